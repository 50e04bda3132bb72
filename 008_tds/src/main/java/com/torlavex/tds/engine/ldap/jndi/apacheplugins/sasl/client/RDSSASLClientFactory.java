/*
 * Supplies SASL clients for the RDS-SASL mechanism; each client answers an empty challenge with
 * "type1" and the challenge "authenticate" with "type3", then reports itself complete.
 */
package com.torlavex.tds.engine.ldap.jndi.apacheplugins.sasl.client;

import com.torlavex.tds.logger.TDSLogger;

import java.util.Map;
import java.util.logging.Logger;

import javax.security.auth.callback.CallbackHandler;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslClientFactory;
import javax.security.sasl.SaslException;

public class RDSSASLClientFactory implements SaslClientFactory {
	Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();

	public RDSSASLClientFactory(){
		
		_log.info("rdssaslclientFactory cons called...");
	}

	/**
	 * Ignores every argument, including the requested mechanisms and callback handler, and returns
	 * a new client on each call.
	 */
	public SaslClient createSaslClient(String[] mechanisms,
			String authorizationID, String protocol, String serverName,
			Map<String,?> props, CallbackHandler cbh) throws SaslException {
		_log.info("saslclient creation...");
		return new RDSSASLClient();
	}

	public String[] getMechanismNames(Map<String,?> props) {
		return new String[]{"RDS-SASL"};
	}

	
}
