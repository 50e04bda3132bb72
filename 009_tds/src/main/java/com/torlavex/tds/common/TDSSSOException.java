package com.torlavex.tds.common;

/**
 *This exception is thrown by all TDS functions when SSO LDAP server returns an error
 */

public class TDSSSOException extends TDSException {

public TDSSSOException() {
}

public TDSSSOException(String message) {
	super.SetMessage(message);
}

/**
 * Accepts any TDSException as the cause, but the message stays null.
 */
public TDSSSOException(TDSException e) {
	super(e);
}

public String getMessage()
{
	return super.getMessage();
}

}
