/* Stand-in for the installer engine's InstallerProxy (InstallAnywhere, com.zerog.ia.api.pub): handed to
 * CustomCodeAction.install; its members are those of EngineProxy. */
package com.zerog.ia.api.pub;

public class InstallerProxy extends EngineProxy {
}
