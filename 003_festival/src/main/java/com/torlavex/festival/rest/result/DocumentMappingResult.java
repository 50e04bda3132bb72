package com.torlavex.festival.rest.result;

import java.util.Collections;
import java.util.Map;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Contains the result of mapping a document as an unmodifiable map of
 * identifiers.
 */
@Immutable
@ThreadSafe
public final class DocumentMappingResult {

	private final Map<String, String> objectMap;

	public DocumentMappingResult(final Map<String, String> objectMap) {
		// The map is wrapped, not copied, so later changes the caller makes to it show through
		// this view. A null map throws NullPointerException here.
		this.objectMap = Collections.unmodifiableMap(objectMap);
	}

	/**
	 * The objectMap attribute is an unmodifiable view of the map given at
	 * construction.
	 * @return The attribute objectMap
	 */
	public Map<String, String> getObjectMap() {
		return objectMap;
	}

}
