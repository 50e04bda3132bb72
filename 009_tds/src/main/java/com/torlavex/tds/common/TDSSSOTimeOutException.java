package com.torlavex.tds.common;

/**
 *This exception is thrown by all TDS functions when 
 * time out occurs while SSO authentication.
 */
public class TDSSSOTimeOutException extends TDSSSOException {

	public TDSSSOTimeOutException() {
		}
			
		public TDSSSOTimeOutException(String message) {
			super.SetMessage(message);
		}
		
		/**
		 * As a TDSSSOException subclass, this is also caught by handlers for TDSSSOException.
		 */
		public TDSSSOTimeOutException(TDSSSOException e) {
			super(e);
		}
		
		public String getMessage()
		{
			return super.getMessage();
		}

}
