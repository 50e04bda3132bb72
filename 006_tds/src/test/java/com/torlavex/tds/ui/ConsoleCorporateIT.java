/*
 * Runs the console's corporate-partition screens against two LDAP servers: ConsoleIT.directory,
 * switched to tdsOperationMode 1 in setup, and an in-memory corporate directory started here on a
 * local port with one user and one group. Tests create partitions either through the wizard,
 * filled by fillPartitionWizard, or by writing the partition entry directly with addPartition.
 * They then open views or dialogs and check the answers and stored entries. Partition DNs sit
 * under one shared ou=Partitions, so tests remove what they create in finally blocks. The session
 * helpers are reused from ConsoleConfigurationIT.
 */
package com.torlavex.tds.ui;

import static com.torlavex.tds.ui.ConsoleConfigurationIT.after;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.click;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.defaultButton;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.expand;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.login;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.select;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.send;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.ui.ConsoleIT.Session;
import com.torlavex.tds.crypto.javautil.CryptoUtil;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's corporate jobs through the running bundle, driven as ConsoleIT drives its sessions: the directory
 * stand-in in operation mode 1 and a second in-memory directory as the partition's corporate directory (as in
 * DirectoryJobsTest): the partition creation wizard and the partition's properties; the corporate users and groups views.
 */
public class ConsoleCorporateIT {

	/**
	 * Shared by all tests of the class; its port is read through getListenPort each time because
	 * the listener binds port 0.
	 */
	private static InMemoryDirectoryServer corp;

	@BeforeClass
	public static void startConsole() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=corp");
		// These bind credentials match the admin DN and password typed into the wizard and written
		// by addPartition.
		config.addAdditionalBindCredentials("cn=Directory Manager", "corpsecret");
		// Port 0 lets the system pick a free port, read back later from getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("corp", InetAddress.getByName("127.0.0.1"), 0, null));
		corp = new InMemoryDirectoryServer(config);
		corp.add("dn: o=corp", "objectClass: organization", "o: corp");
		corp.add("dn: uid=alice,o=corp", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice Corp", "sn: Corp");
		corp.add("dn: cn=engineers,o=corp", "objectClass: groupOfUniqueNames", "cn: engineers", "uniqueMember: uid=alice,o=corp");
		corp.startListening();
		// The corporate directory is already listening when the console starts, and the operation
		// mode is set once for every test in the class.
		ConsoleIT.startConsole();
		ConsoleIT.directory.modify("cn=TDSConfigurationSettings,dc=torlavex,dc=com", new Modification(ModificationType.REPLACE, "tdsOperationMode", "1"));
	}

	@AfterClass
	public static void stopConsole() throws Exception {
		ConsoleIT.stopConsole();
		// corp stays null if setup failed before it was built, so shutdown is skipped then.
		if (corp != null)
			corp.shutDown(true);
	}

	/** Opens the partition wizard and fills its three pages, up to its last page's Finish. */
	private static void fillPartitionWizard(Session session, String name, String port) throws Exception {
		expand(session, "Configuration");
		select(session, "Corporate Partition");
		// Each page's fields are looked up by label after the page is shown; the third Next >
		// leads to the last page, where callers click Finish themselves.
		click(session, session.widget("rwt.widgets.MenuItem", "Partition"));
		type(session, after(session, "* Partition Name: ", "rwt.widgets.Text", null), name);
		type(session, after(session, "* Host Name: ", "rwt.widgets.Text", null), "127.0.0.1");
		type(session, after(session, "* Port Number: ", "rwt.widgets.Text", null), port);
		click(session, session.widget("rwt.widgets.Button", "Next >"));
		type(session, after(session, "* Admin User DN: ", "rwt.widgets.Text", null), "cn=Directory Manager");
		type(session, after(session, "* Password: ", "rwt.widgets.Text", null), "corpsecret");
		type(session, after(session, "* Confirm Password: ", "rwt.widgets.Text", null), "corpsecret");
		click(session, session.widget("rwt.widgets.Button", "Next >"));
		type(session, after(session, "* Primary Search Base: ", "rwt.widgets.Text", null), "o=corp");
		click(session, session.widget("rwt.widgets.Button", "Next >"));
	}

	/** The wizard stores the partition; its properties show it. */
	@Test
	public void partitionWizardStoresThePartition() throws Exception {
		String port = String.valueOf(corp.getListenPort());
		Session session = login();
		fillPartitionWizard(session, "Corp", port);
		String answer = click(session, session.widget("rwt.widgets.Button", "Finish"));
		assertTrue(answer, answer.contains("The partition Corp has been created successfully."));
		com.unboundid.ldap.sdk.Entry partition = ConsoleIT.directory.getEntry("cn=Corp,ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com");
		assertEquals(port, partition.getAttributeValue("tdsPortNumber"));
		assertEquals("o=corp", partition.getAttributeValue("tdsPrimarySearchBaseSuffix"));
		// Dismisses the success message before the partition row is used.
		click(session, defaultButton(answer));

		ConsoleObjectsIT.rowMenu(session, session.item("Corp"));
		answer = click(session, session.widget("rwt.widgets.MenuItem", "Edit Partition..."));
		// The edit dialog shows the port read from the stored partition.
		assertTrue(answer, answer.contains("\"text\":\"" + port + "\""));
	}

	/** A partition's entry outlives the wizard given its name (created meanwhile) and its properties saved unedited. */
	@Test
	public void existingPartitionKeepsItsEntry() throws Exception {
		String partitions = "ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com";
		String dn = "cn=Corp3," + partitions;
		String port = String.valueOf(corp.getListenPort());
		// Every existing partition is deleted first, so Corp3 is the only one when the wizard
		// finishes.
		for (SearchResultEntry other : ConsoleIT.directory.search(partitions, SearchScope.ONE, "(objectClass=tdsPartition)").getSearchEntries())
			ConsoleIT.directory.delete(other.getDN());
		try {
			Session session = login();
			fillPartitionWizard(session, "Corp3", port);
			// The entry is written after the wizard is filled but before Finish, so Finish meets a
			// partition of that name already present; its description marks the earlier entry.
			addPartition("Corp3", "description: Corporate directory");
			click(session, defaultButton(click(session, session.widget("rwt.widgets.Button", "Finish"))));
			assertNotNull(ConsoleIT.directory.getEntry(dn));

			session = login();
			expand(session, "Configuration");
			select(session, "Corporate Partition");
			ConsoleObjectsIT.rowMenu(session, session.item("Corp3"));
			click(session, session.widget("rwt.widgets.MenuItem", "Edit Partition..."));
			// OK is pressed without edits, and the earlier description must still be on the entry.
			click(session, session.widget("rwt.widgets.Button", "OK"));
			assertEquals("Corporate directory", ConsoleIT.directory.getEntry(dn).getAttributeValue("description"));
		} finally {
			// The entry may be absent if the test failed early, hence the check before deleting.
			if (ConsoleIT.directory.getEntry(dn) != null)
				ConsoleIT.directory.delete(dn);
		}
	}

	/** The corporate users and groups views list the corporate directory's user and group. */
	@Test
	public void corporateViewsListTheCorporateDirectory() throws Exception {
		String dn = addPartition("Corp2");
		try {
			Session session = login();
			expand(session, "Users");
			String answer = select(session, "Corporate Users");
			// The user is listed by its cn, "Alice Corp", read from the corporate directory.
			assertNotNull(answer, session.item("Alice Corp"));
			expand(session, "Groups");
			answer = select(session, "Corporate Groups");
			assertNotNull(answer, session.item("engineers"));
		} finally {
			ConsoleIT.directory.delete(dn);
		}
	}

	/** With the filter options on users, a session's RDS and corporate groups views still list every group. */
	@Test
	public void usersFilterLeavesTheGroupsUnfiltered() throws Exception {
		String dn = addPartition("Corp4");
		// The returned DN of the added group is deleted in the finally.
		String group = ConsoleObjectsIT.group("designers");
		try {
			Session session = login();
			String ok = filterOptions(session, "Create Custom");
			click(session, session.widget("rwt.widgets.Button", "Customize"));
			ConsoleToolsIT.addCondition(session, "User Logon Name", "alice");
			click(session, session.widget("rwt.widgets.Button", "Ok"));
			// Ok of the Filter Options dialog saves the custom filter built under Customize.
			click(session, ok);

			// A new session is logged in after the filter is saved, and both group views must
			// still list their group.
			session = login();
			expand(session, "Groups");
			select(session, "RDS Groups");
			assertNotNull(session.item("designers"));
			select(session, "Corporate Groups");
			assertNotNull(session.item("engineers"));
		} finally {
			Session session = login();
			// Resets the filter to Show all Objects in a further session, so later tests see
			// unfiltered lists.
			click(session, filterOptions(session, "Show all Objects"));
			ConsoleIT.directory.delete(group);
			ConsoleIT.directory.delete(dn);
		}
	}

	/** Adds the entry of a partition on the corporate directory, with any further attribute lines; returns its DN. */
	private static String addPartition(String name, String... more) throws Exception {
		String dn = "cn=" + name + ",ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com";
		// The admin password is encrypted with CryptoUtil before it is stored, and host and port
		// point at the corporate directory.
		List<String> lines = new ArrayList<String>(Arrays.asList("dn: " + dn, "objectClass: top", "objectClass: tdsPartition",
				"cn: " + name, "tdsHostName: 127.0.0.1", "tdsPortNumber: " + corp.getListenPort(), "tdsSSLEnabled: false",
				"tdsPartitionAdminDN: cn=Directory Manager", "tdsPartitionAdminPassword: " + CryptoUtil.encrypt("corpsecret"),
				"tdsPrimarySearchBaseSuffix: o=corp", "tdsPartitionLogonAttribute: uid", "rdsPartitionSearchBaseType: 0",
				"rdsPartitionIsMetaSchemaConfigured: 0"));
		// Extra lines such as "description: Corporate directory" are appended after the base
		// attributes.
		lines.addAll(Arrays.asList(more));
		ConsoleIT.directory.add(lines.toArray(new String[0]));
		return dn;
	}

	/** Opens Filter Options and picks the radio button; returns its Ok button. */
	private static String filterOptions(Session session, String radio) throws Exception {
		// The default button of the dialog the menu item opens is taken before the radio is
		// picked, so callers can confirm later.
		String ok = defaultButton(click(session, session.widget("rwt.widgets.MenuItem", "Filter Options...")));
		String button = session.widget("rwt.widgets.Button", radio);
		send(session, "[\"set\",\"" + button + "\",{\"selection\":true}],[\"notify\",\"" + button + "\",\"Selection\",{}]");
		return ok;
	}
}
