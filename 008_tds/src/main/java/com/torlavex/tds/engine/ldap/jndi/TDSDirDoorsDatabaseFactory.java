package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * TDSDirDoorsDatabaseFactory - a factory will create and populate TDSDoorsDatabase object
 * attributes based on the directory contents
 */
public class TDSDirDoorsDatabaseFactory extends TDSObject {

	/**
	 * Purpose        : return populated doors database object 
	 * Preconditions  : attrs - attributes of the doors database, dn - doors database dn
	 */
	public static TDSDoorsDatabase generateDoorsDatabaseObject(Attributes attrs, String dn)
	  throws NamingException {

		// clone the attribute set, so that future changes to LdapAccess does not effect this database
		attrs = (Attributes)(attrs.clone());

		// populated generated attributes
		TDSDoorsDatabase db = new TDSDoorsDatabase(attrs);
		// The dn is stored as passed and is not lowercased.
		db.setDN(dn);

		//return doors database
		return db;
	}
}
