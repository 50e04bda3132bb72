package com.torlavex.festival.dataaccess.manager.cacheobjects;

import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.io.Serializable;

/**
 * Serializable CacheableComment is a 'special' simple object
 */
public class CacheableComment extends AbstractCacheableObject implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;

	private long discussionId; // a surrogate key in the relational db	
	
	private DrmlValue commentBody;	

	/**
	 * c'tor
	 */
	public CacheableComment(Guid guid) {
		super(guid);
	}

	/**
	 * c'tor
	 * @param guid guid of the new comment
	 * @param cacheableComment comment whose values are copied
	 */
	public CacheableComment(Guid guid, CacheableComment cacheableComment) {
		// Getters return Date copies, but commentBody and containingModuleVersion are shared with
		// the source, not copied.
		super(guid, cacheableComment.getObjectId(), cacheableComment.getCreatedByUserName(), cacheableComment.getCreatedByFullName(), cacheableComment.getCreatedOn(), cacheableComment.getLastModifiedBy(), cacheableComment.getLastModifiedOn(), cacheableComment.getContainingModuleVersion(), cacheableComment.isContainingModuleVersionCurrentAtCreation());
		setDiscussionId(cacheableComment.getDiscussionId());
		setCommentBody(cacheableComment.getCommentBody());
	}

	public CacheableComment(CacheableComment cacheableComment) {
		// Copy with the same Guid; this is the constructor the cache uses for cloning.
		this(cacheableComment.getGuid(), cacheableComment);
	}

	/**
	 * Setter for commentBody
	 * @param comment set the body of this comment to this
	 */
	public void setCommentBody(DrmlValue comment) {
		this.commentBody = comment;
	}

	/**
	 * Getter for comment
	 * @return the body of this comment
	 */
	public DrmlValue getCommentBody() {
		return commentBody;
	}


	/**
	 * Setter for discussionId
	 * @param discussionId
	 */
	public void setDiscussionId(long discussionId) {
		this.discussionId = discussionId;
	}


	/**
	 * Getter for discussionId
	 * @return
	 */
	public long getDiscussionId() {
		return discussionId;
	}

	@Override
	public String toString() {
		// Only identity fields are printed, so the comment body stays out of log output.
		return "[CacheableComment: guid=" + getGuid() + ", relationalId=" + getObjectId() + "]";
	}
		
}
