package com.torlavex.festival.datamodel.api.exception;

import com.torlavex.festival.datamodel.api.FailedLock;
import com.torlavex.festival.generalservices.exception.UncheckedException;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * {@link RuntimeException} thrown when trying to lock used by another current
 * session.
 */
public class ObjectLockFailedException extends UncheckedException {

	private static final long serialVersionUID = 1L;
	
	private final FailedLock lock;
	
	public enum Reason implements ReasonInt {
		
		LOCK_FAILED ("failed to acquire lock");
				
		private final String message;

		private Reason (String message) {
			this.message = message;
		}
		
	    public String getMessage () {
	    	return message;
	    }
	    		
	}
	
	/**
	 * Construct a new exception instance
	 * @param failedLock lock details
	 */
	public ObjectLockFailedException (FailedLock failedLock) {
		super (Reason.LOCK_FAILED);
		lock = failedLock;
	}

	/**
	 * Replaces the usual template-based message with the lock details, because this reason's
	 * template takes no context values.
	 */
	@Override
	protected String getParameterisedMessage () {
		return getLockMessage ();
	}
	
	/**
	 * Get the reason as an enum value
	 * @return "Reason" enumeration value
	 */
	public Reason getReason () {
		return (Reason) super.reason;
	}

	/**
	 * Any exception while building the text is swallowed and a fixed message returned, so
	 * reporting the failure cannot itself throw.
	 */
	private String getLockMessage(){
		try{
		    // A missing lock or guid prints as "NULL" rather than failing the whole message.
		    final String failedGuid = getAttemptedLockGuid () == null ? "NULL" : getAttemptedLockGuid().toString();

		    StringBuilder sb = new StringBuilder();
		    sb.append("Object locked exception: ").append(reason.getMessage()).append("\n");
		    sb.append("  This lock attempt failed:").append("\n");
		    sb.append("    guid              : ").append(failedGuid).append("\n");
		    sb.append(" Because of this exsisting lock:").append("\n");
		    sb.append("    scope              : ").append(getExistingLockScope()).append("\n");
		    sb.append("    owner             : ").append(getExistingLockOwner()).append("\n");
		    sb.append("    date              : ").append(getExistingLockDate()).append("\n");
		    return sb.toString();

		}catch(Exception e){
			return "Unknown object locked exception.";
		}
	}

	/**
	 * Get date and time the lock took place
	 * @return String representation of date time
	 */
	public String getExistingLockDate() {
		// With no lock details the accessors return empty strings, and the guid accessor returns
		// null, so the message can still be built.
		if (lock == null) {
			return "";
		}
		return lock.getLockedAt();
	}

	/**
	 * Get owner of the existing lock
	 * @return Client ID of the lock owner
	 */
	public String getExistingLockOwner() {
		if (lock == null) {
			return "";
		}
		return lock.getLockedBy();
	}

	/**
	 * Get scope of the existing lock
	 * @return String representation of lock scope
	 */
	public String getExistingLockScope() {
		if (lock == null) {
			return "";
		}
		// Assumes a non-null scope whenever a lock is present; a null scope throws here, and
		// getLockMessage then falls back to its fixed text.
		return lock.getScope().toString();
	}

	/**
	 * Get GUID of the failed lock attempt
	 * @return GUID that was not locked
	 */
	public Guid getAttemptedLockGuid() {
		if (lock == null) {
			return null;
		}
		return lock.getGuid();
	}

	/**
	 * Get the failed lock
	 * @return Lock details
	 */
	public FailedLock getExistingLock() {
		return lock;
	}
}
