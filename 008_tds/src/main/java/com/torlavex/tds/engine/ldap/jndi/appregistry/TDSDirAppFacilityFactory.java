package com.torlavex.tds.engine.ldap.jndi.appregistry;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * Use this factory to generate a TDSApplicationFacility objects
 *
 * */
public class TDSDirAppFacilityFactory extends TDSObject {
	
    
	/**
	 * Method that the should be used to
	 * generate TDSApplicationFacility objects.
	 */
	public static TDSApplicationFacility generateTDSAppFacility(Attributes attrs,String DN) throws NamingException {	
		// The constructor sees only the attributes, so the DN is set afterwards; a NamingException
		// from the constructor skips setDN.
		TDSApplicationFacility m_AppFacility = new TDSApplicationFacility(attrs);
		m_AppFacility.setDN(DN);
		return m_AppFacility;
	}	
}
