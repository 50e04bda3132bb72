/*
 * Enforces a password policy stored in the directory and edits password-related attributes of user
 * entries through a JNDI LdapContext. validatePassword reads the policy entry and then runs the
 * digit/symbol, repeated-character and distinct-character checks. A breach is signalled by
 * throwing TDSPasswordPolicyException, never by returning false. changePassword validates before
 * it replaces userPassword, so a rejected password leaves the entry unchanged. The class keeps no
 * state of its own.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSPasswordPolicyException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * This class supports functionalities of password policy
 *
 */
public class PasswordManager extends TDSObject{
	
	/**
	 * This methods validates whether password complies with password policy attributes.
	 * @param ldapContext
	 * @param newPassword
	 * @return boolean
	 * @throws InvalidAttributeValueException
	 * @throws NamingException
	 * @throws TDSException
	 */
	public static boolean validatePassword(LdapContext ldapContext, String newPassword) throws InvalidAttributeValueException, NamingException, TDSException{
		
		int minNumbers=0;
		int minSymbols=0;
		int maxRepatedChars=0;
		int minDiffChars=0;
		
		try {
			// The policy is always read from this one fixed entry. Any NamingException here or in
			// the four limit reads below is logged and rethrown by the outer catch, including an
			// InvalidAttributesException, because the inner catch covers only the check-syntax
			// read.
			TDSPasswordPolicy pwdPolicy =(TDSPasswordPolicy)ldapContext.lookup("cn=Password Policy, dc=torlavex,dc=com");
	
			try {
				// A check-syntax value of 0 turns off every content rule: only a null or ""
				// password is rejected, and any other password is accepted at once.
				if(0==Integer.parseInt(pwdPolicy.getAttrIdVal("pwdchecksyntax"))){
					
					if(null==newPassword || "".equals(newPassword)){
						String exMessage=(CurrentLocaleProperties.getString("TLS0019"));
						_log.info(exMessage);
						throw new TDSPasswordPolicyException(exMessage);
					}else{
						return true;
					}
				}
			}catch (InvalidAttributesException ex) {
				_log.info("Password check syntax attribute is missing");
				return true;
			}
			
			
			minNumbers=Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordminnumbers"));
			minSymbols=Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordminsymbols"));
			maxRepatedChars=Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordMaxRepeatedChars"));
			minDiffChars=Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordMinDiffChars"));
		}catch (NamingException ex) {
			_log.info(ex.getMessage());
			throw ex;
		}//end of try..catch
		
		// The checks run in a fixed order and stop at the first breach, so only one message is
		// reported even when several rules fail.
		checkForNumericAndSymbolicEnteriesInPassword(minNumbers, minSymbols, newPassword);

		int tempMaxRepeatedChars = passwordMaxRepeatedChars(newPassword);
		// A limit of 0 disables this rule. Example: with a limit of 2, "a1a1a" gives a count of 3
		// for 'a', so it throws.
		if((0!=maxRepatedChars) && (tempMaxRepeatedChars > maxRepatedChars)){
			
			String exMessage=(CurrentLocaleProperties.getString("TLS0011")+" "+maxRepatedChars);
			_log.info(exMessage);
			throw new TDSPasswordPolicyException(exMessage);
		}
		
		int tempMinDiffChars = passwordMinDiffChars(newPassword);
		// 0 disables this rule. Example: "aab1" has 3 distinct characters, so a limit of 4 throws.
		if(0!=minDiffChars && tempMinDiffChars < minDiffChars){
			String exMessage = (CurrentLocaleProperties.getString("TLS0013")+" "+ minDiffChars+" "+ CurrentLocaleProperties.getString("TLS0010"));
			_log.info(exMessage);
			throw new TDSPasswordPolicyException(exMessage);
		}
		

		
		
			  
		return true;
	}
	
	/**
	 * This method checks for numeric and symbolic values in password
	 * @param tdsPasswordMinNumbers
	 * @param tdsPasswordMinSymbols
	 * @param password
	 * @throws TDSException
	 */
	protected static void checkForNumericAndSymbolicEnteriesInPassword(int tdsPasswordMinNumbers, int tdsPasswordMinSymbols, String password) throws TDSPasswordPolicyException{

		// The password must not be null, since toCharArray is called on it directly.
		char[] passwordCharArray=password.toCharArray();
		int numericCounter=0;
		int symbolCounter=0;

		for(int counter = 0; counter < passwordCharArray.length; counter++) {
		    Character c = new Character(passwordCharArray[counter]);
		    // Digits are tested first, so each character lands in at most one count. Anything that
		    // is neither a letter nor a digit counts as a symbol, spaces included. Example: "ab1#
		    // 2" gives 2 digits and 2 symbols.
		    if(Character.isDigit(passwordCharArray[counter])){
		    	numericCounter++;
		    }else{
		    	Character ch= new Character(passwordCharArray[counter]);
		    	if(!Character.isLetterOrDigit(passwordCharArray[counter])){
		    		symbolCounter++;
		    	}
		    }
		}
		
		
		
		if(numericCounter < tdsPasswordMinNumbers){
			String exMessage=(CurrentLocaleProperties.getString("TLS0059")+" "+tdsPasswordMinNumbers);
			_log.info(exMessage);
			throw new TDSPasswordPolicyException(exMessage);
		}
		if(symbolCounter < tdsPasswordMinSymbols){
			String exMessage=(CurrentLocaleProperties.getString("TLS0060")+" "+tdsPasswordMinSymbols);
			_log.info(exMessage);
			throw new TDSPasswordPolicyException(exMessage);
		}
		
		
	}
	
	/**
	 * This method returns password maximum repeat character
	 * @param ppassword
	 * @return Integer
	 */
	protected static int passwordMaxRepeatedChars(String ppassword){
		
		// passtemp records characters whose total has already been counted, so each character is
		// counted only at its first position.
		ArrayList passtemp = new ArrayList();
		int matchCount = 0;
		int maxRepeatedChars = 0;
		
		for(int i=0; i< ppassword.length(); i++){						
			char temp = ppassword.charAt(i);
			// Counting starts at 1 for the character itself and scans only later positions, so at
			// the first occurrence the count is the character's total. Example: "aabca" gives 3
			// for 'a' and 1 each for 'b' and 'c', so the result is 3. An empty string gives 0.
			matchCount = 1;
			
			//Checking if the character is already there in arraylist or not
			if(!(passtemp.contains(temp + ""))) {				
				for(int j=i+1; j< ppassword.length(); j++){
				
					if(ppassword.charAt(j) == temp){
						matchCount++;
						passtemp.add(temp + "");
					}
				}
			
				if(maxRepeatedChars < matchCount) {
					maxRepeatedChars = matchCount;
				}
			}
		}
		
		return maxRepeatedChars;
	}
	
	/**
	 * This method returns password difference character
	 * @param ppassword
	 * @return Integer
	 */
	protected static int passwordMinDiffChars(String ppassword){
		
		// passtemp is shared across all outer passes and never cleared. The first pass records
		// every character other than the first one, so later passes can add at most that first
		// character.
		ArrayList passtemp = new ArrayList();
		int matchCount = 0;
		int minDiffSeq = 0;
		
		for(int i=0; i< ppassword.length(); i++){						
			char temp = ppassword.charAt(i);
			matchCount = 1;
			
			for(int j=0; j< ppassword.length(); j++) {
			
				// With D distinct characters the first pass gives 1 + (D - 1) = D, and no later
				// pass exceeds it, so the result is D. Example: "abca" yields 3, 2, 0, 0, so the
				// result is 3.
				if(ppassword.charAt(j) != temp && !(passtemp.contains(ppassword.charAt(j) + ""))) {
					passtemp.add(ppassword.charAt(j) + "");
					matchCount++;
				}
			}
						
			// A count of 1 means no other character was found. So "aaa" yields 0 rather than 1,
			// and so does the empty string.
			if(matchCount == 1) {
				matchCount = 0;
			}
			
			if(minDiffSeq < matchCount) {
				minDiffSeq = matchCount;
			}
			
		}
			  
		return minDiffSeq;
	}
	
	
	/**
	 * This method is used to change the user's existing password
	 * @param ldapContext
	 * @param newPassword
	 * @param user
	 * @throws NamingException
	 * @throws TDSException
	 */
	protected static void changePassword(LdapContext ldapContext, String newPassword, TDSUser user) throws NamingException, TDSException{
		changePassword(ldapContext, newPassword, user.getDN());
	}
	/**
	 * This method is used to change the user's existing password
	 * @param ldapContext
	 * @param newPassword
	 * @param userDN
	 * @throws NamingException
	 * @throws TDSException
	 */
	protected static void changePassword(LdapContext ldapContext, String newPassword, String userDN) throws NamingException, TDSException{
		
	    // Validation runs before anything is written, so a policy breach or lookup failure throws
	    // and leaves the entry unmodified.
	    validatePassword(ldapContext, newPassword);
	    
	    byte[] utfString = null;
	    ModificationItem[] mods = new ModificationItem[1];
	    Vector modVector = new Vector();
	 
	    try{
	        // The value is sent as UTF-8 bytes. Only if that charset is rejected does the catch
	        // store the plain String instead.
	        utfString = newPassword.getBytes("UTF8");
	        mods[0] =  new ModificationItem(
	                  DirContext.REPLACE_ATTRIBUTE, 
	                  new BasicAttribute("userPassword", utfString));
	        modVector.add(mods[0]);
	    }catch(UnsupportedEncodingException ue){			    
	        _log.info("UnsupportedEncodingEception :"+ue.getMessage());
	        mods[0] =  new ModificationItem(
	                   DirContext.REPLACE_ATTRIBUTE, 
	                   new BasicAttribute("userPassword", newPassword));
	        
	        modVector.add(mods[0]);
	    }
	    // The array holds the single REPLACE item, so the whole userPassword value is swapped in
	    // one modifyAttributes call.
	    ModificationItem [] tempMods = (ModificationItem [])modVector.toArray(new ModificationItem[0]);
		ldapContext.modifyAttributes( userDN, tempMods);
		
	}
	/**
	 * This methods return reset password flag
	 * @param username
	 * @param ldapContext
	 * @return String
	 * @throws NamingException
	 * @throws TDSException
	 */
	protected static String getPasswordResetFlag(String username, LdapContext ldapContext) throws NamingException, TDSException{
		// An unknown user or other lookup failure propagates from here instead of yielding a
		// default.
		String user_DN=TDSManagerHelper.constructDNnonCorporateMode(username);
		TDSUser adminUser = (TDSUser)ldapContext.lookup(user_DN);
		try{
			String pwdResetFlag=adminUser.getAttrIdVal("tdsPasswordMustChange");
			return pwdResetFlag;
		}catch(InvalidAttributesException iae){
			_log.info("User with dn: "+user_DN+" does not have the attribute "+"tdsPasswordMustChange");
			// An entry without the attribute reports "off", the same as an explicit off.
			return "off";
		}
	}
	
	/**
	 * This methods sets the password flag
	 * @param dn
	 * @param resetpasswordflag
	 * @param ldapContext
	 * @throws InvalidAttributesException
	 * @throws InvalidAttributeValueException
	 * @throws NamingException
	 * @throws TDSException
	 */
	protected static void setPasswordResetFlag(String dn, String resetpasswordflag, LdapContext ldapContext) throws InvalidAttributesException, InvalidAttributeValueException, NamingException, TDSException{
		// "on", "off" and "interim" are accepted in any letter case and written exactly as passed.
		// Any other value throws before the directory is touched.
		if(resetpasswordflag.equalsIgnoreCase("on") || resetpasswordflag.equalsIgnoreCase("off")||resetpasswordflag.equalsIgnoreCase("interim")){
			try{
				TDSManagerHelper.ModifyAttribute("tdsPasswordMustChange", resetpasswordflag,dn,ldapContext);
			}catch(InvalidAttributesException iae){
				_log.info(iae.getMessage());
				throw iae;
			}
		}else{
			throw new InvalidAttributeValueException("resetpassword value can only be ON or OFF");	
		}
		
	}
	protected static boolean canUserChangePassword(String username,LdapContext ldapContext) throws TDSException,NamingException{
		boolean bRet=false;
		try{
			String userDN=TDSManagerHelper.constructDNnonCorporateMode(username);
			TDSUser user=(TDSUser)ldapContext.lookup(userDN);
			// The result is true only when the value equals "on", ignoring case. An unknown user
			// is caught and yields false, while other naming errors propagate.
			bRet=user.getAttrIdVal("tdsChangePassword","").equalsIgnoreCase("on");
		}catch(NameNotFoundException nnfe){
			
		}
		return bRet;
	}
	protected static boolean canUserChangePassword(TDSUser adminUser) throws NamingException{
		boolean bRet=false;
		// Applies the same rule as the username overload to an entry the caller already holds, so
		// no lookup is made.
		if(adminUser.getAttrIdVal("tdsChangePassword","").equalsIgnoreCase("on")){
				bRet=true;
		}
		return bRet;
	}
	
	protected static void setChangePassword(LdapContext ldapContext,String dn,String toggle) throws NamingException{
	    Vector modVector = new Vector();
	    ModificationItem[] mods = new ModificationItem[1];
	 
        // The toggle value is written as given, without any check, replacing the existing value.
        mods[0] =  new ModificationItem(
                  DirContext.REPLACE_ATTRIBUTE, 
                  new BasicAttribute("tdsChangePassword", toggle));
        modVector.add(mods[0]);
	
	    ModificationItem [] tempMods = (ModificationItem [])modVector.toArray(new ModificationItem[0]);
		ldapContext.modifyAttributes( dn, tempMods);
	}
}
