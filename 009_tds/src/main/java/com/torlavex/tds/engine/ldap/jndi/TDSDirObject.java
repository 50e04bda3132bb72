/*
 * A directory context that also exposes its DN and adds string attribute values by name.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public interface TDSDirObject extends DirContext {
  String getDN();

  void addAttribute(String attrName, String attrValue) throws NamingException;
}
