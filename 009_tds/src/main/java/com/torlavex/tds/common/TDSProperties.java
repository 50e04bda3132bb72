/*
 * Loads the TDS configuration XML once, when the class is first used, into a shared Properties
 * table that the getProperty methods read. The file is TDS_CONFIG_FILE in the directory named by a
 * system property, or in the working directory when that property is unset.
 */
package com.torlavex.tds.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads the TDS configuration from the Java XML properties
 * file and gives access to its values.
 * 
 */
public class TDSProperties {

	public final static String SCCS_ID = "@(#) %full_filespec:  TDSProperties.java!16:java:1 %";
	private static Properties tdsProperties = new Properties();

	static {

		StringBuffer configFilePath = null;

		try {

			configFilePath = new StringBuffer("");


			String location = null;
			location = System.getProperty(TDSConstants.TDS_CONFIGURATION_FILE_LOCATION);

			// Unset property leaves a bare file name, opened relative to the working directory.
			if(location != null){
				configFilePath.append(location);
				configFilePath.append(System.getProperty("file.separator"));
			}

			configFilePath.append(TDSConstants.TDS_CONFIG_FILE);

			tdsProperties.loadFromXML(new FileInputStream(configFilePath
					.toString()));

		} catch (IOException e) {
			// Loading fails only with a printed path and stack trace; the table stays empty, so
			// lookups then return null or the supplied default.
			System.out.println(configFilePath.toString());
			e.printStackTrace();
		}

	}

	public static String getProperty(String key) {
		return tdsProperties.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return tdsProperties.getProperty(key, defaultValue);
	}

	/**
	 * A manual check that prints one configured value, the library log file key, after the static
	 * load.
	 */
	public static void main(String[] args) {

		try {
			System.out.println("Entered Main...");
			String val = TDSProperties.getProperty("TLS_LDAPLIB_LOG_FILE");
			System.out.println("Value read is: "+val );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
