/* Stand-in for the installer engine's PreviousRequestException (InstallAnywhere, com.zerog.ia.api.pub): a
 * console step asks the engine to go back to the previous step. */
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
    public PreviousRequestException() {
    }
}
