/*
 * Builds an RDSChangeProject from an entry's Attributes and distinguished name. It clones the
 * attributes first, then sets the DN on the new object.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSChangeProjectConfigFactory extends TDSObject
{
  public static final String SCCS_ID = "@(#) %full_filespec:  RDSChangeProjectConfigFactory.java!1:java:2 %";

  //
  // Base constructor calling the parent class
  ///////////////////////////////////////////////////////////////////////////
  
  public RDSChangeProjectConfigFactory()
  {
    super();
  }
  
  public static RDSChangeProject generateRDSChangeProjectConfigFactory(Attributes originalAttributes, String dn)
  throws NamingException 
  {
    _log.info("Enter.");
	RDSChangeProject tlor = null;
	
	// Cloning keeps the caller's Attributes object out of the project; a null argument throws
	// NullPointerException.
	Attributes attributes = (Attributes)originalAttributes.clone();
	
    tlor = new RDSChangeProject(attributes);
    // The DN is applied after construction, not passed to the constructor.
    tlor.setDN(dn);
    
	return tlor;
  }  
}
