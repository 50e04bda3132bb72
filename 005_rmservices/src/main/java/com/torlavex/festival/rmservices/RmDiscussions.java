package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.discussions.Comment;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;

import java.util.List;
import java.util.Map;

/**
 * This interface defines the methods for manipulating discussions in the Rm* services.
 * 
 */
public interface RmDiscussions
{

  /**
   * Adds a discussion to an object.
   * 
   * @param objectGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the object to which the discussion should be added
   * @param subject
   *          The subject of the added discussion.
   * @param text
   *          The body text of the first comment entry of the added discussion.
   * @param baselineIndexType
   *          The baselineIndexType of the discussion.
   * @param baselineIndexId
   *          the baselineIndexId of the discussion.
   * @return The {@link com.torlavex.festival.generalservices.identity.Guid} of the added discussion.
   */
  public abstract Guid addDiscussionOnObject(Guid objectGuid, DrmlValue subject, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexId);

  /**
   * Adds a comment to a discussion.
   * 
   * @param discussionGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the discussion to which the comment is added.
   * @param text
   *          The text of the comment.
   * @param baselineIndexType
   *          The baselineIndexType of the comment.
   * @param baselineIndexId
   *          The baselineIndexId of the comment.
   * @param parentGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the comment to which the new comment is a reply. If null, the comment is added to the root of the discussion.
   * @return The {@link com.torlavex.festival.generalservices.identity.Guid} of the added comment.
   */
  public abstract Guid addCommentToDiscussion(Guid discussionGuid, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexId, Guid parentGuid);

  /**
   * Adds a comment to a discussion.
   * 
   * @param discussionGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the discussion to which the comment is added.
   * @param text
   *          The text of the private comment.
   * @param baselineIndexType
   *          The baselineIndexType of the comment.
   * @param baselineIndexId
   *          The baselineIndexId of the comment.
   * @param removeVisibility
   *          If true, the comment will be removeVisibility.
   * @param parentGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the comment to which the new comment is a reply. If null, the comment is added to the root of the discussion.
   * @return The {@link Guid} of the added comment.
   */
  public abstract Guid addCommentToDiscussion(Guid discussionGuid, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexId, boolean removeVisibility, Guid parentGuid);

  /**
   * Deletes a given discussion.
   * 
   * @param discussionGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the discussion to be deleted.
   */
  public abstract void deleteDiscussion(Guid discussionGuid);

  /**
   * Closes a given discussion.
   * 
   * @param discussionGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the discussion to be closed.
   * @param text
   *          The body text of the comment to be added to the closed discussion.
   * @param baselineIndexType
   *          The baselineIndexType of the comment.
   * @param baselineIndexId
   *          The baselineIndexId of the comment.
   * @param parentGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the comment to which the added comment is a reply.
   */
  public abstract void closeDiscussion(Guid discussionGuid, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexId, Guid parentGuid);

  /**
   * Reopens a given discussion.
   * 
   * @param discussionGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the discussion to be reopened.
   * @param text
   *          The body text of the comment to be added to the reopened discussion.
   * @param baselineIndexType
   *          The baselineIndexType of the comment.
   * @param baselineIndexId
   *          The baselineIndexId of the comment.
   * @param parentGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the comment to which the added comment is a reply.
   */
  public abstract void openDiscussion(Guid discussionGuid, DrmlValue text, BaselineIndexType baselineIndexType, long baselineIndexId, Guid parentGuid);

  /**
   * Closes a given list of discussions.
   * 
   * @param discussionGuids
   *          A list of {@link com.torlavex.festival.generalservices.identity.Guid}s identifying the discussions to be closed.
   * @param text
   *          The body text of the comment to be added to the closed discussions.
   * 
   * @return The number of discussions closed. This will be 0 if all discussions passed in are already closed.
   */
  public abstract int closeDiscussions(List<Guid> discussionGuids, DrmlValue text);

  /**
   * Gets all discussions attached to a given object.
   * 
   * @param objectGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} of the object for which to find discussions.
   * @return A list of {@link Discussion}s attached to the given object.
   */
  public abstract List<Discussion> getDiscussionsOnObject(Guid objectGuid);

  /**
   * Gets a list of {@link Discussion}s for a list of {@link com.torlavex.festival.generalservices.identity.Guid}s.
   * 
   * @param discussionGuids
   *          The Guids of the discussions to return
   * @return The list of {@link Discussion}s for the given Guids
   */
  public abstract List<Discussion> getDiscussions(List<Guid> discussionGuids);

  /**
   * Gets a list of {@link Comment}s given a list of {@link com.torlavex.festival.generalservices.identity.Guid}s of those comments.
   * 
   * @param commentGuids
   *          The Guids defining the comments to return
   * @return The list of {@link Comment}s for the given Guids
   */
  public abstract List<Comment> getComments(List<Guid> commentGuids);

  /**
   * Returns a {@link com.torlavex.festival.rmservices.vo.discussions.Comment} that matches the guid passed to it or null if the object is not a comment Guid.
   * 
   * @param commentGuid
   *          The Guid for a particular comment
   * @return The comment object that matches the Guid passed to this class
   */
  public abstract Comment getComment(Guid commentGuid);

  /**
   * Returns a map of discussion guids to whether or not each discussion exists at the given baseline.
   * 
   * @param objectGuid
   *          The Guid of the object that the discussions are attached to.
   * 
   * @param discussionGuids
   *          The Guids of the discussions to check.
   * @param baselineIndexType
   *          The baselineIndexType of the discussions.
   * @return a map containing whether each of the discussions exists at the specified baseline or not.
   */
  public abstract Map<Guid, Boolean> getDiscussionsExistsIndicator(Guid objectGuid, List<Guid> discussionGuids, BaselineIndexType baselineIndexType);

  /**
   * Returns a boolean indicating whether or not the discussion exists at the given baseline.
   * 
   * @param objectGuid
   *          The Guid of the object that the discussions are attached to.
   * 
   * @param discussionGuid
   *          The Guid of the discussion to check.
   * @param baselineIndexType
   *          The baselineIndexType of the discussion.
   * @return a boolean indicating whether the discussion exists at the specified baseline or not.
   */
  public abstract boolean getDiscussionsExistsIndicator(Guid objectGuid, Guid discussionGuid, BaselineIndexType baselineIndexType);

  /**
   * Gets the discussion with the given id.
   * 
   * @param discussionGuid
   *          The {@link com.torlavex.festival.generalservices.identity.Guid} identifying the discussion to return
   * @return The {@link Discussion} with the given id
   */
  Discussion getDiscussion(Guid discussionGuid);
}
