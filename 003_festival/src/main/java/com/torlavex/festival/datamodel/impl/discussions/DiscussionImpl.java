/*
 * Represents one discussion. Closed state and summary are read from the cached
 * CacheableDiscussion. Adding comments, closing, reopening and listing comments are all sent to
 * the DiscussionsAccessObject under this discussion's guid. Guid-only construction is therefore
 * enough for the write and listing methods, but isClosed and getSummary need the cacheable
 * constructor.
 */
package com.torlavex.festival.datamodel.impl.discussions;

import com.torlavex.festival.dataaccess.DiscussionsAccessObject;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussion;
import com.torlavex.festival.datamodel.api.Comment;
import com.torlavex.festival.datamodel.api.Discussion;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.ArrayList;
import java.util.List;

public class DiscussionImpl extends AbstractDiscussionsObject implements Discussion
{
    public DiscussionImpl(CacheableDiscussion cacheableDiscussion, DiscussionsAccessObject discussionsAccessObject)
    {
        super(cacheableDiscussion.getGuid(), discussionsAccessObject);
        abstractCacheableObject = cacheableDiscussion;
    }

    public DiscussionImpl(Guid guid, DiscussionsAccessObject discussionsAccessObject){
        super(guid, discussionsAccessObject);
    }

    /**
     * Returns the guid of the comment the access object created. This overload leaves opening a
     * closed discussion to the access object's own five-argument behaviour.
     */
    public Guid addComment(DrmlValue commentBody, BaselineIndexType baselineIndex, long objectDataTimestamp, boolean isCurrent)
    {
        Comment comment = discussionsAccessObject.addCommentToDiscussion(getGuid(),commentBody,baselineIndex, objectDataTimestamp, isCurrent);
        return comment.getGuid();
    }

    /**
     * openIfRequired is passed through so the access object may reopen a closed discussion when it
     * adds this comment.
     */
    public Guid addComment(DrmlValue commentBody, BaselineIndexType baselineIndex, long objectDataTimestamp,  boolean openIfRequired, boolean isCurrent)
    {
        Comment comment = discussionsAccessObject.addCommentToDiscussion(getGuid(),commentBody,baselineIndex,objectDataTimestamp,openIfRequired, isCurrent);
        return comment.getGuid();
    }

    public boolean isClosed()
    {
        // The cast relies on the cacheable constructor, which stores a CacheableDiscussion.
        return ((CacheableDiscussion)abstractCacheableObject).isClosed();
    }

    public void setClosed(DrmlValue closingCommentBody, BaselineIndexType baselineIndex, long objectDataTimestamp, boolean isCurrent)
    {
        discussionsAccessObject.closeDiscussion(getGuid(), closingCommentBody, baselineIndex, objectDataTimestamp, isCurrent);
    }

    /**
     * Reopening is done by adding the opening comment with openIfRequired set to true. The created
     * comment is discarded.
     */
    public void setOpen(DrmlValue openingCommentBody, BaselineIndexType baselineIndex, long objectDataTimestamp, boolean isCurrent) {
        discussionsAccessObject.addCommentToDiscussion(getGuid(), openingCommentBody, baselineIndex, objectDataTimestamp, true, isCurrent);
    }

    /**
     * Each call builds a fresh list of guids in the order the access object returns the comments.
     * Changing that list has no effect on the discussion.
     */
    public List<Guid> getComments()
    {
        List<Comment> comments = discussionsAccessObject.getCommentsForDiscussion(getGuid());
        List<Guid> commentGuids = new ArrayList<Guid>();
        for(Comment comment: comments)
        {
            commentGuids.add(comment.getGuid());
        }
        return commentGuids;
    }

    public DrmlValue getSummary()
    {
        return ((CacheableDiscussion)abstractCacheableObject).getSummary();
    }
}
