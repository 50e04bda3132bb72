// Stand-in for the licence client library's connection to a licence server (com.torlavex.licensing).
// There is no licence server: heartbeats find no licence to keep alive.
package com.torlavex.licensing;

public class LicenseControl {

    private final String location;
    private LicenseHeartbeatListener heartbeatListener;

    LicenseControl(String location) {
        this.location = location;
    }

    public void useManualHeartbeats() {
    }

    public void setHeartbeatListener(LicenseHeartbeatListener heartbeatListener) {
        this.heartbeatListener = heartbeatListener;
    }

    public void checkServerVersion(License license) throws LicenseBadServerVersionException {
    }

    /** 0 = ok. No licence is ever checked out, so none can be lost. */
    public int doHeartbeat() {
        return 0;
    }

    public String toString() {
        return "LicenseControl[" + location + "]";
    }
}
