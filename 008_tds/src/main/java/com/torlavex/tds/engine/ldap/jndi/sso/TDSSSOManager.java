/*
 * Runs the two SSO exchanges with the directory server over an LdapContext. getSSONavigationToken
 * sends the user's DN and wraps the returned string as a single token. validateSSOToken sends a
 * token back and turns the reply into a user object. Both methods build a TDSSSOExtendedRequest,
 * set its OID and cast the context's reply to TDSSSOExtendedResponse. Failures arrive either as
 * server error messages or as marker strings in the reply body, and are mapped to time-out,
 * authentication or general SSO exceptions.
 */
package com.torlavex.tds.engine.ldap.jndi.sso;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSSSOAuthenticationException;
import com.torlavex.tds.common.TDSSSOException;
import com.torlavex.tds.common.TDSSSOTimeOutException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class TDSSSOManager {

	protected static TDSSSOManager _ssoManagerInstance = null;
	protected static Object _initMutex = new Object();

	private static final String INVALID_TOKEN = "Invalid_token";
	private static final String TDS_SSO_TOKEN_TIME_OUT = "3000";
	private static final String TDS_SSO_INVALID_TOKEN = "3001";
	private static final String SSO_USER_TIMED_OUT = "user_timed_out";

	private TDSSSOManager() {

	}

	public static TDSSSOManager getInstance() {
		// Every call takes the lock, so only one instance is created even when threads race on
		// first use.
		synchronized (_initMutex) {
			if (null == _ssoManagerInstance) {
				_ssoManagerInstance = new TDSSSOManager();
			}
			return _ssoManagerInstance;
		}
	}

	/**
	 * Requests a navigation token for the given user from the server.
	 * 
	 * @param ldapContext
	 *            session context used for the extended operation
	 * @param userObj
	 *            current user
	 * @return a single SSO token holding the navigation token
	 * @throws NamingException
	 * @throws TDSSSOException
	 */
	public TDSSSOToken[] getSSONavigationToken(LdapContext ldapContext,
			TDSUser userObj) throws TDSSSOException, NamingException {
		String navigationToken = null;

		if (ldapContext == null) {
			throw new NamingException(CurrentLocaleProperties
					.getString("TLS0048"));
		}

		String userDN = userObj.getDN();

		if (userDN == null) {
			throw new TDSSSOException(CurrentLocaleProperties
					.getString("TLS0047"));

		}

		TDSSSOExtendedRequest navTokenRequest = new TDSSSOExtendedRequest(
				userDN);
		navTokenRequest
				.setID(TDSSSOEnums.TDS_SSO_GET_NAVIGATION_TOKEN_OID);
		// The cast relies on the context building the reply through the request's
		// createExtendedResponse, which returns this type.
		TDSSSOExtendedResponse tdsSSOextendedResponse = (TDSSSOExtendedResponse) ldapContext
				.extendedOperation(navTokenRequest);

		byte[] navTokenBytes = tdsSSOextendedResponse.getEncodedValue();
		// Decoded with the platform default charset, and an empty reply is treated as a failure
		// below.
		navigationToken = new String(navTokenBytes);

		if (navigationToken == null || navigationToken.length() == 0) {
			throw new TDSSSOException("");
		}
		return (new TDSSSOToken[] { new TDSSSOToken(
				"TDS_SSO_TOKEN", navigationToken) });
	}

	/**
	 * Validates the first SSO token with the server and looks up the user
	 * it belongs to.
	 * 
	 * @param ldapContext
	 *            session context used for the extended operation
	 * @param ssoTokens
	 *            tokens to validate; only the first one is used
	 * @return the user the token belongs to
	 * @throws TDSSSOAuthenticationException
	 * @throws TDSSSOTimeOutException
	 * @throws TDSSSOException
	 * @throws NamingException
	 */
	public TDSUser validateSSOToken(LdapContext ldapContext,
			TDSSSOToken[] ssoTokens) throws TDSSSOAuthenticationException,
			TDSSSOTimeOutException, TDSSSOException, NamingException {
		if (ldapContext == null) {
			throw new NamingException("Invalid session context....");
		}

		// Only the first token is read, and an empty array throws ArrayIndexOutOfBoundsException
		// before any request is sent.
		String sessionToken = ssoTokens[0].getTokenValue();
		if (sessionToken == null) {
			throw new NamingException("null token supplied");
		}

		TDSSSOExtendedRequest validateTokenRequest = new TDSSSOExtendedRequest(sessionToken);
		validateTokenRequest.setID(TDSSSOEnums.TDS_SSO_VALIDATE_TOKEN_OID);

		TDSSSOExtendedResponse tdsSSOextendedResponse = null;

		try {
			tdsSSOextendedResponse = (TDSSSOExtendedResponse) ldapContext
					.extendedOperation(validateTokenRequest);
		} catch (NamingException exception) {
			String message = ((NamingException) exception).getMessage();

			// Server errors are told apart by the code in their message. Text containing "3000"
			// becomes a time-out, "3001" becomes an authentication failure, and anything else is
			// rethrown unchanged.
			if (message != null && message.contains(TDS_SSO_TOKEN_TIME_OUT)) {
				throw new TDSSSOTimeOutException(
						CurrentLocaleProperties
								.getString("TLS0046"));
			} else if (message != null && message.contains(TDS_SSO_INVALID_TOKEN)) {
				throw new TDSSSOAuthenticationException(
						CurrentLocaleProperties
								.getString("TLS0045"));
			} else {
				throw exception;
			}
		}

		byte[] userDnBytes = tdsSSOextendedResponse.getEncodedValue();
		String userDn = new String(userDnBytes);

		if (userDn == null) {
			throw new TDSSSOException(CurrentLocaleProperties
					.getString("TLS0044"));
		}

		// A successful reply can still carry a marker string instead of a DN. The comparison
		// ignores case, so "INVALID_TOKEN" also counts as invalid.
		if (userDn.equalsIgnoreCase(INVALID_TOKEN)) {
			throw new TDSSSOAuthenticationException(
					CurrentLocaleProperties
							.getString("TLS0045"));
		} else if (userDn.equalsIgnoreCase(SSO_USER_TIMED_OUT)) {
			throw new TDSSSOTimeOutException(
					CurrentLocaleProperties
							.getString("TLS0046"));
		}

		TDSUser user = null;
		LdapContext ldapContextToUse = null;
		try {
			TDSManager tdsManager = TDSManager.getInstance();
			// In operation mode 1 the lookup goes through a pooled context for the partition's
			// master tier. If no partition is found, no lookup runs and null is returned.
			if (tdsManager
					.getOperationMode(ldapContext) == 1) {
				TDSPartition partition = TDSManagerHelper
						.partitionExists(ldapContext);
				if (partition != null) {
					ldapContextToUse = tdsManager
							.generateMasterTier1Context(ldapContext, partition);
					LdapContext cachedContext = tdsManager
							.getConnectionPooledContext(ldapContextToUse);
					user = (TDSUser) cachedContext.lookup(userDn);
					cachedContext.close();
				}
			} else {
				user = (TDSUser) ldapContext.lookup(userDn);
			}
		} catch (TDSException exception) {
			// Helper errors are wrapped so that callers see only the declared SSO exception types.
			throw new TDSSSOException(exception);
		}

		return user;
	}
}
