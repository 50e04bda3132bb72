// Stand-in for a licence of the licence client library (com.torlavex.licensing). The licence server it
// stands in for always refuses: Out() never checks a licence out.
package com.torlavex.licensing;

import java.util.Arrays;

public class License {

    private final int[] featureBytes;
    private final String user;
    private final int count;

    License(int[] featureBytes, String user, int count) {
        this.featureBytes = featureBytes;
        this.user = user;
        this.count = count;
    }

    /** Check the licence out: always refused. */
    public void Out() throws Exception {
        throw new Exception("Licence refused for user " + user + ": no licence server available (stand-in)");
    }

    /** Return the licence: never checked out, so there is nothing to return. */
    public void In() throws Exception {
        throw new Exception("Licence not checked out");
    }

    public String toString() {
        return "License[feature=" + Arrays.toString(featureBytes) + ", user=" + user + ", count=" + count + "]";
    }
}
