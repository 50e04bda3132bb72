package com.torlavex.tds.engine.ldap.jndi.apacheplugins.sasl.client;

import com.torlavex.tds.logger.TDSLogger;

import java.util.logging.Logger;

import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslException;

public class RDSSASLClient implements SaslClient {

	Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();
	
	boolean _isComplete = false;
	
	public RDSSASLClient() {
		_log.info("SASL Client created..");		
	}
	
	public void dispose() throws SaslException {

	}

	public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
		byte[] ret = null;
		_log.info("server has posed a challenge.." + challenge);
		// A null or empty challenge yields "type1". Only the exact text "authenticate" yields "type3" and
		// marks completion. Any other challenge returns null and leaves the exchange incomplete.
		if (challenge == null || challenge.length == 0) // first type1 from client
			ret = "type1".getBytes();
		else // challenge received !!!
			if(new String(challenge).equals("authenticate")){
				_isComplete = true;
				ret = "type3".getBytes();
			}

		return ret;
	}

	public String getMechanismName() {
		return "RDS-SASL";
	}

	public Object getNegotiatedProperty(String propName) {
		return null;
	}

	/**
	 * Always true, so the client sends the first message before any server challenge.
	 */
	public boolean hasInitialResponse() {
		_log.info("Check if client has an intialResponse..");
		return true;
	}

	public boolean isComplete() {
		return _isComplete;
	}

	public byte[] unwrap(byte[] incoming, int offset, int len)
			throws SaslException {
		return null;
	}

	public byte[] wrap(byte[] outgoing, int offset, int len)
			throws SaslException {
		return null;
	}
}
