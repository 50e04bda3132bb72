package com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy;

import javax.naming.ldap.Control;

/**
 * The password policy response control (OID 1.3.6.1.4.1.42.2.27.8.5.1) as decoded by
 * TDSPasswordPolicyControlFactory: a warning (time before expiration or grace logins remaining)
 * and/or an error code (0 = password expired). Values not sent stay -1.
 */
public class TDSPasswordPolicyResponseControl implements Control {

	private static final long serialVersionUID = 1L;

	private byte[] _encodedValue = null;
	/**
	 * -1 means the server did not send this value. hasWarning and hasError test against it.
	 */
	private int _timeBeforeExpiration = -1;
	private int _graceLoginsRemaining = -1;
	private int _errorCode = -1;

	public String getID() {
		return TDSPasswordPolicyControl.OID;
	}

	/**
	 * Always non-critical, because the control only reports.
	 */
	public boolean isCritical() {
		return false;
	}

	public byte[] getEncodedValue() {
		return _encodedValue;
	}

	public void setEncodedValue(byte[] encodedValue) {
		_encodedValue = encodedValue;
	}

	public void setTimeBeforeExpiration(int seconds) {
		_timeBeforeExpiration = seconds;
	}

	public int getTimeBeforeExpiration() {
		return _timeBeforeExpiration;
	}

	public void setGraceLoginsRemaining(int logins) {
		_graceLoginsRemaining = logins;
	}

	public void setErrorCode(int errorCode) {
		_errorCode = errorCode;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	/**
	 * Any value other than -1 counts, so zero grace logins remaining is still a warning.
	 */
	public boolean hasWarning() {
		return _timeBeforeExpiration != -1 || _graceLoginsRemaining != -1;
	}

	public boolean hasError() {
		return _errorCode != -1;
	}
}
