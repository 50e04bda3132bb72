package com.torlavex.festival.generalservices.exception;

/**
 * Exceptions relating to things happening in the general services module.
 */
public class InternalException extends UncheckedException {

	private static final long serialVersionUID = 3553227866357639964L;

    /**
	 * Reasons for a <code>InternalException</code>. 
	 *
	 */
	public enum Reason implements ReasonInt {

		INVALID_GUID("'%1s' is an invalid Guid"),
		
		INVALID_URN("'%1s' is an invalid URN"),
		
		INVALID_URN_COMPONENT("'%1s' is an invalid component part for a URN"),
		
		PROPERTY_FILE_NOT_FOUND("unable to find the property file '%1s'"),
		
		ERROR_LOADING_CLASS("unable to load class '%1s'"),
		
		UNEXPECTED_EXCEPTION("unexpected exception: %1s"),
		
		CODE_INVARIANT_VIOLATION("an internal constraint was broken: %1s"),
		
		NOT_IMPLEMENTED("This method is not currently implemented: %1s"),
		
		CONFIGURATION_ERROR("Configuration error: %1s"),
		
		OUTPUT_ERROR("IOException while writing: %1s"),
		
		/**
		 * Has no placeholders; any context values are ignored by String.format.
		 */
		DISCUSSION_OBJECT_ERROR("An object other that a Document or an object contained by a Document seems to allow Discussions"),
		
		FAILED_VIEW_LOAD("The selected view (from the given viewguid) could not be found"),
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
	 * Construct an InternalException with an underlying throwable.
	 *
	 * Caller should typically use a previously existing <code>Throwable</code>, such as a JXB Unmarshaling Error.<br/>
	 * The object <code>toString()</code> method implementation is used to provide information about on which context the exception was launched.
	 * Usage note: {@link #InternalException(Reason, Throwable, Object...)} should be preferred, in case the reason code requires additional parameters.
	 *
	 * @param unexpectedThrowable the exception that caused this one to be raised
	 *
	 */
	public InternalException(Throwable unexpectedThrowable) {
		// The cause's toString fills %1s, and getMessage also appends the cause message, so the
		// cause text usually appears twice.
		this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, new Object[]{unexpectedThrowable.toString()});
	}

	/**
	 * Construct an InternalException with the specified reason, and additional parameters for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>UNEXPECTED_EXCEPTION</code> has a message: <code>"unexpected exception: %1s"</code>.
	 * 
	 * @param reason indicates the cause of the exception
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public InternalException(Reason reason, Object ... context) {
		// The cast resolves to the three-argument constructor; without it a null would become a
		// context element.
		this(reason, (Throwable)null, context);
	}

	/**
	 * Construct an InternalException with a reason flag, and underlying throwable. Additional parameters can be used for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>UNEXPECTED_EXCEPTION</code> has a message: <code>"unexpected exception: %1s"</code>.
	 *
	 * @param reason indicates the cause of the exception
	 * @param throwable the exception that caused this one to be raised
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public InternalException(Reason reason, Throwable throwable, Object ... context) {
		super(reason, throwable, context);
	}

	public Reason getReason() {
		// The cast holds because every constructor passes this class's Reason.
		return (Reason)reason;
	}
}
