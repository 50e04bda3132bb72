package com.torlavex.festival.addressing;

import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;

import java.net.URI;
import java.util.List;

/**
 * Provides Festival specific addressing support for a particular scheme.
 */
public interface ServerAddressing {
	/**
	 * Determines whether this addressing implementation supports a
	 * given scheme.
	 * 
	 * @param scheme the scheme.
	 * @return true if this addressing implementation supports the scheme.
	 */
	boolean supportsScheme(String scheme);
	
	/**
	 * Builds an address given the information of a Festival object.
	 * 
	 * @param repositoryGuid the GUID of the repository
	 * @param objectGuid the GUID of the object
	 * @param baselineGuid the GUID of the baseline or empty if live
	 * @return address the address
	 */
	Address getAddress(Guid repositoryGuid, Guid objectGuid, String baselineGuid);
	
	/**
	 * Builds an address given an URI.
	 * 
	 * @param uri the URI
	 * @return address the address
	 */
	Address getAddress(URI uri);
	
	/**
	 * Builds an address given an URN.
	 * 
	 * @param urn the URN 
	 * @param baselineGuid the GUID of the baseline or empty if live
	 * @return address the address
	 */
	Address getAddress(TorlavexUrn urn, String baselineGuid);

	/**
	 * Translate a list of baseline items to the corresponding live items.
	 * 
	 * @param baselineBaseditems the base items in the baseline
	 * 
	 * @return List<Guid> the live equivalents of the baseline baseditems
	 */
	List<Guid> getLiveFromBaseline(List<Guid> baselineBaseditems);
	
	/**
	 * Translate a baseline item to the corresponding live item.
	 * 
	 * @param baselineBaseditem the base item in the baseline
	 * 
	 * @return Guid the live equivalent of the baseline baseditem
	 */
	Guid getLiveFromBaseline(Guid baselineBaseditem);

	/**
	 * Translate a live item to the corresponding baseline item.
	 * 
	 * @param liveBaseditem the live base item
	 * 
	 * @param baselineBaseditem the base item in the baseline
	 * 
	 * @return Guid the baseline equivalent of the live baseditem
	 */
	Guid getBaselineEquivalentFromLive(Guid liveBaseditem,Guid baselineBaseditem);
	/**
	 * Builds the query string part of a URI for the given GUID. The parameter name url_guid is
	 * kept as declared; implementations decide the exact format.
	 */
	public String makeUriQueryString(Guid url_guid);
	/**
	 * Variant that also carries a selected snapshot item, so the query string can point at one
	 * item within a snapshot as well as the object itself.
	 */
	public String makeUriQueryString(Guid url_guid,Guid selected_snapshot_item);
}
