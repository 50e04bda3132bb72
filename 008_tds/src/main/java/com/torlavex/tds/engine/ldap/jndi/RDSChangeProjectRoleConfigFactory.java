/*
 * Builds an RDSChangeProjectRole from an entry's cloned Attributes, then sets the given
 * distinguished name on it.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSChangeProjectRoleConfigFactory extends TDSObject
{
  public static final String SCCS_ID = "@(#) %full_filespec:  RDSChangeProjectRoleConfigFactory.java!1:java:2 %";

  //
  // Base constructor calling the parent class
  ///////////////////////////////////////////////////////////////////////////
  
  public RDSChangeProjectRoleConfigFactory()
  {
    super();
  }
  
  /**
   * This has a return type, so it is a static factory method named like the class, not a
   * constructor; call it on the class.
   */
  public static RDSChangeProjectRole RDSChangeProjectRoleConfigFactory(Attributes originalAttributes, String dn)
  throws NamingException 
  {
    _log.info("Enter.");
	RDSChangeProjectRole tlor = null;
	
	// A null originalAttributes throws NullPointerException here.
	Attributes attributes = (Attributes)originalAttributes.clone();
	
    tlor = new RDSChangeProjectRole(attributes);
    tlor.setDN(dn);
	return tlor;
  }  
}
