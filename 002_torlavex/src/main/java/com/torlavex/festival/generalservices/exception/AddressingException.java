package com.torlavex.festival.generalservices.exception;

public class AddressingException extends UncheckedException {

	public static final long serialVersionUID = 1L;

	/**
	 * Reasons for a <code>AddressingException</code>. These roughly map to error conditions that can occur when
	 * putting together an URI
	 *
	 */
	public enum Reason implements ReasonInt {

		DBID_CANNOT_BE_NULL("dbid value cannot be null"),
		
		PROD_ID_CANNOT_BE_NULL("prodID value cannot be null"),
		
		VERSION_CANNOT_BE_NULL("version value cannot be null"),
		
		/**
		 * Placeholders like %1s are filled by String.format in getMessage only when context is
		 * non-empty; otherwise the text shows them literally.
		 */
		SCHEME_NOT_SUPPORTED("Scheme <%1s> not supported."),
		
		BASELINED_DATA_NOT_SUPPORTED("URLs referencing baselined data not supported."),
		
		DATABASE_ID_NOT_RECOGNISED("Database id: <%1s> not recognised."),
		
		UNEXPECTED_EXCEPTION("Unexpected exception: <%1s>"),
		
		/**
		 * Needs two context values; fewer makes String.format throw when the message is built.
		 */
		URL_SCHEMA_VERSION_NOT_RECOGNISED("URL schema <%1s> not recognised - <%2s>"),
		
		PRODUCT_ID_NOT_RECOGNISED("Product ID <%1s> not supported - <%2s>"),
		
		FOLDER_URL_NOT_SUPPORTED("Folder destination type not supported."),
		
		DATABASE_URL_NOT_SUPPORTED("Database destination type not supported."),
		
		LINKMODULE_URL_NOT_SUPPORTED("Link module destination type not supported."),
		
		CONTAINER_ID_NOT_FOUND("Container with id <%1s> not found in the repository."),
		
		DOCUMENT_GUID_EXPECTED("A Document Guid was expected."),
		
		INVALID_ABSOLUTE_NO("The Absolute Number provided was invalid."),
		
		COULD_NOT_MAKE_URI("COuld not make a valid URI with the given values. <%1s>"),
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
	 * Construct an AddressingException with the specified reason.
	 * Usage note: {@link #AddressingException(Reason, Object...)} should be preferred, in case the reason code requires additional parameters.
	 * 
	 * @param reason indicates the cause of the exception
	 *
	 */
	public AddressingException(Reason reason) {
		super(reason);
	}

	/**
	 * Construct an AddressingException with an underlying throwable.
	 *
	 * Caller should typically use a previously existing <code>Throwable</code>, such as a JAXB Unmarshalling Error.<br/>
	 * The object <code>toString()</code> method implementation is used to provide information about on which context the exception was launched.
	 * Usage note: {@link #AddressingException(Reason, Throwable, Object...)} should be preferred, in case the reason code requires additional parameters.
	 *
	 * @param unexpectedThrowable the exception that caused this one to be raised
	 *
	 */
	public AddressingException(Throwable unexpectedThrowable) {
		// The cause's toString fills the single %1s slot of UNEXPECTED_EXCEPTION; a null throwable
		// throws NullPointerException here.
		this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, new Object[]{unexpectedThrowable.toString()});
	}

	/**
	 * Construct an AddressingException with the specified reason, and additional parameters for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>UNEXPECTED_EXCEPTION</code> has a message: <code>"Unexpected exception: <%1s>"</code>.
	 * 
	 * @param reason indicates the cause of the exception
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public AddressingException(Reason reason, Object ... context) {
		// The cast selects the three-argument constructor rather than passing null as a context
		// element.
		this(reason, (Throwable)null, context);
	}

	/**
	 * Construct an AddressingException with a reason flag, and underlying throwable. Additional parameters can be used for a 
	 * <code>String.format</code> operation performed over the cause's exception message.
	 * For example, <code>UNEXPECTED_EXCEPTION</code> has a message: <code>"Unexpected exception: <%1s>"</code>.
	 *
	 * @param reason indicates the cause of the exception
	 * @param throwable the exception that caused this one to be raised
	 * @param context parameters for formatting the internal exception message
	 *
	 */
	public AddressingException(Reason reason, Throwable throwable, Object ... context) {
		super(reason, throwable, context);
	}

	public Reason getReason() {
		// Safe cast because every constructor passes a Reason of this class.
		return (Reason)reason;
	}
}
