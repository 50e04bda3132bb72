package com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy;

import javax.naming.ldap.Control;

/**
 * This is the request control used to configure request for the PasswordPolicyControl of
 * an LDAP server. For every request that must work against the configured password policy
 * of the server this control should be added as a request control.
 * 
 *
 */

public class TDSPasswordPolicyControl implements Control {
	public static final String OID = "1.3.6.1.4.1.42.2.27.8.5.1";
	private boolean critical = false;

	/**
	 * Non-critical by default, so a server that does not support the control may ignore it.
	 */
	public TDSPasswordPolicyControl() {
		this(false);
	}

	public TDSPasswordPolicyControl(boolean critical) {
		setCritical(critical);
	}

	/**
	 * Gets the OID associated with this control.
	 */
	public String getID() {
		return OID;
	}

	/**
	 * Determines the criticality of this control.
	 */
	public boolean isCritical() {
		return critical;
	}

	/**
	 * Sets the criticality of this control.
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public byte[] getEncodedValue() {

		// The request carries no value; only the OID and criticality are sent.
		return null;
	}
}
