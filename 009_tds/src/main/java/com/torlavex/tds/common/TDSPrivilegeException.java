package com.torlavex.tds.common;

/**
 *This exception is thrown by the function 
 * if the calling user does not have
 * permissions to perform the required  operation.
 */


public class TDSPrivilegeException extends TDSException {

    /**
     * Constructor for TDSPrivilegeException.
     */
    public TDSPrivilegeException() {
    }
    
    /**
     * Always the localized TLS0003 text; returns null if that key is missing from the resource
     * file.
     */
    public String getMessage()
    {
    	// get the message from resource bundle
		return CurrentLocaleProperties.getString("TLS0003");
    }
    
   
}
