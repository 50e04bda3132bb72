package com.torlavex.tds.common;

/**
 * TDSException is the super class for all the
 * exception classes defined here.
 * This class itself holds a message and 
 * getter and setter functions for the message.
 */
public class TDSException extends Exception {

	public final static String SCCS_ID =  "@(#) %full_filespec:  TDSException.java!6:java:2 %";

	private String _message = null;

	private Throwable _cause;

	public TDSException() {

	}

	/**
	 * @param e
	 */
	public TDSException(Exception e) {
		super(e);

	}

	public TDSException(String message) {
		super();
		_message = message;

	}

	/**
	 * Returns only _message, so the no-argument and (Exception) constructors give null unless
	 * SetMessage is called.
	 */
	public String getMessage() {
		return _message;

	}

	protected void SetMessage(String message) {
		_message = message;

	}
}
