package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.UUID;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

/**
 * A relationship type (objectclass rdsRelationshipTypeObject, its name in cn) joining end type A
 * (rdsEndIdA) to end type B (rdsEndIdB), with copies of their rule values in rdsEndARuleValues and
 * rdsEndBRuleValues; kept as rdsRelationshipTypeId=id,ou=RDSRelationshipTypes,dc=torlavex,dc=com.
 */
public class RDSRelationshipTypeObject extends TDSObject implements TDSDirObject {

	private Attributes _typeAttrs = null;
	private String _dn = null;

	/**
	 * A new relationship type; a null or blank type id gets a generated one.
	 */
	public RDSRelationshipTypeObject(String typeId, String typeName, String endIdA, String endIdB) {
		// The blank test trims first, so an id of only spaces also gets a generated UUID.
		if (typeId == null || typeId.trim().equals(""))
			typeId = UUID.randomUUID().toString();
		_typeAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("rdsRelationshipTypeObject");
		_typeAttrs.put(objectclass);
		// The id is trimmed the same way here and in the DN, so both name the same id.
		_typeAttrs.put("rdsRelationshipTypeId", typeId.trim());
		if (typeName != null)
			_typeAttrs.put("cn", typeName);
		_typeAttrs.put("rdsEndIdA", endIdA.trim());
		_typeAttrs.put("rdsEndIdB", endIdB.trim());
		// Escaped so that commas, plus signs and other DN-special characters in the id cannot
		// split the name. Example: id a,b gives
		// rdsRelationshipTypeId=a\,b,ou=RDSRelationshipTypes,dc=torlavex,dc=com.
		_dn = "rdsRelationshipTypeId=" + Rdn.escapeValue(typeId.trim()) + ",ou=RDSRelationshipTypes,dc=torlavex,dc=com";
	}

	/**
	 * Built from directory attributes, the object has a null DN until setDN is called.
	 */
	public RDSRelationshipTypeObject(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Relationship Type");
		_typeAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public String getRelationshipTypeId() throws NamingException {
		return getAttributeIdVal("rdsRelationshipTypeId");
	}

	/**
	 * Adds the rule values of end A and end B to the bound entry and here; empty lists add nothing.
	 */
	public void addEndRuleValues(LdapContext ctx, Vector endARuleValues, Vector endBRuleValues) throws NamingException {
		// Collects only what is sent to the server. Clones of the same attributes go into the
		// local set, so the two sets share no Attribute objects.
		Attributes values = new BasicAttributes(true);
		Vector[] lists = { endARuleValues, endBRuleValues };
		String[] ids = { "rdsEndARuleValues", "rdsEndBRuleValues" };
		for (int i = 0; i < ids.length; i++) {
			if (lists[i] == null || lists[i].isEmpty())
				continue;
			Attribute a = new BasicAttribute(ids[i]);
			for (Object value : lists[i])
				a.add(value);
			values.put(a);
			// Locally, put replaces any earlier values of this attribute with the new list.
			_typeAttrs.put((Attribute) a.clone());
		}
		// Nothing is sent when both lists are null or empty. The local set is updated before this
		// call, so if it throws, the local set is already changed.
		if (values.size() > 0)
			ctx.modifyAttributes(getDN(), DirContext.ADD_ATTRIBUTE, values);
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_typeAttrs.put(id, value);
	}

	public String getAttributeIdVal(String id) throws NamingException {
		return attrIdVal(_typeAttrs, id, null);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_typeAttrs, name);
	}
}
