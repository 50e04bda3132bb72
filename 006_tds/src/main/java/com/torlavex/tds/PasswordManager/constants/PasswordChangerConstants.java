/*
 * Shared string constants: the plugin and view IDs, the window titles for the user and admin
 * applications, and a default LDAP URL on local port 1389.
 */
package com.torlavex.tds.PasswordManager.constants;

public class PasswordChangerConstants {

	public static final String Plugin_ID = "com.torlavex.tds";
	public static final String View_ID = "com.torlavex.tds.PasswordManager.view";
	public static final String TitleName = "Rational Directory Server Password Manager";
	public static final String AdminTitleName = "Rational Directory Server Password Manager Administration";
	public static final String DefualtRDSURL = "ldap://localhost:1389";
	
}
