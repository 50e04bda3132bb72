package com.torlavex.tds.install.actions;

import com.torlavex.tds.install.utilities.TDSInstallConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code action sets install variables that cannot be set as normal installer variables
 * (e.g. checks based on particular OS environment).
 *
 */
public class SetInstallVariables extends CustomCodeAction {
    /**
     * The install method reads the user name twice; both reads must agree for the null check to
     * cover the trim call.
     */
    public static final String SCCS_ID = "@(#) %full_filespec:  SetInstallVariables.java!6:java:1 %";

    // $USER_MAGIC_FOLDER_2$
    // if Linux/Solaris/HP-UX/AIX and not null username
    //      if username is "root" then $USER_MAGIC_FOLDER_2$ = "/var"
    //      else $USER_MAGIC_FOLDER_2$ = "/usr/local"

    /**
     * Sets the install variables that depend on the platform and the current user.
     *
     * @param ip the installer proxy
     * @throws InstallException the exception to throw if the installation fails
     */
    public void install(InstallerProxy ip) throws InstallException {

        // Only these four platforms get a value; on any other platform $USER_MAGIC_FOLDER_2$ keeps
        // whatever it held before this action.
        if (GenericValidations.isSolaris() || GenericValidations.isLinux() || GenericValidations.isHP() || GenericValidations.isAIX()) {

            // If the username is not null in Unix, set the $USER_MAGIC_FOLDER_2$ accordingly
            if (!GenericValidations.isNullOrEmpty(TDSUnixSystem.getUsername())) {
                // The name is trimmed and compared ignoring case, so " Root " also counts as the
                // root user and gets /var.
                if (TDSUnixSystem.getUsername().trim().equalsIgnoreCase(TDSInstallConstants.ROOT_USER))
                    ip.setVariable("$USER_MAGIC_FOLDER_2$", TDSInstallConstants.UNIX_ROOT_INSTALL_HOME);
                else
                    ip.setVariable("$USER_MAGIC_FOLDER_2$", TDSInstallConstants.UNIX_NON_ROOT_INSTALL_HOME);
            }
        }
    }

    /**
     * Does nothing on uninstall.
     *
     * @param up the uninstaller proxy
     * @throws InstallException never thrown here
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
