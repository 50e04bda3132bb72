/*
 * Builds an RDSChangeProjectRule from an entry's cloned Attributes, then sets the given
 * distinguished name on it.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSChangeProjectRuleConfigFactory extends TDSObject
{
  public static final String SCCS_ID = "@(#) %full_filespec:  RDSChangeProjectRuleConfigFactory.java!1:java:2 %";

  //
  // Base constructor calling the parent class
  ///////////////////////////////////////////////////////////////////////////
  
  public RDSChangeProjectRuleConfigFactory()
  {
    super();
  }
  
  /**
   * This has a return type, so it is a static factory method sharing the class name, not a
   * constructor; call it on the class.
   */
  public static RDSChangeProjectRule RDSChangeProjectRuleConfigFactory(Attributes originalAttributes, String dn)
  throws NamingException 
  {
    _log.info("Enter.");
	RDSChangeProjectRule tlor = null;
	
	// A null originalAttributes throws NullPointerException here.
	Attributes attributes = (Attributes)originalAttributes.clone();
	
    tlor = new RDSChangeProjectRule(attributes);
    tlor.setDN(dn);
	return tlor;
  }	  
}
