package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Represents the result of a find operation.
 */
public interface FindResult {
    /**
     * @return <code>true</code> if the search term was found anywhere.
     */
    public boolean getMatched();

    /**
     * @return <code>true</code> if the find operation reached the end.
     */
    public boolean getWrapped();

    /**
     * @return the guid of the found element.
     */
    public Guid getGuid();
}
