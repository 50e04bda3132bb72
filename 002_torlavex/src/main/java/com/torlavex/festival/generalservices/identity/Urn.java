package com.torlavex.festival.generalservices.identity;

import java.io.Serializable;

/**
 * A URN (abstract). 
 *
 */
public interface Urn extends Serializable {
    
        /** The Torlavex namespace. */
    String TORLAVEX_NAMESPACE = "torlavex";
    
    /**
     * Returns the string representation of this Urn.
     * 
     * @return The String representation of this Urn
     */
    String toUrnString();
    
    /**
     * get the Torlavex namespace - this is always the value "torlavex"
     * @return The Torlavex namespace
     */
    String getNamespace();
    
    /**
     * get the repository id portion of this Urn - the repository uuid. 
     * @return Repository id portion of this Urn
     */
    String getRepositoryId();

    /**
     * get the Urn for this object's repository. 
     * @return the repository Urn
     */
    Urn getRepositoryUrn();

    /**
     * @return the object id for this Urn like the uuid in the uuid URN.
     */
    String getObjectId();
}
