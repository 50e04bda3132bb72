/*
 * Integration tests that launch the console as a separate Equinox process on a free HTTP port,
 * against an in-memory LDAP directory, and then act as a browser. Each test opens a Session, which
 * posts RAP JSON operations and keeps every answer, so widget ids can be looked up from the create
 * operations seen so far. Assertions check either the widgets in the answers or the entries the
 * directory holds afterwards. startConsole must run before any get or Session, since both use
 * httpPort; the static directory, httpPort and runtime are package-visible and are reused by
 * ConsolePasswordChangeIT.
 */
package com.torlavex.tds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.directory.DirectoryStandIn;

/**
 * The console's jobs through the running bundle: Equinox with RAP and the console bundle as
 * console/run-console.sh starts them (from console/target/plugins, built by mvn package), against the
 * directory stand-in. A session is driven through RAP's JSON protocol, as the browser does: the
 * test sends the widget changes and events a user's clicks make and reads the widgets the server
 * answers with. Run by the console module (failsafe) after the runtime is assembled.
 */
public class ConsoleIT {

	/**
	 * Read by Session.login for the LDAP port, and by the tests to check the entries a dialog
	 * wrote.
	 */
	static InMemoryDirectoryServer directory;
	private static Process console;
	/**
	 * Chosen once by freePort and written into config.ini; every URL built by get and by Session
	 * uses it.
	 */
	static int httpPort;
	/**
	 * Working directory of the console process; it holds configuration, workspace, migrationlogs
	 * and console.log.
	 */
	static File runtime;

	@BeforeClass
	public static void startConsole() throws Exception {
		File repo = new File("..").getCanonicalFile();
		File plugins = new File(repo, "console/target/plugins");
		directory = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD,
				new File(repo, "008_tds/src/main/resources/ldif").getPath());
		httpPort = freePort();
		runtime = new File(repo, "console/target/it-runtime");
		// Creates the folder that config.ini is written into, and the migrationlogs folder that
		// the download test writes to.
		new File(runtime, "configuration").mkdirs();
		new File(runtime, "migrationlogs").mkdirs();
		StringBuilder bundles = new StringBuilder();
		String osgi = null;
		// The framework jar is run with -jar. Every other jar becomes a comma-separated
		// osgi.bundles entry that is installed in place at start level 4 and started: for a.jar
		// and b.jar the list is
		// "reference:file:.../a.jar@4:start,reference:file:.../b.jar@4:start".
		for (File jar : plugins.listFiles()) {
			if (jar.getName().startsWith("org.eclipse.osgi-"))
				osgi = jar.getPath();
			else
				bundles.append(bundles.length() == 0 ? "" : ",").append("reference:file:").append(jar.getPath()).append("@4:start");
		}
		// Fails with this message when no org.eclipse.osgi- jar was found, before anything is
		// launched.
		assertNotNull("console runtime not assembled", osgi);
		// eclipse.ignoreApp keeps Equinox from looking for an application to run, and
		// osgi.noShutdown keeps the framework up once started. The last two properties bind the
		// HTTP service to the chosen port on 127.0.0.1.
		Files.write(new File(runtime, "configuration/config.ini").toPath(), ("osgi.bundles=" + bundles
				+ "\nosgi.bundles.defaultStartLevel=4\neclipse.ignoreApp=true\nosgi.noShutdown=true\n"
				+ "org.osgi.service.http.port=" + httpPort + "\norg.apache.felix.http.host=127.0.0.1\n").getBytes(StandardCharsets.UTF_8));
		// Uses the java of the running JRE; -clean drops cached framework state, and standard
		// output and error go together into console.log in the runtime folder.
		console = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dcom.torlavex.tds.configfile.location=" + new File(repo, "008_tds/src/main/resources"),
				"-jar", osgi, "-configuration", new File(runtime, "configuration").getPath(), "-data",
				new File(runtime, "workspace").getPath(), "-clean", "-consoleLog")
				.directory(runtime).redirectErrorStream(true).redirectOutput(new File(runtime, "console.log")).start();
		// Polls /rda every half second for up to 90 seconds until the page mentions rwt; an
		// IOException only means the HTTP port is not open yet.
		long deadline = System.currentTimeMillis() + 90000;
		while (true) {
			try {
				if (get("/rda").contains("rwt"))
					break;
			} catch (IOException notYet) {
			}
			// Stops waiting with a failure as soon as the deadline passes or the process has
			// exited.
			assertTrue("console did not start", System.currentTimeMillis() < deadline && console.isAlive());
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void stopConsole() throws Exception {
		// The null checks cover a startConsole that failed before the process or the directory
		// existed.
		if (console != null) {
			console.destroy();
			// Gives the process 20 seconds to end after destroy before it is killed forcibly.
			if (!console.waitFor(20, TimeUnit.SECONDS))
				console.destroyForcibly();
		}
		if (directory != null)
			directory.shutDown(true);
	}

	@Test
	public void loginRefusesWrongPassword() throws Exception {
		Session session = new Session("/rda");
		String answer = session.login("wrong-password");
		// A refused login leaves the login page up, so the tree title is absent and the answer
		// creates a widget with the text Error.
		assertFalse(answer.contains("Operation Explorer"));
		assertTrue(answer.contains("\"text\":\"Error\""));
	}

	@Test
	public void loginShowsOperationTree() throws Exception {
		Session session = new Session("/rda");
		String answer = session.login("tdsadmin1");
		assertTrue(answer.contains("Operation Explorer"));
		// Each node must be a GridItem created in some answer of this session; the node name
		// doubles as the failure message.
		for (String node : new String[] { "Users", "Groups", "Roles", "Databases", "Applications", "License Management", "Configuration" })
			assertNotNull(node, session.item(node));
		assertTrue(answer.contains("User Logon Name: tdsadmin"));
	}

	@Test
	public void usersViewListsTheDirectoryUsers() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		String answer = session.selectTreeItem("Users");
		// Matches a grid row whose first column text is tdsadmin.
		assertTrue(answer.contains("\"texts\":[\"tdsadmin\""));
		assertTrue(answer.contains("No of Objects: "));
	}

	@Test
	public void rolesViewListsTheRoles() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		String answer = session.selectTreeItem("Roles");
		assertTrue(answer.contains("\"texts\":[\"Admin\""));
		assertTrue(answer.contains("\"texts\":[\"Inactive User\""));
	}

	@Test
	public void createGroupFromTheGroupsView() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		session.selectTreeItem("Groups");
		// A click on the Group menu item is sent as a Selection notify, and the answer must create
		// the dialog's Text widget.
		String dialog = session.send("[\"notify\",\"" + session.widget("rwt.widgets.MenuItem", "Group") + "\",\"Selection\",{}]");
		assertTrue(dialog, dialog.contains("rwt.widgets.Text"));
		String name = session.firstEmptyText();
		// Setting the text and notifying Modify in one request mirrors typing, so the dialog's
		// modify handling sees the new value.
		String answer = session.send("[\"set\",\"" + name + "\",{\"text\":\"testers\"}],[\"notify\",\"" + name + "\",\"Modify\",{}]");
		answer = session.send("[\"notify\",\"" + session.widget("rwt.widgets.Button", "Ok") + "\",\"Selection\",{}]");
		// Success is judged from the entry under ou=Groups in the directory, not from the answer.
		assertNotNull(directory.getEntry("cn=testers,ou=Groups,dc=torlavex,dc=com"));
	}

	@Test
	public void createRoleFromTheRolesView() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		session.selectTreeItem("Roles");
		session.send("[\"notify\",\"" + session.widget("rwt.widgets.MenuItem", "Role") + "\",\"Selection\",{}]");
		String name = session.firstEmptyText();
		session.send("[\"set\",\"" + name + "\",{\"text\":\"Reviewer\"}],[\"notify\",\"" + name + "\",\"Modify\",{}]");
		String answer = session.send("[\"notify\",\"" + session.widget("rwt.widgets.Button", "Ok") + "\",\"Selection\",{}]");
		// The answer to Ok must create a row whose first text is the new role.
		assertTrue(answer.contains("\"texts\":[\"Reviewer\""));
	}

	@Test
	public void createUserThroughTheRegistrationWizard() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		session.selectTreeItem("Users");
		session.send("[\"notify\",\"" + session.widget("rwt.widgets.MenuItem", "User") + "\",\"Selection\",{}]");
		// The wizard's Text fields, in creation order, get the user id, given name, surname and
		// full name.
		List<String> fields = session.textsOfLastShell();
		String[] values = { "wizuser", "Wendy", "Wizard", "Wendy Wizard" };
		for (int i = 0; i < values.length; i++)
			session.send("[\"set\",\"" + fields.get(i) + "\",{\"text\":\"" + values[i] + "\"}],[\"notify\",\"" + fields.get(i) + "\",\"Modify\",{}]");
		session.send("[\"notify\",\"" + session.widget("rwt.widgets.Button", "Next >") + "\",\"Selection\",{}]");
		// passwordFields leaves out the login page's password field, so only the wizard's password
		// fields are filled.
		for (String password : session.passwordFields())
			session.send("[\"set\",\"" + password + "\",{\"text\":\"Wendy1234\"}],[\"notify\",\"" + password + "\",\"Modify\",{}]");
		session.send("[\"notify\",\"" + session.widget("rwt.widgets.Button", "Finish") + "\",\"Selection\",{}]");
		com.unboundid.ldap.sdk.Entry user = directory.getEntry("uid=wizuser,ou=people,dc=torlavex,dc=com");
		assertNotNull(user);
		assertEquals("Wendy Wizard", user.getAttributeValue("cn"));
		assertEquals("Wizard", user.getAttributeValue("sn"));
		// The bind succeeds only if the wizard stored the password that was entered.
		assertTrue(directory.bind("uid=wizuser,ou=people,dc=torlavex,dc=com", "Wendy1234").getResultCode().isConnectionUsable());
	}

	/** Clicks on page 3 (Security Configuration) leave Finish to the page's own check. */
	@Test
	public void registrationWizardStoresTheSecurityConfiguration() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		session.selectTreeItem("Users");
		session.send("[\"notify\",\"" + session.widget("rwt.widgets.MenuItem", "User") + "\",\"Selection\",{}]");
		List<String> fields = session.textsOfLastShell();
		String[] values = { "radiususer", "Rita", "Radius", "Rita Radius" };
		for (int i = 0; i < values.length; i++)
			ConsoleConfigurationIT.type(session, fields.get(i), values[i]);
		ConsoleConfigurationIT.click(session, session.widget("rwt.widgets.Button", "Next >"));
		for (String password : session.passwordFields())
			ConsoleConfigurationIT.type(session, password, "Rita12345");
		ConsoleConfigurationIT.click(session, session.widget("rwt.widgets.Button", "Next >"));
		String twoFactor = session.widget("rwt.widgets.Button", "Enable two factor authentication");
		// A check button is ticked by setting selection to true and sending Selection, as a click
		// would.
		session.send("[\"set\",\"" + twoFactor + "\",{\"selection\":true}],[\"notify\",\"" + twoFactor + "\",\"Selection\",{}]");
		ConsoleConfigurationIT.type(session, ConsoleConfigurationIT.after(session, "Radius User Name: ", "rwt.widgets.Text", null), "rita-radius");
		String cmdLine = session.widget("rwt.widgets.Button", "May use the password command line switch");
		session.send("[\"set\",\"" + cmdLine + "\",{\"selection\":true}],[\"notify\",\"" + cmdLine + "\",\"Selection\",{}]");
		ConsoleConfigurationIT.click(session, session.widget("rwt.widgets.Button", "Finish"));
		com.unboundid.ldap.sdk.Entry user = directory.getEntry("uid=radiususer,ou=people,dc=torlavex,dc=com");
		assertNotNull(user);
		// Each ticked box and the typed RADIUS name must reach the new entry; the ticked boxes are
		// stored as "1".
		assertEquals("1", user.getAttributeValue("tdsRadius2FactorAuthenticationRequired"));
		assertEquals("rita-radius", user.getAttributeValue("tdsRadiusUserName"));
		assertEquals("1", user.getAttributeValue("tdsUserMayUseCmdLinePwd"));
	}

	@Test
	public void helpPageIsServed() throws Exception {
		// A plain GET, with no console session.
		assertTrue(get("/help/index.html").contains("Directory Administrator"));
	}

	@Test
	public void helpPageNamesTheConsoleMenuItems() throws Exception {
		Session session = new Session("/rda");
		session.login("tdsadmin1");
		// The help HTML writes ">" as &gt;, so "Console &gt; Users" yields Users, which must then
		// be a MenuItem text in the logged-in session. \w+ takes one word only.
		Matcher named = Pattern.compile("Console &gt; (\\w+)").matcher(get("/help/index.html"));
		while (named.find())
			assertNotNull(named.group(1), session.widget("rwt.widgets.MenuItem", named.group(1)));
	}

	@Test
	public void downloadServletHandsOutOnlyMigrationLogs() throws Exception {
		// Writes a log file into the runtime's migrationlogs folder, then fetches it by name
		// through /download.
		Files.write(new File(runtime, "migrationlogs/MigrationError_it.txt").toPath(), "uid=x failed".getBytes(StandardCharsets.UTF_8));
		assertEquals("uid=x failed", get("/download?file=MigrationError_it.txt"));
		// A name that climbs out of migrationlogs must give an empty body, whatever the status
		// code.
		assertEquals("", get("/download?file=../configuration/config.ini"));
	}

	@Test
	public void cancelledLoginGoesToTheCancelPage() throws Exception {
		Session session = new Session("/rda");
		String answer = session.send("[\"notify\",\"" + session.widget("rwt.widgets.Button", "Cancel") + "\",\"Selection\",{}]");
		// The search starts at the Browser widget's create, so the first "url" found is the one
		// given to that widget.
		Matcher page = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(answer.substring(answer.indexOf("rwt.widgets.Browser")));
		assertTrue(page.find());
		// The page behind that url must point at /cancel on the same port.
		assertTrue(get("/" + page.group(1)).contains(":" + httpPort + "/cancel"));
		assertTrue(new Session("/cancel").answer.contains("Click here to re-login"));
	}

	@Test
	public void logoutPageOffersTheWayBack() throws Exception {
		String answer = new Session("/logout").answer;
		assertTrue(answer.contains("Logged out successfully."));
	}

	/**
	 * Binds port 0 so the system picks a free port, then closes the socket and returns the number.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Each call is a fresh GET with no cookies, so it carries no console session.
	 */
	static String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
		return read(connection);
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// A status of 400 or above is read from the error stream, which may be null; a null stream
		// and an empty body both give "".
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null)
			in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	/** One browser session of an entry point, spoken to in RAP's JSON protocol. */
	static class Session {
		/**
		 * Filled from the Set-Cookie headers of the first page; send builds the Cookie header of
		 * each POST from it.
		 */
		final CookieManager cookies = new CookieManager();
		private final String path;
		/**
		 * Connection id taken from the first answer and sent as ?cid= on later posts; while it is
		 * null the query is left off.
		 */
		private String cid;
		/**
		 * RAP's requestCounter: 0 for the first POST and one more for each POST after it.
		 */
		private int counter;
		/**
		 * Every answer so far, concatenated; creates() scans it, so widgets made by earlier
		 * answers can still be found.
		 */
		private final StringBuilder all = new StringBuilder();
		final String answer;

		/**
		 * The order matters. The GET obtains the session cookie; then the first POST, sent before
		 * cid is known, sets the display w1 to 1280 by 800 and yields the widget tree and the cid.
		 */
		Session(String path) throws IOException {
			this.path = path;
			HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
			read(page);
			List<String> setCookies = page.getHeaderFields().get("Set-Cookie");
			if (setCookies != null)
				for (String c : setCookies)
					cookies.getCookieStore().add(null, java.net.HttpCookie.parse(c).get(0));
			answer = send("[\"set\",\"w1\",{\"bounds\":[0,0,1280,800]}]");
			Matcher m = Pattern.compile("\"cid\":\"([^\"]+)\"").matcher(answer);
			cid = m.find() ? m.group(1) : null;
		}

		/**
		 * Wraps the operations, one or more JSON arrays joined by commas, in RAP's message: with
		 * counter 3, ["set","w5",{"text":"x"}] is posted as
		 * {"head":{"requestCounter":3},"operations":[["set","w5",{"text":"x"}]]}.
		 */
		String send(String operations) throws IOException {
			URL url = new URL("http://127.0.0.1:" + httpPort + path + (cid == null ? "" : "?cid=" + cid));
			HttpURLConnection post = (HttpURLConnection) url.openConnection();
			post.setRequestMethod("POST");
			post.setDoOutput(true);
			post.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			StringBuilder cookie = new StringBuilder();
			for (java.net.HttpCookie c : cookies.getCookieStore().getCookies())
				cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
			post.setRequestProperty("Cookie", cookie.toString());
			try (OutputStream out = post.getOutputStream()) {
				out.write(("{\"head\":{\"requestCounter\":" + counter++ + "},\"operations\":[" + operations + "]}").getBytes(StandardCharsets.UTF_8));
			}
			String text = read(post);
			// Appended before returning, so a lookup made right after this call already sees the
			// widgets this answer creates.
			all.append(text);
			return text;
		}

		String login(String password) throws IOException {
			String url = "ldap://127.0.0.1:" + directory.getListenPort();
			return send("[\"set\",\"" + widgetWithText("rwt.widgets.Text", "ldap://") + "\",{\"text\":\"" + url + "\"}],"
					+ "[\"set\",\"" + widget("rwt.widgets.Text", null) + "\",{\"text\":\"" + password + "\"}],"
					+ "[\"notify\",\"" + widget("rwt.widgets.Button", "Login") + "\",\"Selection\",{}]");
		}

		/**
		 * The tree is the last Grid created with SINGLE in its properties. The selection is set
		 * first and Selection is then notified with the item, as a click on a row does; with no
		 * such Grid the id sent is null.
		 */
		String selectTreeItem(String text) throws IOException {
			String item = item(text);
			String tree = null;
			for (String[] create : creates())
				if (create[1].equals("rwt.widgets.Grid") && create[2].contains("\"SINGLE\""))
					tree = create[0];
			return send("[\"set\",\"" + tree + "\",{\"selection\":[\"" + item + "\"]}],[\"notify\",\"" + tree + "\",\"Selection\",{\"item\":\"" + item + "\"}]");
		}

		String item(String text) {
			return widgetWithTexts("rwt.widgets.GridItem", text);
		}

		/** The last created widget of the type with the text (null text: a password field). */
		String widget(String type, String text) {
			// Later creates overwrite found, so when two dialogs made an Ok button the newer one
			// wins. The text must match the whole property: "text":"Ok" matches, but not
			// "text":"Okay".
			String found = null;
			for (String[] create : creates())
				if (create[1].equals(type) && (text == null ? create[2].contains("\"PASSWORD\"") : create[2].contains("\"text\":\"" + text + "\"")))
					found = create[0];
			return found;
		}

		String widgetWithText(String type, String prefix) {
			String found = null;
			for (String[] create : creates())
				if (create[1].equals(type) && create[2].contains("\"text\":\"" + prefix))
					found = create[0];
			return found;
		}

		String widgetWithTexts(String type, String text) {
			// Matches only the first entry of the texts array, and exactly.
			String found = null;
			for (String[] create : creates())
				if (create[1].equals(type) && create[2].contains("\"texts\":[\"" + text + "\""))
					found = create[0];
			return found;
		}

		/** The text fields of the last opened shell, in order. */
		List<String> textsOfLastShell() {
			List<String> texts = new ArrayList<String>();
			// With no Shell created, shell stays null, nothing matches it, and the list comes back
			// empty.
			String shell = null;
			for (String[] create : creates())
				if (create[1].equals("rwt.widgets.Shell"))
					shell = create[0];
			// Collecting starts at the shell's own create and takes every Text created after it in
			// the stored answers, whether or not that shell is its parent.
			boolean inShell = false;
			for (String[] create : creates()) {
				if (create[0].equals(shell))
					inShell = true;
				if (inShell && create[1].equals("rwt.widgets.Text"))
					texts.add(create[0]);
			}
			return texts;
		}

		/** The password fields created so far, in order. */
		List<String> passwordFields() {
			List<String> fields = new ArrayList<String>();
			for (String[] create : creates())
				if (create[1].equals("rwt.widgets.Text") && create[2].contains("\"PASSWORD\""))
					fields.add(create[0]);
			// Drops the first PASSWORD Text, which belongs to the login page; subList needs at
			// least one field in the list.
			return fields.subList(1, fields.size());
		}

		/** The first text field of the last opened shell that has no text. */
		String firstEmptyText() {
			List<String[]> creates = creates();
			String shell = null;
			for (String[] create : creates)
				if (create[1].equals("rwt.widgets.Shell"))
					shell = create[0];
			boolean inShell = false;
			for (String[] create : creates) {
				if (create[0].equals(shell))
					inShell = true;
				// A Text created with no "text" property counts as empty; null is returned when
				// the newest shell has none.
				if (inShell && create[1].equals("rwt.widgets.Text") && !create[2].contains("\"text\":"))
					return create[0];
			}
			return null;
		}

		/**
		 * Each result is {id, type, properties}: for
		 * ["create","w7","rwt.widgets.Button",{"parent":"w3","text":"Ok"}],[... it gives w7,
		 * rwt.widgets.Button and {"parent":"w3","text":"Ok" without the closing brace.
		 */
		List<String[]> creates() {
			List<String[]> result = new ArrayList<String[]>();
			Matcher m = Pattern.compile("\\[\"create\",\"(w\\d+)\",\"([\\w.]+)\",").matcher(all);
			List<int[]> starts = new ArrayList<int[]>();
			// All match positions are collected first, because find(int) below resets the matcher
			// and would break a single find loop.
			while (m.find())
				starts.add(new int[] { m.start(), m.end() });
			for (int i = 0; i < starts.size(); i++) {
				m.find(starts.get(i)[0]);
				// The properties end at the next "}],[", where the next operation starts, or at
				// "}]]}", the end of an answer's operations, whichever comes first.
				int end = all.indexOf("}],[", starts.get(i)[1]);
				int last = all.indexOf("}]]}", starts.get(i)[1]);
				if (end < 0 || (last >= 0 && last < end))
					end = last;
				result.add(new String[] { m.group(1), m.group(2), all.substring(starts.get(i)[1], end) });
			}
			return result;
		}
	}
}
