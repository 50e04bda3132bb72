/*
 * Sets up and hands out named java.util.logging loggers for the LDAP library, TDSAT and a
 * migration utility, each configured from TDSProperties. The constructor, run once through
 * getInstance, configures the LDAP and TDSAT loggers. The static createMigrationLogger configures
 * the two migration loggers separately, so their getters return null until it has been called.
 * Settings live in static fields shared by every caller.
 */
package com.torlavex.tds.logger;

import com.torlavex.tds.common.TDSProperties;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * TDS specific wrapper class around <code>java.util.logging.Logger</code> class.
 */
public class TDSLogger {

    /**
     * Stays null until getInstance first runs the constructor.
     */
    public static Logger tdsatLogger = null;

    private static Logger ldapLogger = null;

    private static Logger migrationDebugLogger = null;

    private static Logger migrationErrorLogger = null;
    
    private static FileHandler ldapFileHandler = null;
    
    private static FileHandler tdsatFileHandler = null;
    
    private static FileHandler migrationDebugFileHandler = null;
    
    private static FileHandler migrationErrorFileHandler = null;

    private static TDSLogger tdsLoggerInstance = null;

    /**
     * A false append flag makes the FileHandler truncate the log file when it opens it; only the
     * migration error flag can be changed, through its setter.
     */
    private static boolean ldapMessageAppend = false;

    private static boolean tdsatMessageAppend = false;

    private static boolean migrationDebugMessageAppend = false;

    private static boolean migrationErrorMessageAppend = false;

    /**
     * Each enable flag holds the parsed property from the last configuration run.
     */
    private static boolean ldapFileLoggingEnabled = false;

    private static boolean ldapConsoleLoggingEnabled = false;

    private static boolean tdsatFileLoggingEnabled = false;

    private static boolean tdsatConsoleLoggingEnabled = false;

    private static boolean migrationDebugFileLoggingEnabled = false;

    private static boolean migrationDebugConsoleLoggingEnabled = false;

    private static boolean migrationErrorFileLoggingEnabled = false;

    private static boolean migrationErrorConsoleLoggingEnabled = false;

    /**
     * Constructor
     */
    protected TDSLogger() {

        /*
         * Logging for TDS LDAP library start
         */

        ldapLogger = Logger.getLogger("TLS_LDAPLIB_LOGGER");

        // parseBoolean ignores case, so "TRUE" gives true while "yes", "1" or a missing property
        // gives false.
        ldapFileLoggingEnabled = Boolean.parseBoolean(TDSProperties.getProperty("TLS_LDAPLIB_FILE_LOGGING", Boolean.FALSE.toString()));

        ldapConsoleLoggingEnabled = Boolean.parseBoolean(TDSProperties.getProperty("TLS_LDAPLIB_CONSOLE_LOGGING", Boolean.FALSE.toString()));

        // Console output comes from the parent (root) logger's handlers, so turning them off
        // leaves only the file handler, if one was added.
        ldapLogger.setUseParentHandlers(ldapConsoleLoggingEnabled);

        // Level ALL lets every record through the logger, leaving any filtering to the handlers.
        ldapLogger.setLevel(Level.ALL);

        try {

            // An IOException while opening the file is swallowed, leaving the logger without a
            // file handler.
            if (ldapFileLoggingEnabled) {

                ldapFileHandler = new FileHandler(TDSProperties.getProperty("TLS_LDAPLIB_LOG_FILE", "TLS_LDAPLIB.log"), ldapMessageAppend);
                ldapLogger.addHandler(ldapFileHandler);

            }
        } catch (IOException e) {
        }

        /*
         * Logging for TDS LDAP library end
         */

        /*
         * Logging for TDSAT library start
         */

        tdsatLogger = Logger.getLogger("TDSAT_LOGGER");

        tdsatFileLoggingEnabled = Boolean.parseBoolean(TDSProperties.getProperty("TDSAT_FILE_LOGGING", Boolean.FALSE.toString()));

        tdsatConsoleLoggingEnabled = Boolean.parseBoolean(TDSProperties.getProperty("TDSAT_CONSOLE_LOGGING", Boolean.FALSE.toString()));

        tdsatLogger.setUseParentHandlers(tdsatConsoleLoggingEnabled);

        tdsatLogger.setLevel(Level.ALL);

        try {

            if (tdsatFileLoggingEnabled) {
                // The fallback file name is used when TDSAT_LOG_FILE is not set.
                tdsatFileHandler = new FileHandler(TDSProperties.getProperty("TDSAT_LOG_FILE", "TDSAT_FILE_LOGGING"), tdsatMessageAppend);
                tdsatLogger.addHandler(tdsatFileHandler);

            }
        } catch (IOException e) {
        }

        /*
         * Logging for TDSAT library end
         */
    }

    /**
     * Create the logger objects for debug and error messages for the migration utility.
     * 
     * @param errorFile - The name of the file where all error messages will be logged.
     */
    public static void createMigrationLogger(String errorFile) {
        /*
         * Logging for TDSMIGRATIONDEBUG library start
         */
        migrationDebugLogger = Logger.getLogger("TDSMIGRATIONDEBUG_LOGGER");

        // The migration debug logger follows the same pattern as the constructor's loggers:
        // console through parent handlers, and a file only when enabled.
        migrationDebugConsoleLoggingEnabled = Boolean.parseBoolean(TDSProperties.getProperty("TDSMIGRATIONDEBUG_CONSOLE_LOGGING", Boolean.FALSE
                .toString()));

        migrationDebugFileLoggingEnabled = Boolean.parseBoolean(TDSProperties.getProperty("TDSMIGRATIONDEBUG_FILE_LOGGING", Boolean.FALSE
                .toString()));
        migrationDebugLogger.setUseParentHandlers(migrationDebugConsoleLoggingEnabled);

        migrationDebugLogger.setLevel(Level.ALL);

        try {

            if (migrationDebugFileLoggingEnabled) {

                migrationDebugFileHandler = new FileHandler(TDSProperties.getProperty("TDSMIGRATIONDEBUG_LOG_FILE", "TDSMIGRATIONDEBUG_FILE_LOGGING"),
                        migrationDebugMessageAppend);

                // Logger.getLogger returns the same named logger on every call, so each call of
                // this method adds one more handler.
                migrationDebugLogger.addHandler(migrationDebugFileHandler);

            }
        } catch (IOException e) {
        }

        /*
         * Logging for TDSMIGRATIONDEBUG library end
         */

        /*
         * Logging for TDSMIGRATIONERROR library start
         */

        migrationErrorLogger = Logger.getLogger("TDSMIGRATIONERROR_LOGGER");

        // The error logger ignores the enable properties and always writes to the caller's file.
        migrationErrorLogger.setLevel(Level.ALL);

        try {
        	// migrationErrorMessageAppend is read here, so setErrorMessageAppendLogAttribute must
        	// be called before this method to take effect.
        	migrationErrorFileHandler = new FileHandler(errorFile, migrationErrorMessageAppend);
        	migrationErrorLogger.addHandler(migrationErrorFileHandler);
        	// This line is skipped when the file cannot be opened, so the logger then keeps its
        	// earlier parent-handler setting.
        	migrationErrorLogger.setUseParentHandlers(false); 
        
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception ee) {
        	ee.printStackTrace();
        }

        /*
         * Logging for TDSMIGRATIONERROR library end
         */

    }
    
    /**
     * Creates the instance lazily on the first call; later calls return it without re-reading
     * properties.
     */
    public static TDSLogger getInstance() {

        if (tdsLoggerInstance == null) {

            tdsLoggerInstance = new TDSLogger();

        }

        return tdsLoggerInstance;
    }

    public Logger getTDSATLogger() {
        return tdsatLogger;
    }

    public Logger getTLSLDAPLibLogger() {
        return ldapLogger;
    }

    /**
     * Returns null unless createMigrationLogger has run.
     */
    public Logger getMigrationDebugLogger() {
        return migrationDebugLogger;
    }

    public Logger getMigrationErrorLogger() {
        return migrationErrorLogger;
    }

    /**
     * Closes the migration error log file.
     */
    public static void closeMigrationErrorLogging() {
    	// The handler is detached before closing so that no later record reaches a closed handler;
    	// the field keeps its reference afterwards.
    	if (migrationErrorFileHandler != null) {
    		migrationErrorLogger.removeHandler(migrationErrorFileHandler);
    		migrationErrorFileHandler.close();
    	}
    }
    
    /**
     * Being an instance method, it needs getInstance first, which also configures the LDAP and
     * TDSAT loggers.
     */
    public void setErrorMessageAppendLogAttribute(boolean enabled) {
        migrationErrorMessageAppend = enabled;
    }

    public boolean getErrorMessageAppendLogAttribute() {
        return migrationErrorMessageAppend;
    }
    
    public static void main(String args[]) {
        try {
            // With both LDAP logging properties false, this message goes to no handler.
            getInstance().getTLSLDAPLibLogger().info("LDAP Logging Enabled...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
