/* Stand-in for the installer engine's UninstallerProxy (InstallAnywhere, com.zerog.ia.api.pub): handed to
 * CustomCodeAction.uninstall; its members are those of EngineProxy. */
package com.zerog.ia.api.pub;

public class UninstallerProxy extends EngineProxy {
}
