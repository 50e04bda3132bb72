package com.torlavex.festival.rmservices.vo.core;

/**
 * Interface representing ability to perform operations on RM links.
 */

public interface LinkOperationPermissions {
    /** @return <code>true</code> if permission is granted to delete, otherwise <code>false</code>. */
    public boolean canUnlink();
    
    /** @return the compact representation of this set of permissions */
    public String getCompactRepresentation();
}
