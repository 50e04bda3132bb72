/* Stand-in for the installer engine's ReplayVariableService (InstallAnywhere, com.zerog.ia.api.pub): names
 * the variables written to a replay (silent install) response file. */
package com.zerog.ia.api.pub;

public interface ReplayVariableService {
    void register(String variable, String description);
}
