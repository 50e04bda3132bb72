package com.torlavex.festival.generalservices.authentication;

import com.torlavex.festival.generalservices.identity.Urn;

import java.io.Serializable;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * This class represents a username/password or sso credential with an identity provider that authenticates it.
 */
@Immutable
@ThreadSafe
public final class Credentials implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String username;
	private final String password;
	private final String ssoToken;
	private final Urn repositoryUrn;
	private final String userId;
	private final String fullName;

	/**
	 * Constructor for username/password/sso credentials
	 * @param username The username to use
	 * @param password The password to use
	 * @param ssoToken The sso token
	 * @param repositoryUrn The URN of the identity provider of the credentials
	 * @param userId The optional user id for the credentials
	 * @param fullName The optional full name for the credential
	 */
	public Credentials (String username, String password, String ssoToken, Urn repositoryUrn, String userId, String fullName) {
		this.username = username;
		this.password = password;
		this.ssoToken = ssoToken;
		this.repositoryUrn = repositoryUrn;
		this.userId = userId;
		this.fullName = fullName;
	}

	/**
	 * Constructor for username/password credentials
	 * @param username The username to use
	 * @param password The password to use
	 * @param repositoryUrn The URN of the identity provider of the credentials
	 */
	public Credentials (String username, String password, Urn repositoryUrn) {
		this.username = username;
		this.password = password;
		this.ssoToken = null;
		this.repositoryUrn = repositoryUrn;
		this.userId = null;
		this.fullName = null;
	}

	/**
	 * Constructor for sso token credentials
	 * @param ssoToken The sso token to use
	 * @param repositoryUrn The URN of the identity provider of the credentials
	 */
	public Credentials (String ssoToken, Urn repositoryUrn) {
		this.username = null;
		this.password = null;
		this.ssoToken = ssoToken;
		this.repositoryUrn = repositoryUrn;
		this.userId = null;
		this.fullName = null;
	}

	/**
	 * @return The username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * @return The password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @return The sso token
	 */
	public String getSsoToken() {
		return ssoToken;
	}
	/**
	 * @return True if this set of credentials is valid.
	 */
	public boolean isValid(){
		// An SSO token alone is enough; otherwise both username and password must be non-empty.
		// Either way a repository URN is required, so a token with a null URN is invalid.
		if (ssoToken != null && ssoToken.length() > 0 && repositoryUrn != null)
			return true;
		// An empty username or password fails here even if non-null, e.g. ("bob", "", urn) is
		// invalid.
		if (username != null && username.length() > 0 && password != null && password.length() > 0 && repositoryUrn != null)
			return true;
		return false;
	}
	/**
	 * @return The URN of the repository that provides these credentials
	 */
	public Urn getRepositoryUrn() {
		return repositoryUrn;
	}
	/**
	 * @return The full name of the user associated with these credentials
	 */
	public String getFullName() {
		return fullName;
	}
	/**
	 * @return The user id of the user associated so these credentials
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// An SSO credential prints as the token in braces, e.g. {abc}@urn; otherwise the username,
		// which may print as "null".
		if (ssoToken != null) {
			sb.append('{');
			sb.append(ssoToken);
			sb.append('}');
		} else {
			sb.append(username);
		}
		sb.append("@");
		// This throws a NullPointerException when the repository URN is null, so toString needs a
		// URN even though the constructors accept null.
		sb.append(repositoryUrn.toUrnString());
		return sb.toString();
	}
}
