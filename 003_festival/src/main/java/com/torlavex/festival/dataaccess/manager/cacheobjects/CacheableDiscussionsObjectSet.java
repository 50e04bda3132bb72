/*
 * A GuidList that also carries its own guid, so the whole list can be stored in the cache as one
 * Identifiable. The copy constructor keeps the guid and copies the elements, which is the
 * constructor reflective cloning looks up.
 */
package com.torlavex.festival.dataaccess.manager.cacheobjects;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.io.Serializable;

public class CacheableDiscussionsObjectSet extends GuidList implements Identifiable, Serializable {
	private static final long serialVersionUID = 1L;	
	private final Guid guid;	
	
	/**
	 * c'tor
	 * @param discussionsObjectSet
	 */
	public CacheableDiscussionsObjectSet(CacheableDiscussionsObjectSet discussionsObjectSet) {
		// The copy shares the source's guid, so it replaces the same cache entry.
		this.guid = discussionsObjectSet.getGuid();
		addAll(discussionsObjectSet);
	}

	/**
	 * c'tor
	 */
	public CacheableDiscussionsObjectSet(Guid guid) {
		this.guid = guid;
	}

	public Guid getGuid() {
		return guid;
	}

	

	

}
