/*
 * ComposerIntegrationException subtype with its own Code enum, whose single value RE0 maps to HTTP
 * 500. The one constructor passes a code and a cause up the chain. It accepts any CodeInt, not
 * only this Code.
 */
package com.torlavex.festival.rest.exceptions;

import javax.servlet.http.HttpServletResponse;

public class GeneralRestException extends ComposerIntegrationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Defines specific error codes for this exception type
	 */
	public enum Code implements CodeInt {
		/**
		 * Unspecified server error - {0}
		 */
		RE0("RE-0",HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		
		private final String code;
		private final int httpCode;
		
		private Code(String code,int httpCode) {
			this.code = code;
			this.httpCode = httpCode;
		}
	
		/**
		 * Produces text such as "RE-0", which RestException.getCodeString and
		 * RestException.toString expose.
		 */
		public String toString() {
			return this.code;
		}
		
		public int getHttpStatusCode() {
			return this.httpCode;
		}
	}
		
	public GeneralRestException(CodeInt code, Throwable cause) {
		super(code,cause);
	}
}
