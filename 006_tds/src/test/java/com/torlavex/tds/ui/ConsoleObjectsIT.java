/*
 * Integration tests that drive the console's user, group and role actions through a live session
 * and then read the directory to check what was written. Each test seeds its own entries through
 * the shared directory connection with user or group, logs in, selects a view, opens a row's
 * pop-up menu with rowMenu and clicks through the dialogs, using widget helpers from
 * ConsoleConfigurationIT. The console is started once for the class and stopped after the last
 * test, so all tests share one running console and one directory. Each test seeds under names of
 * its own, so no test's entries clash with another's.
 */
package com.torlavex.tds.ui;

import static com.torlavex.tds.ui.ConsoleConfigurationIT.after;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.click;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.defaultButton;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.last;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.login;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.parent;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.select;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.send;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.ui.ConsoleIT.Session;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's jobs on single users, groups and roles through the running bundle, driven as ConsoleIT drives its
 * sessions: a user's properties, enable/disable and password reset; rename, delete and members of groups and roles.
 */
public class ConsoleObjectsIT {

	/**
	 * DN of the role whose member attribute lists disabled users; the disable and enable steps
	 * check membership here rather than anything on the user entry.
	 */
	private static final String INACTIVE = "cn=Inactive User,ou=Roles,dc=torlavex,dc=com";

	/**
	 * Runs once before the tests of this class; every test then logs in afresh against the same
	 * console.
	 */
	@BeforeClass
	public static void startConsole() throws Exception {
		ConsoleIT.startConsole();
	}

	@AfterClass
	public static void stopConsole() throws Exception {
		ConsoleIT.stopConsole();
	}

	/**
	 * Edits the description in a user's Properties dialog, then checks both the OK answer, which
	 * must echo the new text, and the description stored in the directory.
	 */
	@Test
	public void userPropertiesAreSaved() throws Exception {
		String dn = user("edith", "Edith Editor");
		Session session = login();
		select(session, "Users");
		// rowMenu asserts the row was found, so a user missing from the Users view fails here with
		// "no such row".
		rowMenu(session, session.item("Edith Editor"));
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "Properties..."));
		// The answer is the JSON the server sends back; a widget with the text Properties in it
		// shows that the dialog opened.
		assertTrue(answer, answer.contains("\"text\":\"Properties\""));
		type(session, after(session, "Description: ", "rwt.widgets.Text", null), "Edited in the console");
		answer = click(session, session.widget("rwt.widgets.Button", "OK"));
		assertTrue(answer, answer.contains("Edited in the console"));
		// Reading the entry directly shows the save reached the directory, not just the dialog.
		assertEquals("Edited in the console", ConsoleIT.directory.getEntry(dn).getAttributeValue("description"));
	}

	/** Clearing a field that the user never had keeps the save of the other fields. */
	@Test
	public void userPropertiesClearAnAbsentField() throws Exception {
		String dn = user("fred", "Fred Phone");
		Session session = login();
		select(session, "Users");
		rowMenu(session, session.item("Fred Phone"));
		click(session, session.widget("rwt.widgets.MenuItem", "Properties..."));
		// The description is typed empty although the new user has none; this is the case under
		// test.
		type(session, after(session, "Description: ", "rwt.widgets.Text", null), "");
		type(session, after(session, "Phone Number", "rwt.widgets.Text", null), "555 1234");
		click(session, session.widget("rwt.widgets.Button", "OK"));
		// Only the phone number is checked: if clearing the absent description had stopped the
		// save, telephoneNumber would not be there.
		assertEquals("555 1234", ConsoleIT.directory.getEntry(dn).getAttributeValue("telephoneNumber"));
	}

	/** Against a 4.3.0.0 directory, whose dialog has no security settings, saving a user writes none of them. */
	@Test
	public void userPropertiesOnA43ServerWriteNoRadiusSettings() throws Exception {
		String dn = user("olga", "Olga Older");
		// Writing tdsVersion on this entry is how the test makes the directory report the older
		// release.
		String version = "cn=version number,dc=torlavex,dc=com";
		ConsoleIT.directory.modify(version, new Modification(ModificationType.REPLACE, "tdsVersion", "4.3.0.0"));
		try {
			Session session = login();
			select(session, "Users");
			rowMenu(session, session.item("Olga Older"));
			click(session, session.widget("rwt.widgets.MenuItem", "Properties..."));
			type(session, after(session, "Description: ", "rwt.widgets.Text", null), "Kept on 4.3");
			click(session, session.widget("rwt.widgets.Button", "OK"));
		} finally {
			ConsoleIT.directory.modify(version, new Modification(ModificationType.REPLACE, "tdsVersion", "6.0.0.2"));
		}
		Entry user = ConsoleIT.directory.getEntry(dn);
		assertEquals("Kept on 4.3", user.getAttributeValue("description"));
		// Both security attributes must be absent after a save made through the older dialog.
		assertNull(user.getAttributeValue("tdsRadius2FactorAuthenticationRequired"));
		assertNull(user.getAttributeValue("tdsUserMayUseCmdLinePwd"));
	}

	/** Disable gives the user the Inactive User role, enable takes it away; a reset password is the one to bind with. */
	@Test
	public void userIsDisabledEnabledAndGetsANewPassword() throws Exception {
		String dn = user("dora", "Dora Disabled");
		Session session = login();
		select(session, "Users");
		rowMenu(session, session.item("Dora Disabled"));
		// Disabling is checked through the role: the user's DN must appear in the member attribute
		// of the INACTIVE role.
		click(session, session.widget("rwt.widgets.MenuItem", "Disable User"));
		assertTrue(ConsoleIT.directory.getEntry(INACTIVE).hasAttributeValue("member", dn));
		// The pop-up is shown again on the same row before each action.
		rowMenu(session, session.item("Dora Disabled"));
		click(session, session.widget("rwt.widgets.MenuItem", "Enable User"));
		assertFalse(ConsoleIT.directory.getEntry(INACTIVE).hasAttributeValue("member", dn));
		rowMenu(session, session.item("Dora Disabled"));
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "Reset Password..."));
		assertTrue(answer, answer.contains("Reset User Password"));
		type(session, after(session, "New Password:", "rwt.widgets.Text", null), "Dora98765");
		type(session, after(session, "Confirm Password:", "rwt.widgets.Text", null), "Dora98765");
		// The OK button is matched by its JSON text through last.
		answer = click(session, last(session, "rwt.widgets.Button", "\"text\":\"OK\""));
		assertTrue(answer, answer.contains("The password was reset successfully."));
		// A bind with a wrong password fails, so a usable result shows that the reset changed the
		// password in the directory.
		assertTrue(ConsoleIT.directory.bind(dn, "Dora98765").getResultCode().isConnectionUsable());
	}

	/** Add on the Members tab finds a user and assigns it; OK writes the member into the group. */
	@Test
	public void groupPropertiesAddAMember() throws Exception {
		String group = group("reviewers");
		String member = user("gina", "Gina Member");
		Session session = login();
		select(session, "Groups");
		rowMenu(session, session.item("reviewers"));
		click(session, session.widget("rwt.widgets.MenuItem", "Properties..."));
		// Add on the Members tab opens a user search; the trailing * in the name matches the
		// seeded user.
		click(session, session.widget("rwt.widgets.Button", "Add"));
		type(session, after(session, "Name: ", "rwt.widgets.Text", null), "Gina*");
		click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		String row = session.item("Gina Member");
		assertNotNull("user not found", row);
		// The found row is selected in raw protocol: a set of its table's selection, then a
		// Selection notify naming the row, the same pair that rowMenu sends.
		send(session, "[\"set\",\"" + parent(session, row) + "\",{\"selection\":[\"" + row + "\"]}],[\"notify\",\"" + parent(session, row) + "\",\"Selection\",{\"item\":\"" + row + "\"}]");
		click(session, session.widget("rwt.widgets.Button", "Assign"));
		// The directory is checked only after OK, which writes the assigned member into the group.
		click(session, session.widget("rwt.widgets.Button", "OK"));
		// Groups made by group() are groupOfUniqueNames entries, so the member is looked for in
		// uniqueMember.
		assertTrue(ConsoleIT.directory.getEntry(group).hasAttributeValue("uniqueMember", member));
	}

	/** A group the directory refuses to rewrite (it has an entry below it) is reported by Assign in Find and in Custom Find, which stay open. */
	@Test
	public void refusedAssignmentIsReported() throws Exception {
		String group = group("auditors");
		// An entry below the group makes the directory refuse to rewrite the group, so each Assign
		// below must report an error.
		String below = "cn=below," + group;
		// The child has the same object class and placeholder member that group() writes.
		ConsoleIT.directory.add("dn: " + below, "objectClass: top", "objectClass: groupOfUniqueNames", "cn: below", "uniqueMember: uid=dummyMemberDN");
		String member = user("hugo", "Hugo Member");
		Session session = login();
		select(session, "Users");
		rowMenu(session, session.item("Hugo Member"));
		// Assign... on a user opens a group search, the reverse of a group's Members tab.
		click(session, session.widget("rwt.widgets.MenuItem", "Assign..."));
		type(session, after(session, "Name: ", "rwt.widgets.Text", null), "auditors");
		click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		String answer = assign(session, "auditors");
		// An Error dialog must be in the answer; its default button closes it, and the Find dialog
		// must still be open for the next step.
		assertTrue(answer, answer.contains("\"text\":\"Error\""));
		click(session, defaultButton(answer));
		String options = session.widget("rwt.widgets.Button", "Find Options"), custom = session.widget("rwt.widgets.Button", "Custom Find");
		// Find Options is turned off and Custom Find on in one request of two set/notify pairs, so
		// both radio buttons change together.
		send(session, "[\"set\",\"" + options + "\",{\"selection\":false}],[\"notify\",\"" + options + "\",\"Selection\",{}],"
				+ "[\"set\",\"" + custom + "\",{\"selection\":true}],[\"notify\",\"" + custom + "\",\"Selection\",{}]");
		click(session, session.widget("rwt.widgets.Button", "Customize..."));
		// The condition searches by the group's name; addCondition is shared with ConsoleToolsIT.
		ConsoleToolsIT.addCondition(session, "Group Name", "auditors");
		click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		answer = assign(session, "auditors");
		assertTrue(answer, answer.contains("\"text\":\"Error\""));
		click(session, defaultButton(answer));
		// With the child gone, the group can be rewritten, so pressing Assign again on the same
		// Custom Find results succeeds.
		ConsoleIT.directory.delete(below);
		click(session, session.widget("rwt.widgets.Button", "Assign"));
		// The retry does not select the row again, so success also shows that the selection
		// survived the error.
		assertTrue(ConsoleIT.directory.getEntry(group).hasAttributeValue("uniqueMember", member));
	}

	/** Rename asks for confirmation and moves the entry to the new name; Delete asks and removes it. */
	@Test
	public void groupIsRenamedAndDeleted() throws Exception {
		String group = group("drafts");
		Session session = login();
		select(session, "Groups");
		// The row id is kept and used again for Delete after the rename.
		String row = session.item("drafts");
		rowMenu(session, row);
		click(session, session.widget("rwt.widgets.MenuItem", "Rename"));
		// The rename field is found by its current text, drafts, and overwritten with the new
		// name.
		type(session, last(session, "rwt.widgets.Text", "\"text\":\"drafts\""), "finals");
		String answer = click(session, last(session, "rwt.widgets.Button", "\"text\":\"Ok\""));
		assertTrue(answer, answer.contains("Group Rename Confirmation"));
		answer = click(session, defaultButton(answer));
		// The quotes are escaped because the message sits inside a JSON string in the answer.
		assertTrue(answer, answer.contains("Group has been renamed to \\\"finals\\\" successfully."));
		// The old DN is gone and the new one exists, so the rename moved the entry.
		assertNull(ConsoleIT.directory.getEntry(group));
		String renamed = "cn=finals,ou=Groups,dc=torlavex,dc=com";
		assertNotNull(ConsoleIT.directory.getEntry(renamed));
		// Closes the success message before the row's menu is opened again.
		click(session, defaultButton(answer));
		rowMenu(session, row);
		answer = click(session, session.widget("rwt.widgets.MenuItem", "Delete"));
		assertTrue(answer, answer.contains("Are you sure you want to delete"));
		click(session, defaultButton(answer));
		assertNull(ConsoleIT.directory.getEntry(renamed));
	}

	/** A role's properties take a description and, through Add and Assign, a member; Delete asks and removes the role. */
	@Test
	public void rolePropertiesThenDelete() throws Exception {
		String role = "cn=Auditor,ou=Roles,dc=torlavex,dc=com";
		// The role is seeded by hand with its role class and role name attribute, since group()
		// builds only groups.
		ConsoleIT.directory.add("dn: " + role, "objectClass: top", "objectClass: torlavexRole", "cn: Auditor", "tdsRoleName: Auditor");
		String member = user("ray", "Ray Member");
		Session session = login();
		select(session, "Roles");
		String row = session.item("Auditor");
		rowMenu(session, row);
		click(session, session.widget("rwt.widgets.MenuItem", "Properties..."));
		type(session, after(session, "Description: ", "rwt.widgets.Text", null), "Reads the audit trail");
		click(session, session.widget("rwt.widgets.Button", "Add"));
		type(session, after(session, "Name: ", "rwt.widgets.Text", null), "Ray*");
		click(session, last(session, "rwt.widgets.Button", "\"text\":\"Find\""));
		String found = session.item("Ray Member");
		assertNotNull("user not found", found);
		send(session, "[\"set\",\"" + parent(session, found) + "\",{\"selection\":[\"" + found + "\"]}],[\"notify\",\"" + parent(session, found) + "\",\"Selection\",{\"item\":\"" + found + "\"}]");
		click(session, session.widget("rwt.widgets.Button", "Assign"));
		click(session, session.widget("rwt.widgets.Button", "OK"));
		// Roles hold members in member, where groups use uniqueMember.
		assertTrue(ConsoleIT.directory.getEntry(role).hasAttributeValue("member", member));
		// The description and the member were both saved by the single OK.
		assertEquals("Reads the audit trail", ConsoleIT.directory.getEntry(role).getAttributeValue("description"));
		// The same row id serves for Delete after the Properties dialog has closed.
		rowMenu(session, row);
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "Delete"));
		assertTrue(answer, answer.contains("Are you sure you want to delete"));
		click(session, defaultButton(answer));
		assertNull(ConsoleIT.directory.getEntry(role));
	}

	/** Selects the found row with the text and presses Assign. */
	private static String assign(Session session, String text) throws Exception {
		// A null row means no row shows this text; the assertion turns that into a failure that
		// names the text.
		String row = session.item(text);
		assertNotNull("not found: " + text, row);
		send(session, "[\"set\",\"" + parent(session, row) + "\",{\"selection\":[\"" + row + "\"]}],[\"notify\",\"" + parent(session, row) + "\",\"Selection\",{\"item\":\"" + row + "\"}]");
		// The answer to Assign is returned so callers can look for an Error dialog in it.
		return click(session, session.widget("rwt.widgets.Button", "Assign"));
	}

	/** A local user entry like the administrator's, without its roles; returns its DN. */
	static String user(String uid, String cn) throws Exception {
		// Copying the administrator entry gives the new user every attribute that entry has
		// without listing them here; only the DN, uid and cn are replaced.
		Entry user = ConsoleIT.directory.getEntry("uid=tdsadmin,ou=People,dc=torlavex,dc=com").duplicate();
		user.setDN("uid=" + uid + ",ou=People,dc=torlavex,dc=com");
		user.setAttribute("uid", uid);
		user.setAttribute("cn", cn);
		// The add fails if an entry with this DN already exists, so each caller passes a uid of
		// its own.
		ConsoleIT.directory.add(user);
		return user.getDN();
	}

	/** A local group with its placeholder member; returns its DN. */
	static String group(String cn) throws Exception {
		String dn = "cn=" + cn + ",ou=Groups,dc=torlavex,dc=com";
		// The placeholder uniqueMember is needed because groupOfUniqueNames requires at least one
		// uniqueMember value.
		ConsoleIT.directory.add("dn: " + dn, "objectClass: top", "objectClass: groupOfUniqueNames", "objectClass: torlavexGroup",
				"cn: " + cn, "uniqueMember: uid=dummyMemberDN");
		return dn;
	}

	/** Selects the row of the view's table and opens its pop-up menu. */
	static String rowMenu(Session session, String row) throws Exception {
		assertNotNull("no such row", row);
		// The row's parent is the table that holds the selection.
		String table = parent(session, row);
		// The selection is set and then notified in the same request, so the Selection event sees
		// the new selection.
		send(session, "[\"set\",\"" + table + "\",{\"selection\":[\"" + row + "\"]}],[\"notify\",\"" + table + "\",\"Selection\",{\"item\":\"" + row + "\"}]");
		// A Show notify goes to the newest pop-up menu; the answer is returned for callers that
		// need the menu's items.
		return send(session, "[\"notify\",\"" + last(session, "rwt.widgets.Menu", "POP_UP") + "\",\"Show\",{}]");
	}
}
