package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.logger.TDSLogger;

import java.util.logging.Logger;

/**
 * Base of the engine's directory objects and managers: holds the library logger that their
 * instance and static methods write to.
 */
public class TDSObject {

	protected static Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();
}
