/* Stand-in for the installer engine's InstallException (InstallAnywhere, com.zerog.ia.api.pub). */
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
