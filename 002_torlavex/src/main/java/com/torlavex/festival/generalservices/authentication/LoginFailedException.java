package com.torlavex.festival.generalservices.authentication;

import org.springframework.security.AuthenticationException;

/**
 *
 * <p>Throw this exception to indicate that a user login attempt was rejected.</p>
 *
 */
public class LoginFailedException extends AuthenticationException {
	private static final long serialVersionUID = 1L;
	private final CredentialVerifier.Result.Status reason;

	/**
	 * Constructs an LoginFailedException with the specified reason and no further text.
	 * @param reason The reason why this login was rejected.
	 */
	public LoginFailedException(CredentialVerifier.Result.Status reason) {
		// The message is fixed; the Status is what callers inspect to tell one failure from
		// another.
		this("Login failed", reason);
	}

	/**
	 * Constructs an LoginFailedException with the specified reason and message.
	 * @param reason The reason why this login was rejected.
	 * @param msg The detail message
	 */
	public LoginFailedException(String msg, CredentialVerifier.Result.Status reason) {
		super(msg);
		// A rejected login must carry a failure status; SUCCESS is refused, though only when
		// assertions are enabled. SUCCESS_PASSWORD_CHANGE_REQUIRED is still allowed.
		assert reason != null : "invalid reason for " + this.getClass();
		assert reason != CredentialVerifier.Result.Status.SUCCESS;
		this.reason = reason;
	}

	/**
	 * @return The reson why this login was rejected.
	 */
	public CredentialVerifier.Result.Status getReason() {
		return reason;
	}

}
