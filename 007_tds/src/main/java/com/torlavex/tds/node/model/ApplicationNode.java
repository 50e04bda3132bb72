package com.torlavex.tds.node.model;

import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * This class represents an application node and is used to list the roles of the application
 */
public class ApplicationNode extends OperationNode 
{ 
	/**
	 *  Application Server which would be set to this node.
	 */
	private TDSApplicationServer _tdsApplnServer = null;

	/**
	 *  Vector of TDS role to store the role vector .
	 */
	private  Vector<TDSRole> _roleVector = null;

	/**
	 *   TDS logger instance.
	 */
	private  Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger() ;

	/**
	 * This will be the constructor of the ApplicationNode
	 * @param name This will by the name of the application node
	 */
	public ApplicationNode(String name)
	{
		super(name);
	}

	/**
	 * 
	 * @param name This will by the name of the application node
	 * @param applicationServer the application server object; ignored if not a TDSApplicationServer
	 */
	public ApplicationNode(String name, Object applicationServer)
	{
		super(name);
		if(applicationServer instanceof TDSApplicationServer)
		{
			_tdsApplnServer = (TDSApplicationServer) applicationServer;
		}
		else
		{
			_tdsApplnServer = null;
		}
	}

	/**
	 * This is the generic method to set the application object.
	 * @param applicationServer: this is an application server object.
	 */
	public void setApplicationObject(Object applicationServer)
	{
		if(applicationServer instanceof TDSApplicationServer)
		{
			_tdsApplnServer = (TDSApplicationServer) applicationServer;
		}
		else
		{
			_tdsApplnServer = null;
		}
	}

	/**
	 * This is the generic method to get the application object.
	 * @return _tdsApplnServer: this is the application serve object of the class TDSApplicationServer
	 */
	public TDSApplicationServer getApplicationObject()
	{
		return _tdsApplnServer;
	}

	/**
	 * This method is used to get all roles of the application
	 * @param ldapContext is the ldapcontext of the current user
	 * @return A vector of TDS role objects.
	 */
	public Vector<TDSRole> listAllRoles(LdapContext ldapContext ) 
	{
		String attrVal = "";
		_roleVector = null;

		try
		{
			attrVal = _tdsApplnServer.getAttributeIdVal("tdsFullyQualifiedObjectId");
			

			/*
			 * Get all roles of the application
			 * 
			 */
			_roleVector = getRoles(ldapContext,attrVal);
		}
		catch (NamingException e) {
		}
		return _roleVector ;
	}

	/**
	 * Get all the Roles defined in the TDS.
	 * @param cntx the LdapContext.
	 * @param attrVal The value to be set for filter ( to get the perticular application instances referenced by the application )
	 * @return A vector of role objects
	 */
	private Vector<TDSRole> getRoles(LdapContext cntx, String attrVal)
	{
		Vector<TDSRole> roleVector =  new Vector<TDSRole>() ;
		try
		{
			String dn = "dc=torlavex,dc=com";
			SearchResult sr = null;
			String filter = "(&(objectclass=LDAPsubentry)(objectclass=nsRoleDefinition)(cn=*)"
				+"("+"tdsFullyQualifiedObjectId"+"="+escapeFilterValue(attrVal)+"))";
			/*
			 * Create the search controls
			 */
			SearchControls sctls = new SearchControls();

			sctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			sctls.setReturningObjFlag(true);
			sctls.setCountLimit(0);

			/*
			 * Perform the search.
			 * NamingEnumeration search(String name,String filter, SearchControls cons)
			 */
			NamingEnumeration ne = cntx.search(dn, filter, sctls);

			while(ne.hasMore())
			{
				sr = (SearchResult)ne.next();
				TDSRole role = (TDSRole) sr.getObject();
				roleVector.add(role);
			}
		}
		catch (NamingException e)
		{
			_log.info("NAMING EXCEPTION :"+e.getMessage());
		}
		return roleVector;
	}

	/**
	 * Escapes the special characters of an LDAP filter value (RFC 4515).
	 * @param value the raw value, may be null
	 * @return the escaped value, or null if value is null
	 */
	private static String escapeFilterValue(String value)
	{
		if(value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
