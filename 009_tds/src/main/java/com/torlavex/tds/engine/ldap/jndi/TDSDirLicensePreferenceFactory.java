/*
 * Builds a TDSLicensePreference straight from the given attributes, without cloning them, and
 * stores the DN exactly as passed.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirLicensePreferenceFactory extends TDSObject {
  public static TDSLicensePreference generateTDSLicensePreferenceObject(Attributes attributes, String dn) throws NamingException {
    
    TDSLicensePreference tdsLicensePreference = new TDSLicensePreference(attributes);
    tdsLicensePreference.setDN(dn);
    return tdsLicensePreference;
  }
}
