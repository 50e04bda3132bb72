/*
 * A Guid-to-Guid map with its own guid, cacheable as one Identifiable. Its copy constructor keeps
 * the guid and copies all mappings for cloning.
 */
package com.torlavex.festival.dataaccess.manager.cacheobjects;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.io.Serializable;
import java.util.HashMap;

public class CacheableDiscussionsObjectSetLocator extends HashMap<Guid, Guid> implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;
	
	private final Guid guid;


	public CacheableDiscussionsObjectSetLocator(CacheableDiscussionsObjectSetLocator discussionsObjectSetLocator) {
		this.guid = discussionsObjectSetLocator.getGuid();
		// Copies the mappings only; the Guid keys and values themselves are shared with the
		// source.
		putAll(discussionsObjectSetLocator);
	}

	public CacheableDiscussionsObjectSetLocator(Guid guid) {
		this.guid = guid;
	}



	public Guid getGuid() {
		return guid;
	}

}
