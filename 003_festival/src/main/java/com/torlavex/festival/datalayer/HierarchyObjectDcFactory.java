package com.torlavex.festival.datalayer;

import com.torlavex.festival.generalservices.dc.BaseDataChange;
import com.torlavex.festival.generalservices.dc.DcFactory;
import com.torlavex.festival.generalservices.identity.GuidFactory;

/**
 * Makes a hierarchy object change from an invalidation whose uri is the guid of the changed object.
 */
public class HierarchyObjectDcFactory implements DcFactory
{
	public boolean canCreateDataChange(String containerUri, String uri, String name)
	{
		// Only an invalidation with a uri qualifies, and only if it has no name or the unnamed
		// state component's name. containerUri is not consulted.
		return uri != null && (name == null || BaseDataChange.StateComponent.UNNAMED.is(name));
	}

	public BaseDataChange createDataChange(String containerUri, String ersSequence, String uri, String name)
	{
		// containerUri and name are not used. The uri must be a guid string that GuidFactory can
		// read.
		return new HierarchyObjectDataChange(GuidFactory.makeGuid(uri), ersSequence);
	}
}
