/*
 * Starts the application with the command-line arguments, then runs a scripted tour of the
 * rmservices beans and prints each result. Any Throwable prints its stack trace and exits with
 * status 1; otherwise the process exits with 0. `run` works in order: it checks credentials, tries
 * two logins, installs a session in the security context, and then browses, edits, reads an
 * attachment and handles discussions. The object guids collected while browsing are reused by the
 * later steps. Those steps need at least three parts in the first view of the first module.
 */
package com.torlavex.festival;

import com.torlavex.festival.generalservices.authentication.CredentialVerifier;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.authentication.DWAAuthenticationToken;
import com.torlavex.festival.generalservices.authentication.LoginFailedException;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.AttachmentVariant;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.io.TypedOutputStream;
import com.torlavex.festival.generalservices.user.UserSessionContext;
import com.torlavex.festival.rmservices.RmAttachments;
import com.torlavex.festival.rmservices.RmCore;
import com.torlavex.festival.rmservices.RmDiscussions;
import com.torlavex.festival.rmservices.RmSecurity;
import com.torlavex.festival.rmservices.RmView;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.AttributeValueList;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewPart;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * Festival's example, run against the requirements database stand-in: <code>FestivalExample [festivalHome
 * [brokerUrl]]</code>. It starts Festival as FestivalMain does, logs in through the context's authentication manager
 * (the licence server refuses), then, from just behind the licence check, browses the database, edits an attribute
 * under a lock, reads an attachment, adds a discussion and lists them, and reads the view content again, through the
 * context's rmservices beans.
 */
public class FestivalExample {

    /**
     * The trailing colon is part of the string. The string form goes into the login token and the
     * Urn form into the rmservices calls.
     */
    public static final String REPOSITORY = "urn:torlavex:ers-0000000000000001:";
    public static final Urn REPOSITORY_URN = new TorlavexUrn(REPOSITORY);

    public static void main(String[] args) {
        try {
            run(FestivalMain.start(args));
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    static void run(ApplicationContext context) {
        System.out.println("1. Login to " + REPOSITORY + " as Administrator");
        RmSecurity security = (RmSecurity) context.getBean("rmSecurity");
        // `verify` only checks the user name and password against the repository and prints the
        // resulting status. It sets up no session.
        System.out.println("   credential check (VerifyUser), password admin: "
                + security.verify(REPOSITORY_URN, new Credentials("Administrator", "admin", REPOSITORY_URN)).getStatus());
        AuthenticationManager authentication = (AuthenticationManager) context.getBean("authenticationManager");
        // `login` returns null when `authenticate` succeeds and the refusal status when it throws
        // `LoginFailedException`. The literal "refused, " is printed either way.
        System.out.println("   login, password admin: refused, " + login(authentication, "Administrator", "admin"));
        System.out.println("   login, password wrong: refused, " + login(authentication, "Administrator", "wrong"));

        System.out.println("2. Browse, from just behind the licence check (a session set up as after a granted licence)");
        // The beans below run under whatever authentication the security context holds. This call
        // has to come before the first `RmCore` call.
        sessionAfterGrantedLicence("example-session");
        RmCore core = (RmCore) context.getBean("rmCore");
        RmView view = (RmView) context.getBean("rmView");
        Guid root = core.getRootGuid(REPOSITORY_URN);
        System.out.println("   database root  " + root);
        // The tree is walked by taking the first entry at each level: project, then folder, then
        // module. An empty level throws `IndexOutOfBoundsException`, which reaches `main` and
        // exits with status 1.
        TreeNode project = core.getProjects(root).get(0);
        System.out.println("   project        " + project.getPrimaryAttributeValue());
        TreeNode folder = core.getChildren(null, project.getGuid()).getNodes().get(0);
        System.out.println("   folder         " + folder.getPrimaryAttributeValue());
        TreeNode module = core.getChildren(null, folder.getGuid()).getNodes().get(0);
        System.out.println("   module         " + module.getPrimaryAttributeValue() + "  " + module.getGuid());
        // The first view definition of the module is used as the standard view.
        DocumentViewDefinition standard = view.getViewDefinitions(module.getGuid()).getDefinitions().get(0);
        System.out.println("   view           " + standard.getViewName());
        // This applied view id is reused by the write in step 3 and by the second content read in
        // step 6.
        AppliedViewId applied = view.getAppliedViewId(module.getGuid(), standard.getViewGuid());
        List<Guid> objects = new ArrayList<Guid>();
        // The guids are collected in view order. Steps 3, 4 and 5 take indexes 1, 0 and 2 of this
        // list. Step 6 repeats this call with the same arguments so the two listings can be
        // compared.
        for (ViewPart part : view.getViewContent(applied, 0, 100, new BaselineIndexType("0")).getViewPartList()) {
            objects.add(part.getObjectGuid());
            System.out.println("   object " + part.getParagraphNumber() + "       " + part.getObjectGuid()
                    + (part.hasDiscussions() ? "  (has discussions)" : ""));
            for (AttributeValue value : core.getAllAttributeValues(part.getObjectGuid()).getValues()) {
                System.out.println("       " + value.getDisplayName() + " = " + value.getValue());
            }
        }

        System.out.println("3. Edit object 2 under a lock");
        Guid second = objects.get(1);
        // Looks up the attribute definition guid of "Object Text" by its display name. It is null
        // when no attribute has that name.
        Guid objectText = definition(core.getAllAttributeValues(second), "Object Text");
        // The lock is taken before the write. `writeValueAndUnlock` gets the applied view id along
        // with the object and attribute definition.
        System.out.println("   lock held: " + core.lockObject(second, null).isLockHeld());
        core.writeValueAndUnlock(new DrmlValueImpl("The system shall log every edit."), second, objectText, applied);
        // The lock status is read back after the write to show whether it is still held.
        System.out.println("   Object Text written, lock held: " + core.getLockStatus(second).isLockHeld());
        // The values are fetched again, so this shows what the server stored rather than the
        // string that was sent.
        System.out.println("   Object Text = " + text(core.getAllAttributeValues(second), "Object Text"));

        // The reader writes the attachment bytes into this stream. `contentType` stays null unless
        // the reader calls `setContentType`.
        AttachmentBytes picture = new AttachmentBytes();
        ((RmAttachments) context.getBean("rmAttachments")).readAttachment(picture, objects.get(0), "picture1.png", "",
                AttachmentVariant.IMAGE);
        System.out.println("4. Attachment picture1.png of object 1: " + picture.size() + " bytes, " + picture.contentType);

        System.out.println("5. A discussion added to object 3, then its discussions listed in a new session");
        RmDiscussions discussions = (RmDiscussions) context.getBean("rmDiscussions");
        Guid third = objects.get(2);
        // Adds a discussion with the summary "History" and the given first comment, stamped with
        // the current time in milliseconds.
        discussions.addDiscussionOnObject(third, new DrmlValueImpl("History"), new DrmlValueImpl("How long is it kept?"),
                new BaselineIndexType("0"), System.currentTimeMillis());
        // The listing runs under a second session id, separate from the one that added the
        // discussion.
        sessionAfterGrantedLicence("example-check-session");
        for (Discussion discussion : discussions.getDiscussionsOnObject(third)) {
            // Each listed discussion must have at least one comment, because the first comment id
            // is fetched to print its body.
            System.out.println("   " + discussion.getSummary() + ", by " + discussion.getCreatedByUserName() + ", comments: "
                    + discussion.getComments().size() + ", first: "
                    + discussions.getComment(discussion.getComments().get(0)).getCommentBody());
        }
        System.out.println("6. The view content read again");
        // Step 6 repeats the content read of step 2, so `hasDiscussions` can now reflect the
        // discussion added in step 5.
        for (ViewPart part : view.getViewContent(applied, 0, 100, new BaselineIndexType("0")).getViewPartList()) {
            System.out.println("   object " + part.getParagraphNumber() + "       " + part.getObjectGuid()
                    + (part.hasDiscussions() ? "  (has discussions)" : ""));
        }
    }

    /** Logs in through the authentication manager; returns why the login was refused, null if it was not. */
    public static CredentialVerifier.Result.Status login(AuthenticationManager manager, String user, String password) {
        // The token carries the repository string and a fixed session id.
        DWAAuthenticationToken token = new DWAAuthenticationToken(user, password, REPOSITORY);
        token.setSessionId("login-session");
        try {
            manager.authenticate(token);
            return null;
        } catch (LoginFailedException e) {
            // Only `LoginFailedException` becomes a status. Any other exception from
            // `authenticate` propagates to the caller.
            return e.getReason();
        }
    }

    /** The session DWAAuthenticationProvider sets up after a verified user got a licence. */
    public static void sessionAfterGrantedLicence(String sessionId) {
        // The session context becomes the principal of the authentication token. Its credential
        // ties the Administrator user to the repository urn.
        UserSessionContext session = new UserSessionContext();
        session.setUsername("Administrator");
        session.addOrUpdateCredential(new Credentials("Administrator", "admin", null, REPOSITORY_URN, "u1", "Database Administrator"));
        session.setUniversalSessionIdentifier(sessionId);
        // the client's language (a web client takes it from the request); rmservices' messages use it
        session.setLocale(Locale.ENGLISH);
        // Installing the token replaces any authentication already held by the security context.
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(session, "admin", session.getAuthorities()));
    }

    /**
     * Returns the value of the first attribute whose display name equals the given name, using
     * `String.valueOf`, so a null value becomes "null". Returns null when no attribute has that
     * name.
     */
    public static String text(AttributeValueList values, String attribute) {
        for (AttributeValue value : values.getValues()) {
            if (attribute.equals(value.getDisplayName())) {
                return String.valueOf(value.getValue());
            }
        }
        return null;
    }

    /**
     * Returns the attribute definition guid of the first attribute whose display name matches, or
     * null when none does.
     */
    public static Guid definition(AttributeValueList values, String attribute) {
        for (AttributeValue value : values.getValues()) {
            if (attribute.equals(value.getDisplayName())) {
                return value.getAttributeDefinition();
            }
        }
        return null;
    }

    /** An attachment read into memory, with the content type it was sent with. */
    public static class AttachmentBytes extends ByteArrayOutputStream implements TypedOutputStream {
        /**
         * Public so that callers can read the type passed to `setContentType` directly.
         */
        public TypedOutputStream.ContentType contentType;

        public void setContentType(TypedOutputStream.ContentType contentType) {
            this.contentType = contentType;
        }
    }
}
