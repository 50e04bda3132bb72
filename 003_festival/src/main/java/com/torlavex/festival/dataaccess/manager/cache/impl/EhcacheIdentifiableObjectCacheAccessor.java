package com.torlavex.festival.dataaccess.manager.cache.impl;

import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Provide a RAM-based cache for Identifiable objects.
 * One cache region is used for each value of the CacheRegion enum
 *
 */
public class EhcacheIdentifiableObjectCacheAccessor implements IdentifiableObjectCacheAccessor {

	private Map<CacheRegion,Ehcache> cacheRegionLocator = new HashMap<CacheRegion, Ehcache>();

	/**
	 * Clones through the copy constructor of the object's class
	 */
	public Identifiable clone(Identifiable identifiable) {
		try {
			// Requires a public constructor taking exactly the object's own class; without one
			// this throws, and the cause is wrapped as IllegalStateException.
			Constructor<?> constructor = identifiable.getClass().getConstructor(identifiable.getClass());
			Identifiable newInstance = (Identifiable)constructor.newInstance(identifiable);
			return newInstance;
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Identifiable clone(Guid guid) {
		Identifiable identifiable = get(guid);
		if (null == identifiable) {
			// A miss returns null without cloning.
			return identifiable;
		}
		return clone(identifiable);
	}

	public Identifiable get(Guid guid) {
		Ehcache cacheRegion = getCacheRegionForObjectType(guid);
		// The Guid itself is the Ehcache key, so lookups rely on its equals and hashCode.
		Element element = cacheRegion.get(guid);
		if (null != element) {
			Identifiable identifiable = (Identifiable) element.getObjectValue();
			// The value was cloned on put, so the stored instance is returned uncopied; callers
			// that modify it change the cached copy, and should use clone(Guid) instead.
			LogSystem.info(EhcacheIdentifiableObjectCacheAccessor.class, "Got {0} from cache region: {1}", identifiable.getGuid(), cacheRegion.getName());
			return identifiable;			
		}
		return null;
	}

	public void put(Identifiable identifiable) {
		// The copy is stored so that later changes by the caller do not reach the cache.
		Identifiable clonedIdentifiable = clone(identifiable);
		Element element = new Element(clonedIdentifiable.getGuid(), clonedIdentifiable);
		final Ehcache cacheRegion = getCacheRegionForObjectType(clonedIdentifiable.getGuid());
		cacheRegion.put(element);
		LogSystem.info(EhcacheIdentifiableObjectCacheAccessor.class, "Adding {0} to cache region: {1}", clonedIdentifiable.getGuid(), cacheRegion.getName());
	}

	public boolean remove(Guid guid) {
		Ehcache cacheRegion = getCacheRegionForObjectType(guid);
		return cacheRegion.remove(guid);
	}

	/**
	 * Use this private method to look up the cache of the CacheRegion for a guid
	 * @param guid key used to look up in the cache regions
	 * @return cache of the CacheRegion associated with the guid passed in
	 */
	private Ehcache getCacheRegionForObjectType(Guid guid) {
		// Always resolves to DEFAULT; the guid is not consulted.
		CacheRegion cacheRegion = null;
		if (null == cacheRegion) {
			cacheRegion = CacheRegion.DEFAULT;
		}
		final Ehcache ehcache = cacheRegionLocator.get(cacheRegion);
		return ehcache;
	}

	/**
	 * Setter for CacheRegionLocator
	 * @param cacheRegionLocator set this with a new CacheRegionLocator
	 */
	void setCacheRegionLocator(Map<CacheRegion, Ehcache> cacheRegionLocator) {
		this.cacheRegionLocator = cacheRegionLocator;
	}

}
