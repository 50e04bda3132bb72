/*
 * Hands out a new no-op ZeroCache on every makeCache call.
 */
package com.torlavex.festival.datamodel.impl.base;

public final class ZeroCacheFactory extends RemoteObjectCacheFactory {
	
	@Override
	public RemoteObjectCache makeCache() {
		return new ZeroCache();
	}

}
