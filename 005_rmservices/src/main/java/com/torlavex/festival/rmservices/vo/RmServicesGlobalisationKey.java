package com.torlavex.festival.rmservices.vo;

import com.torlavex.festival.globalisation.GlobalisationKey;

/**
 * This enum defines the globalisation keys that need to be defined in order to use RM
 * services correctly.
 */
public enum RmServicesGlobalisationKey implements GlobalisationKey {
    /**
     * Each constant names the message shown for one LockStatus.Scope value, so the two lists
     * change together.
     */
    LOCK_SCOPE_UNKNOWN, LOCK_SCOPE_OBJECT, LOCK_SCOPE_SECTION, LOCK_SCOPE_MODULE;
}
