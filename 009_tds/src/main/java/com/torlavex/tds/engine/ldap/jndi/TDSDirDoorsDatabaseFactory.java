/*
 * Builds a TDSDoorsDatabase from a clone of the given attributes instead of the caller's instance,
 * then records the entry's DN on it.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirDoorsDatabaseFactory extends TDSObject {
	
	 public static TDSDoorsDatabase generateDoorsDatabaseObject(Attributes attributes, String dn) throws NamingException {
		    _log.info("Entered");
		    
		    TDSDoorsDatabase doorsDatabase = null;
		    
		    attributes = (Attributes) attributes.clone();
		    doorsDatabase = new TDSDoorsDatabase(attributes);
		    doorsDatabase.setDN(dn);
		    return doorsDatabase;
		  }

}
