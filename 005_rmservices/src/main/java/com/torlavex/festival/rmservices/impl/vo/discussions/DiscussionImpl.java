/*
 * Discussion value object that adds a change-status permission flag, a list of comment guids, a
 * summary and a closed flag to the shared metadata. Every value is fixed at construction, and the
 * getters return what was stored.
 */
package com.torlavex.festival.rmservices.impl.vo.discussions;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An external discussion object
 */
@ThreadSafe
@Immutable
public class DiscussionImpl
    extends AbstractDiscussionsObject
    implements Discussion
{
    // =============================================================
    // Member variables
    // =============================================================
    private final boolean         hasChangeStatusPermissions;
    /**
     * Holds the unmodifiable view made in the constructor, not a copy of the caller's list.
     */
    private final List<Guid>      comments;
    private final DrmlValue       summary;
    private final boolean         closed;
    
    
    public DiscussionImpl(Guid                  guid,
                          String                createdByUserName,
                          String                createdByFullName,
                          Date                  createdOn,
                          String                lastModifiedByUserName,
                          Date                  lastModifiedOn,
                          BaselineIndexType     createdAtVersion,
                          boolean               wasVersionCurrentAtCreation,
                          boolean               hasChangeStatusPermissions,
                          List<Guid>            comments,
                          DrmlValue             summary,
                          boolean               closed)
    {
        super(guid,
              createdByUserName,
              createdByFullName,
              createdOn,
              lastModifiedByUserName,
              lastModifiedOn,
              createdAtVersion,
              wasVersionCurrentAtCreation);
            
        this.hasChangeStatusPermissions = hasChangeStatusPermissions;
        // The wrapper rejects add or remove calls made through getComments with
        // UnsupportedOperationException. Later changes to the caller's original list still show
        // through the view. A null list fails here with a NullPointerException.
        this.comments = Collections.unmodifiableList(comments);
        this.summary = summary;
        this.closed = closed;
    } // end of constructor


    // =============================================================
    // Discussion Methods
    // =============================================================
    public List<Guid> getComments()
    {
        return comments;
    }
    
    public DrmlValue getSummary()
    {
        return summary;
    }


    /**
     * Closed state as captured when the object was built.
     */
    public boolean isClosed()
    {
        return closed;
    }


    public boolean canChangeStatus()
    {
        // Returns the flag supplied at construction; permissions are not checked again on each
        // call.
        return hasChangeStatusPermissions;
    }
}
