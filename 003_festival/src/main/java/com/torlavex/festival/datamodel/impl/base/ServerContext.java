package com.torlavex.festival.datamodel.impl.base;

import java.io.Serializable;

/**
 * Context for each server connection.  This class is used as an opaque
 * parameter in the internal interface, such as {@link ServerInterface}.
 * 
 */
public interface ServerContext extends Serializable {
    /**
     * @return the serialized url for this context
     */
    public String getUrl();
}
