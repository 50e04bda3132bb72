package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/**
 * A directory user entry. Its extended copy lives under ou=people and is found by tdsCorporateDN
 * holding this user's DN; the directory operations it inherits are not supported.
 */
public class TDSUser extends TDSObject implements TDSDirObject 
{
	private Attributes userAttrs = null;
	/**
	 * Empty or null means no single DOORS user ID is chosen, so getWindowsUserInformation matches
	 * every value of tdsDOORSUserId instead.
	 */
	private String _doorsUserID = "";

	/**
	 * To search for the existence of an entry in RDS with this objectclass 
	 * and if not create and return the extended user object with rds
	 * @param dircontext
	 * @return
	 * @throws javax.naming.NamingException
	 */
	public TDSUser getExtendedUserObject(LdapContext dircontext) throws NamingException
	{
		TDSUser tdsuser = null;
		_log.info("Inside getExtendedUserObject()");
		SearchControls ctls = null;
		String filter = "";
		NamingEnumeration<SearchResult> answer = null;
		try {
			// search for the user object existence in extended objects
			ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); // Search subtree objects
			ctls.setReturningObjFlag(true);
			LdapName userDN = new LdapName(getDN());
			filter = "(tdsCorporateDN=" + TDSUtil.haveSpecialCharacters(userDN) + ")";

			// The search begins at the people container
			answer = dircontext.search("ou=people,dc=torlavex,dc=com", filter, ctls);
			// If several entries match, the last one returned wins.
			while (answer.hasMore()) {
				_log.info("Found RDS User");
				SearchResult sr = (SearchResult) answer.next();
				tdsuser = (TDSUser) sr.getObject();
			}
			/*
			 * If an entry for the user DN is not present in RDS, it will create an extended object with the values of the user DN.
			 */
			if(tdsuser == null)
			{
				_log.info("Entending user first time in RDS");
				// The partition names which of this user's attributes is the logon attribute, and
				// that attribute's value becomes the name of the new extended entry.
				String partitionAttr = getAttrIdVal(TDSManagerHelper.partitionExists(dircontext).getAttrIdVal("tdsPartitionLogonAttribute"));
				TDSUser tdsuser1 = new TDSUser(partitionAttr);
				tdsuser1.addAttribute("cn", getAttrIdVal("cn", ""));
				tdsuser1.addAttribute("sn", getAttrIdVal("sn", ""));
				tdsuser1.addAttribute("tdsCorporateDN", getDN());
				// Mail is copied only when non-empty, so the new entry never gets an empty mail
				// value.
				if (!getAttrIdVal("mail", "").isEmpty())
				tdsuser1.addAttribute("mail", getAttrIdVal("mail", ""));
				// The SYNERGY user name is set only when checkForASCII accepts the logon value.
				if(TDSUtil.checkForASCII(partitionAttr))
					tdsuser1.addAttribute("tdsSYNERGYUserName", partitionAttr);
				dircontext.bind(tdsuser1.getDN(), tdsuser1);
				_log.info("User Bound");
				// Searches again after the bind, so the returned object is the one read back from
				// the directory, not tdsuser1.
				tdsuser = getExtendedUserObject(dircontext);
			}
		} 
		catch (NamingException e) 
		{
			// Only logged here; the caller still receives the same exception.
			_log.log(Level.SEVERE, "Error in getting extended object." , e.getMessage());
			throw e;
		}
		_log.info("Leaving getExtendedUserObject()");
		return tdsuser;
	}

	/**
	 * To remove a role that is assigned to the user
	 * @param dircontext
	 * @param role
	 * @throws javax.naming.NamingException
	 */
	public void removeRole(LdapContext dircontext, TDSRole role) throws NamingException	
	{
		// A null role fails before any directory change.
		if (role == null) throw new InvalidAttributesException("Invalid role object");
		try 
		{
			// Administrator roles are not plain member lists, so the role object unassigns the
			// user itself.
			if(!role.isAdministratorRole())
				removeRole(dircontext, role.getDN());
			else
			{
				role.unAssignRole(dircontext, this);
			}
				
		} 
		catch (NamingException e) 
		{
			_log.log(Level.SEVERE, "Error in removing a role to the user.", e.getMessage());
			throw e;	
		}
	}

	public void removeRole(LdapContext dircontext, String roleDN) throws NamingException{
		if (roleDN == null || roleDN.equals("")) throw new InvalidAttributesException("Invalid role object");
		try {
			// These two DNs are directory admin roles and are unassigned through the role object,
			// not by editing member.
			if (roleDN.equalsIgnoreCase("cn=AdminGroup,cn=Configuration") || roleDN.equalsIgnoreCase("cn=Administrators,ou=groups,ou=system")) {
				TDSDirectoryAdminRole tdsrole = (TDSDirectoryAdminRole) dircontext.lookup(roleDN);
				tdsrole.unAssignRole(dircontext, this);
			} else {
				//Remove the user from the member attribute of the role
				ModificationItem[] rolemods = new ModificationItem[1];
				// A remove with a value drops only this user's DN from member and leaves the other
				// members.
				rolemods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("member", getDN()));
				dircontext.modifyAttributes(roleDN, rolemods);
				//If the removed role is the inactive role and the user is not otherwise inactive, set the user state back to "ON"
				TDSRole tdsrole = (TDSRole) dircontext.lookup(roleDN);
				if (tdsrole.isInactiveRole() && !isInactiveUser(dircontext)) {
					ModificationItem[] stateMods = new ModificationItem[1];
					stateMods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsUserState", "ON"));
					dircontext.modifyAttributes(getDN(), stateMods);
				}						
			}
		} catch (NamingException e) {
			_log.log(Level.SEVERE, "Error in removing a role to the user.", e.getMessage());
			throw e;	
		}
	}
	
	/** Get TDSWindowsUserInformation objects belonging to a TDSUser
	 * @param dircontext
	 * @return
	 * @throws javax.naming.NamingException
	 */
	@SuppressWarnings("unchecked")
	public Vector<TDSWindowsUserInformation> getWindowsUserInformation(LdapContext dircontext)throws NamingException
	{
		Vector<TDSWindowsUserInformation> wuserinfo = new Vector<TDSWindowsUserInformation>();
		SearchControls ctls = new SearchControls();
		ctls.setReturningObjFlag(true);
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		
		// Without a single DOORS user ID, match any of the user's DOORS user IDs
		if(_doorsUserID == null || _doorsUserID.equals("") || _doorsUserID.isEmpty()) {
			String filter = "";
			// Needs userAttrs to be set and to hold tdsDOORSUserId; otherwise this throws
			// NullPointerException.
			Attribute userAttr = userAttrs.get("tdsDOORSUserId");
			NamingEnumeration attrvals = userAttr.getAll();
			Vector<String> doorsUSerIDVector = new Vector<String>();
			while(attrvals.hasMore()) {
				String doorsUserIDVal = attrvals.next().toString();
				doorsUSerIDVector.add(doorsUserIDVal);
			}
			StringBuffer columnFilterBuffer = new StringBuffer("(|");
			// Each ID gets a numbered placeholder. For example, two IDs give
			// (&(objectclass=tdsWindowsUserInformation)(|(tdsDOORSUserID={0})(tdsDOORSUserID={1}))).
			// With no IDs the OR is empty, "(|)".
			for (int i = 0; i < doorsUSerIDVector.size(); i++) {
				columnFilterBuffer.append("(").append("tdsDOORSUserID").append("=").append("{").append(i).append("}").append(")");
			}
			// The array order matches the placeholder index i. The values go in as filter
			// arguments, so JNDI escapes them instead of pasting them into the filter text.
			Object[] filterArgs = doorsUSerIDVector.toArray();
			columnFilterBuffer.append(")");
			StringBuffer userfilter = new StringBuffer();
			userfilter.append("(&").append("(objectclass=").append("tdsWindowsUserInformation").append(")");
			userfilter.append(columnFilterBuffer.toString()).append(")");
			filter = userfilter.toString();
			_log.info("search Filter...." + filter);
			try {
				NamingEnumeration finduser = TDSManager.getInstance().getConnectionPooledContext(dircontext).search("ou=Windows User System Information,dc=torlavex,dc=com", filter, filterArgs, ctls);
				while(finduser.hasMore())
				{
					SearchResult sr = (SearchResult)finduser.next();
					wuserinfo.add((TDSWindowsUserInformation) sr.getObject());
				}				
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION ..." + e.getMessage() );
				throw e;
			}
		} else {
			String filter = "";
			StringBuffer userfilter = new StringBuffer();
			userfilter.append("(&").append("(objectclass=").append("tdsWindowsUserInformation").append(")");
			// A single placeholder, filled from _doorsUserID as filter argument {0}.
			userfilter.append("(").append("tdsDOORSUserID").append("=").append("{0}").append("))");
			filter = userfilter.toString();
			_log.info("search Filter...." + filter);
			try {

				NamingEnumeration finduser = TDSManager.getInstance().getConnectionPooledContext(dircontext).search("ou=Windows User System Information,dc=torlavex,dc=com", filter, new Object[] { _doorsUserID }, ctls);
				while(finduser.hasMore())
				{
					SearchResult sr = (SearchResult)finduser.next();
					wuserinfo.add((TDSWindowsUserInformation) sr.getObject());
				}				
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION ..." + e.getMessage() );
				throw e;
			}
		}
		return wuserinfo;
	}
	
	public Vector<TDSGroup> getGroupsOfUser(LdapContext dircontext) throws NamingException
	{
	    return TDSManager.getInstance().getGroupsOfUser(this, dircontext);
	}

	/**
	 * Directory operations on a user object always throw OperationNotSupportedException. Changes
	 * go through the LdapContext instead.
	 */
	@Override
	public Object lookup(Name name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public Object lookup(String name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void bind(Name name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void bind(String name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rebind(Name name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rebind(String name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void unbind(Name name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void unbind(String name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rename(Name oldName, Name newName) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rename(String oldName, String newName) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public NamingEnumeration list(Name name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
}
