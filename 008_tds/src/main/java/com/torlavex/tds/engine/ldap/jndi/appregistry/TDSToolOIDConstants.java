package com.torlavex.tds.engine.ldap.jndi.appregistry;

/**
 * Constants holding the tools' OIDs
 * 
 */
public class TDSToolOIDConstants {

	/** The Constant for the Synergy Change tool Oid namspace*/

	public static final String TDS_SYNERGY_CHANGE_TOOL_OID = "1.3.6.1.4.1.15265.2";

	/** The Constant for the Synergy/CM tool Oid namspace*/
	
	public static final String TDS_SYNERGY_CM_TOOL_OID = "1.3.6.1.4.1.15265.5";

	/** The Constant for the Doors Tool oid namespace*/
	
	public static final String TDS_DOORS_TOOL_OID = "1.3.6.1.4.1.15265.3";

	/** The Constant for the Focal Point Tool oid namespace*/
	
	public static final String TDS_FOCAL_POINT_TOOL_OID = "1.3.6.1.4.1.15265.4";

	/** The Constant for the Tau Tool oid namespace*/
	
	public static final String TDS_TAU_TOOL_OID = "1.3.6.1.4.1.15265.7";

	/** The Constant for the System Architect Tool oid namespace*/
	
	public static final String TDS_SYSTEM_ARCHITECT_TOOL_OID = "1.3.6.1.4.1.15265.6";

	/** The Constant for the Composite Applications Tool oid namespace*/
	
	public static final String TDS_COMPOSITE_APPLICATIONS_TOOL_OID = "1.3.6.1.4.1.15265.8";

}
