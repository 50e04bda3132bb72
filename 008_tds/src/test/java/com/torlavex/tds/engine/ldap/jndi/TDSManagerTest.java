/*
 * Starts an in-memory directory on the loopback address with the entries a TDSManager session
 * reads, then checks that an administrator session reports the stored server version and operation
 * mode, and that raising the directory's required library version makes the connection fail. The
 * directory is built once for the class and shared by both tests. The second test therefore puts
 * the changed version value back in its finally block, so the first test sees the original entry
 * whatever order the tests run in.
 */
package com.torlavex.tds.engine.ldap.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.torlavex.tds.common.TDSException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import javax.naming.ldap.LdapContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The merged TDSManager opens an administrator session against a directory holding the product's
 * version and configuration entries.
 */
public class TDSManagerTest {

	private static InMemoryDirectoryServer server;

	@BeforeClass
	public static void startDirectory() throws Exception {
		// The config file location property is set before initClientLib runs at the end of this
		// method, so the library setup can see it.
		System.setProperty("com.torlavex.tds.configfile.location", "target/classes");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=torlavex,dc=com");
		// A null schema turns off schema checking, so object classes such as torlavexPerson are
		// accepted without being defined.
		config.setSchema(null);
		// Port 0 lets the system pick a free port; connect reads the real port back through
		// getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=torlavex,dc=com", "objectClass: domain", "dc: torlavex");
		server.add("dn: ou=People,dc=torlavex,dc=com", "objectClass: organizationalUnit", "ou: People");
		server.add("dn: uid=tdsadmin,ou=People,dc=torlavex,dc=com", "objectClass: torlavexPerson", "uid: tdsadmin",
				"cn: tdsadmin", "sn: tdsadmin", "userPassword: secret");
		server.add("dn: ou=Config,dc=torlavex,dc=com", "objectClass: organizationalUnit", "ou: Config");
		server.add("dn: ou=Corporate,ou=Config,dc=torlavex,dc=com", "objectClass: organizationalUnit", "ou: Corporate");
		server.add("dn: ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", "objectClass: organizationalUnit",
				"ou: Partitions");
		server.add("dn: cn=version number,dc=torlavex,dc=com", "objectClass: torlavexDirectoryVersion",
				"cn: version number", "tdsVersion: 6.0.0.2", "tlslibrarycompatibleversion: 6.0.0.2");
		server.add("dn: cn=TDSConfigurationSettings,dc=torlavex,dc=com", "objectClass: tdsConfigurationSettings",
				"cn: TDSConfigurationSettings", "tdsOperationMode: 0", "tdsIsApacheDirectoryServer: false");
		server.startListening();
		TDSManager.getInstance().initClientLib();
	}

	@AfterClass
	public static void stopDirectory() {
		server.shutDown(true);
	}

	/**
	 * Binds as tdsadmin with the given password over plain LDAP to the loopback address, passing
	 * the object factory as a class name string.
	 */
	private LdapContext connect(String password) throws Exception {
		return TDSManager.getInstance().getTDSContext("127.0.0.1", server.getListenPort(), "tdsadmin", password,
				new TLSClient_Info(), "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", false);
	}

	@Test
	public void administratorSessionReadsServerVersionAndMode() throws Exception {
		LdapContext ctx = connect("secret");
		assertNotNull(ctx);
		// These expected values are the tdsVersion and tdsOperationMode attributes added in
		// startDirectory.
		assertEquals("6.0.0.2", TDSManager.getInstance().getServerVersion(ctx));
		assertEquals(0, TDSManager.getInstance().getOperationMode(ctx));
		ctx.close();
	}

	@Test
	public void directoryNeedingANewerLibraryIsRefused() throws Exception {
		server.modify("dn: cn=version number,dc=torlavex,dc=com", "changetype: modify",
				"replace: tlslibrarycompatibleversion", "tlslibrarycompatibleversion: 7.0.0.0");
		try {
			connect("secret");
			fail("a directory that needs library 7.0.0.0 must be refused");
		} catch (TDSException e) {
			assertEquals("Invalid Directory Server version.", e.getMessage());
		} finally {
			server.modify("dn: cn=version number,dc=torlavex,dc=com", "changetype: modify",
					"replace: tlslibrarycompatibleversion", "tlslibrarycompatibleversion: 6.0.0.2");
		}
	}
}
