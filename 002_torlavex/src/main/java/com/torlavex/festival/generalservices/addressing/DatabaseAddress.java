package com.torlavex.festival.generalservices.addressing;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * The target address point to the database itself.
 */
public interface DatabaseAddress extends Address {

    /**
     * @return the GUID of the specific database.
     */
    public Guid getDatabaseGuid();
}
