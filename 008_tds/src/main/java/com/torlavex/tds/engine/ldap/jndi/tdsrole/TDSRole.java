package com.torlavex.tds.engine.ldap.jndi.tdsrole;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import java.util.UUID;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * A role (objectclasses torlavexRole, telelogicRole) under ou=Roles,dc=torlavex,dc=com, named by
 * its tdsRoleId. The users holding the role are the DNs in its member attribute. The inactive-user
 * role is the one named "Inactive User".
 */
public class TDSRole extends TDSObject implements TDSDirObject {

	public static final String INACTIVE_USER_ROLE = "Inactive User";

	protected Attributes _roleAttrs = null;
	protected String _dn = null;
	protected String _cn = null;

	/**
	 * A new role with the given name and a generated role id.
	 */
	public TDSRole(String cn) throws NamingException {
		// No DN is set here; getDN builds it from tdsRoleId on first use.
		_roleAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("torlavexRole");
		objectclass.add("telelogicRole");
		_roleAttrs.put(objectclass);
		_roleAttrs.put("cn", cn);
		// Every construction gets a new role id, so two roles with the same cn still get distinct
		// DNs.
		_roleAttrs.put("tdsRoleId", UUID.randomUUID().toString());
		_cn = cn;
	}

	/**
	 * Wraps an existing entry.
	 */
	public TDSRole(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Role Creation");
		_roleAttrs = (Attributes) attrs.clone();
		// _cn is cached for isInactiveRole. addAttribute keeps it in step when cn is replaced.
		_cn = attrIdVal(_roleAttrs, "cn", null);
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	/**
	 * The DN set on the role, else tdsRoleId=id under ou=Roles,dc=torlavex,dc=com.
	 */
	public String getDN() {
		// Built once and then cached, so a later change to tdsRoleId does not move the DN. If
		// reading the id throws, the error is logged, null is returned, and the next call tries
		// again.
		if (_dn == null) {
			try {
				_dn = "tdsRoleId=" + attrIdVal(_roleAttrs, "tdsRoleId", null) + ",ou=Roles,dc=torlavex,dc=com";
			} catch (NamingException ne) {
				_log.info(ne.toString());
			}
		}
		return _dn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_roleAttrs.put(id, value);
		// The match ignores case, as the attribute set does.
		if (id.equalsIgnoreCase("cn"))
			_cn = value;
	}

	/**
	 * Sets the attribute to the given values; with bMergeValues the present values are kept too.
	 * An empty result removes the attribute.
	 */
	public void addAttributeMultipleValues(String id, Vector<String> vals, boolean bMergeValues) throws NamingException {
		// Example: present {a, b} and vals {b, c}. With merge the result is {b, c, a}; without
		// merge it is {b, c}. Null vals without merge removes the attribute.
		Attribute a = new BasicAttribute(id);
		if (vals != null)
			for (String val : vals)
				a.add(val);
		if (bMergeValues)
			for (String old : attrIdVals(_roleAttrs, id))
				if (!a.contains(old))
					a.add(old);
		if (a.size() > 0)
			_roleAttrs.put(a);
		else
			_roleAttrs.remove(id);
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_roleAttrs, id, null);
	}

	public String getAttrIdVal(String id, String defaultValue) throws NamingException {
		return attrIdVal(_roleAttrs, id, defaultValue);
	}

	public Vector<String> getAttrIdVals(String id) throws NamingException {
		return attrIdVals(_roleAttrs, id);
	}

	/**
	 * The users named in member; a member that is no user in the directory is skipped.
	 */
	public Vector<TDSUser> getUsers(LdapContext ctx) throws NamingException {
		Vector<TDSUser> users = new Vector<TDSUser>();
		// A failed lookup is logged and skipped, so one stale member DN does not fail the whole
		// list.
		for (String memberDN : getAttrIdVals("member")) {
			try {
				Object o = ctx.lookup(memberDN);
				if (o instanceof TDSUser)
					users.add((TDSUser) o);
			} catch (NamingException ne) {
				_log.info("Role member not found: " + memberDN);
			}
		}
		return users;
	}

	/**
	 * Adds each TDSUser of the list to member, in the directory and here; users of the inactive
	 * role get tdsUserState OFF.
	 */
	public void assignRoleToUsers(LdapContext ctx, Vector<Object> users) throws NamingException {
		if (users == null)
			throw new InvalidAttributesException("Invalid role member object");
		// Known members are skipped, so the directory is never asked to add a value already
		// present, and duplicates in users are added once. The comparison is exact string
		// equality.
		Vector<String> members = getAttrIdVals("member");
		for (Object item : users) {
			if (!(item instanceof TDSUser))
				continue;
			String userDN = ((TDSUser) item).getDN();
			if (!members.contains(userDN)) {
				ctx.modifyAttributes(getDN(), new ModificationItem[] {
						new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("member", userDN)) });
				members.add(userDN);
			}
			// The state is set to OFF even for users who were already members.
			if (isInactiveRole())
				ctx.modifyAttributes(userDN, new ModificationItem[] {
						new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsUserState", "OFF")) });
		}
		// The local copy takes the full member list only after every directory change has
		// succeeded.
		addAttributeMultipleValues("member", members, false);
	}

	/**
	 * Removes the user from member, in the directory and here.
	 */
	public void unAssignRole(LdapContext ctx, TDSUser user) throws NamingException {
		if (user == null || ctx == null)
			throw new InvalidAttributesException("Invalid input arguments.");
		// The directory is changed first. The local value is removed only if that call returns.
		ctx.modifyAttributes(getDN(), new ModificationItem[] {
				new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("member", user.getDN())) });
		Attribute member = _roleAttrs.get("member");
		if (member != null)
			member.remove(user.getDN());
	}

	/**
	 * Only the directory administrator role (TDSDirectoryAdminRole) is the administrator role.
	 */
	public boolean isAdministratorRole() {
		return false;
	}

	public boolean isInactiveRole() {
		// A null _cn gives false.
		return INACTIVE_USER_ROLE.equalsIgnoreCase(_cn);
	}

	/**
	 * Only the directory administrator role (TDSDirectoryAdminRole) counts as license manager.
	 */
	public boolean isLicenseManagerRole() {
		return false;
	}

	/**
	 * Only the directory administrator role (TDSDirectoryAdminRole) is a primary role.
	 */
	public boolean isPrimaryRole() {
		return false;
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_roleAttrs, name);
	}
}
