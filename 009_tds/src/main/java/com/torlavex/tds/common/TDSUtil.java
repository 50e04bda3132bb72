/*
 * Static helpers for directory work: building and escaping user DNs, copying settings from
 * TDSProperties into JVM system properties, parsing ldap and ldaps URLs into a TDSMachineDetails,
 * and probing an LdapContext for server traits or configured metadata. The class keeps no state of
 * its own. getTDSUserDN escapes bare ids through haveSpecialCharacters(String), and
 * haveSpecialCharacters(LdapName) asks the TDSManager singleton which escape form to emit. Several
 * probes catch NamingException and answer false.
 */
package com.torlavex.tds.common;

import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;

import java.net.URISyntaxException;
import java.util.Enumeration;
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

public class TDSUtil {
public static final String SCCS_ID =
    	"@(#) %full_filespec:  TDSUtil.java!2:java:1 %";
	
	public static String getTDSUserDN(String userId, String prefix, String baseDN){
		StringBuffer userDN = new StringBuffer("");
		// userId must not be null. A value that splits on '=' into more than one piece is taken as
		// a full DN and used unchanged, so "uid=jo,ou=x" passes through. A bare "jo" with prefix
		// "uid" and base "dc=a" becomes "uid=jo,dc=a".
		if(userId.toLowerCase().split("=").length>1)
			userDN.append(userId);
		else{
			userDN.append(prefix);
			userDN.append("=");
			// Commas and backslashes in the bare id are escaped before it is embedded as the RDN
			// value.
			userDN.append(haveSpecialCharacters(userId));
			userDN.append(",");
			userDN.append(baseDN);
		}
		return userDN.toString();
	}
	
	public static String setSystemProperty(String key, String defaultValue){
		String value = null;
		
		// With no default, the key must be configured, because System.setProperty rejects a null
		// value with NullPointerException.
		if(null == defaultValue){
			value = TDSProperties.getProperty(key);	
		}else{
			value = TDSProperties.getProperty(key, defaultValue);	
		}
		System.setProperty(key, value);
		
		return value;
	}
	
	public static String setSystemProperty(String key){
		return setSystemProperty(key, null);
	}
	
	public static String getSystemProperty(String key){
		return System.getProperty(key);
	}

	/**
	 * Returns the value of the first RDN, i.e. the text between the first
	 * '=' and the first ','.
	 */
	public static String getUID(String uuid)
	{
		// The value runs from the first '=' to the first ',' with the '=' dropped, so
		// "uid=jo,dc=a" gives "jo". Input without a comma, or with a comma before the '=', makes
		// substring throw StringIndexOutOfBoundsException.
		return uuid.substring(
								uuid.indexOf("="),
								uuid.indexOf(",")).substring(1);
	}
	
	public static boolean checkForASCII(String instr){
		
		// Null or empty input is accepted as valid.
		if(((instr != null) && (!instr.equals("")))){
			// The first character must be a letter, digit or underscore, and later ones may also
			// be '.' or '-'. So "a.b-c" matches but ".ab" does not.
			Pattern p = Pattern.compile("^[a-zA-Z0-9_][a-zA-Z0-9._-]*$");
	    	Matcher m = p.matcher(instr);
	    	return m.matches();
		}
		else
			return true;
		
	}
	
	public static boolean caseInsensitiveValueComparision(Attribute attr, String value)
	{
	    boolean valuesMatched = false;
	    try
	    {
	        // Each value is compared through toString ignoring case, and the loop stops at the
	        // first hit. A NamingException while reading values gives false.
	        for (Enumeration enumVal = attr.getAll(); enumVal.hasMoreElements();)
	        {
	            String oneAttrVal = enumVal.nextElement().toString();
	            if (oneAttrVal.equalsIgnoreCase(value))
	            {
	                valuesMatched = true;
	                break;
	            }
	        }
	    } catch (NamingException e)
	    {
	        return false;
	    } 
	    return valuesMatched;
	}
	
	public static TDSMachineDetails parseURL(String url) throws URISyntaxException{
		TDSMachineDetails machineInfo = new TDSMachineDetails();
		String[] urlString = new String[3];
		
		if(url == null)
		{
			throw new URISyntaxException(url, "No url passed");
		}
		else
		{
			urlString = url.split(":");
		}
		if(urlString.length != 3)
		{
			throw new URISyntaxException(url, "Invalid Syntax");
		}
		else
		{
			if(urlString[0].compareToIgnoreCase("ldaps") == 0)
			{
				machineInfo.setSSLState(true);
			}
			else if(urlString[0].compareToIgnoreCase("ldap") == 0)
			{
				machineInfo.setSSLState(false);
			}
			else
			{
				throw new URISyntaxException(url, "Invalid Syntax");
			}
			// A host part shorter than two characters makes substring throw
			// StringIndexOutOfBoundsException rather than URISyntaxException.
			if(urlString[1].substring(0, 2).compareTo("//") == 0)
			{
				machineInfo.setMacName(urlString[1].substring(2));
			}
			else
			{
				throw new URISyntaxException(url, "Invalid Syntax");
			}
			// A trailing '/' is stripped before the port is parsed. Without one, the last
			// character must be a digit.
			if(urlString[2].charAt(urlString[2].length()-1) == '/')
			{
				try
				{
					machineInfo.setPortNumber(Integer.parseInt(urlString[2].substring(0, urlString[2].length()-1)));
				}
				catch(NumberFormatException nfe)
				{
					throw new URISyntaxException(url, "Invalid Syntax");
				}
			}
			else if(!(urlString[2].charAt(urlString[2].length()-1) < '0' || urlString[2].charAt(urlString[2].length()-1) > '9'))
			{
				// Here a NumberFormatException is not caught, so "12a3" propagates it instead of a
				// URISyntaxException.
				machineInfo.setPortNumber(Integer.parseInt(urlString[2].substring(0, urlString[2].length())));
			}
			else
			{
				throw new URISyntaxException(url, "Invalid Syntax");
			}
		}
		return machineInfo;
	}
	
	public static String replaceMnemonics(String str){
		if((str != null) && (!str.equals(""))){
			
			// Every '&' is doubled, so "A&B" becomes "A&&B". '&' has no special meaning in the
			// regex or in the replacement.
			str = str.replaceAll("&", "&&");
		}
		return str;
	}
	
	public static String [] getMappingAttributes(){
		String [] mappingAttrs = null;
		String defaultAttrs = "";
		String userAttrStr = TDSProperties.getProperty("TDS_MAPPING_ATTRIBUTES");
		
		if((userAttrStr != null) && (!userAttrStr.equals(""))){
			// A limit of -1 keeps empty entries, so "uid,,cn" yields three names, one of them
			// empty. When the property is unset or empty, the four defaults apply.
			mappingAttrs = userAttrStr.split(",", -1);
			if(mappingAttrs == null || mappingAttrs.length == 0){
				mappingAttrs = new String[4];
				mappingAttrs[0] = "uid";
				mappingAttrs[1] = "cn";
				mappingAttrs[2] = "mail";
				mappingAttrs[3] = "displayName";	
			}
		}else{
			
			mappingAttrs = new String[4];
			mappingAttrs[0] = "uid";
			mappingAttrs[1] = "cn";
			mappingAttrs[2] = "mail";
			mappingAttrs[3] = "displayName";
		}
		
		return mappingAttrs;
	}
	
	public static boolean isActiveDirectoryServer(LdapContext adCtls) {
		
		boolean isAD = false;
		 
    	// An object-scope search with an empty base reads only the root entry, and null returning
    	// attributes requests all of them.
    	SearchControls  scRoot = new   SearchControls();
	    scRoot.setReturningAttributes(null);
	    scRoot.setSearchScope(SearchControls.OBJECT_SCOPE);

		NamingEnumeration<SearchResult> results =null;

		try{

			results = adCtls.search("","(objectclass=*)", scRoot);
		
			while(results.hasMore())
			{
				SearchResult result = (SearchResult) results.next();  
				Attributes attrs = result.getAttributes();
				if(attrs != null)
				{
					Attribute enabledCapabilities = attrs.get("supportedCapabilities");
					if(enabledCapabilities != null)
					{
						for(NamingEnumeration list = enabledCapabilities.getAll(); list.hasMore();)
						{
							String capability = (String)list.next();
							// The method returns true as soon as supportedCapabilities holds this
							// fixed value. A missing attribute or any NamingException leaves
							// false.
							if(capability.equalsIgnoreCase("1.2.840.113556.1.4.1791"))
							{
								return true;
							}
						}
					}
				}
			}
			
		}catch(NamingException e){
			isAD = false;
		}
		return isAD;
	}
	
	public static boolean isApacheDirectoryServer(){
		return (TDSManager.getInstance().isApacheDirectoryServer());	
	}
	
	public static String haveSpecialCharacters(String userName){
		int i=0;
		StringBuffer value = new StringBuffer();
		if(userName!=null){
			while(i<userName.length()){
				// Each comma and backslash gets a preceding backslash, so "a,b\c" becomes
				// "a\,b\\c".
				if (userName.charAt(i) == ',')
				{
					value.append("\\");
				}
				else if (userName.charAt(i) == '\\')
				{
					value.append("\\");
				}	
				value.append(userName.charAt(i));
				i++;
			}
		}
		return value.toString();
	}
	
	public static String haveSpecialCharacters(LdapName usrName){
		int i=0;
		String userName=usrName.toString();
		StringBuilder value = new StringBuilder();
		if(userName!=null){
			while(i<userName.length()){
				// The character is appended first. After each backslash, either three more
				// backslashes are added (Apache server) or "5c". So "a\,b" becomes "a\\\\,b" or
				// "a\5c,b". The server check runs once for each backslash.
				value.append(userName.charAt(i));
				
				if(userName.charAt(i) == '\\')
				{	
					if(isApacheDirectoryServer())
					{
						value.append("\\\\\\");
					}
					else
					{
						value.append("5c");
					}	
				}
				
				i++;
			}
		}
		return value.toString();
	}
	
	public static boolean isSearchMetaDataConfigured(LdapContext sessionContext) throws TDSException
	{
		boolean isSearchMetadataConfigured = false;
		BasicAttributes attrs = null;
		NamingEnumeration enumeration = null; 
		// A null context raises TDSException rather than returning false.
		if(sessionContext == null)
		 throw new TDSException("Invalid session");
		else
		{
			try
			{	
				attrs = new BasicAttributes(true);
				attrs.put(new BasicAttribute("rdsSearchTypeMetaData", "*"));
				// The search uses a fixed base and filter with default controls. Any result at all
				// counts as configured, and a NamingException, such as a missing base entry, gives
				// false.
				enumeration = sessionContext.search("ou=RDSMetaDataInformation,dc=torlavex,dc=com", "(objectclass=tdsMetaDataInformation)", null);
				while(enumeration != null && enumeration.hasMore()){
					isSearchMetadataConfigured = true;
					break;
				}
			}
			catch(NamingException ne){
				return false;
			}
		}
		return isSearchMetadataConfigured;
	}
	
	public static int getPartitionSearchBaseType(LdapContext sessionContext) throws TDSException
	{
		int partitionSearchBaseType = 1;
		TDSPartition partition = null;
		
		// The partition is resolved from the session context. When none is found, TDSException is
		// thrown, so the initial 1 is never returned.
		partition = TDSManagerHelper.partitionExists(sessionContext);
		if(partition == null)
			throw new TDSException("Invalid partition....");
		else
			partitionSearchBaseType = partition.getPartitionSearchBaseType();
		
		return partitionSearchBaseType;
	}
	
	public static String escapeSpecialCharsForCorporate(LdapName usrName){
		int i=0;
		String userName=usrName.toString();
		StringBuilder value = new StringBuilder();
		if(userName!=null){
			while(i<userName.length()){
				// This follows the non-Apache branch of haveSpecialCharacters(LdapName): "5c" is
				// always added after each backslash, whatever the server type.
				value.append(userName.charAt(i));		
				if(userName.charAt(i) == '\\')
				{
					value.append("5c");
				}
				i++;
			}
		}
		return value.toString();
	}

}
