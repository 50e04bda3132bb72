/*
 * Checks TorlavexUrn parsing. A URN with an empty repository part takes its repository from the
 * object id, and malformed strings fail with a specific InternalException reason.
 */
package com.torlavex.festival.generalservices.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torlavex.festival.generalservices.exception.InternalException;

import org.junit.Test;

public class TorlavexUrnTest {

    @Test
    public void theShortErsFormNamesTheErsRepository() {
        // The empty repository part becomes ers-42, matching the id's second component 42. Both
        // the full string and the repository URN then carry it.
        Urn urn = new TorlavexUrn("urn:torlavex::1-42-7");
        assertEquals("ers-42", urn.getRepositoryId());
        assertEquals("urn:torlavex:ers-42:1-42-7", urn.toUrnString());
        assertEquals(new TorlavexUrn("urn:torlavex:ers-42:"), urn.getRepositoryUrn());
    }

    @Test
    public void malformedUrnsAreRefused() {
        // The first two lack the torlavex scheme or the final part. 2-42 is refused as a component
        // rather than as a whole URN.
        assertRefused("urn:other:ers-0000000000000001:x", InternalException.Reason.INVALID_URN);
        assertRefused("urn:torlavex:ers-0000000000000001", InternalException.Reason.INVALID_URN);
        assertRefused("urn:torlavex::2-42", InternalException.Reason.INVALID_URN_COMPONENT);
    }

    private static void assertRefused(String urn, InternalException.Reason reason) {
        try {
            new TorlavexUrn(urn);
            fail(urn);
        } catch (InternalException e) {
            assertEquals(reason, e.getReason());
        }
    }
}
