/*
 * Exposes discussion threads on repository objects and their comments, delegating storage and
 * retrieval to a DiscussionsAccessObject and converting datamodel Discussion and Comment objects
 * into DiscussionImpl and CommentImpl value objects for callers. Each write records whether it was
 * made against current data, derived from the object GUID: a baseline GUID means not current.
 * Opening and closing a discussion are restricted to its creator, checked against the session user
 * name for the discussion's repository. Lists of discussions or comments are returned
 * unmodifiable.
 */
package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.dataaccess.DiscussionsAccessObject;
import com.torlavex.festival.datamodel.api.Discussion;
import com.torlavex.festival.datamodel.discussions.DiscussionsException;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.rmservices.RmDiscussions;
import com.torlavex.festival.rmservices.impl.vo.discussions.CommentImpl;
import com.torlavex.festival.rmservices.impl.vo.discussions.DiscussionImpl;
import com.torlavex.festival.rmservices.vo.discussions.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RmDiscussionsImpl implements RmDiscussions {

   /**
    * The only source of discussion and comment data in this class; supplied by the constructor.
    */
   private final DiscussionsAccessObject discussionsAccessObject;

   public RmDiscussionsImpl( DiscussionsAccessObject discussionsAccessObject ) {
      this.discussionsAccessObject = discussionsAccessObject;
   }

   /**
    * Add a comment to a discussion.
    *
    * @param discussionGuid the guid of the discussion.
    * @param commentBody The rich text comment content.
    * @param objectGuid The guid of the object; a baseline guid marks the comment as not current.
    * @return The guid of the new comment.
    */
   public Guid addCommentToDiscussion(Guid discussionGuid, DrmlValue commentBody, BaselineIndexType baselineIndex, long objectDataTimestamp, Guid objectGuid) {
      // The discussion is fetched first and the comment is added through it. Currentness is
      // computed from objectGuid, not from discussionGuid.
      Discussion discussionObject = discussionsAccessObject.getDiscussionObject( discussionGuid );
      Guid commentGuid = discussionObject.addComment( commentBody, baselineIndex, objectDataTimestamp, isCurrent(objectGuid) );
      return commentGuid;
   }

   /**
    * Add a comment to a discussion, optionally opening it.
    *
    * @param discussionGuid the guid of the discussion.
    * @param commentBody The rich text comment content.
    * @param openIfRequired If true, the discussion is opened when the comment is added.
    * @param objectGuid The guid of the object; a baseline guid marks the comment as not current.
    * @return The guid of the new comment.
    */
   public Guid addCommentToDiscussion(Guid discussionGuid, DrmlValue commentBody, BaselineIndexType baselineIndex, long objectDataTimestamp, boolean openIfRequired, Guid objectGuid) {
      // Same path as the overload without openIfRequired; the flag is passed straight to
      // Discussion.addComment, which decides whether to open the discussion.
      Discussion discussionObject = this.discussionsAccessObject.getDiscussionObject( discussionGuid );
      Guid commentGuid = discussionObject.addComment( commentBody, baselineIndex, objectDataTimestamp, openIfRequired, isCurrent(objectGuid) );
      return commentGuid;
   }

   /**
    * Add a discussion to an item.
    * @return The guid of the new discussion.
    */
   public Guid addDiscussionOnObject(Guid objectGuid, DrmlValue discussionSummary, DrmlValue commentBody, BaselineIndexType baselineIndex, long objectDataTimestamp) {
      // The same objectGuid names the target object and also decides the currentness flag passed
      // to the access object.
      Discussion discussion = this.discussionsAccessObject
            .addDiscussionToObject( objectGuid, discussionSummary, commentBody, baselineIndex, objectDataTimestamp, isCurrent( objectGuid ) );
      Guid discussionGuid = discussion.getGuid();
      return discussionGuid;
   }

   public int closeDiscussions(List<Guid> discussionGuids, DrmlValue closingCommentBody) {
      assert false : "Not implemented for Europa";
      return -1;
   }

   public void deleteDiscussion(Guid discussionGuid) {
      assert false : "Not implemented for Europa";
   }

   /**
    * Gets the comment.
    *
    * @param commentGuid The Guid of a comment.
    * @return The comment and information about it.
    */
   public Comment getComment(Guid commentGuid) {
      // Fetched with the access object's getCommentObject, whereas getComments uses its getComment
      // for each GUID.
      com.torlavex.festival.datamodel.api.Comment _comment = this.discussionsAccessObject.getCommentObject( commentGuid );
      Comment commentTo = createCommentImpl( _comment );
      return commentTo;
   }


   /**
    * Gets a discussion and information about it.
    *
    * @param discussionGuid The guid of the discussion.
    * @return the discussion.
    */
   public com.torlavex.festival.rmservices.vo.discussions.Discussion getDiscussion(Guid discussionGuid) {
      Discussion discussion = this.discussionsAccessObject.getDiscussionObject( discussionGuid );
      com.torlavex.festival.rmservices.vo.discussions.Discussion discussionTo = createDiscussionImpl( discussion );
      return discussionTo;
   }

   /**
    * Converts each GUID in order, so the result has one entry per input GUID, duplicates included;
    * an empty input gives an empty unmodifiable list.
    */
   public List<Comment> getComments(List<Guid> commentGuids) {
      List<Comment> commentTos = new ArrayList<Comment>();
      for (Guid commentGuid : commentGuids) {
         com.torlavex.festival.datamodel.api.Comment _comment = this.discussionsAccessObject.getComment( commentGuid );
         Comment comment = createCommentImpl( _comment );
         commentTos.add(comment );
      }
      return Collections.unmodifiableList( commentTos );
   }

   /**
    * Same per-GUID conversion as getComments, using the access object's getDiscussion; each
    * conversion also loads that discussion's first comment.
    */
   public List<com.torlavex.festival.rmservices.vo.discussions.Discussion> getDiscussions( List<Guid> discussionGuids) {
      List<com.torlavex.festival.rmservices.vo.discussions.Discussion> discussionTos = new ArrayList<com.torlavex.festival.rmservices.vo.discussions.Discussion>();
      for (Guid discussionGuid : discussionGuids) {
         Discussion _discussion = this.discussionsAccessObject.getDiscussion( discussionGuid );
         com.torlavex.festival.rmservices.vo.discussions.Discussion discussion = createDiscussionImpl( _discussion );
         discussionTos.add( discussion );
      }
      return Collections.unmodifiableList( discussionTos );
   }

   public List<com.torlavex.festival.rmservices.vo.discussions.Discussion> getDiscussionsOnObject( Guid objectGuid ){
      // The type check runs only when assertions are enabled; otherwise any GUID is passed on to
      // the access object.
      assert assert_objectTypeDiscussable(objectGuid) : "Cannot create discussions on object type denoted by guid: " + objectGuid;
      List<Discussion> discussions = this.discussionsAccessObject.getDiscussionsForObject( objectGuid );
      List<com.torlavex.festival.rmservices.vo.discussions.Discussion> discussionTos = new ArrayList<com.torlavex.festival.rmservices.vo.discussions.Discussion>();
      for (Discussion _discussion : discussions) {
         com.torlavex.festival.rmservices.vo.discussions.Discussion discussion = createDiscussionImpl( _discussion );
         discussionTos.add( discussion );
      }
      return Collections.unmodifiableList( discussionTos );
   }

   /**
    * Closes a discussion thread.
    *
    * @param discussionGuid The discussion Guid.
    * @param closingCommentBody How the discussion is closed (why).
    */
   public void closeDiscussion(Guid discussionGuid, DrmlValue closingCommentBody, BaselineIndexType baselineIndex, long objectDataTimestamp, Guid objectGuid) {
      Discussion discussionObject = this.discussionsAccessObject.getDiscussionObject( discussionGuid );

      // Only the creator of the discussion may close it.
      Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid( discussionGuid );
      // The session user name for the discussion's repository is compared with the stored creator.
      // A mismatch throws NOT_OWNER_OF_DISCUSSION with the repository, the session user and the
      // creator, before any change is made.
      String username = UserSession.getUserNameForUrn( repositoryUrn );
      if( ! username.equals( discussionObject.getCreatedByUserName() ) ) {
         throw new DiscussionsException( DiscussionsException.Reason.NOT_OWNER_OF_DISCUSSION, new Object[]{ repositoryUrn, username, discussionObject.getCreatedByUserName() } );
      }
      // As with comments, the currentness of the closing record comes from objectGuid.
      discussionObject.setClosed( closingCommentBody, baselineIndex, objectDataTimestamp, isCurrent(objectGuid) );
   }

   /**
    * Opens the (maybe closed) discussion thread.
    *
    * @param discussionGuid The discussion Guid.
    * @param openingCommentBody How the discussion is opened (why).
    */
   public void openDiscussion(Guid discussionGuid, DrmlValue openingCommentBody, BaselineIndexType baselineIndex, long objectDataTimestamp, Guid objectGuid) {
      // Opening follows the same steps as closing: fetch the discussion, check the owner, then
      // call setOpen.
      Discussion discussionObject = this.discussionsAccessObject.getDiscussionObject( discussionGuid );
      Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid( discussionGuid );
      String username = UserSession.getUserNameForUrn( repositoryUrn );
      if( ! username.equals( discussionObject.getCreatedByUserName() ) ) {
         throw new DiscussionsException( DiscussionsException.Reason.NOT_OWNER_OF_DISCUSSION, new Object[]{ repositoryUrn, username, discussionObject.getCreatedByUserName() } );
      }
      discussionObject.setOpen(openingCommentBody, baselineIndex, objectDataTimestamp, isCurrent( objectGuid ) );
   }

   private DiscussionImpl createDiscussionImpl(Discussion discussion) {{
         List<Guid> comments = discussion.getComments();
         // Requires at least one comment GUID. The first comment is loaded through getComment so
         // that its version and its currentness at creation can stand for the discussion's.
         Comment firstComment = getComment( comments.get(0) );

         // The repository URN is needed only to look up the session user name for the ownership
         // flag.
         Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid( discussion.getGuid() );
         // The ownership flag is true when the session user for this repository created the
         // discussion, which matches the check that guards opening and closing.
         DiscussionImpl discussionImpl = new DiscussionImpl
               (
                     discussion.getGuid(),
                     discussion.getCreatedByUserName(),
                     discussion.getCreatedByFullName(),
                     discussion.getCreatedOn(),
                     discussion.getLastModifiedBy(),
                     discussion.getLastModifiedOn(),
                     firstComment.getCreatedAtVersion(),
                     firstComment.wasVersionCurrentAtCreation(),
                     UserSession.getUserNameForUrn( repositoryUrn ).equals( discussion.getCreatedByUserName() ),
                     discussion.getComments(),
                     discussion.getSummary(),
                     discussion.isClosed()
               );

         return discussionImpl;
      }}

   /**
    * Copies field by field; the containing module version and its currentness at creation become
    * the comment's version fields.
    */
   private CommentImpl createCommentImpl(com.torlavex.festival.datamodel.api.Comment comment) {
      CommentImpl commentImpl = new CommentImpl(
            comment.getGuid(),
            comment.getCreatedByUserName(),
            comment.getCreatedByFullName(),
            comment.getCreatedOn(),
            comment.getLastModifiedBy(),
            comment.getLastModifiedOn(),
            comment.getContainingModuleVersion(),
            comment.wasContainingModuleVersionCurrentAtCreation(),
            comment.getCommentBody()
      );
      return commentImpl;
   }

   public Map<Guid, Boolean> getDiscussionsExistsIndicator ( Guid documentGuid, List<Guid> objectGuids, BaselineIndexType baselineIndex ) {
      // Passes the whole batch of object GUIDs to the access object in one call rather than once
      // per object.
      Map<Guid, Boolean> discussionsExistsIndicator = this.discussionsAccessObject.doDiscussionsExist(documentGuid, objectGuids, baselineIndex );
      return discussionsExistsIndicator;
   }

   public boolean getDiscussionsExistsIndicator ( Guid documentGuid, Guid objectGuid, BaselineIndexType baselineIndex ) {
      boolean discussionsExist = this.discussionsAccessObject.doDiscussionsExist(documentGuid, objectGuid, baselineIndex );
      return discussionsExist;

   }

   /**
    * Returns true only for GUIDs that the type helper reports as a module or an object; it is used
    * only in the assertion in getDiscussionsOnObject.
    */
   private boolean assert_objectTypeDiscussable(Guid guid){
      GuidHelper guidHelper = GuidFactory.getGuidTypeHelper( guid );
      if( guidHelper.isGuidAModule( guid ) || guidHelper.isGuidAnObject( guid ) ){
         return true;
      }
      return false;
   }

   /**
    * Returns false only for baseline GUIDs; modules, objects and any other GUID type count as
    * current. Example: a live object GUID gives true, and a baseline GUID gives false.
    */
   private boolean isCurrent( Guid guid ){
      GuidHelper guidHelper = GuidFactory.getGuidTypeHelper( guid );
      if( guidHelper.isGuidABaseline( guid ) ) {
         return false;
      } else {
         return true;
      }
   }
}
