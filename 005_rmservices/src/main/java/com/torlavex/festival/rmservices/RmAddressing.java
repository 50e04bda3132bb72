package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;

import java.net.URI;
import java.util.List;

/**
 * This interface provides methods to create and manipulate addresses, in their various forms.
 */
public interface RmAddressing
{

    /**
     * Creates a {@link TorlavexUrn} Address from a guid for the object and a guid for its container, and a text name
     *
     * @param objectGuid      The guid that uniquely addresses the target object.
     * @param containerGuid   The guid of the containing object.
     * @param baselineTagName The tag name for baselined instances. An empty string is used for live instances.
     * @return The {@link TorlavexUrn}.
     */
    Address getAddress(Guid objectGuid, Guid containerGuid, String baselineTagName);


    /**
     * returns a fully populated {@link TorlavexUrn} address object from the guid provided, and the baseline tag name provided
     *
     * @param objectGuid The guid for the object to be addressed.
     * @param tag        The text identification tag for the baseline.
     * @return The {@link TorlavexUrn}.
     */
    Address getAddress(TorlavexUrn objectGuid, String tag);

    /**
     * Generic base {@link TorlavexUrn} creation method
     *
     * @return The {@link TorlavexUrn}.
     */
    Address getAddress(URI uri);

    /**
     * returns a fully populated {@link TorlavexUrn} address object from the uri and context {@link TorlavexUrn} provided
     *
     * @param uri     The uri to be resolve relative to the context urn.
     * @param context The context uri used to resolve the incomplete uri.
     * @return The {@link TorlavexUrn}.
     */
    Address getAddress(URI uri, Urn context);

    /**
     * Overload taking only a urn; unlike the other urn overload, no separate baseline tag is
     * passed, so any baseline context must come from the urn itself.
     */
    Address getAddress(TorlavexUrn baselineUrn);

    /**
     * Given a baseline uri, this will look up the equivalent live urn.
     *
     * @param baseline {@link Guid} to match to the live equivalent.
     * @return the live {@link Guid} if one exists.
     */
    Guid getLiveFromBaseline(Guid baseline);

    /**
     * Create a uri for the given guid.
     *
     * @param objectGuid The object {@link Guid} to match to the live equivalent.
     * @return the uri for the object.
     */
    URI makeUri(final Guid objectGuid);


    /**
     * create a uri for the given guid and the baseline guid.
     *
     * @param objectGuid    The object {@link Guid} to match to the live equivalent.
     * @param baselineGuid  The baseline {@link Guid} to match to the live equivalent.
     * @return the uri for the object.
     */
    URI makeUri(final Guid objectGuid, final Guid baselineGuid);

    /**
     * Given a baseline guid, this will look up the equivalent live guid.
     *
     * @param baseline  {@link Guid} to match to the live equivalent.
     * @return the live {@link Guid} if one exists.
     */
    List<Guid> getLiveFromBaseline(List<Guid> baseline);

    /**
     * Given a baseline guid and another live guid, this will look up the equivalent baseline guid of the live guid.
     *
     * @param baselineGuid {@link Guid} of the baseline.
     * @param linkExternalGuid the live {@link Guid} to look up.
     * @return the baseline {@link Guid} if one exists.
     */
    Guid getBaselineEquivalentFromLive(Guid baselineGuid, Guid linkExternalGuid);
}
