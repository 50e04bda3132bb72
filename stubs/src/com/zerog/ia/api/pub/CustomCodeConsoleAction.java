/* Stand-in for the installer engine's CustomCodeConsoleAction (InstallAnywhere, com.zerog.ia.api.pub): a
 * step of a console install; host() sets the proxy as the engine does before setup. */
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {
    protected static CustomCodeConsoleProxy consoleProxy;

    public static void host(CustomCodeConsoleProxy proxy) {
        consoleProxy = proxy;
    }

    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
