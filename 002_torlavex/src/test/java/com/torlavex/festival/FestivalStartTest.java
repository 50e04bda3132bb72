/*
 * Starts Festival as FestivalMain does, once for the whole class: a copy of the example home, an
 * embedded broker on a free port and the Spring context. Before refresh, festival.xml is edited to
 * point at the test broker and to add a second repository mapping on it, and a listener records
 * every application event. The tests then check the written-back instance id and JMX
 * registrations, the broker connections and consumer counts, a refused topic request, a save
 * through the configuration MBean, and the read/write lock manager on its own.
 */
package com.torlavex.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.festival.concurrency.ConcurrencyException;
import com.torlavex.festival.concurrency.ReadWriteLockManager;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.management.JmxUtils;
import com.torlavex.festival.generalservices.messaging.AbstractMessageSend;
import com.torlavex.festival.generalservices.messaging.BrokerConnectionStartedEvent;
import com.torlavex.festival.generalservices.messaging.ManagedMessaging;
import com.torlavex.festival.generalservices.messaging.ManagedMessagingImpl;
import com.torlavex.festival.generalservices.messaging.MessagingException;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.management.ObjectName;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** Festival started as FestivalMain does, from a copy of the example home, with an embedded broker. */
public class FestivalStartTest {

    private static Path home;
    private static BrokerService broker;
    private static ClassPathXmlApplicationContext context;
    /**
     * Every event the context publishes, from startup on; copy-on-write so a test can iterate
     * while other threads publish.
     */
    private static final List<ApplicationEvent> events = new CopyOnWriteArrayList<ApplicationEvent>();

    @BeforeClass
    public static void start() throws Exception {
        home = Files.createTempDirectory("festival-home");
        Path example = Paths.get(FestivalStartTest.class.getResource("/festival-home").toURI());
        // Files.walk visits a directory before its contents, so each createDirectories runs before
        // any file inside it is copied.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // The relative path is resolved as a string, so it need not come from the same
                // file system as home.
                Path to = home.resolve(example.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        int port;
        // Port 0 borrows a free port from the OS; the socket closes at once so the broker can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String brokerUrl = "tcp://127.0.0.1:" + port;
        // a second repository on the same broker shares its reply queue
        Path festivalXml = home.resolve("config/festival.xml");
        // Every occurrence of the example broker URL is redirected to the test broker, and the
        // extra mapping is spliced in just before the closing mappings element.
        String xml = new String(Files.readAllBytes(festivalXml), StandardCharsets.UTF_8)
                .replace("tcp://127.0.0.1:61616", brokerUrl)
                .replace("</f:mappings>", "<f:repository-mapping repositoryUrn=\"urn:torlavex:ers-0000000000000002:\" name=\"Second\""
                        + " endpoint=\"REPOSITORY\" enabled=\"true\"/></f:mappings>");
        Files.write(festivalXml, xml.getBytes(StandardCharsets.UTF_8));

        System.setProperty("festival.home", home.toString());
        broker = FestivalMain.startBroker(brokerUrl);
        // The false argument defers refresh until the listener below is added, so events fired
        // during startup are recorded.
        context = new ClassPathXmlApplicationContext(new String[] {FestivalMain.CONTEXT_LOCATION}, false);
        context.addApplicationListener(new ApplicationListener() {
            public void onApplicationEvent(ApplicationEvent event) {
                events.add(event);
            }
        });
        context.refresh();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (context != null) {
            context.close();
        }
        if (broker != null) {
            broker.stop();
        }
    }

    @Test
    public void startConfiguresFromTheHomeAndWritesBackANewInstanceId() throws Exception {
        String instanceId = ConfigurationImpl.getInstance().getInstanceIdentifier().getInstanceId();
        // Throws IllegalArgumentException, failing the test, unless the generated instance id
        // parses as a UUID.
        UUID.fromString(instanceId);
        String xml = new String(Files.readAllBytes(home.resolve("config/festival.xml")), StandardCharsets.UTF_8);
        // The new id must have been written back into festival.xml as the instanceId attribute.
        assertTrue(xml.contains("instanceId=\"" + instanceId + "\""));
        assertNotNull(Logger.getRootLogger().getAppender("Console"));
        assertTrue(JmxUtils.getMBeanServer().isRegistered(new ObjectName("Festival:name=Configuration")));
        assertTrue(JmxUtils.getMBeanServer().isRegistered(new ObjectName("Festival:name=ManagedMessaging")));
    }

    @Test
    public void messagingConnectsEveryConfiguredBrokerAndSubscribesTheRepositoryBroker() throws Exception {
        List<Object> started = new java.util.ArrayList<Object>();
        // Only BrokerConnectionStartedEvents are counted; their sources name the endpoints that
        // connected.
        for (ApplicationEvent event : events) {
            if (event instanceof BrokerConnectionStartedEvent) {
                started.add(event.getSource());
            }
        }
        // Exactly three connections, one for each of these sources, with no duplicate for the
        // second repository mapping.
        assertEquals(3, started.size());
        assertTrue(started.contains("GENERALSERVICES") && started.contains("DCSERVICES") && started.contains("REPOSITORY"));
        String replyQueue = ManagedMessagingImpl.getInstance().getReplyToQueueNameFor("TLOGIC.REQUEST");
        // one set of reply consumers (pool size 2) although two repositories use the broker
        assertEquals(2, broker.getDestination(new ActiveMQQueue(replyQueue)).getConsumers().size());
        // One consumer on the dcn topic.
        assertEquals(1, broker.getDestination(new ActiveMQTopic("dcn")).getConsumers().size());
    }

    @Test
    public void aTopicRequestIsRefusedAReplySubscriptionBesideAPlainSubscriber() throws Exception {
        ManagedMessaging messaging = ManagedMessagingImpl.getInstance();
        // A plain subscription now sits on the reply-to queue name that a request to requests
        // would use.
        messaging.addSubscription("ers-0000000000000001", messaging.getReplyToQueueNameFor("requests"), message -> { });
        AbstractMessageSend send = new AbstractMessageSend("requests", AbstractMessageSend.DestinationType.TOPIC) {
            public Message constructMessage(Session session) throws JMSException {
                return session.createTextMessage();
            }
        };
        try {
            // The refusal comes back through the future: get wraps it in ExecutionException, whose
            // cause in turn wraps the MessagingException checked below.
            messaging.sendAndReceive("ers-0000000000000001", send).get(10, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertEquals(MessagingException.Reason.DURABLE_SUBSCRIBER_ALREADY_EXISTS, ((MessagingException) e.getCause().getCause()).getReason());
        }
    }

    @Test
    public void savingTheConfigurationThroughItsMBeanKeepsTheLicenceServerLocation() throws Exception {
        // Null params and signature invoke the operation with no arguments.
        JmxUtils.getMBeanServer().invoke(new ObjectName("Festival:name=Configuration"), "saveConfiguration", null, null);
        String xml = new String(Files.readAllBytes(home.resolve("config/festival.xml")), StandardCharsets.UTF_8);
        // The licence server location must survive the save with its value unchanged.
        assertTrue(xml.contains("name=\"licence.server.location\" value=\"27000@127.0.0.1\""));
        assertFalse("a value equal to its default is removed", xml.contains("use.tds.for.application.registration"));
    }

    @Test
    public void aWriteRefusedUnderTwoNestedReadsLeavesNoReadHoldBehind() throws Throwable {
        // A fresh manager of its own, not one from the running context.
        ReadWriteLockManager locks = new ReadWriteLockManager();
        ReadWriteLockManager.WriteLockOperation<Boolean> write = () -> true;
        try {
            // The write is attempted while this thread holds two nested read locks, and must be
            // refused with a ConcurrencyException.
            locks.doOperationUnderReadLock(() -> locks.doOperationUnderReadLock(() -> locks.doOperationUnderWriteLock(write)));
            fail();
        } catch (ConcurrencyException e) {
            assertEquals(ConcurrencyException.Reason.ATTEMPTED_TO_OBTAIN_WRITE_LOCK_UNDER_READ_LOCK, e.getReason());
        }
        // A write succeeding afterwards shows that both read holds were released when the refused
        // call unwound.
        assertTrue(locks.doOperationUnderWriteLock(write));
    }
}
