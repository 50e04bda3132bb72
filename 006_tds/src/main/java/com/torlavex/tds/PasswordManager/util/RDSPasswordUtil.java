package com.torlavex.tds.PasswordManager.util;

import com.torlavex.tds.PasswordManager.model.PasswordChangeUserDetails;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.engine.ldap.jndi.PasswordPolicy;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class RDSPasswordUtil {

	/**
	 * Created once when the class loads; a missing SHA-1 provider makes class loading fail with a
	 * RuntimeException. verifyPassword uses its own local instance instead.
	 */
	public static MessageDigest sha = null;

	private static String hexits = "0123456789abcdef";

	/**
	 * Static, so setTdsUser on any instance changes the user for every caller; it must be set
	 * before performPasswordinHistoryCheck, which reads it without a null check.
	 */
	private static TDSUser tdsUser;

	static final int NUM_SALT_BYTES = 8;

	/**
	 * A Logger Object.
	 */
	static Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();

	/**
	 * A PasswordUtil Object.
	 */
	static RDSPasswordUtil _rdsPasswordUtil = null;

	static {
		try {
			sha = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae.toString());
		}
	}

	public static TDSUser getTdsUser() {
		return tdsUser;
	}

	public void setTdsUser(TDSUser tdsUser) {
		RDSPasswordUtil.tdsUser = tdsUser;
	}

	

	private RDSPasswordUtil() {
		
	}

	
	/**
	 * Returns the single instance of the <code>PasswordUtil</code> Object.
	 * 
	 * @return <code>PasswordUtil</code> Object
	 */
	
	public static RDSPasswordUtil getInstance() {
		// Lazy creation without synchronization; two threads calling at once can each build an
		// instance.
		if (_rdsPasswordUtil == null) {
			_rdsPasswordUtil = new RDSPasswordUtil();
		}
		return _rdsPasswordUtil;
	}
	
	
	/**
	 * Checks if the new password meets the minimum length of the password policy.
	 * 
	 * @param opContext <code>LdapContext</code> object used to connect to the RDS
	 * @param userDetails details of the user whose password is changed.
	 * @return false if the new password is shorter than the minimum length
	 *  
	 * @exception NamingException
	 * @exception TDSPasswordPolicyException
	 */
	public boolean performPasswordLengthCheck(LdapContext opContext,PasswordChangeUserDetails userDetails) 
									throws NamingException,
										   TDSPasswordInHistoryException,
										   TDSPasswordPolicyException {
		
		PasswordPolicy rdsPasswordPolicy =TDSManager.getInstance().getPasswordPolicy(userDetails.get_tdsContext()); 


					int passwordsminLengthCount =
								rdsPasswordPolicy.getPasswordMinLength();
			
					// A password exactly as long as the policy minimum passes; a minimum of 5
					// accepts "abcde" and rejects "abcd".
					if(userDetails.getNewPassword().length() < passwordsminLengthCount) {
					
						return false;
					
					}
			 
	
	
	return true;
	}
	
   /**
      * Checks if the newly set password is already in RDS History.
 	  *
 	  * @param opContext <code>LdapContext</code> object used to connect to the RDS
 	  *
 	  * @exception NamingException
 	  * @exception TDSPasswordInHistoryException
 	  * @exception TDSPasswordPolicyException
 	  */
    
  public void performPasswordinHistoryCheck(LdapContext opContext,PasswordChangeUserDetails userDetails)
	 throws NamingException, TDSPasswordInHistoryException,TDSPasswordPolicyException {

	_log.info("entered...");
	Vector<String> historyAttr = tdsUser.getAttrIdVals("pwdHistory");
	
	// An account with no pwdHistory values returns without checking anything.
	if (historyAttr != null && opContext instanceof LdapContext) {
		String historyPwdString  = null;
		
		PasswordPolicy rdsPasswordPolicy =
			TDSManager.getInstance().getPasswordPolicy(userDetails.get_tdsContext());
		rdsPasswordPolicy.getPasswordinHistory();
		
		Iterator<String> iter = historyAttr.iterator();				
		
		String [] pwdArray = null;

			
		List<String> historyPasswordList = new ArrayList<String>();

		while (iter.hasNext()) {
			Object objectVal = iter.next();
			if (objectVal instanceof String) {
				historyPwdString = (String) objectVal;
				// the stored digest is the fourth "#"-separated field
				pwdArray=historyPwdString.split("#");
						
				historyPasswordList.add(historyPwdString);
				// Throws on the first history entry whose stored digest matches; an entry with
				// fewer than four "#" fields raises ArrayIndexOutOfBoundsException.
				if(verifyPassword(pwdArray[3],userDetails.getNewPassword()))
					throw new TDSPasswordInHistoryException(null);	
			}
		}

	}
	}
	
	/**
	 * Verify that a raw password given by a client matches the stored encoded
	 * password. We encode the password and then compare it.
	 * 
	 * @param digest
	 *            String representing an encoded password where the encoding
	 *            scheme is prepended.
	 * @param password
	 *            String representing the raw password which will be encoded and
	 *            then compared with the digest.
	 * 
	 */
	public static boolean verifyPassword(String digest, String password) {
		
		String alg = null;
		int size = 0;
		byte[] sDigestBytes = null;
		byte[] cDigestBytes = null;

		try {
			MessageDigest sha;

			// The scheme prefix is matched case-insensitively, so "{ssha}" is also accepted.
			if (digest.regionMatches(true, 0, "{SSHA}", 0, 6)) {
				digest = digest.substring(6);
				alg = "SHA-1";
				size = 20;
				sha = MessageDigest.getInstance(alg);
				if (sha == null) { // not available
					return false;
				}

				sDigestBytes = Base64.getDecoder().decode(digest);

				int plainBytesLength = password.getBytes().length;
															
				// Everything after the 20-byte SHA-1 hash is salt, so the salt length follows the
				// stored value: 28 decoded bytes give 8 salt bytes.
				int SALT_BYTES = sDigestBytes.length - size;

				byte[][] dArray = split(sDigestBytes, sDigestBytes.length - SALT_BYTES);

				byte[] saltBytes = dArray[1];
				sDigestBytes = dArray[0];

				// The salt is appended after the password bytes, in that order, before hashing;
				// reversing the order would never match.
				byte[] plainPlusSalt = new byte[plainBytesLength + SALT_BYTES];
				System.arraycopy(password.getBytes(), 0, plainPlusSalt, 0,
						plainBytesLength);
				System.arraycopy(saltBytes, 0, plainPlusSalt, plainBytesLength,
						SALT_BYTES);

				cDigestBytes = sha.digest(plainPlusSalt);// compute new
															// digest
			} else if (digest.regionMatches(true, 0, "{SHA}", 0, 5)) {
				digest = digest.substring(5);
				alg = "SHA";
				sha = MessageDigest.getInstance(alg);
				if (sha == null) { // not available
					return false;
				}

				sDigestBytes = Base64.getDecoder().decode(digest);

				int plainBytesLength = password.getBytes().length;
				byte[] plainPlusSalt = new byte[plainBytesLength];
				System.arraycopy(password.getBytes(), 0, plainPlusSalt, 0,
						plainBytesLength);

				cDigestBytes = sha.digest(plainPlusSalt);// compute new
															// digest
			} else {
				// Values with no known scheme are compared as plain text, byte for byte.
				sDigestBytes = digest.getBytes();
				cDigestBytes = password.getBytes();
			}
			// Compares digests with MessageDigest.isEqual; arrays of different length are never
			// equal.
			return (MessageDigest.isEqual(sDigestBytes, cDigestBytes));
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}
	
	  static private byte[][] split(byte[] src, int n) {
	        byte[] l, r;
	        // When n is at least the source length, all bytes go left and the right part is empty;
	        // 28 bytes split at 20 give 20 and 8.
	        if (src.length <= n) {
	            l = src;
	            r = new byte[0];
	        } else {
	            l = new byte[n];
	            r = new byte[src.length - n];

	            System.arraycopy(src, 0, l, 0, n);
	            System.arraycopy(src, n, r, 0, r.length);
	        }
	        byte[][] lr = new byte[2][];
	        lr[0] = l;
	        lr[1] = r;
	        return lr;
	    }
	

}
