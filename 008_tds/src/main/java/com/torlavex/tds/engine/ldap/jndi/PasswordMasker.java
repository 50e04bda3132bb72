package com.torlavex.tds.engine.ldap.jndi;

//This thread prints a prompt and then tries to mask
// the user input...

public class PasswordMasker implements Runnable {

	/**
	 * Volatile because stopMasking is called from the reading thread while run loops on the
	 * masking thread. It starts true, so a stopMasking that comes before run still stops it.
	 */
	private volatile boolean stop = true;

	public PasswordMasker(String prompt) {
		System.out.print(prompt);
	}

	/**
	 * Attempts to mask the password.
	 */
	@Override
	public void run() {
		while (this.stop) {
			// writes a back space char followed by a blank
			System.out.print("\010 ");
			try {
				// One-millisecond pause between overwrites.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stop the password masking
	 * 
	 */
	public void stopMasking() {
		this.stop = false;
	}
	
}
