package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.authentication.CredentialVerifier;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.identity.Urn;

/**
 * Interface providing RM extensions to the base credential verifier and provider interface.
 */
public interface RmSecurity extends CredentialVerifier
{
  /**
   * Change the password for the named user.
   * 
   * @param username
   *          the user's username.
   * @param credentials
   *          Supplied credentials (unencrypted).
   * @param newPassword
   *          supplied new password (unencrypted).
   * @return {@link com.torlavex.festival.generalservices.authentication.CredentialVerifier.Result}.The result of the password change.
   */
  public Result changePassword(final Urn username, final Credentials credentials, final String newPassword);

	/**get whether user needs password for authentication
	 * @param userName
	 *         the user's username
	 * @return whether a password is required for the username 
	 */
	public boolean getPasswordRequired(Urn userName);
}
