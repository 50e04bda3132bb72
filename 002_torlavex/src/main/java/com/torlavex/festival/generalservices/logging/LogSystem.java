package com.torlavex.festival.generalservices.logging;

import com.torlavex.festival.generalservices.PublicContextHolder;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

/**
 * The logging system for the RM stack.
 */
public abstract class LogSystem {

    private static class StatsLoggerClass {
    };

    private static Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

    private static String RM_STACK_SUBSYSTEM = "RM_STACK";

    public static Class<StatsLoggerClass> STATISTICS = StatsLoggerClass.class;

    private static Logger STATS_LOGGER = Logger.getLogger("TORLAVEX_FESTIVAL_STATISTICS");

    /**
     * UNKNOWN_CLASS_CATEGORY_NAME will be used as the cache key if the class passed to
     * LogSystem#getCachedLogger(java.lang.Class) has no canonical name
     */
    private static String UNKNOWN_CLASS_CATEGORY_NAME = "TORLAVEX_FESTIVAL_UNKNOWN_CLASS";

    private final static Properties defaultProperties;

    static {
        // Applied at class load as a default until a DOM configuration is loaded; if festival.home
        // is unset the file path begins with the text null.
        defaultProperties = new Properties();
        defaultProperties.setProperty("log4j.rootLogger", "INFO, Default, FileOut");
        defaultProperties.setProperty("log4j.appender.Default", "org.apache.log4j.ConsoleAppender");
        defaultProperties.setProperty("log4j.appender.Default.layout", "org.apache.log4j.PatternLayout");
        defaultProperties.setProperty("log4j.appender.Default.layout.ConversionPattern",
                "%d{<dd-MMM-yyyy HH:mm:ss>} [%t] %-5p %c %x - %m%n");
        defaultProperties.setProperty("log4j.appender.FileOut", "org.apache.log4j.FileAppender");
        defaultProperties.setProperty("log4j.appender.FileOut.File",
                System.getProperty("festival.home") + "/logs/festival.log");
        defaultProperties.setProperty("log4j.appender.FileOut.Append", "false");
        defaultProperties.setProperty("log4j.appender.FileOut.layout", "org.apache.log4j.PatternLayout");
        defaultProperties.setProperty("log4j.appender.FileOut.layout.ConversionPattern",
                "%d{<dd-MMM-yyyy HH:mm:ss>} [%c{1}] %m%n");
        PropertyConfigurator.configure(defaultProperties);
    }

    /**
     * (Re-)loads the configuration for the logging subsystem.
     * @param festivalCustomLog4JConfiguration DOM containing a valid configuration file.
     */
    static void configureLoggingSubsystem(Document festivalCustomLog4JConfiguration) {
        // DOMConfigurator adds to the current setup rather than resetting it first.
        DOMConfigurator.configure(festivalCustomLog4JConfiguration.getDocumentElement());
    }

    /**
     * Appends an Error level log message to the log.
     * @param className Class generating the message.
     * @param message String containing the log messages. It supports parameters according to the MessageFormat class in
     *        Java.
     * @param objects Objects to be used to fill in the parameters in the message string.
     */
    public static void error(Class<?> className, String message, Object... objects) {
        Logger logger = getCachedLogger(className);
        LogContext logContext = getLogContext();

        // NOTE: isEnabledFor is the correct function to call instead of getEffectiveLevel().isGreaterOrEqual(log.ERROR)
        // or similar since the former caters for an Appender having set a Threshold.
        if (logger.isEnabledFor(Level.ERROR)) {
            LogMessage logMessage = constructLogMessage(logContext, message, objects);
            logger.error(logMessage);
        } else if (isScopedLevelMoreVerbose(logContext.getRequestScopedLevel(), Level.ERROR)) {
        }
    }

    /**
     * Appends a Warn level log message to the log.
     * @param className Class generating the message.
     * @param message String containing the log messages. It supports parameters according to the MessageFormat class in
     *        Java.
     * @param objects Objects to be used to fill in the parameters in the message string.
     */
    public static void warn(Class<?> className, String message, Object... objects) {
        Logger logger = getCachedLogger(className);
        LogContext logContext = getLogContext();
        if (logger.isEnabledFor(Level.WARN)) {
            LogMessage logMessage = constructLogMessage(logContext, message, objects);
            logger.warn(logMessage);
        } else if (isScopedLevelMoreVerbose(logContext.getRequestScopedLevel(), Level.WARN)) {
        }
    }

    /**
     * Appends a Fatal level log message to the log.
     * @param className Class generating the message.
     * @param message String containing the log messages. It supports parameters according to the MessageFormat class in
     *        Java.
     * @param objects Objects to be used to fill in the parameters in the message string.
     */
    public static void fatal(Class<?> className, String message, Object... objects) {
        Logger logger = getCachedLogger(className);
        LogContext logContext = getLogContext();
        if (logger.isEnabledFor(Level.FATAL)) {
            LogMessage logMessage = constructLogMessage(logContext, message, objects);
            logger.fatal(logMessage);
        } else if (isScopedLevelMoreVerbose(logContext.getRequestScopedLevel(), Level.FATAL)) {
        }
    }

    /**
     * Appends a Trace level log message to the log.
     * @param className Class generating the message.
     * @param message String containing the log messages. It supports parameters according to the MessageFormat class in
     *        Java.
     * @param objects Objects to be used to fill in the parameters in the message string.
     */
    public static void trace(Class<?> className, String message, Object... objects) {
        Logger logger = getCachedLogger(className);
        LogContext logContext = getLogContext();
        if (logger.isEnabledFor(Level.TRACE)) {
            LogMessage logMessage = constructLogMessage(logContext, message, objects);
            logger.trace(logMessage);
        } else if (isScopedLevelMoreVerbose(logContext.getRequestScopedLevel(), Level.TRACE)) {
        }
    }

    /**
     * Appends an Info level log message to the log.
     * @param className Class generating the message.
     * @param message String containing the log messages. It supports parameters according to the MessageFormat class in
     *        Java.
     * @param objects Objects to be used to fill in the parameters in the message string.
     */
    public static void info(Class<?> className, String message, Object... objects) {
        Logger logger = getCachedLogger(className);
        LogContext logContext = getLogContext();
        if (logger.isEnabledFor(Level.INFO)) {
            LogMessage logMessage = constructLogMessage(logContext, message, objects);
            logger.info(logMessage);
        } else if (isScopedLevelMoreVerbose(logContext.getRequestScopedLevel(), Level.INFO)) {
        }
    }

    /**
     * Appends a Debug level log message to the log.
     * @param className Class generating the message.
     * @param message String containing the log messages. It supports parameters according to the MessageFormat class in
     *        Java.
     * @param objects Objects to be used to fill in the parameters in the message string.
     */
    public static void debug(Class<?> className, String message, Object... objects) {
        Logger logger = getCachedLogger(className);
        LogContext logContext = getLogContext();
        if (logger.isDebugEnabled()) {
            LogMessage logMessage = constructLogMessage(logContext, message, objects);
            logger.debug(logMessage);
        } else if (isScopedLevelMoreVerbose(logContext.getRequestScopedLevel(), Level.DEBUG)) {
        }
    }

    /**
     * Decides if debug level output is enabled. This can be called to avoid expensive debug statements such as printing
     * the contents of a struct, etc.
     * @param className the class to get the current log level for. Whether log4j or scoped (init param debug level) or
     *        both are at debug for this class determines if debug is enabled.
     * @return true if debug output is enabled.
     */
    public static boolean isDebugEnabled(Class<?> className) {
        Logger logger = getCachedLogger(className);
        if (logger.isDebugEnabled()) { return true; } else
        {
            LogContext logContext = getLogContext();
            LogContext.Level scopedLevel = logContext.getRequestScopedLevel();
            // Unlike the logging methods, this does honour the request scoped level: TRACE or
            // DEBUG on the context turns debug checks on even when log4j is above debug.
            if ((scopedLevel != null)
                    && ((LogContext.Level.DEBUG == scopedLevel) || (isScopedLevelMoreVerbose(scopedLevel, Level.DEBUG)))) { return true; } else { return false; }
        }
    }

    // ********** PRIVATE METHODS ****************
    /**
     * @return the log context of the current thread from the public context, or UNKNOWN_LOG_CONTEXT if none has been
     *         initialised.
     */
    private static LogContext getLogContext() {
        LogContext currentLogContext = PublicContextHolder.getLogContext();

        // With assertions enabled this throws; without them the shared unknown context is used and
        // an error is logged on every call until a context is set.
        if (null == currentLogContext) {
            assert false : "Log context has not been initialised for thread " + Thread.currentThread().getName();
            currentLogContext = LogContext.UNKNOWN_LOG_CONTEXT;

            // Log directly to avoid going through getLogContext() again
            Logger logger = getCachedLogger(LogSystem.class);

            // Uses the unknown context directly; calling getLogContext here would recurse on the
            // same missing context.
            LogMessage logMessage = constructLogMessage(LogContext.UNKNOWN_LOG_CONTEXT,
                    "Log context has not been initialised for thread {0}", Thread.currentThread().getName());
            logger.error(logMessage);
        }

        return currentLogContext;
    }

    /**
     * @param scopedLevel The currently configured scope level, may be null.
     * @param logLevel The logging level
     * @return true if that currently configured scope level is more verbose than the given logging level.
     */
    private static boolean isScopedLevelMoreVerbose(LogContext.Level scopedLevel, Level logLevel) {
        if (null == scopedLevel) { return false; }

        Level scopedLog4Jlevel;

        switch (scopedLevel) {
        case TRACE:
            scopedLog4Jlevel = Level.TRACE;
            break;

        case DEBUG:
            scopedLog4Jlevel = Level.DEBUG;
            break;

        case INFO:
            scopedLog4Jlevel = Level.INFO;
            break;

        case WARN:
            scopedLog4Jlevel = Level.WARN;
            break;

        case ERROR:
            scopedLog4Jlevel = Level.ERROR;
            break;

        case FATAL:
            scopedLog4Jlevel = Level.FATAL;
            break;

        default:
            return false;
        }

        // Equal levels count as not more verbose, which is why the DEBUG case is tested separately
        // in isDebugEnabled.
        if (logLevel == scopedLog4Jlevel) { return false; }

        // For example, a scoped DEBUG against INFO gives true, since INFO is greater than DEBUG,
        // while a scoped WARN against INFO gives false.
        return logLevel.isGreaterOrEqual(scopedLog4Jlevel);
    }

    /**
     * Returns a logger for the given class. The logger instance will be kept internally to allow for reuse and
     * improving the performances.
     * @param classReference the class describing the logger category.
     * @return a logger.
     */
    private static Logger getCachedLogger(Class<?> classReference) {
        // The statistics marker class maps to a fixed logger name instead of a class-named logger.
        if (classReference.equals(StatsLoggerClass.class)) { return LogSystem.STATS_LOGGER; }

        String className = classReference.getCanonicalName();

        // Anonymous and local classes have no canonical name, so they all share one cache key,
        // although each still gets its own class-named logger on a miss.
        if ((null == className) || (className.length() == 0)) {
            className = LogSystem.UNKNOWN_CLASS_CATEGORY_NAME;
        }

        // The get and put are not atomic, so two threads may both create an entry;
        // Logger.getLogger returns the same instance for a name, so the result is the same.
        Logger logger = LogSystem.loggers.get(className);
        if (null == logger) {
            logger = Logger.getLogger(classReference);
            LogSystem.loggers.put(className, logger);
        }

        return logger;
    }

    /**
     * @param logContext the log context whose ids are recorded in the message
     * @param message A message to format such as "Invalid age for module {0}"
     * @param objects An Object[] containing the message parameters, such as "module SuperModule"
     * @return a LogMessage to log, whose actual text will be the correctly formatted 'message'.
     *      e.g. 'Invalid age for module SuperModule'
     */
    private static LogMessage constructLogMessage(LogContext logContext, String message, Object... objects) {
        LogMessage logMessage = new LogMessage();
        String formattedMessage = message;

        // Without parameters the text is used as is, so quotes and braces are not treated as
        // MessageFormat syntax; with parameters, a single quote must be doubled to appear.
        if (objects.length > 0) {
            MessageFormat messageFormat = new MessageFormat(message);
            formattedMessage = messageFormat.format(objects);
        }

        logMessage.setMessage(formattedMessage);

        logMessage.setClientLoggingId(logContext.getClientLoggingId());

        logMessage.setRmLoggingId(logContext.getRmLoggingId());
        logMessage.setServletLoggingId(logContext.getServletLoggingId());
        logMessage.setSessionId(logContext.getSessionId());
        logMessage.setSubSystemId(RM_STACK_SUBSYSTEM);

        return logMessage;
    }
}
