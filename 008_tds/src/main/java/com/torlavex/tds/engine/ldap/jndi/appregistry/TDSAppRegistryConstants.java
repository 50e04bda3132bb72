/*
 * Shared string constants for directory entries. They hold the object class names for application
 * servers and their facilities, the attribute names those entries carry, and the base under which
 * such entries are searched.
 */
package com.torlavex.tds.engine.ldap.jndi.appregistry;

public class TDSAppRegistryConstants {
	
	/*app categories */
	public static final String TDS_APPLICATION_SERVER_OBJECTCLASS = "tdsApplicationServer";
	
	/*facility constants*/
	public static final String TDS_APPSERVER_FACILITY_OBJECTCLASS = "tdsApplicationServerFacility";
	public static final String TDS_TOOL_OID = "tdsTLSToolOID";
	public static final String TDS_FULLY_QUALIFIED_OBJECT_ID = "tdsFullyQualifiedObjectId";
	public static final String TDS_APPSERVER_EXTENDED_ATTRIBUTES = "tdsExtendedTLSAttribute";
	public static final String TDS_APPSERVER_FACILITY_BASEURL = "tdsBaseURL";
	public static final String TDS_APPSERVER_FACILITY_TYPE = "tdsApplicationServerFacilityType";
	public static final String TDS_APPSERVER_FACILITY_STATUS = "tdsApplicationServerFacilityStatus";
	/**
	 * Unlike the other constants, which are object class or attribute names, this one is a full
	 * distinguished name used as a search base.
	 */
	public static final String LDAP_APPSERVER_SEARCHBASE = "ou=Application Registry,dc=torlavex,dc=com";
	public static final String TDS_APPSERVER_DESCRIPTION = "tdsObjectDescription";
	
}
