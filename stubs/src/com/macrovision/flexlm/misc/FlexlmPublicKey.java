// Stand-in for the FLEXlm licence client library (com.macrovision.flexlm.misc, not on Maven Central):
// a vendor public key given as a hex string.
package com.macrovision.flexlm.misc;

import java.math.BigInteger;
import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey {

	private static final long serialVersionUID = 1L;

	private final String _vendorName;
	private final byte[] _encoded;

	public FlexlmPublicKey(String vendorName, String hexKey) {
		_vendorName = vendorName;
		byte[] b = new BigInteger("01" + hexKey, 16).toByteArray();
		_encoded = java.util.Arrays.copyOfRange(b, 1, b.length);
	}

	public String getAlgorithm() {
		return "FLEXlm:" + _vendorName;
	}

	public String getFormat() {
		return "RAW";
	}

	public byte[] getEncoded() {
		return _encoded.clone();
	}
}
