/*
 * Each test writes small UTF-16 licence files into a temporary folder and sets the JVM default
 * locale. It then runs the licence actions through the stub installer runner, with scripted
 * console answers or installer proxies. The checks cover replay variables, abort codes, console
 * output and the files written. The default locale is restored after each test.
 */
package com.ibm.lex.lap.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.UninstallerProxy;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.installer.Run;

/** The console licence acceptance (LAConsole_IA) and the licence files (LAFiles_IA) through the installer runner. */
public class LicenceAcceptanceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Locale locale = Locale.getDefault();
    private File licences;
    private String output;

    /**
     * English has thirty clauses, so a prompt appears before the last one. German has one line in
     * each file, and no other language has files at all.
     */
    @Before
    public void licenceTexts() throws IOException {
        licences = tmp.newFolder("licences");
        StringBuilder la = new StringBuilder();
        for (int i = 1; i <= 30; i++)
            la.append("Clause ").append(i).append(" of the licence agreement.\n");
        write("LA_en", la.toString());
        write("LI_en", "Program: Security\n");
        write("LA_de", "Lizenzvereinbarung\n");
        write("LI_de", "Programm: Security\n");
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    void write(String name, String text) throws IOException {
        // Java's UTF-16 encoder writes a byte-order mark before the text.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(licences, name)), "UTF-16")) {
            w.write(text);
        }
    }

    /**
     * The default locale is set before the proxy exists. Output is captured in finally, so a test
     * that expects an exception still gets it.
     */
    CustomCodeConsoleProxy console(Locale user, String answers) throws Exception {
        Locale.setDefault(user);
        CustomCodeConsoleProxy proxy = new CustomCodeConsoleProxy();
        proxy.setVariable("LA_ExternalHome", licences.getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Run.console("com.ibm.lex.lap.ia.LAConsole_IA", proxy, new BufferedReader(new StringReader(answers)),
                    new PrintStream(out, true, "UTF-8"));
        } finally {
            output = out.toString("UTF-8");
        }
        return proxy;
    }

    @Test
    public void acceptingAfterPagingThroughTheLicence() throws Exception {
        // The answers are a blank line and then 1. They must end in acceptance with no abort code.
        CustomCodeConsoleProxy proxy = console(Locale.US, "\n1\n");
        assertEquals("TRUE", proxy.getVariable("LICENSE_ACCEPTED"));
        assertNull(proxy.abortCode);
        // Clause 30 printed after the first prompt shows the licence was shown over more than one
        // page.
        assertTrue(output.indexOf("Clause 30") > output.indexOf("PROMPT"));
        assertTrue(output.contains("    Program: Security"));
        assertTrue(output.contains("replay variable $LICENSE_ACCEPTED$ registered"));
    }

    @Test
    public void decliningInEnglishAfterTogglingFromGermanAbortsTheInstall() throws Exception {
        // After 5 switches from German to English, the English prompt offers "5" Deutsch to switch
        // back. The two 2 answers end in FALSE and abort code 0.
        CustomCodeConsoleProxy proxy = console(Locale.GERMANY, "5\n2\n2\n");
        assertTrue(output.contains("Lizenzvereinbarung"));
        assertTrue(output.contains("\"5\" Deutsch"));
        assertEquals("FALSE", proxy.getVariable("LICENSE_ACCEPTED"));
        assertEquals(Integer.valueOf(0), proxy.abortCode);
    }

    @Test
    public void ninetyNineOnTheFirstPageGoesBackToThePreviousStep() throws Exception {
        try {
            // If the runner returns normally instead of throwing, the test fails.
            console(Locale.US, "99\n");
            fail();
        } catch (PreviousRequestException expected) {
        }
    }

    @Test
    public void missingLicenceFilesOfTheUsersLocaleAbortTheInstall() throws Exception {
        // ja_JP maps to the supported Japanese locale, which has no files here. So the action
        // reports LA_ja, aborts with 0 and leaves the variable unset.
        CustomCodeConsoleProxy proxy = console(Locale.JAPAN, "");
        assertTrue(output.contains("Missing license file LA_ja"));
        assertEquals(Integer.valueOf(0), proxy.abortCode);
        assertNull(proxy.getVariable("LICENSE_ACCEPTED"));
    }

    @Test
    public void licenceFilesAreWrittenPerLocaleAndRemovedOnUninstall() throws Exception {
        // One file is expected per supported licence locale, including locales without source
        // files.
        File installDir = tmp.newFolder("product");
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("USER_INSTALL_DIR", installDir.getPath());
        ip.setVariable("LA_ExternalHome", licences.getPath());
        Run.action("com.ibm.lex.lap.ia.LAFiles_IA", ip);
        File folder = new File(installDir, "license");
        assertEquals(13, folder.list().length);
        // Cp819 is the Latin-1 code page. English.txt holds the agreement followed by the
        // information text.
        String english = new String(Files.readAllBytes(new File(folder, "English.txt").toPath()), Charset.forName("Cp819"));
        assertTrue(english.startsWith("Clause 1 of") && english.contains("Program: Security"));
        assertTrue(new File(folder, "Chinese_TW.txt").exists());
        // A locale without source files still gets a file, holding only the missing-file message.
        assertEquals("Missing license file : LA_fr",
                new String(Files.readAllBytes(new File(folder, "French.txt").toPath()), "Cp819"));

        // The same action run with an uninstaller proxy deletes the whole license folder.
        UninstallerProxy up = new UninstallerProxy();
        up.setVariable("USER_INSTALL_DIR", installDir.getPath());
        Run.action("com.ibm.lex.lap.ia.LAFiles_IA", up);
        assertFalse(folder.exists());
    }

    @Test
    public void licenceFilesComeFromTheInstallerResourcesWithoutAnExternalFolder() throws Exception {
        // Without LA_ExternalHome, the texts come from LA_Home under the installer's resources
        // root. LAP_TargetLicenseFolderToAppend then names the target folder.
        File installDir = tmp.newFolder("product");
        InstallerProxy ip = new InstallerProxy();
        ip.resources = tmp.getRoot();
        ip.setVariable("USER_INSTALL_DIR", installDir.getPath());
        ip.setVariable("LA_Home", "licences");
        ip.setVariable("LAP_TargetLicenseFolderToAppend", "legal");
        Run.action("com.ibm.lex.lap.ia.LAFiles_IA", ip);
        String german = new String(Files.readAllBytes(new File(installDir, "legal/German.txt").toPath()), "Cp819");
        assertTrue(german.startsWith("Lizenzvereinbarung"));
    }
}
