/*
 * Builds a temporary festival home holding only the log configuration, points festival.home at it
 * and expects the Spring context to fail. The cause chain is walked to the first
 * ConfigurationException, whose reason must say the configuration file cannot be accessed.
 */
package com.torlavex.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torlavex.festival.generalservices.configuration.ConfigurationException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class FestivalHomeTest {

    @Test
    public void startRefusesAHomeWithoutFestivalXml() throws Exception {
        Path home = Files.createTempDirectory("festival-home");
        // Only the log4j file is copied; festival.xml is left out.
        Files.createDirectories(home.resolve("config"));
        Files.copy(Paths.get(getClass().getResource("/festival-home/config/festival-log4j.xml").toURI()),
                home.resolve("config/festival-log4j.xml"));
        System.setProperty("festival.home", home.toString());
        try {
            new ClassPathXmlApplicationContext(FestivalMain.CONTEXT_LOCATION);
            fail();
        } catch (Exception e) {
            Throwable cause = e;
            // If no ConfigurationException is found, cause ends as null, and the cast below throws
            // a NullPointerException that fails the test.
            while (cause != null && !(cause instanceof ConfigurationException)) {
                cause = cause.getCause();
            }
            assertEquals(ConfigurationException.Reason.FESTIVAL_CONFIG_FILE_CANNOT_BE_ACCESSED,
                    ((ConfigurationException) cause).getReason());
        }
    }
}
