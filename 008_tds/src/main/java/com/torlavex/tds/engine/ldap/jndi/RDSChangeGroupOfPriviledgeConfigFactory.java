/*
 * Builds an RDSChangeGroupsOfPriviledge from an entry's Attributes and its distinguished name. It
 * clones the attributes, constructs the object, then sets the DN.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSChangeGroupOfPriviledgeConfigFactory extends TDSObject
{
  public static final String SCCS_ID = "@(#) %full_filespec:  RDSChangeGroupOfPriviledgeConfigFactory.java!1:java:2 %";

  //
  // Base constructor calling the parent class
  ///////////////////////////////////////////////////////////////////////////
  
  public RDSChangeGroupOfPriviledgeConfigFactory()
  {
    super();
  }
  
  public static RDSChangeGroupsOfPriviledge generateRDSChangeGroupsOfPriviledgeConfigFactory(Attributes originalAttributes, String dn)
  throws NamingException 
  {
    _log.info("Enter.");
	RDSChangeGroupsOfPriviledge tlor = null;
	
	// A null originalAttributes throws NullPointerException here.
	Attributes attributes = (Attributes)originalAttributes.clone();
	
    tlor = new RDSChangeGroupsOfPriviledge(attributes);
    // The dn is supplied separately and assigned only after construction, so the constructor sees
    // just the cloned attributes.
    tlor.setDN(dn);
    
	return tlor;
  }
  
}
