package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class sets the TDS version variable to TRUE for later
 * installer conditionals for feature dependency installations
 */
public class CheckTDSVersion extends CustomCodeAction {
    public static final String SCCS_ID = "@(#) %full_filespec: CheckTDSVersion.java!2:java:1 %";

    public CheckTDSVersion() {
        super();
    }

    /**
     * Runs on every install with no condition, so later conditionals on $IBM_TDS_VERSION$ always
     * see true once this action has run.
     */
    public void install(InstallerProxy ip) throws InstallException {
        // Always set the variable to true on install
        ip.setVariable("$IBM_TDS_VERSION$", true);

    }

    /**
     * Leaves $IBM_TDS_VERSION$ as it is; nothing is reset on uninstall.
     */
    public void uninstall(UninstallerProxy up) throws InstallException {

    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }
}
