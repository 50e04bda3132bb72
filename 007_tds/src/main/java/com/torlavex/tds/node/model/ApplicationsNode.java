package com.torlavex.tds.node.model;

import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.ldap.LdapContext;

/**
 * This class is to list all the application server.
 */
public class ApplicationsNode extends OperationNode
{
	/**
	 *  Vector to store the application server, TDSManager try to retrieve
	 */
	private Vector<ApplicationNode> _appServerVector = null;

	/**
	 *   TDS logger instance.
	 */
	private Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();

	/**
	 * 
	 * @param ldapContext this is the ldapcontext of the current user.
	 * @param displayName the name of the node
	 */
	public ApplicationsNode(LdapContext ldapContext, String displayName)
	{
		// Children are searched and attached during construction, so building the node performs
		// the LDAP search.
		super(displayName);
		listAllApplicationsInstances(ldapContext);
	}
	public ApplicationsNode(LdapContext ldapContext, String displayName,
			boolean foEnabled,
			int foMaxObjectCount,
			String foSearchFilter)
	{
		super(displayName,foEnabled,foMaxObjectCount,foSearchFilter);
		listAllApplicationsInstances(ldapContext);
	}
	/**
	 * This method is to list all application instances and add them to the node's child.
	 * @param ldapContext THis is the ldapContext of the current user.
	 * @return An array of Application Nodes 
	 */
	@SuppressWarnings("unchecked")
	public Object[] listAllApplicationsInstances(LdapContext ldapContext )
	{

		Object child_role_nodes[] = null ;
		ApplicationNode ApplicationNode = null;
		RoleNode roleNode = null;
		_appServerVector = null;
		// The vector is replaced on each call, but nothing here removes children added by an
		// earlier call.
		_appServerVector = new Vector<ApplicationNode>();
		TDSApplicationServer appln = null;
		TDSManager tdsmanager = null;
		TDSNamingEnumeration  namingEnum = null;

		try
		{
			/*
			 * Get all application instances 
			 * and add those to the vector iff those are instance of TDSApplicationServer objects
			 */
			tdsmanager = TDSManager.getInstance();
			namingEnum = (TDSNamingEnumeration ) tdsmanager.tdssearch(ldapContext,"",null, (short) 5 );

			while(namingEnum.hasMore())
			{
				Object obj = namingEnum.next();

				// Results of any other type are skipped without logging.
				if(obj instanceof TDSApplicationServer)
				{
					/*
					 * Casting it to ApplicationServer and set the same to a Node
					 */
					appln = (TDSApplicationServer)obj;

					ApplicationNode = new ApplicationNode(appln.getDisplayName(),appln);

					// The role node gets this node's _foEnabled, _foMaxObjectCount and
					// _foSearchFilter values.
					roleNode = new RoleNode("Roles",_foEnabled,_foMaxObjectCount,_foSearchFilter,2,appln);

					ApplicationNode.add(roleNode);
					this.add(ApplicationNode);
					_appServerVector.add(ApplicationNode);
				}
			}
		}
		catch (SizeLimitExceededException e) {
			_log.info("SIZE LIMIT EXCEEDED :"+e.getMessage());
		} 
		catch (NamingException e) {
			_log.info("NAMING EXCEPTION :"+e.getMessage());
		}
		catch (Exception e)
		{
			_log.info("EXCEPTION :"+e.getMessage());
		}
		/*
		 * Convert the vector to an array and return the same.
		 */
		if( _appServerVector == null || _appServerVector.size() == 0)
		{
			child_role_nodes = null;
		}
		else
		{
			child_role_nodes = _appServerVector.toArray();
		}

		return child_role_nodes;
	}
	/**
	 * Returns the field itself, whose contents match the last listing call.
	 */
	public Vector<ApplicationNode> getVectorObject()
	{
		return _appServerVector;
	}
}
