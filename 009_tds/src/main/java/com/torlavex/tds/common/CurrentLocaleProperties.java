/*
 * Loads localized message strings once, when the class is first used, from an XML properties file
 * chosen by the JVM default language, and serves them by key. The static block builds a path to
 * the locale file; if loading it throws an IOException, it loads the default resource file from
 * the same directory instead. The getString methods only read the shared table that the static
 * block filled.
 */
package com.torlavex.tds.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * This class returns the resource string corresponding to the user locale.
 * The default is en_US
 * 
 */
public class CurrentLocaleProperties {

	/**
	 * Filled only by the static block below; if both loads fail it stays empty and every lookup
	 * returns null or the caller's default.
	 */
	private static Properties localePropties = new Properties();

	/**
	 * Loads the TDSReosource based on locale
	 */
	static {
		StringBuffer configFilePath = null;
		// Holds only the directory prefix, so the fallback file is looked up in the same directory
		// as the locale file.
		StringBuffer defaultLocalePath = null;

		try {
			configFilePath = new StringBuffer("");
			defaultLocalePath = new StringBuffer("");

			String location = null;
			location = System.getProperty(TDSConstants.TDS_CONFIGURATION_FILE_LOCATION);
			// Without the system property both paths stay relative and resolve against the working
			// directory.
			if (location != null) {
				configFilePath.append(location);
				configFilePath.append(System.getProperty("file.separator"));
				defaultLocalePath.append(configFilePath.toString());
			}

			// Only the language part is used: a default locale of fr_CA gives "fr" and the file
			// TDSResource_fr.xml.
			String localeStr = Locale.getDefault().getLanguage();
			// English maps to en_US, so with location /opt/tds the path becomes
			// /opt/tds/TDSResource_en_US.xml.
			if (localeStr.equalsIgnoreCase("en")) {
				localeStr = "en_US";
			}

			String fileName = "TDSResource_" + localeStr + ".xml";
			configFilePath.append(fileName);

			localePropties.loadFromXML(new FileInputStream(configFilePath.toString()));

		} catch (IOException e) {

			// A missing locale file raises FileNotFoundException, an IOException, so it also
			// reaches this fallback.
			String fileName = TDSConstants.DEFAULT_RESOURCE_FILE;
			defaultLocalePath.append(fileName);

			try {
				localePropties.loadFromXML(new FileInputStream(defaultLocalePath.toString()));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	public static String getString(String key) {
		return localePropties.getProperty(key);
	}

	public static String getString(String key, String defaultValue) {
		return localePropties.getProperty(key, defaultValue);
	}

}
