/*
 * Keeps the client-side copy of hierarchy objects: it resolves guids to objects, queues local
 * changes and writes them back to the server. Lookups search four places in turn: the pending
 * operation queue, the locked objects, the dynamic cache and the permanent objects. An object is
 * fetched from the server only when none of these holds it or its remote state is stale, and every
 * server load is followed by a type system synchronize. queueModification evicts an object from
 * the dynamic cache so the queued instance wins later lookups. writeAllChanges puts the modified
 * objects back into the cache, executes the single queued operation, updates parents and document
 * views, and releases locks on both success and failure. Locked objects are tracked only through
 * the notifyLockAcquired and notifyLockReleased callbacks.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.ContainerObject;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.api.ViewContent;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.api.ViewDelta;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.base.RemoteObjectCache;
import com.torlavex.festival.datamodel.impl.base.RemoteObjectCacheFactory;
import com.torlavex.festival.datamodel.impl.base.TempGuid;
import com.torlavex.festival.datamodel.impl.operations.AbstractTreeOperation;
import com.torlavex.festival.datamodel.impl.operations.CopyObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.CreateLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.CreateObjectOperation;
import com.torlavex.festival.datamodel.impl.operations.CreateObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.DeleteLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.DeleteOperation;
import com.torlavex.festival.datamodel.impl.operations.MoveObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.datamodel.impl.operations.OperationQueue;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemManager;
import com.torlavex.festival.generalservices.authentication.SessionFactory;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DataObjectManagerImp implements DataObjectManager {

    /**
     * Built by the factory in the constructor and searched third by find. Entries are removed when
     * an object is queued, put back before a write, and rekeyed after a create.
     */
    private final RemoteObjectCache dynamicCache;
    /**
     * Grows only through notifyLockAcquired. releaseLocks removes only the objects the server
     * reports as unlocked, so objects whose unlock did not succeed stay here for the next release.
     */
    private final IdentifiableObjectSet<HierarchyObject> lockedObjects;
    /**
     * Filled only through addPermanentObject and searched last by find. These objects are skipped
     * when recaching, refused by introduce, and refreshed from the server on discard.
     */
    private final IdentifiableObjectSet<HierarchyObject> permanentObjects = new IdentifiableObjectSet<HierarchyObject>();
    private final ServerInterface serverInterface;
    private TypeSystemManager typeSystemManager;
    /**
     * find searches this first, so an object with pending changes shadows any cached copy that has
     * the same guid.
     */
    private final OperationQueue operationQueue = new OperationQueue();

    public DataObjectManagerImp(ServerInterface serverInterface,
                                TypeSystemManager typeSystemManager,
                                SessionFactory.SessionParameter[] parameters) {
        // The server interface receives this manager before the fields below are assigned, so any
        // call back into it during setObjectManager would see them unset.
        serverInterface.setObjectManager(this);
        this.typeSystemManager = typeSystemManager;
        this.serverInterface = serverInterface;
        dynamicCache = RemoteObjectCacheFactory.getFactory().makeCache();
        lockedObjects = new IdentifiableObjectSet<HierarchyObject>();
        // Registers this manager to receive the type system manager's events.
        typeSystemManager.addEventHandler(this);
    }

    @Override
    public void loadTree(HierarchyObject obj, int level) {
        serverInterface.loadTree(obj, level);
        // The type system is synchronized after every server load, as it is in loadOrGetfromCache
        // and in get(Collection).
        typeSystemManager.synchronize();
    }

    /**
     * For a link guid, loads the link's source object by default. If the source is not held
     * locally but the target is, it loads the target instead. Either way the link is then read
     * from the loaded object. For example, with source S not found and target T found, T is used.
     * If neither is found, S is fetched from the server.
     */
    public HierarchyObject get(Guid guid) {

        // see if we already have a copy of the requested guid
        GuidHelper guidHelper = GuidFactory.getGuidTypeHelper(guid);
        boolean gettingLink = guidHelper.isGuidALink(guid);
        if (gettingLink) {
            Guid sourceGuid = guidHelper.getLinkSource(guid);
            Guid objectToLoad = sourceGuid;
            HierarchyObject source = find(sourceGuid);
            if (null == source) {
                Guid targetGuid = guidHelper.getLinkTarget(guid);
                HierarchyObject target = find(targetGuid);
                if (null != target) {
                    objectToLoad = targetGuid;
                }
            }
            HierarchyObject loadedObject = loadOrGetfromCache(objectToLoad);
            return loadedObject.getLink(guid);
        } else {
            HierarchyObject loadedObject = loadOrGetfromCache(guid);
            return loadedObject;
        }
    }

    // @ASSUMPTION: 'objectToLoad' is not a link Guid
    private HierarchyObject loadOrGetfromCache(Guid objectToLoad) {
        HierarchyObject obj = find(objectToLoad);
        if (obj != null) {
            RemoteObject ro = InterfaceBroker.getRemoteObject(obj);
            switch (ro.getState()) {
                case UNRESOLVED:
                case NOT_IN_SYNC:
                    objectToLoad = obj.getGuid();
                    break;
                case MODIFIED:
                case IN_SYNC:
                case HARD_DELETED:
                    return obj;
                default:
                    // Any remote state not handled above is treated as a broken invariant.
                    throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION);
            }
        }

        IdentifiableObjectSet<HierarchyObject> list = serverInterface.getObjects(
                Collections.singleton(objectToLoad));
        // An empty server answer becomes a DataModelException. The reason is chosen by guid type:
        // baselines are checked first, then modules (reported as documents), and every other guid
        // gets the generic not-found reason.
        if (list.size() == 0) {
            GuidHelper guidHelper = GuidFactory.getGuidTypeHelper(objectToLoad);
            if (guidHelper.isGuidABaseline(objectToLoad)) {
                throw new DataModelException(DataModelException.Reason.BASELINE_NOT_FOUND,
                        objectToLoad);
            }
            if (guidHelper.isGuidAModule(objectToLoad)) {
                throw new DataModelException(DataModelException.Reason.DOCUMENT_NOT_FOUND,
                        objectToLoad);
            }
            // generalised message
            throw new DataModelException(DataModelException.Reason.OBJECT_NOT_FOUND,
                    objectToLoad);
        }
        // Each returned object is told it was updated from the server before the type system is
        // synchronized.
        for (HierarchyObject hierarchyObj : list) {
            RemoteObject ro = InterfaceBroker.getRemoteObject(hierarchyObj);
            ro.notifyEvent(RemoteObject.Event.UPDATED_FROM_SERVER);
        }
        synchronize();
        HierarchyObject loadedObject = list.singleObject();
        return loadedObject;
    }

    @Override
    public List<HierarchyObject> get(Collection<Guid> guids) {

        ArrayList<Guid> unloadedGuids = null; // created lazily if one is needed
        ArrayList<HierarchyObject> retList = new ArrayList<HierarchyObject>(guids.size());

        // for each guid, make sure it's cached.
        // if it is not, add the guid to the unloaded list.
        // if it is, add the object to the list.  Note the list might
        // have a null element or two right now.
        for (Guid aGuid : guids) {

            HierarchyObject obj = find(aGuid);
            // A temporary guid that is not found locally is treated as a broken invariant rather
            // than being sent to the server.
            if (obj == null && TempGuid.isTemp(aGuid)) {
                throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                        new Object[]{"object with temporary guid not found in data manager."});
            }
            RemoteObject ro = InterfaceBroker.getRemoteObject(obj);
            if (ro == null || ro.needsUpdate()) {
                if (unloadedGuids == null) {
                    unloadedGuids = new ArrayList<Guid>();
                }
                // A stale local object is fetched by the guid it currently reports, and an unknown
                // object by the requested guid.
                Guid guidToFetch = (ro == null) ? aGuid : ro.getGuid();
                unloadedGuids.add(guidToFetch);
                // Placeholders and unloadedGuids are appended together, so the k-th null
                // placeholder pairs with the k-th entry of unloadedGuids.
                retList.add(null);
            } else {
                retList.add(obj);
            }
        }

        // make sure we actually need to talk to the server
        // there is a chance that all objects were cached.
        if (unloadedGuids == null) {
            return retList;
        }

        // fill in any empty indices.
        IdentifiableObjectSet<HierarchyObject> newObjects
                = serverInterface.getObjects(unloadedGuids);
        // Update all RemoteObjects from server with the new data
        for (HierarchyObject hierarchyObj : newObjects) {
            RemoteObject ro = InterfaceBroker.getRemoteObject(hierarchyObj);
            ro.notifyEvent(RemoteObject.Event.UPDATED_FROM_SERVER);
        }

        // For input [a,b,c] with b and c not held locally, retList is [A,null,null] and
        // unloadedGuids is [b,c]. The first null takes b and the second takes c. If c is absent
        // from the response, its slot is removed, giving [A,B].
        int unloadedObjIndex = 0;
        ListIterator<HierarchyObject> iterator = retList.listIterator();
        while (iterator.hasNext()) {
            HierarchyObject retObj = iterator.next();
            if (retObj == null) {
                Guid retGuid = unloadedGuids.get(unloadedObjIndex++);
                retObj = newObjects.find(retGuid);
                if (retObj != null) {
                    iterator.set(retObj);
                } else {
                    LogSystem.warn(getClass(),
                            "requested object missing from server response: {0}", retGuid);
                    iterator.remove();
                }
            }
        }

        synchronize();
        return retList;
    }

    @Override
    public List<HierarchyObject> getOrdered(Collection<Guid> guids) {

        // TODO: a more intelligent algorithm would attempt to group together
        // similar object types (for example, kind instances), and then order
        // them according to some heuristics, to maximise the likelyhood of
        // efficient queries being constructed.
        // We should still keep the parameters in the order they were received,
        // but fill in the "holes" with "lodepth" ordered stuff from the server,
        // in such a way that the queries are minimised.


        return null;
    }

    /**
     * Re-fetches the object and synchronizes. If the server reports the node as not found, the
     * object is treated as deleted: its explicit lock is released, it is marked hard-deleted and
     * it is evicted from the dynamic cache. Server exceptions with any other reason are caught and
     * ignored.
     */
    public void refresh(HierarchyObject obj) {
        try {
            serverInterface.getObjects(Collections.singleton(obj.getGuid()));
            synchronize();
        } catch (ServerException se) {
            if (se.getReason() == ServerException.Reason.NODE_NOT_FOUND) {
                if (obj.hasExplicitLock()) {
                    notifyLockReleased(obj.getGuid());
                }
                RemoteObject ro = InterfaceBroker.getRemoteObject(obj);
                ro.notifyEvent(RemoteObject.Event.HARD_DELETE_WRITTEN);
                dynamicCache.remove(obj.getGuid());
            }
        }
    }

    /**
     * The view, module and view-content requests below go straight to the server interface with no
     * caching here.
     */
    public ViewDefinition getView(Guid document, Guid view) {
        return serverInterface.getView(document, view);
    }

    public void loadModule(Guid mod) {
        serverInterface.loadModule(mod);
    }

    public ViewContent getViewContent(Guid document, Guid view) {
        return serverInterface.getViewContent(document, view);
    }

    public void synchronize() {
        typeSystemManager.synchronize();
    }

    /**
     * Returns the server's result. lockedObjects is not updated here; that happens only when the
     * server calls notifyLockAcquired.
     */
    public GuidList obtainLock(HierarchyObject obj,
                               Guid attributeDefinition,
                               LockInfo.LockType lockType)
            throws ObjectLockFailedException {
        return serverInterface.lockObject(obj, attributeDefinition, lockType);
    }

    /**
     * Does not touch lockedObjects directly; removal relies on the notifyLockReleased callback.
     */
    public void releaseLock(HierarchyObject obj) {
        serverInterface.unlockObject(obj);
    }

    /**
     * Unlocks every tracked object in one server call.
     */
    public void releaseLocks() {

        if (lockedObjects.isEmpty()) {
            return;
        }

        Collection<HierarchyObject> unlockedObjects = null;
        try {
            unlockedObjects = serverInterface.unlockObjects(lockedObjects);
        } finally {
            if (unlockedObjects != null && !unlockedObjects.isEmpty()) {
                lockedObjects.removeAll(unlockedObjects);
            }
        }
    }

    /**
     * True for the node-modify and node-create operation types, the scopes addRollupOperation can
     * start a rollup from.
     */
    private boolean isRollupStarter(Operation op) {
        Operation.OperationType type = op.getType();
        return type.isNodeModify() || type.isNodeCreate();
    }

    /**
     * Writes the queued change to the server and releases locks in every case. An empty queue only
     * releases locks, and more than one queued operation is rejected.
     */
    public void writeAllChanges() {

        // Only ONE queued modification is supported at the moment

        if (operationQueue.isEmpty()) {
            releaseLocks();
            return;
        }

        if (operationQueue.size() > 1) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                    new Object[]{"Only one queued operation supported.  " +
                            "operationQueue.size(): " + operationQueue.size()});
        }

        try {
            // Puts the modified objects back into the dynamic cache before the write, since
            // queueModification evicted them.
            recacheAllModfiedObjects();

            // The head is removed before execution because notifyLastModifies counts the
            // references that remain in the queue, and that count must exclude this operation.
            Operation currentOperation = operationQueue.removeHead();
            executeOperation(currentOperation);
        } finally {
            releaseLocks();
        }
    }

    /**
     * Dispatches on the operation's scope. Link operations are plain server calls. Tree,
     * node-modify and node-create operations first fire the last-modification event when no other
     * queued operation still refers to the object. Tree and create operations also update the
     * affected parents and the document views.
     */
    private void executeOperation(Operation operation) {
        Operation.OperationType opType = operation.getType();
        switch (opType.getScope()) {
            case LINK:
                switch (opType) {
                    case CREATE_LINK:
                        serverInterface.createLink((CreateLinkOperation) operation);
                        break;
                    case DELETE_LINK:
                        serverInterface.deleteLink((DeleteLinkOperation) operation);
                        break;
                    default:
                        throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                                new Object[]{"unrecognised or invalid link operation: " + operation});
                }
                break;
            case TREE:
                notifyLastModifies(operation);
                serverInterface.modifyTree(operation);
                // Tree-scope operations are required to be AbstractTreeOperation instances.
                AbstractTreeOperation treeOperation = (AbstractTreeOperation) operation;
                // check for move
                HierarchyObject parent = treeOperation.getFromParent();
                if (parent != null) { // we are moving from something
                    parent.notifyChildRemovedAtServer(operation.getPrimaryObject());
                }
                // check if we're adding it back
                parent = treeOperation.getToParent();
                if (parent != null) { // we are moving to something
                    parent.notifyChildAddedAtServer(operation.getPrimaryObject(), true);
                }
                // Views are updated after the parents have been notified of the server change.
                applyTreeOperation(treeOperation);
                break;
            case NODE_MODIFY:
                notifyLastModifies(operation);
                serverInterface.modifyObject(operation);
                break;
            case NODE_CREATE:
                HierarchyObject objToCreate = operation.getPrimaryObject();
                // Read before the server call, which gives the object its server guid; after that
                // call this is the only handle on the old key.
                Guid createdObjTemporaryGuid = objToCreate.getGuid();
                notifyLastModifies(operation);
                serverInterface.createObject(operation);
                operationQueue.notifyGuidChange(createdObjTemporaryGuid);
                // The created object should now be correctly updated with its new server guid

                HierarchyObject cachedInstance = dynamicCache.remove(createdObjTemporaryGuid);

                // The cache entry is still keyed by the temporary guid. Removing it and putting it
                // back stores it under the new server guid.
                if (cachedInstance != null) {
                    dynamicCache.put(cachedInstance);
                }
                // Objects that depend on the old temporary guid are moved to the new one.
                objToCreate.updateDependentGuids(createdObjTemporaryGuid);

                // we have an additional step because we haven't yet notified the parent
                CreateObjectOperation createOp = (CreateObjectOperation) operation;
                parent = createOp.getParent();
                // Unlike the tree case, the parent is notified here with false as the flag.
                parent.notifyChildAddedAtServer(objToCreate, false);
                applyTreeOperation(createOp);
                break;
            default:
                throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                        new Object[]{"unrecognised or invalid modification scope for operation: "
                                + opType});
        }
    }

    /**
     * Builds view deltas for the operation's type and applies them to the document containing the
     * primary object. The resulting view fragments are stored back on the operation. Operation
     * types not matched here leave the views untouched.
     */
    private void applyTreeOperation(Operation treeOperation) {
        List<ViewDelta> viewDeltas = new ArrayList<ViewDelta>();
        // The primary object's container is required to be a Document.
        Document document = (Document) treeOperation.getPrimaryObject().getContainer();
        if (treeOperation instanceof MoveObjectOperationRelativePlacement) {
            MoveObjectOperationRelativePlacement moveObjectOperationRelativePlacement = (MoveObjectOperationRelativePlacement) treeOperation;
            Guid viewGuid = moveObjectOperationRelativePlacement.getViewGuid();
            // create a view delta
            ViewDelta removeDelta = new ViewDeltaImpl(ViewDelta.DeltaAction.REMOVE,
                    moveObjectOperationRelativePlacement.getSourceViewElements());
            viewDeltas.add(removeDelta);
            ViewDelta insertDelta = new ViewDeltaImpl(ViewDelta.DeltaAction.INSERT,
                    moveObjectOperationRelativePlacement.getTargetViewElements());
            viewDeltas.add(insertDelta);
            List<Document.ViewFragment> viewFragments = document.applyViewDeltas(viewGuid, viewDeltas);
            // Fragments come back in delta order: index 0 belongs to the remove delta and index 1
            // to the insert delta.
            Document.ViewFragment targetFragment = viewFragments.get(1);
            moveObjectOperationRelativePlacement.setSourceViewFragment(viewFragments.get(0));
            moveObjectOperationRelativePlacement.setTargetViewFragment(targetFragment);
        } else if (treeOperation instanceof CopyObjectOperationRelativePlacement) {
            CopyObjectOperationRelativePlacement copyObjectOperationRelativePlacement = (CopyObjectOperationRelativePlacement) treeOperation;
            Guid viewGuid = copyObjectOperationRelativePlacement.getViewGuid();
            // create a view delta
            ViewDelta insertDelta = new ViewDeltaImpl(ViewDelta.DeltaAction.INSERT,
                    copyObjectOperationRelativePlacement.getTargetViewElements());
            viewDeltas.add(insertDelta);
            List<Document.ViewFragment> viewFragments = document.applyViewDeltas(viewGuid, viewDeltas);
            Document.ViewFragment targetFragment = viewFragments.get(0);
            copyObjectOperationRelativePlacement.setTargetViewFragment(targetFragment);
        } else {
            switch (treeOperation.getType()) {
                case UNDELETE:
                    DeleteOperation deleteOperation = (DeleteOperation) treeOperation;
                    Guid viewGuid = deleteOperation.getViewGuid();
                    // get the view content of the undeleted object/tree
                    Document.ViewFragment viewFragment = document.getViewFragment(viewGuid, deleteOperation.getSourceViewElements().get(0).getGuid(), 1, deleteOperation.getSourceViewElements().size() + 2);
                    deleteOperation.setSourceViewFragment(viewFragment);
                    break;
                case SOFT_DELETE:
                    deleteOperation = (DeleteOperation) treeOperation;
                    viewGuid = deleteOperation.getViewGuid();
                    // create a view delta
                    ViewDelta removeDelta = new ViewDeltaImpl(ViewDelta.DeltaAction.VETOABLE_REMOVE,
                            deleteOperation.getSourceViewElements());
                    viewDeltas.clear();
                    viewDeltas.add(removeDelta);
                    List<Document.ViewFragment> viewFragments = document.applyViewDeltas(viewGuid, viewDeltas);
                    deleteOperation.setSourceViewFragment(viewFragments.get(0));
                    break;
                case CREATE:
                    CreateObjectOperationRelativePlacement createObjectOperation = (CreateObjectOperationRelativePlacement) treeOperation;
                    viewGuid = createObjectOperation.getViewGuid();
                    // create a view delta
                    ViewDelta addDelta = new ViewDeltaImpl(ViewDelta.DeltaAction.INSERT,
                            createObjectOperation.getTargetViewElements());
                    viewDeltas.add(addDelta);
                    viewFragments = document.applyViewDeltas(viewGuid, viewDeltas);
                    createObjectOperation.setTargetViewFragment(viewFragments.get(0));
                    break;
            }
        }
    }

    /**
     * Puts each object with queued changes back into the dynamic cache under its current guid,
     * replacing any older entry. Permanent objects are left alone.
     */
    private void recacheAllModfiedObjects() {
        Iterator<HierarchyObject> objIter = operationQueue.getModifiedObjectIterator();
        while (objIter.hasNext()) {
            HierarchyObject modObject = objIter.next();
            // don't do anything with the permanent objects.
            if (permanentObjects.contains(modObject)) {
                continue;
            }
            dynamicCache.remove(modObject.getGuid());
            dynamicCache.put(modObject);
        }
    }

    /**
     * Fires ALL_MODIFICATIONS_WRITTEN only when no queued operation still names the object as
     * primary. For example, if a second operation on the same object is still queued, the count is
     * 1 and no event fires.
     */
    private void notifyLastModifies(Operation operation) {
        // only notify if the number of references is zero
        // this relies on the operation having been removed from
        // the operation queue, and that all sub operations have
        // been removed etc.
        HierarchyObject obj = operation.getPrimaryObject();
        int primaryOperationRefCount = operationQueue.getPrimaryReferenceCount(obj);
        if (primaryOperationRefCount <= 0) {
            RemoteObject ro = InterfaceBroker.getRemoteObject(obj);
            ro.notifyEvent(RemoteObject.Event.ALL_MODIFICATIONS_WRITTEN);
        }
    }

    /**
     * Groups operations by object id. Creates are checked before modifies, so a later modify on an
     * object that has a pending create is attached to that create. The first operation for a key
     * becomes the root, and any scope other than node-modify or node-create for a new key is a
     * broken invariant.
     */
    private void addRollupOperation(Map<String, Operation> creates,
                                    Map<String, Operation> modifies,
                                    Operation operation) {

        String key = operation.getPrimaryObject().getGuid().getObjectId();
        Operation rollupRoot;
        if ((rollupRoot = creates.get(key)) != null) {
            rollupRoot.addRollupOperation(operation);
        } else if ((rollupRoot = modifies.get(key)) != null) {
            rollupRoot.addRollupOperation(operation);
        } else
            switch (operation.getType().getScope()) {
                case NODE_MODIFY:
                    modifies.put(key, operation);
                    break;
                case NODE_CREATE:
                    creates.put(key, operation);
                    break;
                default:
                    throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION);
            }
    }

    /**
     * Hands a freshly obtained object to this manager and caches it when its kind type allows
     * that.
     */
    public void introduce(HierarchyObject hierarchyObject, Kind.KindType kindType) {
        if (permanentObjects.contains(hierarchyObject)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                    new Object[]{"object in permanent cache cannot be added to dynamic cache"});
        }
        // A queued object is refused with a warning and does not get this manager set as its data
        // manager.
        if (operationQueue.contains(hierarchyObject)) {
            LogSystem.warn(getClass(), "object referenced in operation queue cannot be added to dynamic cache.");
            return;
        }
        hierarchyObject.setDataManager(this);
        // The data manager is set regardless of kind type, but only cacheable kinds enter the
        // dynamic cache.
        if (kindType.isCacheable()) {
            dynamicCache.put(hierarchyObject);
        }
    }

    /*
    * Helper methods.
    */

    public List<HierarchyObject> findIfCachedByDoc(Guid document) {
        // Dynamic-cache objects for the document come first, followed by permanent objects whose
        // guid is in the same module as the document.
        List<HierarchyObject> results = dynamicCache.getByDocument(document);

        //Also add those managed by permanent cache
        Iterator<HierarchyObject> iterator = permanentObjects.iterator();
        while (iterator.hasNext()) {
            HierarchyObject hierarchyObject = iterator.next();
            Guid hoGuid = hierarchyObject.getGuid();
            if (GuidFactory.getGuidTypeHelper(hoGuid).areBothInSameModule(hoGuid, document)) {
                results.add(hierarchyObject);
            }
        }

        return results;
    }

    /**
     * Unlike find, skips the operation queue and the locked objects, so it can return a cached
     * copy even while a queued instance exists.
     */
    public HierarchyObject findIfCached(Guid guid) {
        HierarchyObject obj = null;
        // the objects in the dynamic cache are alowed to represent
        // several objects with the same guid, on the assumption that
        // anyone asking for access to an object that isn't actually
        // cached must actually have gotten it from the server in the
        // first place.

        obj = dynamicCache.get(guid);
        if (obj != null) {
            return obj;
        }

        obj = permanentObjects.find(guid);
        return obj;
    }

    /**
     * Search order is queue, locked, dynamic cache, permanent. This lets pending edits and locked
     * instances win over copies in the caches. Returns null when nothing is found.
     */
    public HierarchyObject find(Guid guid) {
        HierarchyObject obj = null;
        // objects in the operation queue are guaranteed to be single objects.
        // the objects in the dynamic cache are alowed to represent
        // several objects with the same guid, on the assumption that
        // anyone asking for access to an object that isn't actually
        // cached must actually have gotten it from the server in the
        // first place.

        obj = operationQueue.get(guid);
        if (obj != null) {
            return obj;
        }

        obj = lockedObjects.find(guid);
        if (obj != null) {
            return obj;
        }

        obj = dynamicCache.get(guid);
        if (obj != null) {
            return obj;
        }

        obj = permanentObjects.find(guid);
        return obj;
    }

    public void addPermanentObject(HierarchyObject permanentObject) {
        permanentObjects.add(permanentObject);
    }

    public void removePermanentObject(HierarchyObject permanentObject) {
        permanentObjects.remove(permanentObject);
    }

    public void removeCachedObject(Guid cachedObject) {
        dynamicCache.remove(cachedObject);
    }

    /**
     * Creates a local object with a temporary guid in the kind's repository. Its container is the
     * parent itself when the parent is a ContainerObject, otherwise the parent's container. The
     * object is neither cached nor queued here.
     */
    public HierarchyObject createObject(HierarchyObject parent, Kind kind) {
        String repositoryId = UrnUtils.getRepositoryIdFromGuid(kind.getGuid());
        HierarchyObject newObj = serverInterface.createLocalHierarchyObject(
                new TempGuid(repositoryId),
                kind.getBaseType());
        newObj.setParentGuid(parent.getGuid());
        newObj.setKind(kind);
        if (parent instanceof ContainerObject) {
            newObj.setContainerGuid(parent.getGuid());
        } else {
            newObj.setContainerGuid(parent.getContainer().getGuid());
        }
        return newObj;
    }

    public void notifySpecializedAttributeCreate(AttributeDefinition ad, Guid containerGuid) {
        // A found object that is not a ContainerObject would fail this cast.
        ContainerObject container = (ContainerObject) find(containerGuid);
        // might not be available, which is OK
        if (container != null) {
            container.addSpecializedAttributeDefinition(ad);
        }
    }

    public void notifySpecializedKindCreate(Kind kind, Guid containerGuid) {
        ContainerObject container = (ContainerObject) find(containerGuid);
        if (container != null) {
            // might not be available, which is OK
            container.addSpecializedKind(kind);
        }
    }

    public void notifyServerGuid(Guid guid) {
        // this is called by the system when the server has sent a
        // guid oid to replace an existing version 0 oid.
        // This only matters if the thing being replaced is in
        // the cache

        // no need to notify remote objects of anything, it should
        // always be working with temp oid's anyway.
        if (guid.getVersion() == 0) {
            return;
        }

        // Looked up by the new server guid, so only objects already known under that guid are
        // notified.
        HierarchyObject cachedObject = find(guid);
        if (cachedObject != null) {
            RemoteObject ro = InterfaceBroker.getRemoteObject(cachedObject);
            ro.notifyServerGuid(guid);
        }
    }

    public void notifyServerGuids(Collection<Guid> guids) {
        for (Guid guid : guids) {
            notifyServerGuid(guid);
        }
    }

    /**
     * Every object the operation touches must be the same instance as any object already queued
     * under that guid; otherwise the operation is rejected. Each touched object is evicted from
     * the dynamic cache so that find returns the queued instance.
     */
    public void queueModification(Operation operation) {
        for (Operation.Reference ref : operation.getReferences()) {
            HierarchyObject opObject = ref.getModifiedObjectInstance();
            HierarchyObject queuedObject = operationQueue.get(opObject.getGuid());
            if (queuedObject != null) {
                if (opObject != queuedObject) {
                    // Thrown part-way through the loop, this leaves earlier references already
                    // evicted and the operation not queued.
                    throw new DataModelException(DataModelException.Reason.CANNOT_CHANGE_DIFFERENT_OBJECT_INSTANCE);
                }
            }
            dynamicCache.remove(opObject.getGuid());
        }
        operationQueue.add(operation);
    }

    /**
     * Drops all pending changes and releases locks even if a refresh fails.
     */
    public void discardAllChanges() {
        try {
            Iterator<HierarchyObject> iter = operationQueue.getModifiedObjectIterator();
            while (iter.hasNext()) {
                HierarchyObject ho = iter.next();
                // Evicting each modified object forces a later get to reload it from the server.
                // Permanent objects cannot be evicted, so they are reset and refreshed instead.
                dynamicCache.remove(ho.getGuid());

                if (permanentObjects.contains(ho)) {
                    // we need to fire an event for all permanent pbjects
                    RemoteObject ro = InterfaceBroker.getRemoteObject(ho);
                    ro.notifyEvent(RemoteObject.Event.ALL_MODIFICATIONS_WRITTEN);
                    // and reload them from the server.
                    refresh(ho);
                }

            }

            // note - we never balance additions to the queue - a single
            // transient object might be on the queue several times.
            // We just clear the queue since we're working and discarding
            // everything that came before.
            operationQueue.clear();
        } finally {
            releaseLocks();
        }
    }

    /**
     * A lock is tracked only for an object held locally; a lock on an unknown guid is ignored.
     */
    public void notifyLockAcquired(Guid guid, LockInfo.LockType lockType, LockId lockId) {

        HierarchyObject obj = find(guid);
        if (obj == null) {
            return;
        }
        lockedObjects.add(obj);
        obj.setLockType(lockType, lockId);
    }

    public void notifyLockReleased(Guid guid) {

        // Removed from the set by guid before the lookup, so tracking ends even when no local
        // object is found.
        lockedObjects.remove(guid);
        HierarchyObject obj = find(guid);
        if (obj == null) {
            return;
        }
        obj.setLockType(LockInfo.LockType.NONE, null);
    }

    /**
     * The same sequence value is passed to the dynamic cache and to each permanent object's remote
     * state.
     */
    public void invalidateAll(long sequence) {
        // throw out everything from the cache.
        dynamicCache.invalidateAll(sequence);

        // invalidate the permanent objects too.
        Iterator<HierarchyObject> iterator = permanentObjects.iterator();
        while (iterator.hasNext()) {
            HierarchyObject ho = iterator.next();
            RemoteObject ro = InterfaceBroker.getRemoteObject(ho);
            ro.invalidate(sequence);
        }

    }

    /**
     * Text search done by the server between the start and end objects in the view, optionally as
     * a regular expression, case-sensitive or backwards. Returns the guid of the match the server
     * reports.
     */
    public Guid find(Guid documentId, Guid viewId, String searchTerm, Guid startObject,
                     Guid endObject, boolean isRegExp, boolean matchCase, ViewContent content,
                     boolean backwards) {
        Guid guid = serverInterface.findNext(documentId, viewId, searchTerm, startObject,
                endObject, isRegExp, matchCase, content, backwards);
        return guid;
    }

    /**
     * Passed straight to the server interface for the given view.
     */
    public void getDeferredData(List<Guid> requiredObjects, Guid view) {
        serverInterface.getDeferredData(requiredObjects, view);
    }
}
