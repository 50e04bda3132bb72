package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * The result of a Find operation.
 *
 */
public interface FindResult {
	/** True if a match was found */
	boolean getMatched();
	/** True if the search wrapped around back to the start */
	boolean getWrapped();
	/** The guid of the matching object, if non-null */
	Guid getGuid();
}
