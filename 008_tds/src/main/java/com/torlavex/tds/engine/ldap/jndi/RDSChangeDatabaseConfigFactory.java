/*
 * Builds an RDSChangeConfigDatabases from a directory entry's Attributes, passing a clone rather
 * than the caller's own Attributes object.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSChangeDatabaseConfigFactory extends TDSObject {
	public static final String SCCS_ID = "@(#) %full_filespec:  RDSChangeDatabaseConfigFactory.java!1:java:3 %";

	  public RDSChangeDatabaseConfigFactory()
	  {
	    super();
	  }
	  
	  public static RDSChangeConfigDatabases generateRDSChangeDatabaseConfigFactory(Attributes as)
	    throws NamingException
	    {
	    	_log.info("Enter.");
	    	
	    	// A null argument throws NullPointerException here, before construction.
	    	Attributes attributes = (Attributes) as.clone();	
	    	
	    	RDSChangeConfigDatabases result = new RDSChangeConfigDatabases(attributes);
	    	
	    	return result;
	    }

}
