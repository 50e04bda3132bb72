/*
 * Integration tests for the console's find, custom find, About and migration tools; each test
 * drives a logged-in session and checks the answer text or the directory. Migration tests go
 * through analyse, which posts an XML file over HTTP with the session's cookies and then opens the
 * analysis view. migrate then polls until the result arrives, and errorLog fetches the error
 * report through /download. Before any test the class copies the migration schemas into the
 * console's runtime directory. One test starts a second in-memory directory as the legacy source
 * and shuts it down in finally.
 */
package com.torlavex.tds.ui;

import static com.torlavex.tds.ui.ConsoleConfigurationIT.after;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.click;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.defaultButton;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.last;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.login;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.parent;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.send;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.type;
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
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's search and tool jobs (find, custom find, about, migration) through the running bundle, driven as
 * ConsoleIT drives its sessions, in a console of their own: a session holds its directory connections until the
 * console collects them, and the engine's pool keeps at most 20 per user.
 */
public class ConsoleToolsIT {

	/**
	 * Runs once for the class; REPLACE_EXISTING lets the copy overwrite schema files left from an
	 * earlier run.
	 */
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
	public void aboutShowsClientAndServer() throws Exception {
		Session session = login();
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "About..."));
		// The About answer must carry the client version and the directory as localhost@port.
		assertTrue(answer, answer.contains("Client Version: 6.0.0.2"));
		// The port is read from the in-memory server, so the check holds whatever port it listens
		// on.
		assertTrue(answer, answer.contains("Directory Server: localhost@" + ConsoleIT.directory.getListenPort()));
	}

	@Test
	public void findListsTheMatchingUsers() throws Exception {
		Session session = login();
		click(session, session.widget("rwt.widgets.MenuItem", "Find"));
		// The trailing * makes this a wildcard search, and tdsadmin must then come back as the
		// first text of a result row.
		type(session, after(session, "Name: ", "rwt.widgets.Text", null), "tds*");
		String answer = click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		assertTrue(answer, answer.contains("\"texts\":[\"tdsadmin\""));
	}

	@Test
	public void customFindSearchesByTheChosenField() throws Exception {
		Session session = login();
		click(session, session.widget("rwt.widgets.MenuItem", "Find"));
		String options = session.widget("rwt.widgets.Button", "Find Options"), custom = session.widget("rwt.widgets.Button", "Custom Find");
		// Find Options is turned off and Custom Find on in one request, the same pair of
		// set/notify steps used in ConsoleObjectsIT.
		send(session, "[\"set\",\"" + options + "\",{\"selection\":false}],[\"notify\",\"" + options + "\",\"Selection\",{}],"
				+ "[\"set\",\"" + custom + "\",{\"selection\":true}],[\"notify\",\"" + custom + "\",\"Selection\",{}]");
		String answer = click(session, session.widget("rwt.widgets.Button", "Customize..."));
		assertTrue(answer, answer.contains("Custom Search"));
		// Adds the single condition that the Find below runs with.
		addCondition(session, "User Logon Name", "tdsadmin");
		answer = click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		assertTrue(answer, answer.contains("\"texts\":[\"tdsadmin\""));
	}

	/** Users from an uploaded XML file: pre-migration analysis, migration, and the error log of the refused record. */
	@Test
	public void migrationFromAnUploadedFile() throws Exception {
		Session session = login();
		// Two records: the first has a clear-text password, the second none, so one can migrate
		// and the other is refused.
		String answer = analyse(session, "<USERRECORD><uid>asmith</uid><cn>Alice Smith</cn><sn>Smith</sn><authPasswordInfo>CLEAR</authPasswordInfo>"
				+ "<authPasswordValue>Alice1234</authPasswordValue></USERRECORD>"
				+ "<USERRECORD><uid>nopass</uid><cn>No Password</cn><sn>Password</sn></USERRECORD>");
		assertTrue(answer, answer.contains("Pre-Migration Analysis"));
		answer = migrate(session);
		// The count is 1, not 2, because the record without a password is refused and goes to the
		// error log.
		assertTrue(answer, answer.contains("Migrated Records : 1"));
		assertNotNull(ConsoleIT.directory.getEntry("uid=asmith,ou=People,dc=torlavex,dc=com"));
		// The result dialog is closed before the analysis view's link is used.
		click(session, defaultButton(answer));
		assertTrue(errorLog(session).contains("Password cannot be null :uid=nopass"));
	}

	/** A second migration while the first one's analysis view is open: the new view shows and migrates the second file. */
	@Test
	public void secondMigrationWhileTheFirstAnalysisIsOpen() throws Exception {
		Session session = login();
		String record = "<USERRECORD><uid>%s</uid><cn>%s</cn><sn>Jones</sn><authPasswordInfo>CLEAR</authPasswordInfo>"
				+ "<authPasswordValue>Jones1234</authPasswordValue></USERRECORD>";
		// The first analysis view stays open and its answer is ignored.
		analyse(session, String.format(record, "bjones", "Bob Jones"));
		String answer = analyse(session, String.format(record, "cjones", "Cara Jones"));
		// The second record's name in the answer shows that the new view lists the second file.
		assertTrue(answer, answer.contains("\"Cara Jones\""));
		answer = migrate(session);
		assertTrue(answer, answer.contains("Migrated Records : 1"));
		assertNotNull(ConsoleIT.directory.getEntry("uid=cjones,ou=People,dc=torlavex,dc=com"));
	}

	/** Once every listed record is migrated, Migrate is disabled. */
	@Test
	public void migrateIsDisabledOnceEveryRecordIsMigrated() throws Exception {
		Session session = login();
		analyse(session, "<USERRECORD><uid>dlee</uid><cn>Dan Lee</cn><sn>Lee</sn><authPasswordInfo>CLEAR</authPasswordInfo>"
				+ "<authPasswordValue>Dan12345</authPasswordValue></USERRECORD>");
		// The button id is read before migrating, so the later answer can be searched for a change
		// to that id.
		String migrateButton = session.widget("rwt.widgets.Button", "Migrate");
		String answer = migrate(session);
		assertTrue(answer, answer.contains("Migrated Records : 1"));
		answer = click(session, defaultButton(answer));
		// The disable arrives in the answer to closing the result dialog, as a set of enabled
		// false on the Migrate button's id.
		assertTrue(answer, answer.contains("[\"set\",\"" + migrateButton + "\",{\"enabled\":false}]"));
	}

	/** Users from a legacy directory server (the engine's legacy migration test directory): both migrate, none fails. */
	@Test
	public void migrationFromADirectoryServer() throws Exception {
		String legacy = "../008_tds/src/test/resources/com/torlavex/tds/migration/legacy/";
		// A second in-memory server, separate from the console's directory, serves the legacy
		// entries.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=torlavex,dc=com");
		// Port 0 lets the system pick a free port, which getListenPort reads back below.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("legacy", InetAddress.getByName("127.0.0.1"), 0, null));
		// The standard, product and legacy schemas are merged so that the imported LDIF entries
		// fit the server's schema.
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
				Schema.getSchema("../008_tds/src/main/resources/ldif/tds-schema.ldif"), Schema.getSchema(legacy + "legacy-schema.ldif")));
		config.addAdditionalBindCredentials("cn=Directory Manager", "legacy1pw");
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// true clears any existing entries before the import.
		server.importFromLDIF(true, legacy + "legacy-directory.ldif");
		server.startListening();
		try {
			Session session = login();
			click(session, session.widget("rwt.widgets.MenuItem", "Migrate"));
			String source = last(session, "rwt.widgets.Combo", "XML Data File");
			// Selection index 1 moves the source combo off XML Data File, so the connection fields
			// appear.
			send(session, "[\"set\",\"" + source + "\",{\"selectionIndex\":1}],[\"notify\",\"" + source + "\",\"Selection\",{}]");
			type(session, after(session, "* HostName/IP Address: ", "rwt.widgets.Text", null), "127.0.0.1");
			type(session, after(session, "* Port Number: ", "rwt.widgets.Text", null), String.valueOf(server.getListenPort()));
			type(session, after(session, "* Admin DN: ", "rwt.widgets.Text", null), "cn=Directory Manager");
			type(session, after(session, "* Password: ", "rwt.widgets.Text", null), "legacy1pw");
			// Two Next clicks step through the wizard pages to Finish, whose answer is the
			// analysis view listing both legacy users.
			click(session, session.widget("rwt.widgets.Button", "Next >"));
			click(session, session.widget("rwt.widgets.Button", "Next >"));
			String answer = click(session, session.widget("rwt.widgets.Button", "Finish"));
			assertTrue(answer, answer.contains("\"Lee Brown\"") && answer.contains("\"Mia Green\""));
			answer = migrate(session);
			assertTrue(answer, answer.contains("Migrated Records : 2") && answer.contains("Failed Records : 0"));
			click(session, defaultButton(answer));
			// No Migration Exception in the report backs up the zero failed count.
			assertFalse(errorLog(session).contains("Migration Exception"));
		} finally {
			// shutDown(true) also closes open connections, so the server stops even if the test
			// failed partway.
			server.shutDown(true);
		}
	}

	/** Migrate menu, XML file uploaded, Finish: the answer shows the pre-migration analysis view. */
	/** In the Custom Search dialog, picks the field, types the value and adds the condition. */
	static void addCondition(Session session, String fieldName, String value) throws Exception {
		// Field opens a menu of search fields; the Show notify on the newest pop-up comes before
		// the named item is clicked.
		click(session, session.widget("rwt.widgets.Button", "Field"));
		send(session, "[\"notify\",\"" + last(session, "rwt.widgets.Menu", "POP_UP") + "\",\"Show\",{}]");
		click(session, session.widget("rwt.widgets.MenuItem", fieldName));
		// the field and value texts follow the labels; the value text is the last of them
		String field = after(session, "Value: ", "rwt.widgets.Text", null);
		type(session, last(session, "rwt.widgets.Text", "\"parent\":\"" + parent(session, field) + "\""), value);
		click(session, session.widget("rwt.widgets.Button", "Add"));
	}

	/**
	 * Opens Migrate, posts the records wrapped in a USERS root with a local, standalone header,
	 * confirms the upload and presses Finish; returns Finish's answer, the analysis view.
	 */
	static String analyse(Session session, String records) throws Exception {
		click(session, session.widget("rwt.widgets.MenuItem", "Migrate"));
		String browse = last(session, "rwt.widgets.FileUpload", "Browse");
		// Setting a file name and notifying Selection makes the server answer with a submit call
		// that carries the upload URL.
		String answer = send(session, "[\"set\",\"" + browse + "\",{\"fileNames\":[\"users.xml\"]}],[\"notify\",\"" + browse + "\",\"Selection\",{}]");
		// The regex keeps only the url of the submit call; if no submit is in the answer,
		// replaceAll returns the whole answer unchanged.
		upload(session, answer.replaceAll("(?s).*\"submit\",\\{\"url\":\"([^\"]+)\".*", "$1"), "users.xml",
				"<USERS DOORSUserSource='Local' TDSMode='Standalone'>" + records + "</USERS>");
		// Upload confirms the file that was already posted; its File Upload message is closed
		// through its default button.
		answer = click(session, session.widget("rwt.widgets.Button", "Upload"));
		assertTrue(answer, answer.contains("\"text\":\"File Upload\""));
		click(session, defaultButton(answer));
		return click(session, session.widget("rwt.widgets.Button", "Finish"));
	}

	/** Migrate in the analysis view; the migration runs behind a progress dialog, its result comes with a later request. */
	static String migrate(Session session) throws Exception {
		String answer = click(session, session.widget("rwt.widgets.Button", "Migrate"));
		// Polls at most 100 times, 200 ms apart, about 20 seconds, sending an empty request to
		// collect the result; on timeout the last answer is returned and the caller's assertion
		// fails.
		for (int i = 0; i < 100 && !answer.contains("Migrated Records"); i++) {
			Thread.sleep(200);
			answer = send(session, "");
		}
		return answer;
	}

	/** The session's migration error log, through the analysis view's link and /download. */
	private static String errorLog(Session session) throws Exception {
		String link = last(session, "rwt.widgets.Link", "Download the migration error report.");
		// Selecting the link makes the answer carry a /download?file= URL; the regex keeps the
		// file name, made of word characters and dots, which is then fetched through
		// ConsoleIT.get.
		String answer = send(session, "[\"notify\",\"" + link + "\",\"Selection\",{\"index\":0}]");
		return ConsoleIT.get("/download?file=" + answer.replaceAll("(?s).*/download\\?file=([\\w.]+).*", "$1"));
	}


	/** Posts the file to the upload URL as the browser's form does. */
	private static void upload(Session session, String url, String name, String content) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + ConsoleIT.httpPort + url).openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
		// The session's cookies are joined into one header such as "a=1; b=2", so the POST belongs
		// to the same session as the UI requests.
		StringBuilder cookie = new StringBuilder();
		for (java.net.HttpCookie c : session.cookies.getCookieStore().getCookies())
			cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
		post.setRequestProperty("Cookie", cookie.toString());
		try (OutputStream out = post.getOutputStream()) {
			// The body is a single multipart part named file with the given file name, closed by
			// the final boundary; the boundary must match the one in Content-Type.
			out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: text/xml\r\n\r\n" + content + "\r\n--b0undary--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test here, before the UI is asked to confirm the
		// upload.
		assertEquals(200, post.getResponseCode());
	}
}
