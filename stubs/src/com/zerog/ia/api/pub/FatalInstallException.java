/* Stand-in for the installer engine's FatalInstallException (InstallAnywhere, com.zerog.ia.api.pub): an
 * action's failure that stops the install. */
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException {
    public FatalInstallException(String message) {
        super(message);
    }
}
