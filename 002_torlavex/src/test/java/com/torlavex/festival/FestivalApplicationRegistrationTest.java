/*
 * Starts an in-memory directory, an embedded broker on a free port and the full Spring context
 * from a generated home whose festival.xml turns on directory-based application registration, then
 * checks what the configuration learned from the directory. The static fields are shared by both
 * tests and torn down in reverse order of start. The listener is attached before the context
 * refreshes, so broker-connection events fired during startup are captured. The second test
 * unwraps the configuration proxy and races a repository selection against a save that holds the
 * configuration's monitor, asserting both threads end within their join limits.
 */
package com.torlavex.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.messaging.BrokerConnectionStartedEvent;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.Advised;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import stubs.directory.DirectoryStandIn;

/**
 * Festival with use.tds.for.application.registration=true: the repository and its broker come from the requirements
 * database server's registration in the directory (stand-in).
 */
public class FestivalApplicationRegistrationTest {

    /**
     * Holds the requirements database servers' registrations; its listen port is written into
     * festival.xml below.
     */
    private static InMemoryDirectoryServer directory;
    /**
     * Temporary Festival home; the second test reads its config/festival.xml back after each save.
     */
    private static Path home;
    private static BrokerService broker;
    private static ClassPathXmlApplicationContext context;
    /**
     * Sources of BrokerConnectionStartedEvents; copy-on-write, so events added on other threads
     * while a test reads the list raise no ConcurrentModificationException.
     */
    private static final List<Object> brokersStarted = new CopyOnWriteArrayList<Object>();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the directory pick a free port, read back later with getListenPort.
        directory = DirectoryStandIn.start("127.0.0.1", 0, DirectoryStandIn.DEFAULT_ROOT_PASSWORD, null);
        String brokerUrl;
        // Binding port 0 learns a free port number; the socket is closed at the end of the try so
        // the broker can bind that port later.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            brokerUrl = "tcp://127.0.0.1:" + socket.getLocalPort();
        }
        // the requirements database servers' own registrations: each server entry and two facilities
        for (String id : new String[] {"ers-0000000000000001", "ers-0000000000000002"}) {
            // The server entry must be added before its two facility entries, whose DNs sit
            // beneath this one.
            String serverDn = "tdsFullyQualifiedObjectId=" + id + ",ou=Application Registry,dc=torlavex,dc=com";
            directory.add("dn: " + serverDn, "objectClass: top", "objectClass: organizationalUnit",
                    "objectClass: tdsApplicationServer", "ou: " + id, "tdsFullyQualifiedObjectId: " + id,
                    "tdsTLSToolOID: 1.3.6.1.4.1.15265.2", "tdsExtendedTLSAttribute: 1");
            // The interop facility's base URL is the test broker's URL, so the repository's broker
            // is found through this entry.
            directory.add("dn: tdsFullyQualifiedObjectId=interop," + serverDn, "objectClass: top",
                    "objectClass: tdsApplicationServerFacility", "tdsFullyQualifiedObjectId: interop",
                    "tdsApplicationServerFacilityType: FACILITY_APPLICATION_INTERNAL_1",
                    "tdsApplicationServerFacilityStatus: ON", "tdsBaseURL: " + brokerUrl);
            directory.add("dn: tdsFullyQualifiedObjectId=client," + serverDn, "objectClass: top",
                    "objectClass: tdsApplicationServerFacility", "tdsFullyQualifiedObjectId: client",
                    "tdsApplicationServerFacilityType: FACILITY_RICH_CLIENT",
                    "tdsApplicationServerFacilityStatus: ON", "tdsBaseURL: doors://127.0.0.1:36677/");
        }

        home = Files.createTempDirectory("festival-home");
        Files.createDirectories(home.resolve("config"));
        // Only the log4j and ehcache files are copied from the example home; festival.xml is
        // written by hand below.
        for (String file : new String[] {"festival-log4j.xml", "festival-ehcache.xml"}) {
            Files.copy(Paths.get(FestivalApplicationRegistrationTest.class.getResource("/festival-home/config/" + file).toURI()),
                    home.resolve("config/" + file));
        }
        // in the default namespace form
        String xml = "<configuration xmlns=\"http://www.torlavex.com/festival/1.0\" instanceId=\"\"><lsc><properties>"
                + "<property name=\"use.tds.for.application.registration\" value=\"true\"/>"
                + "<property name=\"tds.server.host\" value=\"127.0.0.1\"/>"
                + "<property name=\"tds.server.port\" value=\"" + directory.getListenPort() + "\"/>"
                + "<property name=\"dwa.server.host\" value=\"127.0.0.1\"/>"
                + "</properties><endpoints/><mappings>"
                + "<repository-mapping repositoryId=\"ers-0000000000000001\" enabled=\"true\"/>"
                + "</mappings></lsc></configuration>";
        Files.write(home.resolve("config/festival.xml"), xml.getBytes(StandardCharsets.UTF_8));

        // Set before the context is created, so startup reads this home.
        System.setProperty("festival.home", home.toString());
        // the directory client's own settings (TDSConfiguration.xml)
        System.setProperty("com.torlavex.tds.configfile.location", "target/classes");
        // The broker runs before the context refreshes, so the repository connection made during
        // startup has a broker to reach.
        broker = FestivalMain.startBroker(brokerUrl);
        // The false argument defers refresh until the listener below is registered, so no startup
        // event is missed.
        context = new ClassPathXmlApplicationContext(new String[] {FestivalMain.CONTEXT_LOCATION}, false);
        context.addApplicationListener(new ApplicationListener() {
            public void onApplicationEvent(ApplicationEvent event) {
                if (event instanceof BrokerConnectionStartedEvent) {
                    brokersStarted.add(event.getSource());
                }
            }
        });
        // Runs startup; BrokerConnectionStartedEvents published during it are collected in
        // brokersStarted.
        context.refresh();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null checks cover a start that failed part-way; the context closes first, while the
        // broker and directory it uses are still up.
        if (context != null) {
            context.close();
        }
        if (broker != null) {
            broker.stop();
        }
        if (directory != null) {
            directory.shutDown(true);
        }
    }

    @Test
    public void theRepositoryRegisteredInTheDirectoryIsConfiguredAndItsBrokerConnected() {
        Configuration configuration = ConfigurationImpl.getInstance();
        // ers-0000000000000001 is the only mapping in festival.xml, yet its type and broker come
        // from the directory entries added in start.
        assertEquals(Configuration.RepositoryType.DOORS_ERS, configuration.getRepositoryType("ers-0000000000000001"));
        assertTrue(configuration.visibleRepositoryUrns().contains(new TorlavexUrn("urn:torlavex:ers-0000000000000001:")));
        assertTrue(brokersStarted.contains("endpoint-ers-0000000000000001"));
    }

    @Test
    public void selectingARepositorySavesInMemoryChangesAndADeclaredMappingWithoutDeadlockingASave() throws Exception {
        // The writer is a Spring AOP proxy; its target is the ConfigurationImpl object itself, so
        // the save thread below synchronizes on the very object the selection works on.
        ConfigurationImpl configuration = (ConfigurationImpl) ((Advised) ConfigurationImpl.getWriterInstance()).getTargetSource().getTarget();
        configuration.setStringProperty("string.test.value", "changed");
        // ers-0000000000000002 has no mapping in festival.xml yet
        configuration.setSelectedRepository("ers-0000000000000002");
        String xml = new String(Files.readAllBytes(home.resolve("config/festival.xml")), StandardCharsets.UTF_8);
        // The property set just before, only in memory, must appear in the file the selection
        // wrote.
        assertTrue(xml.contains("name=\"string.test.value\" value=\"changed\""));
        // the added mapping's prefix is declared: the file reads with namespaces
        DocumentBuilderFactory namespaceAware = DocumentBuilderFactory.newInstance();
        namespaceAware.setNamespaceAware(true);
        // A namespace-aware parse throws on an element whose prefix is unbound, so this call alone
        // fails the test if the new mapping's prefix is undeclared.
        namespaceAware.newDocumentBuilder().parse(home.resolve("config/festival.xml").toFile());
        // The second repository, absent from the file before, now resolves to a type as well.
        assertEquals(Configuration.RepositoryType.DOORS_ERS, ConfigurationImpl.getInstance().getRepositoryType("ers-0000000000000002"));

        // back to the first one, while a save holding the configuration's monitor waits for the selection
        Thread select = new Thread(() -> configuration.setSelectedRepository("ers-0000000000000001"));
        Thread save = new Thread(() -> {
            synchronized (configuration) {
                select.start();
                // Spins until select has ended or is BLOCKED on a monitor, so saveConfiguration
                // starts while the selection is stalled part-way.
                while (select.isAlive() && select.getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
                configuration.saveConfiguration();
            }
        });
        save.start();
        // Both joins are limited to 10 s, so a deadlock shows as a failed assertion instead of a
        // hung run.
        save.join(10000);
        select.join(10000);
        assertFalse(save.isAlive() || select.isAlive());
        // After the race the first repository is selected again and still resolves to DOORS_ERS.
        assertEquals(Configuration.RepositoryType.DOORS_ERS, ConfigurationImpl.getInstance().getRepositoryType("ers-0000000000000001"));
    }
}
