// Stand-in for the licence client library's version-mismatch error (com.torlavex.licensing).
package com.torlavex.licensing;

public class LicenseBadServerVersionException extends Exception {

    private final String licenseError;

    public LicenseBadServerVersionException(String licenseError) {
        super(licenseError);
        this.licenseError = licenseError;
    }

    public String getLicenseError() {
        return licenseError;
    }
}
