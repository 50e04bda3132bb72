package com.torlavex.festival.adapter.ers.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;

import org.junit.Test;

/** URN and GUID forms of the same ERS identity (host-free). */
public class IdentityConverterTest {

    private final IdentityConverter converter = IdentityConverter.getInstance();

    @Test
    public void anObjectUrnAndItsGuidConvertBothWays() {
        Urn urn = new ErsUrn("urn:torlavex:ers-000000000000001a:1-1a-O-42-0000001f");
        // The urn's 42 is decimal: the guid's last field is the 28 prefix followed by 0000002a.
        // Module 0000001f keeps its hex digits after the 21 prefix.
        Guid guid = converter.toGuid(urn);
        // database id padded to 16 hex digits, type 23 (object), module 21, absolute number 28 in hex
        assertEquals("AB:000000000000001a:23:210000001f:280000002a", guid.toString());
        // The second argument names the repository the urn is placed in. Its id, 1a padded to 16
        // digits, matches the guid's database field.
        assertEquals(urn, converter.toUrn(guid, "ers-000000000000001a"));
    }

    @Test
    public void aLinkUrnAndItsGuidConvertBothWays() {
        // link module 30, from object 42 of module 1f to object 43 of module 20
        Urn urn = new ErsUrn("urn:torlavex:ers-000000000000001a:1-1a-L-00000030-42-0000001f-43-00000020");
        // Only the round trip is checked; the guid form of a link is not pinned.
        assertEquals(urn, converter.toUrn(converter.toGuid(urn), "ers-000000000000001a"));
    }

    @Test
    public void aGuidOfATypeWithoutUrnFormIsRefused() {
        try {
            // Type 99 has no urn form, so the conversion is refused rather than guessed.
            converter.toUrn(new ErsGuid("AB:000000000000001a:99:210000001f"), "ers-000000000000001a");
            fail();
        } catch (AdapterException e) {
            assertEquals(AdapterException.Reason.CANNOT_CONVERT_GUID_TO_URN, e.getReason());
        }
    }
}
