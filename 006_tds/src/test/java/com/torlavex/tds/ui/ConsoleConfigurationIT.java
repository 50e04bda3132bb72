package com.torlavex.tds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.ui.ConsoleIT.Session;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's configuration, search and tool jobs through the running bundle, driven as ConsoleIT drives
 * its sessions (RAP's JSON protocol) against the directory stand-in: password policy, licence, database and
 * security configuration, find and custom find, filter options, preferences, refresh, migration and about.
 */
public class ConsoleConfigurationIT {

	@BeforeClass
	public static void startConsole() throws Exception {
		ConsoleIT.startConsole();
		// the migration parsers read their schemas from the working directory, as console/run-console.sh sets it up
		for (File xsd : new File("../008_tds/src/main/resources").listFiles((dir, name) -> name.endsWith("Schema.xsd")))
			Files.copy(xsd.toPath(), new File(ConsoleIT.runtime, xsd.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@AfterClass
	public static void stopConsole() throws Exception {
		ConsoleIT.stopConsole();
	}

	@Test
	public void passwordPolicyDialogChangesThePolicy() throws Exception {
		Session session = login();
		expand(session, "Configuration");
		select(session, "Password Policy");
		String row = last(session, "rwt.widgets.GridItem", "\"texts\":[\"Password Policy\",");
		String table = parent(session, row);
		send(session, "[\"set\",\"" + table + "\",{\"selection\":[\"" + row + "\"]}],[\"notify\",\"" + table + "\",\"Selection\",{\"item\":\"" + row + "\"}],"
				+ "[\"notify\",\"" + last(session, "rwt.widgets.Menu", "POP_UP") + "\",\"Show\",{}]");
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "Edit Password Policy..."));
		assertTrue(answer, answer.contains("Edit Password Policy"));
		String syntax = session.widget("rwt.widgets.Button", "Check Password Syntax");
		send(session, "[\"set\",\"" + syntax + "\",{\"selection\":true}],[\"notify\",\"" + syntax + "\",\"Selection\",{}]");
		type(session, after(session, "Minimum Numeric Characters: ", "rwt.widgets.Text", null), "2");
		click(session, session.widget("rwt.widgets.Button", "OK"));
		com.unboundid.ldap.sdk.Entry policy = ConsoleIT.directory.getEntry("cn=Password Policy,dc=torlavex,dc=com");
		assertEquals("2", policy.getAttributeValue("pwdchecksyntax"));
		assertEquals("2", policy.getAttributeValue("tdspasswordminnumbers"));
	}

	@Test
	public void securityConfigurationStoresTheRadiusServer() throws Exception {
		Session session = login();
		expand(session, "Configuration");
		select(session, "Security Configuration");
		type(session, after(session, "* Hostname/IP Address: ", "rwt.widgets.Text", null), "127.0.0.1");
		type(session, after(session, "* Shared key", "rwt.widgets.Text", null), "radius1");
		String answer = click(session, after(session, "* Shared key", "rwt.widgets.Button", "Submit"));
		assertTrue(answer, answer.contains("Updated successfully"));
		assertEquals("127.0.0.1", ConsoleIT.directory.getEntry("cn=TDSRadiusConfiguration,ou=radiusconfiguration,ou=config,dc=torlavex,dc=com")
				.getAttributeValue("tdsRadiusServerHostName"));
		assertEquals("1", ConsoleIT.directory.getEntry("cn=TDSConfigurationSettings,dc=torlavex,dc=com").getAttributeValue("tdsIsRadiusServerConfigured"));
	}

	/** The options file path is stored; the licence server (stand-in, always refusing) stops the CVD part. */
	@Test
	public void licenceConfigurationStopsAtTheRefusingLicenceServer() throws Exception {
		Session session = login();
		expand(session, "License Management");
		select(session, "License Configuration");
		type(session, after(session, "Specify the License Options file path:", "rwt.widgets.Text", null), "/opt/rds/options.opt");
		type(session, after(session, "Host Name/IP Address:", "rwt.widgets.Text", null), "127.0.0.1");
		type(session, after(session, "Port Number:", "rwt.widgets.Text", null), "19999");
		String answer = click(session, session.widget("rwt.widgets.Button", "Configure"));
		assertTrue(answer, answer.contains("\"text\":\"Error\""));
		assertEquals("/opt/rds/options.opt", ConsoleIT.directory.getEntry("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com")
				.getAttributeValue("tdsLicenseOptionsFilePathName"));
	}

	@Test
	public void databaseConfigurationWritesTheDatabaseEntry() throws Exception {
		String dn = "tdsDOORSDatabaseId=db1,ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
		// the Databases node names a database by its ou (DatabasesNode), which tdsDOORSDatabase alone does not allow
		ConsoleIT.directory.add("dn: " + dn, "objectClass: top", "objectClass: tdsDOORSDatabase", "objectClass: extensibleObject",
				"tdsDOORSDatabaseId: db1", "tdsDOORSDatabaseName: Requirements", "ou: Requirements", "tdsHostName: dbhost", "tdsPortNumber: 36677");
		try {
			Session session = login();
			select(session, "Databases");
			expand(session, "Databases");
			String item = session.item("Requirements(36677@dbhost)");
			assertNotNull("database not listed", item);
			String tree = tree(session);
			send(session, "[\"set\",\"" + tree + "\",{\"selection\":[\"" + item + "\"]}],[\"notify\",\"" + tree + "\",\"Selection\",{\"item\":\"" + item + "\"}]");
			String box = session.widget("rwt.widgets.Button", "Disable the password command line switch by default");
			send(session, "[\"set\",\"" + box + "\",{\"selection\":true}],[\"notify\",\"" + box + "\",\"Selection\",{}]");
			String answer = click(session, session.widget("rwt.widgets.Button", "Submit"));
			assertTrue(answer, answer.contains("Updated successfully"));
			assertEquals("1", ConsoleIT.directory.getEntry(dn).getAttributeValue("tdsDBRestrictCmdLinePwd"));
		} finally {
			ConsoleIT.directory.delete(dn);
		}
	}

	@Test
	public void aboutShowsClientAndServer() throws Exception {
		Session session = login();
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "About..."));
		assertTrue(answer, answer.contains("Client Version: 6.0.0.2"));
		assertTrue(answer, answer.contains("Directory Server: localhost@" + ConsoleIT.directory.getListenPort()));
	}

	@Test
	public void findListsTheMatchingUsers() throws Exception {
		Session session = login();
		click(session, session.widget("rwt.widgets.MenuItem", "Find"));
		type(session, after(session, "Name: ", "rwt.widgets.Text", null), "tds*");
		String answer = click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		assertTrue(answer, answer.contains("\"texts\":[\"tdsadmin\""));
	}

	@Test
	public void customFindSearchesByTheChosenField() throws Exception {
		Session session = login();
		click(session, session.widget("rwt.widgets.MenuItem", "Find"));
		String options = session.widget("rwt.widgets.Button", "Find Options"), custom = session.widget("rwt.widgets.Button", "Custom Find");
		send(session, "[\"set\",\"" + options + "\",{\"selection\":false}],[\"notify\",\"" + options + "\",\"Selection\",{}],"
				+ "[\"set\",\"" + custom + "\",{\"selection\":true}],[\"notify\",\"" + custom + "\",\"Selection\",{}]");
		String answer = click(session, session.widget("rwt.widgets.Button", "Customize..."));
		assertTrue(answer, answer.contains("Custom Search"));
		click(session, session.widget("rwt.widgets.Button", "Field"));
		send(session, "[\"notify\",\"" + last(session, "rwt.widgets.Menu", "POP_UP") + "\",\"Show\",{}]");
		click(session, session.widget("rwt.widgets.MenuItem", "User Logon Name"));
		// the field and value texts follow the labels; the value text is the last of them
		String field = after(session, "Value: ", "rwt.widgets.Text", null);
		type(session, last(session, "rwt.widgets.Text", "\"parent\":\"" + parent(session, field) + "\""), "tdsadmin");
		click(session, session.widget("rwt.widgets.Button", "Add"));
		answer = click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		assertTrue(answer, answer.contains("\"texts\":[\"tdsadmin\""));
	}

	/** Zero objects is refused (message, Ok disabled); a count in range is taken and the status line set. */
	@Test
	public void filterOptionsTakeTheMaximumObjectCount() throws Exception {
		Session session = login();
		select(session, "Users");
		String ok = defaultButton(click(session, session.widget("rwt.widgets.MenuItem", "Filter Options...")));
		String max = last(session, "rwt.widgets.Text", "\"SINGLE\",\"BORDER\"");
		String answer = type(session, max, "0");
		assertTrue(answer, answer.contains("Maximum number of Objects value cannot be zero or less."));
		assertTrue(answer, answer.contains("[\"set\",\"" + ok + "\",{\"enabled\":false}]"));
		type(session, max, "300");
		answer = click(session, ok);
		assertTrue(answer, answer.contains("Filter Enabled: false"));
	}

	@Test
	public void preferencesChooseTheUsersViewColumns() throws Exception {
		Session session = login();
		select(session, "Users");
		click(session, session.widget("rwt.widgets.MenuItem", "Edit Preferences"));
		String email = session.item("Email");
		String table = parent(session, email);
		send(session, "[\"set\",\"" + email + "\",{\"checked\":false}],[\"notify\",\"" + table + "\",\"Selection\",{\"item\":\"" + email + "\",\"detail\":\"check\"}]");
		String answer = click(session, session.widget("rwt.widgets.Button", "Ok"));
		assertTrue(answer, answer.contains("\"columnCount\":3"));
		assertFalse(answer, answer.contains("\"text\":\"Email\""));
	}

	@Test
	public void refreshListsUsersAddedMeanwhile() throws Exception {
		Session session = login();
		select(session, "Users");
		com.unboundid.ldap.sdk.Entry user = ConsoleIT.directory.getEntry("uid=tdsadmin,ou=People,dc=torlavex,dc=com").duplicate();
		user.setDN("uid=refreshed,ou=People,dc=torlavex,dc=com");
		user.setAttribute("uid", "refreshed");
		user.setAttribute("cn", "refreshed");
		ConsoleIT.directory.add(user);
		try {
			String answer = click(session, session.widget("rwt.widgets.MenuItem", "Refresh"));
			assertTrue(answer, answer.contains("\"texts\":[\"refreshed\""));
		} finally {
			ConsoleIT.directory.delete(user.getDN());
		}
	}

	/** Users from an uploaded XML file: pre-migration analysis, migration, and the error log of the refused record. */
	@Test
	public void migrationFromAnUploadedFile() throws Exception {
		Session session = login();
		String answer = analyse(session, "<USERRECORD><uid>asmith</uid><cn>Alice Smith</cn><sn>Smith</sn><authPasswordInfo>CLEAR</authPasswordInfo>"
				+ "<authPasswordValue>Alice1234</authPasswordValue></USERRECORD>"
				+ "<USERRECORD><uid>nopass</uid><cn>No Password</cn><sn>Password</sn></USERRECORD>");
		assertTrue(answer, answer.contains("Pre-Migration Analysis"));
		answer = migrate(session);
		assertTrue(answer, answer.contains("Migrated Records : 1"));
		assertNotNull(ConsoleIT.directory.getEntry("uid=asmith,ou=People,dc=torlavex,dc=com"));
		click(session, defaultButton(answer));
		assertTrue(errorLog(session).contains("Password cannot be null :uid=nopass"));
	}

	/** A second migration while the first one's analysis view is open: the new view shows and migrates the second file. */
	@Test
	public void secondMigrationWhileTheFirstAnalysisIsOpen() throws Exception {
		Session session = login();
		String record = "<USERRECORD><uid>%s</uid><cn>%s</cn><sn>Jones</sn><authPasswordInfo>CLEAR</authPasswordInfo>"
				+ "<authPasswordValue>Jones1234</authPasswordValue></USERRECORD>";
		analyse(session, String.format(record, "bjones", "Bob Jones"));
		String answer = analyse(session, String.format(record, "cjones", "Cara Jones"));
		assertTrue(answer, answer.contains("\"Cara Jones\""));
		answer = migrate(session);
		assertTrue(answer, answer.contains("Migrated Records : 1"));
		assertNotNull(ConsoleIT.directory.getEntry("uid=cjones,ou=People,dc=torlavex,dc=com"));
	}

	/** Users from a legacy directory server (the engine's legacy migration test directory): both migrate, none fails. */
	@Test
	public void migrationFromADirectoryServer() throws Exception {
		String legacy = "../008_tds/src/test/resources/com/torlavex/tds/migration/legacy/";
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=torlavex,dc=com");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("legacy", InetAddress.getByName("127.0.0.1"), 0, null));
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
				Schema.getSchema("../008_tds/src/main/resources/ldif/tds-schema.ldif"), Schema.getSchema(legacy + "legacy-schema.ldif")));
		config.addAdditionalBindCredentials("cn=Directory Manager", "legacy1pw");
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, legacy + "legacy-directory.ldif");
		server.startListening();
		try {
			Session session = login();
			click(session, session.widget("rwt.widgets.MenuItem", "Migrate"));
			String source = last(session, "rwt.widgets.Combo", "XML Data File");
			send(session, "[\"set\",\"" + source + "\",{\"selectionIndex\":1}],[\"notify\",\"" + source + "\",\"Selection\",{}]");
			type(session, after(session, "* HostName/IP Address: ", "rwt.widgets.Text", null), "127.0.0.1");
			type(session, after(session, "* Port Number: ", "rwt.widgets.Text", null), String.valueOf(server.getListenPort()));
			type(session, after(session, "* Admin DN: ", "rwt.widgets.Text", null), "cn=Directory Manager");
			type(session, after(session, "* Password: ", "rwt.widgets.Text", null), "legacy1pw");
			click(session, session.widget("rwt.widgets.Button", "Next >"));
			click(session, session.widget("rwt.widgets.Button", "Next >"));
			String answer = click(session, session.widget("rwt.widgets.Button", "Finish"));
			assertTrue(answer, answer.contains("\"Lee Brown\"") && answer.contains("\"Mia Green\""));
			answer = migrate(session);
			assertTrue(answer, answer.contains("Migrated Records : 2") && answer.contains("Failed Records : 0"));
			click(session, defaultButton(answer));
			assertFalse(errorLog(session).contains("Migration Exception"));
		} finally {
			server.shutDown(true);
		}
	}

	/** Migrate menu, XML file uploaded, Finish: the answer shows the pre-migration analysis view. */
	static String analyse(Session session, String records) throws Exception {
		click(session, session.widget("rwt.widgets.MenuItem", "Migrate"));
		String browse = last(session, "rwt.widgets.FileUpload", "Browse");
		String answer = send(session, "[\"set\",\"" + browse + "\",{\"fileNames\":[\"users.xml\"]}],[\"notify\",\"" + browse + "\",\"Selection\",{}]");
		upload(session, answer.replaceAll("(?s).*\"submit\",\\{\"url\":\"([^\"]+)\".*", "$1"), "users.xml",
				"<USERS DOORSUserSource='Local' TDSMode='Standalone'>" + records + "</USERS>");
		answer = click(session, session.widget("rwt.widgets.Button", "Upload"));
		assertTrue(answer, answer.contains("\"text\":\"File Upload\""));
		click(session, defaultButton(answer));
		return click(session, session.widget("rwt.widgets.Button", "Finish"));
	}

	/** Migrate in the analysis view; the migration runs behind a progress dialog, its result comes with a later request. */
	static String migrate(Session session) throws Exception {
		String answer = click(session, session.widget("rwt.widgets.Button", "Migrate"));
		for (int i = 0; i < 100 && !answer.contains("Migrated Records"); i++) {
			Thread.sleep(200);
			answer = send(session, "");
		}
		return answer;
	}

	/** The session's migration error log, through the analysis view's link and /download. */
	private static String errorLog(Session session) throws Exception {
		String link = last(session, "rwt.widgets.Link", "Download the migration error report.");
		String answer = send(session, "[\"notify\",\"" + link + "\",\"Selection\",{\"index\":0}]");
		return ConsoleIT.get("/download?file=" + answer.replaceAll("(?s).*/download\\?file=([\\w.]+).*", "$1"));
	}

	static Session login() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		return session;
	}

	/** Sends the operations and answers the text measurements RAP asks for before it lays out new widgets. */
	static String send(Session session, String operations) throws Exception {
		StringBuilder all = new StringBuilder(session.send(operations));
		String answer = all.toString();
		while (answer.contains("\"measureItems\"")) {
			StringBuilder results = new StringBuilder();
			Matcher m = Pattern.compile("\\[\"([pt]-?\\d+)\",\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(answer.substring(answer.indexOf("\"measureItems\"")));
			while (m.find())
				results.append(results.length() == 0 ? "" : ",").append('"').append(m.group(1)).append("\":[").append(8 * m.group(2).length() + 1).append(",16]");
			answer = session.send("[\"call\",\"rwt.client.TextSizeMeasurement\",\"storeMeasurements\",{\"results\":{" + results + "}}]");
			all.append(answer);
		}
		return all.toString();
	}

	static String select(Session session, String text) throws Exception {
		String item = session.item(text);
		return send(session, "[\"set\",\"" + tree(session) + "\",{\"selection\":[\"" + item + "\"]}],[\"notify\",\"" + tree(session) + "\",\"Selection\",{\"item\":\"" + item + "\"}]");
	}

	/** Posts the file to the upload URL as the browser's form does. */
	private static void upload(Session session, String url, String name, String content) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + ConsoleIT.httpPort + url).openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
		StringBuilder cookie = new StringBuilder();
		for (java.net.HttpCookie c : session.cookies.getCookieStore().getCookies())
			cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
		post.setRequestProperty("Cookie", cookie.toString());
		try (OutputStream out = post.getOutputStream()) {
			out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: text/xml\r\n\r\n" + content + "\r\n--b0undary--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());
	}

	/** The default button of the last shell in the answer (a message box's OK). */
	static String defaultButton(String answer) {
		return answer.replaceAll("(?s).*\"defaultButton\":\"(w\\d+)\".*", "$1");
	}

	static String tree(Session session) {
		String tree = null;
		for (String[] create : session.creates())
			if (create[1].equals("rwt.widgets.Grid") && create[2].contains("\"SINGLE\"") && create[2].contains("\"appearance\":\"tree\""))
				tree = create[0];
		return tree;
	}

	static String expand(Session session, String text) throws Exception {
		String item = session.item(text);
		return send(session, "[\"set\",\"" + item + "\",{\"expanded\":true}],[\"notify\",\"" + tree(session) + "\",\"Expand\",{\"item\":\"" + item + "\"}]");
	}

	static String click(Session session, String widget) throws Exception {
		assertNotNull("no such widget", widget);
		return send(session, "[\"notify\",\"" + widget + "\",\"Selection\",{}]");
	}

	static String type(Session session, String widget, String text) throws Exception {
		assertNotNull("no such field", widget);
		return send(session, "[\"set\",\"" + widget + "\",{\"text\":\"" + text + "\"}],[\"notify\",\"" + widget + "\",\"Modify\",{}]");
	}

	/** The last created widget of the type whose properties hold the text. */
	static String last(Session session, String type, String text) {
		String found = null;
		for (String[] create : session.creates())
			if (create[1].equals(type) && create[2].contains(text))
				found = create[0];
		return found;
	}

	static String parent(Session session, String widget) {
		for (String[] create : session.creates())
			if (create[0].equals(widget))
				return create[2].replaceAll("(?s).*\"parent\":\"(w\\d+)\".*", "$1");
		return null;
	}

	/** The first widget of the type (with the text, if given) created after the last label with the label text. */
	static String after(Session session, String label, String type, String text) {
		java.util.List<String[]> creates = session.creates();
		int from = -1;
		for (int i = 0; i < creates.size(); i++)
			if (creates.get(i)[1].equals("rwt.widgets.Label") && creates.get(i)[2].contains("\"text\":\"" + label))
				from = i;
		for (int i = from + 1; from >= 0 && i < creates.size(); i++)
			if (creates.get(i)[1].equals(type) && (text == null || creates.get(i)[2].contains("\"text\":\"" + text + "\"")))
				return creates.get(i)[0];
		return null;
	}
}
