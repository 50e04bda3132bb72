// Stand-in for the FLEXlm licence client library (com.macrovision.flexlm, not on Maven Central):
// one licensed feature line of a licence source.
package com.macrovision.flexlm;

public class Feature {

	private boolean _userBased;

	public boolean isUserBased() {
		return _userBased;
	}
}
