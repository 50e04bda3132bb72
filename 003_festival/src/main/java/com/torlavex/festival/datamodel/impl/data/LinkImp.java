/*
 * Adds to Link the guid getters and setters for both ends, plus lookups for the source, the
 * target, or the end opposite a given object or guid.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Link;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Interface used for Link Objects
 * 
 * 
 */
public interface LinkImp extends Link
{
	Guid getSourceGuid();

	Guid getTargetGuid();

	void setSourceGuid(Guid guid);

	void setTargetGuid(Guid guid);

	Guid getOppositeGuid(Guid target);

	HierarchyObject getSource();

	HierarchyObject getTarget();

	HierarchyObject getOpposite(HierarchyObject obj);

}
