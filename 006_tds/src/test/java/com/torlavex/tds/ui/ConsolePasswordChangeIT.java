/*
 * Drives the administrator's and the user's password-change entry points in the console started by
 * ConsoleIT.startConsole. It runs against a second in-memory directory that listens on the
 * machine's own address. Setup adds user jdoe with password Old-pass1 and sets the policy entries
 * to require two numerals. The single test saves the connection as administrator, changes jdoe's
 * password through the user page, and checks the result by binding.
 */
package com.torlavex.tds.ui;

import static com.torlavex.tds.ui.ConsoleConfigurationIT.after;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.click;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.last;
import static com.torlavex.tds.ui.ConsoleConfigurationIT.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.ui.ConsoleIT.Session;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import java.io.File;
import java.net.InetAddress;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.directory.DirectoryStandIn;

/**
 * The two password-change applications through the running bundle, driven as ConsoleIT drives its sessions: the
 * administrator saves the connection in /passwordadmin, then a user changes their password in /passwordchange.
 * The administrator's dialog refuses localhost and 127.0.0.1, so the directory here listens on the machine's
 * address and the URL names the machine.
 */
public class ConsolePasswordChangeIT {

	private static InMemoryDirectoryServer directory;

	@BeforeClass
	public static void startConsole() throws Exception {
		// Reuses ConsoleIT's launch, which also starts ConsoleIT's own directory;
		// ConsoleIT.stopConsole shuts that one down.
		ConsoleIT.startConsole();
		// Removes any connection file in the runtime folder, so the admin page begins with no
		// saved connection.
		new File(ConsoleIT.runtime, "rds_pwdManager_connectionprops.ser").delete();
		directory = DirectoryStandIn.start(InetAddress.getLocalHost().getHostAddress(), 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD,
				"../008_tds/src/main/resources/ldif");
		directory.add("dn: uid=jdoe,ou=People,dc=torlavex,dc=com", "objectClass: inetOrgPerson", "objectClass: torlavexPerson",
				"uid: jdoe", "cn: jdoe", "sn: Doe", "userPassword: Old-pass1", "tdsChangePassword: on");
		// With pwdCheckSyntax set to 1 and a minimum of 2 numerals, New-pass1, which has one
		// digit, is refused, and New-pass12, which has two, passes.
		directory.modify("dn: cn=TDSPasswordPolicy,cn=ibmpolicies", "changetype: modify", "replace: pwdCheckSyntax", "pwdCheckSyntax: 1");
		directory.modify("dn: cn=Password Policy,dc=torlavex,dc=com", "changetype: modify", "replace: tdspasswordminnumbers", "tdspasswordminnumbers: 2");
	}

	@AfterClass
	public static void stopConsole() throws Exception {
		ConsoleIT.stopConsole();
		if (directory != null)
			directory.shutDown(true);
	}

	/** The saved URL is preselected for the user; a password against the policy is refused with the reason; the good one binds. */
	@Test
	public void userChangesPasswordThroughTheSavedConnection() throws Exception {
		Session admin = new Session("/passwordadmin");
		// The URL names the host by name, not by address.
		type(admin, last(admin, "rwt.widgets.Combo", ""), "ldap://" + InetAddress.getLocalHost().getHostName() + ":" + directory.getListenPort());
		type(admin, admin.widget("rwt.widgets.Text", null), "tdsadmin1");
		String answer = click(admin, admin.widget("rwt.widgets.Button", "Ok"));
		// The admin session must report a successful connection before the user page can use the
		// saved connection.
		assertTrue(answer, answer.contains("RDS Connection Successful"));

		Session user = new Session("/passwordchange");
		type(user, after(user, "* User Name: ", "rwt.widgets.Text", null), "jdoe");
		type(user, user.widget("rwt.widgets.Text", null), "Old-pass1");
		answer = click(user, user.widget("rwt.widgets.Button", "Ok"));
		// A correct current password leads on to the new-password fields.
		assertTrue(answer, answer.contains("* New Password : "));
		String password = after(user, "* New Password : ", "rwt.widgets.Text", null);
		String again = after(user, "* Re-enter New Password: ", "rwt.widgets.Text", null);
		// Typing alone brings the policy reason into the answer, before any Ok.
		answer = type(user, password, "New-pass1");
		assertTrue(answer, answer.contains("The minimum number of numeric characters in the password is 2"));
		type(user, again, "New-pass1");
		// Ok with the refused password must not report success.
		assertFalse(click(user, user.widget("rwt.widgets.Button", "Ok")).contains("successfully"));
		type(user, password, "New-pass12");
		type(user, again, "New-pass12");
		answer = click(user, user.widget("rwt.widgets.Button", "Ok"));
		assertTrue(answer, answer.contains("Your Password has successfully changed"));
		String dn = "uid=jdoe,ou=People,dc=torlavex,dc=com";
		assertTrue(directory.bind(dn, "New-pass12").getResultCode().isConnectionUsable());
		// After the change, the old password no longer binds.
		assertThrows(LDAPException.class, () -> directory.bind(dn, "Old-pass1"));
	}
}
