/*
 * Prints the prompt and starts a PasswordMasker thread that keeps overwriting the echo, then reads
 * one line from standard input and stops the thread.
 */
package com.torlavex.tds.engine.ldap.jndi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PasswordInput {
  
	
	public static String readPassword(String prompt) {
		PasswordMasker pm = new PasswordMasker(prompt);

		new Thread(pm).start();

		// Read in the password input...
		BufferedReader stdin = new BufferedReader(new InputStreamReader(
				System.in));
		// This value is returned when readLine throws; at end of input readLine gives null
		// instead.
		String pw = "";

		try {
			pw = stdin.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stop password masking...
		pm.stopMasking();

		return pw;
	}

}
