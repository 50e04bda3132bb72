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
 * This file contains all the generic validation methods in TDS server
 * installation. These methods are used during different phases of TDS
 * server installers. All the static methods are present here.
 */

public class GenericValidations{
    
    public static final String SCCS_ID="@(#) %full_filespec:  GenericValidations.java!18.1.1:java:1 %";
	/**
	 * checks whether 'toCheck' is null or empty
	 * @param toCheck - Argument to be checked for null or empty
	 * @return boolean - signal whether 'toCheck' is null or empty
	 */
	public static boolean isNullOrEmpty(String toCheck){

		boolean flag=false;

		// A null input counts as empty, so callers can pass installer values without a separate
		// null check.
		if(toCheck==null){

			flag=true;
		}
		else if(toCheck.trim().length()==0){
			
			flag=true;
		}

		return flag;
	}
	/**This method returns true if the user installing the product is the root user.
	 * @return true if the current user name is "root"
	 */
	
	public static boolean isRootUser() {
		
		String userName= System.getProperty("user.name");
		// Comparison ignores case, so "ROOT" also counts; a missing user.name property would throw
		// here.
		if (userName.equalsIgnoreCase("root")) { 
		return true;	
		}	
		return false;
	}
	/**
	 * This method checks whether the input machine name is valid. A non-empty
	 * input that is an IP address is rejected, otherwise the name must be
	 * resolvable.
	 * 
	 * @param machinename -
	 *            string entered by user.
	 * @return int - error code which identifies the type of error
	 */
	public static int isValidFullyQualifiedHostName(String machinename) {
		int return_value=-1;
		// The IP test runs only on non-empty input; null or blank input falls through to the
		// resolution check.
		if (!isNullOrEmpty(machinename) && isIP(machinename))
			return_value = 8;// an IP address was given instead of a host name
		else if (!isValidHost(machinename))
			return_value = 10;// machine is not reachable.
		else
			return_value=0;
		return return_value;
	}
	/**
	 * This method asserts the password length
	 * @param password - password enterred by user
	 * @param passwordLen - length to which password should be as per TP
	 * @return Boolean - true if password length is less than 'passwordLen'
	 * 										else false.
	 */
	public static boolean checkPasswordLength(String password,int passwordLen){
		boolean result=false;
		if(password==null)
			result=true;
		else if(password.trim().length() < passwordLen)
			result=true;
		return result;
	}
	/**
	 * This method checks for the presence of at least one upper case  
	 *  in the password
	 * @param password - password entered by user
	 * @return Boolean - true if no uppercase is present
	 * 										else false			
	 */
	public static boolean checkPasswordCase(String password){
		boolean result=false;
		int count=0;
		// A null password throws here instead of returning a result.
		int len=password.length();

		for(int i=0;i<len;i++){
			// Only ASCII 'A' to 'Z' count as upper case, so accented capitals are ignored.
			for(char ch='A';ch<='Z';ch++){
				if(password.charAt(i)==ch)
					count++;
			}
		}

		if(count<1)
			result=true;
		return result;
	}
	/**
	 * This method checks for the number of special characters in
	 *  the password
	 * @param password - password entered by user
	 * @return Boolean - true if the number of special characters is
	 * 									 2 or less
	 * 										else false			
	 */
	public static boolean checkPasswordComplexity(String password){
		boolean result=false;
		int count=0;
		int len=password.length();

		for(int i=0;i<len;i++){
			// The range '!' to '@' includes the digits 0 to 9, so each digit also counts toward
			// the special-character total.
			for(char ch='!';ch<='@';ch++){
				if(password.charAt(i)==ch)
					count++;
			}
			// The range '[' to '`' covers the ASCII punctuation between the upper and lower case
			// letters; '{' to '~' are not counted.
			for(char ch='[';ch<='`';ch++){
				if(password.charAt(i)==ch)
					count++;
			}
		}

		// The result is true for two or fewer such characters, e.g. "ab1!" counts 2 and returns
		// true.
		if(count<=2)
			result=true;
		return result;
	}

	
	
	/**
	 * Checks if user has entered an IP as a string.
	 * @param input - String to be checked.
	 * @return true/false - depending on whether it is IP
	 */
	public static boolean isIP(String input){
		boolean result = false;
		input = input.trim();

		// StringTokenizer skips empty tokens, so "1..2.3.4" yields four tokens and still passes.
		StringTokenizer st = new StringTokenizer(input,".");

		boolean numeric = false;
		int numOfTokens = st.countTokens();
		while(st.hasMoreTokens()){
			String temp = (st.nextToken());
			if(temp.matches("[0-9]*"))
				numeric = true;
			else{
				numeric = false;
				break;
			}
		}
		// Exactly four dotted numeric parts are required; for empty input numeric stays false, so
		// the result is false.
		if(numOfTokens!=4 || !numeric)
			result = false;
		else
			result = true;  // The entered input is an IP address.
		return result;
	}
	/**
	 * This method checks the domain name of the input
	 * assuming input is in the form - foo.bar[.[.]*]
	 * @param input
	 * @return true if domain name is valid else false
	 */
	public static boolean isValidDomainNameFormat(String input){
		boolean result = false;
		input = input.trim();

		StringTokenizer st = new StringTokenizer(input,".");

		boolean allowedOrNot = false;
		int numOfTokens = st.countTokens();
		while(st.hasMoreTokens()){
			String temp = (st.nextToken());
			// Each label may hold letters, digits, hyphens and underscores, and at least two
			// labels are required, e.g. "host.example".
			if(temp.matches("[-_a-zA-Z0-9]*"))
				allowedOrNot = true;
			else{
				allowedOrNot = false;
				break;
			}
		}
		if(numOfTokens < 2 || !allowedOrNot)
			result = false;
		else
			result = true;  // The entered input has a valid domain name format.

		return result;
	}
	/**
	 * This method checks whether the input hostname can be resolved.
	 * @param host
	 * @return true if the host name resolves
	 */
	public static boolean isValidHost(String host){
		boolean valid = true;
		try{
			// Only resolution is tested; nothing is sent to the host, and the address itself is
			// discarded.
			InetAddress addr = InetAddress.getByName(host);
		}catch(UnknownHostException e){
			valid = false;
		}
		return valid;
	}
	/**
	 * This method checks whether the input port is free by directly
	 * binding a socket to the given host and port.
	 * if we get an IOException, either the port is out of range or
	 * the port is probably already bound.
	 * @param host
	 * @param port
	 * @return true if the port could be bound
	 * @throws Exception
	 */
	public static boolean checkPortWithHostName(String host,int port) throws Exception{
		boolean free = true;
		Socket socket = null;
		try {
			
		    // port is out of range or is already bound.
			InetSocketAddress addr = new InetSocketAddress(host,port);
		    socket = new Socket();
		    // Binding a client socket to the local address tests whether this host can claim the
		    // port; an unbound or foreign address also yields false.
		    socket.bind(addr);
		  } catch (UnknownHostException e) {
			  free=false;
		  } catch (IOException e) {
			  free = false;
		  }
		  finally{
		  		 if(socket!=null){	
		  		 	socket.close();
		  		 	// If close does not leave the socket closed the method throws instead of
		  		 	// reporting a result.
		  		 	if(!socket.isClosed())
		  		 		throw new Exception("Error closing socket");
		  		 }
		  }
		return free;
		
	}
	public static boolean checkPortWithoutHostName(int port) throws Exception{
		boolean free = true;
		Socket socket = null;
		try {
			// port is out of range..check.
			InetAddress theAddress = InetAddress.getByName("localhost");	
			InetSocketAddress addr = new InetSocketAddress(theAddress,port);
		    socket = new Socket();
		    socket.bind(addr);
		    
		  } catch (UnknownHostException e) {
			  free=false;
		  } catch (IOException e) {
		    // port is already bound.
			  free = false;
		  }
		  finally{
		  		 if(socket!=null){	
		  		 	socket.close();
		  		 	if(!socket.isClosed())
		  		 		throw new Exception("Error closing socket");
		  		 }
		  }
		return free;
		
	}
	/**
	 * This method checks whether the given port is free both on the
	 * given host and on localhost.
	 * @param hostName - host to bind to.
	 * @param port - port entered by user.
	 * @return boolean - true if the port is free
	 */
	public static boolean isPortFree(String hostName,int port) throws Exception{
		boolean free=true;
		// Checking if for a bound port with a host
		if(!checkPortWithHostName(hostName,port) || !checkPortWithoutHostName(port)){
			free=false;
		}	
		return free;
			
	}
	/**
	 * This method checks if the defined DN for the Directory 
	 * Manager is valid
	 * @param dirMgrDN
	 */
	public static boolean isValidDirectoryManagerDN(String dirMgrDN) {
		boolean valid = true;
		// Only the "cn=" prefix is checked, in lower case, after trimming; the rest of the DN is
		// not parsed.
		if(!dirMgrDN.trim().startsWith("cn="))
			valid=false;
		return valid;
	}
	/**
	 * This method returns the first free port available in the system.
	 * @return the free port, or -1 if none could be obtained
	 */
	public static  int getFreePort()throws Exception{
	    int port = -1;
	    ServerSocket server = null;
	    try 
	    {
	    	// Port 0 asks the system for any free ephemeral port, which is released again on
	    	// close, so it is not reserved.
	    	server = new ServerSocket(0);
	    	port = server.getLocalPort();
	    	
	    } 
	    catch (IOException e) // if IO error occurs, server port may not be set.
	    {
	    	
	    }
	    finally
	    {
	         if(server!=null){	
	        	 server.close();
	        	 if(!server.isClosed()){
	        		 throw new Exception("Error closing socket");
	        	 }
	         }
	    }
	    return port;
	}
	
	public static boolean isSolaris() {
		boolean result = false;
		String osName = System.getProperty("os.name");
		if (osName.equals("SunOS"))
			result = true;
		return result;
	}
	public static boolean isLinux() {
		boolean result = false;
		String osName = System.getProperty("os.name");
		if (osName.equals("Linux"))
			result = true;
		return result;
	}
	public static boolean isHP() {
		boolean result = false;
		String osName = System.getProperty("os.name");
		if (osName.equals("HP-UX"))
			result = true;
		return result;
	}
	public static boolean isAIX() {
		boolean result = false;
		String osName = System.getProperty("os.name");
		// Matching is by substring and both spellings are tested, so e.g. "AIX" or "aix" succeed.
		if(osName.contains("aix") || osName.contains("AIX"))
			result = true;
		return result;
	}

	public static boolean isWindowsXP() {
		boolean result = false;
		String osName = System.getProperty("os.name");
		// Any name containing "Windows" matches, so every Windows version returns true, not only
		// XP.
		if (osName.contains("Windows") || osName.contains("Windows XP"))
			result = true;
		return result;

	}

	public static boolean isJapansesLocale() {
		Locale japaneseLocale = null;
		boolean result = false;

		// Only the exact default locales "ja" and "ja_JP" match; other Japanese variants do not.
		if ((Locale.getDefault().equals(Locale.JAPANESE))
				|| (Locale.getDefault().equals(Locale.JAPAN))) {
			result = true;
		}

		return result;
	}
	public static boolean isSingleAlphaNum(String password)
		{
			boolean result=false;
			// Only a string of exactly one ASCII letter or digit matches.
			if(password.matches("[a-zA-Z0-9]{1}")){
				result=true;
			}
		return result;
		}
	
	public static void main(String s[]) {
		String s1 = "C:\\Program Files\\Torlavex\\DOORS_8.0";
		if (GenericValidations.isSingleAlphaNum(s1)) {
			System.out.println("yes");
		}

	}
}
