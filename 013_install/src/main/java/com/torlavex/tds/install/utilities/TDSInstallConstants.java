package com.torlavex.tds.install.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the class which has all the constants to be used by the installer.
 * This is a final class to prevent the class from being changed by extending
 * this class in any other classes.
 *
 */
public final class TDSInstallConstants {

	static final public String SCCS_ID = "@(#) %full_filespec:  TDSInstallConstants.java!5:java:1 %";
	
	// Input validation results
	public static final int SUCCESS = 0;
	/**
	 * Validation results are distinct codes compared by value, so new results need numbers not
	 * already used.
	 */
	public static final int PASSWORD_EMPTY = 1;
	public static final int RETYPE_PASSWORD_EMPTY = 2;
	public static final int PASSWORDS_NO_MATCH = 3;
	public static final int UID_EMPTY = 4;
	public static final int PASSWORD_MIN_LENGTH_INVALID = 5;
	public static final int PASSWORD_MIN_UPPERCASE_CHAR_INVALID = 6;
	public static final int PASSWORD_COMPLEXITY_CHECK_INVALID = 7;
	public static final int FQSN_IP = 8;
	public static final int FQSN_INVALID_FORMAT = 9;
	public static final int FQSN_NOT_REACHABLE = 10;


	public static final String ADMIN_RDN_ATTRIBUTE = "UID";
	/**
	 * Base entry under which administrator entries are searched, with UID as the naming attribute.
	 */
	public static final String ADMIN_SEARCH_BASE = "ou=Administrators, ou=TopologyManagement, o=NetscapeRoot";
	public static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	public static final String LDAP_URL_PREFIX = "ldap://";
	public static final String COLON = ":";
	public static final String EQUALS = "=";
	public static final String COMMA = ",";
	/**
	 * Non-privileged defaults so the server can run without root rights to bind ports below 1024.
	 */
	public static final int DEFAULT_LDAP_DIR_PORT = 1389;
	public static final int DEFAULT_LDAP_SECURE_PORT = 1636;
	public static final int DEFAULT_CACAO_AGENT_PORT = 11162;
	public static final String DIRECTORY_MANAGER_DN = "cn=root";
	public static final String ADMIN_ID = "admin";
	public static final String ROOT_USER = "root";
	public static final String UNIX_ROOT_INSTALL_HOME = "/var";
	public static final String UNIX_NON_ROOT_INSTALL_HOME = "/usr/local";
	public static final String SLASH = "/";
	/**
	 * Installation location of TDS on Unix platforms.
	 */
	public static final String UNIX_TIVOLI_INSTALL_PATH = "/opt/IBM/ldap/V6.4";
	/**
	 * Installation location of TDS on Windows.
	 */
	public static final String WIN_TIVOLI_INSTALL_PATH = "c:\\Program Files\\IBM\\LDAP\\V6.4";
	/**
	 * Filled once by the static block below; keys are DS6_EXIT_STATUS plus the exit code as text,
	 * e.g. "DS6_EXIT_STATUS_3". The map is public and mutable, so any caller can change it.
	 */
	public static Map<String, String> ds6ExitCodes = new HashMap<String, String>();
	/**
	 *  This DS6_EXIT_STATUS along with the exit codes of ds6Installer will be used as the keys for ds6 exit codes map.
	 */
	public static final String DS6_EXIT_STATUS = "DS6_EXIT_STATUS_";
	/**
	 *  Exit code for 0
	 */
	public static final String STATUS_0 = "SUCCESS";
	/**
	 *  Exit code for 1
	 */
	public static final String STATUS_1 = "REBOOT_REQUIRED";
	/**
	 *  Exit code for 2
	 */
	public static final String STATUS_2 = "PLATFORM_SUPPORT_LIMITED";
	/**
	 *  Exit code for 3
	 */
	public static final String STATUS_3 = "RESOURCE_NOT_FOUND";
	/**
	 *  Exit code for 4
	 */
	public static final String STATUS_4 = "CANNOT_WRITE_LOG";
	/**
	 *  Exit code for 5
	 */
	public static final String STATUS_5 = "LOCALE_NOT_SUPPORTED";
	/**
	 *  Exit code for 50
	 */
	public static final String STATUS_50 = "ERROR_FATAL";
	/**
	 *  Exit code for 51
	 */
	public static final String STATUS_51 = "ERROR_ACCESS";
	/**
	 *  Exit code for 52
	 */
	public static final String STATUS_52 = "PLATFORM_NOT_SUPPORTED";
	/**
	 *  Exit code for 53
	 */
	public static final String STATUS_53 = "NO_WINDOWING_SYSTEM_AVAILABLE";
	/**
	 *  Exit code for 54
	 */
	public static final String STATUS_54 = "RESOURCE_NOT_FOUND"; 
	/**
	 *  Exit code for 55
	 */
	public static final String STATUS_55 = "TASK_FAILURE";
	/**
	 *  Exit code for 56
	 */
	public static final String STATUS_56 = "USER_EXIT";
	/**
	 *  Exit code for 57
	 */
	public static final String STATUS_57 = "CANNOT_UPGRADE";
	/**
	 *  Exit code for 58
	 */
	public static final String STATUS_58 = "NOTHING_TO_DO";
	/**
	 *  Exit code for 59
	 */
	public static final String STATUS_59 = "ERROR_IN_SERIALIZATION";
	/**
	 *  Exit code for 60
	 */
	public static final String STATUS_60 = "ABNORMAL_EXIT";
	/**
	 *  Exit code for 61
	 */
	public static final String STATUS_61 = "INCOMPATIBLE_STATEFILE";
	/**
	 *  Exit code for 62
	 */
	public static final String STATUS_62 = "UNKNOWN_COMMANDLINE_OPTION";
	/**
	 *  Exit code for 70
	 */
	public static final String STATUS_70 = "NOT_INSTALLED";
	/**
	 *  Exit code for 71
	 */
	public static final String STATUS_71 = "PARTIALLY_UNINSTALLED";
	/**
	 *  Exit code for 72
	 */
	public static final String STATUS_72 = "FULLY_UNINSTALLED";
	/**
	 *  Exit code for 73
	 */
	public static final String STATUS_73 = "INSTALLED";
	/**
	 *  Exit code for 74
	 */
	public static final String STATUS_74 = "ERROR_FAILED";
	/**
	 *  Exit code for 75
	 */
	public static final String STATUS_75 = "ERROR_STOPPED";
	/**
	 *  Exit code for 76
	 */
	public static final String STATUS_76 = "STOPPED_ON_ERROR";
	/**
	 *  Exit code for 77
	 */
	public static final String STATUS_77 = "PARTIALLY_INSTALLED";
	/**
	 *  Exit code for 127
	 */
	public static final String STATUS_127 = "COMMAND_NOT_FOUND"; 
	
	static{
		// These messages differ from the STATUS_n constants above for the same numbers (1 here is
		// UNZIP_COMMAND_NOT_FOUND, STATUS_1 is REBOOT_REQUIRED); the two sets are separate and
		// must not be mixed.
		ds6ExitCodes.put(DS6_EXIT_STATUS + "0", "SUCCESS");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "1", "UNZIP_COMMAND_NOT_FOUND");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "2", "CANNOT_CREATE_INSTAL_PATH");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "3", "PERMISSION_DENIED_ON_INSTALL_PATH");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "4", "INSTALL_PATH_NOT_IN_FILESYSTEM");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "5", "COMPONENT_PRODUCT_NOT_RECOGNIZED");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "6", "CANNOT_USE_CACAO_PORT");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "7", "INTERNAL_MEMORY_ERROR");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "8", "UNZIP_COMMAND_RETURNED_ERROR");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "9", "CANNOT_REGISTER_WITH_CACAO");
		// Codes only run from 0 to 27; a lookup for any other code returns null from the map.
		ds6ExitCodes.put(DS6_EXIT_STATUS + "10","NO_ZIPFILES_IN_DSEEDATA_FOLDER");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "11", "CACAOADM_COMMAND_FAILED");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "12", "INVALID_NUMBER_OF_PARAMETERS");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "13", "FAILED_TO_CONFIGURE_CACAO");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "14", "FAILED_TO_START_CACAO");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "15", "INVALID_SUBCOMMAND");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "16", "CANNOT_REMOVE_CACAO");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "17", "CACAO_PORT_ALREADY_IN_USE");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "18", "INVALID_OPTION");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "19", "INCORRECTLY_SPECIFIED_OPTIONS");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "20", "PERMISSION_DENIED_ON_SPECIFIED_FILE");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "21", "CANNOT_COPY_UNINSTALL_DSEEDEPLOY_DATA_IN_INSTALLPATH");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "22", "SUBCOMMAND_MISSING");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "23", "INVALID_N_OPTION_FOR_UNINSTALL");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "24", "INVALID_O_OPTION_FOR_UNINSTALL");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "25", "INVALID_P_OPTION_FOR_UNINSTALL");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "26", "CACAO_ALREADY_CONFIGURED");
		ds6ExitCodes.put(DS6_EXIT_STATUS + "27", "COMPONENT_NOT_INSTALLED");
	}
}
