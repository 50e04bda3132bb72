/*
 * Immutable base for discussion and comment value objects, holding the creator, last modifier,
 * both timestamps, the baseline version at creation and the identifying guid. Subclasses pass all
 * eight values through this constructor, and everything is read back through plain getters. The
 * two Date values are copied both when stored and when returned, so no caller can change them
 * after construction.
 */
package com.torlavex.festival.rmservices.impl.vo.discussions;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Date;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * The parent object for all discussions objects, discussions and comments
 */
@ThreadSafe
@Immutable
public abstract class AbstractDiscussionsObject
{
    // =============================================================
    // Member variables
    // =============================================================
    private final BaselineIndexType     createdAtVersion;
    private final String                createdByFullName;
    private final String                createdByUserName;
    private final Date                  createdOn;
    private final Guid                  guid;
    private final String                lastModifiedByUserName;
    private final Date                  lastModifiedOn;
    /**
     * Fixed at construction from the caller's argument; nothing here works it out again later.
     */
    private final boolean               wasVersionCurrentAtCreation;

    
    /**
     * Constructor used by subclasses to initialize all data
     */
    public AbstractDiscussionsObject(Guid                  guid,
                                     String                createdByUserName,
                                     String                createdByFullName,
                                     Date                  createdOn,
                                     String                lastModifiedByUserName,
                                     Date                  lastModifiedOn,
                                     BaselineIndexType     createdAtVersion,
                                     boolean               wasVersionCurrentAtCreation)
    {
        this.createdByUserName = createdByUserName;
        this.createdByFullName = createdByFullName;
        // Cloning keeps a caller who later changes its own Date from altering this object. A null
        // createdOn fails here with a NullPointerException, before any further fields are set.
        this.createdOn = (Date) createdOn.clone();
        this.lastModifiedByUserName = lastModifiedByUserName;
        // Same copy as for createdOn, so lastModifiedOn must not be null either.
        this.lastModifiedOn = (Date) lastModifiedOn.clone();
        // Stored by reference without a copy, unlike the dates.
        this.createdAtVersion = createdAtVersion;
        this.wasVersionCurrentAtCreation = wasVersionCurrentAtCreation;
        this.guid = guid;
    }

    
    // =============================================================
    // DiscussionsObject Methods
    // =============================================================
    public String getCreatedByUserName()
    {
        return createdByUserName;
    }

    public String getCreatedByFullName()
    {
        return createdByFullName;
    }

    public Date getCreatedOn()
    {
        // Returns a new copy on each call, so setting the time on the result leaves the stored
        // creation date unchanged.
        return (Date) createdOn.clone();
    }

    public String getLastModifiedByUserName()
    {
        return lastModifiedByUserName;
    }

    public Date getLastModifiedOn()
    {
        // Copied for the same reason as getCreatedOn.
        return (Date) lastModifiedOn.clone();
    }

    public BaselineIndexType getCreatedAtVersion()
    {
        return createdAtVersion;
    }

    public boolean wasVersionCurrentAtCreation()
    {
        return wasVersionCurrentAtCreation;
    }

    public Guid getGuid()
    {
        return guid;
    }
}
