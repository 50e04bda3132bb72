// Stand-in for the FLEXlm licence client library (com.macrovision.flexlm, not on Maven Central):
// the vendor data (name, keys) a licence source is opened with.
package com.macrovision.flexlm;

public abstract class VendorInfo {

	public VendorInfo() throws FlexlmException {
	}

	public abstract String getVendorName();
}
