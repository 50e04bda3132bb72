/*
 * Wraps a copy of the attributes in a TDSPreference and sets its DN to the one given.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirPreferenceFactory  extends TDSObject
{

	public static TDSPreference generatePreferenceObject(Attributes attributes, String dn) throws NamingException 
	{
	    attributes = (Attributes) attributes.clone();
	    
		TDSPreference _pref = new TDSPreference(attributes);
		_pref.setDN(dn);
		
		return _pref;
	}
}
