/*
 * Builds an RDSChangeConfig from a directory entry's Attributes. The config receives a clone, not
 * the caller's Attributes object itself.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSChangeConfigFactory extends TDSObject {
	public static final String SCCS_ID = "@(#) %full_filespec:  RDSChangeConfigFactory.java!1:java:2 %";

	  //
	  // Base constructor calling the parent class
	  ///////////////////////////////////////////////////////////////////////////
	  
	  public RDSChangeConfigFactory()
	  {
	    super();
	  }
	  
	  public static  RDSChangeConfig generateRDSChangeConfigFactory(Attributes as)
	    throws NamingException
	    {
	    	_log.info("Enter.");
	    	
	    	// A null argument fails here with NullPointerException, before any config is built.
	    	Attributes attributes = (Attributes) as.clone();	
	    	
	    	RDSChangeConfig result = new RDSChangeConfig(attributes);
	    	
	    	return result;
	    }

}
