package com.torlavex.festival.generalservices.exception;

import java.io.IOException;

/**
 * Exceptions relating to the use of Xml in Festival.
 *
 */
public class XmlException extends UncheckedException {

	private static final long serialVersionUID = -9056478867178714376L;

	/**
	 * Reasons for a <code>XmlException</code>.  
	 *
	 */
	public enum Reason implements ReasonInt {

		CLOSE_UNOPENED_ELEMENT("attempt to close an element when none is open"),
		
		NULL_ELEMENT("attempt to open an element with empty or null tag"),
		
		NULL_ATTRIBUTE("attempt to open an attribute with empty or null tag"),
		
		CLOSED_ELEMENT("attempt to perform an operation on a closed element"),
		
		XML_ATTRIBUTE_NOT_FOUND("expected XML attribute %1s is not available in current element"),
		
		XML_ELEMENT_NOT_FOUND("expected XML element <%1s> is not available"),
		
		UNEXPECTED_XML_ELEMENT("unexpected XML element. Expected <%1s>. Found <%2s>"),
		
		UNEXPECTED_XML_ELEMENT_TYPE("unexpected XML element type. Expected <%1s>. Found <%2s>"),
		
		UNEXPECTED_XML_OBJECT_TYPE("unexpected XML object type."),
		
		XML_READER_CLOSED("attempt to access a closed xml reader."),

		/**
		 * Expects one context value; the single-IOException constructor provides it.
		 */
		IO_EXCEPTION("IOException : %1s"),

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
	 * Construct an XmlException from IOException
	 * Usage note: {@link #XmlException(Reason, Throwable, Object...)} should be preferred, in case the reason code requires additional parameters.
	 *
	 * @param ioe the IOException that caused this one to be raised
	 *
	 */
	public XmlException(IOException ioe) {
		// Uses the IOException's toString as the %1s value, and the cause message is appended
		// again by getMessage.
		super(Reason.IO_EXCEPTION, ioe, ioe.toString());
	}
	
	/**
	 * Construct an XmlException with the specified reason, and additional parameters for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>IO_EXCEPTION</code> has a message: <code>"IOException : %1s"</code>.
	 * 
	 * @param reason indicates the cause of the exception
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public XmlException(Reason reason, Object ... context) {
		// The cast picks the three-argument constructor with no cause.
		this(reason, (Throwable)null, context);
	}

	/**
	 * Construct an XmlException with a reason flag, and underlying throwable. Additional parameters can be used for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>IO_EXCEPTION</code> has a message: <code>"IOException : %1s"</code>.
	 *
	 * @param reason indicates the cause of the exception
	 * @param throwable the exception that caused this one to be raised
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public XmlException(Reason reason, Throwable throwable, Object ... context) {
		super(reason, throwable, context);
	}

	public Reason getReason() {
		// The cast holds because every constructor passes this class's Reason.
		return (Reason)reason;
	}
}
