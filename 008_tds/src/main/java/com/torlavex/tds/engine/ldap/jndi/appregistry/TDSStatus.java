package com.torlavex.tds.engine.ldap.jndi.appregistry;

/**
 * The status of an Application Server or Facility. Can be on or off
 */

public enum TDSStatus {
    
    /**
     * Use when object is turned ON
     */
	ON,
    
    /**
     * Use when object is turned OFF 
     */
    OFF;
}
