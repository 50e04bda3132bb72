/*
 * Signals that an attribute value could not be accepted as given. Each failure is named by one
 * Reason constant, whose message template has a slot for the offending value. The constructor
 * hands the reason and the context values to UncheckedException, and getReason casts the stored
 * reason back to this enum.
 */
package com.torlavex.festival.datamodel.api.exception;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * {@link RuntimeException} caused by invalid format for an attribute value.
 */
public class DataFormatException extends UncheckedException {

	private static final long serialVersionUID = -924737708797121886L;

	public enum Reason implements ReasonInt {
		
		INVALID_INTEGER ("'%1s' is not a valid integer"),
		INVALID_DATE ("'%1s' is not a valid date"),
		VALUE_TOO_SMALL ("'%1s' is smaller than the minimum value"),
		VALUE_TOO_LARGE ("'%1s' is larger than the maximum value"),
		VALUE_NOT_IN_ENUMERATION ("'%1s' is not in the enumeration"),
		INVALID_DECIMAL ("'%1s' is not a valid decimal"),
		/**
		 * Unlike the other constants, this template has three slots, filled in order: the value,
		 * its precision and the maximum precision.
		 */
		TOO_MUCH_PRECISION("'%s' has a presision of '%s' but the maximum precision is '%s'");
		
		private final String message;

		private Reason (String message) {
			this.message = message;
		}
		
	    public String getMessage () {
	    	return message;
	    }
	    		
	}
	
	public DataFormatException (Reason reason, Object... context) {
		super (reason, (Throwable)null, context);
	}

	/**
	 * Get the reason as an enum value
	 * @return "Reason" enumeration value
	 */
	public Reason getReason () {
		return (Reason) super.reason;
	}
	
	
}
