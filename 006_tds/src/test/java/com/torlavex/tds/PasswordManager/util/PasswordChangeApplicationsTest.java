/*
 * Unit tests for the password-change helpers, run against an in-memory LDAP directory that is
 * started once for the class. One test checks that PasswordManagerHelper refuses a wrong current
 * password and records a reason. The other checks that RDSPasswordUtil.verifyPassword accepts
 * {SSHA} and {SHA} values built in the test. The directory, its user jdoe and the parsed machine
 * details are static state set up before any test and shut down after all of them.
 */
package com.torlavex.tds.PasswordManager.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tds.PasswordManager.model.PasswordChangeUserDetails;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSUtil;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.directory.DirectoryStandIn;

/**
 * The password-change applications' checks against the directory stand-in (the dialogs themselves are driven
 * by ConsolePasswordChangeIT).
 */
public class PasswordChangeApplicationsTest {

	private static InMemoryDirectoryServer server;
	private static TDSMachineDetails machine;

	@BeforeClass
	public static void startDirectory() throws Exception {
		// The configuration location is relative to the working directory, so the tests expect to
		// run from the module folder.
		System.setProperty("com.torlavex.tds.configfile.location", "../008_tds/src/main/resources");
		// Port 0 lets the server pick a free port, which getListenPort reads back when the LDAP
		// URL is built.
		server = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD, "../008_tds/src/main/resources/ldif");
		// A local user allowed to change the password.
		server.add("dn: uid=jdoe,ou=People,dc=torlavex,dc=com", "objectClass: inetOrgPerson", "objectClass: torlavexPerson",
				"uid: jdoe", "cn: jdoe", "sn: Doe", "userPassword: Old-pass1", "tdsChangePassword: on");
		machine = TDSUtil.parseURL("ldap://127.0.0.1:" + server.getListenPort());
	}

	@AfterClass
	public static void stopDirectory() {
		server.shutDown(true);
	}

	/** CurrentPasswordDialog's check of the current password: a wrong one is refused with a reason. */
	@Test
	public void wrongCurrentPasswordIsRefused() throws Exception {
		PasswordChangeUserDetails user = new PasswordChangeUserDetails();
		assertNotNull(user.createContext(machine, "tdsadmin", "tdsadmin1"));
		user.setUserName("jdoe");
		user.setCurrentPassword("wrong-pass1");
		// The reason is kept in a static field, so it is emptied first; otherwise text left by an
		// earlier call could make the not-equals check pass on its own.
		PasswordManagerHelper.setExceptionReasonMessge("");
		assertFalse(new PasswordManagerHelper(user, machine).validateCurrentPassword());
		assertNotEquals("", PasswordManagerHelper.getExceptionReasonMessge());
	}

	/** The history check compares the new password with {SSHA} and {SHA} digests. */
	@Test
	public void historyDigestsAreVerified() throws Exception {
		// Builds {SSHA} as Base64 of SHA-1 over the password bytes and then the salt, followed by
		// the salt itself: 20 digest bytes plus 8 salt bytes give 28 bytes.
		byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		sha.update("Old-pass1".getBytes());
		byte[] hash = sha.digest(salt);
		byte[] salted = new byte[hash.length + salt.length];
		System.arraycopy(hash, 0, salted, 0, hash.length);
		System.arraycopy(salt, 0, salted, hash.length, salt.length);
		assertTrue(RDSPasswordUtil.verifyPassword("{SSHA}" + Base64.getEncoder().encodeToString(salted), "Old-pass1"));
		assertFalse(RDSPasswordUtil.verifyPassword("{SSHA}" + Base64.getEncoder().encodeToString(salted), "Old-pass2"));
		// The unsalted form is only the Base64 of SHA-1 over the password, with no salt appended.
		String unsalted = "{SHA}" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest("Old-pass1".getBytes()));
		assertTrue(RDSPasswordUtil.verifyPassword(unsalted, "Old-pass1"));
	}
}
