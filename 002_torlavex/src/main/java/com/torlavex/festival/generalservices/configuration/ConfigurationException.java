package com.torlavex.festival.generalservices.configuration;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * An unchecked Exception used by Festival to convey failures related to Configuration issues.
 **/
public class ConfigurationException extends UncheckedException {
    static final long serialVersionUID = 1;

    /** Failures used to indicate what went wrong. */
    public static enum Reason implements ReasonInt {
        /**
         * Catchall used to wrap unexpected exceptions in a ConfigurationException.
         **/
        UNEXPECTED_EXCEPTION(
                "Unexpected exception"),

        /** Used if an identifier used to identify instances passed by a user is invalid. */
        INVALID_INSTANCE_IDENTIFIER(
                "Could not convert instance identifier <%1s> into a UUID"),

        /** Used if the Configuration file for Festival cannot be parsed. */
        CONFIGURATION_FORMAT_ERROR(
                "Configuration file content at <%1s> is unparsable"),

        /** Used if the Configuration file for Festival is in an unexpected format. */
        CONFIGURATION_TYPE_ERROR(
                "Could not cast <%1s> to <%2s> for <%3s>"),

        /**
         * Used if Spring has been misconfigured and multiple instances of Configuration have been provided.
         **/
        MULTIPLE_CONFIGURATIONS_CONFIGURED(
                "Multiple instances of Configuration found in Spring"),

        /** Used if no instances of Configuration have been defined in Spring. */
        NO_CONFIGURATIONS_CONFIGURED(
                "No instances of Configuration found in Spring"),

        /** Used if there was a problem reading out of the local filesystem to access Configuration items. */
        ERROR_ACCESSING_CONFIGURATION(
                "Could not access configuration file at <%1s>"),

        /** Used if the configuration file had a default endpoint that does not exist. */
        ENDPOINT_NOT_FOUND_VALIDATATION_ERROR(
                "Could not find referenced endpoint: <%1s>"),

        /**
         * Used if a override of a ConfigurationDefinition property contains an invalid value. This reason is used for
         * properties of type <code>Double</code> or <code>Long</code>.
         **/
        NUMBER_CONFIGURATION_PROPERTY_VALIDATION_ERROR(
                "Could not validate property <%1s> (%2s) with value <%3s>: ( <%4s> <= value <= <%5s> )."),

        /**
         * Used if a override of a ConfigurationDefinition property contains an invalid value. This reason is used for
         * properties of type <code>String</code> or <code>Boolean</code>.
         **/
        CONFIGURATION_PROPERTY_VALIDATION_ERROR(
                "Could not validate property <%1s> (%2s) with value <%3s>"),

        /** Used if a broker's URL could not be validated. */
        BROKER_CONFIGURATION_VALIDATION_ERROR(
                "Could not validate BrokerName's <%1s> URL with value <%2s>"),

        /** Used if a specified broker is not present in the configuration. */
        BROKER_CONFIGURATION_NOT_PRESENT(
                "No broker named <%1s> specified in "+ConfigurationDefinition.FESTIVAL_CONFIGURATION_FILE_LOCATION),

        /** Used if a broker configuration is invalid for some reason. */
        INVALID_BROKER_CONFIGURATION(
                "Invalid configuration for broker: <%1s>"),

        /** Used is a repository configuration is invalid for some reason. */
        INVALID_REPOSITORY_CONFIGURATION(
                "Invalid configuration for repository: <%1s>"),

        /** Used if something attempts to change something in the configuration which is not allowed to be changed. */
        INVALID_CONFIGURATION_CHANGE(
                "The configuration cannot be changed: <%1s>"),

        /**
         * Used if an attempt was made to access a property by a key, and the key provided was not defined in the
         * {@link ConfigurationDefinition} object.
         **/
        UNKNOWN_PROPERTY_KEY(
                "Unknown property key <%1s>"),

        /**
         * Carries no placeholders, so it is raised without context; the message names both the
         * system property and the environment variable that are consulted.
         */
        FESTIVAL_HOME_DOES_NOT_EXIST(
                "A System property named 'festival.home' or an environmental property name 'FESTIVAL_HOME' must exist "
                        + "and point to a readable directory on an accessible filesystem"),

        /**
         * Takes three values: the resolved directory, then the environment variable and the system
         * property, so a caller can show which source produced the path.
         */
        FESTIVAL_HOME_DIRECTORY_CANNOT_BE_ACCESSED(
                "The directory indicated by 'festival.home' <%1s> is not accessible."
                        + " $ENV{'FESTIVAL_HOME'} is <%2s> \n System.getProperty('festival.home') is <%3s>"),

        /**
         * Same three arguments as the access failure, in the same order; it differs only in
         * reporting that the directory exists but cannot be read.
         */
        FESTIVAL_HOME_DIRECTORY_CANNOT_BE_READ(
                "The directory indicated by 'festival.home' <%1s> is not readable."
                        + " $ENV{'FESTIVAL_HOME'} is <%2s> \n System.getProperty('festival.home') is <%3s>"),

        /**
         * The configuration directory failures take a single argument, the directory path.
         */
        FESTIVAL_CONFIG_DIRECTORY_CANNOT_BE_ACCESSED(
                "The festival configuration directory <%1s> is not accessible. "),

        FESTIVAL_CONFIG_DIRECTORY_CANNOT_BE_READ(
                "The festival configuration directory <%1s> is not readable. "),

        /**
         * File-level failures each take the file path as their only argument.
         */
        FESTIVAL_CONFIG_FILE_CANNOT_BE_ACCESSED(
                "The festival configuration file <%1s> is not accessible. "),

        FESTIVAL_CONFIG_FILE_CANNOT_BE_READ(
                "The festival configuration file <%1s> is not readable. "),
        /**
         * Raised when the file has to be written back, which is separate from the read checks
         * above.
         */
        FESTIVAL_CONFIG_FILE_CANNOT_BE_WRITTEN(
                "The festival configuration file <%1s> is not writable. "),

        /**
         * The log4j configuration file is checked on its own, with the same one-argument format.
         */
        LOG4J_CONFIG_FILE_CANNOT_BE_ACCESSED(
                "The festival log4j configuration file <%1s> is not accessible. "),

        LOG4J_CONFIG_FILE_CANNOT_BE_READ(
                "The festival log4j configuration file <%1s> is not readable. "),

        /**
         * No placeholders; this reports a definition entry whose value is missing.
         */
        DEFINITION_INTEGRITY_ERROR(
                "ConfigurationDefinition contains a property that contains no value"),

        /**
         * Takes three arguments in order: the resource, where it lives, and the user.
         */
        AUTHENTICATION_REQUIRED(
                "Credentials required to access (resource) <%1s> in  <%2s>, as(user) <%3s>"),

        /**
         * The single argument is the ApplicationContext found, which may print as null.
         */
        ILLEGAL_ACCESS_EXCEPTION(
                "A Spring Application is not available,  ApplicationContext is <%1s>"),
        
        /**
         * The single argument is the destination that had no consumer.
         */
        NO_CONSUMER_FOR_DESTINATION(
        		"No consumer exists for destination <%1s> when performing request/response through a DestinationMultiplexor");

        /** The format for the Exception reported when this {@link Reason} is used. */
        private final String message;

        /** Constructor that sets the specified value of <code>message</code>. */
        private Reason(String message) {
            this.message = message;
        }

        /** {@inheritDoc} */
        public String getMessage() {
            return this.message;
        }
    }

    /** Constructor that uses specified value for <code>reason</code>. */
    public ConfigurationException(Reason reason) {
        super(reason);
    }

    /**
     * Constructor that sets value of <code>reason</code> to <code>UNEXPECTED_EXCEPTION</code> and sets the
     * <code>cause</code> as the value of <code>unexpectedThrowable</code>.
     **/
    public ConfigurationException(Throwable unexpectedThrowable) {
        // The cause's toString() becomes the sole context value filling the "%1s" slot; a null
        // throwable fails here with a NullPointerException.
        this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, unexpectedThrowable.toString());
    }

    /** Constructor that uses specified <code>context</code>. */
    public ConfigurationException(Reason reason, Object... context) {
        // The cast to Throwable makes sure this call reaches the cause-taking constructor rather
        // than passing null as one more context value.
        this(reason, (Throwable)null, context);
    }

    /** Constructor that uses specified <code>cause</code> and <code>context</code>. */
    public ConfigurationException(Reason reason, Throwable cause, Object... context) {
        super(reason, cause, context);
    }

    /**
     * The cast always succeeds because every constructor here accepts only this Reason type.
     */
    public Reason getReason() {
        return (Reason)reason;
    }
}
