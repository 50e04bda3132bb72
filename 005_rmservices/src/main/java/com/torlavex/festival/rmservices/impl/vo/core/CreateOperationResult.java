package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Contains the results of a successful create operation.
 */
@ThreadSafe
@Immutable
public class CreateOperationResult {

	private final HierarchyObject createdItem;
	
	/**
	 * Creates an CreateOperationResult.
	 */
	public CreateOperationResult(HierarchyObject createdItem) {
		// The item is not checked here; a null item makes getCreatedItemGuid throw
		// NullPointerException.
		this.createdItem = createdItem;
	}
	
	/**
	 * Returns guid of created HierarchyObject.
	 */
	public Guid getCreatedItemGuid(){
		// The guid is read from the item on every call, not captured at construction.
		return this.createdItem.getGuid();
	}
}
