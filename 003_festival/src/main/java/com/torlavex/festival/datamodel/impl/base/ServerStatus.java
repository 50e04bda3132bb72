package com.torlavex.festival.datamodel.impl.base;

import java.io.Serializable;

/**
 *
 * This is an internal interface for status API objects.
 *
 */
public interface ServerStatus extends Serializable {

    /**
     * Status values are Serializable, so every field an implementation holds must be serializable
     * too.
     */
    public Object getContextValue(String key);

    public String getExceptionName();

    public String getStatId();

    public String getStatMsg();

    public String getStatus();

    public boolean isSuccess();
}
