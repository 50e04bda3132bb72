package com.torlavex.tds.PasswordManager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.PasswordManager.model.AdministratorUserDetails;
import com.torlavex.tds.PasswordManager.model.PasswordChangeUserDetails;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.directory.DirectoryStandIn;

/**
 * The two password-change applications against the directory stand-in, through the steps their
 * dialogs take.
 */
public class PasswordChangeApplicationsTest {

	private static InMemoryDirectoryServer server;
	private static TDSMachineDetails machine;

	@BeforeClass
	public static void startDirectory() throws Exception {
		System.setProperty("com.torlavex.tds.configfile.location", "../008_tds/src/main/resources");
		server = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD, "../008_tds/src/main/resources/ldif");
		// A local user allowed to change the password, and a policy asking for two digits.
		server.add("dn: uid=jdoe,ou=People,dc=torlavex,dc=com", "objectClass: inetOrgPerson", "objectClass: torlavexPerson",
				"uid: jdoe", "cn: jdoe", "sn: Doe", "userPassword: Old-pass1", "tdsChangePassword: on");
		server.modify("dn: cn=TDSPasswordPolicy,cn=ibmpolicies", "changetype: modify", "replace: pwdCheckSyntax", "pwdCheckSyntax: 1");
		server.modify("dn: cn=Password Policy,dc=torlavex,dc=com", "changetype: modify", "replace: tdspasswordminnumbers", "tdspasswordminnumbers: 2");
		machine = TDSUtil.parseURL("ldap://127.0.0.1:" + server.getListenPort());
	}

	@AfterClass
	public static void stopDirectory() {
		server.shutDown(true);
	}

	/** CurrentPasswordDialog, NewPasswordDialog: current password checked, policy, change. */
	@Test
	public void userChangesOwnPassword() throws Exception {
		PasswordChangeUserDetails user = new PasswordChangeUserDetails();
		assertNotNull(user.createContext(machine, "tdsadmin", "tdsadmin1"));
		user.setUserName("jdoe");
		PasswordManagerHelper helper = new PasswordManagerHelper(user, machine);

		user.setCurrentPassword("wrong-pass1");
		PasswordManagerHelper.setExceptionReasonMessge("");
		assertFalse(helper.validateCurrentPassword());
		assertNotEquals("", PasswordManagerHelper.getExceptionReasonMessge());

		user.setCurrentPassword("Old-pass1");
		PasswordManagerHelper.setExceptionReasonMessge("");
		helper.validateCurrentPassword();
		assertEquals("", PasswordManagerHelper.getExceptionReasonMessge());

		user.setNewPassword("New-pass1");
		assertFalse(helper.validateNewPassword());
		assertEquals("The minimum number of numeric characters in the password is 2", PasswordManagerHelper.getExceptionReasonMessge());

		user.setNewPassword("New-pass12");
		assertTrue(helper.validateNewPassword());
		TDSManager.getInstance().changeUserPassword(user.get_tdsContext(), "jdoe", "Old-pass1", "New-pass12");

		PasswordManagerHelper.setExceptionReasonMessge("");
		PasswordManagerHelper.checkIfPasswordIsValidOrExpired(user.get_tdsContext(), "jdoe", "New-pass12");
		assertEquals("", PasswordManagerHelper.getExceptionReasonMessge());
		PasswordManagerHelper.checkIfPasswordIsValidOrExpired(user.get_tdsContext(), "jdoe", "Old-pass1");
		assertNotEquals("", PasswordManagerHelper.getExceptionReasonMessge());
	}

	/** RDSConnectionDialog registers the URL; CurrentPasswordDialog, in another session, connects through it. */
	@Test
	public void adminRegistersDirectoryForUserApplication() throws Exception {
		String url = "ldap://127.0.0.1:" + server.getListenPort();
		AdministratorUserDetails admin = new AdministratorUserDetails();
		admin.setAdminUserName("tdsadmin");
		admin.setAdminPassword("tdsadmin1");
		assertNotNull(admin.createContext(machine));
		new PasswordChangerUtil().addToRDSConnectionPreferenceMap(url, "tdsadmin1");

		String adminPassword = new PasswordChangerUtil().getRDSConnectionPreferenceMap(url);
		PasswordChangeUserDetails user = new PasswordChangeUserDetails();
		assertNotNull(user.createContext(TDSUtil.parseURL(url), "tdsadmin", adminPassword));
		assertNotEquals(2, TDSManager.getInstance().getOperationMode(user.get_tdsContext()));
	}

	/** The history check compares the new password with {SSHA} and {SHA} digests. */
	@Test
	public void historyDigestsAreVerified() throws Exception {
		byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		sha.update("Old-pass1".getBytes());
		byte[] hash = sha.digest(salt);
		byte[] salted = new byte[hash.length + salt.length];
		System.arraycopy(hash, 0, salted, 0, hash.length);
		System.arraycopy(salt, 0, salted, hash.length, salt.length);
		assertTrue(RDSPasswordUtil.verifyPassword("{SSHA}" + Base64.getEncoder().encodeToString(salted), "Old-pass1"));
		assertFalse(RDSPasswordUtil.verifyPassword("{SSHA}" + Base64.getEncoder().encodeToString(salted), "Old-pass2"));
		String unsalted = "{SHA}" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest("Old-pass1".getBytes()));
		assertTrue(RDSPasswordUtil.verifyPassword(unsalted, "Old-pass1"));
	}
}
