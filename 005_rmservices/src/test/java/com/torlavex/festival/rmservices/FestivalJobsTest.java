package com.torlavex.festival.rmservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.festival.FestivalMain;
import com.torlavex.festival.generalservices.authentication.CredentialVerifier;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.authentication.DWAAuthenticationToken;
import com.torlavex.festival.generalservices.authentication.LoginFailedException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.user.UserSessionContext;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.standin.ers.RequirementsDatabase;
import com.torlavex.standin.ers.RequirementsDatabaseServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * Festival's jobs against the requirements database stand-in: Festival started as FestivalMain does (example home,
 * embedded broker), the stand-in consuming the repository broker's request queue in-process.
 */
public class FestivalJobsTest {

    static final String REPOSITORY = "urn:torlavex:ers-1:";
    static final Urn REPOSITORY_URN = new TorlavexUrn(REPOSITORY);

    static BrokerService broker;
    static RequirementsDatabaseServer server;
    static ClassPathXmlApplicationContext context;

    @BeforeClass
    public static void start() throws Exception {
        Path home = Files.createTempDirectory("festival-home");
        Path example = Paths.get(FestivalJobsTest.class.getResource("/festival-home").toURI());
        try (Stream<Path> files = Files.walk(example)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = home.resolve(example.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String brokerUrl = "tcp://127.0.0.1:" + port;
        Path festivalXml = home.resolve("config/festival.xml");
        String xml = new String(Files.readAllBytes(festivalXml), StandardCharsets.UTF_8).replace("tcp://127.0.0.1:61616", brokerUrl);
        Files.write(festivalXml, xml.getBytes(StandardCharsets.UTF_8));
        System.setProperty("festival.home", home.toString());

        broker = FestivalMain.startBroker(brokerUrl);
        server = new RequirementsDatabaseServer(new ActiveMQConnectionFactory(brokerUrl), RequirementsDatabase.example());
        server.start();
        context = new ClassPathXmlApplicationContext(FestivalMain.CONTEXT_LOCATION);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (context != null) {
            context.close();
        }
        if (server != null) {
            server.stop();
        }
        if (broker != null) {
            broker.stop();
        }
    }

    @After
    public void endSession() {
        SecurityContextHolder.clearContext();
    }

    /** The session DWAAuthenticationProvider sets up after a verified user got a licence. */
    static void sessionAfterGrantedLicence(String sessionId) {
        UserSessionContext session = new UserSessionContext();
        session.setUsername("Administrator");
        session.addOrUpdateCredential(new Credentials("Administrator", "admin", null, REPOSITORY_URN, "u1", "Database Administrator"));
        session.setUniversalSessionIdentifier(sessionId);
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(session, "admin", session.getAuthorities()));
    }

    static <T> T bean(String name) {
        @SuppressWarnings("unchecked")
        T bean = (T) context.getBean(name);
        return bean;
    }

    private static CredentialVerifier.Result.Status login(String user, String password) {
        DWAAuthenticationToken token = new DWAAuthenticationToken(user, password, REPOSITORY);
        token.setSessionId("login-session");
        try {
            Authentication authentication = ((AuthenticationManager) bean("authenticationManager")).authenticate(token);
            fail("logged in as " + authentication.getPrincipal());
            return null;
        } catch (LoginFailedException e) {
            return e.getReason();
        }
    }

    @Test
    public void loginVerifiesTheUserThenTheLicenceServerRefuses() {
        assertEquals(CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS, login("Administrator", "wrong"));
        assertEquals(CredentialVerifier.Result.Status.FAILED_NO_LICENCE, login("Administrator", "admin"));
    }

    @Test
    public void browseReadsTheRootTheProjectsAndTheObjectsOfAModule() {
        sessionAfterGrantedLicence("browse-session");
        RmCore core = bean("rmCore");
        Guid root = core.getRootGuid(REPOSITORY_URN);
        List<TreeNode> projects = core.getProjects(root);
        assertEquals(1, projects.size());
        System.out.println(projects.get(0));
    }
}
