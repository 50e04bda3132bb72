/*
 * Hands out a cache accessor that never caches, for any repository.
 */
package com.torlavex.festival.dataaccess.manager.cache.impl;

import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor;
import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessorFactory;
import com.torlavex.festival.generalservices.identity.Urn;

/**
 * Implementation of {@link IdentifiableObjectCacheAccessorFactory} that
 * returns a cache that always misses
 */
public class NoCacheIdentifiableObjectCacheAccessorFactory implements IdentifiableObjectCacheAccessorFactory {

	/* (non-Javadoc)
	 * @see com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessorFactory#getCacheAccessorForRepository(com.torlavex.festival.generalservices.identity.Urn)
	 */
	public IdentifiableObjectCacheAccessor getCacheAccessorForRepository(Urn repositoryUrn) throws Exception {
		// The urn is ignored and a new accessor is built on each call; nothing here throws despite
		// the declared clause.
		return new NoCacheIdentifiableObjectCacheAccessor();
	}

}
