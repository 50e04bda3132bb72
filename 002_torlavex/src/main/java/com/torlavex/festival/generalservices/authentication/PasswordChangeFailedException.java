package com.torlavex.festival.generalservices.authentication;

import org.springframework.security.AuthenticationException;

/**
 *
 * <p>Throw this exception to indicate that a password-change login attempt was rejected.</p>
 *
 */
public class PasswordChangeFailedException extends AuthenticationException {
	private static final long serialVersionUID = 1L;
	private final CredentialVerifier.Result.Status reason;

	/**
	 * Constructs an PasswordChangeFailedException with the specified reason and no further text.
	 * @param reason The reason why this password change request was rejected.
	 */
	public PasswordChangeFailedException(CredentialVerifier.Result.Status reason) {
		// Also thrown on SUCCESS_PASSWORD_CHANGE_REQUIRED, so the reason can be a success-type
		// status that tells the caller a change is due.
		this("Password change failed", reason);
	}

	/**
	 * Constructs an PasswordChangeFailedException with the specified reason and message.
	 * @param reason The reason why this password change was rejected.
	 * @param msg The detail message
	 */
	public PasswordChangeFailedException(String msg, CredentialVerifier.Result.Status reason) {
		super(msg);
		// Both checks run only when assertions are enabled; SUCCESS is refused, while
		// SUCCESS_PASSWORD_CHANGE_REQUIRED is allowed on purpose.
		assert reason != null : "invalid reason for " + this.getClass();
		assert reason != CredentialVerifier.Result.Status.SUCCESS;
		this.reason = reason;
	}

	/**
	 * @return The reason why this password change was rejected.
	 */
	public CredentialVerifier.Result.Status getReason() {
		return reason;
	}

}
