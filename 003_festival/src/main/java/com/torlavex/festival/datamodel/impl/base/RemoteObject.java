package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

/**
 * An object whose data is copied from the server. It tracks its sync state and a Guid whose
 * version is used as its sequence number.
 */
public interface RemoteObject extends Identifiable  {
    /** Enumeration for the allowed object states */
    public enum State {
        /** Object not resolved yet */
        UNRESOLVED,
        /** Object is in sync with the server version */
        IN_SYNC,
        /**
         * Object's locally available data is not in sync with the server
         * version
         */
        NOT_IN_SYNC,
        /**
         * Object has been modified locally but the server does not know about
         * that yet
         */
        MODIFIED,
        /**
         * Object has been hard deleted
         */
        HARD_DELETED
    }

    /**
     * Enumeration for the allowed events on RemoteObject.<br>
     * UPDATED_FROM_SERVER: When the object is updated from the server.<br>
     * MODIFIED_LOCALLY: When the object is modified locally.<br>
     * ALL_MODIFICATIONS_WRITTEN: When all the local modifications on the object
     * have been written to the server.<br>
     * FOUND_NEWER_ON_SERVER: When the object is to be invalidated due to
     * receipt of an update from the server.<br>
     * NOT_FOUND_ON_SERVER: When the object is not found on the server.<br>
     * HARD_DELETE_WRITTEN: When the delete is sent to the server.<br>
     */
    public enum Event {
        /**
         * These ordinals index the columns of the transition table, so their order must match its
         * column order.
         */
        UPDATED_FROM_SERVER, MODIFIED_LOCALLY, ALL_MODIFICATIONS_WRITTEN, FOUND_NEWER_ON_SERVER, NOT_FOUND_ON_SERVER, HARD_DELETE_WRITTEN
    }

    /**
     * Notifies this the occurrence of an event.
     * 
     * @param event the event	
     * @return the state changed to
     */
    public State notifyEvent(Event event);

    /**
     * Hooks into the call to notifyEvent() when a state change is about to
     * happen.
     * 
     * @param toState state being changed to
     */
    public void notifyBeforeStateChangeInternal(State toState);

    /**
     * Notification from external source that an object has a different Guid to
     * the one we are assuming. Note that earlier and later Guids can only be
     * compared where the version numbers are set.
     * 
     * @param guid the Guid reported by the server
     */
    public void notifyServerGuid(Guid guid);

    /**
     * Asserts that an event is valid in the suppied state. If the event has a
     * local implementation, then the object may be in invalid state if the
     * event is called other than this method. This method just checks the event
     * to see if it is valid and throws exception of it is not.
     * 
     * @param event the event to check
     */
    public void assertValidEvent(Event event);

    /**
     * Returns whether input event is a valid event in the current state of the
     * object.
     * 
     * @param event event id
     * @return true if valid, false if not valid.
     */
    public boolean isValidEvent(Event event);

    /**
     * Sets the Guid. Intended to change the object Id to a server object ID for
     * the not yet operation on server.
     * 
     * @param guid the guid to set
     */
    public void setGuid(Guid guid);

    /**
     * Invalidates cached data of the remote object
     * 
     * @param sequenceNo new version number to be set on server versioning interface
     */
    public void invalidate(long sequenceNo);

    /**
     * @return the sequence number of the object
     */
    public long getSequenceNo();

    /**
     * @return true if this object is a new object
     */
    public boolean isNew();

    /**
     * Gets the cached state of the object.
     * 
     * @return the state
     */
    public State getState();

    /**
     * Returns whether the object is in this state
     * 
     * @param aState the one state to test for
     * @return true if the object is in this state, otherwise false
     */
    public boolean isState(State aState);

    /**
     * @return boolean: true if the object is in resolved state; otherwise false
     */
    public abstract boolean isResolved();

    /**
     * @return boolean: true if the object is in sync with the server
     */
    public abstract boolean isInSync();

    /**
     * Return whether the object is in state where it needs updating from the
     * server, in other words, the local copy of data should not be used to make
     * a decision
     * 
     * @return true if the object needs updating, otherwise false
     */
    public boolean needsUpdate();

    /**
     * Return whether the objects local data is available for a server update.
     * In other words, it can be used for a decision. It may be modified and has
     * not been notified to the server. This is the case when the object is
     * IN_SYNC.
     * 
     * @return true if the object can take an update, otherwise false
     */
    public boolean canTakeUpdate();

    /**
     * Reset the data from the server so that if it is accessed next time, it
     * will have to be retrieved from the server
     */
    public void resetLocalData();

    /**
     * Checks if an object is the same as this one. They are considered
     * identical if they share the same Guid ObjectId.
     * 
     * @param remoteObject the object to check for
     * @return true if this object shares the same ObjectId, otherwise false.
     *         Will also return false if input remote object is null.
     */
    public boolean isEqualId(RemoteObject remoteObject);

}
