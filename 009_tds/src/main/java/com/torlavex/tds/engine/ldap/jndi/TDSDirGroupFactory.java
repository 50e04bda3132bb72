package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class TDSDirGroupFactory extends TDSObject {
  public static final String SCCS_ID = "@(#) "
      + "%full_filespec:  TDSDirGroupFactory.java!19:java:1 %";

  /**
   * Builds a group marked local when its objectclass values include torlavexGroup, and corporate
   * otherwise. The DN is stored in lower case.
   */
  public static TDSGroup generateTDSGroup(Attributes userAttrs, String dn, LdapContext lContext) throws NamingException {
	_log.info("Enter.");
    userAttrs = (Attributes) userAttrs.clone();
    dn = dn.toLowerCase();
    
    Attribute objectClassAttr = userAttrs.get("objectclass");

		boolean groupType = TDSUtil.caseInsensitiveValueComparision(objectClassAttr, "torlavexGroup");

    // Built from the clone. The two branches differ only in the local flag.
    TDSGroup _grp = new TDSGroup(userAttrs);

    if (groupType) {
      _log.info("Local RDS group");

      // RDS group
      _grp.setLocal(true);
      _grp.setDN(dn);
    } else {
      _log.info("Corporate group");
      // corp group
      _grp.setLocal(false);
      _grp.setDN(dn);
    }

    return _grp;
  }
}
