/*
 * Holds three version strings for a TLS client connection as a mutable bean; each starts null
 * until its setter runs, and each getter returns the last value set without checking it.
 */
package com.torlavex.tds.engine.ldap.jndi;

public class TLSClient_Info {
	public static final String SCCS_ID = "@(#) %full_filespec:  TLSClient_Info.java!5:java:1 %"; 
	
	private String tls_client_library_version = null;
	private String tds_version= null;
	private String tds_server_lib_compatibility_version = null;

	public String getTLSClientLibraryVersion() {
		return tls_client_library_version;
	}
	public String getTDSVersion() {
		return tds_version;
	}
	/**
	 * Reads the same field that setTDSClientLibraryCompatibilityVersion writes.
	 */
	public String getTDSClientLibraryCompatibilityVersion() {
		return tds_server_lib_compatibility_version;
	}
	public void setTLSClientLibraryVersion(String version) {
		tls_client_library_version = version;
	}
	public void setTDSVersion(String version) {
		tds_version = version;
	}
	public void setTDSClientLibraryCompatibilityVersion(String version) {
		tds_server_lib_compatibility_version = version;
	}

}
