package com.torlavex.festival.generalservices.exception;

import com.torlavex.festival.globalisation.GlobalisationKey;

/**
 * Base class for exceptions that can be instantiated according to a specific behaviour
 */
public abstract class UncheckedException extends RuntimeException
{
	public static final long serialVersionUID = 1L;
	
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private static final String EMPTY_STRING = "";
	
	/**
	 * Error flags. Implementors should provide additional specific equally defining values for their class,
	 * key values may be placed in a <code>PropertyResourceBundle</code> for internationalisation.
	 */
	protected static interface ReasonInt extends GlobalisationKey {
		public String getMessage();
	}
	
	/**
	 * The reason code of this exception.
	 */
	protected final ReasonInt reason;
	private final String[] context;
	
	/**
	 * Construct a UncheckedException with the specified reason.
	 * 
	 * @param reason indicates the cause of the exception
	 */
	protected UncheckedException(ReasonInt reason) {
		// The reason-only constructor sets no cause, so getMessage appends nothing.
		context = EMPTY_STRING_ARRAY;
		this.reason = reason;
	}
	
	/**
	 * Construct a UncheckedException with a reason flag. Additional parameters can be used for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * 
	 * @param reason indicates the cause of the exception
	 * @param throwable the exception that caused this one to be raised
	 * @param context parameters for formatting the internal exception message
	 */
	protected UncheckedException(ReasonInt reason, Throwable throwable, Object ... context) {
		// Passing the throwable makes super.getMessage return its toString, which getMessage
		// appends after the formatted reason text.
		super(throwable);
		this.reason = reason;
		if (context == null || context.length == 0) {
			this.context = EMPTY_STRING_ARRAY;
		} else {
			String[] contextStrs = new String[context.length];
			for (int index = 0; index < context.length; index++) {
				Object obj = context[index];
				// Null context entries, and toString results that are null, become empty strings
				// so formatting never sees null.
				if (obj == null) {
					obj = EMPTY_STRING;
				}
				String contextStr = obj.toString();
				if (contextStr == null) {
					contextStr = EMPTY_STRING;
				}
				contextStrs[index] = contextStr;
			}
			this.context = contextStrs;
		}
	}
	
	public String toString() {
		return getMessage();
	}

	
	public ReasonInt getReason() {
		return reason;
	}
	
	public String getSReasonIdentifier() {
		
		return reason.toString();
	}
	
	/**
	 * Provides internationalisation key for this exception's reason code.
	 * 
	 * @return an internationalisation key that represents its reason
	 */
	public GlobalisationKey getGlobalisationKey() {
		return reason;
	}
	
	public String[] getContext() {
		if (context == null) {
			return null;
		}
		// Returns a copy so callers cannot alter the stored context.
		return (String[])context.clone();
	}
	
	/**
	 * Retrieve the (possibly internationalised) string to be formatted with held context values
	 * 
	 * @return the unformatted String message
	 */
	protected String getParameterisedMessage() {
		return reason.getMessage();
	}
	
	/**
	 * All messages are parameterised : the held context values are substituted into the format String via
	 * <code>String.format</code>.
	 * 
	 * @return the message, formatted with any parameters supplied if required
	 */
	public final String getMessage() {
		String message = getParameterisedMessage();
		// Formatting is skipped with no context, so a message containing % placeholders is
		// returned as written.
		if (context.length > 0) {
			// Throws if the reason text needs more arguments than context holds.
			message = String.format(message, (Object[])context);
		}
		
		String causeMessage = super.getMessage();
		if (causeMessage != null) {
			message += " : Caused by: " + causeMessage;
		}
		return message;
	}
}
