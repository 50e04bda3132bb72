/*
 * Carries the licence preference entry as a private copy of its attributes. Single settings are
 * read with a default the caller supplies. The product features, which can be several, come back
 * as a list through getAttrIdVals.
 */
package com.torlavex.tds.engine.ldap.jndi;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * The licence preference entry cn=TDSLicensePreferenceSettings (objectclass tdsLicensePreference):
 * tdsLicenseCVDHostName, tdsLicenseCVDPortNumber, tdsLicenseOptionsFilePathName and the
 * tdsLicenseProductFeatureName values.
 */
public class TDSLicensePreference extends TDSObject implements TDSDirObject {

	private Attributes _licenseAttrs = null;
	private String _dn = null;

	public TDSLicensePreference(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for License Preference");
		_licenseAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	/**
	 * Null until setDN is called; nothing here builds the DN.
	 */
	public String getDN() {
		return _dn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_licenseAttrs.put(id, value);
	}

	public String getAttrIdVal(String id, String defaultValue) throws NamingException {
		return attrIdVal(_licenseAttrs, id, defaultValue);
	}

	/**
	 * Empty, not null, when the entry has no value for the requested id, such as
	 * tdsLicenseProductFeatureName.
	 */
	public Vector<String> getAttrIdVals(String id) throws NamingException {
		return attrIdVals(_licenseAttrs, id);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_licenseAttrs, name);
	}
}
