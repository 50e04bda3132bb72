package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A DOORS database entry (objectclass tdsDOORSDatabase), named by its tdsDOORSDatabaseId under
 * ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com.
 */
public class TDSDoorsDatabase extends TDSObject implements TDSDirObject {

	private Attributes _dbAttrs = null;
	private String _dn = null;

	/**
	 * A new database with the given name; the caller adds its tdsDOORSDatabaseId.
	 */
	public TDSDoorsDatabase(String databaseName) {
		// Attribute ids in this set are matched without regard to case.
		_dbAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("tdsDOORSDatabase");
		_dbAttrs.put(objectclass);
		// No tdsDOORSDatabaseId is set here, so getDN cannot build a DN until the caller adds one.
		_dbAttrs.put("tdsDOORSDatabaseName", databaseName);
		// the console's Databases node shows a database by its ou
		_dbAttrs.put("ou", databaseName);
	}

	public TDSDoorsDatabase(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Database Creation");
		// The entry keeps a clone, and addAttribute changes only that clone.
		_dbAttrs = (Attributes) attrs.clone();
	}

	public String getDatabaseName() {
		try {
			return getAttrIdVal("tdsDOORSDatabaseName");
		} catch (NamingException ne) {
			_log.info(ne.toString());
			return null;
		}
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	/**
	 * The DN set on the database, else tdsDOORSDatabaseId=id under the databases container.
	 */
	public String getDN() {
		// A DN set explicitly always takes precedence over the derived one.
		if (_dn != null)
			return _dn;
		try {
			// The derived DN is not cached; it is rebuilt from the current id on each call. For
			// example, id 12 gives tdsDOORSDatabaseId=12,ou=Databases,ou=Application
			// Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com.
			return "tdsDOORSDatabaseId=" + getAttrIdVal("tdsDOORSDatabaseId")
					+ ",ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
		} catch (NamingException ne) {
			_log.info(ne.toString());
			return null;
		}
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		// Null input changes nothing; a present attribute is replaced by the single value.
		_dbAttrs.put(id, value);
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_dbAttrs, id, null);
	}

	public String getAttrIdVal(String id, String defaultValue) throws NamingException {
		return attrIdVal(_dbAttrs, id, defaultValue);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_dbAttrs, name);
	}
}
