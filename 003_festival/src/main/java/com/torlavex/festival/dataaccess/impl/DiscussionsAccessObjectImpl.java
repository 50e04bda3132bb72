/*
 * Reads and writes discussions and their comments for a data object, working through a shared
 * IdentifiableObjectManager that caches objects and queues operations. Reads check that cache
 * first; on a miss they build a query operation from ServerDiscussions' operation manager for the
 * guid, execute it, and take the retrieved cacheable object from it. Writes create new cacheable
 * objects under guids derived by GuidFactory from a parent guid, attach them to an action
 * operation, and queue it with addOperation. Every caller gets back a DiscussionImpl or
 * CommentImpl wrapping the cacheable object together with this accessor. Discussion indicators are
 * kept per document in a Guid-to-Boolean map fetched once and then reused.
 */
package com.torlavex.festival.dataaccess.impl;

import com.torlavex.festival.dataaccess.DiscussionsAccessObject;
import com.torlavex.festival.dataaccess.manager.IdentifiableObjectManager;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableComment;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussion;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussionsObjectSet;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussionsObjectSetLocator;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableHashMap;
import com.torlavex.festival.datamodel.api.Comment;
import com.torlavex.festival.datamodel.api.Discussion;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.AddCommentToDiscussionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.CreateDiscussionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetCommentOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetCommentSetOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetDiscussionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetDiscussionSetOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetModuleDiscussionIndicatorOperation;
import com.torlavex.festival.datamodel.discussions.DiscussionsException;
import com.torlavex.festival.datamodel.discussions.ServerDiscussions;
import com.torlavex.festival.datamodel.impl.discussions.CommentImpl;
import com.torlavex.festival.datamodel.impl.discussions.DiscussionImpl;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;

/**
 * Implements an object to access {@link Discussion}s and {@link Comment}s.  This
 * class acts as mediator between other persistent objects and the {@link IdentifiableObjectManager}
 * when no specific access pattern fits best.
 *
 */
@ThreadSafe
public class DiscussionsAccessObjectImpl implements DiscussionsAccessObject
{
    /**
     * Single manager used for all cache lookups, new instances, introductions and queued
     * operations; every public method goes through it, so all callers of one accessor see the same
     * cached state.
     */
    private final IdentifiableObjectManager identifiableObjectManager;

    /**
     * The manager is stored as given and is not checked for null, so a null manager fails only on
     * first use.
     */
    public DiscussionsAccessObjectImpl(IdentifiableObjectManager identifiableObjectManager)
    {
        this.identifiableObjectManager = identifiableObjectManager;
    }

    /**
     * Builds a new discussion and its first comment and queues them as one
     * CreateDiscussionOperation. The discussion guid is derived from objectGuid and the comment
     * guid from that discussion guid, which keeps the parent-child chain object, then discussion,
     * then comment. The returned Discussion wraps the new cacheable object at once, before the
     * queued operation has been carried out.
     */
    public Discussion addDiscussionToObject(Guid objectGuid, DrmlValue synopsis, DrmlValue commentBody,
                                            BaselineIndexType baselineIndex, long objectDataTimestamp,
                                            boolean isCurrent)
    {
        Guid newDiscussionGuid = GuidFactory.createDiscussionGuid(objectGuid);
        // The returned list is not used here; the call only runs the cache lookup, or the
        // data-store query, for the object's existing discussions before the new one is created.
        getDiscussionsForObject(objectGuid);

        CacheableDiscussion cacheableDiscussion =
            (CacheableDiscussion) identifiableObjectManager.newInstance(CacheableDiscussion.class,
                                                                        newDiscussionGuid);
        cacheableDiscussion.setSummary(synopsis);

        // The operation manager is chosen by the object's guid, and the operation is told which
        // object the discussion belongs to and which baseline and data timestamp it was made
        // against.
        CreateDiscussionOperation createDiscussionOperation =
             (CreateDiscussionOperation) ServerDiscussions.getDiscussionsOperationManager(objectGuid).
                                                           getActionOperation(CreateDiscussionOperation.class);
        createDiscussionOperation.setPrimaryObject(cacheableDiscussion);
        createDiscussionOperation.setObjectToAddDiscussionTo(objectGuid);
        createDiscussionOperation.setBaselineIndex(baselineIndex);
        createDiscussionOperation.setObjectDataTimestamp(objectDataTimestamp);

        Guid newCommentGuid = GuidFactory.createCommentGuid(newDiscussionGuid);
        CacheableComment initialComment =
            (CacheableComment) identifiableObjectManager.newInstance(CacheableComment.class, newCommentGuid);
        initialComment.setCommentBody(commentBody);
        // isCurrent is recorded on the comment as whether the containing module version was
        // current when the comment was created.
        initialComment.setContainingModuleVersionCurrentAtCreation(isCurrent);
        createDiscussionOperation.setInitialComment(initialComment);

        // Nothing is written until this queued operation is run by the manager; the steps above
        // only fill it in.
        identifiableObjectManager.addOperation(createDiscussionOperation);

        Discussion discussion = makeDiscussionObject(cacheableDiscussion);
        return discussion;
    }

    /**
     * Adds a comment without changing the discussion's open or closed state. The operation is
     * built by getAddCommentToDiscussionOperation, queued, and only then marked with an unchanged
     * resulting state.
     */
    public Comment addCommentToDiscussion(Guid discussionGuid, DrmlValue commentBody,
                                          BaselineIndexType baselineIndex, long objectDataTimestamp,
                                          boolean isCurrent)
    {
        AddCommentToDiscussionOperation addCommentToDiscussionOperation =
            getAddCommentToDiscussionOperation(discussionGuid, commentBody, baselineIndex, objectDataTimestamp,
                                               isCurrent);
        identifiableObjectManager.addOperation(addCommentToDiscussionOperation);
        addCommentToDiscussionOperation.setResultingStateUnchanged();

        // The Comment wraps the same cacheable comment that was placed into the operation and the
        // comment set.
        Comment comment = makeCommentObject(addCommentToDiscussionOperation.getCommentToAdd());

        return comment;
    }

    /**
     * Adds a comment and sets the discussion's resulting state from toOpenDiscussion: true makes
     * it open and false makes it closed. The state is set before the operation is queued.
     * closeDiscussion reuses this overload with false.
     */
    public Comment addCommentToDiscussion(Guid discussionGuid, DrmlValue commentBody,
                                          BaselineIndexType baselineIndex, long objectDataTimestamp,
                                          boolean toOpenDiscussion, boolean isCurrent)
    {
        AddCommentToDiscussionOperation addCommentToDiscussionOperation = 
            getAddCommentToDiscussionOperation(discussionGuid, commentBody, baselineIndex, objectDataTimestamp,
                                               isCurrent);

        if (toOpenDiscussion)
        {
            addCommentToDiscussionOperation.setResultingStateOpen();
        }
        else
        {
            addCommentToDiscussionOperation.setResultingStateClosed();
        }

        identifiableObjectManager.addOperation(addCommentToDiscussionOperation);

        Comment comment = makeCommentObject(addCommentToDiscussionOperation.getCommentToAdd());

        return comment;
    }

    /**
     * Prepares, but does not queue, an AddCommentToDiscussionOperation. The caller must set a
     * resulting state as needed and pass the operation to addOperation. The discussion is loaded
     * from cache or data store, and so is its comment set guid; that load throws
     * DiscussionsException when the discussion does not exist. The new comment guid is derived
     * from the discussion guid.
     */
    public AddCommentToDiscussionOperation getAddCommentToDiscussionOperation(Guid discussionGuid,
                                                                              DrmlValue commentBody,
                                                                              BaselineIndexType baselineIndex,
                                                                              long objectDataTimestamp,
                                                                              boolean isCurrent)
    {
        CacheableDiscussion cacheableDiscussion = getCacheableDiscussion(discussionGuid);
        // These assertions only run when the JVM has assertions enabled; without them a null here
        // fails later with a NullPointerException.
        assert cacheableDiscussion != null : "Big problem!" + cacheableDiscussion;

        Guid commentSetGuid = cacheableDiscussion.getCommentSet();
        assert commentSetGuid != null : "CommentSet Guids be added to the CacheableDiscussion prior to " +
                                        "cache introduction";
        // getCacheableCommentSet creates and introduces an empty set on a cache miss, so this
        // lookup returns a set even when none was cached.
        CacheableDiscussionsObjectSet commentSetObject = getCacheableCommentSet(commentSetGuid);
        assert commentSetObject != null : "CommentSets should be added to the CacheableDiscussion prior " +
                                          "to cache introduction";

        Guid newCommentGuid = GuidFactory.createCommentGuid(cacheableDiscussion.getGuid());
        CacheableComment cacheableComment =
            (CacheableComment) identifiableObjectManager.newInstance(CacheableComment.class, newCommentGuid);
        cacheableComment.setCommentBody(commentBody);
        cacheableComment.setContainingModuleVersionCurrentAtCreation(isCurrent);
        // The new comment guid goes into the cached comment set straight away, before the
        // operation is queued, so getCommentsForDiscussion lists it from this point on.
        commentSetObject.add(cacheableComment.getGuid());

        // The operation manager here is picked by the discussion guid, unlike
        // addDiscussionToObject, which uses the object guid.
        AddCommentToDiscussionOperation addCommentToDiscussionOperation =
             (AddCommentToDiscussionOperation) ServerDiscussions.getDiscussionsOperationManager(cacheableDiscussion.getGuid()).
                                                                    getActionOperation(
                                                                        AddCommentToDiscussionOperation.class);
        addCommentToDiscussionOperation.setPrimaryObject(cacheableDiscussion);
        addCommentToDiscussionOperation.setCommentToAdd(cacheableComment);
        addCommentToDiscussionOperation.setBaselineIndex(baselineIndex);
        addCommentToDiscussionOperation.setObjectDataTimestamp(objectDataTimestamp);

        return addCommentToDiscussionOperation;
    }

    /**
     * Adds an opening comment and marks the discussion open. This has the same effect as
     * addCommentToDiscussion with toOpenDiscussion set to true.
     */
    public Comment openDiscussion(Guid discussionGuid, DrmlValue openingCommentBody,
                                  BaselineIndexType baselineIndex, long objectDataTimestamp, boolean isCurrent)
    {
        AddCommentToDiscussionOperation addCommentToDiscussionOperation =
            getAddCommentToDiscussionOperation(discussionGuid, openingCommentBody, baselineIndex,
                                               objectDataTimestamp, isCurrent);
        addCommentToDiscussionOperation.setResultingStateOpen();

        identifiableObjectManager.addOperation(addCommentToDiscussionOperation);

        Comment comment = makeCommentObject(addCommentToDiscussionOperation.getCommentToAdd());
        return comment;
    }

    /**
     * Closing is simply adding a comment whose resulting state is closed, through the overload
     * that takes toOpenDiscussion.
     */
    public Comment closeDiscussion(Guid discussionGuid, DrmlValue closingCommentBody,
                                   BaselineIndexType baselineIndex, long objectDataTimestamp, boolean isCurrent)
    {
        Comment comment =
            addCommentToDiscussion(discussionGuid, closingCommentBody, baselineIndex, objectDataTimestamp,
                                   false, isCurrent);
        return comment;
    }

    /**
     * Loads the discussion, which also makes sure its comment set guid is filled in, then turns
     * each guid in that set into a Comment in the set's iteration order. A missing discussion
     * throws DiscussionsException from getCacheableDiscussion.
     */
    public List<Comment> getCommentsForDiscussion(Guid discussionGuid)
    {
        CacheableDiscussion cacheableDiscussion = getCacheableDiscussion(discussionGuid);
        Guid commentSetGuid = cacheableDiscussion.getCommentSet();
        assert null != commentSetGuid : "A CommentSet cannot exist independently of a discussion.";

        return findCommentObjectsFromCommentSet(commentSetGuid);
    }

    /**
     * Finds the Comment objects corresponding to the guids in a comment set.  If the comment set
     * is not yet in cache, an empty one is created and introduced. Each comment in the set
     * is then taken from the cache or the data store, built and returned as a list.
     *
     * @param commentSetGuid The Guid of a CommentSet
     * @return a List of Comment objects corresponding to the CommentSet Guids.
     */
    private List<Comment> findCommentObjectsFromCommentSet(Guid commentSetGuid)
    {
        // On a cache miss this introduces a new, empty set and does not query the data store, so
        // the loop then yields no comments.
        CacheableDiscussionsObjectSet commentSetObject = getCacheableCommentSet(commentSetGuid);

        if (commentSetObject != null)
        {
            List<Comment> fetched = new ArrayList<Comment>();
            for (Guid commentGuid : commentSetObject)
            {
                // Each comment is looked up on its own, so every guid not yet cached costs one
                // GetCommentOperation against the data store.
                Comment comment = getComment(commentGuid);
                fetched.add(comment);
            }
            return fetched;
        }

        throw new IllegalStateException();
    }

    /**
     * Returns one Discussion per discussion of the object, in an ArrayList that the caller owns.
     * The locator guid is derived from objectGuid. If the locator is cached, it maps objectGuid to
     * the guid of a discussion set held in the cache. If the locator is not cached, the object's
     * discussions come from a single data-store query instead.
     */
    public List<Discussion> getDiscussionsForObject(Guid objectGuid)
    {
        Guid derivedDiscussionLocatorGuid = GuidFactory.deriveDiscussionsObjectSetLocatorGuid(objectGuid);
        CacheableDiscussionsObjectSetLocator discussionsObjectSetLocator = 
            (CacheableDiscussionsObjectSetLocator) identifiableObjectManager.
                                                       find(CacheableDiscussionsObjectSetLocator.class,
                                                            derivedDiscussionLocatorGuid);

        List<Discussion> fetched = new ArrayList<Discussion>();
        if (null == discussionsObjectSetLocator)
        {
            // try to get the discussions from the data store
            GetDiscussionSetOperation getDiscussionSetOperation =
                (GetDiscussionSetOperation) ServerDiscussions.getDiscussionsOperationManager(objectGuid).
                                                              getQueryOperation(GetDiscussionSetOperation.class);
            getDiscussionSetOperation.setPrimaryIdentifier(objectGuid);
            ServerDiscussions.getDiscussionsOperationManager(objectGuid).
                              executeDiscussionQueryOperation(getDiscussionSetOperation);

            // Discussions from this query are wrapped directly and do not pass through
            // getCacheableDiscussion, so their comment sets are not loaded at this point.
            List<CacheableDiscussion> retrievedDiscussions = getDiscussionSetOperation.getRetrievedDiscussions();
            for (CacheableDiscussion retrievedDiscussion : retrievedDiscussions)
            {
                Discussion discussion = makeDiscussionObject(retrievedDiscussion);
                fetched.add(discussion);
            }
        }
        else
        {
            // The locator is keyed by the object guid itself; the guid it returns names the cached
            // set of discussion guids.
            Guid discussionSetGuid = discussionsObjectSetLocator.get(objectGuid);
            CacheableDiscussionsObjectSet discussionSet =
                (CacheableDiscussionsObjectSet) identifiableObjectManager.
                                                    find(CacheableDiscussionsObjectSet.class,
                                                         discussionSetGuid);

            for (Guid discussionGuid : discussionSet)
            {
                // Each discussion goes through getCacheableDiscussion, so a discussion or comment
                // set missing from the cache causes one data-store query each.
                CacheableDiscussion cacheableDiscussion = getCacheableDiscussion(discussionGuid);
                Discussion discussion = makeDiscussionObject(cacheableDiscussion);
                fetched.add(discussion);
            }
        }
        return fetched;
    }

    /**
     * Will retrieve the Comment from the cache, or pull it from the data store if necessary.
     *
     * @param commentGuid The Guid of a Comment.
     * @return The Comment.
     */
    public Comment getComment(Guid commentGuid)
    {
        // When the comment is neither cached nor found in the data store, getCacheableComment
        // returns null, and that null is wrapped as is.
        CacheableComment cacheableComment = getCacheableComment(commentGuid);
        Comment comment = makeCommentObject(cacheableComment);

        return comment;
    }

    /**
     * Will retrieve the discussion from the cache, or pull it from the data store if necessary.
     *
     * @param discussionGuid The Guid of a Discussion.
     * @return The Discussion.
     */
    public Discussion getDiscussion(Guid discussionGuid)
    {
        // Any DiscussionsException, such as DISCUSSION_NOT_FOUND, is rethrown unchanged. Every
        // other RuntimeException is wrapped as UNEXPECTED_EXCEPTION, so callers only see
        // DiscussionsException. The first catch must stay ahead of the second so that a
        // DiscussionsException is not wrapped twice.
        try
        {
            CacheableDiscussion cacheableDiscussion = getCacheableDiscussion(discussionGuid);
            Discussion discussion = makeDiscussionObject(cacheableDiscussion);
            return discussion;
        }
        catch (DiscussionsException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new DiscussionsException(DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e);
        }
    }

    /**
     * Gets a CacheableDiscussion from the cache, or pulls it from the data store if necessary.
     *
     * @param discussionGuid The Guid of a Discussion
     * @return The CacheableDiscussion
     */
    private CacheableDiscussion getCacheableDiscussion(Guid discussionGuid)
    {
        // The cache is tried first. Only on a miss is a GetDiscussionOperation run, and a null
        // result from it becomes DISCUSSION_NOT_FOUND with the guid as its argument.
        CacheableDiscussion cacheableDiscussion =
            (CacheableDiscussion) identifiableObjectManager.find(CacheableDiscussion.class, discussionGuid);
        if (null == cacheableDiscussion)
        {
            GetDiscussionOperation getDiscussionOperation =
                 (GetDiscussionOperation) ServerDiscussions.getDiscussionsOperationManager(discussionGuid).
                                                                getQueryOperation(GetDiscussionOperation.class);
            getDiscussionOperation.setPrimaryIdentifier(discussionGuid);
            ServerDiscussions.getDiscussionsOperationManager(discussionGuid).
                              executeDiscussionQueryOperation(getDiscussionOperation);
            cacheableDiscussion = getDiscussionOperation.getRetrievedDiscussion();

            if (null == cacheableDiscussion)
            {
                throw new DiscussionsException(DiscussionsException.Reason.DISCUSSION_NOT_FOUND, null,
                                               new Object[]{discussionGuid});
            }
        }
        // A discussion cached by loading its object's discussions (GetDiscussionSet) comes without
        // its comment set, so the comment set is also fetched when it is not cached.
        if (null == identifiableObjectManager.find(CacheableDiscussionsObjectSet.class, cacheableDiscussion.getCommentSet()))
        {
            //Retrieve the CommentSet Guid and store it in the CacheableDiscussion
            GetCommentSetOperation getCommentSetOperation =
                (GetCommentSetOperation) ServerDiscussions.getDiscussionsOperationManager(discussionGuid).
                                                               getQueryOperation(GetCommentSetOperation.class);
            getCommentSetOperation.setPrimaryIdentifier(discussionGuid);
            ServerDiscussions.getDiscussionsOperationManager(discussionGuid).
                              executeDiscussionQueryOperation(getCommentSetOperation);
            // The comment set guid is written back into the cacheable discussion, which may be the
            // cached instance, so later lookups find it already set.
            cacheableDiscussion.setCommentSet(getCommentSetOperation.getCommentSetGuid());
        }
        return cacheableDiscussion;
    }

    /**
     * Gets a CacheableComment from the cache, or pulls it from the data store if necessary.
     *
     * @param commentGuid The Guid of the Comment
     * @return The CacheableComment
     */
    private CacheableComment getCacheableComment(Guid commentGuid)
    {
        // Unlike the discussion lookup, a miss in both the cache and the data store is not an
        // error here; null is returned.
        CacheableComment cacheableComment =
            (CacheableComment) identifiableObjectManager.find(CacheableComment.class, commentGuid);
        if (null == cacheableComment)
        {
            GetCommentOperation getCommentOperation =
                 (GetCommentOperation) ServerDiscussions.getDiscussionsOperationManager(commentGuid).
                                                             getQueryOperation(GetCommentOperation.class);
            getCommentOperation.setPrimaryIdentifier(commentGuid);
            ServerDiscussions.getDiscussionsOperationManager(commentGuid).
                              executeDiscussionQueryOperation(getCommentOperation);
            cacheableComment = getCommentOperation.getRetrievedComment();
        }
        return cacheableComment;
    }

    /**
     * Gets the {@link CacheableDiscussionsObjectSet} for the specified comment set Guid, creating and
     * introducing a new one if it is not in the cache.
     *
     * @param commentSetGuid The Guid of a CommentSet.
     * @return The CacheableDiscussionsObjectSet of the comment set.
     */
    private CacheableDiscussionsObjectSet getCacheableCommentSet(Guid commentSetGuid)
    {
        // A miss creates a new instance under the same guid and introduces it into the cache, so a
        // second call with the same guid returns that same set.
        CacheableDiscussionsObjectSet commentSetObject =
            (CacheableDiscussionsObjectSet) identifiableObjectManager.
                                                find(CacheableDiscussionsObjectSet.class, commentSetGuid);
        if (null == commentSetObject)
        {
            commentSetObject = (CacheableDiscussionsObjectSet) identifiableObjectManager.
                                                                    newInstance(CacheableDiscussionsObjectSet.class,
                                                                                commentSetGuid);
            identifiableObjectManager.introduce(commentSetObject);
        }
        return commentSetObject;
    }

    /**
     * Gets the {@link CacheableDiscussionsObjectSetLocator} for the Guid specified.
     *
     * @param discussionsObjectSetLocatorGuid The Guid of the locator to retrieve
     * @return The CacheableDiscussionsObjectSetLocator that is located.
     */
    private CacheableDiscussionsObjectSetLocator getCacheableDiscussionsObjectSetLocator(Guid
                                                                                             discussionsObjectSetLocatorGuid)
    {
        // Same find-or-create pattern as getCacheableCommentSet: a missing locator is created
        // under the given guid and introduced.
        CacheableDiscussionsObjectSetLocator discussionsObjectSetLocator =
            (CacheableDiscussionsObjectSetLocator) identifiableObjectManager.
                                                       find(CacheableDiscussionsObjectSetLocator.class,
                                                            discussionsObjectSetLocatorGuid);
        if (null == discussionsObjectSetLocator)
        {
            discussionsObjectSetLocator = (CacheableDiscussionsObjectSetLocator) identifiableObjectManager.
                                                                                     newInstance(CacheableDiscussionsObjectSetLocator.class,
                                                                                                 discussionsObjectSetLocatorGuid);
            identifiableObjectManager.introduce(discussionsObjectSetLocator);
        }
        return discussionsObjectSetLocator;
    }

    /**
     * Will wrap the CacheableDiscussion object with a Discussion object and return it.
     *
     * @param cacheableDiscussion The CacheableDiscussion
     * @return A Discussion wrapping the CacheableDiscussion
     */
    private Discussion makeDiscussionObject(CacheableDiscussion cacheableDiscussion)
    {
        // A new wrapper is made on each call, around the given cacheable object and this accessor.
        return new DiscussionImpl(cacheableDiscussion, this);
    }

    /**
     * Will wrap the CacheableComment object with a Comment object and return it.
     *
     * @param cacheableComment The CacheableComment
     * @return A Comment wrapping the CacheableComment
     */
    private Comment makeCommentObject(CacheableComment cacheableComment)
    {
        // A new wrapper is made on each call, even for a null cacheable comment.
        return new CommentImpl(cacheableComment, this);
    }

    /**
     * Delegates to getComment, so the result is taken from the cache or the data store.
     */
    public Comment getCommentObject(Guid commentGuid)
    {
        Comment comment = getComment(commentGuid);
        return comment;
    }

    /**
     * Delegates to getDiscussion and so has its exception wrapping.
     */
    public Discussion getDiscussionObject(Guid discussionGuid)
    {
        Discussion discussion = getDiscussion(discussionGuid);
        return discussion;
    }


    /**
     * Answers for one object from the document's indicator map. An absent map and a missing entry
     * both give false. For example, a map holding {A=true} gives true for A and false for B.
     */
    public boolean doDiscussionsExist(Guid documentGuid, Guid objectGuid, BaselineIndexType baselineIndex)
    {
        Map<Guid,Boolean> allDiscussionsExistsIndicator = getDiscussionIndicatorCacheableHashMap(documentGuid,
                                                                                                 objectGuid,
                                                                                                 baselineIndex);

        if ( allDiscussionsExistsIndicator != null)
        {
            Boolean result = allDiscussionsExistsIndicator.get(objectGuid);
            if (null == result)
            {
                return false;
            }
            return result.booleanValue();
        }

        return false;
    }

    /**
     * Answers for many objects with a single map lookup. The map is keyed by the document, and the
     * first guid in the list is used only to pick the operation manager and the query identifier
     * when the map has to be fetched. The result is unmodifiable. An empty list or an absent map
     * gives an empty result. A guid with no entry in the map is still put in, with a null value.
     */
    public Map<Guid, Boolean> doDiscussionsExist(Guid documentGuid, List<Guid> objectGuids,
                                                 BaselineIndexType baselineIndex)
    {
        Map<Guid,Boolean> discussionsExistsIndicator = new HashMap<Guid, Boolean>();

        // Checking the size first keeps objectGuids.get(0) from running on an empty list.
        if ( objectGuids.size() > 0 )
        {
            Map<Guid, Boolean> allDiscussionsExistsIndicator = getDiscussionIndicatorCacheableHashMap(documentGuid,
                                                                                                      objectGuids.get(0),
                                                                                                      baselineIndex);

            for(Guid objectGuid : objectGuids)
            {
                if (null != allDiscussionsExistsIndicator)
                {
                     discussionsExistsIndicator.put(objectGuid,  allDiscussionsExistsIndicator.get(objectGuid));
                }
            }
        }

        return Collections.unmodifiableMap(discussionsExistsIndicator);
    }

    /**
     * Private method to retrieve the CacheableHashMap that contains an indication per object if there exist Discussions for that object
     *
     * @param documentGuid The guid of a document
     * @param objectGuid The guid of an object in the document
     * @param baselineIndex The baseline index that we are interested in checking
     * @return a map of guids and boolean where each entry represents if there are Discussions for that object
     */
    private Map<Guid,Boolean> getDiscussionIndicatorCacheableHashMap(Guid documentGuid, Guid objectGuid,
                                                                  BaselineIndexType baselineIndex)
    {

        // The map guid depends only on the document guid, so once a map is cached it is returned
        // for every object and for any baselineIndex passed in.
        Guid hashMapGuid = GuidFactory.deriveDiscussionIndicatorMapGuid(documentGuid);

        CacheableHashMap<Guid,Boolean> cacheableHashMap =
            (CacheableHashMap<Guid,Boolean>) identifiableObjectManager.find(CacheableHashMap.class, hashMapGuid);
        if (null == cacheableHashMap)
        {
            // On a miss, the module discussion indicators are queried using the given object guid
            // and baseline index.
            GetModuleDiscussionIndicatorOperation getModuleDiscussionIndicatorOperation =
                 (GetModuleDiscussionIndicatorOperation) ServerDiscussions.getDiscussionsOperationManager(objectGuid).
                                                                getQueryOperation(GetModuleDiscussionIndicatorOperation.class);
            getModuleDiscussionIndicatorOperation.setPrimaryIdentifier(objectGuid);
            getModuleDiscussionIndicatorOperation.setBaselineIndex(baselineIndex);
            ServerDiscussions.getDiscussionsOperationManager(objectGuid).
                              executeDiscussionQueryOperation(getModuleDiscussionIndicatorOperation);
            // After the query, the map is looked up among the manager's pending objects rather
            // than with find, and it may still be null; both public callers handle null.
            cacheableHashMap = (CacheableHashMap<Guid,Boolean>) identifiableObjectManager.findPending(CacheableDiscussionsObjectSetLocator.class, hashMapGuid);
        }

        return cacheableHashMap;
    }

}
