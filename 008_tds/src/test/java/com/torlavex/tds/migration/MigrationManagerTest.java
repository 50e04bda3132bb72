/*
 * Runs MigrationManager.startImport on XML held in memory against a fresh in-memory directory from
 * DirectoryStandIn, one per test, and checks the parser's record counts and the objects it
 * analyses. Setup points the configuration location and user.dir at the compiled test classes,
 * where the schema files are, then starts the server and logs on as the administrator; teardown
 * stops the server and restores user.dir. Some tests bind the analysed objects themselves and read
 * them back through TDSManager.
 */
package com.torlavex.tds.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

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
 * XML file migration: MigrationManager.startImport as the console's migration wizard calls it,
 * against the directory stand-in; the analysed objects are then bound as the pre-migration analysis view
 * does, and read back through the engine.
 */
public class MigrationManagerTest
{
	/**
	 * Each import gets a new file from this folder as its last argument, and JUnit removes the
	 * folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private InMemoryDirectoryServer server;
	private LdapContext ctx;
	/**
	 * The original user.dir, kept so stop can put it back; the changed value would otherwise stay
	 * for later tests in the same JVM.
	 */
	private String userDir;

	@Before
	public void start() throws Exception
	{
		// The folder holding UserSchema.xsd on the test classpath also serves as the configuration
		// location.
		File classes = new File(getClass().getResource("/UserSchema.xsd").toURI()).getParentFile();
		System.setProperty("com.torlavex.tds.configfile.location", classes.getPath());
		// The parsers find UserSchema.xsd and GroupSchema.xsd in the working directory (user.dir).
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", classes.getPath());
		server = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD, null);
		TDSManager.getInstance().initClientLib();
		ctx = TDSManager.getInstance().getTDSContext("127.0.0.1", server.getListenPort(), "tdsadmin", "tdsadmin1",
				new TLSClient_Info(), "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", false);
	}

	@After
	public void stop()
	{
		server.shutDown(true);
		System.setProperty("user.dir", userDir);
	}

	/**
	 * Feeds the XML as UTF-8 bytes; the tests pass 0 for a user file and 1 for a group file,
	 * matching their root elements, and a new temporary file path for each import.
	 */
	private MigrationManager importXml(int type, String xml) throws Exception
	{
		MigrationManager manager = new MigrationManager();
		manager.startImport(ctx, type, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				tmp.newFile().getPath());
		return manager;
	}

	@Test
	public void importsUsersAndGroups() throws Exception
	{
		MigrationManager users = importXml(0,
				"<USERS DOORSUserSource='Local' TDSMode='Standalone' DOORSLdapMatchesTDSPartition='true'>"
				+ "<USERRECORD><uid>alee</uid><cn>Ann Lee</cn><sn>Lee</sn><authPasswordInfo>CLEAR</authPasswordInfo>"
				+ "<authPasswordValue>alee1pw</authPasswordValue><mail>alee@example.com</mail></USERRECORD>"
				+ "<USERRECORD><uid>bkim</uid><cn>Bo Kim</cn><sn>Kim</sn><authPasswordValue>bkim1pw</authPasswordValue></USERRECORD>"
				+ "<USERRECORD><uid>cnone</uid><cn>Cy None</cn><sn>None</sn></USERRECORD>"
				+ "</USERS>");
		// Of three user records one fails, which leaves two migration objects to bind.
		assertEquals(3, users._iMigParser.getTotalRecords());
		assertEquals(1, users._iMigParser.getFailedRecords());
		assertEquals(2, users._iMigParser.getDomainModel().getMigrationObjects().length);
		for (Object o : users._iMigParser.getDomainModel().getMigrationObjects())
			ctx.bind(((TDSUser) o).getDN(), o);
		TDSUser alee = TDSManager.getInstance().authenticateTDSUser(ctx, "alee", "alee1pw");
		assertEquals("alee@example.com", alee.getAttrIdVal("mail"));

		MigrationManager groups = importXml(1,
				"<GROUPS DOORSUserSource='Local' TDSMode='Standalone' DOORSLdapMatchesTDSPartition='true'>"
				+ "<GROUPRECORD><cn>Reviewers</cn><UserList><uid>alee</uid><uid>bkim</uid><uid>nobody</uid></UserList></GROUPRECORD>"
				+ "<GROUPRECORD><cn></cn></GROUPRECORD>"
				+ "</GROUPS>");
		// Of two group records, one of them with an empty cn, one fails, and the Reviewers group
		// left over is not yet in the directory.
		assertEquals(2, groups._iMigParser.getTotalRecords());
		assertEquals(1, groups._iMigParser.getFailedRecords());
		// A group not yet in the directory is analysed as unmapped; the view binds it from there.
		Object[] newGroups = groups._iMigParser.getDomainModel().getUnMappedObjects();
		assertEquals(1, newGroups.length);
		ctx.bind(((TDSGroup) newGroups[0]).getDN(), newGroups[0]);
		// Reviewers names three uids, but only alee and bkim exist, so getUsersOfGroup finds two.
		TDSGroup reviewers = (TDSGroup) ctx.lookup("cn=Reviewers,ou=Groups,dc=torlavex,dc=com");
		assertEquals(2, TDSManager.getInstance().getUsersOfGroup(ctx, reviewers).size());
	}

	/** A group naming only its database, by name, goes under the database an earlier record created. */
	@Test
	public void importsGroupUnderDatabaseGivenByName() throws Exception
	{
		MigrationManager groups = importXml(1,
				"<GROUPS DOORSUserSource='Local' TDSMode='Standalone' DOORSLdapMatchesTDSPartition='true'>"
				+ "<GROUPRECORD><cn>Writers</cn><tdsDOORSDatabaseId>DB7</tdsDOORSDatabaseId>"
				+ "<tdsDOORSDatabaseName>Lab</tdsDOORSDatabaseName></GROUPRECORD>"
				+ "<GROUPRECORD><cn>Testers</cn><tdsDOORSDatabaseName>Lab</tdsDOORSDatabaseName></GROUPRECORD>"
				+ "</GROUPS>");
		// No failures: Testers names only the database Lab, and Writers' DB7 and Lab pair lets its
		// DN be built under tdsDOORSDatabaseId=DB7.
		assertEquals(0, groups._iMigParser.getFailedRecords());
		Object[] newGroups = groups._iMigParser.getDomainModel().getUnMappedObjects();
		assertEquals("cn=Testers,tdsDOORSDatabaseId=DB7,ou=Databases,ou=Application Data,ou=Torlavex DOORS,"
				+ "ou=Applications,dc=torlavex,dc=com", ((TDSGroup) newGroups[1]).getDN());
	}

	/** In operation mode 1 before a partition is set up, records with members or a corporate DN are still imported. */
	@Test
	public void importsInMode1WithoutPartition() throws Exception
	{
		// Mode 1 is set while no partition entry is bound, the state the imports below must cope
		// with.
		ctx.modifyAttributes("cn=TDSConfigurationSettings,dc=torlavex,dc=com", new ModificationItem[] {
				new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsOperationMode", "1")) });
		MigrationManager groups = importXml(1,
				"<GROUPS DOORSUserSource='Local' TDSMode='Standalone' DOORSLdapMatchesTDSPartition='true'>"
				+ "<GROUPRECORD><cn>Reviewers</cn><UserList><uid>tdsadmin</uid></UserList></GROUPRECORD>"
				+ "<GROUPRECORD><cn>Owners</cn><tdsCorporateDN>cn=Owners,o=corp</tdsCorporateDN></GROUPRECORD>"
				+ "</GROUPS>");
		assertEquals(0, groups._iMigParser.getFailedRecords());
		assertEquals(2, groups._iMigParser.getDomainModel().getUnMappedObjects().length);
		// A user record carrying a corporate DN, in a corporate-mode file, is imported without
		// failure in the same state.
		MigrationManager users = importXml(0,
				"<USERS DOORSUserSource='LDAP' TDSMode='Corporate' DOORSLdapMatchesTDSPartition='true'>"
				+ "<USERRECORD><uid>dlu</uid><cn>Di Lu</cn><sn>Lu</sn><tdsCorporateDN>uid=dlu,o=corp</tdsCorporateDN></USERRECORD>"
				+ "</USERS>");
		assertEquals(0, users._iMigParser.getFailedRecords());
	}

	/** A group file given as a user import does not match UserSchema.xsd and is refused as a whole. */
	@Test
	public void refusesFileOutsideSchema() throws Exception
	{
		try
		{
			// A group file given as a user import does not match UserSchema.xsd, so the whole
			// import throws MigrationException instead of counting failed records.
			importXml(0, "<GROUPS><GROUPRECORD><cn>Reviewers</cn></GROUPRECORD></GROUPS>");
			fail("group file accepted as users");
		}
		catch (MigrationException expected)
		{
		}
	}
}
