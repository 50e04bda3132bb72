package com.torlavex.festival.generalservices.authentication;

import com.torlavex.festival.generalservices.identity.Urn;

/**
 * A CredentialVerifier is an interface that represents a source of credentials
 */
public interface CredentialVerifier {
	/**
	 * This interface represents the result of a credential verification
	 */
	public interface Result {
		/**
		 * A detailed result code for the verification attempt
		 */
		public enum Status {SUCCESS, SUCCESS_PASSWORD_CHANGE_REQUIRED, FAILED_BAD_USERNAME, FAILED_BAD_CREDENTIALS, FAILED_PASSWORD_EXPIRED_NO_CHANGE, FAILED_PASSWORD_REQUIRED, FAILED_NEW_PASSWORD_REQUIRED, FAILED_NEW_PASSWORD_MISMATCH, FAILED_LOGIN_DISABLED, FAILED_PROVIDER_ERROR, FAILED_PROVIDER_UNAVAILABLE, FAILED_INVALID_IDENTITY_PROVIDER, FAILED_ACCOUNT_LOCKED, FAILED_PASSWORD_POLICY, FAILED_NO_LICENCE, FAILED_UNEXPECTED_EXCEPTION}
		/**
		 * @return A detailed result code
		 */
		Status getStatus();
		/**
		 * @return The user id of the verification subject
		 */
		String getUserId();
		/**
		 * @return The full name of the verification subject (if known)
		 */
		String getFullName();
		/**
		 * @return The user name of the verification subject (if known) - this is needed in case the verification was performed using an SSO token, otherwise the username is available in the credentials
		 */
		String getUserName();
	}

	/**
	 * Verifies credentials and returns the verification result
	 * @param identityProvider The identity provider of the subject
	 * @param credentials The credentials to verify
	 * @return A CredentialVerifier.Result
	 */
	Result verify(Urn identityProvider, Credentials credentials);
	
	/**
	 * Requests a user password change
	 * @param identityProvider The identity provider of the subject
	 * @param credentials The credentials of the subject
	 * @param newPassword The requested new password that the subject would like to set
	 * @return A non-null CredentialVerifier.Result
	 */
	Result changePassword(Urn identityProvider, Credentials credentials, String newPassword);
}
