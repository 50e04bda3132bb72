package com.torlavex.tds.PasswordManager.model;

/**
 * Holds how this web application was reached, as copied from the incoming request by both entry
 * points.
 */
public class PasswordChangeAppDetails {

	private String PasswordApplicationHost;
	private String PasswordApplicationServerName;
	/**
	 * The server port is taken as received and is not checked or range-limited here.
	 */
	private int PasswordApplicationPortNo;
	/**
	 * True when the request came over a secure channel such as HTTPS.
	 */
	private boolean PasswordApplicationisSecure;
	
	/**
	 * @return the passwordApplicationHost
	 */
	public String getPasswordApplicationHost() {
		return PasswordApplicationHost;
	}
	
	/**
	 * @return the passwordApplicationServerName
	 */
	public String getPasswordApplicationServerName() {
		return PasswordApplicationServerName;
	}
	
	/**
	 * @return the passwordApplicationPortNo
	 */
	public int getPasswordApplicationPortNo() {
		return PasswordApplicationPortNo;
	}
	
	/**
	 * @return the passwordApplicationisSecure
	 */
	public boolean isPasswordApplicationisSecure() {
		return PasswordApplicationisSecure;
	}
	
	/**
	 * @param passwordApplicationHost the passwordApplicationHost to set
	 */
	public void setPasswordApplicationHost(String passwordApplicationHost) {
		PasswordApplicationHost = passwordApplicationHost;
	}
	
	/**
	 * @param passwordApplicationServerName the passwordApplicationServerName to set
	 */
	public void setPasswordApplicationServerName(
			String passwordApplicationServerName) {
		PasswordApplicationServerName = passwordApplicationServerName;
	}
	
	/**
	 * @param passwordApplicationPortNo the passwordApplicationPortNo to set
	 */
	public void setPasswordApplicationPortNo(int passwordApplicationPortNo) {
		PasswordApplicationPortNo = passwordApplicationPortNo;
	}
	
	/**
	 * @param passwordApplicationisSecure the passwordApplicationisSecure to set
	 */
	public void setPasswordApplicationisSecure(boolean passwordApplicationisSecure) {
		PasswordApplicationisSecure = passwordApplicationisSecure;
	}
	
}
