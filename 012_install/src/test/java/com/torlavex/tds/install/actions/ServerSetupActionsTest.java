/*
 * Runs install actions of this package by class name against installer or uninstaller proxies
 * seeded with variables, then checks the variables each action leaves behind. Several actions read
 * os.name and user.name, so tests overwrite those system properties, and restore puts back the
 * values captured when the instance was made. Files an action reads are written under a per-test
 * temporary folder through file. Network checks use either a socket bound to a free port, which
 * makes that port busy, or an in-memory directory to test a bind.
 */
package com.torlavex.tds.install.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.zerog.ia.api.pub.EngineProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.installer.Run;

/** The 012 install actions, each run through the installer runner as the engine runs it. */
public class ServerSetupActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when JUnit creates the instance for each test, before the test changes the
     * property, so restore can undo the change.
     */
    private final String osName = System.getProperty("os.name");
    private final String userName = System.getProperty("user.name");

    @After
    public void restore() {
        System.setProperty("os.name", osName);
        System.setProperty("user.name", userName);
    }

    /**
     * vars holds name-value pairs: "LDAP_PORT", "389" sets one variable, while an odd count makes
     * vars[i + 1] throw ArrayIndexOutOfBoundsException. The proxy comes back with its own type, so
     * callers can also read an UninstallerProxy.
     */
    static <P extends EngineProxy> P run(String action, P proxy, String... vars) throws Exception {
        for (int i = 0; i < vars.length; i += 2)
            proxy.setVariable(vars[i], vars[i + 1]);
        Run.action("com.torlavex.tds.install.actions." + action, proxy);
        return proxy;
    }

    /**
     * Shortcut that runs the action against a fresh InstallerProxy.
     */
    static InstallerProxy run(String action, String... vars) throws Exception {
        return run(action, new InstallerProxy(), vars);
    }

    /**
     * Missing parent folders are created first, so nested paths such as the instance log path
     * work; an existing file is overwritten.
     */
    File file(String path, String text) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    @Test
    public void directoryServerConfigGivesRootTheDefaultPortsAndOthersFreeOnes() throws Exception {
        System.setProperty("os.name", "Linux");
        System.setProperty("user.name", "root");
        InstallerProxy ip = new InstallerProxy();
        // The locale property supplies the default server name the action reads; the assertion
        // only requires a name that is non-empty and not an IP address.
        ip.locale.setProperty("install.tds.dirServerConfigDialog.defaultServerName", "ldap.example.com");
        run("LDAPDirectoryServerConfig", ip);
        String name = (String) ip.getVariable("FULLY_QUALIFIED_SERVER_NAME");
        assertFalse(name.isEmpty() || GenericValidations.isIP(name));
        // As root on Linux the action sets ports 1389 and 1636; the later run as another user must
        // get a different LDAP port.
        assertEquals("1389", ip.getVariable("LDAP_PORT"));
        assertEquals("1636", ip.getVariable("LDAPS_PORT"));
        assertTrue(Integer.parseInt((String) ip.getVariable("CACAO_PORT")) > 0);

        System.setProperty("user.name", "tdsuser");
        assertNotEquals("1389", run("LDAPDirectoryServerConfig").getVariable("LDAP_PORT"));
    }

    @Test
    public void directoryServerConfigValidationFlagsAnIpAPortInUseAndANonNumericPort() throws Exception {
        // Binding port 0 picks a free port and keeps it open for the whole block, so the action
        // finds that port in use.
        try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            // "ssl" is not a number and must set LDAPS_PORT_NAN; the assertions expect an empty
            // ADMIN_PORT to leave ADMIN_PORT_EMPTY false.
            InstallerProxy ip = run("LDAPDirectoryServerConfigValidation", "FULLY_QUALIFIED_SERVER_NAME", "localhost",
                    "LDAP_PORT", "" + busy.getLocalPort(), "LDAPS_PORT", "ssl", "ADMIN_PORT", "");
            assertEquals(true, ip.getVariable("LDAP_PORT_NOT_FREE"));
            assertEquals(true, ip.getVariable("LDAPS_PORT_NAN"));
            assertEquals(false, ip.getVariable("ADMIN_PORT_EMPTY"));
            assertEquals(false, ip.getVariable("FQSN_INVALID_FORMAT"));
        }
        // A dotted IP address given as the server name must set FQSN_INVALID_FORMAT.
        assertEquals(true, run("LDAPDirectoryServerConfigValidation", "FULLY_QUALIFIED_SERVER_NAME", "127.0.0.1")
                .getVariable("FQSN_INVALID_FORMAT"));
    }

    @Test
    public void uninstallValidationBindsAsTheAdministrator() throws Exception {
        // Builds the administrators branch holding uid=admin, the entry the uninstall validation
        // binds as.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=NetscapeRoot");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: o=NetscapeRoot", "objectClass: organization", "o: NetscapeRoot");
        server.add("dn: ou=TopologyManagement, o=NetscapeRoot", "objectClass: organizationalUnit", "ou: TopologyManagement");
        server.add("dn: ou=Administrators, ou=TopologyManagement, o=NetscapeRoot", "objectClass: organizationalUnit",
                "ou: Administrators");
        server.add("dn: uid=admin, ou=Administrators, ou=TopologyManagement, o=NetscapeRoot", "objectClass: inetOrgPerson",
                "uid: admin", "cn: admin", "sn: admin", "userPassword: secret");
        server.startListening();
        // The server is shut down in finally, so a failed assertion does not leave its listener
        // open.
        try {
            String port = "" + server.getListenPort();
            UninstallerProxy up = run("LDAPServerUninstallValidation", new UninstallerProxy(),
                    "FULLY_QUALIFIED_SERVER_NAME", "127.0.0.1", "LDAP_PORT", port,
                    "UNINSTALL_ADMIN_ID", "admin", "UNINSTALL_ADMIN_PWD", "secret");
            assertEquals(false, up.getVariable("INVALID_CREDENTIAL"));
            // A wrong password must set INVALID_CREDENTIAL, while the non-empty password keeps
            // UNINSTALL_ADMIN_PWD_EMPTY false.
            up = run("LDAPServerUninstallValidation", new UninstallerProxy(), "FULLY_QUALIFIED_SERVER_NAME", "127.0.0.1",
                    "LDAP_PORT", port, "UNINSTALL_ADMIN_ID", "admin", "UNINSTALL_ADMIN_PWD", "wrong");
            assertEquals(true, up.getVariable("INVALID_CREDENTIAL"));
            assertEquals(false, up.getVariable("UNINSTALL_ADMIN_PWD_EMPTY"));
        } finally {
            server.shutDown(true);
        }
    }

    @Test
    public void linuxKernelCheckReportsA64BitKernel() throws Exception {
        // Nothing is set up here, so the outcome depends on the kernel of the host running the
        // test.
        assertEquals(true, run("LinuxkernalCheck").getVariable("TDS_64BIT_KERNEL"));
    }

    @Test
    public void pluginDirectoryPathReadsTheFolderFileWithForwardSlashes() throws Exception {
        // On a non-Windows system this name is a relative path, so the file lands in the working
        // directory under a name containing the drive and backslash; finally deletes it either
        // way.
        File folderFile = new File("C:\\pluginFolderpath.txt");
        try (FileWriter w = new FileWriter(folderFile)) {
            w.write("D:\\plugins\\rds\n");
        }
        try {
            // Backslashes read from the file must become forward slashes and the trailing line end
            // must be dropped.
            assertEquals("D:/plugins/rds", run("PluginDirectoryPath").getVariable("TEMP_DIR"));
        } finally {
            folderFile.delete();
        }
    }

    @Test
    public void rdaConfigValidationFlagsAPortInUseAndANonNumericPort() throws Exception {
        try (ServerSocket busy = new ServerSocket(0)) {
            // This action stores its flags as the strings "true" and "false", not as Boolean
            // values, so the expected values are strings.
            assertEquals("true", run("RDAConfigValidation", "WEBRDA_PORT", "" + busy.getLocalPort())
                    .getVariable("WEBRDA_PORT_NOT_FREE"));
        }
        // "80a" fails the number check and, per the assertion, is then not reported as a port in
        // use.
        InstallerProxy ip = run("RDAConfigValidation", "WEBRDA_PORT", "80a");
        assertEquals("true", ip.getVariable("WEBRDA_PORT_NAN"));
        assertEquals("false", ip.getVariable("WEBRDA_PORT_NOT_FREE"));
    }

    @Test
    public void setInstallUuidSetsFourDistinctUuids() throws Exception {
        InstallerProxy ip = run("SetInstallUUID");
        // The set holds the four parsed UUIDs, so any duplicate would shrink it below 4;
        // UUID.fromString also throws if a value is not a UUID.
        Set<UUID> ids = new HashSet<UUID>();
        for (String v : new String[] { "TDS_INSTANCE_UUID", "TDSADMIN_UUID", "DIR_ADMIN_UUID", "INACTIVE_USER_UUID" })
            ids.add(UUID.fromString((String) ip.getVariable(v)));
        assertEquals(4, ids.size());
    }

    @Test
    public void setInstallVariablesSetsTheServerPathAndDataFolderPerPlatform() throws Exception {
        // Paths depend on both OS and user: root on Linux gets /var as the data folder, any other
        // user gets /usr/local, and a Windows os.name switches the server path to a drive path.
        System.setProperty("os.name", "Linux");
        System.setProperty("user.name", "root");
        InstallerProxy ip = run("SetInstallVariables");
        assertEquals("/opt/IBM/ldap/V6.3", ip.getVariable("USER_MAGIC_FOLDER_8"));
        assertEquals("/var", ip.getVariable("USER_MAGIC_FOLDER_2"));
        System.setProperty("user.name", "tdsuser");
        assertEquals("/usr/local", run("SetInstallVariables").getVariable("USER_MAGIC_FOLDER_2"));
        System.setProperty("os.name", "Windows XP");
        assertEquals("c:\\Program Files\\IBM\\LDAP\\V6.3", run("SetInstallVariables").getVariable("USER_MAGIC_FOLDER_8"));
    }

    @Test
    public void setInternalUsersSetsTheDirectoryAndAdminUsers() throws Exception {
        // The one typed password must become both the directory manager password and the admin
        // password.
        InstallerProxy ip = run("SetInternalUsers", "TDS_ADMIN_PASSWORD", "Passw0rd");
        assertEquals("cn=root", ip.getVariable("DM_DN"));
        assertEquals("Passw0rd", ip.getVariable("DM_PWD"));
        assertEquals("admin", ip.getVariable("ADMIN_ID"));
        assertEquals("Passw0rd", ip.getVariable("ADMIN_PASSWORD"));
    }

    /**
     * The timeout fails the test instead of letting it hang if the action does not return.
     */
    @Test(timeout = 90000)
    public void setServerStartVariablesFindsTheStartMessageInTheServerLog() throws Exception {
        System.setProperty("os.name", "Linux");
        // The log sits in the instance folder under USER_INSTALL_DIR and holds the start message;
        // TDS_PATH must equal this file's path.
        File log = file("Instance/idsslapd-tdsadmin/logs/ibmslapd.log", "GLPSRV041I Server starting.\nGLPSRV048I Started.\n");
        InstallerProxy ip = run("SetServerStartVariables", "USER_INSTALL_DIR", tmp.getRoot().getPath());
        assertEquals(true, ip.getVariable("TDS_SERVER_STARTUP"));
        assertEquals(log.getPath(), ip.getVariable("TDS_PATH"));
    }

    @Test
    public void setUserInstallDriveTakesTheDriveLetter() throws Exception {
        // From "D:\Program Files\RDS" the action must give "D:".
        assertEquals("D:", run("SetUserInstallDrive", "USER_INSTALL_DIR", "D:\\Program Files\\RDS").getVariable("TDS_USER_INSTALL_DRIVE"));
    }

    @Test
    public void userGroupConfigSetsTheUserAndItsGroupWithoutTheLineEnd() throws Exception {
        InstallerProxy ip = run("UserGroupConfig");
        assertEquals(System.getProperty("user.name"), ip.getVariable("TDS_EXECUTE_USER"));
        String group = (String) ip.getVariable("TDS_EXECUTE_GROUP");
        // \S+ requires a non-empty name with no whitespace, so any trailing line end read with the
        // group name must be gone.
        assertTrue(group.matches("\\S+"));
    }

    @Test
    public void userGroupConfigValidationFlagsAnEmptyUser() throws Exception {
        // A user of a single space must count as empty, while a real group name does not.
        InstallerProxy ip = run("UserGroupConfigValidation", "TDS_EXECUTE_USER", " ", "TDS_EXECUTE_GROUP", "ldap");
        assertEquals(true, ip.getVariable("TDS_EXECUTE_USER_EMPTY"));
        assertEquals(false, ip.getVariable("TDS_EXECUTE_GROUP_EMPTY"));
    }

    @Test(timeout = 30000)
    public void waitForProcessWaitsTwentySeconds() throws Exception {
        long start = System.currentTimeMillis();
        run("WaitForProcess");
        assertTrue(System.currentTimeMillis() - start >= 20000);
    }

    @Test
    public void windowsPlatformCheckIsTrueOnWindows2008Only() throws Exception {
        // The 2008 server name must give true and Windows XP false.
        System.setProperty("os.name", "Windows Server 2008");
        assertEquals(true, run("WindowsPlatfromCheck").getVariable("TDS_WINDOWS_PLATFORM_CHECK"));
        System.setProperty("os.name", "Windows XP");
        assertEquals(false, run("WindowsPlatfromCheck").getVariable("TDS_WINDOWS_PLATFORM_CHECK"));
    }

    @Test
    public void previousInstallationIsFoundInTheInstanceList() throws Exception {
        // INSTALLER_TEMP_DIR points the action at the temporary folder, where the instance list
        // names tdsadmin.
        file("listinstance.log", "Instances:\ntdsadmin\n");
        assertEquals(true, run("checkForPreviousInstallation", "INSTALLER_TEMP_DIR", tmp.getRoot().getPath())
                .getVariable("RDS_INSTANCE_EXISTS"));
    }

    @Test
    public void unixPreInstallConditionNeedsRoot() throws Exception {
        // root must give VALID_ROOT_USER true and any other user name false.
        System.setProperty("user.name", "root");
        assertEquals(true, run("checkUnixPreInstallCondition").getVariable("VALID_ROOT_USER"));
        System.setProperty("user.name", "tdsuser");
        assertEquals(false, run("checkUnixPreInstallCondition").getVariable("VALID_ROOT_USER"));
    }
}
