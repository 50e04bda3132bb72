/*
 * Holds the attributes of a preference unit tied to one owner object, built from that owner or
 * cloned from a read entry. The owner constructor generates an id, records the owner's DN and
 * derives this unit's DN under the preference search base from that id; the read constructor
 * leaves the DN to setDN.
 */
package com.torlavex.tds.engine.ldap.jndi.userpreference;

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
 * The unit holding the preference objects of one directory object (objectclass
 * tdsUserPreferenceOU, the object's DN in tdsObjectDN), kept as
 * tdsFullyQualifiedObjectId=id,ou=User Preference,dc=torlavex,dc=com.
 */
public class TDSUserPreferenceOU extends TDSObject implements TDSDirObject {

	private Attributes _ouAttrs = null;
	private String _dn = null;

	public TDSUserPreferenceOU(TDSDirObject owner) {
		_ouAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add(TDSUserPreferenceConstants.TDS_USER_PREFERENCE_OU_OBJECTCLASS);
		_ouAttrs.put(objectclass);
		String id = UUID.randomUUID().toString();
		_ouAttrs.put("tdsFullyQualifiedObjectId", id);
		// The owner's DN is copied in at construction, so the owner must already have its DN set
		// by then.
		_ouAttrs.put(TDSUserPreferenceConstants.TDS_OBJECT_DN, owner.getDN());
		// The id goes into the RDN unescaped; a UUID string has only hex digits and hyphens, so it
		// needs no escaping.
		_dn = "tdsFullyQualifiedObjectId=" + id + "," + TDSUserPreferenceConstants.LDAP_USERPREFERENCE_SEARCHBASE;
	}

	public TDSUserPreferenceOU(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for User Preference OU");
		_ouAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	/**
	 * Reads the stored attribute rather than the constructor's local id, so it also works for
	 * units wrapped from read attributes.
	 */
	public String getUID() throws NamingException {
		return attrIdVal(_ouAttrs, "tdsFullyQualifiedObjectId", null);
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_ouAttrs.put(id, value);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_ouAttrs, name);
	}
}
