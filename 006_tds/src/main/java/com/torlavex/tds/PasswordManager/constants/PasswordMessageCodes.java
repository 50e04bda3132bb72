/*
 * Short status codes for user lookup and password change results. The values are not contiguous: 0
 * to 5 cover lookup outcomes, 13 and 14 cover password checks, and 25 means the directory server
 * is unreachable, so callers must compare against these exact numbers.
 */
package com.torlavex.tds.PasswordManager.constants;

/*
 * Rational Directory Password Manager messages codes
 */
public class PasswordMessageCodes {
	public static final short USER_FOUND = 0;
	public static final short USER_NOT_FOUND = 1;
	public static final short USER_IS_TDSADMIN = 2;
	public static final short USER_IS_CORPORATE = 3;
	public static final short MULTIPLE_USERS_FOUND = 4;
	public static final short USER_NOT_PRIVILEGED = 5;
	public static final short CURRENT_PASSWORD_NOT_VALID = 13;
	public static final short NEW_PASSWORD_NOT_POLICYCOMPLIANT = 14;
	public static final short RDS_NOT_REACHABLE = 25;
}
