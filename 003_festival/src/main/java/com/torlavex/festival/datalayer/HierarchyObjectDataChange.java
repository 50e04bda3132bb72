package com.torlavex.festival.datalayer;

import com.torlavex.festival.generalservices.dc.BaseDataChange;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * A change to a hierarchy object: its cached copies are out of date.
 */
public class HierarchyObjectDataChange extends BaseDataChange
{
	/**
	 * The guid is what applyChangesToSession drops from each object manager. The sequence is kept
	 * in the base class's converted form.
	 */
	public HierarchyObjectDataChange(Guid guid, String ersSequence)
	{
		this.dcGuid = guid;
		this.ersSequence = convertSequence(ersSequence);
	}

	@Override
	public CacheHandlerEnum getCacheHandler()
	{
		return CacheHandlerEnum.HIERARCHY_OBJECT_CACHE;
	}
}
