// Stand-in for the heartbeat callback of the licence client library (com.torlavex.licensing).
package com.torlavex.licensing;

public interface LicenseHeartbeatListener {

    void gotLicense(License license, int number);

    void lostLicense(License license, int number);
}
