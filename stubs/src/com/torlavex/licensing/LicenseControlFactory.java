// Stand-in for the licence client library's factory (com.torlavex.licensing, the maker's wrapper over the
// FLEXlm client), which is not available. No licence server is reachable here: every licence it makes is refused.
package com.torlavex.licensing;

public class LicenseControlFactory {

    public static LicenseControl getLicenseControl(String location, int[] releaseDate) {
        return new LicenseControl(location);
    }

    public static License newLicense(int[] featureBytes, String user, int version, int count, int linger, int[] expiryDays) {
        return new License(featureBytes, user, count);
    }
}
