/*
 * Builds the attributes and DN of an administrator-group member entry from a user, to be handed to
 * the directory through getAttributes. There is no constructor from read attributes and no setDN,
 * so the DN is always the one derived here.
 */
package com.torlavex.tds.engine.ldap.jndi.tdsrole;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * A member of the directory server's administrator group: the entry
 * cn=user name,cn=AdminGroup,cn=Configuration (objectclass ibm-slapdAdminGroupMember) naming the
 * user in ibm-slapdAdminDN.
 */
public class TDSDirectoryAdminRoleMember extends TDSObject implements TDSDirObject {

	private Attributes _memberAttrs = null;
	private String _dn = null;

	public TDSDirectoryAdminRoleMember(TDSUser user) {
		_memberAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("ibm-slapdAdminGroupMember");
		_memberAttrs.put(objectclass);
		_memberAttrs.put("cn", user.getName());
		_memberAttrs.put("ibm-slapdAdminDN", user.getDN());
		// The user name is joined into the DN as given, with no Rdn.escapeValue, and matches the
		// cn attribute put above; the user must already have its name and DN when this runs.
		_dn = "cn=" + user.getName() + ",cn=AdminGroup,cn=Configuration";
	}

	public String getDN() {
		return _dn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_memberAttrs.put(id, value);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_memberAttrs, name);
	}
}
