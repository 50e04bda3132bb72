package com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy;

import java.io.IOException;
import java.io.InputStream;

import netscape.ldap.ber.stream.BERElement;
import netscape.ldap.ber.stream.BERSequence;
import netscape.ldap.ber.stream.BERTagDecoder;

/**
 * A class that acts as the TagDecoder of a BERElement in a TDSPasswordPolicyResponseControl.
 *  
 */

class SpecificTagDecoder extends BERTagDecoder {

	/**
	 * Create the appropriate BERElement. In this case, always return a
	 * BERSequence.
	 */

	public BERElement getElement(BERTagDecoder dec, int tag, InputStream in,
			int[] bytes, boolean[] indefinite) throws IOException {
		BERSequence seq = null;
		// Every tag is decoded as a sequence whatever its number, which the casts in the control
		// factory rely on.
		seq = new BERSequence(dec, in, bytes);
		// Tells the caller through the one-slot array that the length was definite.
		indefinite[0] = false;

		return seq;
	}

}
