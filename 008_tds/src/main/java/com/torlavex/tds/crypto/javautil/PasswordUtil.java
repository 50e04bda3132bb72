package com.torlavex.tds.crypto.javautil;

import com.torlavex.tds.logger.TDSLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Utility class for validating salted SHA-1 password hashes
 * 
 */
public class PasswordUtil {
	
	public static final String SCCS_ID = "@(#) %full_filespec:  PasswordUtil.java!3:java:1 %";
	
	static protected Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();
    private static String hexits = "0123456789abcdef";

	static public boolean validatePassword(final byte[] eDBPwd, final String eUserPwd)
	{
		byte[] dbPasswd = null;
	    String temp = new String(eDBPwd);
		  MessageDigest sha;
		  
		  try {
			sha = MessageDigest.getInstance("SHA-1");
		  } 
		  catch (NoSuchAlgorithmException e) {
			  _log.log(Level.SEVERE, "SSHA Algorithm Unavailable! ", e);
			 return false;
		  }
		  
		  _log.info("Enter.");
	   
		  boolean success = true;
		  // Skips the first six characters. A shorter value throws
		  // StringIndexOutOfBoundsException.
		  temp = temp.substring(6);
		  // The first 20 bytes, the SHA-1 length, are the stored hash and the rest is the salt.
		  // With 20 bytes or fewer, the salt is empty.
		  byte[][] hashAndSalt = split(fromHex(temp), sha.getDigestLength());
		  byte[] digest = hashAndSalt[0];
		  byte[] nSalt = hashAndSalt[1];
		  
		  // Reset the algo for more processing of hashAndSalt elements
		  sha.reset();
		  byte[] passwd = eUserPwd.getBytes();
		  // The hash covers the password bytes followed by the salt, in that order.
		  sha.update(passwd);
		  sha.update(nSalt);
	   
		  byte[] presentedHash = sha.digest();
		  
		 _log.info("Salted Hash and nSalt extracted");
		 _log.info("Hash length is: " + digest.length + " Salt length is: " + nSalt.length);
		 _log.info("Salted Hash presented");
		  
		  if (!MessageDigest.isEqual(digest, presentedHash))	
		   {
			  success = false;
			  _log.info("Hashes DON'T match");
		   }
		  
		  // success ends up equal to this comparison alone.
		  if (MessageDigest.isEqual(digest, presentedHash))	
		   {
			  success = true;
			  _log.info("Hashes match");
		   }
					  
		return success;
	}
	
	private static byte[] concatenate (byte[] l, byte[] r)
	{
	  byte[] b = new byte[l.length + r.length];
	  System.arraycopy (l, 0, b, 0, l.length);
	  System.arraycopy (r, 0, b, l.length, r.length);
	  return b;
	}
	
	private static byte[][] split (byte[] src, int n)
	{
	  byte[] l, r;
	  // A short or null src is returned as the left part itself, with an empty right part.
	  if (src == null || src.length <= n)
	  {
	    l = src;
	    r = new byte[0];
	  }
	  else
	  {
	    l = new byte[n];
	    r = new byte[src.length - n];
	    System.arraycopy (src, 0, l, 0, n);
	    System.arraycopy (src, n, r, 0, r.length);
	  }
	  byte[][] lr =
	  { l, r };
	  return lr;
	}
	
    /**
     * Generate a string of hexits from an array of byte.
     *
     * @param src any array of bytes
     *
     * @return String of hexits 0 .. f (lower case), for example "deadbeef"
     */
    public static String toHex( byte[] src )
    {
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < src.length; i++ )
            {
            // get rid of any sign bits
            sb.append( hexits.charAt( ( src[i] >>> 4 ) & 0x0f ) );
            sb.append( hexits.charAt( src[i] & 0x0f ) );
            }
        String s = sb + "";
        return s;
    }

    /**
     * Get an array of bytes from a string of hexits.
     *
     * @param hex   String of hexits 0..9,a..f,A..F Illegal characters are ignored.
     * @return array of bytes represented by the hexits.
     *
     */
    private static byte[] fromHex( String hex )
    {
        hex = hex.toLowerCase();
        byte[] b = new byte[( hex.length() + 1 ) / 2];
        // e holds a pending high nibble, or -1 when none; b4 is the index of the last byte
        // written.
        int e = -1;
        int b3 = 0;
        int b4 = -1;
        for ( int c = 0; c < hex.length(); c++ )
            {
            b3 = hexits.indexOf( hex.charAt( c ) );
            if ( b3 >= 0 )
                {
                if ( e < 0 )
                    {
                    e = b3;
                    }
                else
                    {
                    b[++b4] = ( byte ) ( ( e << 4 ) + b3 );
                    e = -1;
                    }
                }
            else
                {
                // ignore illegal chars.
                }
            }
        // if odd number of hexits, put last hexit into
        // more significant bits with zero low-order bits.
        if ( e >= 0 )
            {
            // For example, "a1z2" gives {0xa1, 0x20}, with 'z' ignored.
            b[++b4] = ( byte ) ( e << 4 );
            }
        // shrink to exact size
        if ( ++b4 < b.length )
            {
            byte[] bs = new byte[b4];
            System.arraycopy( b, 0, bs, 0, b4 );
            return bs;
            }
        else
            {
            return b;
            }
    }
}
