/*
 * A static factory that turns a search result's attributes into a TDSConfigurationSettings object
 * and logs entry and exit. The attributes go to the constructor as given, without a clone.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirConfigurationSettingsFactory extends TDSObject {
	public static final String SCCS_ID = "@(#) "
			+ "%full_filespec:  TDSDirConfigurationSettingsFactory.java!2:java:1 %";

	public static TDSConfigurationSettings generateTDSConfigurationSettings(Attributes userAttrs)
			throws NamingException {

		_log.info("Enter.");
		TDSConfigurationSettings configurationSettings = new TDSConfigurationSettings(userAttrs);

		_log.info("Exit.");
		return configurationSettings;
	}
}
