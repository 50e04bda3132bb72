/*
 * A generic HashMap with its own guid so it can be cached as an Identifiable.
 */
package com.torlavex.festival.dataaccess.manager.cacheobjects;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.io.Serializable;
import java.util.HashMap;

public class CacheableHashMap<K,V> extends HashMap<K, V> implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;

	
	private final Guid guid;
	
	/**
	 * Needed for reflective cloning; the entries are copied while the keys and values remain
	 * shared.
	 */
	public CacheableHashMap(CacheableHashMap<K,V> cacheableHashMap) {
		this.guid = cacheableHashMap.getGuid();
		putAll(cacheableHashMap);
	}

	public CacheableHashMap(Guid guid) {
		super();
		this.guid = guid;
	}
	
	public Guid getGuid() {
		return guid;
	}
}
