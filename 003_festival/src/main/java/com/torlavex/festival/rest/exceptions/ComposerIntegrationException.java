package com.torlavex.festival.rest.exceptions;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Exception for integration failures; each code carries its own HTTP status.
 */
public class ComposerIntegrationException extends RestException {

	private static final long serialVersionUID = 1L;

	/**
	 * Defines specific error codes for this exception type
	 */
	public enum Code implements CodeInt {
		/**
		 * Unspecified attach2 merge error
		 */
		CDI0("CDI-0",HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
		/**
		 * Unable to access local attachment cache for document
		 */
		CDI1("CDI-1",HttpServletResponse.SC_CONFLICT),
		/**
		 * Server failed check for location of attachment files on disk
		 */
		CDI2("CDI-2",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed to write attachment files to disk
		 */
		CDI3("CDI-3",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed to initiate write of attachments
		 */
		CDI4("CDI-4",HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
		/**
		 * Failed to write to attach2 document
		 */
		CDI5("CDI-5",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed to send a failure notification for write attachments
		 */
		CDI6("CDI-6",HttpServletResponse.SC_GONE),
		/**
		 * Write to attach2 revised document title failed
		 */
		CDI7("CDI-7",HttpServletResponse.SC_CONFLICT),
		/**
		 * Unable to write the attachment entry to the attach2a document
		 */
		CDI8("CDI-8",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed communicating with data manager to check attach2 revised document state
		 */
		CDI9("CDI-9",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed communicating with data manager to check attach2 history of information
		 */
		CDI10("CDI-10",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed communicating with data manager to check attach2 revised document contents
		 */
		CDI11("CDI-11",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed import of client content to attach2 revised document
		 */
		CDI12("CDI-12",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed communicating with data manager to get attach2 revised document images
		 */
		CDI13("CDI-13",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed communicating with data manager to get attach2 document contents
		 */
		CDI14("CDI-14",HttpServletResponse.SC_CONFLICT),
		/**
		 * Failed retrieving the attach2 update status for client: {0} and server: {1}
		 */
		CDI15("CDI-15",HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
		/**
		 * Failed mapping DOORS identifiers to XML for attachments: {0}
		 */
		CDI16("CDI-16",HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
		/**
		 * Failed mapping DOORS identifiers to XML for object: {0}
		 */
		CDI17("CDI-17",HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
		/**
		 * Failed retrieving attach2 revised document
		 */
		CDI18("CDI-18",HttpServletResponse.SC_INTERNAL_SERVER_ERROR),
		/**
		 * The attribute {0} not enumeratable
		 */
		CDI19("CDI-19",HttpServletResponse.SC_CONFLICT);
		
		/**
		 * Text code used as this constant's string form in messages and toString output.
		 */
		private final String code;
		private final int httpCode;
		
		private Code(String code,int httpCode) {
			this.code = code;
			this.httpCode = httpCode;
		}
	
		/**
		 * Returns the text code, such as "CDI-5", rather than the enum name CDI5.
		 */
		public String toString() {
			return this.code;
		}
		
		public int getHttpStatusCode() {
			return this.httpCode;
		}
	}
	
	
	/**
	 * The parameters fill the numbered placeholders noted on some codes, such as {0}.
	 */
	public ComposerIntegrationException(CodeInt code, String message,Map<String,String> parameters) {
		super(code,message,parameters);
	}

	public ComposerIntegrationException(CodeInt code, Throwable cause) {
		super(code,cause);
	}

	
}
