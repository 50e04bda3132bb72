package com.torlavex.tds.engine.ldap.jndi.userpreference;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/*******************************************************************************************************************
 * represents TDSDirUserPreferenceOUFactory.
 *
 *
 */
public class TDSDirUserPreferenceOUFactory extends TDSObject {
	/**
	 * constructor
	 */
	public TDSDirUserPreferenceOUFactory() {
	}

	/**
	 * generates the TDSUserPreferenceOU
	 * 
	 * @param attrs
	 *            attributes of the entry
	 * @param dn
	 *            DN of the entry (User Preference Organizational Unit)
	 * 
	 * @return TDSUserPreferenceOU object for the corresponding entry
	 * @throws NamingException
	 */
	public static TDSUserPreferenceOU generateTDSUserPrefOU(Attributes attrs, String dn) throws NamingException {
		// Builds the organizational unit from the entry's attributes; the DN arrives as a separate
		// argument.
		TDSUserPreferenceOU tdsUserPreferenceOU = new TDSUserPreferenceOU(attrs);

		// The DN is set before returning, so callers get an object that already names its entry.
		tdsUserPreferenceOU.setDN(dn);
		return tdsUserPreferenceOU;
	}
}
