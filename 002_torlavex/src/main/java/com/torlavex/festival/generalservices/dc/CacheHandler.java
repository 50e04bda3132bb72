package com.torlavex.festival.generalservices.dc;

import java.util.List;

/**
 * A Cache Handler object is one which will want to respond
 * to Data Changes related to any cache that it maintains.
 *
 */
public interface CacheHandler {
    /**
     * Performs data change on non User Session Based Cache
     * @param dcChanges set of data changes to perform.
     */
    void performDataChanges(List<BaseDataChange> dcChanges);
    /**
     * Performs data change on User Session based cache
     * @param dcChanges Set of Data Changes to perform
     * @param sessionId User Session Id for performing data changes
     */
    void applyChangesToSession(List<BaseDataChange> dcChanges, String sessionId);
    /**
     * Determines whether the Data Change Handler calls the performDataChanges or applyChangesToSession
     * @return true if it is User Session Based and should use applyChangesToSession or
     * false if it should use performDataChanges.
     */
    boolean isSessionBased();
    /**
     * If the Cache is session Based then this method will be called to request that a user session is
     * invalidated if sessionId has been corrupted
     * @param sessionId Id of session to invalidate
     */
    void invalidateSession(String sessionId);
}
