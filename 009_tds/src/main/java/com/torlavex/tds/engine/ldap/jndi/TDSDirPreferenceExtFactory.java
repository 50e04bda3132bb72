/*
 * Wraps a copy of the attributes in a TDSPreferenceExtension and stamps it with the given DN.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirPreferenceExtFactory  extends TDSObject
{
    public static TDSPreferenceExtension generatePreferenceExt(Attributes attributes, String dn) throws NamingException 
	{
	    // Copies the set so the new object does not share the caller's Attributes.
	    attributes = (Attributes) attributes.clone();
	    
	    TDSPreferenceExtension _prefExt = new TDSPreferenceExtension(attributes);
	    _prefExt.setDN(dn);
		
	    return _prefExt;
	}
}
