/*
 * Names the attribute id "uid" as a shared constant.
 */
package com.torlavex.tds.engine.ldap.jndi;

public class TDSLogonAttributeConstants 
{
	public static final String UID = "uid";
}
