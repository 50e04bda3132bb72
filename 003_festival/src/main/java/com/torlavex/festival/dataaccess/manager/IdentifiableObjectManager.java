/*
 * Holds per-transaction state for Identifiable objects, keyed by the transaction context of the
 * calling thread. There are three kinds of state: a queue of discussion operations, a working
 * cache of objects found or created, and a map of pending updates. The initial configuration event
 * must be handled first, since it builds each repository's shared cache accessor, its read/write
 * lock manager and the bounded comment cache. During a transaction, find and newInstance fill the
 * working cache, introduce records pending updates and addOperation queues operations.
 * writeChanges delivers the queued operations grouped by repository, commitChanges copies pending
 * updates into each visible repository's shared cache under that repository's write lock, and
 * discardChanges drops all three kinds of state.
 */
package com.torlavex.festival.dataaccess.manager;

import com.torlavex.festival.concurrency.ReadWriteLockManager;
import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessor;
import com.torlavex.festival.dataaccess.manager.cache.IdentifiableObjectCacheAccessorFactory;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableComment;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation;
import com.torlavex.festival.datamodel.discussions.DiscussionsException;
import com.torlavex.festival.datamodel.discussions.ServerDiscussions;
import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.transaction.GenericServiceTransactionManager;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Manages Identifiable objects within transactions. For each transaction it
 * queues the discussion operations to deliver, keeps a transaction scoped cache
 * of found or created objects and a set of pending updates which are written to
 * the shared per-repository caches when the transaction is committed. Discarding
 * a transaction drops all of its queued operations and cached objects.
 */
public class IdentifiableObjectManager implements ApplicationListener {

    /**
     * Used only while handling the initial configuration event, to obtain one cache accessor per
     * visible repository.
     */
    private final IdentifiableObjectCacheAccessorFactory identifiableObjectCacheAccessorFactory;
    /**
     * One lock manager per accessor, created alongside it and keyed by the accessor object. Later
     * lookups therefore go from repository id to accessor to lock manager.
     */
    private Map<IdentifiableObjectCacheAccessor, ReadWriteLockManager> cacheAccessorReadWriteLockManagers = new HashMap<IdentifiableObjectCacheAccessor, ReadWriteLockManager>();

    /**
     * Keyed by the id from Urn.getRepositoryId, while lookups elsewhere derive the id from a guid
     * through UrnUtils. A guid whose repository has no entry here fails the assertion in find when
     * assertions are enabled.
     */
    private final Map<String, IdentifiableObjectCacheAccessor> identifiableObjectCacheAccessors =
            new HashMap<String, IdentifiableObjectCacheAccessor>();

    /**
     * Map from transaction keys to transaction scoped queues of Discussion
     * Operations. The order of each queue is the order in which the operations
     * are delivered when the transaction's changes are written.
     */
    private final Map<GenericServiceTransactionManager.GenericServiceTransactionContext, List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation>>
            transactionScopedOperations =
            new ConcurrentHashMap<GenericServiceTransactionManager.GenericServiceTransactionContext, List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation>>();

    /**
     * The transaction scoped cache of Identifiable objects that have been created
     * in transaction context or obtained from a shared cache.
     */
    private final Map<GenericServiceTransactionManager.GenericServiceTransactionContext, Map<Guid, Identifiable>>
            transactionScopedCache =
            new ConcurrentHashMap<GenericServiceTransactionManager.GenericServiceTransactionContext, Map<Guid, Identifiable>>();

    /**
     * Map from transaction keys to Identifiable objects that are written to the
     * shared cache after a transaction is committed.
     */
    private final Map<GenericServiceTransactionManager.GenericServiceTransactionContext, Map<Guid, Identifiable>> transactionScopedCacheUpdates =
    new ConcurrentHashMap<GenericServiceTransactionManager.GenericServiceTransactionContext, Map<Guid, Identifiable>>();

    /**
     * The LRU cache of Comment objects.
     */
    private  Map<Guid, CacheableComment> commentsCache;


    /**
     * Only stores the factory. No accessor, lock manager or comment cache exists until
     * onApplicationEvent receives the initial configuration event.
     */
    public IdentifiableObjectManager(
            IdentifiableObjectCacheAccessorFactory identifiableObjectCacheAccessorFactory) {

        this.identifiableObjectCacheAccessorFactory = identifiableObjectCacheAccessorFactory;
    }

    public void onApplicationEvent(ApplicationEvent applicationEvent) {


        // Every other event type is ignored. Receiving this event again re-puts an accessor for
        // each repository and replaces the comment cache with an empty one.
        if (applicationEvent instanceof InitialConfigurationEvent) {
            /** Read configuration to determine which repositories exist **/
            List<Urn> visibleRepositoryUrns = ConfigurationImpl.getInstance().visibleRepositoryUrns();

            for (Urn repositoryUrn : visibleRepositoryUrns) {

                // Any failure, checked or not, aborts setup as an UNEXPECTED_EXCEPTION
                // DiscussionsException; repositories handled earlier in the loop stay registered.
                try {
                    IdentifiableObjectCacheAccessor identifiableObjectCacheAccessor =
                            identifiableObjectCacheAccessorFactory.
                                    getCacheAccessorForRepository(repositoryUrn);

                    identifiableObjectCacheAccessors.put(repositoryUrn.getRepositoryId(),
                            identifiableObjectCacheAccessor);

                    cacheAccessorReadWriteLockManagers.put(identifiableObjectCacheAccessor,
                            new ReadWriteLockManager());


                } catch (Exception e) {

                    throw new DiscussionsException(
                            DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e);
                }
            }

            /** Set up LRU commentsCache **/

             int maxCommentsCacheSize =
                                    ConfigurationImpl.getInstance()
                                            .getIntegerProperty(ConfigurationDefinition.
                                                    IntegerProperty.MAX_COMMENT_CACHE_ENTRIES);

            // The previous comment cache, if any, is emptied before the field points at a new one.
            if (null != commentsCache) {
                commentsCache.clear();
            }

            // A final copy that the anonymous map subclass below can capture in removeEldestEntry.
            final int maxCommentsCacheSizeVariable = maxCommentsCacheSize;

            // The true third argument selects access order, so both get and put move an entry to
            // the most recent end and eviction drops the least recently used comment.
            // synchronizedMap serializes callers, which matters because even a get reorders
            // entries. Example with a maximum of 2: put A, put B, get A, put C evicts B.
            commentsCache = Collections.synchronizedMap(
                    new LinkedHashMap<Guid, CacheableComment>(
                            maxCommentsCacheSizeVariable + 1, .75F, true) {

                static final long serialVersionUID = 0L;

                    // This method is called just after a new entry has been added
                    @Override
                    protected boolean removeEldestEntry(
                            Map.Entry<Guid, CacheableComment> eldest) {
                        // Evicts at most one entry per insertion, holding the size at the
                        // configured maximum. With a maximum of 0, the entry just added is removed
                        // again at once.
                        return size() > maxCommentsCacheSizeVariable;
                    }
            });
        }

    }

    /**
     * Commits pending updates one visible repository at a time, each under that repository's write
     * lock. If one repository's commit throws, the loop stops there.
     */
    public void commitChanges(GenericServiceTransactionManager.GenericServiceTransactionContext resourceHolder)
            throws Throwable {

        List<Urn> visibleRepositoryUrns = ConfigurationImpl.getInstance().visibleRepositoryUrns();

        for (Urn repositoryUrn : visibleRepositoryUrns) {

            commitPendingCacheUpdates(resourceHolder, repositoryUrn.getRepositoryId());
        }
        // Needed because takePendingCacheUpdates drops the transaction's entry only once it is
        // empty. Updates whose guids belong to no visible repository are discarded here and never
        // reach a shared cache.
        transactionScopedCacheUpdates.remove(resourceHolder);

    }

    /**
     * The queue is removed before it is executed, so a second call for the same transaction
     * delivers nothing. The working cache is dropped too, but pending updates are left for
     * commitChanges or discardChanges.
     */
    public void writeChanges(
            GenericServiceTransactionManager.GenericServiceTransactionContext resourceHolder)
            throws Throwable {

        List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation> thisTxOperations =
                transactionScopedOperations.remove(resourceHolder);

        // A transaction that queued no operation has no entry in the map.
        if (null != thisTxOperations) {

            /** This ends up delivering to our underlying repository **/
            executeOperations(thisTxOperations);

        }

        /** The transaction cache is discarded; the shared cache is not updated here. */
        Map<Guid, Identifiable> transactionCache = transactionScopedCache.remove(resourceHolder);
        if (null != transactionCache){
            transactionCache.clear();
        }


    }

    /**
     * Executes the provided operations in order.
     *
     * @param thisTxOperations the operations to execute
     */
    public void executeOperations(List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation> thisTxOperations) {

        LogSystem.debug(IdentifiableObjectManager.class,
                "About to execute operations");

        serialOperationDelivery(thisTxOperations);
    }

    /**
     * Delivers the queued operations in order, each run of operations on one repository to that
     * repository's operation manager.
     *
     * @param thisTxOperations the operations to deliver
     */
    private void serialOperationDelivery(List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation> thisTxOperations) {
        // An empty list delivers nothing. Grouping starts from the repository of the first
        // operation's primary object guid.
        if(thisTxOperations.size()>0){
            Guid primaryObjectGuid = thisTxOperations.get(0).getPrimaryObject().getGuid();
            String currentRepositoryId =UrnUtils.getRepositoryIdFromGuid(primaryObjectGuid);
            List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation> pendingOperations =
                    new ArrayList<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation>();
            for(AbstractDiscussionsOperation.AbstractDiscussionsActionOperation operation: thisTxOperations){
                Guid repIdentifierGuid = operation.getPrimaryObject().getGuid();
                String thisRepositoryId =UrnUtils.getRepositoryIdFromGuid(repIdentifierGuid);
                // A change of repository closes the current group and hands it to that
                // repository's operation manager. Groups are consecutive runs, so operations for
                // repositories A, A, B, A go out as three batches [A,A], [B], [A], keeping queue
                // order across repositories.
                if(!thisRepositoryId.equals(currentRepositoryId)){
                    if(pendingOperations.size()>0){
                        // The target repository is read from the group's first operation.
                        ServerDiscussions.getDiscussionsOperationManager(
                                UrnUtils.getRepositoryIdFromGuid(pendingOperations.get(0).getPrimaryObject().getGuid()))
                                .executeOperations(pendingOperations.subList(0, pendingOperations.size()));
                        // A new list is used rather than clear(), because the batch just handed
                        // over is a subList view backed by the old list.
                        pendingOperations =
                                new ArrayList<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation>();
                    }

                    currentRepositoryId = thisRepositoryId;
                }

                // Each operation joins the group of its repository in queue order; a group is
                // handed over once the repository changes or the queue ends.
                pendingOperations.add(operation);
            }
            // Delivers the last group. It is not empty here, because the list had at least one
            // operation and each pass of the loop adds one to the group.
            ServerDiscussions.getDiscussionsOperationManager(
                    UrnUtils.getRepositoryIdFromGuid(pendingOperations.get(0).getPrimaryObject().getGuid()))
                    .executeOperations(pendingOperations.subList(0, pendingOperations.size()));

        }
    }

    /**
     * Drops the queued operations, the working cache and the pending updates without delivering
     * anything or touching a shared cache. For a transaction with no state, it does nothing.
     */
    public void discardChanges(GenericServiceTransactionManager.GenericServiceTransactionContext resourceHolder)
            throws Throwable {

        List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation> thisTxOperations =
                transactionScopedOperations.remove(resourceHolder);

        if (null != thisTxOperations) {
            thisTxOperations.clear();
        }

        Map<Guid, Identifiable> transactionCache = transactionScopedCache.remove(resourceHolder);
        if (null != transactionCache){
            transactionCache.clear();
        }

        Map<Guid, Identifiable> transactionCacheUpdates = transactionScopedCacheUpdates.remove(resourceHolder);
        if (null != transactionCacheUpdates){
            transactionCacheUpdates.clear();
        }
    }


    /**
     * Finds an identifiable by guid. The transaction scoped cache is consulted first;
     * otherwise the object is obtained from the comment cache or the repository's shared
     * cache and added to the transaction scoped cache.
     *
     * @param identifierClass The class of the arg-identifiable.
     * @param guid            Guid of the Identifiable object.
     * @return the found Identifiable, or null if none exists
     */
    public Identifiable find(Class<? extends Identifiable> identifierClass, Guid guid) {

        // Checked only when assertions are enabled.
        assert null != identifiableObjectCacheAccessors.get(
                UrnUtils.getRepositoryIdFromGuid(guid)) :
                "Caches not correctly setup";

        GenericServiceTransactionManager.GenericServiceTransactionContext currentTransaction =
                getCurrentTransaction();

        // A working cache hit returns the same instance for every find in this transaction,
        // including objects created by newInstance or added by addToTransactionCache.
        Map<Guid, Identifiable> transactionCache = transactionScopedCache.get(currentTransaction);

        if (null != transactionCache) {
            Identifiable identifiable = transactionCache.get(guid);
            if (null != identifiable) {
                LogSystem.debug(IdentifiableObjectManager.class,
                        "Transactional cache hit: {0}", identifiable.getGuid());
                return identifiable;
            }
        }

        // On a miss the object is loaded and put in the working cache, so later finds in this
        // transaction see changes made to that instance.
        Identifiable scopedIdentifiable = getIdentifiable(identifierClass, guid);
        if (null == scopedIdentifiable) {
            // A missing object is not cached, so each later find for that guid consults the shared
            // caches again.
            return scopedIdentifiable;
        }

        addToTransactionCache(scopedIdentifiable);

        // The cast throws ClassCastException when the loaded object is not of the requested class.
        // A working cache hit above is returned without this check.
        return identifierClass.cast(scopedIdentifiable);
    }

    /**
     * Requires the configuration event to have created the cache. Inserting may evict the least
     * recently used comment.
     */
    public void addToCommentCache(CacheableComment cacheableComment) {
        commentsCache.put(cacheableComment.getGuid(), cacheableComment);

    }

    /**
     * Reading counts as a use and moves the entry to the most recent end. Returns null when the
     * comment is absent or already evicted.
     */
    public CacheableComment getFromCommentCache(Guid guid) {
        CacheableComment cacheableComment =  commentsCache.get(guid);
        return cacheableComment;
    }

    /**
     * Comments come from the comment cache as stored, while other classes get a clone from the
     * repository's accessor. Both lookups run under the repository's read lock, so they wait while
     * commitPendingCacheUpdates holds that repository's write lock.
     */
    private Identifiable getIdentifiable(final Class<? extends Identifiable> identifierClass, final Guid guid) {
        final String repositoryId = UrnUtils.getRepositoryIdFromGuid(guid);

        final IdentifiableObjectCacheAccessor identifiableObjectCacheAccessor =
                identifiableObjectCacheAccessors.get(repositoryId);

        final ReadWriteLockManager readWriteLockManager =
                cacheAccessorReadWriteLockManagers.get(identifiableObjectCacheAccessor);

        Identifiable scopedIdentifiable = null;

        try {

            scopedIdentifiable = readWriteLockManager.doOperationUnderReadLock(
                    new ReadWriteLockManager.ReadLockOperation<Identifiable>() {

                        @Override
                        //Check if this is a comment
                        public Identifiable doOperation() throws Throwable {
                            // Only an exact match on CacheableComment.class selects the comment
                            // cache. Any other class, including a subclass, is cloned from the
                            // accessor.
                            Identifiable  scopedIdentifiable =  identifierClass.equals(CacheableComment.class) ?
                                    getFromCommentCache(guid) :
                                    identifiableObjectCacheAccessor.clone(guid);
                            return scopedIdentifiable;
                        }

                    });
        } catch (Throwable e) {
            // Any failure inside the locked lookup, including from the clone, is rethrown as an
            // unchecked DiscussionsException.
            throw new DiscussionsException(
                    DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e);
        }

        return scopedIdentifiable;
    }

    /**
     * Looks only at the updates that introduce recorded for the current transaction;
     * identifierClass is not used. It never loads from a shared cache and returns null once those
     * updates have been committed or discarded.
     */
    public Identifiable findPending(Class<? extends Identifiable> identifierClass, Guid guid) {

        GenericServiceTransactionManager.GenericServiceTransactionContext currentTransaction =
                getCurrentTransaction();

        Map<Guid, Identifiable> transactionPendingCache = transactionScopedCacheUpdates.get(currentTransaction);

        if (null != transactionPendingCache) {
            Identifiable identifiable = transactionPendingCache.get(guid);
            if (null != identifiable) {
                LogSystem.debug(IdentifiableObjectManager.class,
                        "Pending changes cache hit: {0}", identifiable.getGuid());
                return identifiable;
            }
        }

        return null;

    }


    /**
     * Requires a public constructor taking a single Guid. The new object goes into the working
     * cache only, so a later find in this transaction returns it; it reaches a shared cache only
     * if it is also passed to introduce.
     */
    public Identifiable newInstance(Class<?> identifiableClazz, Guid identifiableGuid) {

        try {

            /** create new object using reflection **/
            Constructor<?> constructor = identifiableClazz.getConstructor(
                    new Class[]{Guid.class});

            Identifiable newInstance = (Identifiable) constructor.newInstance(
                    identifiableGuid);

            LogSystem.debug(IdentifiableObjectManager.class,
                    "Created new object {0} with guid {1}", newInstance, identifiableGuid);

            addToTransactionCache(newInstance);

            return newInstance;

        } catch (RuntimeException e) {

            // Any reflective or constructor failure is reported as CANNOT_INSTANTIATE_CLASS with
            // the class and guid.
            throw new DiscussionsException(DiscussionsException.Reason.CANNOT_INSTANTIATE_CLASS,
                    identifiableClazz, identifiableGuid);
        } catch (Exception e) {

            throw new DiscussionsException(DiscussionsException.Reason.CANNOT_INSTANTIATE_CLASS,
                    identifiableClazz, identifiableGuid);
        }
    }

    /**
     * Puts the object into the working cache of the calling thread's transaction, replacing any
     * earlier object with the same guid. This does not schedule a shared cache write.
     */
    public void addToTransactionCache(Identifiable identifiable) {

        GenericServiceTransactionManager.GenericServiceTransactionContext currentTransaction =
                getCurrentTransaction();

        Map<Guid, Identifiable> transactionCache = transactionScopedCache.get(currentTransaction);


        LogSystem.debug(IdentifiableObjectManager.class,
                "Adding created/mutated object to queue pending transaction commit: {0}",
                identifiable.getGuid());

        /** If the transaction scoped cache is not setup for the current
         *  transaction, the first created/mutated object initializes
         *  the transactional cache itself.
         **/

        if (null == transactionCache) {
            transactionCache = new HashMap<Guid, Identifiable>();
            transactionScopedCache.put(currentTransaction, transactionCache);
            LogSystem.debug(IdentifiableObjectManager.class,
                    "Added {0} to tx cache",
                    identifiable.getGuid());
        }

        /** populate the transaction cache **/
        transactionCache.put(identifiable.getGuid(), identifiable);

    }

    /**
     * Places identifiable in the pending updates cache. Multiple updates to
     * same object will be reflected in a single instance.
     *
     * @param identifiable The provided Identifiable
     */
    public void introduce(Identifiable identifiable) {

        // The pending map is separate from the working cache. find does not look in it, so an
        // object introduced here is visible only through findPending until commitChanges writes it
        // to the shared cache.
        GenericServiceTransactionManager.GenericServiceTransactionContext currentTransaction =
                getCurrentTransaction();

        Map<Guid, Identifiable> pendingCacheUpdates =
                transactionScopedCacheUpdates.get(currentTransaction);

        LogSystem.debug(IdentifiableObjectManager.class,
                "Adding created/mutated object to queue pending transaction commit: {0}",
                identifiable.getGuid());

        if (null == pendingCacheUpdates) {
            pendingCacheUpdates = new HashMap<Guid, Identifiable>();
            transactionScopedCacheUpdates.put(currentTransaction, pendingCacheUpdates);
        }

        /** If this object is being updated more than once then only the last variant
         * will be accessible after life of the transaction
         **/
        pendingCacheUpdates.put(identifiable.getGuid(), identifiable);

    }


    /**
     * A failing put of one object is logged and the remaining objects are still written. Any other
     * failure under the lock is rethrown as DiscussionsException, and the taken map is cleared in
     * every case.
     */
    public void commitPendingCacheUpdates(final GenericServiceTransactionManager.GenericServiceTransactionContext resourceHolder,
                                          final String repositoryId) {

        // This repository's pending updates are removed before writing, so they are committed at
        // most once.
        final Map<Guid, Identifiable> pendingCacheUpdates =
                takePendingCacheUpdates(resourceHolder, repositoryId);

        LogSystem.debug(IdentifiableObjectManager.class,
                "About to commit changes to shared cache.", "");
        // A null result means this transaction has nothing pending for the repository, so no lock
        // is taken.
        if (null != pendingCacheUpdates) {

            final IdentifiableObjectCacheAccessor identifiableObjectCacheAccessor =
                    identifiableObjectCacheAccessors.get(repositoryId);

            final ReadWriteLockManager readWriteLockManager =
                    cacheAccessorReadWriteLockManagers.get(identifiableObjectCacheAccessor);

            try {
                // The write lock keeps getIdentifiable readers of this repository out while
                // objects are replaced.
                readWriteLockManager.doOperationUnderWriteLock(
                        new ReadWriteLockManager.WriteLockOperation<Boolean>() {
                            public Boolean doOperation() throws Throwable {


                                // Iterates a map owned by this call, so objects introduced
                                // meanwhile into the transaction's pending map do not disturb the
                                // loop.
                                for (Guid identifiableGuid : pendingCacheUpdates.keySet()) {
                                    Identifiable identifiable = pendingCacheUpdates.get(identifiableGuid);

                                    try {

                                        identifiableObjectCacheAccessors.get(repositoryId).
                                                put(identifiable);
                                    } catch (RuntimeException e) {
                                        LogSystem.error(IdentifiableObjectManager.class,
                                                "Could not add object ({0}) to cache {1}",
                                                e, identifiable, repositoryId);
                                    }
                                }
                                return true;
                            }
                        });
            } catch (Throwable e) {
                throw new DiscussionsException(
                        DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e);
            } finally {
                pendingCacheUpdates.clear();
            }
        }
    }

    /**
     * Moves entries whose guid belongs to repositoryId into a new map, removing them through the
     * iterator so the scan stays valid. Example: pending guids in r1, r2 and r1, taken for r1,
     * yield a two-entry map and leave the r2 entry; taking r2 next empties the map and drops the
     * transaction key.
     */
    private Map<Guid, Identifiable> takePendingCacheUpdates(
            GenericServiceTransactionManager.GenericServiceTransactionContext resourceHolder,
            String repositoryId) {
        Map<Guid, Identifiable> allUpdates = transactionScopedCacheUpdates.get(resourceHolder);
        if (null == allUpdates) {
            return null;
        }
        Map<Guid, Identifiable> repositoryUpdates = new HashMap<Guid, Identifiable>();
        for (Iterator<Map.Entry<Guid, Identifiable>> it = allUpdates.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Guid, Identifiable> entry = it.next();
            if (repositoryId.equals(UrnUtils.getRepositoryIdFromGuid(entry.getKey()))) {
                repositoryUpdates.put(entry.getKey(), entry.getValue());
                it.remove();
            }
        }
        if (allUpdates.isEmpty()) {
            transactionScopedCacheUpdates.remove(resourceHolder);
        }
        // Returns null when nothing matched, which the caller reads as nothing to commit.
        return repositoryUpdates.isEmpty() ? null : repositoryUpdates;
    }

    /**
     * @return the transaction context of the current thread
     */
    private GenericServiceTransactionManager.GenericServiceTransactionContext getCurrentTransaction() {

        // The context comes from PublicContextHolder for the calling thread, so every
        // per-transaction map here is keyed by the transaction that thread runs.
        GenericServiceTransactionManager.GenericServiceTransactionContext currentTransaction =
                PublicContextHolder.getCurrentTransactionContext();

        // Only enforced with assertions enabled. Otherwise null is returned, and a
        // ConcurrentHashMap lookup with a null key throws NullPointerException.
        assert null != currentTransaction :
                "IdentifiableObjectManager must be run with transactions";
        return currentTransaction;
    }


    /**
     * Adds a discussion operation to the collection of operations managed for the current
     * transaction.
     *
     * @param discussionsOperation the operation to queue
     */
    public void addOperation(AbstractDiscussionsOperation.
            AbstractDiscussionsActionOperation discussionsOperation) {

        // Queue order is delivery order in writeChanges, and the first operation of a transaction
        // creates its list. Operations stay queued until writeChanges or discardChanges removes
        // the list.
        GenericServiceTransactionManager.GenericServiceTransactionContext currentTransaction =
                getCurrentTransaction();

        List<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation> operations =
                transactionScopedOperations.get(currentTransaction);

        LogSystem.debug(IdentifiableObjectManager.class,
                "Adding operation as pending transaction operation: {0}",
                discussionsOperation);

        if (null == operations) {

            transactionScopedOperations.put(
                    PublicContextHolder.getCurrentTransactionContext(),
                    new ArrayList<AbstractDiscussionsOperation.AbstractDiscussionsActionOperation>());

            operations = transactionScopedOperations.
                    get(PublicContextHolder.getCurrentTransactionContext());
        }

        operations.add(discussionsOperation);

    }


}
