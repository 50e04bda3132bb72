package com.torlavex.festival.generalservices.licensing;

/**
 * Responsible for ensuring that the user has a valid license to perform
 * the requested operation.
 */
public interface LicenceManager  {

	/**
	 * Ensure that a user is licensed to access a particular feature. 
	 * 
	 * Implementations throw <code>DWALicensingException</code> with reason
	 * <code>LICENCE_UNAVAILABLE</code> if the session did not hold a suitable license and none
	 * could be obtained.
	 * 
	 * @param username username of the user accessing licensed functionality
	 * @param session the session creating this operation. This is the <b>Licensing Session</b>,
	 *  not user session
	 * @param pack the package that is being requested
	 */
	void ensureLicensed(String username, String session, PackageManager.UserPackage pack);
	
	/**
	 * Returns any license held for the given licensing session to the license server.
	 */
	void releaseLicence(String session);

}
