package com.torlavex.festival.generalservices.exception;

/**
 * A problem in the application registration cache or the handling of it.
 *
 */
public class ApplicationRegistrationException extends UncheckedException {

	public static final long serialVersionUID = 1L;

	/**
	 * Reason for a <code>ApplicationRegistrationException</code>.
	 *
	 */
	public enum Reason implements ReasonInt {
		
		/**
		 * Expects three context values, host, port and ssl flag, in that order.
		 */
		CONNECTION_CONFIGURATION_EXCEPTION("Could not connect to host <%1s> on port <%2s> using ssl <%3s>"),
		
		NOT_INITIALISED("The registration agent has not yet initialised"),
		
		NOT_ENABLED("Application Registration is disabled"),
		
		/**
		 * The angle-bracketed names are literal text; only the %1s and %2s slots take context
		 * values.
		 */
		FACILITY_NOT_FOUND("Application facility is not registered for <repositoryId>:<facility> : <%1s>:<%2s>"),
		
		ATTRIBUTE_NOT_FOUND("Attribute not found for <repositoryId>:<facility>:<attribute> : <%1s>:<%2s>:<%3s>"),
		
		REPOSITORY_NOT_FOUND("Repository not found in Application registration: %1s"),
		
		UNEXPECTED_EXCEPTION("Unexpected exception: <%1s>"),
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
	 * Construct an ApplicationRegistrationException with the specified reason.
	 * Usage note: {@link #ApplicationRegistrationException(Reason, Object...)} should be preferred, in case the reason code requires additional parameters.
	 * 
	 * @param reason indicates the cause of the exception
	 *
	 */
	public ApplicationRegistrationException(Reason reason) {
		super(reason);
	}

	/**
	 * Construct an ApplicationRegistrationException with an underlying throwable.
	 *
	 * Caller should typically use a previously existing <code>Throwable</code>, such as a JXB Unmarshaling Error.<br/>
	 * The object <code>toString()</code> method implementation is used to provide information about on which context the exception was launched.
	 * Usage note: {@link #ApplicationRegistrationException(Reason, Throwable, Object...)} should be preferred, in case the reason code requires additional parameters.
	 *
	 * @param unexpectedThrowable the exception that caused this one to be raised
	 *
	 */
	public ApplicationRegistrationException(Throwable unexpectedThrowable) {
		// The cause's toString supplies the single %1s argument; a null throwable throws
		// NullPointerException.
		this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, new Object[]{unexpectedThrowable.toString()});
	}

	/**
	 * Construct an ApplicationRegistrationException with the specified reason, and additional parameters for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>UNEXPECTED_EXCEPTION</code> has a message: <code>"Unexpected exception: <%1s>"</code>.
	 * 
	 * @param reason indicates the cause of the exception
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public ApplicationRegistrationException(Reason reason, Object ... context) {
		// The cast makes this delegate to the reason-throwable-context constructor with no cause.
		this(reason, (Throwable)null, context);
	}

	/**
	 * Construct an ApplicationRegistrationException with a reason flag, and underlying throwable. Additional parameters can be used for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>UNEXPECTED_EXCEPTION</code> has a message: <code>"Unexpected exception: <%1s>"</code>.
	 *
	 * @param reason indicates the cause of the exception
	 * @param throwable the exception that caused this one to be raised
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public ApplicationRegistrationException(Reason reason, Throwable throwable, Object ... context) {
		super(reason, throwable, context);
	}

	public Reason getReason() {
		// The cast holds because only this class's Reason values reach the superclass.
		return (Reason)reason;
	}
}
