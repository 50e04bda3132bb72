/* Stand-in for the installer engine's CustomCodeAction (InstallAnywhere, com.zerog.ia.api.pub): the base
 * of an install/uninstall action the engine creates by class name. */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
