/*
 * Lists directory roles for a node that is either a plain role folder or is tied to a DOORS
 * database or an application server. listAllRoles builds an LDAP filter from the role type, the
 * reference object and the optional search filter. It runs that filter through
 * TDSManager.tdssearch and collects the TDSRole results into _roleObjects, which is cleared and
 * reused on each call and exposed by getVectorObject. Naming errors are logged rather than thrown,
 * so callers get null when nothing was found or the list could not be built.
 */
package com.torlavex.tds.node.model;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class RoleNode extends OperationNode
{
	public static final int TDS_ROLESTYPE_NORMAL      = 0;
	public static final int TDS_ROLESTYPE_DATABASE    = 1;
	public static final int TDS_ROLESTYPE_APPLICATION = 2;
	
	/**
	 * Rebuilt by every listAllRoles call; it is null until the first call and is set to null again
	 * when a database or application node has no reference object.
	 */
	Vector<TDSRole> _roleObjects = null;
	Object _referenceObject = null;
	int _roleType = TDS_ROLESTYPE_NORMAL;
	
	
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	public RoleNode (String xName)
	{
		super(xName);
		
		_referenceObject = null;
		_roleType = TDS_ROLESTYPE_NORMAL;
	}
	
	/**
	 * Normal roles never keep a reference object; the other types need a TDSDoorsDatabase or
	 * TDSApplicationServer to match the casts in listAllRoles.
	 */
	public RoleNode(String xName, int xRoleType, Object xReferenceObject)
	{
		super(xName);
		
		_roleType = xRoleType;
		
		if (_roleType == TDS_ROLESTYPE_NORMAL)
			_referenceObject = null;
		else
			_referenceObject = xReferenceObject;
	}
	
	public RoleNode (String xName, boolean xFOEnabled, int xFOMaxObjectCount, String xFOSearchFilter, int xRoleType, Object xReferenceObject)
	{
		super(xName, xFOEnabled, xFOMaxObjectCount, xFOSearchFilter);
		
		_roleType = xRoleType;
		
		if (_roleType == TDS_ROLESTYPE_NORMAL)
			_referenceObject = null;
		else
			_referenceObject = xReferenceObject;
	}
	
	/**
	 * Overwrites the stored role type before listing, so later one-argument calls also use the new
	 * type.
	 */
	public Object [] listAllRoles(LdapContext xLdapContext, int xType)
	{
		_roleType = xType;
		
		return listAllRoles(xLdapContext);
	}
	
	public Object [] listAllRoles(LdapContext xLdapContext)
	{
		Object [] allroles = null;
		String searchFilter = "(cn=*)";
		
		if (_roleObjects == null)
			_roleObjects = new Vector<TDSRole>();
		else
			_roleObjects.removeAllElements();
		
		// When filtering is off, the stored filter is erased as well, so turning filtering on
		// later starts with no filter and falls back to (cn=*).
		if (!_foEnabled)
		{ /* Filtering is not enabled */
			searchFilter = "(cn=*)";
			_foSearchFilter = null;
		}
		else
		{ /* Filtering IS enabled */
			if (_foSearchFilter != null)
			{ /* If filter is set */
				searchFilter = _foSearchFilter;
			}
			else
			{ /* If Filter is not set */
				searchFilter = "(cn=*)";
			}
		}
		
		// With filter (cn=Dev*) this builds "(&
		// (!(tdsFullyQualifiedObjectId=*))(!(tdsDOORSDatabaseId=*))(cn=Dev*))", so it matches
		// roles tied to neither a database nor an application server.
		String queryFilter = "(& (!(tdsFullyQualifiedObjectId=*))" +
							  "(!(tdsDOORSDatabaseId=*))"    +
							  searchFilter + ")";
		
		try
		{
			switch (_roleType)
			{
				case TDS_ROLESTYPE_NORMAL:
				{
					queryFilter = "(& (!(tdsFullyQualifiedObjectId=*))" +
							   			  "(!(tdsDOORSDatabaseId=*))"    +
							   			   searchFilter + ")";
					
					// check if directory admin role is present if directory server is apache
					if (TDSUtil.isApacheDirectoryServer())
					{
						// Both checks run on the lowercased filter: "cn=\*" matches the match-all
						// filter, and "cn=d" matches a filter such as (cn=Dev*). Either match puts
						// the Administrators group, looked up by name, ahead of the search
						// results.
						boolean isAdminRes = Pattern.compile("cn=\\*").matcher(queryFilter.toLowerCase()).find();
						boolean isUserRes  = Pattern.compile("cn=d").matcher(queryFilter.toLowerCase()).find();
						if (isAdminRes || isUserRes)
						{
							TDSDirectoryAdminRole xDirAdminRole = (TDSDirectoryAdminRole)xLdapContext.lookup("cn=Administrators,ou=groups,ou=system");
							_roleObjects.add(xDirAdminRole);
						}
					}
					
					break;
				}
				case TDS_ROLESTYPE_DATABASE:
				{
					String rdbIdValue = "";
					
					if (_referenceObject != null)
					{
						TDSDoorsDatabase doorsDB = (TDSDoorsDatabase)_referenceObject;
						rdbIdValue = (String)doorsDB.getAttrIdVal("tdsDOORSDatabaseId","");
					}
					else
					{
						// Dropping the list here makes the method return null for this node
						// whatever the search finds.
						_roleObjects = null;
					}
					
					// For a database whose id is DB1 and no filter, this gives "(&
					// (tdsDOORSDatabaseId=DB1)(cn=*))".
					queryFilter = "(& (tdsDOORSDatabaseId=" + rdbIdValue + ")" +
									   searchFilter + ")";
					
					break;
				}
				case TDS_ROLESTYPE_APPLICATION:
				{
					String appsrvDNValue = "";
					
					if (_referenceObject != null)
					{
						TDSApplicationServer appServer = (TDSApplicationServer)_referenceObject;
						appsrvDNValue = appServer.getAttributeIdVal("tdsFullyQualifiedObjectId","");
					}
					else
					{
						_roleObjects = null;
					}
					
					queryFilter = "(& (tdsFullyQualifiedObjectId=" + appsrvDNValue + ")" +
							   		   searchFilter + ")";
					
					break;
				}
				default:
				{
					queryFilter = "(& (!(tdsFullyQualifiedObjectId=*))" +
							   			  "(!(tdsDOORSDatabaseId=*))"    +
							   			   searchFilter + ")";
					
					break;
				}
			}
		}
		catch (NamingException nwe)
		{
			_tdsatLog.info("NAMING EXCEPTION :"+ nwe.getMessage());
		}
		
		TDSNamingEnumeration name_results = null;
		int TDSAdminCount = 0;
		
		try
		{
			name_results = TDSManager.getInstance().tdssearch(xLdapContext, queryFilter, null, (short)7);
			while (name_results.hasMore() == true)
			{
				TDSRole resRole_group = (TDSRole)(Object)name_results.next();
				
				if (resRole_group != null)
				{
					_roleObjects.add(resRole_group);
					++TDSAdminCount;
					
					// An inactive role is first added and counted, then removed and uncounted only
					// when the context's operation mode is 2, so in that mode it does not use up
					// the maximum count.
					if (resRole_group.isInactiveRole() == true)
					{
						if (TDSManager.getInstance().getOperationMode(xLdapContext) == 2)
						{
							_roleObjects.remove(resRole_group);
							--TDSAdminCount;
						}
					}
				}
				
				// A max count of zero or less, as the name-only constructors leave it, sets no limit.
				if (_foMaxObjectCount > 0 && TDSAdminCount>=_foMaxObjectCount)
				{
					break;
				}
			}
		}
		catch (NamingException nwe)
		{
			_tdsatLog.info("NAMING EXCEPTION :"+ nwe.getMessage());
			_tdsatLog.log(Level.SEVERE,"Role Node error : " + nwe.getMessage());
		}
		catch (Exception ne)
		{
			_tdsatLog.info("EXCEPTION :"+ ne.getMessage());
			_tdsatLog.log(Level.SEVERE,"Role Node error : " + ne.getMessage());
		}
		
		// An empty list also yields null, never an empty array.
		if (_roleObjects == null || _roleObjects.size() == 0)
			allroles = null;
		else
			allroles = _roleObjects.toArray();
		
		return (allroles);
	}
	
	/**
	 * Builds a role-definition filter whose last term uses the attribute chosen by role type. For
	 * example, a database role with value DB1 gives
	 * "(&(objectclass=LDAPsubentry)(objectclass=nsRoleDefinition)(cn=*)(tdsDOORSDatabaseId=DB1))".
	 * It then searches the whole subtree under a fixed base and returns each result's bound object
	 * as a TDSRole.
	 */
	private Vector<TDSRole> getRoles(String xRole_Value, LdapContext xConnectivityContext)
	{
		Vector<TDSRole> ret_rolesList = new Vector<TDSRole>();
		String rolesN_attrID = "";
		
		switch (_roleType)
		{
			case TDS_ROLESTYPE_NORMAL:
			{
				break;
			}
			case TDS_ROLESTYPE_DATABASE:
			{
				rolesN_attrID = "tdsDOORSDatabaseId";
				break;
			}
			case TDS_ROLESTYPE_APPLICATION:
			{
				rolesN_attrID = "tdsFullyQualifiedObjectId";
				break;
			}
		}
		
		try
		{
			StringBuffer sbuf = new StringBuffer("(&");
			sbuf.append("(objectclass=LDAPsubentry)");
			sbuf.append("(objectclass=nsRoleDefinition)");
			sbuf.append("(cn=*)");
			sbuf.append("(").append(rolesN_attrID).append("=").append(xRole_Value).append(")").append(")");
			String name_filter = sbuf.toString();
			
			sbuf = null;
			
			SearchControls filter = new SearchControls();
			
			filter.setSearchScope(SearchControls.SUBTREE_SCOPE);
			filter.setReturningObjFlag(true);
			// A count limit of zero lets JNDI return every match.
			filter.setCountLimit(0);
			
			NamingEnumeration results = xConnectivityContext.search ("dc=torlavex,dc=com", name_filter, filter);
			
			while (results.hasMore())
			{
				SearchResult sr = (SearchResult)results.next();
				
				ret_rolesList.add((TDSRole)sr.getObject());
			}
		}
		catch (NamingException nme)
		{
			// search failures yield the roles collected so far
		}
		
		return ret_rolesList;
	}
	
	/**
	 * Returns the live vector left by the last listAllRoles call, or null, not a copy.
	 */
	public Vector<TDSRole> getVectorObject()
	{
		return _roleObjects;
	}
}
