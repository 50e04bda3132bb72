// Stand-in for the directory vendor's client class com.ibm.ldap.bp.ctl.PagedResultsResponseControl
// (not on Maven Central): reads the cookie of a paged-results response control (1.2.840.113556.1.4.319)
// through JNDI's javax.naming.ldap.PagedResultsResponseControl.
package com.ibm.ldap.bp.ctl;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.Control;

public class PagedResultsResponseControl {

	private final byte[] _cookie;

	public PagedResultsResponseControl(Control control) throws NamingException {
		try {
			_cookie = new javax.naming.ldap.PagedResultsResponseControl(control.getID(), control.isCritical(),
					control.getEncodedValue()).getCookie();
		} catch (IOException e) {
			NamingException ne = new NamingException("Invalid paged results response control");
			ne.setRootCause(e);
			throw ne;
		}
	}

	public byte[] getCookie() {
		return _cookie;
	}
}
