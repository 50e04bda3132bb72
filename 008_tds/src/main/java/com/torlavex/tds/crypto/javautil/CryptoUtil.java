package com.torlavex.tds.crypto.javautil;

import com.torlavex.tds.logger.TDSLogger;

import java.security.SecureRandom;
import java.util.Random;
import java.util.logging.Logger;

public final class CryptoUtil {
	
	/**
	 * n is 233*211 = 49163 and phi is 232*210 = 48720; every generated e and d lies below these.
	 */
	private static long primeP = 233;
	private static long primeQ = 211;
	
	// value of n
	public static long n = primeP*primeQ;
	
	// totient
	public static long phi = (primeP-1)*(primeQ-1); 
		
	// Exponent 1, 1<e<(n)
	public static long e = 0;
	
	// Exponent 2, d=e^-1 mod phi
	public static long d = 0;
		
	static Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();
		
	 /** 
	 * To get D & E Values
	 */
	private static void generateKeys () {

		// Create a new non-deterministic uniform random generator.
		Random random = new SecureRandom ();
		
		// an integer to store the random number
		int nextInt;

		// get a random e value until conditions are satisfied
		do {
							
			// e must stay even here so the inner loop always draws at least once.
			e = 0;
			
			do {
			
				// get a positive number
				do {
					
					// Negative draws are rejected so the remainder below falls in 0..n-1.
					nextInt = random.nextInt ();
					
				} while ( nextInt < 0 ); 
				
				// set in a domain
				e = nextInt % n;
				
			// e should be odd
			} while ( e %2 == 0 );
			
		// e should be relatively prime to phi
		} while ( gcd(e, phi)!=1 );
		
		// set d to inverse
		d = inverse ( e, phi );

		_log.finer("E KEY :" +e);
		_log.finer("D KEY :" +d);
				
	}
	
	/********************************************
	* Function to calculate GCD of two numbers.
	* Returns: the gcd
	********************************************/

	private static long gcd(long a,long b) {

		// mod starts as a so the loop runs at least once; when a is 0 the loop is skipped and 0 is
		// returned.
		long mod;

		mod = a;

		while ( mod != 0 ) {

			mod = a%b;
			a =	b;	
			b = mod;

		}

		return a;

	}
	
	/********************************************
	* Function to calculate multiplicative inverse
	* Returns: a inverse of 'a' mod 'm'
	********************************************/
	
	private static long inverse ( long a, long m ) {

		// to hold quotient
		long q = 0;
		// to hold s values
		long s = 0;
		long sOld = 1;
		// to hold t values
		long t = 1;
		long tOld = 0;
		//Temp
		long tempS = 0;
		long tempT = 0;

		// The loop below stops only when a remainder of 1 is reached, so it needs gcd 1.
		if ( gcd(a,m) != 1) {

			//no inverse when they are not relatively prime
			return 0; 				

		} else {

			// s*a + t*m is the current remainder, starting at m with (sOld, tOld) giving a. For
			// example, inverse(3, 20) ends with s = 7, since 3*7 = 21 = 1 mod 20.
			while ( ((s*a) + (t*m))!=1  ) {

				// quotient=(a*sOld+b*tOld)/(a*s+b*t) 
				q =	(( (sOld*a) + (tOld*m) ) / ( (s*a) + (t*m) ));

				// backups of s, t
				tempS = s;
				tempT = t;
				
				s = sOld-s*q; 
				t = tOld-t*q;	

				sOld = tempS;
				tOld = tempT;

			}

			// if s is negative then s=s+m !!!
			if ( s < 0 ) {

				// One addition of m brings a negative coefficient into 0..m-1.
				s +=  m;

			}

			return ( s );

		}

	}
	 
	 
	/********************************************
	* Function to exponentiate 
	* Returns: a^b % n
	********************************************/

	private static long exponentiate ( long a, long b, long n) {

		long result = 1;
		long bValue = 0;
		long aValue = 0;

		aValue = a;
		bValue = b;	

		// Square-and-multiply over the bits of b, so b = 0 returns 1. For example, 3^5 mod 7: 5 is
		// 101b, giving 3*4 = 12 mod 7 = 5. A negative base yields a negative result, because Java
		// % keeps the dividend's sign.
		while (bValue > 0) {	

			//if bValue is an odd number
			if ( ( bValue & 1 ) == 1 ) {

				result = ( result * aValue ) % n;

			}

			bValue = bValue >> 1;

			aValue =  (aValue * aValue) % n;	

		}

		return result;

	}

	/*
	* Encrypt Decryption Key
	*/

	private static String encryptDKey () {

		StringBuffer encryptedDKeyStr = null;

		// first factor of pN
		long pE = 181;

		// second factor of pN
		long pR = 187;

		// p*r
		long pN = 33847;
		
		//public Key
		long pEK = 19813;

		//private Key
		long pDK = 9277;

		long pE1 = 0;
		long pE2 = 0;
			
		// Output is "(d digits,n digits)". Each digit character is raised to pEK mod pN and joined
		// by '-'. decrypt relies on this layout.
		encryptedDKeyStr = new StringBuffer ("(");

        byte[] privateExponentB = String.valueOf(d).getBytes();
		
		// GENERATE DKEY OF E AND ENCRYPT
		for ( int j = 0; j < privateExponentB.length; j++) {
			
			_log.finer("\nBYTE : "+privateExponentB[j]);
			// encrypt r1 = pCharCodepE mod (n)
			pE1 = exponentiate ( privateExponentB[j], pEK, pN );	        

			_log.finer("ENCRYPT R1 : "+pE1);
			encryptedDKeyStr = encryptedDKeyStr.append(pE1);
			if ( j != privateExponentB.length - 1 ) {
				encryptedDKeyStr = encryptedDKeyStr.append("-");
			}
		}
			
		_log.finer("DKEY :"+d);
		encryptedDKeyStr = encryptedDKeyStr.append(",");

        byte[] modulusB = String.valueOf(n).getBytes();
		
		// GENERATE DKEY OF N AND ENCRYPT
		for ( int j = 0; j < modulusB.length; j++) {
			
			// encrypt r1 = pCharCodepE mod (n)
			_log.finer("\nBYTE : "+modulusB[j]);
			pE1 = exponentiate ( modulusB[j], pEK, pN );
			
			_log.finer("ENCRYPT R1 : "+pE1);
			encryptedDKeyStr = encryptedDKeyStr.append(pE1);
			if ( j != modulusB.length - 1 ) {
				encryptedDKeyStr = encryptedDKeyStr.append("-");
			}
			
			// decrypt r2 = r1pR mod (n)
			pE2 = exponentiate ( pE1, pDK, pN );

			_log.finer("DECRYPT R2 : "+pE2);
	    }
		
		encryptedDKeyStr = encryptedDKeyStr.append(")");
		_log.finer("ENCRYPTED DKEY :"+encryptedDKeyStr.toString());
		
		return encryptedDKeyStr.toString();		
	}

	// encryption algorithm
	public static String encrypt( String ePlainText ) {
			   			
		StringBuffer encryptedStr = null;

		// ( MC )e mod ( n )
		long pE = 0;
		encryptedStr = new StringBuffer();

        byte[] ePlainTextB = ePlainText.getBytes();

        // A new key pair is made on every call, and its d and n travel inside the returned string.
        generateKeys();

		encryptedStr = encryptedStr.append(encryptDKey());

		for (int i = 0; i < ePlainTextB.length; i++) {

			// calculate ( byte )e mod ( n )
			pE = exponentiate ( ePlainTextB[i], e, n );
			
_log.finer("------ENCRPYT RESULT -------: "+pE);

			encryptedStr = encryptedStr.append(pE);
			if ( i != ePlainTextB.length - 1 ) {
				encryptedStr  = encryptedStr.append(":");
			}
		}

		return encryptedStr.toString();
	}

	// Decryption algorithm
	public static String decrypt( String dEncryptedText ) {

		String dPlainText = "";

		//private Key
		long pDK = 9277;
		long pN = 33847;

		//to get encrypted key part
		String dKeyStr = dEncryptedText.substring ( dEncryptedText.indexOf("(") + 1, dEncryptedText.indexOf(")") );
		_log.finer("ENDKEY :"+dKeyStr);

		//to get encrypted text
		String encryptedText = dEncryptedText.substring ( dEncryptedText.indexOf(")") + 1);

		//Decrypt the key and modulus
		String[] temp = dKeyStr.split(",",-1);

		// (e^d) mod (n) = m Original Message  
		long dPE = Long.parseLong( getEntityValue( temp[0], pDK, pN, "-") );        	
		
		long dN = Long.parseLong( getEntityValue(temp[1], pDK, pN, "-") );

		dPlainText = getEntityValue( encryptedText, dPE, dN, ":");

		return dPlainText;

	}
	
	private static String getEntityValue( String entity, long entityK, long entityN, String separator) {

			long pCharCode = 0;
			long dNum = 0;

			_log.finer("ENTITY STR :"+entity);
			// The separator is a regex; '-' and ':' match literally. The -1 keeps empty fields, so
			// an empty field makes parseLong throw.
			String[] pChars = entity.split(separator,-1);
			StringBuffer dStr = new StringBuffer();

			// decrypt each separated value into a character
			for ( int i = 0; i < pChars.length; i ++) {

				pCharCode = Long.parseLong( pChars[i] );			

				dNum = exponentiate ( pCharCode, entityK, entityN );			

				_log.finer("  pChar :"+pCharCode);

				// Each decrypted value becomes one char, which reverses getBytes only for
				// single-byte characters.
				dStr = dStr.append((char)dNum);

			}
							
		return dStr.toString();
	}
}
