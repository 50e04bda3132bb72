/*
 * Abstract unchecked base for REST failures. It pairs a CodeInt, which supplies the HTTP status,
 * with a message or a cause, plus an optional read-only parameter map. Subclasses define Code
 * enums that implement CodeInt. getCodeString and getHttpStatusCode delegate to that code, and
 * toString renders the code, the message and the parameters.
 */
package com.torlavex.festival.rest.exceptions;

import java.util.Collections;
import java.util.Map;

/**
 * Exception indicating something has gone wrong while attempting to perform one of the RESTful operations
 *
 */
public abstract class RestException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	protected interface CodeInt {
		public int getHttpStatusCode();
	}
	
	protected CodeInt errorCode;
	
	protected Map<String,String> parameters;

	public RestException(CodeInt code, String errorMessage,Map<String,String> parameters) {
		super(errorMessage);
		this.errorCode = code;
		// A null map leaves parameters null. Only this constructor can set them, so both
		// cause-based constructors always leave parameters null.
		if(null != parameters)
			this.parameters = Collections.unmodifiableMap(parameters);
	}

	public RestException(CodeInt code, Throwable cause) {
		super(cause);
		this.errorCode = code;
	}
	
	public RestException(CodeInt code, String message,Throwable cause) {
		super(message,cause);
		this.errorCode = code;
	}
	
	public String getCodeString() {
		// Throws NullPointerException if the exception was built with a null code.
		return this.errorCode.toString();
	}
	
	public int getHttpStatusCode() {
		return this.errorCode.getHttpStatusCode();
	}

	public Map<String,String> getParameters() {
		// Returns null, not an empty map, when no parameters were given.
		if(null != parameters)
			return Collections.unmodifiableMap(parameters);
		return null;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// For code CDI-19 with one parameter a=b, the output is "[CDI-19]Caused By:" plus the
		// message, then a line "Parameter key=a value=b". When only a cause was given, the message
		// is the cause's toString.
		buffer.append("[").append(errorCode).append("]");
		buffer.append("Caused By:").append(this.getMessage()).append("\n");
		if(null != parameters) {
			for(Map.Entry<String,String> parameter : parameters.entrySet()) {
				buffer.append("Parameter key=").append(parameter.getKey()).append
					(" value=").append(parameter.getValue()).append("\n");
			}
		}
		return buffer.toString();
	}
}
