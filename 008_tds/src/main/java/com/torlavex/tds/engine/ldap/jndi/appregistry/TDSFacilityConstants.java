package com.torlavex.tds.engine.ldap.jndi.appregistry;

/**
 * Constants for Facility
 * 
 */
public class TDSFacilityConstants {

	/** The Constant for the Facilty status - ON */

	public static final String FACILITY_STATUS_ON = "on";

	/** The Constant for the Facilty status - OFF */

	public static final String FACILITY_STATUS_OFF = "off";

}
