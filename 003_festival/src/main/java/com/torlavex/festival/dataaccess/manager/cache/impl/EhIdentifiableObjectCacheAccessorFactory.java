/*
 * Provides per-repository Ehcache-backed cache accessors from one shared CacheManager. Once
 * properties are set, the cache manager's statistics are exposed through the platform MBean
 * server. getCacheAccessorForRepository creates one Ehcache for every CacheRegion value and names
 * it after the repository urn. It then hands the region-to-cache map to a new
 * EhcacheIdentifiableObjectCacheAccessor, which looks up all regions through that map.
 */
package com.torlavex.festival.dataaccess.manager.cache.impl;

import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor;
import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor.CacheRegion;
import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessorFactory;
import com.torlavex.festival.datamodel.discussions.DiscussionsException;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.management.ManagementService;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.ehcache.EhCacheFactoryBean;

/**
 * Implementation of {@link IdentifiableObjectCacheAccessorFactory} using Ehcache
 * to create {@link IdentifiableObjectCacheAccessor} objects
 */
public class EhIdentifiableObjectCacheAccessorFactory implements IdentifiableObjectCacheAccessorFactory, InitializingBean {
	
	/**
	 * Owns no caches itself; each region cache is registered in this manager under a name built
	 * from the repository urn.
	 */
	private final CacheManager cacheManager;
	
	/**
	 * c'tor
	 * @param cacheManager cache manager the caches are created in
	 */
	public EhIdentifiableObjectCacheAccessorFactory(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	@Override
	public void afterPropertiesSet() {
		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
		// Under Ehcache's flag order, only cache statistics MBeans are registered, not the
		// manager, caches or configurations.
		ManagementService.registerMBeans(cacheManager, mBeanServer, false, false, false, true);
	}

	public IdentifiableObjectCacheAccessor getCacheAccessorForRepository(Urn repositoryUrn) {
		
		// Create a cache for each CacheRegion
		Map<CacheRegion,Ehcache> cacheRegionLocator = new HashMap<CacheRegion, Ehcache>();
		for (CacheRegion cacheRegion : CacheRegion.values()) {			
			String formatted = repositoryUrn.toUrnString().replaceAll("\\W+", "_");
			// The region name is appended without a separator, for example urn string "urn:a.b"
			// becomes "urn_a_b" and then "urn_a_bDEFAULT".
			String cacheRegionName = formatted + cacheRegion;
			try {
				Ehcache ehCache = makeCache(cacheRegionName);
				cacheRegionLocator.put(cacheRegion, ehCache);
				LogSystem.info(getClass(), "Created cacheRegion: {0}", cacheRegionName);				
			} 
			catch (Exception e) {
				// Any failure in making a region aborts the whole accessor as an unchecked
				// DiscussionsException.
				throw new DiscussionsException(DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e);
			}
		}

		EhcacheIdentifiableObjectCacheAccessor ehcacheIdentifiableObjectCacheAccessor = new EhcacheIdentifiableObjectCacheAccessor();
		ehcacheIdentifiableObjectCacheAccessor.setCacheRegionLocator(cacheRegionLocator);
		return ehcacheIdentifiableObjectCacheAccessor;		
	}

	private Ehcache makeCache(String cacheRegionName) throws Exception {
		EhCacheFactoryBean ehCacheFactoryBean = new EhCacheFactoryBean();
		ehCacheFactoryBean.setCacheManager(cacheManager);
		ehCacheFactoryBean.setCacheName(cacheRegionName);
		// The factory bean is built by hand, not by a container, so afterPropertiesSet must be
		// called here before getObject returns the cache. Spring's bean reuses a cache already
		// registered in the manager under that name and otherwise creates one.
		ehCacheFactoryBean.afterPropertiesSet();		
		return (Ehcache) ehCacheFactoryBean.getObject();
	}

}
