package com.torlavex.festival.generalservices.logging;

import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationEvent;
import com.torlavex.festival.generalservices.configuration.ConfigurationException;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.ConfigurationXmlUtils;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.w3c.dom.Document;

/**
 * Informed via an application listener that there is a new configuration available. When
 * the configuration is changed, the content of the configuration is hashed. If the hash
 * does not change on a new configuration event, it is assumed that the log4j configuration
 * has not changed and therefore this event can be discared.
 */
public class LogSystemConfigurer implements ApplicationListener {
    private static final String HASHING_ALGORITHM = "MD5";

    private static final int DIGEST_SIZE = 16;

    private final MessageDigest messageDigest;

    /**
     * Starts all zero, so the first configuration always differs from it and is applied.
     */
    private byte[] log4jConfigurationDigest = new byte[DIGEST_SIZE];

    public LogSystemConfigurer() {
        try {
            messageDigest = MessageDigest.getInstance(HASHING_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            throw new ConfigurationException(ConfigurationException.Reason.UNEXPECTED_EXCEPTION, e);
        }
    }

    /**
     * @see com.torlavex.festival.generalservices.configuration.ConfigurationEvent
     */
    public synchronized void onApplicationEvent(ApplicationEvent applicationEvent) {
        // Other event types are ignored.
        if ((applicationEvent instanceof InitialConfigurationEvent)
                || (applicationEvent instanceof ConfigurationEvent)) {
            Document provisionalLog4jConfigurationDom = ConfigurationImpl.getInstance().getLog4JConfiguration();
            String log4jConfigurationXml = ConfigurationXmlUtils.getDomAsString(provisionalLog4jConfigurationDom);
            // getBytes uses the platform default charset, so the same XML hashes alike only on the
            // same platform setup.
            byte[] provisionalLog4jConfigurationDigest = messageDigest.digest(log4jConfigurationXml.getBytes());

            if (!MessageDigest.isEqual(log4jConfigurationDigest, provisionalLog4jConfigurationDigest)) {
                // The digest is stored before reloading, so if the reload throws, the same
                // configuration will not be retried until its content changes.
                log4jConfigurationDigest = provisionalLog4jConfigurationDigest;
                LogSystem.info(LogSystemConfigurer.class, "Logging subsystem about to be reloaded from: {0}",
                        ConfigurationDefinition.LOG4J_CONFIGURATION_FILE);
                configureLoggingSubsystem(provisionalLog4jConfigurationDom);
            }
        }
    }

    /**
     * Reloads the logging subsystem from the given log4j configuration.
     */
    public void configureLoggingSubsystem(Document provisionalLog4jConfigurationDom) {
        LogSystem.configureLoggingSubsystem(provisionalLog4jConfigurationDom);
    }
}
