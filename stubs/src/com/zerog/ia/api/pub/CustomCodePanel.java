/* Stand-in for the installer engine's CustomCodePanel (InstallAnywhere, com.zerog.ia.api.pub): an AWT
 * container the engine shows in its frame; host() sets the proxy as the engine does before setupUI. */
package com.zerog.ia.api.pub;

import java.awt.Container;

public abstract class CustomCodePanel extends Container {
    protected static CustomCodePanelProxy customCodePanelProxy;

    public static void host(CustomCodePanelProxy proxy) {
        customCodePanelProxy = proxy;
    }

    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    public abstract boolean okToContinue();

    public abstract String getTitle();
}
