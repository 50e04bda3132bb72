package com.torlavex.tds.engine.ldap.jndi.appregistry;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * Use this factory to generate a TDSApplicationServer objects
 *
 * */
public class TDSDirAppServerFactory extends TDSObject {

	 
    
	/**
	 * Method that the should be used to
	 * generate TDSApplicationServer objects.
	 */
	public static TDSApplicationServer generateTDSAppServer(Attributes attrs,String DN) throws NamingException {
	
		// The constructor sees only the attributes, so the DN is set afterwards; a NamingException
		// from the constructor skips setDN.
		TDSApplicationServer m_AppServer= new TDSApplicationServer(attrs);
		m_AppServer.setDN(DN);
		
		return m_AppServer;
		
	}	
	
}
