/*
 * Adds nothing to TDSLogger and only gives the password manager its own logger type.
 */
package com.torlavex.tds.PasswordManager.logger;

import com.torlavex.tds.logger.TDSLogger;

public class PasswordChangerLogger extends TDSLogger {

}
