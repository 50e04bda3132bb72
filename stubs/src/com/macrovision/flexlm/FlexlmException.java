// Stand-in for the FLEXlm licence client library (com.macrovision.flexlm, not on Maven Central):
// the error every licence request ends in, as this stand-in always refuses.
package com.macrovision.flexlm;

public class FlexlmException extends Exception {

	private static final long serialVersionUID = 1L;

	public FlexlmException(String message) {
		super(message);
	}
}
