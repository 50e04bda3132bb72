/*
 * Immutable record of one licence acquisition, kept for logging. The constructor stores the
 * licence, time, session, feature, user package and username once in final fields, the getters
 * return them unchanged, and toString joins them into one summary line.
 */
package com.torlavex.festival.generalservices.licensing.common.impl;

import com.torlavex.festival.generalservices.licensing.PackageManager;
import com.torlavex.licensing.License;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Struct that records when a licence was aquired for logging purposes.
 * Singleton: no
 */
@ThreadSafe
@Immutable
public class LicenceRecord {
    private final License license;

    private final long acquisitionTime;

    private final String session;

    private final FeatureManager.Feature feature;

    private final PackageManager.UserPackage pack;

    private final String username;

    /**
     * Arguments arrive in a different order from the fields: time first, then session, then the
     * licence, so callers must not pass them in field order.
     */
    public LicenceRecord(long time, String session, License lic,
            FeatureManager.Feature feature, PackageManager.UserPackage pack, String username) {
        license = lic;
        acquisitionTime = time;
        this.session = session;
        this.feature = feature;
        this.pack = pack;
        this.username = username;
    }

    @Override
    public String toString() {
        // The capacity of 70 is only a starting size, and the buffer grows if the session, user or
        // package text is longer.
        StringBuffer sb = new StringBuffer(70);
        sb.append("License Record: ");
        sb.append("session=");
        sb.append(session);
        sb.append(", License=");
        // The licence is shown by its identity hash code rather than its own text, so records
        // holding the same License instance print the same number.
        sb.append(System.identityHashCode(license));
        sb.append(", Feature=");
        sb.append(feature);
        sb.append(", time=");
        sb.append(acquisitionTime);
        sb.append(", user=");
        sb.append(username);
        sb.append(", package=");
        sb.append(pack);
        return sb.toString();
    }

    public long getAcquisitionTime() {
        return acquisitionTime;
    }

    public License getLicense() {
        return license;
    }

    public String getSession() {
        return session;
    }

    public FeatureManager.Feature getFeature() {
        return feature;
    }

    public PackageManager.UserPackage getPackage() {
        return pack;
    }

    public String getUsername() {
        return username;
    }
}
