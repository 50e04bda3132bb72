package com.torlavex.tds.common;

/**
 * This exception will be thrown by the registration
 * utility if there are any registration problems.
 */
public class TDSRegistrationException extends TDSException {


	/**
	 * Holds the same text as the base message, and getMessage returns this copy.
	 */
	String _msg = null;

	/**
	 * @param message
	 */
	public TDSRegistrationException(String message) {
		super(message);
		_msg = message;
	}

	/**
	 * Returns the string representation of the exception object.
	 * @return error message
	 */
	public String getMessage() {
		return _msg;
	}
}
