package com.torlavex.festival.dataaccess.manager.cache;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

/**
 * Cache of Identifiable objects keyed by their Guid
 */
public interface IdentifiableObjectCacheAccessor {
	/**
	 * Regions the cache is split into
	 */
	public enum CacheRegion {
		/**
		 * Only one region exists, so every Guid maps to the same cache; adding a constant makes
		 * the factory create one more cache per repository.
		 */
		DEFAULT
	};

	/**
	 * Use this get() from DAL
	 */
	public abstract Identifiable get(Guid guid);

	/**
	 * Because this is an IN-MEMORY cache, clients call this to aquire cloned objects and NOT use the 
	 * CacheableObject Cloneable interface
	 */
	Identifiable clone(Guid guid);
	
	/**
	 * Implementations may copy the argument or return it unchanged, so callers must not assume a
	 * distinct instance.
	 */
	Identifiable clone(Identifiable identifiable);

	/**
	 * Use this put() from DAL
	 */
	public abstract void put(Identifiable identifiable);
	
	/**
	 * Use this remove() from DAL
	 */
	public abstract boolean remove(Guid guid);

}
