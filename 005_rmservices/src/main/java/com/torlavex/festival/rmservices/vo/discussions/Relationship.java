/*
 * Links source and destination discussions objects by guid, with each end's type.
 */
package com.torlavex.festival.rmservices.vo.discussions;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Defines the stored relationship between two DiscussionObjects.
 */
public interface Relationship {
    
    public Guid getSourceGuid();
    
    public Guid getDestinationGuid();

    /**
     * Each end is either a comment or a discussion.
     */
    public DiscussionsObject.DiscussionsObjectType getDestinationType();
    
    public DiscussionsObject.DiscussionsObjectType getSourceType();
}
