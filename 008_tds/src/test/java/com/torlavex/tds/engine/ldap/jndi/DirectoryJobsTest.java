/*
 * Drives the engine's directory jobs end to end through the TDSManager singleton, against an
 * in-memory LDAP directory that DirectoryStandIn starts once per class on a loopback port. The
 * class setup points the configuration location at the test classpath, starts the server,
 * snapshots its seeded entries and initialises the client library. Before each test the snapshot
 * is restored and a new administrator context is opened, so each test starts from the same entries
 * and can bind, modify and delete freely. The tests then work users, groups, roles, password
 * policy, operation modes, a corporate partition, preferences, application registration, licence
 * settings, relationships and SSO tokens through that context and check each result by reading it
 * back. The restore resets only the directory, not the manager object, which is why the corporate
 * test clears the manager's partition itself.
 */
package com.torlavex.tds.engine.ldap.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPasswordResetException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSSSOAuthenticationException;
import com.torlavex.tds.engine.ldap.jndi.appregistry.FacilityType;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationFacility;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSStatus;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSToolOIDConstants;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSRelationshipTypeObject;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipObject;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseManager;
import com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOManager;
import com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.DatabaseNode;
import com.torlavex.tds.node.model.GroupNode;
import com.torlavex.tds.node.model.RoleNode;
import com.torlavex.tds.node.model.UserNode;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.directory.DirectoryStandIn;

/**
 * The engine's jobs from their start, each through TDSManager as the console and Festival call it,
 * against the directory stand-in (started in-process on a free port, product LDIF from the classpath).
 */
public class DirectoryJobsTest
{
	/**
	 * Object factory class passed to every getTDSContext call; the casts of lookup results to
	 * TDSUser, TDSGroup, TDSConfigurationSettings and the other engine types depend on the context
	 * using it.
	 */
	private static final String FACTORY = "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory";
	/**
	 * Container that users bound by createUser land in, as managesUsers checks with the DN
	 * uid=jsmith under it.
	 */
	private static final String PEOPLE = "ou=people,dc=torlavex,dc=com";

	/**
	 * One server for the whole class, shared by every test and shut down in stopDirectory.
	 */
	private static InMemoryDirectoryServer server;
	/**
	 * Directory state right after startup, before any test has written, restored in login so
	 * entries one test adds or deletes never reach the next.
	 */
	private static InMemoryDirectoryServerSnapshot seeded;
	/**
	 * Port chosen by the system because 0 was asked for; every context in the class is opened
	 * against it.
	 */
	private static int port;
	/**
	 * Engine manager singleton, initialised once; restoring the snapshot resets the directory but
	 * not this object.
	 */
	private static TDSManager mgr;
	/**
	 * Administrator context opened fresh before each test; searchesCorporateDirectory replaces it
	 * after changing the operation mode.
	 */
	private LdapContext ctx;

	/**
	 * The configuration location is set first so it is in place when getInstance and initClientLib
	 * run, and the snapshot is taken after the seeded start and before any test writes.
	 */
	@BeforeClass
	public static void startDirectory() throws Exception
	{
		// The folder that holds TDSConfiguration.xml on the test classpath becomes the
		// configuration location.
		System.setProperty("com.torlavex.tds.configfile.location",
				new File(DirectoryJobsTest.class.getResource("/TDSConfiguration.xml").toURI()).getParent());
		// Port 0 asks for any free port, which is read back on the next line.
		server = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD, null);
		port = server.getListenPort();
		seeded = server.createSnapshot();
		mgr = TDSManager.getInstance();
		mgr.initClientLib();
	}

	@AfterClass
	public static void stopDirectory()
	{
		// Passing true also closes the client connections still open, including contexts the tests
		// left behind.
		server.shutDown(true);
	}

	@Before
	public void login() throws Exception
	{
		// Restoring first undoes the previous test's writes, for example the users jsmith and
		// lead1 or the role Lead, so counts such as two local users and two roles hold whatever
		// order the tests run in.
		server.restoreSnapshot(seeded);
		// A new administrator context per test, opened against the restored directory with the
		// seeded tdsadmin login.
		ctx = mgr.getTDSContext("127.0.0.1", port, "tdsadmin", "tdsadmin1", new TLSClient_Info(), FACTORY, false);
	}

	/**
	 * Binds a user whose cn and sn equal the uid, with a plain userPassword and permission to
	 * change it, then returns the object the factory builds from the stored entry rather than the
	 * one that was bound.
	 */
	private TDSUser createUser(String uid, String password) throws Exception
	{
		TDSUser user = new TDSUser(uid);
		user.addAttribute("cn", uid);
		user.addAttribute("sn", uid);
		user.addAttribute("userPassword", password);
		user.userCanChangePassword(true);
		// The DN comes from TDSUser itself, so a uid holding a double quote is escaped there, as
		// connectsAndAuthenticates relies on.
		ctx.bind(user.getDN(), user);
		return (TDSUser) ctx.lookup(user.getDN());
	}

	/** As the operation-mode console programs leave it. */
	private void setOperationMode(String mode) throws NamingException
	{
		// Replaces tdsOperationMode in the configuration settings entry with the given string; the
		// tests use 1 for corporate mode and 2 for operating system logons, and
		// searchesCorporateDirectory opens a new context after calling this before checking the
		// mode.
		ctx.modifyAttributes("cn=TDSConfigurationSettings,dc=torlavex,dc=com", new ModificationItem[] {
				new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsOperationMode", mode)) });
	}

	/** Connect as the administrator and authenticate a user; a wrong password is refused. */
	@Test
	public void connectsAndAuthenticates() throws Exception
	{
		// Authentication returns the stored user object, whose name is the uid given.
		TDSUser user = mgr.authenticateTDSUser(ctx, "tdsadmin", "tdsadmin1");
		assertEquals("tdsadmin", user.getName());
		// A user name holding a double quote is escaped for its DN when created and when it logs on.
		createUser("ann\"lee", "password1");
		assertEquals("ann\"lee", mgr.authenticateTDSUser(ctx, "ann\"lee", "password1").getName());
		// The catch accepts a NamingException or a TDSException, so the test passes whichever of
		// the two the refusal is raised as.
		try
		{
			mgr.authenticateTDSUser(ctx, "tdsadmin", "wrong");
			fail("wrong password accepted");
		}
		catch (NamingException | TDSException expected)
		{
		}
	}

	/** Create a user, read it back through the factory, modify, disable/enable, reset its password, search, delete. */
	@Test
	public void managesUsers() throws Exception
	{
		TDSUser user = createUser("jsmith", "initial1");
		// Compared in lower case, so only the path is checked and not the letter case the engine
		// writes.
		assertEquals("uid=jsmith," + PEOPLE, user.getDN().toLowerCase());
		ctx.modifyAttributes(user.getDN(), new ModificationItem[] {
				new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
						new BasicAttribute("mail", "jsmith@example.org")) });
		// Reading through lookup confirms the REPLACE reached the stored entry and not just a
		// local object.
		assertEquals("jsmith@example.org", ((TDSUser) ctx.lookup(user.getDN())).getAttrIdVal("mail"));
		// A user to migrate with the same uid conflicts with the stored one, which is kept.
		TDSUser incoming = new TDSUser("jsmith");
		incoming.addAttribute("cn", "John");
		incoming.addAttribute("sn", "Smith");
		// Comparing the incoming jsmith with the stored one records exactly one conflicting object
		// for the pair.
		incoming.updateConflictVectors(user);
		assertEquals(1, incoming.getConflictObjectVector().size());

		// Inactivity is carried by the inactive-user role: assigning it makes isInactiveUser true
		// and removing it makes it false again.
		user.setRole(ctx, mgr.getInactiveUserRole(ctx));
		assertTrue(user.isInactiveUser(ctx));
		user.removeRole(ctx, mgr.getInactiveUserRole(ctx));
		assertFalse(user.isInactiveUser(ctx));

		// After an administrator reset the new password does not log on as it stands;
		// authentication raises TDSPasswordResetException until the user has changed it.
		mgr.resetPassword(ctx, "jsmith", "changed22");
		try
		{
			mgr.authenticateTDSUser(ctx, "jsmith", "changed22");
			fail("a reset password must be changed first");
		}
		catch (TDSPasswordResetException expected)
		{
		}

		// Only that some match exists is checked; the short argument picks the kind of search
		// tdssearch runs.
		assertTrue(mgr.tdssearch(ctx, "(uid=jsmith)", null, (short) 8).hasMore());
		List<TDSUser> all = mgr.getAllLocalUsers(ctx, "(uid=*)", null, 100);
		// Two local users at this point: the seeded tdsadmin and jsmith.
		assertEquals(2, all.size());
		// A user node built by name only (no maximum count) shows all users on one page.
		UserNode userNode = new UserNode("Users");
		// Page 1 with up to 100 users per page: two users fit on one page, and the message reads '
		// 1 - 2 of 2', its leading space part of the expected text.
		assertEquals(2, userNode.getUsers(ctx, 1, 100).length);
		assertEquals(1, userNode.getTotalPages());
		assertEquals(" 1 - 2 of 2", userNode.getMessage(1));

		// Unbinding deletes the entry, so the lookup that follows must throw
		// NameNotFoundException.
		ctx.unbind(user.getDN());
		try
		{
			ctx.lookup(user.getDN());
			fail("deleted user still there");
		}
		catch (NameNotFoundException expected)
		{
		}
	}

	/** Create groups, add and remove members, nest a group, list users and groups, delete. */
	@Test
	public void managesGroups() throws Exception
	{
		TDSUser user = createUser("dev1", "password1");
		TDSGroup dev = new TDSGroup("Dev");
		Vector<String> members = new Vector<String>();
		members.add(user.getDN());
		dev.addAttributeMultipleValues("uniquemember", members, false);
		ctx.bind("cn=Dev,ou=Groups,dc=torlavex,dc=com", dev);
		TDSGroup all = new TDSGroup("All");
		Vector<String> nested = new Vector<String>();
		// All's only member is Dev's DN, which makes Dev a group nested in All.
		nested.add("cn=Dev,ou=Groups,dc=torlavex,dc=com");
		all.addAttributeMultipleValues("uniquemember", nested, false);
		ctx.bind("cn=All,ou=Groups,dc=torlavex,dc=com", all);

		dev = (TDSGroup) ctx.lookup("cn=Dev,ou=Groups,dc=torlavex,dc=com");
		all = (TDSGroup) ctx.lookup("cn=All,ou=Groups,dc=torlavex,dc=com");
		// Dev holds the one user dev1; All's nested group is Dev; and Dev is the first group found
		// for dev1.
		assertEquals(1, mgr.getUsersOfGroup(ctx, dev).size());
		assertEquals("Dev", mgr.getNestedGroups(ctx, all).get(0).getName());
		assertEquals("Dev", mgr.getGroupsOfUser(user, ctx).get(0).getName());
		// Two normal groups are listed after binding Dev and All into the restored directory.
		assertEquals(2, new GroupNode("Groups", GroupNode.TDS_GROUPSTYPE_NORMAL, null).listAllGroups(ctx).length);

		// removeUsersFromGroup changes the dev object, and the rebind stores it as changed before
		// the group is looked up again with no users.
		mgr.removeUsersFromGroup(members, dev, ctx);
		ctx.rebind(dev.getDN(), dev);
		assertEquals(0, mgr.getUsersOfGroup(ctx, (TDSGroup) ctx.lookup(dev.getDN())).size());

		ctx.unbind("cn=All,ou=Groups,dc=torlavex,dc=com");
		// With All unbound only Dev is left among the local groups matching cn=*.
		assertEquals(1, mgr.getAllLocalGroups(ctx, "(cn=*)", null, 100).size());

		// A database's groups, listed twice through its node, are each listed once.
		TDSDoorsDatabase db = new TDSDoorsDatabase("Doors");
		db.addAttribute("tdsDOORSDatabaseId", "db1");
		ctx.bind(db.getDN(), db);
		TDSGroup readers = new TDSGroup("Readers");
		readers.addAttributeMultipleValues("uniquemember", nested, false);
		ctx.bind("cn=Readers," + db.getDN(), readers);
		DatabaseNode dbNode = new DatabaseNode("Doors", db);
		// The first listing's result is discarded; the second must still return one group, so
		// listing a database's groups again does not add them twice.
		dbNode.listAllGroups(ctx);
		assertEquals(1, dbNode.listAllGroups(ctx).size());

		// A group named with parentheses and an asterisk is found as the parent of the group that nests it.
		TDSGroup support = new TDSGroup("Support (24*7)");
		support.addAttributeMultipleValues("uniquemember", new Vector<String>(List.of(user.getDN())), false);
		ctx.bind(support.getDN(), support);
		TDSGroup staff = new TDSGroup("Staff");
		staff.addAttributeMultipleValues("uniquemember", new Vector<String>(List.of(support.getDN())), false);
		ctx.bind(staff.getDN(), staff);
		// Parentheses and an asterisk are special characters in LDAP search filters, so these
		// parent searches only work if the group name is escaped when it is put into a filter; the
		// same count comes with and without an extra filter.
		assertEquals(2, mgr.getAllParentGroupsOfUser(user, ctx).size());
		assertEquals(2, mgr.getAllParentGroupsOfUser(user, "(cn=*)", ctx).size());
		Vector<TDSGroup> parents = new Vector<TDSGroup>();
		// Fills the caller's vector with the groups that hold support as a member, and Staff, the
		// only one, comes first.
		mgr.recurseGroupSearch(ctx, support, parents, 0);
		assertEquals("Staff", parents.get(0).getName());
	}

	/** List roles, create one, assign it, read a user's roles; the administrator and inactive-user roles. */
	@Test
	public void managesRoles() throws Exception
	{
		// Two seeded roles, counted both through the manager and through the console's role node;
		// creating Lead raises the manager's count to three below.
		assertEquals(2, mgr.getAllRoles(ctx).size());
		assertEquals(2, new RoleNode("Roles").listAllRoles(ctx).length);
		TDSRole lead = mgr.createTDSRole(ctx, "Lead", null);
		TDSUser user = createUser("lead1", "password1");
		Vector<TDSUser> users = new Vector<TDSUser>();
		users.add(user);
		mgr.assignRoleToUsers(ctx, lead, users);
		Vector<TDSRole> roles = mgr.getRolesAssociatedWithUser(ctx, user);
		assertEquals(1, roles.size());
		assertEquals(3, mgr.getAllRoles(ctx).size());

		// tdsadmin holds the administrator role and is that role's only user in the seeded data.
		TDSUser admin = (TDSUser) ctx.lookup("uid=tdsadmin," + PEOPLE);
		assertTrue(admin.isAdministrator(ctx));
		assertTrue(mgr.getInactiveUserRole(ctx).isInactiveRole());
		assertEquals(1, mgr.getAdministratorRole(ctx).getUsers(ctx).size());
	}

	/** Read and write the password policy, apply it to a user, change a user's password under its rules. */
	@Test
	public void appliesPasswordPolicy() throws Exception
	{
		// The seeded policy asks for at least eight characters.
		PasswordPolicy policy = mgr.getPasswordPolicy(ctx);
		assertEquals(8, policy.getPasswordMinLength());
		// Syntax checking set to 2 with at least one digit, written back and read again; with
		// these rules 'nodigits' must fail below and 'withdigit9' pass.
		policy.setPasswordCheckSyntax(2);
		policy.setPasswordMinNumbers(1);
		mgr.setPasswordPolicy(policy, ctx);
		assertEquals(1, mgr.getPasswordPolicy(ctx).getPasswordMinNumbers());

		TDSUser user = createUser("pw1", "password1");
		// Applying the default policy points the user's individual policy DN attribute at
		// cn=TDSPasswordPolicy,cn=ibmpolicies, read straight from the entry.
		mgr.applyDefaultPasswordPolicy(user, ctx);
		assertEquals("cn=TDSPasswordPolicy,cn=ibmpolicies",
				ctx.getAttributes(user.getDN(), new String[] { "ibm-pwdIndividualPolicyDN" })
						.get("ibm-pwdIndividualPolicyDN").get());

		try
		{
			mgr.changeUserPassword(ctx, "pw1", "password1", "nodigits");
			fail("a password without digits passed the policy");
		}
		catch (TDSPasswordPolicyException expected)
		{
		}
		// withdigit9 has ten characters and one digit, meeting both the minimum of 8 and the digit
		// rule, so the change succeeds and the new password logs on.
		mgr.changeUserPassword(ctx, "pw1", "password1", "withdigit9");
		assertEquals("pw1", mgr.authenticateTDSUser(ctx, "pw1", "withdigit9").getName());
	}

	/** An empty new password and negative policy limits are refused. */
	@Test
	public void refusesEmptyPasswordAndNegativeLimits() throws Exception
	{
		createUser("pw2", "password1");
		try
		{
			// A zero-length new password is refused by the policy check with
			// TDSPasswordPolicyException.
			mgr.changeUserPassword(ctx, "pw2", "password1", new String());
			fail("an empty password passed the policy");
		}
		catch (TDSPasswordPolicyException expected)
		{
		}
		PasswordPolicy policy = mgr.getPasswordPolicy(ctx);
		try
		{
			// The setters check their argument themselves: -1 is refused here without any call to
			// setPasswordPolicy.
			policy.setPassworMaxAge(-1);
			fail("a negative maximum age was taken");
		}
		catch (TDSPasswordPolicyException expected)
		{
		}
		try
		{
			policy.setPasswordMaxFailure(-1);
			fail("a negative failure count was taken");
		}
		catch (TDSPasswordPolicyException expected)
		{
		}
	}

	/** Searches joined into one TDSNamingEnumeration, as tdssearch does: two empty results end it. */
	@Test
	public void joinedEmptySearchesHaveNoMore() throws Exception
	{
		// Both searches match nothing, so the joined enumeration has to move past the first empty
		// part and still report no more through both of its methods.
		Vector<NamingEnumeration> results = new Vector<NamingEnumeration>();
		results.add(ctx.search(PEOPLE, "(uid=nobody1)", new SearchControls()));
		results.add(ctx.search(PEOPLE, "(uid=nobody2)", new SearchControls()));
		TDSNamingEnumeration joined = new TDSNamingEnumeration(results);
		assertFalse(joined.hasMore());
		assertFalse(joined.hasMoreElements());
	}

	/**
	 * The operation mode, changed the way TDSOperationModeDriver does it (through
	 * TDSChangeOperationMode, after its prompts), then read back through the configuration settings.
	 */
	@Test
	public void changesOperationMode() throws Exception
	{
		// The mode client gets host, port and login first, then createContext opens its own
		// connection from them, separate from ctx.
		TDSChangeOperationMode modeClient = new TDSChangeOperationMode();
		modeClient.setMachineDetails("127.0.0.1", port, "tdsadmin", "tdsadmin1", false);
		modeClient.createContext();
		// The seeded mode is 0; setOperationMode(1) returns 0, after which the engine reads mode 1
		// and the settings object reports corporate mode.
		assertEquals(0, modeClient.getCurrentOperationMode());
		assertEquals(0, modeClient.setOperationMode(1));
		assertEquals(1, mgr.getOperationMode(ctx));
		assertTrue(((TDSConfigurationSettings) ctx.lookup("cn=TDSConfigurationSettings,dc=torlavex,dc=com")).isCorporateMode());
	}

	/**
	 * Corporate mode. A partition names a corporate directory (here a second in-memory
	 * server holding plain inetOrgPerson users); searches and logons then go there.
	 */
	@Test
	public void searchesCorporateDirectory() throws Exception
	{
		// A second in-memory server with base o=corp and a manager login, listening on a free
		// loopback port.
		InMemoryDirectoryServerConfig corpConfig =
				new InMemoryDirectoryServerConfig("o=corp");
		corpConfig.addAdditionalBindCredentials("cn=Directory Manager", "corpsecret");
		corpConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("corp",
				InetAddress.getByName("127.0.0.1"), 0, null));
		// The corporate directory runs out of time while it looks for carol.
		corpConfig.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
		{
			@Override
			public void processSearchResult(InMemoryInterceptedSearchResult result)
			{
				// Only searches whose filter mentions uid=carol get TIME_LIMIT_EXCEEDED in place
				// of their real result; carol has no entry anyway, so this just exercises the
				// error path.
				if (result.getRequest().getFilter().toString().contains("uid=carol"))
					result.setResult(new LDAPResult(result.getMessageID(), ResultCode.TIME_LIMIT_EXCEEDED));
			}
		});
		InMemoryDirectoryServer corp = new InMemoryDirectoryServer(corpConfig);
		corp.add("dn: o=corp", "objectClass: organization", "o: corp");
		corp.add("dn: uid=alice,o=corp", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice", "sn: A",
				"userPassword: alicepw1");
		corp.startListening();
		try
		{
			// The partition entry tells the engine how to reach o=corp: host, the corporate
			// server's port, no SSL, its manager login, the search base, uid as logon attribute
			// and priority 0.
			TDSPartition partition = new TDSPartition("Corp");
			partition.addAttribute("tdsHostName", "127.0.0.1");
			partition.addAttribute("tdsPortNumber", String.valueOf(corp.getListenPort()));
			partition.addAttribute("tdsSSLEnabled", "false");
			partition.addAttribute("tdsPartitionAdminDN", "cn=Directory Manager");
			partition.addAttribute("tdsPartitionAdminPassword", "corpsecret");
			partition.addAttribute("tdsPrimarySearchBaseSuffix", "o=corp");
			partition.addAttribute("tdsPartitionLogonAttribute", "uid");
			partition.addAttribute("tdsPartitionPriority", "0");
			ctx.bind("cn=Corp,ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", partition);
			// Mode 1 sends searches and logons to the corporate partition.
			setOperationMode("1");

			// A new context is opened after the mode change, and generateMasterTier1Context is
			// called with whether a partition exists before the corporate search and logon run.
			ctx = mgr.getTDSContext("127.0.0.1", port, "tdsadmin", "tdsadmin1", new TLSClient_Info(), FACTORY, false);
			assertEquals(1, mgr.getOperationMode(ctx));
			mgr.generateMasterTier1Context(ctx, TDSManagerHelper.partitionExists(ctx));
			// alice exists only in o=corp, so finding her and logging her on shows both went to
			// the corporate server.
			TDSNamingEnumeration found = mgr.tdssearch(ctx, "(uid=alice)", null, (short) 0);
			assertEquals("alice", ((TDSUser) found.next()).getName());
			assertEquals("alice", mgr.authenticateTDSUser(ctx, "alice", "alicepw1").getName());
			// A logon during which the user search fails gets the directory's error.
			try
			{
				// The interceptor makes the search for carol fail, and the engine passes the
				// TimeLimitExceededException on rather than treating carol as unknown.
				mgr.authenticateTDSUser(ctx, "carol", "carolpw1");
				fail("the failed user search was passed over");
			}
			catch (TimeLimitExceededException expected)
			{
			}

			// Meta-group search bases whose user meta-group is not there: no corporate user, the local ones still.
			ctx.modifyAttributes("cn=Corp,ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", new ModificationItem[] {
					new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("rdsPartitionSearchBaseType", "2")),
					new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("rdsPeopleSearchBaseSuffix", "o=corp")),
					new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("rdsDoorsGroupForUsers", "cn=Users,o=corp")) });
			// With search base type 2, a people base and a users group cn=Users,o=corp that has no
			// entry, no corporate user comes back; the local tdsadmin is the only result.
			TDSNamingEnumeration everyone = mgr.tdssearch(ctx, "(uid=*)", null, (short) 0);
			assertEquals("tdsadmin", ((TDSUser) everyone.next()).getName());
			assertFalse(everyone.hasMore());
		}
		finally
		{
			// Runs even when an assertion fails: the manager's partition setting is cleared, since
			// the snapshot restore does not reach it, and the corporate server is stopped.
			mgr.resetTdsPartition();
			corp.shutDown(true);
		}
	}

	/** Preferences of a user and of an application server. */
	@Test
	public void storesPreferences() throws Exception
	{
		TDSUser user = createUser("pref1", "password1");
		// Stores 'uid,cn' as UTF-8 bytes under section 'layout', key 'columns'; getPreferences
		// returns each key's values as a Vector of byte arrays, so the first element is decoded
		// back.
		mgr.setPreferences(ctx, user, "layout", "columns", "uid,cn".getBytes(StandardCharsets.UTF_8), (short) 0);
		Properties userPrefs = mgr.getPreferences(ctx, user, "layout");
		assertEquals("uid,cn", new String((byte[]) ((Vector<?>) userPrefs.get("columns")).get(0), StandardCharsets.UTF_8));

		// Deleting bob's Change preferences (named by uid) leaves bobby's. The vendor server's
		// javaSerializedObject class is added to the stand-in's schema (whose entry lacks its cn).
		server.modify("dn: cn=schema", "changetype: modify", "add: cn", "cn: schema", "-", "add: objectClasses",
				"objectClasses: ( javaserializedobject-oid NAME 'javaSerializedObject' SUP top AUXILIARY )");
		// Entries for bob and bobby under the Change preferences container; bob is a prefix of
		// bobby, so deleting by uid must match the name exactly.
		String changePrefs = ",ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
		for (String uid : new String[] { "bob", "bobby" })
			server.add("dn: cn=" + uid + changePrefs, "objectClass: container", "objectClass: javaSerializedObject", "cn: " + uid);
		// Deleting the preferences of the newly created bob must remove cn=bob and leave cn=bobby.
		TDSManagerHelper.deleteUserChangePreferences(ctx, createUser("bob", "password1"));
		server.assertEntryMissing("cn=bob" + changePrefs);
		server.assertEntryExists("cn=bobby" + changePrefs);

		// This local variable hides the static server field for the rest of the method, so server
		// means the registered application server from here on.
		TDSApplicationServer server = mgr.getAppRegistryManager().registerApplicationServer(ctx,
				TDSToolOIDConstants.TDS_DOORS_TOOL_OID, "repo-1", "DOORS", null);
		mgr.setPreferences(ctx, server, "ui", "theme", "dark".getBytes(StandardCharsets.UTF_8), (short) 0);
		assertEquals("dark", new String((byte[]) ((Vector<?>) mgr.getPreferences(ctx, server, "ui").get("theme")).get(0),
				StandardCharsets.UTF_8));

		// Once the directory has gone, reading preferences fails with a naming error.
		InMemoryDirectoryServer gone = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD, null);
		// A context is opened to a second directory that is then shut down, so reading through it
		// meets a closed connection and must throw a NamingException.
		LdapContext goneCtx = mgr.getTDSContext("127.0.0.1", gone.getListenPort(), "tdsadmin", "tdsadmin1",
				new TLSClient_Info(), FACTORY, false);
		gone.shutDown(true);
		try
		{
			mgr.getPreferences(goneCtx, user, "layout");
			fail("preferences read from a directory that has gone");
		}
		catch (NamingException expected)
		{
		}
	}

	/** What Festival's TdsApplicationRegistration does: register a server, add a facility, find both. */
	@Test
	public void registersApplication() throws Exception
	{
		// Registers application server repo-2, then adds a web-client facility with its URL and
		// status ON.
		TDSApplicationServer server = mgr.getAppRegistryManager().registerApplicationServer(ctx,
				TDSToolOIDConstants.TDS_DOORS_TOOL_OID, "repo-2", "DOORS Web Access", null);
		TDSApplicationFacility facility = mgr.getAppRegistryManager().addApplicationFacility(ctx, server,
				"http://127.0.0.1:8080/dwa", TDSStatus.ON, FacilityType.FACILITY_WEB_CLIENT);
		assertNotNull(facility.getDN());
		// Both searches use the same id filter; only the short type argument, 5 or 6, differs, and
		// one returns the server and the other the facility.
		TDSNamingEnumeration servers = mgr.getAppRegistryManager().tdssearch(ctx, "tdsFullyQualifiedObjectId=repo-2",
				new String[] {}, (short) 5);
		assertEquals(server.getUID(), ((TDSApplicationServer) servers.next()).getUID());
		TDSNamingEnumeration facilities = mgr.getAppRegistryManager().tdssearch(ctx, "tdsFullyQualifiedObjectId=repo-2",
				null, (short) 6);
		// generateUrl appends '?urn=' and the given value, here u; removing '?urn=u' must leave
		// the URL the facility was added with.
		assertEquals("http://127.0.0.1:8080/dwa", ((TDSApplicationFacility) facilities.next()).generateUrl("u").replace("?urn=u", ""));
	}

	/** Licence preferences; the licence server's feature list is refused. */
	@Test
	public void keepsLicencePreferences() throws Exception
	{
		mgr.setLicenseCVDHostName(ctx, "127.0.0.1");
		mgr.setLicenseCVDPortNumber(ctx, 19353);
		mgr.setLicenseOptionsFilePath(ctx, "/opt/tds/tds.opt");
		mgr.setLicense_ProductFeatureNames(ctx, "DOORS");
		assertEquals("127.0.0.1", mgr.getLicenseCVDHostName(ctx));
		// The port is written as an int and read back as the string "19353".
		assertEquals("19353", mgr.getLicenseCVDPortNumber(ctx));
		assertEquals("/opt/tds/tds.opt", mgr.getLicenseOptionsFilePath(ctx));
		assertEquals("DOORS", mgr.getLicense_ProductFeatureNames(ctx).get(0));

		// The licence manager is pointed at the stored host and port; getFeaturesList there is
		// expected to fail with TDSException instead of returning a list.
		TDSLicenseManager licences = TDSLicenseManager.getInstance();
		licences.setCVDConfig(mgr.getLicenseCVDHostName(ctx), Integer.parseInt(mgr.getLicenseCVDPortNumber(ctx)));
		try
		{
			licences.getFeaturesList();
			fail("the licence server stand-in granted a feature list");
		}
		catch (TDSException expected)
		{
		}
	}

	/** Relationship end types and a relationship type, then a relationship between two external objects. */
	@Test
	public void relatesExternalObjects() throws Exception
	{
		// End types req and test, each with a description and rule type 'any'; req is then read
		// back to check both attributes were stored.
		RDSEndTypeObject req = mgr.getRelationshipTypeManager().createEndTypeObject(ctx, "req", "Requirement end", null, "any");
		RDSEndTypeObject test = mgr.getRelationshipTypeManager().createEndTypeObject(ctx, "test", "Test end", null, "any");
		RDSEndTypeObject stored = mgr.getRelationshipTypeManager().getRelationshipEnd(ctx, "req");
		assertEquals("Requirement end", stored.getAttributeIdVal("rdsEndDescription"));
		assertEquals("any", stored.getAttributeIdVal("rdsEndRuleType"));
		// The relationship type verifies joins req to test, and the link below is typed by it.
		RDSRelationshipTypeObject verifies = mgr.getRelationshipTypeManager().createRelationshipType(ctx, "verifies",
				"Verifies", req, test);
		assertEquals("verifies", mgr.getRelationshipTypeManager().getRelationshipType(ctx, "verifies").getRelationshipTypeId());

		TDSExternalRelationshipObject link = mgr.getExternalRelationshipManager().createExternalRelationship(ctx,
				"urn:torlavex:repo-1:req-7", "Requirement 7", "DOORS", "urn:torlavex:repo-3:test-2", "Test 2", "TAU", verifies, "DOORS");
		// Each end of the link is read back through the context and keeps the URN it was created
		// with.
		assertEquals("urn:torlavex:repo-1:req-7", link.getExternalObjectA(ctx).getObjectURN());
		assertEquals("urn:torlavex:repo-3:test-2", link.getExternalObjectB(ctx).getObjectURN());
	}

	/** The TDSProperties and TDSLogger mains read the shipped configuration. */
	@Test
	public void configurationMainsReadShippedFiles() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the mains' printed output can be searched; the
		// finally block restores the original stream even if a main throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			TDSProperties.main(new String[0]);
			TDSLogger.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		// Only the log file line is checked, with %t exactly as it is read from the shipped file.
		assertTrue(printed.toString().contains("Value read is: %t/TLS_LDAPLIB.log"));
	}

	/** In operating system mode a logon goes through the server's OS login operation. */
	@Test
	public void operatingSystemModeLogsOnThroughServer() throws Exception
	{
		createUser("osuser1", "ospassword1");
		// Mode 2 sends authenticateTDSUser through the server's OS login operation, so a wrong
		// password surfaces as AuthenticationException.
		setOperationMode("2");
		assertEquals("osuser1", mgr.authenticateTDSUser(ctx, "osuser1", "ospassword1").getName());
		try
		{
			mgr.authenticateTDSUser(ctx, "osuser1", "wrong");
			fail("wrong OS password accepted");
		}
		catch (AuthenticationException expected)
		{
		}
	}

	/** Password masking that is stopped before its thread starts ends once the thread runs. */
	@Test
	public void passwordMaskingStoppedBeforeItRunsEnds() throws Exception
	{
		// stopMasking before the thread starts must make run return once it begins; join waits at
		// most five seconds, and the daemon flag keeps a thread that never ends from holding the
		// JVM open.
		PasswordMasker masker = new PasswordMasker("");
		masker.stopMasking();
		Thread masking = new Thread(masker);
		masking.setDaemon(true);
		masking.start();
		masking.join(5000);
		assertFalse(masking.isAlive());
	}

	/** A navigation token names its user when validated; an unknown token is refused. */
	@Test
	public void ssoTokenNamesItsUser() throws Exception
	{
		TDSSSOManager sso = mgr.getTDSSSOManager(ctx);
		TDSUser admin = (TDSUser) ctx.lookup("uid=tdsadmin," + PEOPLE);
		// The navigation tokens for tdsadmin validate back to tdsadmin; replacing the first
		// token's value with an unknown one makes validation throw TDSSSOAuthenticationException.
		TDSSSOToken[] tokens = sso.getSSONavigationToken(ctx, admin);
		assertEquals("tdsadmin", sso.validateSSOToken(ctx, tokens).getName());
		tokens[0].setNavigationToken("no-such-token");
		try
		{
			sso.validateSSOToken(ctx, tokens);
			fail("unknown token accepted");
		}
		catch (TDSSSOAuthenticationException expected)
		{
		}
	}
}
