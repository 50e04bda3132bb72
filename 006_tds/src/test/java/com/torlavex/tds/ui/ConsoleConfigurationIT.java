/*
 * Drives the console's configuration screens end to end, one fresh Session per test. Each test
 * walks the navigation tree with expand and select, finds fields by the label created just before
 * them, and fires clicks and typing as RAP JSON set/notify operations. It then checks the answer
 * text or the entries in ConsoleIT.directory. Every request goes through send, which keeps
 * answering text-measurement requests until the server stops asking, so checks see the laid-out
 * widgets. The lookup helpers scan session.creates() in creation order, and most of them keep the
 * latest match. The console is started once before all tests and stopped after them.
 */
package com.torlavex.tds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.crypto.javautil.CryptoUtil;
import com.torlavex.tds.ui.ConsoleIT.Session;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's configuration jobs through the running bundle, driven as ConsoleIT drives
 * its sessions (RAP's JSON protocol) against the directory stand-in: password policy, licence, database and
 * security configuration, filter options, preferences and refresh.
 */
public class ConsoleConfigurationIT {

	/**
	 * Runs once for the class, so every test shares one console and one directory and must undo
	 * the directory changes it makes.
	 */
	@BeforeClass
	public static void startConsole() throws Exception {
		ConsoleIT.startConsole();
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
		// Selects the row in its table and notifies the popup menu's Show, as a right-click would,
		// before the Edit Password Policy... item is clicked; the last POP_UP menu created is the
		// one just set up for this table.
		send(session, "[\"set\",\"" + table + "\",{\"selection\":[\"" + row + "\"]}],[\"notify\",\"" + table + "\",\"Selection\",{\"item\":\"" + row + "\"}],"
				+ "[\"notify\",\"" + last(session, "rwt.widgets.Menu", "POP_UP") + "\",\"Show\",{}]");
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "Edit Password Policy..."));
		assertTrue(answer, answer.contains("Edit Password Policy"));
		String syntax = session.widget("rwt.widgets.Button", "Check Password Syntax");
		// Setting selection alone only changes the widget state; the Selection notify is what
		// makes the server's listener run.
		send(session, "[\"set\",\"" + syntax + "\",{\"selection\":true}],[\"notify\",\"" + syntax + "\",\"Selection\",{}]");
		// With null text, after returns the first Text created after the label, so the field is
		// found by its label and not by a widget id.
		type(session, after(session, "Minimum Numeric Characters: ", "rwt.widgets.Text", null), "2");
		click(session, session.widget("rwt.widgets.Button", "OK"));
		// Both the checked syntax box and the typed minimum read back as "2" from the same policy
		// entry.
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
		// Submitting also marks the RADIUS server as configured in the shared settings entry, not
		// only in the RADIUS entry.
		assertEquals("1", ConsoleIT.directory.getEntry("cn=TDSConfigurationSettings,dc=torlavex,dc=com").getAttributeValue("tdsIsRadiusServerConfigured"));
		// a changed key whose write failed (the entry gone meanwhile) is written by the next Submit
		String dn = "cn=TDSRadiusConfiguration,ou=radiusconfiguration,ou=config,dc=torlavex,dc=com";
		session = login();
		expand(session, "Configuration");
		select(session, "Security Configuration");
		type(session, after(session, "* Shared key", "rwt.widgets.Text", null), "radius2");
		// The entry is saved before it is deleted so it can be put back after the first Submit
		// fails on the missing entry.
		com.unboundid.ldap.sdk.Entry stored = ConsoleIT.directory.getEntry(dn);
		ConsoleIT.directory.delete(dn);
		answer = click(session, after(session, "* Shared key", "rwt.widgets.Button", "Submit"));
		assertTrue(answer, answer.contains("\"text\":\"Error\""));
		// Dismisses the error box through its default button, so the next Submit goes to the
		// configuration page again.
		click(session, defaultButton(answer));
		ConsoleIT.directory.add(stored);
		answer = click(session, after(session, "* Shared key", "rwt.widgets.Button", "Submit"));
		assertTrue(answer, answer.contains("Updated successfully"));
		// The secret is stored encrypted, so decrypting it shows that the second Submit wrote the
		// key typed before the failure.
		assertEquals("radius2", CryptoUtil.decrypt(ConsoleIT.directory.getEntry(dn).getAttributeValue("tdsRadiusServerSharedSecret")));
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
		// The finally removes the database entry even when an assertion fails, so the other tests
		// never see an extra database.
		try {
			Session session = login();
			select(session, "Databases");
			expand(session, "Databases");
			// The tree label is built from the database name, port and host: Requirements, 36677
			// and dbhost give "Requirements(36677@dbhost)".
			String item = session.item("Requirements(36677@dbhost)");
			assertNotNull("database not listed", item);
			String tree = tree(session);
			send(session, "[\"set\",\"" + tree + "\",{\"selection\":[\"" + item + "\"]}],[\"notify\",\"" + tree + "\",\"Selection\",{\"item\":\"" + item + "\"}]");
			String box = session.widget("rwt.widgets.Button", "Disable the password command line switch by default");
			send(session, "[\"set\",\"" + box + "\",{\"selection\":true}],[\"notify\",\"" + box + "\",\"Selection\",{}]");
			String answer = click(session, session.widget("rwt.widgets.Button", "Submit"));
			assertTrue(answer, answer.contains("Updated successfully"));
			// The checked box is stored as "1" in tdsDBRestrictCmdLinePwd on the database's own
			// entry.
			assertEquals("1", ConsoleIT.directory.getEntry(dn).getAttributeValue("tdsDBRestrictCmdLinePwd"));
		} finally {
			ConsoleIT.directory.delete(dn);
		}
	}

	/** With the administrator's password changed meanwhile, Databases and Applications say why they list nothing. */
	@Test
	public void databasesAndApplicationsShowAFailedConnection() throws Exception {
		Session session = login();
		String admin = "uid=tdsadmin,ou=People,dc=torlavex,dc=com";
		// The password changes after login, so the password the session logged in with no longer
		// matches when the views connect; the finally restores "tdsadmin1", the value login()
		// uses.
		ConsoleIT.directory.modify("dn: " + admin, "changetype: modify", "replace: userPassword", "userPassword: changed1");
		try {
			String answer = select(session, "Databases");
			assertTrue(answer, answer.contains("\"text\":\"Error\""));
			// The error box must be dismissed before the next tree selection is sent.
			click(session, defaultButton(answer));
			answer = select(session, "Applications");
			assertTrue(answer, answer.contains("\"text\":\"Error\""));
		} finally {
			ConsoleIT.directory.modify("dn: " + admin, "changetype: modify", "replace: userPassword", "userPassword: tdsadmin1");
		}
	}

	/** Zero objects is refused (message, Ok disabled); a count in range is taken and the status line set. */
	@Test
	public void filterOptionsTakeTheMaximumObjectCount() throws Exception {
		Session session = login();
		select(session, "Users");
		// The dialog opened by Filter Options... is the last shell in the answer, and its default
		// button is the Ok that is checked below.
		String ok = defaultButton(click(session, session.widget("rwt.widgets.MenuItem", "Filter Options...")));
		// The count field is the last single-line bordered Text created, which is the one in the
		// dialog just opened.
		String max = last(session, "rwt.widgets.Text", "\"SINGLE\",\"BORDER\"");
		String answer = type(session, max, "0");
		assertTrue(answer, answer.contains("Maximum number of Objects value cannot be zero or less."));
		// Typing "0" answers in one round trip with both the message and Ok disabled.
		assertTrue(answer, answer.contains("[\"set\",\"" + ok + "\",{\"enabled\":false}]"));
		type(session, max, "300");
		answer = click(session, ok);
		// With 300 accepted, Ok closes the dialog and the status line reports the filter state.
		assertTrue(answer, answer.contains("Filter Enabled: false"));
	}

	@Test
	public void preferencesChooseTheUsersViewColumns() throws Exception {
		Session session = login();
		select(session, "Users");
		click(session, session.widget("rwt.widgets.MenuItem", "Edit Preferences"));
		String email = session.item("Email");
		String table = parent(session, email);
		// A table checkbox click needs both the checked property and a Selection notify with
		// detail "check"; without the notify the server would not see the change.
		send(session, "[\"set\",\"" + email + "\",{\"checked\":false}],[\"notify\",\"" + table + "\",\"Selection\",{\"item\":\"" + email + "\",\"detail\":\"check\"}]");
		String answer = click(session, session.widget("rwt.widgets.Button", "Ok"));
		// After Ok the users view is rebuilt with three columns and no Email header.
		assertTrue(answer, answer.contains("\"columnCount\":3"));
		assertFalse(answer, answer.contains("\"text\":\"Email\""));
	}

	@Test
	public void refreshListsUsersAddedMeanwhile() throws Exception {
		Session session = login();
		select(session, "Users");
		// Copying the administrator entry gives the new user every required attribute; only the
		// DN, uid and cn are changed.
		com.unboundid.ldap.sdk.Entry user = ConsoleIT.directory.getEntry("uid=tdsadmin,ou=People,dc=torlavex,dc=com").duplicate();
		user.setDN("uid=refreshed,ou=People,dc=torlavex,dc=com");
		user.setAttribute("uid", "refreshed");
		user.setAttribute("cn", "refreshed");
		ConsoleIT.directory.add(user);
		try {
			String answer = click(session, session.widget("rwt.widgets.MenuItem", "Refresh"));
			// The new uid appears as the first cell of a row, so the list was read again from the
			// directory.
			assertTrue(answer, answer.contains("\"texts\":[\"refreshed\""));
		} finally {
			ConsoleIT.directory.delete(user.getDN());
		}
	}

	/**
	 * Each call opens a new session on /rda and logs in with "tdsadmin1", so no test depends on
	 * widgets left by another.
	 */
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
			// Takes each ["p…" or "t…" id, "text"] pair after measureItems, allowing escaped
			// characters in the text. Each pair is answered as 8 pixels per raw character plus 1
			// wide and 16 high, so "Users" gives [41,16].
			Matcher m = Pattern.compile("\\[\"([pt]-?\\d+)\",\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(answer.substring(answer.indexOf("\"measureItems\"")));
			while (m.find())
				results.append(results.length() == 0 ? "" : ",").append('"').append(m.group(1)).append("\":[").append(8 * m.group(2).length() + 1).append(",16]");
			// The reply to storeMeasurements can ask for more measurements, hence the loop; every
			// reply is appended so callers see all operations of the round trip.
			answer = session.send("[\"call\",\"rwt.client.TextSizeMeasurement\",\"storeMeasurements\",{\"results\":{" + results + "}}]");
			all.append(answer);
		}
		return all.toString();
	}

	/**
	 * Finds the tree item by its text and selects it in the navigation tree with a Selection
	 * notify; the combined answer holds the view the selection opens.
	 */
	static String select(Session session, String text) throws Exception {
		String item = session.item(text);
		return send(session, "[\"set\",\"" + tree(session) + "\",{\"selection\":[\"" + item + "\"]}],[\"notify\",\"" + tree(session) + "\",\"Selection\",{\"item\":\"" + item + "\"}]");
	}

	/** The default button of the last shell in the answer (a message box's OK). */
	static String defaultButton(String answer) {
		// The greedy (?s).* before the match makes the last defaultButton win. With no
		// defaultButton in the answer, replaceAll returns the whole answer unchanged, not null.
		return answer.replaceAll("(?s).*\"defaultButton\":\"(w\\d+)\".*", "$1");
	}

	/**
	 * The navigation tree is the SINGLE-style Grid with tree appearance; the last one created
	 * wins, and null comes back when there is none.
	 */
	static String tree(Session session) {
		String tree = null;
		for (String[] create : session.creates())
			if (create[1].equals("rwt.widgets.Grid") && create[2].contains("\"SINGLE\"") && create[2].contains("\"appearance\":\"tree\""))
				tree = create[0];
		return tree;
	}

	static String expand(Session session, String text) throws Exception {
		String item = session.item(text);
		// Expansion needs both the expanded property on the item and an Expand notify on the tree,
		// so the server loads the children.
		return send(session, "[\"set\",\"" + item + "\",{\"expanded\":true}],[\"notify\",\"" + tree(session) + "\",\"Expand\",{\"item\":\"" + item + "\"}]");
	}

	static String click(Session session, String widget) throws Exception {
		// Fails early with a clear message when the lookup found nothing, instead of sending a
		// "null" widget id.
		assertNotNull("no such widget", widget);
		return send(session, "[\"notify\",\"" + widget + "\",\"Selection\",{}]");
	}

	static String type(Session session, String widget, String text) throws Exception {
		assertNotNull("no such field", widget);
		// The Modify notify after setting the text makes the server react as to typing, which is
		// what runs the Filter Options check on "0".
		return send(session, "[\"set\",\"" + widget + "\",{\"text\":\"" + text + "\"}],[\"notify\",\"" + widget + "\",\"Modify\",{}]");
	}

	/** The last created widget of the type whose properties hold the text. */
	static String last(Session session, String type, String text) {
		// Later matches overwrite earlier ones, so the newest creation is returned; null when none
		// matches.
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
		// The label match has no closing quote, so any label whose text starts with the given text
		// counts; the last such label is the anchor.
		for (int i = 0; i < creates.size(); i++)
			if (creates.get(i)[1].equals("rwt.widgets.Label") && creates.get(i)[2].contains("\"text\":\"" + label))
				from = i;
		// With no matching label, from stays -1, the loop never runs and null is returned. Given
		// text must match the widget's text exactly.
		for (int i = from + 1; from >= 0 && i < creates.size(); i++)
			if (creates.get(i)[1].equals(type) && (text == null || creates.get(i)[2].contains("\"text\":\"" + text + "\"")))
				return creates.get(i)[0];
		return null;
	}
}
