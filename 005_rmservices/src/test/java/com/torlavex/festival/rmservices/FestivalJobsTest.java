/*
 * Runs Festival's rmservices, data model and REST command paths end to end against a requirements
 * database server running in-process and consuming the embedded broker's request queue. start
 * copies the example home, points festival.xml at a free-port broker and shortens the reply wait,
 * then starts broker, server and Spring context in that order; stop closes them in reverse. The
 * broker, server and context are static and shared by every test, so what one test leaves on the
 * server (a password, a lock, discussions, new documents) is seen by those that run later. Most
 * tests open a session with sessionAfterGrantedLicence, switch to a new session to read changes
 * back, and fetch beans by name through bean.
 */
package com.torlavex.festival.rmservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.torlavex.festival.FestivalExample.REPOSITORY;
import static com.torlavex.festival.FestivalExample.REPOSITORY_URN;
import static com.torlavex.festival.FestivalExample.definition;
import static com.torlavex.festival.FestivalExample.login;
import static com.torlavex.festival.FestivalExample.sessionAfterGrantedLicence;
import static com.torlavex.festival.FestivalExample.text;

import com.torlavex.festival.FestivalExample;
import com.torlavex.festival.FestivalMain;
import com.torlavex.festival.generalservices.authentication.CredentialVerifier;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.authentication.DWAAuthenticationToken;
import com.torlavex.festival.generalservices.authentication.LoginFailedException;
import com.torlavex.festival.generalservices.drml.AttachmentVariant;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.datalayer.DataModelFinder;
import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.impl.data.ExternalLinkImp;
import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.datamodel.impl.typesystem.KindImp;
import com.torlavex.festival.datamodel.impl.typesystem.conversion.DateTimeConverter;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.io.TypedOutputStream;
import com.torlavex.festival.generalservices.messaging.ManagedMessagingImpl;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generic.ServerGenericOperations;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.RestCommandFactory;
import com.torlavex.festival.rest.command.AmendObject;
import com.torlavex.festival.rest.command.DocumentSummary;
import com.torlavex.festival.rest.command.GroupEdit;
import com.torlavex.festival.rest.command.TableCommand;
import com.torlavex.festival.rest.command.context.AttachmentMapContext;
import com.torlavex.festival.rest.command.context.AttachmentWriteContext;
import com.torlavex.festival.rest.command.context.BasicCommandContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.command.context.ObjectGroupContext;
import com.torlavex.festival.rmservices.impl.vo.core.ExternalLinkContentImpl;
import com.torlavex.festival.rmservices.impl.vo.core.LinkOperationPermissionsImpl;
import com.torlavex.festival.rmservices.vo.core.AttributeValueList;
import com.torlavex.festival.rmservices.vo.core.LockStatus;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewPart;
import com.torlavex.standin.ers.RequirementsDatabase;
import com.torlavex.standin.ers.RequirementsDatabaseServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.ehcache.CacheManager;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Document;

/**
 * Festival's jobs against the requirements database stand-in: Festival started as FestivalMain does (example home,
 * embedded broker), the stand-in consuming the repository broker's request queue in-process.
 */
public class FestivalJobsTest {

    /** A job that waits for a reply that never comes fails in bounded time. */
    @Rule
    public final Timeout timeout = Timeout.seconds(60);

    /**
     * Reassigned by the restart test, so stop always stops the broker that is currently running.
     */
    static BrokerService broker;
    /**
     * Serves Festival's requests from the broker; also replaced when the broker is restarted.
     */
    static RequirementsDatabaseServer server;
    /**
     * Refreshed as soon as it is created in start, unlike the other classes that start Festival
     * and defer refresh.
     */
    static ClassPathXmlApplicationContext context;

    @BeforeClass
    public static void start() throws Exception {
        Path home = Files.createTempDirectory("festival-home");
        Path example = Paths.get(FestivalJobsTest.class.getResource("/festival-home").toURI());
        // Pre-order walk: a directory comes before its files, so each target directory exists
        // before anything is copied into it.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // Resolving by string keeps the relative path independent of the source path's
                // file system.
                Path to = home.resolve(example.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        int port;
        // Port 0 asks the OS for a free port; closing the socket at once frees it for the broker
        // started below.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String brokerUrl = "tcp://127.0.0.1:" + port;
        Path festivalXml = home.resolve("config/festival.xml");
        // replies wait at most 20 s, so a failing job fails the test in bounded time
        String xml = new String(Files.readAllBytes(festivalXml), StandardCharsets.UTF_8).replace("tcp://127.0.0.1:61616", brokerUrl)
                .replace("</f:properties>", "<f:property name=\"multiplexor.default.response.wait.time\" value=\"20\"/></f:properties>");
        Files.write(festivalXml, xml.getBytes(StandardCharsets.UTF_8));
        // Set before the context is created, so startup reads this home.
        System.setProperty("festival.home", home.toString());

        // The broker starts first, since the server and Festival both connect to it as they start.
        broker = FestivalMain.startBroker(brokerUrl);
        // The server gets its own connection factory on the same URL and serves the example
        // database.
        server = new RequirementsDatabaseServer(new ActiveMQConnectionFactory(brokerUrl), RequirementsDatabase.example());
        server.start();
        // The single-argument constructor refreshes at once, so Festival is fully started when
        // start returns.
        context = new ClassPathXmlApplicationContext(FestivalMain.CONTEXT_LOCATION);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null checks cover a start that failed part-way; shutdown runs in reverse order, clients
        // before the broker.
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
        // Clears this thread's security context, so a session one test set up does not carry into
        // the next.
        SecurityContextHolder.clearContext();
    }

    /**
     * The cast to T is unchecked; a wrong target type shows up as a ClassCastException where the
     * result is assigned, as in RmCore core = bean("rmView").
     */
    static <T> T bean(String name) {
        @SuppressWarnings("unchecked")
        T bean = (T) context.getBean(name);
        return bean;
    }

    @Test
    public void loginVerifiesTheUserThenTheLicenceServerRefuses() {
        AuthenticationManager manager = bean("authenticationManager");
        // The wrong password fails the user check; the right one passes it and is then refused for
        // want of a licence.
        assertEquals(CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS, login(manager, "Administrator", "wrong"));
        assertEquals(CredentialVerifier.Result.Status.FAILED_NO_LICENCE, login(manager, "Administrator", "admin"));
    }

    @Test
    public void changePasswordChangesItOnTheServerThenTheLicenceServerRefuses() {
        // The last argument is a new password: authenticating this token changes the password on
        // the server before the licence check refuses the login.
        DWAAuthenticationToken token = new DWAAuthenticationToken("Administrator", "admin", null, REPOSITORY, "admin2");
        token.setSessionId("password-session");
        try {
            ((AuthenticationManager) bean("authenticationManager")).authenticate(token);
            fail();
        } catch (LoginFailedException e) {
            assertEquals(CredentialVerifier.Result.Status.FAILED_NO_LICENCE, e.getReason());
        }
        RmSecurity security = bean("rmSecurity");
        // The old password no longer verifies, so the change took effect although the login
        // failed.
        assertEquals(CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS,
                security.verify(REPOSITORY_URN, new Credentials("Administrator", "admin", REPOSITORY_URN)).getStatus());
        // Changing it back to admin restores the shared server's state, since other tests log in
        // as Administrator with admin.
        assertEquals(CredentialVerifier.Result.Status.SUCCESS, security.changePassword(REPOSITORY_URN,
                new Credentials("Administrator", "admin2", REPOSITORY_URN), "admin").getStatus());
    }

    /** After a broker restart Festival reconnects, its reply consumers come back and a request is answered again. */
    @Test
    public void afterABrokerRestartRequestsAreAnsweredAgain() throws Exception {
        // The broker is restarted on the URL of its first transport connector, so the broker URL
        // Festival was configured with stays valid.
        String brokerUrl = broker.getTransportConnectors().get(0).getUri().toString();
        // The server is stopped first, then the broker; waitUntilStopped lets the port be released
        // before the new broker binds it.
        server.stop();
        broker.stop();
        broker.waitUntilStopped();
        broker = FestivalMain.startBroker(brokerUrl);
        server = new RequirementsDatabaseServer(new ActiveMQConnectionFactory(brokerUrl), RequirementsDatabase.example());
        server.start();
        // Festival's reply queue for TLOGIC.REQUEST; consumers reappearing on it show that
        // Festival has reconnected.
        ActiveMQQueue replyQueue = new ActiveMQQueue(ManagedMessagingImpl.getInstance().getReplyToQueueNameFor("TLOGIC.REQUEST"));
        long end = System.currentTimeMillis() + 30000;
        // Polls every 200 ms for up to 30 s; right after the restart the destination may not exist
        // yet, hence the null check before asking for its consumers.
        while ((broker.getDestination(replyQueue) == null || broker.getDestination(replyQueue).getConsumers().isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // A verify round trip through the restarted broker and server must now succeed.
        assertEquals(CredentialVerifier.Result.Status.SUCCESS, ((RmSecurity) bean("rmSecurity"))
                .verify(REPOSITORY_URN, new Credentials("Administrator", "admin", REPOSITORY_URN)).getStatus());
    }

    /** The module "System Requirements" found from the root through the project and the folder. */
    static Guid exampleModule(RmCore core) {
        // Each step takes the first child and asserts its name, so a change in the example
        // database's order fails here with a clear message.
        Guid root = core.getRootGuid(REPOSITORY_URN);
        List<TreeNode> projects = core.getProjects(root);
        assertEquals("Example Project", projects.get(0).getPrimaryAttributeValue());
        TreeNode folder = core.getChildren(null, projects.get(0).getGuid()).getNodes().get(0);
        assertEquals("Specifications", folder.getPrimaryAttributeValue());
        TreeNode module = core.getChildren(null, folder.getGuid()).getNodes().get(0);
        assertEquals("System Requirements", module.getPrimaryAttributeValue());
        return module.getGuid();
    }

    @Test
    public void browseReadsTheProjectsAModuleItsViewAndItsObjects() {
        sessionAfterGrantedLicence("browse-session");
        RmCore core = bean("rmCore");
        RmView view = bean("rmView");
        Guid module = exampleModule(core);
        // The first view definition is expected to be the standard view; its headings are then
        // read in that view.
        List<DocumentViewDefinition> views = view.getViewDefinitions(module).getDefinitions();
        assertEquals("Standard view", views.get(0).getViewName());
        List<HeadingDefinition> headings = view.getViewHeadings(module, views.get(0).getViewGuid());
        assertEquals("Introduction", headings.get(0).getHeadingText());
        // All attribute values of the first heading; text picks the Object Heading value out of
        // them.
        AttributeValueList values = core.getAllAttributeValues(headings.get(0).getGuid());
        assertTrue(text(values, "Object Heading").contains("Introduction"));
    }

    /** Reads an attachment of an object through rmservices: its bytes and content type. */
    static byte[] readAttachment(Guid object, String src, TypedOutputStream.ContentType expectedType) {
        // Collects the streamed bytes together with the content type reported for them.
        FestivalExample.AttachmentBytes bytes = new FestivalExample.AttachmentBytes();
        ((RmAttachments) bean("rmAttachments")).readAttachment(bytes, object, src, "", AttachmentVariant.IMAGE);
        assertEquals(expectedType, bytes.contentType);
        return bytes.toByteArray();
    }

    @Test
    public void editLocksAnObjectWritesAnAttributeAndReleasesTheLock() {
        sessionAfterGrantedLicence("edit-session");
        RmCore core = bean("rmCore");
        RmView view = bean("rmView");
        Guid module = exampleModule(core);
        AppliedViewId applied = view.getAppliedViewId(module, view.getViewDefinitions(module).getDefinitions().get(0).getViewGuid());
        // Object number 2 of the module; definition finds the GUID of its Object Text attribute
        // among its values.
        Guid object = GuidFactory.makeObjectGuid(module, Integer.valueOf(2));
        Guid text = definition(core.getAllAttributeValues(object), "Object Text");

        // The lock must be held first, since writeValueAndUnlock both writes the value and drops
        // the lock.
        assertTrue(core.lockObject(object, null).isLockHeld());
        core.writeValueAndUnlock(new DrmlValueImpl("The system shall log every edit."), object, text, applied);
        assertFalse(core.getLockStatus(object).isLockHeld());
        // Reading back through rmCore shows the new text reached the data.
        assertTrue(objectText(object).contains("The system shall log every edit."));

        // A second lock is released on its own, covering releaseLock without a write.
        assertTrue(core.lockObject(object, null).isLockHeld());
        assertFalse(core.releaseLock(object).isLockHeld());
    }

    @Test
    public void aLockHeldByAnotherSessionIsRefusedWithItsOwner() {
        // The session set up here owns the lock on object 1.
        sessionAfterGrantedLicence("lock-owner-session");
        RmCore core = bean("rmCore");
        Guid module = exampleModule(core);
        Guid object = GuidFactory.makeObjectGuid(module, Integer.valueOf(1));
        assertTrue(core.lockObject(object, null).isLockHeld());

        // Another session now asks for the same object and is refused, with the holder named in
        // the status.
        sessionAfterGrantedLicence("lock-other-session");
        LockStatus refused = core.lockObject(object, null);
        assertFalse(refused.isLockHeld());
        assertEquals("another session", refused.getUser());

        // Back in the owning session to release the lock, so later tests can still lock object 1.
        sessionAfterGrantedLicence("lock-owner-session");
        assertFalse(core.releaseLock(object).isLockHeld());
    }

    @Test
    public void editCreatesMovesLinksAndDeletesObjects() {
        sessionAfterGrantedLicence("tree-edit-session");
        RmCore core = bean("rmCore");
        RmView view = bean("rmView");
        Guid module = exampleModule(core);
        AppliedViewId applied = view.getAppliedViewId(module, view.getViewDefinitions(module).getDefinitions().get(0).getViewGuid());
        Guid third = GuidFactory.makeObjectGuid(module, Integer.valueOf(3));

        // The new object is placed after object 3; its GUID comes from the creation result.
        Guid created = core.createObject(third, applied, RelativePlacement.AFTER).getCreatedItemGuid();
        Guid first = GuidFactory.makeObjectGuid(module, Integer.valueOf(1));
        // Moved to sit below object 1, which becomes its parent as checked at the end.
        assertTrue(core.moveObject(created, first, applied, RelativePlacement.BELOW).isSuccess());
        Guid second = GuidFactory.makeObjectGuid(module, Integer.valueOf(2));
        // A link from object 1 to object 2, read back below as object 1's out-link.
        core.createLink(first, second);
        // The object is soft-deleted, yet the data model still finds it below with its parent.
        assertTrue(core.softDeleteObject(created, applied).isSuccess());

        sessionAfterGrantedLicence("tree-check-session");
        assertTrue("a new session reads the changes from the server", core.isSoftDeleted(created));
        DataModelFinder finder = bean("dataModelFinder");
        assertEquals(first, finder.findHierarchyObject(created).getParent().getGuid());
        assertEquals(second, finder.findHierarchyObject(first).getOutLinks().iterator().next().getTargetGuid());
    }

    /** A copy queued in the data model leaves the original among its parent's children. */
    @Test
    public void aCopiedObjectStaysUnderItsParent() {
        sessionAfterGrantedLicence("copy-session");
        Guid module = exampleModule((RmCore) bean("rmCore"));
        DataModelFinder finder = bean("dataModelFinder");
        HierarchyObject second = finder.findHierarchyObject(GuidFactory.makeObjectGuid(module, Integer.valueOf(2)));
        second.copyTo(finder.findHierarchyObject(GuidFactory.makeObjectGuid(module, Integer.valueOf(1))), null,
                RelativePlacement.AFTER, false);
        assertTrue(second.getParent().getChildGuids().contains(second.getGuid()));
    }

    /** A base kind with no parent kind is not another kind. */
    @Test
    public void aBaseKindIsNotAnotherKind() {
        // Two kinds whose GUIDs differ only in one component; neither has a parent kind.
        KindImp base = KindImp.create(null, GuidFactory.makeGuid("AB:0000000000000001:23:2100000003:2800000001:ff1"), null);
        // The first kind is set as its own base kind; isA must still answer false for the
        // unrelated second kind.
        base.setBaseKind(base);
        assertFalse(base.isA(KindImp.create(null, GuidFactory.makeGuid("AB:0000000000000001:23:2100000003:2800000002:ff1"), null)));
    }

    /** A plain date from the server is displayed as the same day west of GMT. */
    @Test
    public void aServerDateIsDisplayedAsTheSameDayWestOfGmt() {
        // The default zone is JVM-wide, so the old one is saved here and restored in finally for
        // the tests that run afterwards.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The plain server date is shown as midnight of the same day; read as midnight GMT it
            // would show in New York, five hours behind in winter, as 19:00 on the day before.
            assertEquals("12-12-2026 00:00:00", new DateTimeConverter(null).toDisplay("2026-12-12"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Listed (none), added in a later call, listed in a new session; the view content marks the object. */
    @Test
    public void discussionsAreListedAddedToAnObjectListedAgainAndShownInTheViewContent() {
        sessionAfterGrantedLicence("discussion-session");
        RmDiscussions discussions = bean("rmDiscussions");
        RmView view = bean("rmView");
        Guid module = exampleModule((RmCore) bean("rmCore"));
        Guid object = GuidFactory.makeObjectGuid(module, Integer.valueOf(3));
        // Object 3 starts with no discussions; the count relies on no other test adding one to it
        // first.
        assertEquals(0, discussions.getDiscussionsOnObject(object).size());
        discussions.addDiscussionOnObject(object, new DrmlValueImpl("History"), new DrmlValueImpl("How long is it kept?"),
                new BaselineIndexType("0"), System.currentTimeMillis());

        // A new session, so the listing reflects what the server now holds.
        sessionAfterGrantedLicence("discussion-check-session");
        List<Discussion> listed = discussions.getDiscussionsOnObject(object);
        assertEquals(1, listed.size());
        assertEquals("History", String.valueOf(listed.get(0).getSummary()));
        assertEquals(1, listed.get(0).getComments().size());
        AppliedViewId applied = view.getAppliedViewId(module, view.getViewDefinitions(module).getDefinitions().get(0).getViewGuid());
        // Scans the view content for the range 0 to 100; a part belongs to the object when its
        // GUID text starts with the object's GUID text.
        for (ViewPart part : view.getViewContent(applied, 0, 100, new BaselineIndexType("0")).getViewPartList()) {
            if (part.getObjectGuid().toString().startsWith(object.toString())) {
                assertTrue(part.hasDiscussions());
            }
        }
    }

    /** The view content read again, after a discussion was added, in another session: it marks that object. */
    @Test
    public void theViewContentReadAgainMarksTheObjectADiscussionWasAddedTo() {
        sessionAfterGrantedLicence("view-session");
        RmView view = bean("rmView");
        Guid module = exampleModule((RmCore) bean("rmCore"));
        AppliedViewId applied = view.getAppliedViewId(module, view.getViewDefinitions(module).getDefinitions().get(0).getViewGuid());
        // Checked before this test adds anything; it relies on no other test adding a discussion
        // to the object shown in the first view part.
        assertFalse(view.getViewContent(applied, 0, 100, new BaselineIndexType("0")).getViewPartList().get(0).hasDiscussions());
        ((RmDiscussions) bean("rmDiscussions")).addDiscussionOnObject(GuidFactory.makeObjectGuid(module, Integer.valueOf(1)),
                new DrmlValueImpl("Scope"), new DrmlValueImpl("Which systems?"), new BaselineIndexType("0"), System.currentTimeMillis());

        // A new session reads the view content again, and the first part, expected to be object
        // 1's, must now be marked.
        sessionAfterGrantedLicence("view-again-session");
        assertTrue(view.getViewContent(applied, 0, 100, new BaselineIndexType("0")).getViewPartList().get(0).hasDiscussions());
    }

    /** A discussion added to an object whose discussions this Festival does not hold (as after the cache lifetime), then listed. */
    @Test
    public void discussionsAddedToAnObjectWithANotListedOneAreListedWithTheirFirstComments() {
        sessionAfterGrantedLicence("discussion-add-session");
        RmDiscussions discussions = bean("rmDiscussions");
        Guid object = GuidFactory.makeObjectGuid(exampleModule((RmCore) bean("rmCore")), Integer.valueOf(2));
        discussions.addDiscussionOnObject(object, new DrmlValueImpl("Changes"), new DrmlValueImpl("Which changes?"),
                new BaselineIndexType("0"), System.currentTimeMillis());
        ((CacheManager) bean("cacheManager")).clearAll();
        discussions.addDiscussionOnObject(object, new DrmlValueImpl("Log"), new DrmlValueImpl("Where is it kept?"),
                new BaselineIndexType("0"), System.currentTimeMillis());

        sessionAfterGrantedLicence("discussion-add-check-session");
        List<Discussion> listed = discussions.getDiscussionsOnObject(object);
        // Both discussions are listed in the order added, each with the comment it was created
        // with as its first comment.
        assertEquals(2, listed.size());
        // getComments yields references; getComment resolves each to the comment whose body is
        // compared.
        assertEquals("Which changes?", String.valueOf(discussions.getComment(listed.get(0).getComments().get(0)).getCommentBody()));
        assertEquals("Where is it kept?", String.valueOf(discussions.getComment(listed.get(1).getComments().get(0)).getCommentBody()));
    }

    /** Two discussions added to a new object in one transaction: each reaches the server once. */
    @Test
    public void twoDiscussionsAddedInOneTransactionAreEachCreatedOnce() {
        sessionAfterGrantedLicence("two-discussions-session");
        RmCore core = bean("rmCore");
        RmView view = bean("rmView");
        RmDiscussions discussions = bean("rmDiscussions");
        Guid module = exampleModule(core);
        AppliedViewId applied = view.getAppliedViewId(module, view.getViewDefinitions(module).getDefinitions().get(0).getViewGuid());
        // A brand-new object, created after object 3, whose discussions no session has listed yet.
        Guid object = core.createObject(GuidFactory.makeObjectGuid(module, Integer.valueOf(3)), applied, RelativePlacement.AFTER)
                .getCreatedItemGuid();
        // Both adds run in one transaction of the context's transactionManager, committed when the
        // callback returns without throwing.
        new TransactionTemplate((PlatformTransactionManager) bean("transactionManager")).execute(status -> {
            discussions.addDiscussionOnObject(object, new DrmlValueImpl("Owner"), new DrmlValueImpl("Who owns it?"),
                    new BaselineIndexType("0"), System.currentTimeMillis());
            discussions.addDiscussionOnObject(object, new DrmlValueImpl("Review"), new DrmlValueImpl("When is it reviewed?"),
                    new BaselineIndexType("0"), System.currentTimeMillis());
            return null;
        });
        ((CacheManager) bean("cacheManager")).clearAll();

        // With the caches cleared, a new session lists from the server: exactly two, so neither
        // add reached the server twice.
        sessionAfterGrantedLicence("two-discussions-check-session");
        assertEquals(2, discussions.getDiscussionsOnObject(object).size());
    }

    @Test
    public void anAttachmentIsReadInParts() throws Exception {
        sessionAfterGrantedLicence("attachment-session");
        RmView view = bean("rmView");
        Guid module = exampleModule((RmCore) bean("rmCore"));
        // The first heading of the standard view, which carries picture1.png in the example data.
        Guid object = view.getViewHeadings(module, view.getViewDefinitions(module).getDefinitions().get(0).getViewGuid()).get(0).getGuid();
        byte[] bytes = readAttachment(object, "picture1.png", TypedOutputStream.ContentType.PNG);
        // 200 bytes in all, with P as the byte at index 1.
        assertEquals(200, bytes.length);
        assertEquals('P', bytes[1]);
        // Java bytes are signed: a byte holding 199 reads as -57, so it is masked with 0xff before
        // comparing.
        assertEquals(199, bytes[199] & 0xff);
    }

    /** External links, one without a description, are sorted and compared without failing. */
    @Test
    public void externalLinksWithoutADescriptionAreSortedAndCompared() {
        // Same name, URL, flag and direction; only the description differs, null in the second
        // link.
        ExternalLinkContentImpl described = new ExternalLinkContentImpl(
                new ExternalLinkImp("Spec", "The specification", "http://127.0.0.1/spec", true, ExternalLink.Direction.OUT),
                new LinkOperationPermissionsImpl(true));
        ExternalLinkContentImpl bare = new ExternalLinkContentImpl(
                new ExternalLinkImp("Spec", null, "http://127.0.0.1/spec", true, ExternalLink.Direction.OUT),
                new LinkOperationPermissionsImpl(true));
        // Sorting calls compareTo between the two, which must cope with the null description;
        // equals must still tell them apart.
        Collections.sort(Arrays.asList(bare, described));
        assertFalse(described.equals(bare));
    }

    private static Document xhtml(String body) throws Exception {
        // Namespace-aware, so the parsed elements carry the XHTML namespace that the wrapping div
        // declares as default for the body.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                ("<div xmlns=\"http://www.w3.org/1999/xhtml\">" + body + "</div>").getBytes(StandardCharsets.UTF_8)));
    }

    /** Writes the object with the composer id into the document through a REST group edit; returns the object's absolute number. */
    static int amend(ServerGenericOperations operations, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context,
            String composerId, String text) throws Exception {
        RestCommandFactory factory = operations.getCommandFactory();
        GroupEdit edit = factory.makeObjectGroupEditCommand();
        AmendObject amend = factory.makeAmendObjectCommand();
        amend.setId(composerId);
        // The text is wrapped in a paragraph and parsed as XHTML, with no special tags and an
        // empty attribute map.
        amend.setContent(xhtml("<p>" + text + "</p>"), null, new HashMap<String, String>(), context);
        edit.addCommand(amend);
        // Executed as a one-command batch against the caller's context; the data change test
        // reuses that context so a second amend with the same composer id reaches the same object.
        operations.executeCommands(context, Collections.<ActionCommand>singletonList(edit).iterator());
        // The object group context maps the composer id to the object's absolute number as a
        // string, parsed to an int for makeObjectGuid.
        return Integer.parseInt(((ObjectGroupContext) context.get(CommandContextMap.CommandKey.GROUP_OBJECT_EDIT)).getGuidFromId(composerId));
    }

    static String objectText(Guid object) {
        return text(((RmCore) bean("rmCore")).getAllAttributeValues(object), "Object Text");
    }

    @Test
    public void aChangeMadeThroughFestivalIsPublishedAndDropsTheCachedObject() throws Exception {
        sessionAfterGrantedLicence("data-change-session");
        ServerGenericOperations operations = ServerInterfaceFactory.getFactory("ers-0000000000000001").makeGenericOperationsInterface("ers-0000000000000001");
        CommandContextMap<CommandContextMap.CommandKey, CommandContext> context = new CommandContextMap<CommandContextMap.CommandKey, CommandContext>();
        // The document context carries the composer URL, title and session id used by the
        // create-document and amend commands.
        BasicCommandContext document = new BasicCommandContext(null, "http://127.0.0.1/composer/doc2", "Changing", "data-change-session");
        context.put(CommandContextMap.CommandKey.DOCUMENT_BASIC, document);
        // Creates the document in the folder named by the URN; the test then finds it among the
        // children of the first project's first folder.
        operations.executeCommands(context, Collections.<ActionCommand>singletonList(operations.getCommandFactory()
                .makeCreateDocumentCommand(new TorlavexUrn("urn:torlavex:ers-0000000000000001:1-1-F-00000002"), "Changing")).iterator());
        int absoluteNumber = amend(operations, context, "c1", "Version one");
        RmCore core = bean("rmCore");
        Guid module = null;
        // The module is looked up by name among the folder's children; with several matches the
        // last one wins, and none leaves module null.
        TreeNode folder = core.getChildren(null, core.getProjects(core.getRootGuid(REPOSITORY_URN)).get(0).getGuid()).getNodes().get(0);
        for (TreeNode node : core.getChildren(null, folder.getGuid()).getNodes()) {
            if ("Changing".equals(node.getPrimaryAttributeValue())) {
                module = node.getGuid();
            }
        }
        Guid object = GuidFactory.makeObjectGuid(module, Integer.valueOf(absoluteNumber));
        assertTrue(objectText(object).contains("Version one"));

        // Same composer id and context, so the same object is amended.
        amend(operations, context, "c1", "Version two");
        // Polls every 100 ms for up to 10 s, since the new text shows only once the published
        // change has dropped the cached object.
        long end = System.currentTimeMillis() + 10000;
        while (!objectText(object).contains("Version two") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(objectText(object).contains("Version two"));
    }

    @Test
    public void theUrnOfAnObjectLeadsBackToTheObject() {
        sessionAfterGrantedLicence("urn-session");
        RmCore core = bean("rmCore");
        Guid object = GuidFactory.makeObjectGuid(exampleModule(core), Integer.valueOf(3));
        // GUID to URN and back must give an equal GUID, and the text read through the returned
        // GUID shows it names the same object.
        Guid back = core.getGuid(core.getUrn(object));
        assertEquals(object, back);
        assertTrue(objectText(back).contains("history of each object"));
    }

    @Test
    public void restCommandsCreateADocumentWithObjectsAttachmentsAndASummary() throws Exception {
        sessionAfterGrantedLicence("rest-session");
        ServerGenericOperations operations = ServerInterfaceFactory.getFactory("ers-0000000000000001").makeGenericOperationsInterface("ers-0000000000000001");
        RestCommandFactory factory = operations.getCommandFactory();
        CommandContextMap<CommandContextMap.CommandKey, CommandContext> context = new CommandContextMap<CommandContextMap.CommandKey, CommandContext>();
        BasicCommandContext document = new BasicCommandContext(null, "http://127.0.0.1/composer/doc1", "Composer Export", "rest-session");
        context.put(CommandContextMap.CommandKey.DOCUMENT_BASIC, document);

        List<ActionCommand> first = new ArrayList<ActionCommand>();
        // The first batch creates the document, declares an object-scoped enumeration attribute
        // Priority with one value, and edits the document through a group edit.
        first.add(factory.makeCreateDocumentCommand(new TorlavexUrn("urn:torlavex:ers-0000000000000001:1-1-F-00000002"), "Composer Export"));
        com.torlavex.festival.rest.command.Attribute priority = factory.makeAttributeCommand();
        priority.setId("t1");
        priority.setName("Priority");
        priority.setType(com.torlavex.festival.rest.command.Attribute.Type.ENUMERATION);
        priority.setScope(com.torlavex.festival.rest.command.Attribute.ScopeType.OBJECT);
        priority.setKeyValue("high", "High");
        first.add(factory.makeTypeSystemGroupCommand(Collections.singletonList(priority)));
        GroupEdit edit = factory.makeObjectGroupEditCommand();
        AmendObject amend = factory.makeAmendObjectCommand();
        amend.setId("c1");
        amend.setIsRequirement(true);
        // The ATTACHMENT special tag names img1, the composer id for which the group context later
        // yields an attachment URN.
        amend.setContent(xhtml("<p>The exported requirement</p>"), Collections.<AmendObject.SpecialTag, Object>singletonMap(
                AmendObject.SpecialTag.ATTACHMENT, new String[] {"img1"}), new HashMap<String, String>(), context);
        edit.addCommand(amend);
        // The summary goes into the same group edit as the amend and runs in the same batch.
        DocumentSummary summary = factory.makeDocumentSummaryCommand();
        summary.setCurrentUser("Administrator");
        summary.setAttributeValues(new HashMap<String, String>());
        summary.setBaseHyperLinks(Collections.singletonMap("http://127.0.0.1/composer/doc1", "Composer document"));
        edit.addCommand(summary);
        first.add(edit);
        operations.executeCommands(context, first.iterator());

        // The created document's URN lies in the repository the commands were sent to.
        assertEquals("ers-0000000000000001", document.getDocumentUrn().getRepositoryId());
        ObjectGroupContext objects = (ObjectGroupContext) context.get(CommandContextMap.CommandKey.GROUP_OBJECT_EDIT);
        // The URN the group edit assigned to img1; the second batch writes the bytes to it.
        String attachmentUrn = objects.getAttachUrnFromId("img1");
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The write and mapping contexts are put into the map before the second batch runs, under
        // the keys its attachment commands use.
        context.put(CommandContextMap.CommandKey.ATTACH_WRITE, new AttachmentWriteContext(document.getDocumentUrn(), "rest-session"));
        AttachmentMapContext mapping = new AttachmentMapContext(document.getDocumentUrn(), "rest-session");
        context.put(CommandContextMap.CommandKey.ATTACH_MAPPING, mapping);
        List<ActionCommand> second = new ArrayList<ActionCommand>();
        // The bytes are sent as MIME base64 text; the comparison below expects the raw bytes back.
        second.add(factory.makeAttachmentWriteCommand(new TorlavexUrn(attachmentUrn),
                new ByteArrayInputStream(Base64.getMimeEncoder().encode(picture))));
        second.add(factory.makeAttachmentMappingCommand());
        TableCommand table = factory.makeTableCommand();
        // A table is added to the object with composer id c1.
        table.setContent("c1", xhtml("<table><tr><td>a</td><td>b</td></tr></table>"));
        second.add(table);
        operations.executeCommands(context, second.iterator());
        // The mapping command records img1 against the URN it was written to.
        assertEquals(attachmentUrn, mapping.getAttachmentMap().get("img1"));

        // the new document and its attachment, read back through rmservices
        RmCore core = bean("rmCore");
        TreeNode folder = core.getChildren(null, core.getProjects(core.getRootGuid(REPOSITORY_URN)).get(0).getGuid()).getNodes().get(0);
        TreeNode created = null;
        // Found by name, as in the data change test; the last match wins.
        for (TreeNode module : core.getChildren(null, folder.getGuid()).getNodes()) {
            if ("Composer Export".equals(module.getPrimaryAttributeValue())) {
                created = module;
            }
        }
        // The object's GUID comes from the module and the absolute number recorded for c1; its
        // attachment must read back byte for byte as PNG.
        Guid object = GuidFactory.makeObjectGuid(created.getGuid(), Integer.valueOf(objects.getGuidFromId("c1")));
        assertTrue(Arrays.equals(picture, readAttachment(object, attachmentUrn, TypedOutputStream.ContentType.PNG)));
    }
}
