/*
 * Builds a TDSUserExt from a clone of the given attributes instead of the caller's instance, and
 * logs entry and exit. No DN is set here.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirExtFactory extends TDSObject {
  public static final String SCCS_ID = "@(#) "
      + "%full_filespec:  TDSDirExtFactory.java!3:java:1 %";

  public static TDSUserExt generateExtUser(Attributes usrExt) throws NamingException {
    _log.info("Enter.");
    usrExt = (Attributes) usrExt.clone();
    TDSUserExt usr = new TDSUserExt(usrExt);
    _log.info("Exit.");
    return usr;
  }
}
