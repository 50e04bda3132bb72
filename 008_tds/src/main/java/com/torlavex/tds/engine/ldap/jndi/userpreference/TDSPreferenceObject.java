/*
 * Holds one preference entry's attributes, built with a generated id and an optional key, name and
 * byte array value, or cloned from a read entry. The DN is not derived here and must be set with
 * setDN. String reads go through getAttributeIdVal, while getAttributeIdVals returns every value
 * uncast, which is how the binary preference values come back.
 */
package com.torlavex.tds.engine.ldap.jndi.userpreference;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.UUID;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * One preference (objectclass tdsPreferenceObject): key, name and the binary values
 * (tdsPreferenceValues), kept below its owner's TDSUserPreferenceOU.
 */
public class TDSPreferenceObject extends TDSObject implements TDSDirObject {

	private Attributes _prefAttrs = null;
	private String _dn = null;

	public TDSPreferenceObject(String key, String name, byte[] value) {
		_prefAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add(TDSUserPreferenceConstants.TDS_PREFERENCE_OBJECT_OBJECTCLASS);
		_prefAttrs.put(objectclass);
		// A new random id on each construction, so building the same key twice gives two separate
		// entries.
		_prefAttrs.put("tdsFullyQualifiedObjectId", UUID.randomUUID().toString());
		if (key != null)
			_prefAttrs.put(TDSUserPreferenceConstants.TDS_PREFERENCE_KEY, key);
		if (name != null)
			_prefAttrs.put(TDSUserPreferenceConstants.TDS_PREFERENCE_NAME, name);
		// The byte array is stored as the attribute value itself; when it is null the attribute is
		// left out, and getAttributeIdVals on it returns an empty vector.
		if (value != null)
			_prefAttrs.put(TDSUserPreferenceConstants.TDS_PREFERENCE_VALUE, value);
	}

	public TDSPreferenceObject(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Preference Object");
		_prefAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	public String getUID() throws NamingException {
		return getAttributeIdVal("tdsFullyQualifiedObjectId");
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_prefAttrs.put(id, value);
	}

	public String getAttributeIdVal(String id) throws NamingException {
		return attrIdVal(_prefAttrs, id, null);
	}

	/**
	 * Every value of the attribute as stored: the preference values are byte arrays.
	 */
	public Vector<Object> getAttributeIdVals(String id) throws NamingException {
		Vector<Object> vals = new Vector<Object>();
		// A missing attribute yields an empty vector, never null.
		Attribute attr = _prefAttrs.get(id);
		if (attr != null) {
			NamingEnumeration<?> e = attr.getAll();
			// hasMore and next may throw NamingException, which propagates to the caller; values
			// keep the order getAll gives.
			while (e.hasMore())
				vals.add(e.next());
		}
		return vals;
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_prefAttrs, name);
	}
}
