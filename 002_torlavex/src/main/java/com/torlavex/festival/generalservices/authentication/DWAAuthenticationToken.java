package com.torlavex.festival.generalservices.authentication;

import com.torlavex.festival.generalservices.licensing.PackageManager;

import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 *
 * <p>A <code>DWAAuthenticationToken</code> holds the credentials entered by the user, along with an SSO Token and a repository.</p>
 *
 * <p>NOTE: If the SSO Token is null, the non-SSO credentials are used only. If the SSO Token is not null, then the SSO token is used
 *          for authentication, and the classic credentials are ignored. They are still carried around in the token so the accessor works the same for these
 *          two types of authentication.</p>
 *
 */
public class DWAAuthenticationToken extends UsernamePasswordAuthenticationToken {

	private static final long serialVersionUID = 1L;
	/**
	 * When this is non-null it decides the login and the username and password are ignored, but
	 * they are still kept so that the accessors behave the same for both kinds of login.
	 */
	private final String ssoToken;
	private String repository;
	/**
	 * Set after construction and copied onto the user session once verification succeeds; it may
	 * be null.
	 */
	private String sessionId;
	/**
	 * Null means no package was chosen, and the reviewer licence is then checked on success.
	 */
	private PackageManager.UserPackage selectedPackage = null;
	/**
	 * A non-null value makes the provider request a password change instead of a plain
	 * verification.
	 */
	private String newPassword;

	/**
	 *
	 * <p>Constructs a <code>DWAAuthenticationToken</code>.</p>
	 *
	 * <p>NOTE: If the SSO Token is null, the non-SSO credentials are used only. If the SSO Token is not null, then the SSO token is used
	 *          for authentication, and the non-SSO credentials are ignored. They are still carried around in the token so the accessor works the same for these
	 *          two types of authentication.</p>
	 *
	 * @param principal The username
	 * @param credentials The password
	 * @param ssoToken The SSO Token
	 * @param repository The repository
	 * @param newPassword The new password, if not null this will cause a password change to be requested
	 *
	 */
	public DWAAuthenticationToken(Object principal, Object credentials, String ssoToken, String repository, String newPassword) {
		super(principal, credentials);
		this.ssoToken = ssoToken;
		this.repository = repository;
		this.newPassword = newPassword;
	}
	/**
	 * Constructs an authentication token without using an ssoToken or newPassword
	 * @param principal The username
	 * @param credentials The credentials
	 * @param repository The repository
	 */
	public DWAAuthenticationToken(Object principal, Object credentials, String repository) {
		// No SSO token and no new password, so this always leads to a plain username/password
		// verification.
		this(principal, credentials, null, repository, null);
	}

	public String getSsoToken() {
		return ssoToken;
	}

	public String getRepository() {
		return repository;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getNewPassword() {
		return newPassword;
	}
	public void setSelectedPackage(PackageManager.UserPackage userPackage){
		this.selectedPackage=userPackage;
	}
	public PackageManager.UserPackage getSelectedPackage() {
		return selectedPackage;
	}
}
