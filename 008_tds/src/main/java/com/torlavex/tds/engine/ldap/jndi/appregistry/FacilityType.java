/*
 * Fixed set of four facility kinds, with no fields.
 */
package com.torlavex.tds.engine.ldap.jndi.appregistry;

public enum FacilityType {
	
	FACILITY_RICH_CLIENT,
	FACILITY_WEB_CLIENT,
	FACILITY_WEB_SERVICE,
	FACILITY_APPLICATION_INTERNAL_1;
	
}
