package com.torlavex.tds.common;

/**
 *This exception is thrown by all TDS functions when 
 * SSO authentication fails.
 */

public class TDSSSOAuthenticationException extends TDSSSOException {

	public TDSSSOAuthenticationException() {
		}
			
		public TDSSSOAuthenticationException(String message) {
			super.SetMessage(message);
		}
		
		/**
		 * Keeps e as the cause only; getMessage returns null unless a message was set.
		 */
		public TDSSSOAuthenticationException(TDSSSOException e) {
			super(e);
		}
		
		public String getMessage()
		{
			return super.getMessage();
		}
}
