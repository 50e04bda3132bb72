/*
 * Declares the base object-manager calls: introducing an object with its kind type, finding an
 * object by guid, and receiving notifications about server guids and about locks acquired or
 * released.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;

public interface ObjectManager
{

	public void introduce(HierarchyObject object, Kind.KindType kindType);

	public HierarchyObject find(Guid guid);

	public void notifyServerGuid(Guid guid);

	void notifyServerGuids(Collection<Guid> guids);

	public void notifyLockAcquired(Guid item, LockInfo.LockType type, LockId id);

	public void notifyLockReleased(Guid item);
}
