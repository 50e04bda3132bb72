/*
 * Builds least-recently-used caches, sized either by the caller or by the LRU_CACHE_SIZE integer
 * configuration property.
 */
package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;

public final class LRURemoteObjectCacheFactory extends RemoteObjectCacheFactory {

    /*
     * (non-Javadoc)
     *
     * @see com.torlavex.festival.datamodel.impl.base.RemoteObjectCacheFactory#makeCache()
     */
    @Override
    public RemoteObjectCache makeCache() {
    	// The size property is looked up anew on each call rather than held by the factory.
    	return makeCache(ConfigurationImpl.getInstance().getIntegerProperty(ConfigurationDefinition.IntegerProperty.LRU_CACHE_SIZE));
    }
    
    public RemoteObjectCache makeCache(int size){
    	return new LRURemoteObjectCache(size);
    }
}
