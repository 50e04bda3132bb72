/*
 * Declares data access for discussions attached to objects and for the comments inside them. It
 * covers creating a discussion, adding comments, closing a discussion with a comment, lookups by
 * GUID, and checks for whether discussions exist.
 */
package com.torlavex.festival.dataaccess;

import com.torlavex.festival.datamodel.api.Comment;
import com.torlavex.festival.datamodel.api.Discussion;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;
import java.util.Map;

public interface DiscussionsAccessObject {

	/**
	 * Every write method ends with the same three arguments: a baseline index type, an index value
	 * and a live flag.
	 */
	Discussion addDiscussionToObject(Guid objectUrn, DrmlValue title, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexValue, boolean isLive);

	Comment closeDiscussion(Guid discussionUrn, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexValue, boolean isLive);
	Comment addCommentToDiscussion(Guid discussionUrn, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexValue, boolean isLive);
	/**
	 * Same as the overload above, plus a flag that disables event logging.
	 */
	Comment addCommentToDiscussion(Guid discussionUrn, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexValue, boolean isLive, boolean disabledEventLogging);

	List<Discussion> getDiscussionsForObject(Guid objectUrn);
	List<Comment> getCommentsForDiscussion(Guid discussionUrn);
	Discussion getDiscussion(Guid discussionUrn);
	Comment getComment(Guid commentUrn);
	/**
	 * Takes the same parameter as getComment but is a separate method, and likewise for the two
	 * discussion lookups.
	 */
	Comment getCommentObject(Guid commentUrn);
	Discussion getDiscussionObject(Guid discussionUrn);

	boolean doDiscussionsExist(Guid liveUrn, Guid baselineUrn, BaselineIndexType baselineIndexType);
	/**
	 * Batch form that returns one Boolean per GUID in a map, instead of one call per item.
	 */
	Map<Guid,Boolean> doDiscussionsExist(Guid discussionsShadowUrn, List<Guid> baselinedUrns, BaselineIndexType baselineIndexType);
}
