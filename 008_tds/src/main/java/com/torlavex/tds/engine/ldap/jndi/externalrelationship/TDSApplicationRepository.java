/*
 * Holds the attributes of an application repository entry in a case-insensitive set, either built
 * from a repository id or cloned from attributes read from the directory, and hands them to the
 * directory through getAttributes. The id constructor also derives the DN, while the attributes
 * constructor leaves it null until setDN is called.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.ldap.Rdn;

/**
 * An application repository (objectclass tdsApplicationRepository) whose external objects are
 * kept below it: tdsApplicationRepositoryId=id,ou=ExternalRelationshipObjects,dc=torlavex,dc=com.
 */
public class TDSApplicationRepository extends TDSObject implements TDSDirObject {

	private Attributes _repositoryAttrs = null;
	private String _dn = null;

	public TDSApplicationRepository(String repositoryId) {
		_repositoryAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("tdsApplicationRepository");
		_repositoryAttrs.put(objectclass);
		_repositoryAttrs.put("tdsApplicationRepositoryId", repositoryId);
		// Rdn.escapeValue escapes DN special characters such as a comma or plus in the id, so the
		// id stays one RDN value; the attribute itself keeps the raw id.
		_dn = "tdsApplicationRepositoryId=" + Rdn.escapeValue(repositoryId) + ",ou=ExternalRelationshipObjects,dc=torlavex,dc=com";
	}

	public TDSApplicationRepository(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Application Repository");
		// Cloned so that later addAttribute puts go into this object's own set, not the set passed
		// in.
		_repositoryAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	/**
	 * A null id or value is ignored; otherwise put replaces any attribute with the same id (ids
	 * compare ignoring case), dropping its earlier values.
	 */
	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_repositoryAttrs.put(id, value);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_repositoryAttrs, name);
	}
}
