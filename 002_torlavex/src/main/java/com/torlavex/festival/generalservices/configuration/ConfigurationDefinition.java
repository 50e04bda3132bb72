/*
 * Resolves the installation home from the festival.home system property, falling back to the
 * FESTIVAL_HOME environment variable, and builds the configuration, language, log4j, ehcache and
 * main configuration file paths from it. During class initialization it checks that the home and
 * configuration directories, the main configuration file and the log4j file exist with the needed
 * access, throwing a ConfigurationException at the first failure. Four nested enums declare typed
 * configuration keys, and each constant registers itself by name in a shared static map for its
 * type. Everything runs in static initializers, so the textual order of the static members
 * matters, and any failure leaves the class unusable.
 */
package com.torlavex.festival.generalservices.configuration;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * This is a collection of definitions required for Festival configuration.
 * This class should be extended to define configuration value enumerations.</p>
 * This class should not actually be instantiated in a program (therefore
 * protected constructor)
 */
@Immutable
@ThreadSafe
public class ConfigurationDefinition {

    /**
     * The enumeration of properties to be configured is not instantiated in its
     * own right, but instead operates as static initialisation code for the
     * enumeration values it represents.
     */
    protected ConfigurationDefinition() {

    }

    /**
     * Checks paths in a fixed order: home directory, configuration directory, main configuration
     * file, then log4j file. The first missing or inaccessible path decides which Reason is
     * thrown. The ehcache file and the languages directory are not checked here. The method reads
     * static fields, so it only works once they are assigned, which is why its single call sits in
     * the static block placed after the path constants.
     */
    private static void validateEnvironment() {
        // FESTIVAL_HOME is null only when neither the system property nor the environment variable
        // was set, because the earlier static block copies the variable into the property. The
        // derived path strings have already been built from it and begin with the text null, so
        // this check must run before any of them is used.
        if (null == FESTIVAL_HOME) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_HOME_DOES_NOT_EXIST);
        }

        File festivalHome = new File(FESTIVAL_HOME);
        // For the home directory, the exception also receives the raw environment variable and
        // system property values, so the message can show which source supplied the path that
        // failed.
        if (!festivalHome.exists()) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_HOME_DIRECTORY_CANNOT_BE_ACCESSED,
                    FESTIVAL_HOME, System.getenv(FESTIVAL_HOME_ENV_NAME), System.getProperty(FESTIVAL_HOME_SYSTEM_PROPERTY_NAME));
        }
        // A directory that exists but cannot be read gets its own Reason, so an operator can tell
        // a permissions problem from a wrong path.
        if (!festivalHome.canRead()) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_HOME_DIRECTORY_CANNOT_BE_READ,
                    FESTIVAL_HOME, System.getenv(FESTIVAL_HOME_ENV_NAME), System.getProperty(FESTIVAL_HOME_SYSTEM_PROPERTY_NAME));
        }

        File festivalConfigHome = new File(FESTIVAL_CONFIGURATION_DIRECTORY);
        if (!festivalConfigHome.exists()) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_CONFIG_DIRECTORY_CANNOT_BE_ACCESSED,
                    FESTIVAL_CONFIGURATION_DIRECTORY);
        }
        if (!festivalConfigHome.canRead()) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_CONFIG_DIRECTORY_CANNOT_BE_READ,
                    FESTIVAL_CONFIGURATION_DIRECTORY);
        }

        // The main configuration file is the only path that must also be writable. A read-only
        // file stops class initialization just as a missing one does.
        File festivalConfigFile = new File(FESTIVAL_CONFIGURATION_FILE_LOCATION);
        if (!festivalConfigFile.exists()) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_CONFIG_FILE_CANNOT_BE_ACCESSED,
                    FESTIVAL_CONFIGURATION_FILE_LOCATION);
        }
        if (!festivalConfigFile.canRead()) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_CONFIG_FILE_CANNOT_BE_READ,
                    FESTIVAL_CONFIGURATION_FILE_LOCATION);
        }
        if (!festivalConfigFile.canWrite()) {
            throw new ConfigurationException(ConfigurationException.Reason.FESTIVAL_CONFIG_FILE_CANNOT_BE_WRITTEN,
            		FESTIVAL_CONFIGURATION_FILE_LOCATION);
        }

        // The log4j file only has to exist and be readable. Nothing here requires it to be
        // writable.
        File festivalLog4JFile = new File(LOG4J_CONFIGURATION_FILE);
        if (!festivalLog4JFile.exists()) {
            throw new ConfigurationException(ConfigurationException.Reason.LOG4J_CONFIG_FILE_CANNOT_BE_ACCESSED,
                    LOG4J_CONFIGURATION_FILE);
        }
        if (!festivalLog4JFile.canRead()) {
            throw new ConfigurationException(ConfigurationException.Reason.LOG4J_CONFIG_FILE_CANNOT_BE_READ,
                    LOG4J_CONFIGURATION_FILE);
        }
    }

    /**
     * Both names are compile-time constants, so they are already usable in the static block below,
     * even though that block runs before FESTIVAL_HOME is assigned.
     */
    protected static final String FESTIVAL_HOME_ENV_NAME = "FESTIVAL_HOME";
    public static final String FESTIVAL_HOME_SYSTEM_PROPERTY_NAME = "festival.home";

    static {
        // Fall back to the FESTIVAL_HOME environment variable when
        // 'festival.home' is not set as a system property.
        if (null == System.getProperty(FESTIVAL_HOME_SYSTEM_PROPERTY_NAME) &&
                null != System.getenv(FESTIVAL_HOME_ENV_NAME)) {
            // The variable is copied into the system property rather than read directly, so
            // FESTIVAL_HOME below and any other reader of festival.home see the same value. A
            // property that is set explicitly always wins over the environment variable.
            System.setProperty(FESTIVAL_HOME_SYSTEM_PROPERTY_NAME, System.getenv(FESTIVAL_HOME_ENV_NAME));
        }
    }

    /**
     * Static initializers run in textual order, so this line must stay after the fallback block.
     * Moved above it, the value would be null whenever only the environment variable is set.
     */
    public static final String FESTIVAL_HOME = System.getProperty(FESTIVAL_HOME_SYSTEM_PROPERTY_NAME);

    /**
     * Ends with a separator so file names can be appended directly. With a home of /opt/fest, the
     * main configuration file resolves to /opt/fest/config/festival.xml.
     */
    public static final String FESTIVAL_CONFIGURATION_DIRECTORY = FESTIVAL_HOME + "/config/";

    /**
     * Built from the home value like the other paths, but its existence is not checked during
     * class initialization.
     */
    public static final String EXTERNAL_LANGUAGE_RESOURCES_DIRECTORY = FESTIVAL_HOME + "/languages/";

    public static final String LOG4J_FILE_NAME = "festival-log4j.xml";
    public static final String LOG4J_CONFIGURATION_FILE = FESTIVAL_CONFIGURATION_DIRECTORY + LOG4J_FILE_NAME;

    public static final String EHCACHE_CONFIGURATION_FILE_NAME = "festival-ehcache.xml";
    /**
     * validateEnvironment does not check this path, so a missing ehcache file is not detected
     * during class initialization.
     */
    public static final String EHCACHE_CONFIGURATION_FILE_LOCATION = FESTIVAL_CONFIGURATION_DIRECTORY + EHCACHE_CONFIGURATION_FILE_NAME;

    public static final String FESTIVAL_CONFIGURATION_FILE_NAME = "festival.xml";
    public static final String FESTIVAL_CONFIGURATION_FILE_LOCATION = FESTIVAL_CONFIGURATION_DIRECTORY + FESTIVAL_CONFIGURATION_FILE_NAME;

    public static final String FESTIVAL_CONFIGURATION_NAMESPACE = "http://www.torlavex.com/festival/1.0";
    public static final String FESTIVAL_CONFIGURATION_NAMESPACE_PREFIX = "f";

    /**
     * Name-to-constant lookup tables filled by the enum constructors, keyed by each descriptor's
     * getName(). A table stays empty until its enum class is first initialized, because enum
     * constants are built only then and not when this class initializes. These are plain HashMaps,
     * so a second constant with the same name would silently replace the first.
     */
    protected static final Map<String, StringProperty> stringValueMap = new HashMap<String, StringProperty>();
    protected static final Map<String, IntegerProperty> integerValueMap = new HashMap<String, IntegerProperty>();
    protected static final Map<String, LongProperty> longValueMap = new HashMap<String, LongProperty>();
    protected static final Map<String, BooleanProperty> booleanValueMap = new HashMap<String, BooleanProperty>();

    static {
        // Runs after every path constant and all four maps are assigned. validateEnvironment
        // declares no checked exceptions, so its exception escapes the class initializer. The
        // first access to the class then fails with ExceptionInInitializerError, and later
        // accesses fail as well.
        validateEnvironment();
    }

    /**
     * Contract shared by the four enums. getDescriptor hands out the constant's descriptor.
     * validate returns true, or in the number enums throws ConfigurationException; none of the
     * implementations shown returns false.
     */
    public static interface ConfigurationProperty<T> {
        public T getDescriptor();

        public boolean validate();
    }

    /**
     * Retained at runtime and allowed only on types, so reflection can find the four enums that
     * carry it.
     */
    @Target(value = { ElementType.TYPE })
    @Retention(value = RetentionPolicy.RUNTIME)
    protected @interface ConfigurationPropertyDefinitionContainer {
    }

    /**
     * String-valued keys. The first descriptor argument is the key name the constructor registers
     * under, and validate accepts any value.
     */
    @Immutable
    @ConfigurationPropertyDefinitionContainer
    public enum StringProperty implements ConfigurationProperty<ConfigurationPropertyDescriptor<String>> {
        TEST_VALUE(new ConfigurationPropertyDescriptor<String>(
                "string.test.value",
                true,
                "string value required for testing",
                "string")),

        SESSION_FACTORY_CLASS(new ConfigurationPropertyDescriptor<String>(
                "sessionFactoryClass",
                false,
                "The name of class producing a SessionFactory.",
                "com.torlavex.festival.datalayer.session.DataModelSessionFactoryImpl")),

        SERVER_INTERFACE_FACTORIES(new ConfigurationPropertyDescriptor<String>(
                "serverInterfaceFactoryClasses",
                false,
                "The name of class producing a ServerInterface.",
                "com.torlavex.festival.adapter.ers.ErsInterfaceFactory")),

        MEMORY_CACHE_FACTORY_CLASS(new ConfigurationPropertyDescriptor<String>(
                "memoryCacheFactoryClass",
                false,
                "The name of class producing a MemoryCache.",
                "com.torlavex.festival.datamodel.impl.base.LRURemoteObjectCacheFactory")),

        DATE_DISPLAY_FORMAT(new ConfigurationPropertyDescriptor<String>(
                "DateDisplayFormat",
                true,
                "The default format for displaying dates & times.",
                "dd-MM-yyyy HH:mm:ss")),

        /**
         * The quotes around T make it a literal character inside the date-time pattern rather than
         * a pattern letter.
         */
        SERVER_DATETIME_FORMAT(new ConfigurationPropertyDescriptor<String>(
                "server.datetime.format",
                false,
                "The format of dates + times as provided by the repositories.",
                "yyyy-MM-dd'T'HH:mm:ss")),

        SERVER_DATE_FORMAT(new ConfigurationPropertyDescriptor<String>(
                "server.date.format",
                false,
                "The format of dates as provided by the repositories.",
                "yyyy-MM-dd")),

        GUID_FACTORIES(new ConfigurationPropertyDescriptor<String>(
                "guidFactoryClasses",
                false,
                "A list of classnames capable of producing GUIDs",
                "com.torlavex.festival.adapter.ers.ErsGuidFactory")),

        /**
         * The only string constant here whose last argument is null rather than text, so code
         * reading that value for this key must allow for null.
         */
        LICENCE_SERVER_LOCATION(new ConfigurationPropertyDescriptor<String>(
                "licence.server.location",
                true,
                "Location of the licence server to use",
                null)),

        REPOSITORY_TIMEZONE(new ConfigurationPropertyDescriptor<String>(
                "repository.timezone",
                true,
                "The timezone in which dates are represented by the backing repository.",
                "GMT")),

        ADMIN_CHANNEL_QUEUE_NAME(new ConfigurationPropertyDescriptor<String>(
                "messaging.admin.channel.queue.name",
                true,
                "The name of queue used for communicating on the admin channel.",
                "TLOGIC.ADMIN")),

        DWA_SERVER_HOST(new ConfigurationPropertyDescriptor<String>(
                "dwa.server.host",
                true,
                "The name of the host on which DWA is deployed. " +
                        "This value is exported during application registration for external links.  "
                        +
                        "Thus it may be important for this name to be resolveable across the web.",
                "localhost")),

        TDS_SERVER_HOST(new ConfigurationPropertyDescriptor<String>(
                "tds.server.host",
                true,
                "The name of the host on which TDS is installed and deployed.",
                "localhost")),

        TDS_BROKER_URL_SUFFIX(new ConfigurationPropertyDescriptor<String>(
                "tds.broker.url.suffix",
                true,
                "A suffix that is added to the base URL that is registered in TDS for a broker.  "
                        +
                        "Used to provide additional context or parameters to the URL.  "
                        +
                        "Appended to the registered URL with no additional processing, so must include any additional query or separator characters required to make a valid URL.",
                "?wireFormat.tcpNoDelayEnabled=true")),

        DEFAULT_APPLICATION_SERVER_REPOSITORY_ID(new ConfigurationPropertyDescriptor<String>(
                "default.application.server.repository.id",
                true,
                "This is the repository Id of the corresponding TDS application server " +
                        "(i.e. DOORSD) to which this DWA instance is a web client facility. " +
                        "The configuration of this value is not yet structured (i.e. part of the festival.xml schema). "
                        +
                        "This will change if and when DWA supports multiple TDS application servers ",
                "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX")),

        EXTERNAL_LINKS_BASE_PATH(new ConfigurationPropertyDescriptor<String>(
                "external.links.base.path",
                false,
                "The base path, excluding the scheme, host and port, " +
                        "of the external links base url path. ",
                "/dwa/?urn=")),

        PUBLISHED_URL_BASE(new ConfigurationPropertyDescriptor<String>(
                "published.url.prefix",
                true,
                "The base url of the location, " +
                        "including the host and port, " +
                        "of where DWA or a DOORS Redirector service" +
                        "is deployed, and is accessible from all locations requiring access to this DWA instance.",
                "http://MYHOSTNAME:8080/doors/redirector/"));

        /**
         * The descriptor passed to the constructor, returned unchanged by getDescriptor.
         */
        private final ConfigurationPropertyDescriptor<String> stringProperty;

        /**
         * Runs once per constant when StringProperty initializes. Writing to stringValueMap forces
         * ConfigurationDefinition, including validateEnvironment, to initialize first. A failing
         * environment therefore also makes this enum unusable.
         */
        private StringProperty(ConfigurationPropertyDescriptor<String> stringProperty) {
            this.stringProperty = stringProperty;
            stringValueMap.put(stringProperty.getName(), this);
        }

        /**
         * Returns the same descriptor instance to every caller.
         */
        @Override
        public ConfigurationPropertyDescriptor<String> getDescriptor() {
            return stringProperty;
        }

        /**
         * No check is made on string values, so any value is accepted.
         */
        @Override
        public boolean validate() {
            return true;
        }
    }

    /**
     * Integer-valued keys whose descriptors also carry the bounds that validate checks against.
     */
    @Immutable
    @ConfigurationPropertyDefinitionContainer
    public enum IntegerProperty implements ConfigurationProperty<NumberConfigurationPropertyDescriptor<Integer>> {
        TEST_VALUE(new NumberConfigurationPropertyDescriptor<Integer>(
                "int.test.value",
                true,
                "int value required for testing",
                2000,
                1000,
                10000)),

        MANAGED_MESSAGING_RESPONSE_CONSUMER_POOL_SIZE(new NumberConfigurationPropertyDescriptor<Integer>(
                "managed.messaging.response.consumer.pool.size",
                true,
                "The number of competing consumers to be deployed in parallel for consumer messages responses in request/response message exchanges.",
                2,
                1,
                100)),

        BROKER_CONNECTION_RETRY_INTERVAL_SECONDS(new NumberConfigurationPropertyDescriptor<Integer>(
                "broker.connection.retry.interval.seconds",
                true,
                "Amount of time in seconds between broker connection retries upon failure.",
                5,
                1,
                1000)),

        /**
         * 10 * 60 evaluates to 600, ten minutes expressed in seconds.
         */
        MULTIPLEXOR_DEFAULT_RESPONSE_WAIT_TIME_SECONDS(new NumberConfigurationPropertyDescriptor<Integer>(
                "multiplexor.default.response.wait.time",
                true,
                "The default timeout for request/response message exchanges.",
                10 * 60,
                1,
                Integer.MAX_VALUE)),

        DEFERRED_MESSAGE_DELIVERY_INTERVAL_SECONDS(new NumberConfigurationPropertyDescriptor<Integer>(
                "deferred.message.delivery.interval.seconds",
                true,
                "The amount of time in seconds between attempts to empty the deferred message delivery queue.",
                5,
                1,
                Integer.MAX_VALUE)),

        /**
         * 2 * 60 evaluates to 120, two minutes in seconds.
         */
        ACTIVE_SESSIONS_REGISTRATION_SECONDS(new NumberConfigurationPropertyDescriptor<Integer>(
                "active.session.registration.interval.seconds",
                true,
                "The amount of time in seconds between alerting interested adapters to all the currently active sessions.",
                2 * 60,
                10,
                Integer.MAX_VALUE)),

        REPOSITORY_PROCESSING_TIMEOUT_SECONDS(new NumberConfigurationPropertyDescriptor<Integer>(
                "repository.processing.timeout",
                true,
                "The timeout for a repository to finish processing a given message.  "
                        +
                        "{@see DestinationMultiplexor} This value needs to calibrated with the capabilities and characteristics and of the repository.",
                1 * 60,
                1,
                Integer.MAX_VALUE)),

        APPLICATION_REGISTRATION_RETRY_SECONDS(new NumberConfigurationPropertyDescriptor<Integer>(
                "application.registration.retry.seconds",
                true,
                "The amount of time in seconds in between retries for application registration.",
                5,
                1,
                Integer.MAX_VALUE)),

        LRU_CACHE_SIZE(new NumberConfigurationPropertyDescriptor<Integer>(
                "LRUCacheSize",
                true,
                "The maximum number of objects in the cache.",
                1000,
                0,
                Integer.MAX_VALUE)),

        MAX_COMMENT_CACHE_ENTRIES(new NumberConfigurationPropertyDescriptor<Integer>(
                "MaxCommentCacheEntries",
                true,
                "The maximum number of comments in the shared comments cache.",
                5000,
                1,
                Integer.MAX_VALUE)),

        /**
         * 60 * 60 * 24 * 365 * 5 is evaluated in int arithmetic and equals 157,680,000 seconds,
         * about five years. That is below Integer.MAX_VALUE of 2,147,483,647; a product past that
         * limit would wrap silently to a wrong value.
         */
        ATTACHMENT_CACHE_EXPIRY_SECS(new NumberConfigurationPropertyDescriptor<Integer>(
                "AttachmentCacheExpirySecs",
                true,
                "The time (in seconds) added to current time to set the Expiry HTTP header for Attachments.  "
                        +
                        "Sets the maximum validity of any attachments held in cache.  "
                        +
                        "Attachments are immutable, so typically the expiry may be very long (months or years).  "
                        +
                        "The header can be disabled completely by modifying the AttachmentExpiryHTTPHeaderEnable property",
                60 * 60 * 24 * 365 * 5,
                60,
                Integer.MAX_VALUE)),

        DWA_SERVER_PORT(new NumberConfigurationPropertyDescriptor<Integer>(
                "dwa.server.port",
                true,
                "The port which dwaServer is configured to serve DWA on.  " +
                        "This value gets published to TDS during application registration for external links.",
                8080,
                1,
                Integer.MAX_VALUE)),

        TDS_SERVER_PORT(new NumberConfigurationPropertyDescriptor<Integer>(
                "tds.server.port",
                true,
                "The port which TDS is configured to use.",
                1389,
                1,
                Integer.MAX_VALUE)),

        /**
         * 60 * 60 evaluates to 3,600, one hour in seconds.
         */
        HTTP_JSON_TIMEOUT(new NumberConfigurationPropertyDescriptor<Integer>(
                "http.json.timeout",
                true,
                "The timeout for HTTP JSON Requests, in seconds.",
                90,
                1,
                60 * 60)),

        /**
         * 1000 / 2 is integer division and yields 500.
         */
        RIBBON_MAX_HEADINGS(new NumberConfigurationPropertyDescriptor<Integer>(
                "ribbon.max.headings",
                true,
                "Guidance for the approximate maximum number of headings a ribbon can show.",
                1000 / 2,
                50,
                10000));

        /**
         * Descriptor carrying this constant's name and numeric bounds, read by both getDescriptor
         * and validate.
         */
        private final NumberConfigurationPropertyDescriptor<Integer> integerProperty;

        /**
         * Same registration pattern as StringProperty, here into integerValueMap. Initializing
         * this enum likewise forces the environment checks in the outer class to run first.
         */
        private IntegerProperty(NumberConfigurationPropertyDescriptor<Integer> integerProperty) {
            this.integerProperty = integerProperty;
            integerValueMap.put(integerProperty.getName(), this);
        }

        @Override
        public NumberConfigurationPropertyDescriptor<Integer> getDescriptor() {
            return integerProperty;
        }

        /**
         * Both bounds are inclusive. With a minimum of 50 and a maximum of 10000, a provisional
         * value of 50 or 10000 returns true. A value of 20 throws a
         * NUMBER_CONFIGURATION_PROPERTY_VALIDATION_ERROR carrying the key name, IntegerProperty,
         * 20, 50 and 10000.
         */
        @Override
        public boolean validate() {
            if (integerProperty.getProvisionalValue() >= integerProperty.getMinValue() &&
                    integerProperty.getProvisionalValue() <= integerProperty.getMaxValue()) {
                return true;
            }
            // An out-of-range value never yields false. Callers only ever see true or this
            // exception, whose arguments give the message everything needed to name the key and
            // its allowed range.
            throw new ConfigurationException(
                    ConfigurationException.Reason.NUMBER_CONFIGURATION_PROPERTY_VALIDATION_ERROR,
                    integerProperty.getName(),
                    IntegerProperty.class.getSimpleName(),
                    integerProperty.getProvisionalValue(),
                    integerProperty.getMinValue(),
                    integerProperty.getMaxValue());
        }
    }

    /**
     * Long-valued keys validated the same way as IntegerProperty. The L suffixes in the arithmetic
     * keep the products in long.
     */
    @Immutable
    @ConfigurationPropertyDefinitionContainer
    public enum LongProperty implements ConfigurationProperty<NumberConfigurationPropertyDescriptor<Long>> {
        /**
         * Long.MAX_VALUE - 10000L evaluates to 9,223,372,036,854,765,807.
         */
        TEST_VALUE(new NumberConfigurationPropertyDescriptor<Long>(
                "long_test_value",
                true,
                "long value required for testing",
                20000L,
                10000L,
                Long.MAX_VALUE - 10000L)),

        /**
         * In 10 * 60 * 1000L, the part 10 * 60 is computed as an int (600) and then widened,
         * giving 600,000, ten minutes in milliseconds.
         */
        LICENSE_HEARTBEAT_PERIOD(new NumberConfigurationPropertyDescriptor<Long>(
                "license.hearbeat.period",
                true,
                "period in ms between heartbeats to the license server",
                30000L,
                10000L,
                10 * 60 * 1000L)),

        /**
         * 10L * 1000L is 10,000 ms, and 10L * 60L * 1000L is 600,000 ms.
         */
        LICENSE_CHECKOUT_DURATION_THRESHOLD_MILLIS(new NumberConfigurationPropertyDescriptor<Long>(
                "license.checkout.duration.threshold",
                true,
                "The time (in milliseconds) after which to generate warning messages in the log file indicating that the duration a license checkout operation has exceeded it. "
                        +
                        "This is useful for monitoring the inefficiency of log-in operations and is a good indicator of whether or not the license server is responsive.",
                10L * 1000L,
                1L,
                10L * 60L * 1000L));

        private final NumberConfigurationPropertyDescriptor<Long> longProperty;

        /**
         * Registers the constant in longValueMap under its descriptor name. Initializing this enum
         * forces the outer class, and its environment checks, to initialize first.
         */
        private LongProperty(NumberConfigurationPropertyDescriptor<Long> longProperty) {
            this.longProperty = longProperty;
            longValueMap.put(longProperty.getName(), this);
        }

        @Override
        public NumberConfigurationPropertyDescriptor<Long> getDescriptor() {
            return longProperty;
        }

        @Override
        public boolean validate() {
            // Same inclusive range check as the integer version. With bounds of 1 and 600,000, a
            // provisional 600,001 throws, naming LongProperty in the exception.
            if (longProperty.getProvisionalValue() >= longProperty.getMinValue() &&
                    longProperty.getProvisionalValue() <= longProperty.getMaxValue()) {
                return true;
            }
            throw new ConfigurationException(
                    ConfigurationException.Reason.NUMBER_CONFIGURATION_PROPERTY_VALIDATION_ERROR,
                    longProperty.getName(),
                    LongProperty.class.getSimpleName(),
                    longProperty.getProvisionalValue(),
                    longProperty.getMinValue(),
                    longProperty.getMaxValue());
        }
    }

    /**
     * Boolean-valued keys. Their descriptors carry no bounds, and validate accepts every value.
     */
    @Immutable
    @ConfigurationPropertyDefinitionContainer
    public enum BooleanProperty implements ConfigurationProperty<ConfigurationPropertyDescriptor<Boolean>> {
        TEST_VALUE(new ConfigurationPropertyDescriptor<Boolean>(
                "boolean.test.value",
                true,
                "boolean value required for testing",
                false)),

        BROKER_CONNECTION_RETRY(new ConfigurationPropertyDescriptor<Boolean>(
                "broker.connection.retry",
                true,
                "Whether or not a broker should attempt to re-establish connection upon failure or non-existence.",
                true)),

        ATTACHMENT_EXPIRY_HEADER_ENABLE(new ConfigurationPropertyDescriptor<Boolean>(
                "AttachmentExpiryHTTPHeaderEnable",
                true,
                "True to send HTTP Expires header with attachment.  "
                        +
                        "False to disable Expires header.  "
                        +
                        "Without the Expires header an HTTP cache will normally not cache attachments.",
                true)),

        FORCE_HTTPS_FOR_AUTH(new ConfigurationPropertyDescriptor<Boolean>(
                "ForceHttpsForAuthentication",
                true,
                "Set to TRUE if all logon communication should be forced via HTTPS. "
                        +
                        "FALSE will use whatever protocol was used to initiate connection with the server",
                false)),

        SUPPRESS_VIEW_COMPRESSED_WARNING(new ConfigurationPropertyDescriptor<Boolean>(
                "suppressViewCompressedWarning",
                true,
                "Set to TRUE if a warning should be displayed on a view with compressed nodes specified.",
                false)),

        SUPPRESS_VIEW_SHOW_PICTURES_WARNING(new ConfigurationPropertyDescriptor<Boolean>(
                "suppressViewShowPicturesWarning",
                true,
                "Set to TRUE if a warning should be displayed on a view with show pictures set to false.",
                false)),

        SUPPRESS_VIEW_SHOW_LEVEL_WARNING(new ConfigurationPropertyDescriptor<Boolean>(
                "suppressViewShowLevelWarning",
                true,
                "Set to TRUE if a warning should be displayed on a view with show Level set to a value other than 'All Levels'.",
                false)),

        SUPPRESS_VIEW_SHOW_OUTLINING_WARNING(new ConfigurationPropertyDescriptor<Boolean>(
                "suppressViewShowOutliningWarning",
                true,
                "Set to TRUE if a warning should be displayed on a view with show outlining set to true.",
                false)),

        SUPPRESS_VIEW_SHOW_GRAPHICS_MODE_WARNING(new ConfigurationPropertyDescriptor<Boolean>(
                "suppressViewShowGraphicsModeWarning",
                true,
                "Set to TRUE if a warning should be displayed on a view specified as Graphics Mode.",
                false)),

        SUPPRESS_VIEW_SHOW_EXPLORER_LINKS_WARNING(new ConfigurationPropertyDescriptor<Boolean>(
                "suppressViewShowExplorerLinksWarning",
                true,
                "Set to TRUE if a warning should be displayed on a view with show link arrows set to false.",
                false)),

        USE_TDS_FOR_APPLICATION_REGISTRATION(new ConfigurationPropertyDescriptor<Boolean>(
                "use.tds.for.application.registration",
                true,
                "Set to true if TDS is being used for application registration and/or external links.",
                false)),

        TDS_USE_SSL(new ConfigurationPropertyDescriptor<Boolean>(
                "tds.use.ssl",
                true,
                "Set to true to use SSL for TDS communications.",
                false)),

        EXTERNAL_LINKS_USE_SSL(new ConfigurationPropertyDescriptor<Boolean>(
                "external.links.use.ssl",
                true,
                "Set to TRUE to force all external links to use the HTTPS schema." +
                        "N.B. This will only work if you have enabled in SSL in dwaServer on the port  defined DWA_PORT (above).",
                false)),

        DISPLAY_REDIRECTOR_URLS(new ConfigurationPropertyDescriptor<Boolean>(
                "display.redirector.urls",
                true,
                "Set to TRUE to display Redirector URLS in DWA.",
                false)),

        CHANGE_PASSWORD_ENABLED(new ConfigurationPropertyDescriptor<Boolean>(
                "change.password.enabled",
                true,
                "Set to TRUE to enable the changing of passords in DWA - " +
                        " This should be set false when running in corporate LDAP mode.",
                true));

        private final ConfigurationPropertyDescriptor<Boolean> booleanProperty;

        /**
         * Registers the constant in booleanValueMap under its descriptor name, with the same
         * initialization dependency on the outer class as the other enums.
         */
        private BooleanProperty(ConfigurationPropertyDescriptor<Boolean> booleanProperty) {
            this.booleanProperty = booleanProperty;
            booleanValueMap.put(booleanProperty.getName(), this);
        }

        @Override
        public ConfigurationPropertyDescriptor<Boolean> getDescriptor() {
            return booleanProperty;
        }

        /**
         * No check is made on boolean values, so this always returns true.
         */
        @Override
        public boolean validate() {
            return true;
        }
    }

    /**
     * Key texts for URN detail entries. URNDETAILS_NAME and REPOSITORYDETAILS_NAME below share the
     * same text, name.
     */
    public static final String URNDETAILS_ENDPOINT = "endpoint";
    public static final String URNDETAILS_ENDPOINT_TYPE = "endpointType";
    public static final String URNDETAILS_NAME = "name";
    public static final String URNDETAILS_URL = "url";
    public static final String URNDETAILS_USERNAME = "username";
    public static final String URNDETAILS_PASSWORD = "password";

    /**
     * Key texts for repository detail entries, matched as written: databaseID ends in a capital
     * ID, while repositoryId does not.
     */
    public static final String REPOSITORYDETAILS_ENABLED = "enabled";
    public static final String REPOSITORYDETAILS_REPOSITORYURN = "repositoryUrn";
    public static final String REPOSITORYDETAILS_NAME = "name";
    public static final String REPOSITORYDETAILS_REPOSITORYID = "repositoryId";
    public static final String REPOSITORYDETAILS_DATABASEID = "databaseID";

    /**
     * Lowercase text forms of the two boolean values.
     */
    public static final String BOOLEAN_PROPERTY_VALUE_TRUE = "true";
    public static final String BOOLEAN_PROPERTY_VALUE_FALSE = "false";

}
