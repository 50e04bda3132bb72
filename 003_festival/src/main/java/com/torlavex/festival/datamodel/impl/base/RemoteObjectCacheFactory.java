/*
 * Supplies the process-wide cache factory. It is created lazily from the class name in the
 * MEMORY_CACHE_FACTORY_CLASS configuration property and then reused by every later call.
 */
package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.util.FactoryHelper;

public abstract class RemoteObjectCacheFactory {

	/**
	 * 
	 * @return RemoteObjectCache
	 */
	public abstract RemoteObjectCache makeCache(); 

	/**
	 * 
	 * @return RemoteObjectCacheFactory
	 */
	public static RemoteObjectCacheFactory getFactory() {
		if (theFactory != null) {
			return theFactory;
		}
		// The configured class must produce a RemoteObjectCacheFactory, otherwise the cast throws
		// ClassCastException; once theFactory is set, later configuration changes are not seen.
		theFactory = (RemoteObjectCacheFactory) FactoryHelper.createInstance(ConfigurationImpl.getInstance().getStringProperty(
				ConfigurationDefinition.StringProperty.MEMORY_CACHE_FACTORY_CLASS));
		return theFactory;
	}

	/**
	 * The instance of RemoteObjectCacheFactory.
	 */
	private static RemoteObjectCacheFactory theFactory = null;

}
