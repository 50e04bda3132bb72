package com.torlavex.tds.install.actions;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Static checks shared by the installer actions. Several of them return true to mean the input is
 * invalid.
 */
public class GenericValidations {
	
	public static final String SCCS_ID = "@(#) %full_filespec:  GenericValidations.java!18.1.1:java:1 %";

	/*
	 * This function checks for invalid input strings.
	 * Returns true if a string is null or empty.
	 */
	public static boolean isNullOrEmpty( String testString ) {
		boolean isInvalid = false;

		if ( testString == null ) {
			isInvalid = true;
		}
		else {
			testString = testString.trim();
			if ( testString.length() == 0 ) {
				isInvalid = true;
			}
		}

		return isInvalid;
	}
	
	
	/*
	 * This function checks whether user in Root user or not
	 * Returns true if a root user otherwise false
	 */
	public static boolean isRootUser(){
		String userName = System.getProperty("user.name");
		if(userName.equalsIgnoreCase("root")){
			return true;
		}
		else{
			return false;
		}
		
	}
	
	
	/*
	 * Returns 8 for an IP address, 10 for an unresolvable host name, otherwise 0.
	 */
	public static int isValidFullyQualifiedHostName( String testString ) {
		
		// The -1 start value is always overwritten. A null or blank string skips the IP test and
		// is then looked up as a host name.
		int status = -1;
		
		if(!isNullOrEmpty(testString) && isIP(testString)){
			status = 8;
		}
		
		else if(!isValidHost(testString)){
			status = 10;
		}
		else{
			status = 0;
		}
		
			return status;
	}
	
	/*
	 * This function checks for invalid input strings.
	 * Returns true if a password is null or shorter than the given length.
	 */
	public static boolean checkPasswordLength( String testString, int length ) {
		boolean isInvalid = false;
		
		if ( testString == null ) {
			isInvalid = true;
		}
		else {
			// Leading and trailing spaces are trimmed before the length is counted, so "  ab " has
			// a length of 2.
			testString = testString.trim();
			if ( testString.length() < length ) {
				isInvalid = true;
			}
		}

		return isInvalid;
	}
	  
	/*
	 * This function checks for password case.
	 * Returns true if a password case is invalid.
	 */
	public static boolean checkPasswordCase( String testString ) {
		boolean isUppercaseinvalid = false;		
			
		int noOfUppercase = 0;

		// Logic to check Case Sensitivity 
		for ( int i = 0, strlen = testString.length(); i < strlen; i++ ) {

			for ( char c = 'A' ; c <= 'Z'; c++ ) {
								
				if (testString.charAt(i) == c){					
					noOfUppercase++;				
				}			
			} 
		} 
						
		if ( noOfUppercase < 1 ) {
			isUppercaseinvalid = true;
		}
			
		
		return isUppercaseinvalid;
	}
	
	/*
	 * This function checks for password complexity.
	 * Returns true if a password contains fewer than three special characters.
	 */
	public static boolean checkPasswordComplexity( String testString ) {
		boolean isComplexinvalid = false;
		
		int specialChar = 0;

		// Logic to count special characters
		for ( int i = 0, strlen = testString.length(); i < strlen; i++ ) {

			for ( char c = '!' ; c <= '@'; c = ( c == '/' ) ? ':' : (char) ( c + 1 ) ) {
								
				if (testString.charAt(i) == c){					
					specialChar++;				
				}			
			}
			for ( char c = '[' ; c <= '`'; c++ ) {
				
				if (testString.charAt(i) == c){					
					specialChar++;				
				}			
			} 
		} 
		
		if ( specialChar <= 2 ) {
			isComplexinvalid = true;
		}
		
		return isComplexinvalid;
	}
	
	/*
	 * This function validate the input is valid IP or not.
	 * Returns true for valid IP. 
	 */
	public static boolean isIP( String testString ) {
		boolean isIP = false;

		testString = testString.trim();
		StringTokenizer tokenizer = new StringTokenizer( testString, "." );

		//since isNum checked after the hasMoreTokens method, it must be initialized
		boolean isNum = true;
		int tokenCount = tokenizer.countTokens();

		String currentToken;
		while ( tokenizer.hasMoreTokens() ) {
			currentToken = tokenizer.nextToken();
			
			// The * allows an empty match, but empty tokens never reach this check.
			if ( !currentToken.matches( "[0-9]*" ) ) {
				isNum = false;
				break;
			}
			else {
				isNum = true;
			}
		}

		if ( tokenCount == 4 && isNum ) {
			isIP = true;
		}

		return isIP;
	}

	/*
	 * This function checks the domain name format.
	 * Returns true if the string has at least two segments and contains no invalid characters.
	 */
	public static boolean isValidDomainNameFormat( String testString ) {
		boolean isFormat = false;

		testString = testString.trim();
		//divide the string into segments
		//if string doesn't contain "." (e.g. "cisco"), tokenizer will return just one token.
		StringTokenizer tokenizer = new StringTokenizer( testString, "." );

		//since isAlphaNum checked after the hasMoreTokens method, it must be initialized
		boolean isAlphaNum = true;
		int tokenCount = tokenizer.countTokens();
		String currentToken;
		while ( tokenizer.hasMoreTokens() ) {
			currentToken = tokenizer.nextToken();
			
			if ( !currentToken.matches( "[-_a-zA-Z0-9]*" ) ) {
				isAlphaNum = false;
				break;
			}
			else {
				isAlphaNum = true;
			}
		}
		
		// Requires at least one '.' separating two non-empty segments. For example, "host" gives 1
		// token and fails.
		if ( tokenCount >= 2 && isAlphaNum ) {
			isFormat = true;
		}

		return isFormat;
	}

	/*
	 * This function checks whether a host name can be resolved.
	 * Returns true if the address lookup succeeds.
	 */
	public static boolean isValidHost( String testString ) {
		boolean isValid = true;
		try {
			InetAddress.getByName( testString );
		}
		catch ( UnknownHostException e ) {
			isValid = false;
		}
		return isValid;
	}
	
	
	/*
	 * This function checks for port free or not with Passed host
	 * Returns true if Port is free otherwise false
	 */
	public static boolean checkPortWithHostName( String host, int port )throws Exception {
		boolean isAvailable = true;

		Socket socket = null;
		InetSocketAddress destSocket = null;
		try {
			destSocket = new InetSocketAddress( host, port );
			socket = new Socket();
			// Binding a local socket to the address checks whether this host can use the port; it
			// does not try to connect to a remote server.
			socket.bind( destSocket );
		}		
		catch ( UnknownHostException e ) {
			isAvailable = false;
		}
		catch ( IOException e ) {
			isAvailable = false;
		}
		finally {
			if ( socket != null ) {
				try {
					socket.close();
					// The socket is closed on every path. A failure to close is rethrown to the
					// caller instead of being reported as false.
					if ( !socket.isClosed() ) {
						throw new Exception("Error closing socket");						
					}
				}
				catch ( Exception e ) {
					isAvailable = false;
					throw e;
				}
			}		
		}
		
		return isAvailable;
	}
	
	/*
	 * This function checks for port free or not without passed host
	 * Returns true if Port is free otherwise false
	 */
	public static boolean checkPortWithoutHostName( int port )throws Exception {
		boolean isAvailable = true;
		
		Socket socket = null;
		InetSocketAddress destSocket = null;
		InetAddress hostIP = null;
		try {
			String host = "localhost";
			hostIP = InetAddress.getByName(host);
			destSocket = new InetSocketAddress(hostIP,port);
			socket = new Socket();
			socket.bind( destSocket );
		}
		catch ( UnknownHostException e ) {
			isAvailable = false;
		}
		catch ( IOException e ) {
			isAvailable = false;
		}
		finally {
			if ( socket != null ) {
				try {
					socket.close();
					if (!socket.isClosed()) {
						throw new Exception("Error closing socket");
					}
				}
				catch ( Exception e ) {
					isAvailable = false;
					throw e;
				}
			}
		}		

		return isAvailable;
	}

	/*
	 * This function checks for port free or not
	 * Returns true if Port is free otherwise false
	 */
	public static boolean isPortFree( String host, int port ) throws Exception {
		boolean isAvailable = true;

		try {
			
			// The port must be bindable both on the given host and on localhost; because of
			// short-circuiting, the second check runs only if the first one passes.
			if ( !checkPortWithHostName( host, port ) || !checkPortWithoutHostName( port ) ) {
				isAvailable = false;
			}
			
		}
		catch ( Exception e ) {
			isAvailable = false;
			throw e;
		}

		return isAvailable;
	}
	
	/*
	 * This function checks for Valid Directory Manager DN
	 * Returns true if the DN starts with "cn=" otherwise false
	 */
	public static boolean isValidDirectoryManagerDN( String testString ) {
		boolean isValid = true;
		if ( !testString.trim().startsWith( "cn=" ) ) {
				isValid = false;
		}
		return isValid;
	}
	
	/*
	 * This function get Free Port Number
	 * Returns -1 if there is any error in getting free port otherwise it returns Port Number
	 */
	public static int getFreePort() throws Exception {
		
		int freePort = -1;

		ServerSocket socket = null;
		try {
			// Port 0 asks the operating system for any free ephemeral port. The port is released
			// when the socket closes, so another process may take it before it is used.
			socket = new ServerSocket( 0 );
			freePort = socket.getLocalPort();
		}
		catch ( IOException e ) {
		}
		finally {
			if ( socket != null ) {
				try {
					socket.close();
					if (!socket.isClosed()) {
						throw new Exception("Error closing socket");
					}
				}
				catch ( Exception e ) {
					throw e;
				}
			}
		}
		return freePort;
	}
	
	/*
	 * This function checks whether OS used for installation is Solaris OS.
	 */
	public static boolean isSolaris(){
		
		boolean isSolaris = false;
		
		String OSName = System.getProperty("os.name");
		if (OSName.equals("SunOS")){
			isSolaris = true;
		}
		
	return isSolaris;
	}
	
	/*
	 * This function checks whether OS used for installation is Linux OS.
	 */
	public static boolean isLinux(){
		
		boolean isSolaris = false;
		
		String OSName = System.getProperty("os.name");
		if (OSName.equals("Linux")){
			isSolaris = true;
		}
		
	return isSolaris;
	}
	
	
	/*
	 * This function checks whether OS used for installation is HP-UX OS.
	 */
	public static boolean isHP(){
		
		boolean isHP = false;
		
		String OSName = System.getProperty("os.name");
		if (OSName.equals("HP-UX")){
			isHP = true;
		}
		
	return isHP;
	}
	
	/*
	 * This function checks whether OS used for installation is AIX OS.
	 */
	public static boolean isAIX(){
		
		boolean isAIX = false;
		
		String OSName = System.getProperty("os.name");
		if (OSName.contains("aix") || OSName.contains("AIX")){
			isAIX = true;
		}
		
	return isAIX;
	}
	
	
	/*
	 * This function checks whether OS used for installation is a Windows OS.
	 */
	public static boolean isWindowsXP(){
		
		boolean isWindows = false;
		
		String OSName = System.getProperty("os.name");
		// The first contains test already covers the second, so this matches any Windows version.
		if (OSName.contains("Windows") || OSName.contains("Windows XP")){
			isWindows = true;
		}
		
	return isWindows;
	}
	
	
	/*
	 * This function checks the locale used for installation is It Japanese locale or not.
	 */
	public static boolean isJapansesLocale(){
		boolean localeFlag = false;
		
		// Only the exact locales ja and ja_JP match; other Japanese variants do not.
		if ( Locale.getDefault().equals( Locale.JAPANESE ) || Locale.getDefault().equals( Locale.JAPAN ) )
		{
	    	localeFlag = true;
		}
		
		return localeFlag;
	}
	
	/*
	 * This function checks whether the string contains a single alpha-numeric character
	 */
	public static boolean isSingleAlphaNum( String testString ) {
		 
		boolean isSingleAlphaNumChar = false;
		
		// Exactly one ASCII letter or digit. Throws on null.
		if ( testString.matches( "[a-zA-Z0-9]{1}" ) ) {
			isSingleAlphaNumChar = true;
		}
		
		return isSingleAlphaNumChar;
	}
	
	public static void main( String[] args ) {
		
		String test = "C:\\Program Files\\Torlavex\\DOORS_8.0";
		
		if ( isSingleAlphaNum( test ) ) {
			System.out.println( "yes" );
		}
	}
}
