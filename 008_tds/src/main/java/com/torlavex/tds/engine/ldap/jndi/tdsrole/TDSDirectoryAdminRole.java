package com.torlavex.tds.engine.ldap.jndi.tdsrole;

import com.ibm.ldap.bp.ext.RereadConfigurationRequest;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class TDSDirectoryAdminRole extends TDSRole {

	Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();

	public TDSDirectoryAdminRole(String cn) throws NamingException {
		super(cn);
		_log.info("DirAdmin role constructor called");
		/*
		 * There are no role attributes stored in the directory for this
		 * role, so the role object is created with only its DN.
		 */
		_roleAttrs = null;

		if (!TDSUtil.isApacheDirectoryServer()) {
			_dn = new StringBuffer("cn=AdminGroup,cn=Configuration").toString();
		} else {
			_dn = new StringBuffer("cn=Administrators,ou=groups,ou=system")
					.toString();
		}

	}
	
	public TDSDirectoryAdminRole(Attributes attrs) throws NamingException {
		super(attrs);
		// Only on the Apache server are the group's attributes kept, since getUsers and
		// assignRoleToUsers read uniquemember from them there.
		if (!TDSUtil.isApacheDirectoryServer()) {
			_roleAttrs = null;
		} else {
			_roleAttrs = attrs;
		}
		// The cn is fixed, whatever cn the given attributes carry.
		_cn = "Directory Administrator";
	}

	/**
	 * Get the DN of the Directory Administrator role object
	 */
	@Override
	public String getDN() {
		// Set lazily because the Attributes constructor does not set _dn; the DN depends on which
		// directory server is in use.
		if (_dn == null) {
			if (!TDSUtil.isApacheDirectoryServer()) {
				_dn = new StringBuffer("cn=AdminGroup,cn=Configuration").toString();
			} else {
				_dn = new StringBuffer("cn=Administrators,ou=groups,ou=system")
						.toString();
			}
		}
		return _dn;
	}

	/**
	 * Get the users assigned to the DirectoryAdmin role
	 * 
	 * @param ctx
	 * @return
	 * @throws NamingException
	 */
	@Override
	public Vector<TDSUser> getUsers(LdapContext ctx) throws NamingException {

		Vector<TDSUser> libUsers = new Vector<TDSUser>();

		NamingEnumeration<SearchResult> ldapEnum = null;
		/*
		 * If it is an ID Dir Server, perform a search against the DirectoryAdmin
		 * role object
		 */
		String dn = this.getDN();

		try {
			SearchControls sc = new SearchControls();
			sc.setReturningObjFlag(true);
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			if (!TDSUtil.isApacheDirectoryServer()) {
				// The admin group's members are the ibm-slapdAdminGroupMember entries below it,
				// each naming a user through ibm-slapdAdminDN.
				ldapEnum = ctx
						.search(dn, "objectclass=ibm-slapdAdminGroupMember", sc);

				while (ldapEnum.hasMore()) {
					SearchResult sr = ldapEnum.next();
					if (sr != null) {
						Attributes attrs = sr.getAttributes();
						// Throws NullPointerException if a member entry lacks ibm-slapdAdminDN; it
						// is not a NamingException, so it escapes the outer catch.
						String userDN = attrs
								.get("ibm-slapdAdminDN")
								.get().toString();
						if (userDN != null && !userDN.equals("")) {
							TDSUser user = null;
							try {
								user = (TDSUser) ctx.lookup(userDN);
								libUsers.add(user);
							} catch (NamingException nx) {
								// A member naming a missing user is skipped so the remaining
								// admins are still returned.
								_log
										.info("Invalid Admin DN, user with the DN does not exist");
							}
						}
					}
				}
			} else {
				// With no stored attributes, as after the String constructor, no users are
				// returned for this server type.
				if (_roleAttrs != null) {
					Vector<String> vec = getAttrIdVals("uniquemember");
					String elem = null;
					TDSUser user = null;
					if (vec != null) {
						Iterator<String> itr = vec.iterator();
						while (itr.hasNext()) {
							elem = itr.next();
							try {
								user = (TDSUser) ctx.lookup(elem);
							} catch (NamingException nx) {
								continue;
							}
							libUsers.add(user);
						}
					}

				}
			}
		} catch (NamingException nx) {
			_log.info("NAMING EXCEPTION :" + nx.getMessage());
		}
		return libUsers;
	}

	/**
	 * Get the values for the specified attribute ID from the role
	 * attributes
	 * 
	 * @throws NamingException
	 */
	@Override
	public java.util.Vector<String> getAttrIdVals(String attrId)
			throws NamingException {
		Vector<String> vec = null;
		// Returns null, not an empty Vector, when no attributes are held; callers must check for
		// null.
		if (_roleAttrs == null) {
			return null;
		} else {
			vec = new Vector<String>();
			NamingEnumeration<?> attrs = _roleAttrs.getAll();
			NamingEnumeration<?> vals = null;
			Attribute attr = null;
			while (attrs.hasMore()) {
				attr = (Attribute) attrs.next();
				_log.info("Arr ID is: " + attr.getID());
				// Attribute IDs are compared ignoring case, so "uniqueMember" and "uniquemember"
				// both match; values from all matching attributes are collected as strings.
				if (attr.getID().equalsIgnoreCase(attrId)) {
					_log.info("Match Found!");
					vals = attr.getAll();
					while (vals.hasMore()) {
						Object val = vals.next();
						_log.info("Class Type is: "
								+ val.getClass().getName());
						_log.info("Val is: " + val.toString());
						vec.add(val.toString());
					}
				} else {
					continue;
				}
			}
		}
		return vec;
	}
	

	/**
	 * Validate the given admin role members
	 * 
	 * @param admns
	 *            : admin role member objects
	 * @throws NamingException
	 */
	private void addAdminRoleMember(Vector<TDSDirectoryAdminRoleMember> admns)
			throws NamingException {
		if (admns == null) {
			throw new InvalidAttributesException("Invalid role member object");
		}
	}

	/**
	 * Assign the Admin role to the specified users
	 * 
	 * @param ctx
	 * @param users
	 * @throws NamingException
	 */
	@Override
	public void assignRoleToUsers(LdapContext ctx, Vector<Object> users)
			throws NamingException {
		// Non-TDSUser items in the list are silently ignored; only a null list is rejected.
		if (users == null) {
			throw new InvalidAttributesException("Invalid role member object");
		}
		TDSUser user = null;
		BasicAttribute basicAttribute = null;
		if (!TDSUtil.isApacheDirectoryServer()) {
			TDSDirectoryAdminRoleMember tdsuRoleMem = null;
			for (int i = 0; i < users.size(); i++) {
				Object item = users.get(i);
				if (item instanceof TDSUser) {
					try {
						user = (TDSUser) item;
						user = (TDSUser) ctx.lookup(user.getDN());
						tdsuRoleMem = new TDSDirectoryAdminRoleMember(user);
						ctx.bind(tdsuRoleMem.getDN(), tdsuRoleMem);
						_log.info("Dir Role member added successfully");
					} catch (NamingException nx) {
						_log.info("NAMING EXCEPTION :" + nx.getMessage());
						continue;
					}
				}
			}
			/*
			 * Call the Re-read EXOP to update the changes to the admin group
			 * object
			 */
			if (users.size() != 0) {
				RereadConfigurationRequest req = new RereadConfigurationRequest(
						"cn=AdminGroup,cn=Configuration", true);
				ctx.extendedOperation(req);
				_log.info("REREAD EXOP completed");
			}
		} else {
			// vec is null when _roleAttrs is null; membership is then unknown, so the add is
			// attempted and a value already present lands in the NamingException catch.
			Vector<String> vec = this.getAttrIdVals("uniquemember");
			for (int i = 0; i < users.size(); i++) {
				Object item = users.get(i);
				if (item instanceof TDSUser) {
					try {
						user = (TDSUser) item;
						// The user is re-read from the server so only existing entries are bound
						// or added; a missing DN lands in the catch and the loop moves on.
						user = (TDSUser) ctx.lookup(user.getDN());
						// Add the user DN only if it is not already a member
						// to avoid adding duplicate DNs to the directory server
						if (vec == null || !vec.contains(user.getDN())) {
							ModificationItem[] mods = new ModificationItem[1];
							basicAttribute = new BasicAttribute("uniquemember",
									user.getDN());
							mods[0] = new ModificationItem(
									DirContext.ADD_ATTRIBUTE, basicAttribute);
							ctx.modifyAttributes(this.getDN(), mods);
						}
					} catch (NameNotFoundException nnx) {
						_log.info("NAME NOT FOUND..." + nnx.getMessage());
						continue;
					} catch (NamingException nx) {
						_log.info("NAMING EXCEPTION.." + nx.getMessage());
						continue;
					}

				}
			}
		}

	}

	/**
	 * Get the value of the specified attribute ID, if the value for the
	 * specified attribute ID does not exist it returns a blank string
	 * 
	 * @param attrName
	 * @return
	 * @throws NamingException
	 */
	@Override
	public String getAttrIdVal(String attrName) throws NamingException {
		String ret = "";
		if (attrName == null || attrName.equals("")) {
			throw new InvalidAttributesException("Invalid attribute name");
		}
		if (attrName.equalsIgnoreCase("cn")) {
			// May return null if _cn was never set, despite the blank-string default.
			ret = _cn;
		} else if (attrName.equalsIgnoreCase("description")) {
			ret = "Directory Administrator Role";
		}
		return ret;
	}

	/**
	 * Get the value of the specified attribute ID, if the value for the
	 * specified attribute ID does not exist it returns the specified default
	 * value
	 * 
	 * @param attrName
	 * @param defaultValue
	 * @return
	 * @throws NamingException
	 */
	@Override
	public String getAttrIdVal(String attrName, String defaultValue)
			throws NamingException {
		String ret = "";

		if (null == attrName || attrName.equals("")) {
			_log.info("Null Attribute ID.");
			throw new InvalidAttributesException("NULL Attribute ID.");
		}

		if (attrName.equalsIgnoreCase("cn")) {
			ret = _cn;
		} else if (attrName.equalsIgnoreCase("description")) {
			ret = "Directory Administrator Role";
		}

		// A null _cn also falls back to defaultValue, as do names other than cn and description.
		if (ret == null || ret.equals("")) {
			ret = defaultValue;
		}

		return ret;
	}

	/**
	 * Unassign the Directory Admin Role from the specified user
	 * 
	 * @param ctx
	 * @param user
	 * @throws NamingException
	 */
	@Override
	public void unAssignRole(LdapContext ctx, TDSUser user)
			throws NamingException {
		if (user == null || ctx == null) {
			throw new InvalidAttributesException("Invalid input arguments.");
		}
		// DN of role member to delete
		if (!TDSUtil.isApacheDirectoryServer()) {
			// The member entry is expected at cn=<user name> directly under the admin group, the
			// name TDSDirectoryAdminRoleMember is assumed to bind; unlike assignRoleToUsers,
			// failures here are rethrown.
			String dn = new StringBuffer("cn=" + user.getName()).append(",")
					.append("cn=AdminGroup,cn=Configuration").toString();
			try {
				ctx.unbind(dn);
			} catch (NamingException nx) {
				_log.info("NAMING EXCEPTION .." + nx.getMessage());
				throw nx;
			}
		} else {
			try {
				ModificationItem[] mods = new ModificationItem[1];
				// Removing only the given value leaves the other uniquemember values of the group
				// untouched.
				BasicAttribute basicAttribute = new BasicAttribute(
						"uniquemember", user.getDN());
				mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
						basicAttribute);
				ctx.modifyAttributes(this.getDN(), mods);
				_log.info("DIRADMIN ROLE UNASSIGNED.");
			} catch (NamingException nx) {
				_log.info("NAMING EXCEPTION .." + nx.getMessage());
				throw nx;
			}
		}
	}

	/**
	 * DirectoryAdministrator role
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isAdministratorRole() {
		return true;
	}

	/**
	 * Indicates this role is for license managers
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isLicenseManagerRole() {
		// Directory administrators also count as license managers.
		return true;
	}

	/**
	 * Indicates DirectoryAdministrator is a core role
	 */
	@Override
	public boolean isPrimaryRole() {
		return true;
	}

	/**
	 * Indicates DirectoryAdministrator role is not inactive
	 */
	@Override
	public boolean isInactiveRole() {
		return false;
	}
}
