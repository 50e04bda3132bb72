/*
 * A null-object cache accessor: lookups always miss, writes are dropped and removals report
 * success, so callers behave as if caching were off.
 */
package com.torlavex.festival.dataaccess.manager.cache.impl;

import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

/**
 * A cache that always misses
 */
public class NoCacheIdentifiableObjectCacheAccessor implements
		IdentifiableObjectCacheAccessor {

	/* (non-Javadoc)
	 * @see com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor#clone(com.torlavex.festival.generalservices.identity.Guid)
	 */
	public Identifiable clone(Guid guid) {
		// A miss, as with get, so callers load from the data layer instead.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor#get(com.torlavex.festival.generalservices.identity.Guid)
	 */
	public Identifiable get(Guid guid) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor#put(com.torlavex.festival.generalservices.identity.Identifiable)
	 */
	public void put(Identifiable identifiable) {
		// nothing
	}

	/* (non-Javadoc)
	 * @see com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor#remove(com.torlavex.festival.generalservices.identity.Guid)
	 */
	public boolean remove(Guid guid) {
		// Reports success even though nothing was ever stored.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor#clone(com.torlavex.festival.generalservices.identity.Identifiable)
	 */
	public Identifiable clone(Identifiable identifiable) {
		// Returns the same instance, not a copy, so changes made by the caller affect the object
		// passed in.
		return identifiable;
	}

}
