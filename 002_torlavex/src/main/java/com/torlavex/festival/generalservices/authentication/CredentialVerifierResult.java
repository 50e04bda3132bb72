package com.torlavex.festival.generalservices.authentication;

/**
 * Concrete implementation of the CredentialVerifier.Result interface
 */
public class CredentialVerifierResult implements CredentialVerifier.Result {
	private final Status status;
	private final String userId;
	private final String fullName;
	private final String userName;
	/**
	 * Constructor
	 * @param status The verification result
	 * @param userId The user id of the successfully verified subject, null if unavailable
	 * @param fullName The full name of the successfully verified subject, null if unavailable
	 * @param userName The user name of the successfully verified subject, null if unavailable
	 */
	public CredentialVerifierResult(Status status, String userId, String fullName, String userName) {
		assert status != null : "invalid (null) status for CredentialVerifierResult";
		this.status = status;
		// Null parts are stored as empty strings, so callers of the getters never see null for the
		// id and names; only the status is required, and that check runs only when assertions are
		// enabled.
		this.userId = userId == null ? "" : userId;
		this.fullName = fullName == null ? "" : fullName;
		this.userName = userName == null ? "" : userName;
	}
	/**
	 * Constructor
	 * @param status The verification result
	 */
	public CredentialVerifierResult(Status status) {
		// Used for failures, where no subject details are known; every name and id then reads as
		// an empty string.
		this(status, null, null, null);
	}
	/* (non-Javadoc)
	 * @see com.torlavex.festival.generalservices.authentication.CredentialVerifier.Result#getStatus()
	 */
	public Status getStatus() {
		return status;
	}
	/* (non-Javadoc)
	 * @see com.torlavex.festival.generalservices.authentication.CredentialVerifier.Result#getUserId()
	 */
	public String getUserId() {
		return userId;
	}
	/* (non-Javadoc)
	 * @see com.torlavex.festival.generalservices.authentication.CredentialVerifier.Result#getFullName()
	 */
	public String getFullName() {
		return fullName;
	}
	/* (non-Javadoc)
	 * @see com.torlavex.festival.generalservices.authentication.CredentialVerifier.Result#getUserName()
	 */
	public String getUserName() {
		return userName;
	}
}
