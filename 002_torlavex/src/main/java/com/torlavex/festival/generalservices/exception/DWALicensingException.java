package com.torlavex.festival.generalservices.exception;

/**
 * General Licensing exceptions for DWA
 *
 */
public class DWALicensingException extends UncheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * Reasons for a <code>DWALicensingException</code>.
	 *
	 */
	public enum Reason implements ReasonInt {

		EXPIRED_LICENCE("Licence server reported license is expired"),
		
		LICENCE_UNAVAILABLE("Requested licence is unavailable"),
		
		LICENCE_NOT_FOUND("Requested Licence cannot be found"),
		
		ILLEGAL_PACKAGE_ACCESS("Current User Package does not allow access to this functionality"),
		
		UNRECOGNISED_PACKAGE_REQUESTED("The package requested has not been recognised by the system: '%1s'"),
		
		UNKNOWN_LICENSING_EXCEPTION("Unknown exception from licensing library"),
		
		UNEXPECTED_EXCEPTION("Unexpected exception"),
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
	 * Construct a DWALicensingException with an underlying throwable.
	 *
	 * The <code>toString()</code> method is used to provide information about on which context the exception was launched.
	 * Usage note: {@link #DWALicensingException(Reason, Throwable, Object...)} should be preferred, in case the reason code requires additional parameters.
	 *
	 * @param unexpectedThrowable the exception that caused this one to be raised
	 *
	 */
	public DWALicensingException(Throwable unexpectedThrowable) {
		// Context holds the cause's toString, but UNEXPECTED_EXCEPTION has no placeholder, so
		// String.format ignores it and only the cause message is appended.
		this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, new Object[]{unexpectedThrowable.toString()});
	}

	/**
	 * Construct a DWALicensingException with a reason flag. Additional parameters can be to bind strings to a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * Usage note: {@link #DWALicensingException(Reason, Throwable, Object...)} should be preferred, in case the reason code requires additional parameters.
	 *
	 * @param reason indicates the cause of the error
	 *
	 */
	public DWALicensingException(Reason reason, Object ... context) {
		// Unlike its siblings this class has no reason-only constructor; this varargs form covers
		// that case with empty context.
		this(reason, (Throwable)null, context);
	}

	/**
	 * Construct a DWALicensingException with a reason flag, and underlying throwable. Additional parameters can 
	 * be used for a <code>String.format</code> operation performed over the cause's exception message.
	 *
	 * @param reason indicates the cause of the error
	 * @param throwable the exception that caused this one to be raised
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public DWALicensingException(Reason reason, Throwable throwable, Object ... context) {
		super(reason, throwable, context);
	}

	public Reason getReason() {
		// The cast holds because every constructor takes this class's Reason.
		return (Reason)reason;
	}
}
