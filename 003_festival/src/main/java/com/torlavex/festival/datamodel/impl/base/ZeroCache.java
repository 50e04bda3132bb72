/*
 * Stands in as a cache that holds nothing: put discards its object, get and remove return null,
 * getByDocument returns a new empty list on each call, and invalidateAll does nothing.
 */
package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.ArrayList;
import java.util.List;

final class ZeroCache implements RemoteObjectCache {
	
	public HierarchyObject get(Guid guid) {
		return null;
	}

	public void put(HierarchyObject object) {

	}

	public HierarchyObject remove(Guid guid) {
		return null;
	}
	
	public List<HierarchyObject> getByDocument(Guid document) {
		return new ArrayList<HierarchyObject>();
	}
	
	public void invalidateAll(long sequence) {
		return;
	}
    
}
