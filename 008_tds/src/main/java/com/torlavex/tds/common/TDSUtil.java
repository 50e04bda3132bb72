package com.torlavex.tds.common;

import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/* Util class to store common TDS related methods */
public class TDSUtil {
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSUtil.java!6:java:1 %";

	public static String _formattedDate = null;

	/**
	 * @param rdsUserName
	 *            Name of rds user
	 * @param attrName
	 *            Attribute name of the user
	 * @param partitionName
	 *            name of the partition to which this user belongs
	 * @return Returns TDS DN of the user based on the attribute name and
	 *         partition name
	 */
	public static String getTDSUserDN(String rdsUserName, String attrName, String partitionName) {

		StringBuffer sbUserDN = new StringBuffer("");

		// check if username is already in DN format
		String mbrDN[] = rdsUserName.toLowerCase().split("=");
		if (mbrDN.length > 1)
			sbUserDN.append(rdsUserName);
		else {
			// A plain name is escaped and placed under the partition. For example, "bob" with
			// "uid" and "o=p" gives "uid=bob,o=p".
			sbUserDN.append(attrName).append("=").append(haveSpecialCharacters(rdsUserName)).append(",")
					.append(partitionName);
		}

		return sbUserDN.toString();
	}

	/**
	 * The method reads the system property and replaces the system property
	 * value if the value is read from property file. If not found reads the
	 * default value passed and sets the system property with the default value.
	 * 
	 * @param systemProperty
	 *            Name of system property.
	 * @param defaultValue
	 *            Default value for system property.
	 * @return Returns system property value.
	 */
	public static String setSystemProperty(String systemProperty, String defaultValue) {
		String value;

		// Without a default, the value taken from TDSProperties is passed straight to
		// System.setProperty. That call throws NullPointerException if the value is null.
		if (null == defaultValue) {
			value = TDSProperties.getProperty(systemProperty);
		} else {
			value = TDSProperties.getProperty(systemProperty, defaultValue);
		}
		System.setProperty(systemProperty, value);
		return value;
	}

	/**
	 * The method reads the system property and replaces the system property
	 * value if the value is read from property file.
	 * 
	 * @param systemProperty
	 *            Name of system property.
	 * @return Returns system property value.
	 */
	public static String setSystemProperty(String systemProperty) {
		return setSystemProperty(systemProperty, null);
	}

	/**
	 * The method returns the system property value for the corresponding
	 * systemProperty.
	 * 
	 * @param systemProperty
	 *            Name of system property.
	 * @return Returns system property value.
	 */
	public static String getSystemProperty(String systemProperty) {
		return System.getProperty(systemProperty);
	}

	/**
	 * Returns uid value from user dn
	 * 
	 * @param dn
	 *            user DN
	 * @return value between the first "=" and the first ","
	 */
	public static String getUID(String dn) {
		// This needs an '=' that comes before the first ','. If either is missing, or the comma
		// comes first, substring throws StringIndexOutOfBoundsException. For example,
		// "uid=bob,o=x" gives "bob".
		int equalTo = dn.indexOf("=");
		int comma = dn.indexOf(",");
		String userID = dn.substring(equalTo, comma);
		userID = userID.substring(1); // to take out "="

		return userID;
	}

	/**
	 * Method used to check if the given input contains valid characters or not
	 * 
	 * @param stringToVerify
	 *            string to check
	 * @return false if the given input contains invalid characters otherwise
	 *         true
	 */
	public static boolean checkForASCII(String stringToVerify) {

		// Null and empty input are accepted as valid. Otherwise the first character must be a
		// letter, digit or underscore, and the rest may also include '.' and '-'.
		if (stringToVerify != null && !stringToVerify.equals("")) {
			Matcher matcher = Pattern.compile("^[a-zA-Z0-9_][a-zA-Z0-9._-]*$").matcher(stringToVerify);
			if (matcher.matches()) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Common match method for comparing Tivoli object values with the provided
	 * RDS user origin in case-insensitive fashion for outbound mapping.
	 * 
	 * @param objValues
	 *            - Group object of Tivoli server
	 * @param RDSUserOrigin
	 *            - RDS user or mbr origin value
	 * @return - true if objValues match RDSUserOrigin otherwise false
	 */
	public static boolean caseInsensitiveValueComparision(
			javax.naming.directory.Attribute objAttr, String RDSUserOrigin) {
		try {
			// A NamingException while reading the values is treated as no match.
			Enumeration eAttrValues = objAttr.getAll();
			String valueToBeChecked;
			while (eAttrValues.hasMoreElements()) {
				valueToBeChecked = eAttrValues.nextElement().toString();
				if (valueToBeChecked.equalsIgnoreCase(RDSUserOrigin))
					return true;
			}
		} catch (javax.naming.NamingException ne) {
			return false;
		}

		return false;
	}

	/**
	 * Method for parsing URL. Here we define input as url. From that we are
	 * going to get machine name and port number
	 * 
	 * @return machine name and port number
	 * @throws URISyntaxException
	 *             if syntax of the URL is invalid
	 */
	public static TDSMachineDetails parseURL(String url) throws URISyntaxException {

		// Create a new TDSMachineDetails object for storing details of
		// the Tivoli server machine that you get from the url passed.
		TDSMachineDetails tdsMachineDetails = new TDSMachineDetails();

		// check for null
		if (url == null) {
			throw new java.net.URISyntaxException(url, "No url passed");
		}

		// Create a array of 3 elements. The first element will be
		// protocol
		// name, second will our machine name and third will be our port
		// number(if any)
		String[] machineTokens = new String[3];

		// create an array splitting the url string
		// by using :
		String[] tempStringArray = url.split(":");

		// check the length of the parsed string array.. we will allow
		// only
		// string array with 3 elements
		if (tempStringArray.length != 3) {
			throw new java.net.URISyntaxException(url, "Invalid Syntax");
		}

		// set element 0 of machine tokens to be ldap or ldaps
		System.arraycopy(tempStringArray, 0, machineTokens, 0, 1);

		// check the string for ldap or ldaps. If it is ldaps then
		// set SSL true or else set SSL flase in TDSMachineDetails
		if (machineTokens[0].compareToIgnoreCase("ldaps") == 0) {
			tdsMachineDetails.setSSLState(true);
		} else if (machineTokens[0].compareToIgnoreCase("ldap") == 0) {
			tdsMachineDetails.setSSLState(false);
		} else {
			throw new URISyntaxException(url, "Invalid Syntax");
		}

		// check the syntax for // Throw exception
		// if we find anything other than //
		if (tempStringArray[1].substring(0, 2).compareTo("//") == 0) {
			tdsMachineDetails.setMacName(tempStringArray[1].substring(2));
		} else {
			throw new URISyntaxException(url, "Invalid Syntax");
		}

		// get the port number (only digits are allowed)

		// If the end character is a "/", the rest is parsed as the
		// port number and URISyntaxException is thrown if it is not
		// a number.
		// Otherwise the end character has to be a digit, else
		// URISyntaxException is thrown.
		// if all is fine the port number will be added to
		// tdsmachinedetails object. For invalid port number
		// it will throw NumberFormatException
		if (tempStringArray[2].charAt(tempStringArray[2].length() - 1) == '/') {
			try {
				int portNo = Integer.parseInt(tempStringArray[2].substring(0, tempStringArray[2].length() - 1));
				tdsMachineDetails.setPortNumber(portNo);
			}

			catch (NumberFormatException numberFormatException) {
				throw new URISyntaxException(url, "Invalid Syntax");
			}
		} else if (tempStringArray[2].charAt(tempStringArray[2].length() - 1) >= '0'
				&& tempStringArray[2].charAt(tempStringArray[2].length() - 1) <= '9') {
			// Only the last character is checked here, so a port like "x9" throws
			// NumberFormatException instead of URISyntaxException.
			tdsMachineDetails.setPortNumber(Integer.parseInt(tempStringArray[2].substring(0,
					tempStringArray[2].length())));
		} else {
			throw new URISyntaxException(url, "Invalid Syntax");
		}

		// return TDSMachineDetails
		return tdsMachineDetails;
	}

	public static String replaceMnemonics(String member) {
		if (member != null && !member.equals("")) {
			// Each '&' is doubled. For example, "a&b" becomes "a&&b".
			member = member.replaceAll("&", "&&");
		}
		return member;

	}

	/**
	 * Returns the mapping attributes from the properties file or from default
	 * values.
	 * 
	 * @return list of attributes in an array
	 */
	public static String[] getMappingAttributes() {
		String[] mapAttributes = null;
		String mappingAttributesString = "";

		mappingAttributesString = TDSProperties.getProperty("TDS_MAPPING_ATTRIBUTES");

		if ((mappingAttributesString == null) || (mappingAttributesString.equals(""))) {
			mapAttributes = new String[4];
			mapAttributes[0] = "uid";
			mapAttributes[1] = "cn";
			mapAttributes[2] = "mail";
			mapAttributes[3] = "displayName";
			return mapAttributes;
		} else {
			// A limit of -1 keeps trailing empty entries. For example, "uid,cn," gives three
			// entries, the last one empty.
			mapAttributes = mappingAttributesString.split(",", -1);

			if ((mapAttributes == null) || (mapAttributes.length == 0)) {
				mapAttributes = new String[4];
				mapAttributes[0] = "uid";
				mapAttributes[1] = "cn";
				mapAttributes[2] = "mail";
				mapAttributes[3] = "displayName";
			} else {
				switch (mapAttributes.length) {
				default:
					break;
				}
			}
		}
		return mapAttributes;
	}
	
	/**
	 * Checks whether the connected server is an AD or not.
	 * 
	 * @param login Ldap session.
	 * @return true (if the connected server is Active Directory) and false (if connected server is not Active Directory)
	 */
	public static boolean isActiveDirectoryServer(LdapContext login){
		NamingEnumeration result;
		boolean isAD = false;
		SearchControls ctls = new SearchControls();
		ctls.setReturningAttributes(null);
		// This is an object-scope search on the empty base DN, so it reads the root DSE of the
		// server.
		ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
		String baseDN = "";
		String filter = "(objectclass=*)";
		String supportedCapability = "supportedCapabilities";
		// Active Directory is identified only by this value appearing in supportedCapabilities.
		String adId = "1.2.840.113556.1.4.1791";
		
		try{
			result = login.search(baseDN, filter, ctls);		
			while(result.hasMore()){
				SearchResult searchResult = (SearchResult) result.next();
				Attributes attributes = searchResult.getAttributes();
				if (attributes != null) {
					Attribute supportedCapabilities = attributes.get(supportedCapability);
					if (supportedCapabilities != null) {	
						NamingEnumeration values = supportedCapabilities.getAll();
						while(values.hasMore()){
							String value = (String)values.next();
							if (value.equalsIgnoreCase(adId)) {
								isAD = true;
								return true;
							}
						}
					}
				}	
			}
		} catch (NamingException e) {		
			// Any search failure is reported as "not Active Directory".
			isAD = false;
			return false;
		}
		return isAD;
	}
	
	/**
	 * Checks whether the connected server is Apache-DS or not.
	 * 
	 * @return whether Apache-DS or not
	 */
	public static boolean isApacheDirectoryServer(){
		return TDSManager.getInstance().isApacheDirectoryServer();
	}
	
	/**
	 * This method is intended to escape the characters that are invalid for 
	 * LDAP string.   
	 * 
	 */
	public static String haveSpecialCharacters(String rdsUserName){
		// Special characters are ,=><#+; and \ and ""
		StringBuffer escapedMember = new StringBuffer();
		
		// A null or empty name yields an empty string, which the final sanitize step returns as it
		// is.
		if(rdsUserName != null && !rdsUserName.isEmpty()){
			for(int index = 0; index < rdsUserName.length(); index++) {
				// A DN special character gets a single backslash before it. For example, "a,b"
				// becomes "a\,b".
				if (rdsUserName.charAt(index) == ',' ||
					rdsUserName.charAt(index) == '='  ||
					rdsUserName.charAt(index) == '>'  ||
					rdsUserName.charAt(index) == '<'  ||
					rdsUserName.charAt(index) == '#'  ||
					rdsUserName.charAt(index) == '+'  ||
					rdsUserName.charAt(index) == ';' ) 
					escapedMember.append("\\");
				else if (rdsUserName.charAt(index) == '"'){
					// A double quote becomes the hex escape "\22", which JNDI's name parsing keeps,
					// and continue skips the shared append below. For example, a"b becomes a\22b.
					escapedMember.append("\\22");
					continue;
				}
				else if (rdsUserName.charAt(index) == '\\'){
					// A backslash is kept and followed by "5c", and continue skips the shared
					// append below so it is not written twice. For example, a\b becomes a\5cb.
					escapedMember.append(rdsUserName.charAt(index));
					escapedMember.append("5c");
					continue;
				}
				escapedMember.append(rdsUserName.charAt(index));
			}
		}
		// Escaping runs first, so the parenthesis check sees the escaped text.
		return sanitizeFilterString(escapedMember.toString());
	}
	
	
	public static String haveSpecialCharacters(LdapName rdsUserName){
		// Backslashes are escaped depending on the directory server type
		String rdsUserNameStr = rdsUserName.toString();
		StringBuffer escapedMember = new StringBuffer();
		
		// The null check comes after rdsUserName.toString(), so a null name has already thrown
		// NullPointerException.
		if(rdsUserName != null){
			for(int index = 0; index < rdsUserNameStr.length(); index++) {
				escapedMember.append(rdsUserNameStr.charAt(index));
				// The backslash is appended first; what follows depends on the server: Apache-DS
				// gets a second backslash, other servers get "5c".
				if (rdsUserNameStr.charAt(index) == '\\') {
					if(isApacheDirectoryServer())
						escapedMember.append("\\");
					else
						escapedMember.append("5c");
				}
			}
		}
		return sanitizeFilterString(escapedMember.toString());
	}
	
	
	public static boolean isSearchMetaDataConfigured(LdapContext connection) throws TDSException {
		String baseDN = "ou=RDSMetaDataInformation,dc=torlavex,dc=com";
		NamingEnumeration<?> results = null;
		String filterString = "(objectclass=tdsMetaDataInformation)";
		int cntRslt = 0;

		// Throws before any search, so a null session surfaces as a TDSException rather than a
		// NullPointerException from the search call.
		if (connection == null)
			throw new TDSException("Invalid session");

		BasicAttribute ba;
		try {
			BasicAttributes matchingAttrs = new BasicAttributes(true); // ignore
																		// case
			ba = new BasicAttribute("rdsSearchTypeMetaData", "*");
			matchingAttrs.put(ba);

			// Only the presence of at least one entry under the metadata base matters; the entry's
			// contents are never read.
			results = connection.search(baseDN, // search base
					filterString, // the filter string
					null); // control

			if (results != null && results.hasMore() == true) {
				// In this case we should get only one entry in the result set.
				cntRslt = 1;
			}
		} catch (NamingException e) {
			// A failed search, including a missing base entry, is reported as "not configured"
			// rather than as an error.
			return false;
		}

		if (cntRslt == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static int getPartitionSearchBaseType(LdapContext loginSession) throws TDSException {
		TDSPartition tdsPartition = null;
		try {
			// Any failure here, including a missing partition, is rethrown as a TDSException that
			// wraps the cause.
			tdsPartition = TDSManagerHelper.partitionExists(loginSession);
			if(tdsPartition == null)
				throw new TDSException("Invalid partition....");
		} catch (Exception e) {
			throw new TDSException(e);
		}
		return tdsPartition.getPartitionSearchBaseType();
	}
	
	/**
	 * Method used to escape special characters in DN to search in active directory based on metadata
	 * @param rdsUserName
	 *            DN to escape
	 * @return DN with every backslash followed by "5c"
	 */
	public static String escapeSpecialCharsForCorporate(LdapName rdsUserName){
		String rdsUserNameStr = rdsUserName.toString();
		StringBuffer escapedMember = new StringBuffer();
		
		// The null check comes after toString() above, so a null name has already thrown. Unlike
		// haveSpecialCharacters, the result here is not passed through sanitizeFilterString.
		if(rdsUserName != null){
			for(int index = 0; index < rdsUserNameStr.length(); index++) {
				escapedMember.append(rdsUserNameStr.charAt(index));
				if (rdsUserNameStr.charAt(index) == '\\') {
					escapedMember.append("5c");
				}
			}
		}
		return escapedMember.toString();
	}

	/**
	 * Method is responsible for sanitizing the filter strings in search requests.
	 * @param filterString - string to be sanitized if containg unbalanced parantheses
	 * @return the string with parentheses escaped if they are unbalanced, otherwise unchanged
	 */
	public static String sanitizeFilterString(String filterString)
	{
		/**
		 * Some test cases
		 * => "(cn=aa(bb" : invalid
		 * => "(cn=aa(bb)cc)" : valid-can't be sanitized -requires escaped input
		 * => "(cn=aa)" : valid
		 * => "(cn=aa(" = invalid
		 */
		StringBuffer sanitizedString = new StringBuffer();
		int cnt = 0;
		
		// An empty input skips both passes and yields an empty string; a null input throws
		// NullPointerException here.
		if(!filterString.isEmpty()) {
			// check for balanced parantheses
			for(int cntr = 0; cntr < filterString.length() && cnt >= 0; cntr++) {
				if(filterString.charAt(cntr) == '(')
					cnt++;
				else if(filterString.charAt(cntr) == ')')
					cnt--;
			}
			
			// When the parentheses are unbalanced, every parenthesis is hex-escaped, not just the
			// extra ones. For example, "(cn=aa(bb" becomes "\28cn=aa\28bb".
			if(cnt != 0)	// unbalanced input string
			{
					for(int cntr = 0; cntr < filterString.length(); cntr++) { 
						if(filterString.charAt(cntr) == '(')
							sanitizedString.append("\\28");
						else if(filterString.charAt(cntr) == ')')
							sanitizedString.append("\\29");
						else
							sanitizedString.append(filterString.charAt(cntr));
					}
			}
			else {
				// we assume in this case that the input is correctly escaped as per standards
				sanitizedString.append(filterString);
			}
		}	
		
		return sanitizedString.toString(); 
	}
	
	/**
	 * Method is responsible for merging contents of two vectors in a single vector 
	 * by ensuring that unique entries exist in resultant vector. 
	 */
	public static Vector<String> merge2VectorsWithUniqueValues(Vector<String> vec1, Vector<String> vec2) {
		Vector<String> retVal = null;
		// When both vectors are present, the result is a new vector in which vec1's order comes
		// first. When only one is present, that same instance is returned, not a copy. When both
		// are null, the result is null.
		if((vec1 != null) && (vec2 != null)) {
			retVal = new Vector<String>(vec1);
			
			for (String vec2entry: vec2) {
				if(!retVal.contains(vec2entry))
					retVal.add(vec2entry);
			}
		} else if(vec1 != null) {
			retVal = vec1;
		} else if(vec2 != null) {
			retVal = vec2;
		}
		return retVal;
	}
	
	
	/**
	 * 
	 * Method for Reading Disclaimer to the user
	 * @throws FileNotFoundException
	 * @throws IOException 
	 */
	public static void readDisclaimer(String fileName, String message) throws FileNotFoundException, IOException{
	FileReader fReader = null;
	BufferedReader bReader = null;
    BufferedReader userInputReader = null;
    String userResponse = null;
	
		try {
			String filePath = fileName;
			 fReader = new FileReader(filePath);
			 bReader = new BufferedReader(fReader);
			String line = null;
			while((line = bReader.readLine())!=null){
				System.out.println(line);
			}
		} catch (FileNotFoundException fnfe) {
			throw fnfe;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				if(bReader != null)
					bReader.close();
				if(fReader != null)
					fReader.close();
			} catch (IOException ioe) {
			}
		}
		
		/* Read user response */
	    userInputReader = new BufferedReader(new InputStreamReader(System.in)); 
		System.out.println("");
		System.out.print(message);
		try {
			userResponse = userInputReader.readLine();
		} catch (IOException ioe) {
			throw ioe;
		}
		
		System.out.println();
		// If the input stream ends, readLine returns null and this line throws
		// NullPointerException. Any answer other than "Y", in any case, ends the whole JVM with
		// status 0.
		if(!userResponse.equalsIgnoreCase("Y")){
			System.out.println("You have chosen not to continue. Exiting.");
			System.exit(0);
		}
	}
	
	/**
	 * Method for writing user response to a outputFile
	 * @param disclaimerFileName
	 *            file whose content is copied to the output file
	 * @param syncLogFileName
	 *            output file
	 * @param scriptFileName
	 *            name of the executed script
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public static void writeUserResponseToFile(String disclaimerFileName, String syncLogFileName, String scriptFileName) throws FileNotFoundException, IOException{

		FileReader fReader = null;
		FileWriter fWriter = null;
		BufferedReader bReader = null;
		BufferedWriter bWriter = null;
		try {
			String disclaimerFilePath = disclaimerFileName;
			String outputFilePath = syncLogFileName;
			fReader = new FileReader(disclaimerFilePath);
			// FileWriter overwrites any existing output file.
			fWriter = new FileWriter(outputFilePath);
			bReader = new BufferedReader(fReader);
			bWriter = new BufferedWriter(fWriter);
			String line = null;
			while ((line = bReader.readLine()) != null) {
				bWriter.write(line);
				bWriter.newLine();
			}
			bWriter.newLine();
			bWriter.newLine();
			bWriter.newLine();
			bWriter.write(scriptFileName + " was executed on " + Calendar.getInstance().getTime());
			bWriter.newLine();
			bWriter.newLine();
			bWriter.write("User response is \"Y\"");
			bWriter.flush();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if(bReader != null)
					bReader.close();
				if(fReader != null)
					fReader.close();
			} catch (IOException ioe) {
			}finally{
				try {
					// Only fWriter is closed here, not bWriter, so the flush above is what gets
					// the buffered text to disk.
					if(fWriter != null)
						fWriter.close();
				} catch (IOException e){};
			}
		}	
	}
	
	/**
	 * Method to return the formatted date.
	 * formatted date is updated only on the first call to this method.
	 * @return formatted date
	 */
	public static String getFormattedDate(String dateFormat) {
		Date todaysDate;		
		
		// The date is computed only once. Later calls return the first result even when a
		// different dateFormat is passed, and the check is not synchronized.
		if(_formattedDate == null) {
			// do the below job only once in a lifetime
			todaysDate = Calendar.getInstance().getTime();
			_formattedDate = new SimpleDateFormat(dateFormat).format(todaysDate);
		}		
		
		return _formattedDate;
	}
	
	/**
	 * Method responsible for sanitizing the user name from space 
	 * @return userNameWithoutSpace
	 */
	public static String checkAndConvertSynergyUserName(String userName) {
		String userNameWithoutSpace = null;
		if(null != userName && !userName.isEmpty()) {
			// Internal spaces become underscores in the trimmed name. A name with only leading or
			// trailing spaces is returned untrimmed, and null or empty input gives null.
			if(userName.trim().contains(" ")) {
				userNameWithoutSpace = userName.trim().replace(' ', '_');	
			} else {
				userNameWithoutSpace = userName;
			}
			
		}
				return userNameWithoutSpace;
	}
}
