package com.torlavex.festival.datamodel.security;

import com.torlavex.festival.generalservices.authentication.CredentialVerifier;
import com.torlavex.festival.generalservices.identity.Urn;

/**
* Extends the CredentialVerifier interface to allow for deployment customisation, such as is password required.
*/
public interface SecurityProvider extends CredentialVerifier
{
	/**
	 * This method allows a SecurityProvider to customise if a password is required for a given 
	 * identity.
	 * 
	 * @param identity the identity in question, this can be a group or user the group will always return false.
	 * @return          true if deployment, and the user returns that a password is required, else false.
	 */
	
	public boolean getPasswordRequired(final Urn identity);

	void close();
}
