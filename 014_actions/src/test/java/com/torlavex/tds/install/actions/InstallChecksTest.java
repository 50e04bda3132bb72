/*
 * Runs the install check actions by class name on a fresh InstallerProxy seeded with variables,
 * then asserts the variables they set or the FatalInstallException they throw. Most checks read
 * log files, which log writes into the per-test temporary folder at the path the action is
 * expected to read. Tests set os.name first to choose the platform layout. restore then puts
 * os.name and the default locale back after each test, since both are shared by the whole JVM.
 */
package com.torlavex.tds.install.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.installer.Run;

/** The 014 install checks, each run through the installer runner as the engine runs it. */
public class InstallChecksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String osName = System.getProperty("os.name");
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        System.setProperty("os.name", osName);
        Locale.setDefault(locale);
    }

    /**
     * vars is read as name-value pairs; an odd count throws ArrayIndexOutOfBoundsException at the
     * last name.
     */
    static InstallerProxy run(String action, String... vars) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        for (int i = 0; i < vars.length; i += 2)
            ip.setVariable(vars[i], vars[i + 1]);
        Run.action("com.torlavex.tds.install.actions." + action, ip);
        return ip;
    }

    /** Writes a log; a Windows path (backslashes) becomes one file name in the temp folder on Linux. */
    String log(String path, String text) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        // The writer truncates an existing file, so a test can rewrite the same log between two
        // runs of an action.
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f.getPath();
    }

    /**
     * Root of the temporary folder, passed as USER_INSTALL_DIR or LDAP_DEFAULT_PATH.
     */
    String dir() {
        return tmp.getRoot().getPath();
    }

    @Test
    public void architectureCheckFindsX64InTheWindowsLog() throws Exception {
        log("C\\logs\\architecture.log", "PROCESSOR_ARCHITECTURE=AMD64\nplatform x64\n");
        // The log names an AMD64 processor and an x64 platform, which must set
        // TDS_64BIT_WIN_PROCESSOR.
        assertEquals(true, run("ArchitectureCheckFor64bit", "USER_INSTALL_DIR", dir() + "/C").getVariable("TDS_64BIT_WIN_PROCESSOR"));
    }

    @Test
    public void installStatusMapsDs6ExitCodesUpToTwentySevenAndAixWarnings() throws Exception {
        // Two runs on one log path: exit code 27 on Linux is an error mapped to
        // COMPONENT_NOT_INSTALLED, while code 3 on AIX is only a warning, RESOURCE_NOT_FOUND, with
        // INSTALL_ERROR left unset.
        System.setProperty("os.name", "Linux");
        log("logs/sunInstallStatus.log", "27\n");
        InstallerProxy ip = run("CheckDirectoryServerInstallStatus", "USER_INSTALL_DIR", dir());
        assertEquals(true, ip.getVariable("INSTALL_ERROR"));
        assertEquals("COMPONENT_NOT_INSTALLED", ip.getVariable("INSTALL_ERROR_MESSAGE"));
        System.setProperty("os.name", "AIX");
        log("logs/sunInstallStatus.log", "3\n");
        ip = run("CheckDirectoryServerInstallStatus", "USER_INSTALL_DIR", dir());
        assertEquals(true, ip.getVariable("INSTALL_WARNING"));
        assertEquals("RESOURCE_NOT_FOUND", ip.getVariable("INSTALL_WARNING_MESSAGE"));
        assertNull(ip.getVariable("INSTALL_ERROR"));
    }

    @Test
    public void installFolderOfOneCharacterIsInvalid() throws Exception {
        // A one-character folder "C" must be invalid while "C:\RDS" passes.
        assertEquals(true, run("CheckInstallFolder", "USER_INSTALL_DIR", "C").getVariable("INVALID_INSTALL_FOLDER"));
        assertEquals(false, run("CheckInstallFolder", "USER_INSTALL_DIR", "C:\\RDS").getVariable("INVALID_INSTALL_FOLDER"));
    }

    @Test
    public void instanceCreationReadsTheThreeLogsAndStopsOnAMissingOne() throws Exception {
        // The instance and database logs hold success codes and the suffix log an error code, so
        // the three flags must come out true, true and false.
        log("C\\logs\\createinstance.log", "GLPICR032I The instance was created.\n");
        log("C\\logs\\createdb.log", "GLPCDB003I Database created.\n");
        log("C\\logs\\createsuffix.log", "GLPCSF004E Suffix not added.\n");
        InstallerProxy ip = run("CheckInstanceCreationOnWindows", "USER_INSTALL_DIR", dir() + "/C");
        assertEquals(true, ip.getVariable("TDS_INSTANCE_CREATION"));
        assertEquals(true, ip.getVariable("TDS_DB_CREATION"));
        assertEquals(false, ip.getVariable("TDS_SUFFIX_CREATION"));
        try {
            // dir()/D holds no logs, so the missing file must end the install with
            // FatalInstallException.
            run("CheckInstanceCreationOnWindows", "USER_INSTALL_DIR", dir() + "/D");
            fail();
        } catch (FatalInstallException expected) {
        }
    }

    @Test
    public void jreVersionCheckReadsTheFirstLineOfTheLog() throws Exception {
        System.setProperty("os.name", "Linux");
        // The log holds a single line, and this version string must be accepted.
        log("logs/jreversion.log", "java version \"1.5.0_22\"\n");
        assertEquals(true, run("CheckJREVersion", "USER_INSTALL_DIR", dir()).getVariable("SUN_JRE_VERSION"));
    }

    @Test
    public void japaneseLocaleIsDetected() throws Exception {
        // Locale.setDefault changes the JVM-wide default, which restore resets.
        Locale.setDefault(Locale.JAPAN);
        assertEquals(true, run("CheckJapaneseLocale").getVariable("TDS_JAPANESE_LOCALE"));
    }

    @Test
    public void schemaModifyStatusStopsTheInstallOnAFailedBind() throws Exception {
        System.setProperty("os.name", "Windows XP");
        // The ten empty schema-error logs exist in both runs, so only the content of modify.log
        // differs between them.
        for (int i = 0; i < 10; i++)
            log("C\\logs\\schema-error" + i + ".log", "");
        log("C\\logs\\modify.log", "modifying entry cn=schema\n");
        run("CheckSchemaModifyStatus", "USER_INSTALL_DIR", dir() + "/C");
        // A failed bind line in modify.log must stop the install, and the exception message must
        // name that log.
        log("C\\logs\\modify.log", "ldap_simple_bind: Can't contact LDAP server\n");
        try {
            run("CheckSchemaModifyStatus", "USER_INSTALL_DIR", dir() + "/C");
            fail();
        } catch (FatalInstallException e) {
            assertTrue(e.getMessage().contains("modify.log"));
        }
    }

    @Test
    public void fixPackVersionAcceptsSixThreeFixPack34AndLater() throws Exception {
        System.setProperty("os.name", "Linux");
        String[][] cases = { { "6.3.0.34", "true" }, { "6.3.0.33", "false" }, { "6.4.0.1", "true" }, { "7.0.0.0", "false" } };
        for (String[] c : cases) {
            log("bin/tdsfixpackversion.log", "TDS Entitlement version:7.0\nTDS Server version:" + c[0] + "\n");
            assertEquals(c[0], Boolean.valueOf(c[1]), run("CheckTDSFixPackVersion", "LDAP_DEFAULT_PATH", dir()).getVariable("IBM_TDS_VERSION"));
        }
        // A folder without the log must give the string FileError instead of a Boolean.
        assertEquals("FileError", run("CheckTDSFixPackVersion", "LDAP_DEFAULT_PATH", dir() + "/none").getVariable("IBM_TDS_VERSION"));
    }

    @Test
    public void tdsVersionCheckAcceptsTheServer() throws Exception {
        assertEquals(true, run("CheckTDSVersion").getVariable("IBM_TDS_VERSION"));
    }

    @Test
    public void tlsModifyLogReportsSuccessABindFailureOrAMissingLog() throws Exception {
        System.setProperty("os.name", "Linux");
        // A modify line with zero rejected entries counts as success, a bind failure maps to
        // INVALID_RDS_DETAILS, and a missing log gives FileError.
        log("logs/tls-modify.log", "modifying entry cn=SSL\n0 entries were written to the reject file\n");
        assertEquals(true, run("CheckTLSModifyLog", "USER_INSTALL_DIR", dir()).getVariable("TLS_MODIFY"));
        log("logs/tls-modify.log", "ldap_simple_bind: Invalid credentials\nmore\n");
        assertEquals("INVALID_RDS_DETAILS", run("CheckTLSModifyLog", "USER_INSTALL_DIR", dir()).getVariable("TLS_MODIFY"));
        assertEquals("FileError", run("CheckTLSModifyLog", "USER_INSTALL_DIR", dir() + "/none").getVariable("TLS_MODIFY"));
    }

    @Test
    public void missingUsersAreNotInTheSameGroup() throws Exception {
        // Nothing is created, so both flags must be false on a host without the tdsadmin user.
        InstallerProxy ip = run("CheckUserExists");
        assertEquals(false, ip.getVariable("TDSADMIN_USER_EXISTS"));
        assertEquals(false, ip.getVariable("TDSADMIN_BELONGS_TO_IDSLAPD"));
    }

    @Test
    public void windowsDomainsBecomeASpaceSeparatedList() throws Exception {
        // Commas, with or without a following space, become single spaces: "DOM1, DOM2,DOM3" gives
        // "DOM1 DOM2 DOM3".
        InstallerProxy ip = run("GetWindowsDomain", "RDS_WINDOWS_DOMAINS", "DOM1, DOM2,DOM3");
        assertEquals("DOM1 DOM2 DOM3", ip.getVariable("TDS_AUTH_DOMAIN"));
        assertEquals(false, ip.getVariable("RDS_WINDOWS_DOMAINS_EMPTY"));
    }

    @Test
    public void adminServerValidationFlagsAnEmptyIdAndAPortInUse() throws Exception {
        // The socket stays bound to localhost for the whole block, so the port is taken while the
        // action checks it.
        try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            InstallerProxy ip = run("LDAPAdminServerConfigValidation", "ADMIN_ID", "", "ADMIN_PORT", "" + busy.getLocalPort(),
                    "FULLY_QUALIFIED_SERVER_NAME", "localhost");
            assertEquals(true, ip.getVariable("ADMIN_ID_EMPTY"));
            assertEquals(true, ip.getVariable("ADMIN_PORT_NOT_FREE"));
        }
        // "x" is not a number and must set ADMIN_PORT_NAN.
        assertEquals(true, run("LDAPAdminServerConfigValidation", "ADMIN_ID", "admin", "ADMIN_PORT", "x")
                .getVariable("ADMIN_PORT_NAN"));
    }
}
