package com.torlavex.tds.node.model;

import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * This node queries the server and fills a list of objects.
 */
public class UserNode extends OperationNode {
	private Vector<TDSUser> _userVector = null;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	int _userType = 0;

	/**
	 * constructs node with no query params nor search fileter
	 */
	public UserNode(String displayName) {
		super(displayName);
	}

	/**
	 * @param displayName
	 *            the nodes display name
	 * @param foEnabled
	 *            flag to indicate if folder is enabled
	 * @param foMaxObjectCount
	 *            max num of objects allowed in nodes view
	 * @param foSearchFilter
	 *            optional search filter.
	 */
	public UserNode(String displayName, boolean foEnabled,
			int foMaxObjectCount, String foSearchFilter) {
		super(displayName, foEnabled, foMaxObjectCount, foSearchFilter);
	}

	/**
	 * @param displayName
	 *            the nodes display name
	 * @param foEnabled
	 *            flag to indicate if folder is enabled
	 * @param foMaxObjectCount
	 *            max num of objects allowed in nodes view
	 * @param foSearchFilter
	 *            optional search filter.
	 * @param userType
	 *            kind of users to list (0 all, 8 local, 9 corporate)
	 */
	public UserNode(String displayName, boolean foEnabled,
			int foMaxObjectCount, String foSearchFilter, int userType) {
		super(displayName, foEnabled, foMaxObjectCount, foSearchFilter);
		_userType = userType;
	}

	/**
	 * returns the page values as an Object[] from the array of TDSUser objects.
	 * Uses the page number and the node's max object count to collect the
	 * objects in that range
	 */
	public Object[] getUsers(LdapContext lctx, int pageNumber, int pageSize) throws NamingException,
			Exception {
		try {
			Object[] objectArray = null;
			// Only 0, 8 and 9 refresh the list. Any other user type leaves _userVector as the last
			// call set it, or null on a first call, which then fails at the size check below.
			if (_userType == 0) {
				listAllUsers(lctx, pageSize);
			} else if (_userType == 8) {
				listAllLocalUsers(lctx, pageSize);
			} else if (_userType == 9) {
				listAllCorporateUsers(lctx, pageSize);
			}

			// Page count rounds up: with 25 users and a max object count of 10, 25 / 10 = 2 and
			// the remainder 5 adds a third page. A max object count of 0 or less, as the name-only
			// constructor leaves it, sets no limit: all users are one page.
			int maxCount = pageLength();
			int totalPages = _userVector.size() / maxCount;
			if (_userVector.size() % maxCount != 0)
				totalPages++;
			// A page number past the last page is pulled back to the last page, so a caller
			// holding page 5 after the list shrinks to 3 pages gets page 3. With an empty list
			// totalPages is 0 and the page falls back to 1.
			while (totalPages < pageNumber && pageNumber > 1) {
				pageNumber--;
			}

			int startIndex = (pageNumber - 1) * maxCount;

			// The end index is capped at the list size, so the last page may be short: page 3 of
			// 25 users with 10 per page gives indices 20 to 25.
			int endIndex = startIndex + maxCount < _userVector.size() ? startIndex
					+ maxCount
					: _userVector.size();

			objectArray = (_userVector.subList(startIndex, endIndex).toArray());
			return objectArray;
		} catch (NamingException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Method which returns the total pages
	 */

	public int getTotalPages() {
		// The list is only built by one of the list methods, so this guard stops a page count
		// being asked for before the first query.
		if (this._userVector == null)
			throw new NullPointerException(
					"UserNode.getTotalPages(): User List is empty. Invoke getUsers() before calling this mathod");

		int maxCount = pageLength();
		int totalPages = this._userVector.size() / maxCount;
		if (this._userVector.size() % maxCount == 0)
			return totalPages;
		else
			return totalPages + 1;

	}

	/**
	 * queries server and collects all the ldap objects and stores it in a
	 * vector.
	 * 
	 * @throws NamingException
	 *             if LDAP error occurs.
	 */
	public Object[] listAllUsers(LdapContext lctx, int pageSize) throws NamingException,
			Exception {

		List<TDSUser> aUserVect = null;
		Object[] objectArray = null;
		if (this._userVector == null) {
			this._userVector = new Vector<TDSUser>();
		} else {
			// The same vector is reused and emptied, so callers holding the object from
			// getVectorObject() see it change on each query.
			this._userVector.removeAllElements();
		}
		if (!this._foEnabled) {
			// With the folder filter disabled, the filter is cleared on the node itself, so it
			// stays null for later queries even if the flag is turned back on.
			this._foSearchFilter = null; // means LDAPGet will get all the
			// objects for the server
		}
		try {
			String[] attrList = { "tdsChangePassword",
					"tdsPasswordMustChange", "tdsDOORSUserId",

					"tdsUserMayUseCmdLinePwd",
					"tdsRadiusUserName",
					"tdsRadius2FactorAuthenticationRequired",
					"tdsFullyQualifiedObjectId",
					"rdsIsUserAccountLocked",
					"pwdAccountLockedTime",
					"rdsUserAuthFailureCount" };

			TDSLogger.getInstance().printFilters("User View", _foSearchFilter);
			aUserVect = TDSManager.getInstance().getAllUsers(lctx,
					this._foSearchFilter, attrList, pageSize);

			// Users are ordered by cn without regard to case, so paging is stable across calls. A
			// user whose cn cannot be read compares equal to every other user.
			Collections.sort(aUserVect, new Comparator<TDSUser>() {
				public int compare(TDSUser o1, TDSUser o2) {
					try {
						return (o1.getAttrIdVal("cn"))
								.compareToIgnoreCase((o2
										.getAttrIdVal("cn")));
					} catch (NamingException ne) {
						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						return 0;
					}
				}
			});
			// The vector is only filled after the sort succeeds. If the query or sort throws, the
			// vector stays empty rather than holding a partial list.
			_userVector.addAll(aUserVect);

		} catch (NamingException ne) {
			_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			_tdsatLog.log(Level.SEVERE, "User Node error : " + ne.getMessage());
			throw ne;
		} catch (Exception e) {
			_tdsatLog.info("EXCEPTION :" + e.getMessage());
			_tdsatLog.log(Level.SEVERE, "User Node error : " + e.getMessage());
			throw e;
		}
		// An empty result returns null, not an empty array, so callers must check for null.
		if (_userVector != null && _userVector.size() != 0) {
			objectArray = _userVector.toArray();
		}
		return objectArray;

	}

	/**
	 * queries server and collects all the Local ldap objects and stores it in a
	 * vector.
	 * 
	 * @throws NamingException
	 *             if LDAP error occurs.
	 */

	public Object[] listAllLocalUsers(LdapContext lctx, int pageSize) throws NamingException,
			Exception {

		List<TDSUser> aUserVect = null;
		Object[] objectArray = null;
		if (this._userVector == null) {
			this._userVector = new Vector<TDSUser>();
		} else {
			this._userVector.removeAllElements();
		}
		if (!this._foEnabled) {
			this._foSearchFilter = null; // means LDAPGet will get all the
			// objects for the server
		}
		try {
			String[] attrList = { "tdsChangePassword",
					"tdsPasswordMustChange", "tdsDOORSUserId",

					"tdsUserMayUseCmdLinePwd",
					"tdsRadiusUserName",
					"tdsRadius2FactorAuthenticationRequired",
					"tdsFullyQualifiedObjectId",
					"rdsIsUserAccountLocked",
					"pwdAccountLockedTime",
					"rdsUserAuthFailureCount" };

			TDSLogger.getInstance().printFilters("User View", _foSearchFilter);

			aUserVect = TDSManager.getInstance().getAllLocalUsers(lctx,
					this._foSearchFilter, attrList, pageSize);
			Collections.sort(aUserVect, new Comparator<TDSUser>() {
				public int compare(TDSUser o1, TDSUser o2) {
					try {
						return (o1.getAttrIdVal("cn"))
								.compareToIgnoreCase((o2
										.getAttrIdVal("cn")));
					} catch (NamingException ne) {
						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						return 0;
					}
				}
			});
			_userVector.addAll(aUserVect);

		} catch (NamingException ne) {
			_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			_tdsatLog.log(Level.SEVERE, "User Node error : " + ne.getMessage());
			throw ne;
		} catch (Exception e) {
			_tdsatLog.info("EXCEPTION :" + e.getMessage());
			_tdsatLog.log(Level.SEVERE, "User Node error : " + e.getMessage());
			throw e;
		}
		if (_userVector != null && _userVector.size() != 0) {
			objectArray = _userVector.toArray();
		}
		return objectArray;

	}

	/**
	 * queries server and collects all the Corporate ldap objects and stores it
	 * in a vector.
	 * 
	 * @throws NamingException
	 *             if LDAP error occurs.
	 */
	public Object[] listAllCorporateUsers(LdapContext lctx, int pageSize) throws NamingException,
			Exception {

		List<TDSUser> aUserVect = null;
		Object[] objectArray = null;
		if (this._userVector == null) {
			this._userVector = new Vector<TDSUser>();
		} else {
			this._userVector.removeAllElements();
		}
		if (!this._foEnabled) {
			this._foSearchFilter = null; // means LDAPGet will get all the
			// objects for the server
		}
		try {
			String[] attrList = { "tdsChangePassword",
					"tdsPasswordMustChange", "tdsDOORSUserId",

					"tdsUserMayUseCmdLinePwd",
					"tdsRadiusUserName",
					"tdsRadius2FactorAuthenticationRequired",
					"tdsFullyQualifiedObjectId",
					"rdsIsUserAccountLocked",
					"pwdAccountLockedTime",
					"rdsUserAuthFailureCount" };

			TDSLogger.getInstance().printFilters("User View", _foSearchFilter);
			aUserVect = TDSManager.getInstance().getAllCorporateUsers(lctx,
					this._foSearchFilter, attrList, pageSize);

			Collections.sort(aUserVect, new Comparator<TDSUser>() {
				public int compare(TDSUser o1, TDSUser o2) {
					try {
						return (o1.getAttrIdVal("cn"))
								.compareToIgnoreCase((o2
										.getAttrIdVal("cn")));
					} catch (NamingException ne) {
						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						return 0;
					}
				}
			});
			_userVector.addAll(aUserVect);

		} catch (NamingException ne) {
			_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			_tdsatLog.log(Level.SEVERE, "User Node error : " + ne.getMessage());
			throw ne;
		} catch (Exception e) {
			_tdsatLog.info("EXCEPTION :" + e.getMessage());
			_tdsatLog.log(Level.SEVERE, "User Node error : " + e.getMessage());
			throw e;
		}
		if (_userVector != null && _userVector.size() != 0) {
			objectArray = _userVector.toArray();
		}
		return objectArray;

	}

	/**
	 * Users a page holds: the maximum count, or all users (at least 1) when the maximum is 0 or less.
	 */
	private int pageLength() {
		return this._foMaxObjectCount > 0 ? this._foMaxObjectCount : Math.max(this._userVector.size(), 1);
	}

	/**
	 * @return Vector of TDSUser objects.
	 */
	public Vector<TDSUser> getVectorObject() {
		return _userVector;
	}

	/**
	 * Returns the status message to the UI
	 */
	public String getMessage(int pageNumber) {

		// The message uses the page number as given, with no pull-back to the last page, so it
		// should be passed the same page number that getUsers() settled on.
		int maxCount = pageLength();
		int startIndex = (pageNumber - 1) * maxCount;

		int endIndex = startIndex + maxCount < _userVector.size() ? startIndex
				+ maxCount
				: _userVector.size();
		String message;
		// endIndex is 0 only when the list is empty and the page is 1, which gives the no-user
		// message. A page past the end gives a start beyond the total instead.
		if (endIndex == 0) {
			message = " No user found.";
		} else {
			// Positions are shown from 1: the second page of 25 users at 10 per page reads " 11 -
			// 20 of 25".
			message = " " + (startIndex + 1) + " - " + endIndex + " of "
					+ _userVector.size();
		}

		return message;
	}

}
