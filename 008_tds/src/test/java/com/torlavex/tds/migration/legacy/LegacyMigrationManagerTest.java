package com.torlavex.tds.migration.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torlavex.tds.common.TDSException;

import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;
import com.torlavex.tds.migration.MigrationResult;
import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.directory.DirectoryStandIn;

/**
 * Legacy directory migration: LegacyMigrationManager.startImport as the console's migration wizard
 * calls it, from a legacy directory (release 3.0.0.0, its own server on a free port: the legacy code
 * addresses it under the same suffix dc=torlavex,dc=com) into the directory stand-in; the analysed users
 * are then bound as the pre-migration analysis view does, and read back through the engine.
 */
public class LegacyMigrationManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private InMemoryDirectoryServer server;
	/**
	 * Source directory holding the legacy entries, under the same suffix as the target.
	 */
	private InMemoryDirectoryServer legacyServer;
	/** Connections to the legacy directory not yet closed, from its access log. */
	private final AtomicInteger legacyConnections = new AtomicInteger();

	@Before
	public void start() throws Exception
	{
		// Points the engine at the directory that holds TDSConfiguration.xml on the test
		// classpath, before any test calls TDSManager.
		System.setProperty("com.torlavex.tds.configfile.location",
				new File(getClass().getResource("/TDSConfiguration.xml").toURI()).getParent());
		// Port 0 lets the operating system pick a free port, so the tests read it back with
		// getListenPort.
		server = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD, null);
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(DirectoryStandIn.SUFFIX);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
				InetAddress.getByName("127.0.0.1"), 0, null));
		// The legacy LDIF is checked against this merged schema (standard, TDS and legacy
		// definitions), so entries carrying legacy attributes such as tdsVersion are accepted.
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
				Schema.getSchema(getClass().getResourceAsStream("/ldif/tds-schema.ldif")),
				Schema.getSchema(getClass().getResourceAsStream("legacy-schema.ldif"))));
		// The bind DN and password used by every getLegacyTDSContext call in these tests.
		config.addAdditionalBindCredentials("cn=Directory Manager", "legacy1pw");
		config.setAccessLogHandler(new Handler()
		{
			public void publish(LogRecord r)
			{
				// Adds 1 on each CONNECT record, subtracts 1 on each DISCONNECT and ignores all
				// other records. Opening two contexts and closing one leaves the count at 1; it
				// returns to 0 only when all are closed.
				legacyConnections.addAndGet(r.getMessage().contains("] CONNECT ") ? 1
						: r.getMessage().contains("] DISCONNECT ") ? -1 : 0);
			}
			public void flush() {}
			public void close() {}
		});
		legacyServer = new InMemoryDirectoryServer(config);
		// Passing true clears any existing entries before loading, so each test starts from the
		// same legacy content.
		legacyServer.importFromLDIF(true, new LDIFReader(getClass().getResourceAsStream("legacy-directory.ldif")));
		// Listening starts only after the import, so no client sees a half-loaded directory.
		legacyServer.startListening();
	}

	@After
	public void stop()
	{
		// shutDown(true) also closes open client connections, so one test cannot leak connections
		// into the next.
		legacyServer.shutDown(true);
		server.shutDown(true);
	}

	@Test
	public void importsLegacyUsers() throws Exception
	{
		TDSManager mgr = TDSManager.getInstance();
		// Initialises the client library before the first context is opened.
		mgr.initClientLib();
		LdapContext ctx = mgr.getTDSContext("127.0.0.1", server.getListenPort(), "tdsadmin", "tdsadmin1",
				new TLSClient_Info(), "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", false);
		// Mode 0, user migration, no XML file.
		LegacyMigrationManager manager = startImport(ctx, 0, LegacyMigration.USER_MIGRATION, null);

		MigrationResult result = manager.getMigrationResult();
		// The three records read split into one duplicate and two migrated objects, and none fail.
		assertEquals(3, result.getTotalRecords());
		assertEquals(0, result.getFailedObjectsCount());
		MigrationObjectsDomainModel model = manager._iLegacyMigrant.getDomainModel();
		assertEquals(1, model.getDuplicateObjects().length);
		assertEquals(2, model.getMigrationObjects().length);
		for (Object o : model.getMigrationObjects())
		{
			TDSUser user = (TDSUser) o;
			// Each analysed user is marked able to change its password and bound into the target,
			// so authenticateTDSUser below can find it.
			user.userCanChangePassword(true);
			ctx.bind(user.getDN(), user);
		}
		TDSUser lbrown = mgr.authenticateTDSUser(ctx, "lbrown", "lbrown1pw");
		// Reads back an attribute that came through the import, proving the bound entry carries
		// the legacy data.
		assertEquals("lbrown_cm", lbrown.getAttrIdVal("tdsSYNERGYUserName"));
	}

	/** The context that reads the legacy directory's version is closed, whether that version is taken or refused. */
	@Test
	public void closesVersionContexts() throws Exception
	{
		TDSManager mgr = TDSManager.getInstance();
		// At the release the LDIF holds, the context is accepted; it is closed at once.
		mgr.getLegacyTDSContext("127.0.0.1", legacyServer.getListenPort(), "cn=Directory Manager", "legacy1pw",
				"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory", false).close();
		// Downgrading the version entry makes the next attempt fail with a TDSException. The test
		// then checks that this refused attempt also releases its connection.
		legacyServer.modify("dn: cn=version number,dc=torlavex,dc=com", "changetype: modify", "replace: tdsVersion",
				"tdsVersion: 2.0.0.0");
		try
		{
			mgr.getLegacyTDSContext("127.0.0.1", legacyServer.getListenPort(), "cn=Directory Manager", "legacy1pw",
					"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory", false);
			fail("version 2.0.0.0 taken");
		}
		catch (TDSException expected)
		{
		}
		// Disconnects reach the access log asynchronously, so this polls up to 50 times 100 ms (5
		// seconds) for the count to reach 0.
		for (int i = 0; i < 50 && legacyConnections.get() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, legacyConnections.get());
	}

	/** With an XML file, a user whose record gives a CLEAR password is migrated with the record's values. */
	@Test
	public void importsLegacyUsersWithXmlRecords() throws Exception
	{
		TDSManager mgr = TDSManager.getInstance();
		mgr.initClientLib();
		LdapContext ctx = mgr.getTDSContext("127.0.0.1", server.getListenPort(), "tdsadmin", "tdsadmin1",
				new TLSClient_Info(), "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", false);
		// The record gives authPasswordInfo CLEAR, so the expected userPassword is exactly the
		// record's authPasswordValue.
		String xml = "<USERS DOORSUserSource='TDS' TDSMode='Standalone'><USERRECORD>"
				+ "<tdsCorporateDN>uid=mgreen,ou=People,dc=torlavex,dc=com</tdsCorporateDN><uid>mgreen</uid>"
				+ "<cn>Mia Green</cn><sn>Green</sn><authPasswordInfo>CLEAR</authPasswordInfo>"
				+ "<authPasswordValue>mgreen2pw</authPasswordValue></USERRECORD></USERS>";
		LegacyMigrationManager manager = startImport(ctx, 0, LegacyMigration.USER_MIGRATION, xml);

		assertEquals(0, manager.getMigrationResult().getFailedObjectsCount());
		Object[] migrated = manager._iLegacyMigrant.getDomainModel().getMigrationObjects();
		assertEquals(1, migrated.length);
		TDSUser mgreen = (TDSUser) migrated[0];
		assertEquals("mgreen2pw", mgreen.getAttrIdVal("userPassword"));
	}

	/** A group whose XML record names only its database, by name, goes under the database an earlier record created. */
	@Test
	public void importsLegacyGroupUnderDatabaseGivenByName() throws Exception
	{
		TDSManager mgr = TDSManager.getInstance();
		mgr.initClientLib();
		LdapContext ctx = mgr.getTDSContext("127.0.0.1", server.getListenPort(), "tdsadmin", "tdsadmin1",
				new TLSClient_Info(), "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", false);
		// Adds a group to the legacy source whose member is the existing lbrown entry.
		legacyServer.add("dn: ou=Groups,dc=torlavex,dc=com", "objectClass: organizationalUnit", "ou: Groups");
		legacyServer.add("dn: cn=Testers,ou=Groups,dc=torlavex,dc=com", "objectClass: groupOfUniqueNames", "cn: Testers",
				"uniqueMember: uid=lbrown,ou=People,dc=torlavex,dc=com");
		// The first record defines database DB7 named Lab. The second record names only Lab, and
		// the assertion expects Testers to be placed under tdsDOORSDatabaseId=DB7.
		String xml = "<GROUPS DOORSUserSource='Local' TDSMode='Standalone'>"
				+ "<GROUPRECORD><cn>Writers</cn><tdsDOORSDatabaseId>DB7</tdsDOORSDatabaseId>"
				+ "<tdsDOORSDatabaseName>Lab</tdsDOORSDatabaseName></GROUPRECORD>"
				+ "<GROUPRECORD><tdsCorporateDN>cn=Testers,ou=Groups,dc=torlavex,dc=com</tdsCorporateDN><cn>Testers</cn>"
				+ "<tdsDOORSDatabaseName>Lab</tdsDOORSDatabaseName></GROUPRECORD></GROUPS>";
		LegacyMigrationManager manager = startImport(ctx, 1, LegacyMigration.GROUP_MIGRATION, xml);

		// The model is expected to hold exactly one group, the Testers entry.
		Object[] groups = manager._iLegacyMigrant.getDomainModel().getUnMappedObjects();
		assertEquals(1, groups.length);
		assertEquals("cn=Testers,tdsDOORSDatabaseId=DB7,ou=Databases,ou=Application Data,ou=Torlavex DOORS,"
				+ "ou=Applications,dc=torlavex,dc=com", ((TDSGroup) groups[0]).getDN());
	}

	/** In operation mode 1 before a partition is set up, a group with a member gone from the legacy directory is migrated. */
	@Test
	public void importsLegacyGroupInMode1WithoutPartition() throws Exception
	{
		TDSManager mgr = TDSManager.getInstance();
		mgr.initClientLib();
		LdapContext ctx = mgr.getTDSContext("127.0.0.1", server.getListenPort(), "tdsadmin", "tdsadmin1",
				new TLSClient_Info(), "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", false);
		// Switches the target's configuration entry to operation mode 1 while no partition exists.
		ctx.modifyAttributes("cn=TDSConfigurationSettings,dc=torlavex,dc=com", new ModificationItem[] {
				new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsOperationMode", "1")) });
		legacyServer.add("dn: ou=Groups,dc=torlavex,dc=com", "objectClass: organizationalUnit", "ou: Groups");
		// The member DN points at an entry the legacy directory does not hold.
		legacyServer.add("dn: cn=Testers,ou=Groups,dc=torlavex,dc=com", "objectClass: groupOfUniqueNames", "cn: Testers",
				"uniqueMember: uid=gone,ou=People,dc=torlavex,dc=com");
		// Mode 1 is also passed to the import.
		LegacyMigrationManager manager = startImport(ctx, 1, LegacyMigration.GROUP_MIGRATION, null);

		assertEquals(1, manager._iLegacyMigrant.getDomainModel().getUnMappedObjects().length);
	}

	/**
	 * Runs startImport as the console's migration wizard does, from the legacy directory into ctx: options no
	 * filter, the given kind, no count limit, the XML file if any, source 1 (legacy directory).
	 */
	private LegacyMigrationManager startImport(LdapContext ctx, int mode, int kind, String xml) throws Exception
	{
		LdapContext legacy = TDSManager.getInstance().getLegacyTDSContext("127.0.0.1", legacyServer.getListenPort(),
				"cn=Directory Manager", "legacy1pw", "com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory", false);
		// Positional options: index 0 false and index 1 empty string for no filter, 2 the
		// migration kind, 3 a count limit of 0 for none, 4 the XML stream or null, and 5 source 1
		// (legacy directory).
		Vector<Object> options = new Vector<Object>();
		options.add(0, false);
		options.add(1, "");
		options.add(2, kind);
		options.add(3, 0);
		// The XML text is handed over as a UTF-8 byte stream; without XML this slot holds null.
		options.add(4, xml == null ? null : new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		options.add(5, 1);

		// The parsers find UserSchema.xsd and GroupSchema.xsd in the working directory (user.dir).
		String userDir = System.getProperty("user.dir");
		// Points user.dir at the classpath directory holding the XSD files. The finally block
		// restores it even when the import throws, so other tests see the original working
		// directory.
		System.setProperty("user.dir", new File(getClass().getResource("/UserSchema.xsd").toURI()).getParent());
		LegacyMigrationManager manager = new LegacyMigrationManager();
		try
		{
			// TemporaryFolder supplies a fresh file path for each call and deletes it after the
			// test.
			manager.startImport(ctx, mode, tmp.newFile().getPath(), legacy, options);
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
		return manager;
	}
}
