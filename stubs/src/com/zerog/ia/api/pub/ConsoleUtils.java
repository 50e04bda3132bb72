/* Stand-in for the installer engine's ConsoleUtils service (InstallAnywhere, com.zerog.ia.api.pub): console
 * output and prompts of a console install. */
package com.zerog.ia.api.pub;

public interface ConsoleUtils {
    void wprintln(String text);

    String promptAndGetValue(String prompt, boolean allowPrevious) throws PreviousRequestException;
}
