package com.torlavex.tds.install.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains various TDS install related constants.
 *
 */
public final class TDSInstallConstants {
    public static final String SCCS_ID = "@(#) %full_filespec:  TDSInstallConstants.java!16:java:1 %";

	/**
	 * Result codes for password, UID and FQSN checks; SUCCESS is 0 and each failure has its own
	 * distinct value, so callers can switch on them.
	 */
	public static final int SUCCESS = 0;
	public static final int PASSWORD_EMPTY = 1;
	public static final int RETYPE_PASSWORD_EMPTY = 2;
	public static final int PASSWORDS_NO_MATCH = 3;
	public static final int UID_EMPTY = 4;
	public static final int PASSWORD_MIN_LENGTH_INVALID = 5;
	public static final int PASSWORD_MIN_UPPERCASE_CHAR_INVALID = 6;
	public static final int PASSWORD_COMPLEXITY_CHECK_INVALID = 7;
	/**
	 * FQSN_IP is kept apart from FQSN_INVALID_FORMAT so a caller can report an address given in
	 * place of a name separately.
	 */
	public static final int FQSN_IP = 8;
	public static final int FQSN_INVALID_FORMAT = 9;
	public static final int FQSN_NOT_REACHABLE = 10;

	// Various LDAP Constants
    public static final String ADMIN_RDN_ATTRIBUTE = "UID";
	/**
	 * Admin entries are searched under this base, with ADMIN_RDN_ATTRIBUTE naming the attribute,
	 * for example "UID=admin" joined with EQUALS and COMMA.
	 */
	public static final String ADMIN_SEARCH_BASE = "ou=Administrators, ou=TopologyManagement, o=NetscapeRoot";
	/**
	 * JNDI context factory class name from the JDK, passed as the initial context factory for LDAP
	 * connections.
	 */
	public static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	public static final String LDAP_URL_PREFIX = "ldap://";

    public static final String COLON = ":";
    public static final String EQUALS = "=";
    public static final String COMMA = ",";

    /**
     * The secure port default, 1636, is kept separate from the plain directory port, 1389.
     */
    public static final int DEFAULT_LDAP_DIR_PORT = 1389;
    public static final int DEFAULT_LDAP_SECURE_PORT = 1636;
    public static final int DEFAULT_CACAO_AGENT_PORT = 11162;

	public static final String DIRECTORY_MANAGER_DN = "cn=root";
	public static final String ADMIN_ID = "admin";

    /**
     * Matched without regard to case and after trimming in SetInstallVariables.
     */
    public static final String ROOT_USER = "root";

    /**
     * Chosen as the Unix install home for root; every other user gets UNIX_NON_ROOT_INSTALL_HOME.
     */
    public static final String UNIX_ROOT_INSTALL_HOME = "/var";
    public static final String UNIX_NON_ROOT_INSTALL_HOME = "/usr/local";

    public static final String SLASH = "/";

    /**
     * This map is public, static and mutable, so any class can add to it or change it after the
     * static block has filled it.
     */
    public static Map<String, String> ds6ExitCodes = new HashMap<String, String>();

    static {

        // Each key is DS6_EXIT_STATUS followed by the decimal exit code, for example exit code 3
        // gives "DS6_EXIT_STATUS_3". Codes from 0 to 27 are present; any other code gives null
        // from get.
        ds6ExitCodes.put("DS6_EXIT_STATUS_0", "SUCCESS");
        ds6ExitCodes.put("DS6_EXIT_STATUS_1", "UNZIP_COMMAND_NOT_FOUND");
        // The misspelling in this value is part of the string itself; anything that compares
        // against it must use the same spelling.
        ds6ExitCodes.put("DS6_EXIT_STATUS_2", "CANNOT_CREATE_INSTAL_PATH");
        ds6ExitCodes.put("DS6_EXIT_STATUS_3", "PERMISSION_DENIED_ON_INSTALL_PATH");
        ds6ExitCodes.put("DS6_EXIT_STATUS_4", "INSTALL_PATH_NOT_IN_FILESYSTEM");
        ds6ExitCodes.put("DS6_EXIT_STATUS_5", "COMPONENT_PRODUCT_NOT_RECOGNIZED");
        ds6ExitCodes.put("DS6_EXIT_STATUS_6", "CANNOT_USE_CACAO_PORT");
        ds6ExitCodes.put("DS6_EXIT_STATUS_7", "INTERNAL_MEMORY_ERROR");
        ds6ExitCodes.put("DS6_EXIT_STATUS_8", "UNZIP_COMMAND_RETURNED_ERROR");
        ds6ExitCodes.put("DS6_EXIT_STATUS_9", "CANNOT_REGISTER_WITH_CACAO");
        ds6ExitCodes.put("DS6_EXIT_STATUS_10", "NO_ZIPFILES_IN_DSEEDATA_FOLDER");
        ds6ExitCodes.put("DS6_EXIT_STATUS_11", "CACAOADM_COMMAND_FAILED");
        ds6ExitCodes.put("DS6_EXIT_STATUS_12", "INVALID_NUMBER_OF_PARAMETERS");
        ds6ExitCodes.put("DS6_EXIT_STATUS_13", "FAILED_TO_CONFIGURE_CACAO");
        ds6ExitCodes.put("DS6_EXIT_STATUS_14", "FAILED_TO_START_CACAO");
        ds6ExitCodes.put("DS6_EXIT_STATUS_15", "INVALID_SUBCOMMAND");
        ds6ExitCodes.put("DS6_EXIT_STATUS_16", "CANNOT_REMOVE_CACAO");
        ds6ExitCodes.put("DS6_EXIT_STATUS_17", "CACAO_PORT_ALREADY_IN_USE");
        ds6ExitCodes.put("DS6_EXIT_STATUS_18", "INVALID_OPTION");
        ds6ExitCodes.put("DS6_EXIT_STATUS_19", "INCORRECTLY_SPECIFIED_OPTIONS");
        ds6ExitCodes.put("DS6_EXIT_STATUS_20", "PERMISSION_DENIED_ON_SPECIFIED_FILE");
        // The STATUS_n constants below form a second, separate code set and are not entries of
        // this map; the key prefix is declared after this block, so the keys here are written out
        // in full.
        ds6ExitCodes.put("DS6_EXIT_STATUS_21", "CANNOT_COPY_UNINSTALL_DSEEDEPLOY_DATA_IN_INSTALLPATH");
        ds6ExitCodes.put("DS6_EXIT_STATUS_22", "SUBCOMMAND_MISSING");
        ds6ExitCodes.put("DS6_EXIT_STATUS_23", "INVALID_N_OPTION_FOR_UNINSTALL");
        ds6ExitCodes.put("DS6_EXIT_STATUS_24", "INVALID_O_OPTION_FOR_UNINSTALL");
        ds6ExitCodes.put("DS6_EXIT_STATUS_25", "INVALID_P_OPTION_FOR_UNINSTALL");
        ds6ExitCodes.put("DS6_EXIT_STATUS_26", "CACAO_ALREADY_CONFIGURED");
        ds6ExitCodes.put("DS6_EXIT_STATUS_27", "COMPONENT_NOT_INSTALLED");

    }

    /**
     * This is the key prefix for the Directory Server 6.x exit status codes.
     */
    public static final String DS6_EXIT_STATUS = "DS6_EXIT_STATUS_";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 0.
     */
    public static final String STATUS_0 = "SUCCESS";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 1.
     */
    public static final String STATUS_1 = "REBOOT_REQUIRED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 2.
     */
    public static final String STATUS_2 = "PLATFORM_SUPPORT_LIMITED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 3.
     */
    public static final String STATUS_3 = "RESOURCE_NOT_FOUND";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 4.
     */
    public static final String STATUS_4 = "CANNOT_WRITE_LOG";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 5.
     */
    public static final String STATUS_5 = "LOCALE_NOT_SUPPORTED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 50.
     */
    public static final String STATUS_50 = "ERROR_FATAL";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 51.
     */
    public static final String STATUS_51 = "ERROR_ACCESS";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 52.
     */
    public static final String STATUS_52 = "PLATFORM_NOT_SUPPORTED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 53.
     */
    public static final String STATUS_53 = "NO_WINDOWING_SYSTEM_AVAILABLE";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 54.
     */
    public static final String STATUS_54 = "RESOURCE_NOT_FOUND";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 55.
     */
    public static final String STATUS_55 = "TASK_FAILURE";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 56.
     */
    public static final String STATUS_56 = "USER_EXIT";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 57.
     */
    public static final String STATUS_57 = "CANNOT_UPGRADE";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 58.
     */
    public static final String STATUS_58 = "NOTHING_TO_DO";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 59.
     */
    public static final String STATUS_59 = "ERROR_IN_SERIALIZATION";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 60.
     */
    public static final String STATUS_60 = "ABNORMAL_EXIT";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 61.
     */
    public static final String STATUS_61 = "INCOMPATIBLE_STATEFILE";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 62.
     */
    public static final String STATUS_62 = "UNKNOWN_COMMANDLINE_OPTION";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 70.
     */
    public static final String STATUS_70 = "NOT_INSTALLED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 71.
     */
    public static final String STATUS_71 = "PARTIALLY_UNINSTALLED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 72.
     */
    public static final String STATUS_72 = "FULLY_UNINSTALLED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 73.
     */
    public static final String STATUS_73 = "INSTALLED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 74.
     */
    public static final String STATUS_74 = "ERROR_FAILED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 75.
     */
    public static final String STATUS_75 = "ERROR_STOPPED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 76.
     */
    public static final String STATUS_76 = "STOPPED_ON_ERROR";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 77.
     */
    public static final String STATUS_77 = "PARTIALLY_INSTALLED";

    /**
     * This is the key for the exit status when Directory Server 6.x install command return value is 127 Invalid command.
     */
    public static final String STATUS_127 = "COMMAND_NOT_FOUND";




}
