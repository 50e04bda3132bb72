package com.torlavex.tds.ui;

import static com.torlavex.tds.ui.ConsoleConfigurationIT.after;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.click;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.last;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.login;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.parent;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.select;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.send;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.ui.ConsoleIT.Session;
import com.unboundid.ldap.sdk.Entry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's jobs on single users, groups and roles through the running bundle, driven as ConsoleIT drives its
 * sessions: a user's properties, enable/disable and password reset; rename, delete and members of groups and roles.
 */
public class ConsoleObjectsIT {

	private static final String INACTIVE = "cn=Inactive User,ou=Roles,dc=torlavex,dc=com";

	@BeforeClass
	public static void startConsole() throws Exception {
		ConsoleIT.startConsole();
	}

	@AfterClass
	public static void stopConsole() throws Exception {
		ConsoleIT.stopConsole();
	}

	@Test
	public void userPropertiesAreSaved() throws Exception {
		String dn = user("edith", "Edith Editor");
		Session session = login();
		select(session, "Users");
		rowMenu(session, "Edith Editor");
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "Properties..."));
		assertTrue(answer, answer.contains("\"text\":\"Properties\""));
		type(session, after(session, "Description: ", "rwt.widgets.Text", null), "Edited in the console");
		answer = click(session, session.widget("rwt.widgets.Button", "OK"));
		assertTrue(answer, answer.contains("Edited in the console"));
		assertEquals("Edited in the console", ConsoleIT.directory.getEntry(dn).getAttributeValue("description"));
	}

	/** Disable gives the user the Inactive User role, enable takes it away; a reset password is the one to bind with. */
	@Test
	public void userIsDisabledEnabledAndGetsANewPassword() throws Exception {
		String dn = user("dora", "Dora Disabled");
		Session session = login();
		select(session, "Users");
		rowMenu(session, "Dora Disabled");
		click(session, session.widget("rwt.widgets.MenuItem", "Disable User"));
		assertTrue(ConsoleIT.directory.getEntry(INACTIVE).hasAttributeValue("member", dn));
		rowMenu(session, "Dora Disabled");
		click(session, session.widget("rwt.widgets.MenuItem", "Enable User"));
		assertFalse(ConsoleIT.directory.getEntry(INACTIVE).hasAttributeValue("member", dn));
		rowMenu(session, "Dora Disabled");
		String answer = click(session, session.widget("rwt.widgets.MenuItem", "Reset Password..."));
		assertTrue(answer, answer.contains("Reset User Password"));
		type(session, after(session, "New Password:", "rwt.widgets.Text", null), "Dora98765");
		type(session, after(session, "Confirm Password:", "rwt.widgets.Text", null), "Dora98765");
		answer = click(session, last(session, "rwt.widgets.Button", "\"text\":\"OK\""));
		assertTrue(answer, answer.contains("The password was reset successfully."));
		assertTrue(ConsoleIT.directory.bind(dn, "Dora98765").getResultCode().isConnectionUsable());
	}

	/** A local user entry like the administrator's, without its roles; returns its DN. */
	static String user(String uid, String cn) throws Exception {
		Entry user = ConsoleIT.directory.getEntry("uid=tdsadmin,ou=People,dc=torlavex,dc=com").duplicate();
		user.setDN("uid=" + uid + ",ou=People,dc=torlavex,dc=com");
		user.setAttribute("uid", uid);
		user.setAttribute("cn", cn);
		ConsoleIT.directory.add(user);
		return user.getDN();
	}

	/** Selects the row of the view's table and opens its pop-up menu. */
	static String rowMenu(Session session, String text) throws Exception {
		String row = session.item(text);
		assertNotNull(text, row);
		String table = parent(session, row);
		send(session, "[\"set\",\"" + table + "\",{\"selection\":[\"" + row + "\"]}],[\"notify\",\"" + table + "\",\"Selection\",{\"item\":\"" + row + "\"}]");
		return send(session, "[\"notify\",\"" + last(session, "rwt.widgets.Menu", "POP_UP") + "\",\"Show\",{}]");
	}
}
