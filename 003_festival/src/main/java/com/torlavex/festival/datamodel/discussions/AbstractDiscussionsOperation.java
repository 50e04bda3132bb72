/*
 * Defines the abstract request objects for discussion work on one repository: action operations
 * that create discussions, add comments or update them, and query operations that fetch
 * discussions, comments or a module's discussion indicator. Each operation is built with the
 * repository Urn it targets, and that Urn never changes afterwards. The other inputs are plain
 * setters that are filled in before the operation is executed. Query results are stored through
 * protected setters, so only subclasses or classes in this package can write them, while callers
 * read them through public getters.
 */
package com.torlavex.festival.datamodel.discussions;

import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableComment;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussion;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;
import com.torlavex.festival.generalservices.identity.Urn;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a container for other abstract classes associated with discussions operations.<br> <li> General discussion
 * creation operations are in {@link AbstractDiscussionsActionOperation} <li> Retrieving discussions and comments are in
 * {@link AbstractDiscussionsQueryOperation}
 *
 */
public abstract class AbstractDiscussionsOperation
{

	/**
	 * Base for operations that change discussion data; subclasses add their own inputs on top of
	 * the repository, primary object, timestamp and baseline index kept here.
	 */
	@SuppressWarnings( { "unused", "deprecation" } )
public static abstract class AbstractDiscussionsActionOperation
{
	 public int NO_REASON = -1;  public int getReasonInt( String reason, String shortMessage ){ return NO_REASON;}
	
  // Final with no setter, so an operation stays bound to the repository it was created for.
  private final Urn repositoryUrn;

  private Identifiable primaryObject;
  // Holds -1L until setObjectDataTimestamp is called; nothing here checks the value that is set.
  private long objectDataTimestamp = -1L;
  // Stays null until setBaselineIndex is called.
  private BaselineIndexType baselineIndex = null;

  public AbstractDiscussionsActionOperation( Urn repositoryUrn )
  {
    this.repositoryUrn = repositoryUrn;
  }

  public void setPrimaryObject( Identifiable primaryObject )
  {
    this.primaryObject = primaryObject;
  }

  public Identifiable getPrimaryObject()
  {
    return primaryObject;
  }

  public Urn getRepositoryUrn()
  {
    return repositoryUrn;
  }

  public void setObjectDataTimestamp( long objectDataTimestamp )
  {
    this.objectDataTimestamp = objectDataTimestamp;
  }

  public long getObjectDataTimestamp()
  {
    return objectDataTimestamp;
  }

  public void setBaselineIndex( BaselineIndexType baselineIndex )
  {
    this.baselineIndex = baselineIndex;
  }

  public BaselineIndexType getBaselineIndex()
  {
    return baselineIndex;
  }
}

  /**
   * The super class for all Discussions query operations.
   * 
   *
   */
  public static abstract class AbstractDiscussionsQueryOperation
  {
    /**
     * Final, set only by the constructor, so a query stays tied to one repository.
     */
    private final Urn repositoryUrn;
    
    /**
     * Stays null until setPrimaryIdentifier is called.
     */
    private Guid primaryIdentifier;

    public AbstractDiscussionsQueryOperation( Urn repositoryUrn )
    {
      this.repositoryUrn = repositoryUrn;
    }
    
    public void setPrimaryIdentifier( Guid primaryIdentifier )
    {
      this.primaryIdentifier = primaryIdentifier;
    }
    public Guid getPrimaryIdentifier()
    {
      return primaryIdentifier;
    }
    
    public Urn getRepositoryUrn()
    {
      return repositoryUrn;
    }
    
  }
  
  
  /**
   * Inputs for creating a discussion: the first comment and the Guid of the object the discussion
   * is attached to. Both stay null until set.
   */
  public static abstract class CreateDiscussionOperation extends AbstractDiscussionsActionOperation
  {
    private CacheableComment initialComment;
    private Guid objectToAddDiscussionTo;
    
    protected CreateDiscussionOperation( Urn repositoryUrn )
    {
      super(repositoryUrn);
    }
    
    public void setInitialComment( CacheableComment initialComment )
    {
      this.initialComment = initialComment;
    }
    
    public CacheableComment getInitialComment()
    {
      return initialComment;
    }
    
    public void setObjectToAddDiscussionTo( Guid objectToAddDiscussionTo ) { this.objectToAddDiscussionTo = objectToAddDiscussionTo; }
    public Guid getObjectToAddDiscussionTo() { return objectToAddDiscussionTo; }
  }
  
  public static abstract class UpdateDiscussionOperation extends AbstractDiscussionsActionOperation
  {
    protected UpdateDiscussionOperation ( Urn repositoryUrn )
    {
      super(repositoryUrn);
    }
  }
  
  public static abstract class AddCommentToDiscussionOperation extends AbstractDiscussionsActionOperation
  {
    private CacheableComment commentToAdd;
    
    private boolean toOpenDiscussion = false;
    private boolean leaveDiscussionOpen = true;
       
    /**
     * The three setters write the two flags as a pair: open gives (false, true), closed gives
     * (true, false) and unchanged gives (true, true). The field defaults equal the open pair, and
     * no setter produces (false, false).
     */
    public void setResultingStateOpen() { toOpenDiscussion = false; leaveDiscussionOpen = true; }
    public void setResultingStateClosed() { toOpenDiscussion = true; leaveDiscussionOpen = false; }
    public void setResultingStateUnchanged() { toOpenDiscussion = true; leaveDiscussionOpen = true; }
    
    protected AddCommentToDiscussionOperation( Urn repositoryUrn )
    {
      super(repositoryUrn);
    }
    
    public void setCommentToAdd( CacheableComment commentToAdd )
    {
      this.commentToAdd = commentToAdd;
    }
    
    public CacheableComment getCommentToAdd()
    {
      return commentToAdd;
    }
    
    public boolean isToOpenDiscussion() { return toOpenDiscussion; }
    public boolean isLeaveDiscussionOpen() { return leaveDiscussionOpen; }
  }
  
  /**
   * Keeps its own baselineIndex because query operations do not inherit the field declared on
   * AbstractDiscussionsActionOperation.
   */
  public static abstract class GetModuleDiscussionIndicatorOperation extends AbstractDiscussionsQueryOperation
  {
  	private BaselineIndexType baselineIndex;
  	
  	protected GetModuleDiscussionIndicatorOperation( Urn repositoryUrn )
  	{
  		super(repositoryUrn);
  	}
  	
  	public void setBaselineIndex( BaselineIndexType baselineIndex )
  	{
  		this.baselineIndex = baselineIndex;
  	}
  	public BaselineIndexType getBaselineIndex()
  	{
  		return baselineIndex;
  	}
  	
  }

  public static abstract class GetDiscussionOperation extends AbstractDiscussionsQueryOperation
  {
    private CacheableDiscussion retrievedDiscussion;
    
    protected GetDiscussionOperation( Urn repositoryUrn )
    {
      super(repositoryUrn);
    }
    
    /**
     * Protected, so only subclasses or same-package code can store the fetched discussion; it
     * stays null until then.
     */
    protected void setRetrievedDiscussion( CacheableDiscussion retrievedDiscussion )
    {
      this.retrievedDiscussion = retrievedDiscussion;
    }
    
    public CacheableDiscussion getRetrievedDiscussion()
    {
      return retrievedDiscussion;
    }
    
  }
  
  public static abstract class GetDiscussionSetOperation extends AbstractDiscussionsQueryOperation
  {
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null before any
     * result is stored. The setter replaces the reference without copying it.
     */
    private List<CacheableDiscussion> retrievedDiscussions = new ArrayList<CacheableDiscussion>();
    
    protected GetDiscussionSetOperation( Urn repositoryUrn )
    {
      super(repositoryUrn);
    }
    
    protected void setRetrievedDiscussions( List<CacheableDiscussion> retrievedDiscussions )
    {
      this.retrievedDiscussions = retrievedDiscussions;
    }
    
    public List<CacheableDiscussion> getRetrievedDiscussions()
    {
      // Returns the stored list itself, so any change a caller makes to it also changes this
      // operation's result.
      return retrievedDiscussions;
    }
  }
  
  public static abstract class GetCommentOperation extends AbstractDiscussionsQueryOperation
  {
    private CacheableComment retrievedComment;
    
    protected GetCommentOperation( Urn repositoryUrn )
    {
      super(repositoryUrn);
    }
    
    protected void setRetrievedComment( CacheableComment retrievedComment )
    {
      // Protected, like the other result setters, and the comment stays null until it is stored.
      this.retrievedComment = retrievedComment;
    }
    
    public CacheableComment getRetrievedComment()
    {
      return retrievedComment;
    }
    
  }
  
  public static abstract class GetCommentSetOperation extends AbstractDiscussionsQueryOperation
  {
    /**
     * Starts empty rather than null; setRetrievedComments swaps in the given list reference as-is.
     */
    private List<CacheableComment> retrievedComments = new ArrayList<CacheableComment>();
    /**
     * Guid of the comment set to fetch, held alongside the primary identifier inherited from the
     * query base class.
     */
    private Guid commentSetGuid;
    
    protected GetCommentSetOperation( Urn repositoryUrn )
    {
      super(repositoryUrn);
    }
    
    protected void setRetrievedComments( List<CacheableComment> retrievedComments )
    {
      this.retrievedComments = retrievedComments;
    }
    
    public List<CacheableComment> getRetrievedComments()
    {
      return retrievedComments;
    }
    
    public void setCommentSetGuid( Guid commentSetGuid ) { this.commentSetGuid = commentSetGuid; }
    public Guid getCommentSetGuid() { return commentSetGuid; }
  }
}
