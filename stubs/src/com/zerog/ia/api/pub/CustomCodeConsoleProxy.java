/* Stand-in for the installer engine's CustomCodeConsoleProxy (InstallAnywhere, com.zerog.ia.api.pub):
 * handed to a CustomCodeConsoleAction (ConsoleUtils and ReplayVariableService are among its services).
 * abortInstallation records the exit code; the runner stops there and reports it. */
package com.zerog.ia.api.pub;

public class CustomCodeConsoleProxy extends EngineProxy {
    public Integer abortCode;

    public void abortInstallation(int code) {
        abortCode = code;
    }
}
