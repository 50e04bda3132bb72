package com.torlavex.festival.dataaccess.manager.cacheobjects;

import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.io.Serializable;

/**
 * Serializable CacheableDiscussion is an 'abstract' complex object that may or may not live in a DiscussionsObject or Objectbrowser
 */
public class CacheableDiscussion extends AbstractCacheableObject implements Identifiable, Serializable  {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A discussion starts open.
	 */
	private boolean closed = false;

	private DrmlValue summary;

	private int nextSequenceNumber;

	private Guid commentSet;
	
	/**
	 * Starts at -1 until set.
	 */
	private int parentAbsNo = -1;

	/**
	 * c'tor
	 * @param guid
	 */
	public CacheableDiscussion(Guid guid) {
		super(guid);
	}

	public CacheableDiscussion(CacheableDiscussion cacheableDiscussion) {
		// Copy with the same Guid; this is the constructor the cache uses for cloning.
		this(cacheableDiscussion.getGuid(), cacheableDiscussion);
	}
	/**
	 * c'tor
	 * @param guid 
	 * @param cacheableDiscussion base this new Discussion on a cached Discussion
	 */
	public CacheableDiscussion(Guid guid, CacheableDiscussion cacheableDiscussion) {
		// Passing a different guid yields a new discussion carrying the same objectId and field
		// values.
		super(guid, cacheableDiscussion.getObjectId(), cacheableDiscussion.getCreatedByUserName(), cacheableDiscussion.getCreatedByFullName(), cacheableDiscussion.getCreatedOn(), cacheableDiscussion.getLastModifiedBy(), cacheableDiscussion.getLastModifiedOn(), cacheableDiscussion.getContainingModuleVersion(), cacheableDiscussion.isContainingModuleVersionCurrentAtCreation());
		// Reads fields directly; summary and commentSet are shared references, while Dates are
		// copied by the getters.
		setSummary(cacheableDiscussion.summary);
		setClosed(cacheableDiscussion.closed);
		setCommentSet(cacheableDiscussion.commentSet);
		setNextSequenceNumber(cacheableDiscussion.nextSequenceNumber);
		setParentAbsNo(cacheableDiscussion.parentAbsNo);
	}
	
	/**
	 * Setter for commentSet
	 * @param commentSet guid of the set holding the comments of this discussion
	 */
	public void setCommentSet(Guid commentSet) {
		this.commentSet = commentSet;
	}
	/**
	 * Getter for commentSet
	 * @return guid of the set holding the comments of this discussion
	 */
	public Guid getCommentSet() {
		return commentSet;
	}
	



	/**
	 * Setter for closed
	 * @param closed set that this discussion is closed
	 */
	public void setClosed(boolean closed) {		
		this.closed = closed;
	}
	
	/**
	 * Getter for closed
	 * @return the closed state of this discussion
	 */
	public boolean isClosed() {
		return closed;
	}

	/**
	 * Setter for summary
	 * @param summary the summary of the discussion
	 */
	public void setSummary(DrmlValue summary) {
		this.summary = summary;
	}
	
	/**
	 * Getter for summary
	 * @return the summary of the discussion
	 */
	public DrmlValue getSummary() {
		return summary;
	}

	@Override
	public String toString() {
		return "[CacheableDiscussion: guid=" + getGuid() + ", relationalId=" + getObjectId() + "]";
	}

	/**
	 * Setter for nextSequenceNumber
	 * @param nextSequenceNumber
	 */
	public void setNextSequenceNumber(int nextSequenceNumber) {
		this.nextSequenceNumber = nextSequenceNumber;
	}

	/**
	 * Getter for nextSequenceNumber
	 * @return
	 */
	public int getNextSequenceNumber() {
		return nextSequenceNumber;
	}

	/**
	 * Setter for parentAbsNo
	 * @param parentAbsNo
	 */
	public void setParentAbsNo(int parentAbsNo) {
		this.parentAbsNo = parentAbsNo;
	}

	/**
	 * Getter for parentAbsNo, see setter.
	 * @return
	 */
	public int getParentAbsNo() {
		return parentAbsNo;
	}


}
