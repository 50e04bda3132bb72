package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * TDSDirConfigurationSettingsFactory - a factory will create and populate TDSConfigurationSettings object
 * attributes based on the directory contents
 */
public class TDSDirConfigurationSettingsFactory extends TDSObject {

	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirConfigurationSettingsFactory.java!2:java:1 %";

	/**
	 * Purpose        : return populated settings 
	 * Preconditions  : attrs - attributes of the settings try to convert them to settings object 
	 */
	public static TDSConfigurationSettings generateTDSConfigurationSettings(Attributes attrs)
	  throws NamingException {

		// populated generated attributes
		TDSConfigurationSettings settings = new TDSConfigurationSettings(attrs);

		//return config settings
		return settings;
	}
}
