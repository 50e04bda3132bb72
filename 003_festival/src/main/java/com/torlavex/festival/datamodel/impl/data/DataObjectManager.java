/*
 * Declares the data-side object manager. On top of ObjectManager's introduce, find, server-guid
 * and lock notifications, it adds calls for loading trees and modules, cache lookups, locks,
 * queued modifications, and writing or discarding pending changes. It also receives type-system
 * events as a TypeSystemEventHandler. DatabaseImp reaches it through getManager() for lookups,
 * writes, discards and invalidation, and LinkObjectImp uses it to resolve link ends and queue
 * deletes.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.datamodel.api.ViewContent;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemEventHandler;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;

import java.util.Collection;
import java.util.List;

public interface DataObjectManager extends ObjectManager, TypeSystemEventHandler
{

	public void loadTree(HierarchyObject parent, int depth);

	/**
	 * DatabaseImp.findHierarchyObject calls this while holding the session lock and turns a
	 * ServerException whose reason is NODE_NOT_FOUND into null; any other ServerException reaches
	 * its caller.
	 */
	public HierarchyObject get(Guid guid);

	public List<HierarchyObject> get(Collection<Guid> guidList);

	public List<HierarchyObject> getOrdered(Collection<Guid> guidList);

	void refresh(HierarchyObject obj);

	public void loadModule(Guid moduleGuid);

	public void synchronize();

	public GuidList obtainLock(HierarchyObject obj, Guid reference, LockInfo.LockType lockType) throws ObjectLockFailedException;

	public void releaseLock(HierarchyObject obj);

	public void releaseLocks();

	public void writeAllChanges();
	
	/**
	 * Same signature as ObjectManager.find; the nine-argument find further down is an overload of
	 * it.
	 */
	public HierarchyObject find(Guid guid);
	
	public List<HierarchyObject> findIfCachedByDoc(Guid docGuid);

	public HierarchyObject findIfCached(Guid guid);
	
	public void addPermanentObject(HierarchyObject newObject);

	public void removePermanentObject(HierarchyObject newObject);

	public void removeCachedObject(Guid oldGuid);

	public HierarchyObject createObject(HierarchyObject parent, Kind kind);

	public void notifySpecializedAttributeCreate(AttributeDefinition def, Guid specGuid);

	public void notifySpecializedKindCreate(Kind kind, Guid specGuid);

	public void notifyServerGuid(Guid guid);

	public void notifyServerGuids(Collection<Guid> guids);

	public ViewDefinition getView(Guid object, Guid view);

	public ViewContent getViewContent(Guid object, Guid view);

	/**
	 * LinkObjectImp.delete hands a DeleteLinkOperation to this method rather than removing the
	 * link itself.
	 */
	public void queueModification(Operation op);

	public void discardAllChanges();

	public void notifyLockAcquired(Guid item, LockInfo.LockType type, LockId id);

	public void notifyLockReleased(Guid item);
	
	/**
	 * DatabaseImp.invalidateAll calls this first and then the type system's invalidateAll with the
	 * same sequence number.
	 */
	public void invalidateAll(long ersSequence);

	public Guid find(Guid docGuid, Guid viewGuid, String pattern, Guid startGuid, Guid parentGuid,
			boolean doPlainText, boolean doNumeric, ViewContent content, boolean isFindFromPartialScan);

	public void getDeferredData(List<Guid> list, Guid docGuid);

}
