// Stand-in for the FLEXlm licence client library (com.macrovision.flexlm, not on Maven Central):
// a licence server source. This stand-in has no licence server behind it and ALWAYS refuses:
// createLicenseSource throws FlexlmException, so no feature is ever granted.
package com.macrovision.flexlm;

import java.io.InputStream;

public class LicenseSource {

	private LicenseSource() {
	}

	public static LicenseSource createLicenseSource(String portAtHost, VendorInfo vendorInfo, InputStream licenseFile)
			throws FlexlmException {
		throw new FlexlmException("Cannot connect to license server " + portAtHost + " for vendor "
				+ vendorInfo.getVendorName() + ": no license available");
	}

	public String[] getFeatureList(String vendorName) throws FlexlmException {
		throw new FlexlmException("No license available for vendor " + vendorName);
	}

	public Feature[] getFeatureDetails(String featureName) throws FlexlmException {
		throw new FlexlmException("No license available for feature " + featureName);
	}
}
