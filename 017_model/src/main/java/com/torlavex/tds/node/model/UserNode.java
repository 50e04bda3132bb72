/*
 * Lists user entries from an LDAP context for this node, refilling one vector on each call.
 * listAllUsers searches through the shared TDSManager and keeps non-null users up to the node's
 * maximum count. It returns them as an array, and getVectorObject hands out that same vector, so
 * it shows the latest listing.
 */
package com.torlavex.tds.node.model;

import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class UserNode extends OperationNode
{
	/**
	 * Reused across calls, and stays null until listAllUsers first runs.
	 */
	private Vector<TDSUser> _userVector = null;
    Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	public UserNode(String name)
	{
		super(name);
	}

	public UserNode(String name, boolean foEnabled, int maxObjectCount, String searchFilter)
	{
		super(name, foEnabled, maxObjectCount, searchFilter);
	}

	/**
	 * list all users
	 * @param ctx
	 */
	public Object[] listAllUsers(LdapContext ctx)
	{
		Object args[] = null;
		TDSUser user=null;
		TDSNamingEnumeration results=null;
		if ( _userVector == null )
			_userVector = new Vector<TDSUser>();
		else
			_userVector.removeAllElements();

		String originalFilter;

		// When disabled, the node's stored filter field is set to null, so this search and later
		// ones pass a null filter.
		if ( _foEnabled )
			originalFilter = _foSearchFilter;
		else
			_foSearchFilter = null;

		int objCount = 0;		// initialize count

		try
		{
			String[] attrIDs = {"tdsChangePassword", "tdsPasswordMustChange", "tdsDOORSUserId", "tdsUserMayUseCmdLinePwd", "tdsRadiusUserName", "tdsRadius2FactorAuthenticationRequired", "tdsFullyQualifiedObjectId"};
			//get all users
			results = TDSManager.getInstance().tdssearch(ctx, _foSearchFilter, attrIDs, (short) 0);

			// the first available entry is read before the count limit is checked
			do
			{
				if (!results.hasMore())
					break;
				user = (TDSUser)results.next();
				// Null entries are skipped and not counted, so they don't use up the limit; with a
				// maximum of 3 and five users, three are kept.
				if(user != null)
				{
					_userVector.add(user);
					objCount++;
				}
				// A maximum of 0 or less, as the name-only constructor leaves it, sets no limit.
			} while (_foMaxObjectCount <= 0 || objCount < _foMaxObjectCount);
		}
		catch (NamingException namingException)
		{
			// A failure ends the listing, but the users read before it stay in the vector and are
			// still returned.
			_tdsatLog.info("NAMING EXCEPTION :" +namingException.getMessage());
			_tdsatLog.log(Level.SEVERE,"User Node error : " +namingException.getMessage());
		   
		}
		catch (Exception ex)
		{
			_tdsatLog.info("EXCEPTION :" +ex.getMessage());
			_tdsatLog.log(Level.SEVERE,"User Node error : " +ex.getMessage());
		}




		// An empty listing returns null rather than an empty array.
		if ( _userVector == null || _userVector.size() == 0 )
			return null;

		args = _userVector.toArray();
		return args;
	}

	/**
	 * get _userVector for Node data object
	 * @return _userVector
	 */
	public Vector<TDSUser> getVectorObject()
	{
		return _userVector;
	}

}
