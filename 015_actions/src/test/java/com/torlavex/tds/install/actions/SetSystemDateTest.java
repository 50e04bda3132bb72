/*
 * Runs SetSystemDate and checks that substituting CUURENT_DATE in a file name gives six
 * underscore-separated digit groups, each of two digits except the four-digit third.
 */
package com.torlavex.tds.install.actions;

import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import org.junit.Test;
import stubs.installer.Run;

public class SetSystemDateTest {
    @Test
    public void setsTheCurrentDateForFileNames() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        Run.action("com.torlavex.tds.install.actions.SetSystemDate", ip);
        assertTrue(ip.substitute("log_$CUURENT_DATE$.txt").matches("log_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.txt"));
    }
}
