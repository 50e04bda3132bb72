/*
 * Registers RDSSASLClientFactory as the SASL client factory for RDS-SASL under a provider named
 * CustomProvider, version 1.0.
 */
package com.torlavex.tds.engine.ldap.jndi.apacheplugins.sasl.client;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public final class RDSSASLSecurityProvider extends Provider {
	private static final long serialVersionUID = 1L;

	private static final String INFO = "IBA Custom Security Provider";

	@Override
	public String getProperty(String key, String defaultValue) {
		return super.getProperty(key, defaultValue);
	}

	@Override
	public String getProperty(String key) {
		return super.getProperty(key);
	}

	public RDSSASLSecurityProvider() {
		super("CustomProvider", 1.0, INFO);
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				// The javax.security.sasl framework looks up keys of the form
				// SaslClientFactory.<mechanism> in installed providers, so this entry lets it
				// create RDS-SASL clients.
				put("SaslClientFactory.RDS-SASL",
						"com.torlavex.tds.engine.ldap.jndi.apacheplugins.sasl.client.RDSSASLClientFactory");
				return null;
			}
		});
	}
}
