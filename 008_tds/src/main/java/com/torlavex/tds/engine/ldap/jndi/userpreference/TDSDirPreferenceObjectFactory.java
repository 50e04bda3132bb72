package com.torlavex.tds.engine.ldap.jndi.userpreference;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public  class TDSDirPreferenceObjectFactory extends TDSObject {
	public TDSDirPreferenceObjectFactory() {
	}

	/**
	 * Method to create a TDSPreference object
	 * 
	 * @param attrs
	 *            attributes of the entry
	 * @param esoctl
	 *            DN of the entry
	 * @return TDSPreferenceObject for the corresponding entry
	 * @throws NamingException
	 */
	public static TDSPreferenceObject generateTDSPreferenceObject(Attributes attrs,String esoctl) throws NamingException {
		TDSPreferenceObject prefObject = new TDSPreferenceObject(attrs);
		// The DN is supplied apart from the attributes, so it is set on the new object before it
		// is returned to the caller.
		prefObject.setDN(esoctl); 
		return prefObject; 
	}
}
