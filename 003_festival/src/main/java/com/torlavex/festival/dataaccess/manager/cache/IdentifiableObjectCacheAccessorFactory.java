package com.torlavex.festival.dataaccess.manager.cache;

import com.torlavex.festival.generalservices.identity.Urn;

/**
 * Call this to obtain CacheLayer and DataAccessLayer facing accessors
 */
public interface IdentifiableObjectCacheAccessorFactory {

	/**
	 * get a cache accessor for the repositoryUrn
	 * @param repositoryUrn repository urn to get cache accessor for
	 * @return cache accessor for the repositoryUrn
	 * @throws Exception on any error
	 */
	IdentifiableObjectCacheAccessor getCacheAccessorForRepository(Urn repositoryUrn) throws Exception;

}
