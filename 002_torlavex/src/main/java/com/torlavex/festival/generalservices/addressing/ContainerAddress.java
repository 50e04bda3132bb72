package com.torlavex.festival.generalservices.addressing;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Adds a container GUID to Address; each implementation still reports its own DestinationType.
 */
public interface ContainerAddress extends Address {

    /**
     * @return the GUID of the specific container.
     */
    public Guid getContainerGuid();
}
