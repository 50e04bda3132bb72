/*
 * Gives short codes 0, 1 and 2 for add, replace and delete. These differ from DirContext's
 * modification codes (1, 2, 3), so the two sets cannot be swapped.
 */
package com.torlavex.tds.engine.ldap.jndi;

public class TDSModificationConstants 
{
	public static final short ADD = 0;
	public static final short REPLACE = 1;
	public static final short DELETE = 2;
}
