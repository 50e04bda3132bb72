/*
 * Holds the attributes of an external object entry, either built with a freshly generated UUID as
 * its id or cloned from a read entry. It never derives its own DN: the caller places the entry
 * below its repository by calling setDN, and until then getDN returns null. Reads go through
 * getAttributeIdVal, which getUUID and getObjectURN both use.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.UUID;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * An object of another repository that takes part in external relationships (objectclass
 * tdsExternalObject): its generated id (tdsFullyQualifiedObjectId), URN, description and context.
 * It is kept below its application repository.
 */
public class TDSExternalObject extends TDSObject implements TDSDirObject {

	private Attributes _objectAttrs = null;
	private String _dn = null;

	public TDSExternalObject(String objectURN, String description, String context) {
		_objectAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("tdsExternalObject");
		_objectAttrs.put(objectclass);
		// Each construction makes a new random id, so two objects built for the same URN become
		// two distinct entries; to reuse an existing one, wrap its read attributes instead.
		_objectAttrs.put("tdsFullyQualifiedObjectId", UUID.randomUUID().toString());
		_objectAttrs.put("tdsExternalObjectURN", objectURN);
		// A null description or context leaves that attribute out of the entry instead of storing
		// an empty one.
		if (description != null)
			_objectAttrs.put("tdsExternalObjectDescription", description);
		if (context != null)
			_objectAttrs.put("tdsExternalObjectContext", context);
	}

	public TDSExternalObject(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for External Object");
		_objectAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public String getUUID() throws NamingException {
		return getAttributeIdVal("tdsFullyQualifiedObjectId");
	}

	public String getObjectURN() throws NamingException {
		return getAttributeIdVal("tdsExternalObjectURN");
	}

	/**
	 * A null id or value is ignored; otherwise put replaces any existing attribute with that id,
	 * case ignored.
	 */
	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_objectAttrs.put(id, value);
	}

	public String getAttributeIdVal(String id) throws NamingException {
		return attrIdVal(_objectAttrs, id, null);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_objectAttrs, name);
	}
}
