package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A project of the Change tool (objectclass rdsChangeProject), kept under
 * ou=Application Data,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com.
 */
public class RDSChangeProject extends TDSObject implements TDSDirObject {

	private Attributes _attrs = null;
	private String _dn = null;

	public RDSChangeProject(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for RDSChangeProject");
		_attrs = (Attributes) attrs.clone();
	}

	public String getName() {
		try {
			// A failed lookup is logged and gives null, so callers must handle a null name.
			return attrIdVal(_attrs, "cn", null);
		} catch (NamingException ne) {
			_log.info(ne.toString());
			return null;
		}
	}

	public void setDN(String dn) {
		// This is the only source of the DN; getDN is null until it has been set.
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		// A null id or value is ignored. put replaces the whole attribute, dropping any other
		// values it had.
		if (id == null || value == null)
			return;
		_attrs.put(id, value);
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_attrs, id, null);
	}

	/**
	 * For the empty name the whole attribute set; for an attribute id the set holding just that
	 * attribute (empty when absent), as modifyAttributes takes it.
	 */
	@Override
	public Attributes getAttributes(String name) throws NamingException {
		// The name must not be null; equals is called on it directly.
		if (name.equals(""))
			return (Attributes) _attrs.clone();
		// This set matches attribute ids without regard to case.
		Attributes attrs = new BasicAttributes(true);
		if (_attrs.get(name) != null)
			attrs.put(_attrs.get(name));
		return attrs;
	}
}
