package com.torlavex.festival.rmservices.vo.view;

import java.io.Serializable;

/**
 * The state of an applied view. Cannot be modified directly. The object can be passed to the service to inform it of
 * what has been seen in a previous request.
 */
public interface AppliedViewId extends Serializable {
    /**
     * @return an opaque state string of an applied view
     */
    public String getState();
}
