/*
 * Mutable bean describing a failed lock attempt and the lock that blocked it. It holds the failed
 * lock's guid, type and reason, plus the existing lock's reason, date, expiry in minutes, guid,
 * owner and type. Every string field starts as an empty string and both guids start as null. The
 * setters store values as given, so passing null replaces an empty default with null.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

public class FailedLockInfo {
	/**
	 * This field has no initializer, but as a field it still starts as null, the same as
	 * existingLockGuid.
	 */
	private Guid failedLockGuid;
	private String failedLockType = ""; //$NON-NLS-1$
	private String failedReason = ""; //$NON-NLS-1$
	private String existingLockReason = ""; //$NON-NLS-1$
	private String existingLockDate = ""; //$NON-NLS-1$
	/**
	 * Expiry is held as a string rather than a number, like the date.
	 */
	private String existingLockExpiryMins = ""; //$NON-NLS-1$
	private Guid existingLockGuid = null; 
	private String existingLockOwner = ""; //$NON-NLS-1$
	private String existingLockType = ""; //$NON-NLS-1$

	public String getExistingLockReason() {
		return existingLockReason;
	}
	public void setExistingLockReason(String exisingLockReason) {
		this.existingLockReason = exisingLockReason;
	}
	public String getExistingLockDate() {
		return this.existingLockDate;
	}
	public void setExistingLockDate(String existingLockDate) {
		this.existingLockDate = existingLockDate;
	}
	public String getExistingLockExpiryMins() {
		return existingLockExpiryMins;
	}
	public void setExistingLockExpiryMins(String existingLockExpiryMins) {
		this.existingLockExpiryMins = existingLockExpiryMins;
	}
	public Guid getExistingLockGuid() {
		return existingLockGuid;
	}
	public void setExistingLockGuid(Guid existingLockGuid) {
		this.existingLockGuid = existingLockGuid;
	}
	public String getExistingLockOwner() {
		return existingLockOwner;
	}
	public void setExistingLockOwner(String existingLockOwner) {
		this.existingLockOwner = existingLockOwner;
	}
	public String getExistingLockType() {
		return existingLockType;
	}
	public void setExistingLockType(String existingLockType) {
		this.existingLockType = existingLockType;
	}
	public Guid getFailedLockGuid() {
		return failedLockGuid;
	}
	public void setFailedLockGuid(Guid failedLock) {
		this.failedLockGuid = failedLock;
	}
	public String getFailedLockType() {
		return failedLockType;
	}
	public void setFailedLockType(String failedLockType) {
		this.failedLockType = failedLockType;
	}
	public String getFailedReason() {
		return failedReason;
	}
	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
}
