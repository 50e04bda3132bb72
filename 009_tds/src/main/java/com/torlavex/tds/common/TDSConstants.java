/*
 * Holds shared constants: configuration keys, default file names, LDAP search bases and DNs,
 * separator strings for building LDAP URLs and filters, JNDI class and property names, and
 * password storage markers. CurrentLocaleProperties and TDSProperties read
 * TDS_CONFIGURATION_FILE_LOCATION, DEFAULT_RESOURCE_FILE and TDS_CONFIG_FILE while they
 * initialize.
 */
package com.torlavex.tds.common;

/**
 *This class holds constants used across the TDS product.
 */
public class TDSConstants {
	
	public final static String SCCS_ID = "@(#) %full_filespec:  TDSConstants.java!2:java:1 %";
	
	/**
	 * Not final, so it can be reassigned, but TDSProperties reads it once in its static
	 * initializer; a change made after that class loads has no effect.
	 */
	public static String TDS_CONFIG_FILE="TDSConfiguration.xml";
	public static String TDS_UTIL_FILE="TDSUtilityConfiguration.xml";
	
	/**
	 * Constants whose value equals their own name are keys into the configuration;
	 * TDSProperties.main looks up "TLS_LDAPLIB_LOG_FILE" the same way.
	 */
	public static final String TLS_LDAPLIB_LOGGER="TLS_LDAPLIB_LOGGER";
	public static final String TLS_LDAPLIB_LOG_FILE="TLS_LDAPLIB_LOG_FILE";
	
	/**
	 * A file name, not a key, unlike its neighbours.
	 */
	public static final String TLS_LDAPLIB_DEFAULT_LOG_FILE="TLS_LDAPLIB.log";
	
	public static final String TLS_LDAPLIB_CONSOLE_LOGGING="TLS_LDAPLIB_CONSOLE_LOGGING";
	public static final String TLS_LDAPLIB_FILE_LOGGING="TLS_LDAPLIB_FILE_LOGGING";
	
	public static final String TLS_LDAPLIB_SEARCH_COUNT="TLS_LDAPLIB_SEARCH_COUNT";
	
	public static final String TDSAT_LOGGER="TDSAT_LOGGER";
	public static final String TDSAT_LOG_FILE="TDSAT_LOG_FILE";
	public static final String TDSAT_CONSOLE_LOGGING="TDSAT_CONSOLE_LOGGING";
	public static final String TDSAT_FILE_LOGGING="TDSAT_FILE_LOGGING";
	public static final String TDSAT_DEFAULT_LOG_FILE="TDSAT.log";
	public static final String TDSAT_ImagePath="TDSAT_ImagePath";

	/**
	 * The JDK's built-in LDAP provider class, named in the form JNDI expects for an initial
	 * context factory.
	 */
	public static final String LDAP_CONTEXT_FACTORY="com.sun.jndi.ldap.LdapCtxFactory";
	public static final String LDAP_URL_PREFIX="ldap://";
	
	/**
	 * Full distinguished name of the administrative entry, in attribute=value pairs from the leaf
	 * up to the directory root.
	 */
	public static final String TDS_ADMIN_DN="uid=tdsadmin,ou=People,dc=acme,dc=example";
	
	/**
	 * Default base DNs under which people, group, focal point, change and partition entries are
	 * searched.
	 */
	public final static String TDS_DEFAULT_PEOPLE_SEARCH_BASE = "ou=people,dc=acme,dc=example";
	public final static String TDS_DEFAULT_GROUP_SEARCH_BASE = "dc=acme,dc=example";
	public final static String TDS_DEFAULT_FOCAL_POINT_SEARCH_BASE = "ou=Acme Focal Point ,dc=acme,dc=example";
	public final static String TDS_DEFAULT_CHANGE_SEARCH_BASE = "ou=Acme Change ,dc=acme,dc=example";
	public static final String TDS_DEFAULT_PARTITION_SEARCH_BASE = 	"ou=Partitions,ou=Corporate,ou=Config,dc=acme,dc=example";
	/**
	 * A configuration key, whereas the next constant is the JNDI environment property that the JDK
	 * LDAP provider reads as a connect timeout in milliseconds.
	 */
	public final static String LDAP_CONNECTION_TIMEOUT="LDAP_CONNECTION_TIMEOUT";
	public final static String JNDI_LDAP_CONNECTION_TIMEOUT="com.sun.jndi.ldap.connect.timeout";
	public static final String TDS_CONIGURRATIONS_SETTINGS_SEARCH_BASE = 	"cn=TDSConfigurationSettings,dc=acme,dc=example";
	
	
	public static final String COLON=":";
	public static final String LDAP="ldap://";
	public static final String LDAPS="ldaps://";
	public static final String EQUALS="=";
	public static final String COMMA=",";
	public static final String FORWARDSLASH="/";
	public static final String DOT=".";
	public static final String ON="on";
	public static final String OFF="off";
	public static final String INTERIM="interim";
	/**
	 * In Java source "\\" is one backslash, so this string holds a single character.
	 */
	public static final String DOUBLE_BACK_SLASH="\\";
	public static final String OPENING_PARANTHESIS="(";
	public static final String AMPERSAND="&";
	public static final String CLOSING_PARANTHESIS=")";
	public static final String PIPE="|";
	public static final String LDAP_USER_COUNT = "LDAP_USER_COUNT";
	public static final String LDAP_GROUP_COUNT = "LDAP_GROUP_COUNT";
	public static final String LDAP_MIGRATIONOBJECT_COUNT = "LDAP_MIGRATIONOBJECT_COUNT";
	public static final String GROUP_RENAME_CONFIGURATION = "GROUP_RENAME_CONFIGURATION";
	

	//Default ObjectFactory class
	public static final String TDS_DEFAULT_DIR_OBJECT_FACTORY = "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory";
	
	//Legacy ObjectFactory classes
	public static final String TDS_LEGACY_DIR_OBJECT_FACTORY = "com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory";
	/**
	 * Fully qualified class names given as strings, so they can be loaded by name.
	 */
	public static final String TDS_LEGACY_42_DIR_OBJECT_FACTORY = "com.torlavex.tds.engine.ldap.jndi.legacy.TDSSUNONEDirObjectFactory";
	/**
	 * Brace-wrapped scheme markers in the form that prefixes stored password values; SHA-1 is the
	 * MessageDigest algorithm name for the salted scheme.
	 */
	public static final String TDS_CRPYT_SALTED_SHA_PASSWORD_STORAGE_ID="{SSHA}";
	public static final String TDS_CRPYT_SHA_PASSWORD_STORAGE_ID="{SHA}";
	public static final String TDS_CRPYT_SALTED_SHA_PASSWORD_ALGORITHM_ID="SHA-1";
	public static final String TDS_CRPYT_DOORSMD5_PASSWORD_STORAGE_ID="{DOORSMD5}";
	
	/**
	 * Name of the system property holding the directory of the configuration and resource files;
	 * without it those files are opened relative to the working directory.
	 */
	public static final String TDS_CONFIGURATION_FILE_LOCATION = "com.torlavex.tds.configfile.location";
    
	public static final String TDSMIGRATIONDEBUG_LOGGER = "TDSMIGRATIONDEBUG_LOGGER";
	public static final String TDSMIGRATIONDEBUG_LOG_FILE="TDSMIGRATIONDEBUG_LOG_FILE";
	public static final String TDSMIGRATIONDEBUG_CONSOLE_LOGGING="TDSMIGRATIONDEBUG_CONSOLE_LOGGING";
	public static final String TDSMIGRATIONDEBUG_FILE_LOGGING="TDSMIGRATIONDEBUG_FILE_LOGGING";
	public static final String TDSMIGRATIONDEBUG_DEFAULT_LOG_FILE="TDSMIGRATIONDEBUG.log";
	
	public static final String TDSMIGRATIONERROR_LOGGER = "TDSMIGRATIONERROR_LOGGER";
	
	public static final String TDS_CLIENT_LIBRARY_VERSION = "4.2.0.0";
	
	public static final String PASSWORD_MAXIMUMLENGTH="Password_MaximumLength";
	
	/**
	 * Build information file name and the keys read from it.
	 */
	public final static String BUILDPROPERTY_FILENAME = "tdsbuild.property";
	public final static String BUILDNUMBER = "build.number";
	public final static String BUILDDATE = "build.date";
	/**
	 * Fallback used by CurrentLocaleProperties when the locale-specific resource file cannot be
	 * loaded.
	 */
	public final static String DEFAULT_RESOURCE_FILE = "TDSResource_en_US.xml";
	/**
	 * Anchored at both ends, so the whole name must match; dots and hyphens are allowed only after
	 * the first character.
	 */
	public final static String TDS_SYNERGY_USERNAME_REGEXP = "^[a-zA-z0-9_][a-zA-Z0-9._-]*$";
	
	/**
	 * Local directory on port 1389, ending in a slash with no base DN.
	 */
	public final static String TDS_DEFAULT_URL = "ldap://localhost:1389/";
	
	public static final String CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE = "CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE";
	
    /**
     * Class name of the factory for password policy response controls, given as a string.
     */
    public static final String PASSWORD_POLICY_CONTROL_FACTORY = "com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControlFactory";
}
