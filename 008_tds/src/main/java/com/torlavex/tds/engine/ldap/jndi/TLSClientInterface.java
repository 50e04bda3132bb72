package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * What a client tool asks of the directory library: the password policy, whether operating-system
 * authentication is supported, and a user's authentication.
 */
public interface TLSClientInterface {

	/**
	 * Both the policy read and the authentication run on a context that the caller supplies.
	 */
	public PasswordPolicy getPasswordPolicy(LdapContext ctx) throws NamingException, TDSException;

	public boolean isOperatingSystemAuthenticationSupported();

	/**
	 * uid and password are checked over the given connection.
	 */
	public TDSUser authenticateTDSUser(LdapContext connection, String uid, String password) throws NamingException, TDSException;
}
