/* Stand-in for the installer engine's CustomCodePanelProxy (InstallAnywhere, com.zerog.ia.api.pub): handed
 * to a CustomCodePanel; its members are those of EngineProxy (GUIAccess is one of its services). */
package com.zerog.ia.api.pub;

public class CustomCodePanelProxy extends EngineProxy {
}
