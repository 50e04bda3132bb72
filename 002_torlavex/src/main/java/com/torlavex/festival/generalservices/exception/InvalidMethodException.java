package com.torlavex.festival.generalservices.exception;

/**
 * Errors relating to the incorrect use of methods.
 */
public class InvalidMethodException extends UncheckedException {
	
	private static final long serialVersionUID = -1698800806030778156L;

	/**
	 * Reasons for a <code>InvalidMethodException</code>. 
	 *
	 */
	public enum Reason implements ReasonInt {

		NULL_PARAMETER("attempt to call a method with a null parameter"),
		
		/**
		 * Expects two context values; with one, building the message throws
		 * MissingFormatArgumentException.
		 */
		INVALID_PARAMETER("invalid parameter: %1s, %2s"),
		
		INVALID_SESSION_STATE("the session is in an invalid state for the operation"),
		
		INVALID_CONTEXT("invalid or corrupt context for restore operation"),
		
		INVALID_CREDENTIALS("incomplete or invalid credentials"),
		
		CANNOT_FIND_URL_FOR_REPID("cannot resolve URL from repository identifier: '%1s'"),
		
		CANNOT_FIND_URL_FOR_URN("cannot resolve URL from URN: '%1s'"),
		
		CANNOT_FIND_URN_FOR_REPID("cannot resolve URN from repository identifier: '%1s'"),
		
		CANNOT_FIND_URN_FOR_NAME("cannot resolve URN from friendly name: '%1s'"),
		
		CANNOT_FIND_REPOSITORYID_FOR_DATABASE("cannot find the repository for database: '%1s'"),
		
		CANNOT_FIND_BROKER_NAME_FOR_REPOSITORY("cannot find the broker name for repository: '%1s'"),
		
		CANNOT_FIND_DATABASE_FOR_URN("cannot find the databaseId for URN: '%1s'"),
		
		INVALID_CLIENT_LOGGING_ID("Id '%1s' does not conform to pattern: '%2s'"),
		
		NO_REPOSITORY_AVAILABLE("no repository configured, or cannot connect to a repository"),
		
		INVALID_SESSION_LOGGING_ID("Invalid session Id: '%1s'"),
		
		ATTACHMENT_NOT_FOUND("attachment not available: '%1s'"),
		
		OPERATION_NOT_PERMITTED_IN_PACKAGE("operation not permitted for package: '%1s'"),
		;

		private final String message;

		private Reason(String message) {
			this.message = message;
		}

		public String getMessage() {
			return this.message;
		}
	}

	/**
	 * Construct an InvalidMethodException with a reason flag. Additional parameters can be used for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * 
	 * @param reason indicates the cause of the exception
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public InvalidMethodException(Reason reason, Object ... context) {
		// No reason-only constructor exists; calling this with no context gives an empty context,
		// so the message is used unformatted.
		this(reason, (Throwable)null, context);
	}

	/**
	 * Construct an InvalidMethodException with a reason flag, and underlying throwable. Additional parameters can be used for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 *
	 * @param reason indicates the cause of the exception
	 * @param throwable the exception that caused this one to be raised
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public InvalidMethodException(Reason reason, Throwable throwable, Object ... context) {
		super(reason, throwable, context);
	}

	public Reason getReason() {
		// The cast holds because only this class's Reason values are passed up.
		return (Reason)reason;
	}
}
