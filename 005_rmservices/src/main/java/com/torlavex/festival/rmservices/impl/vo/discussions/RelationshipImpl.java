package com.torlavex.festival.rmservices.impl.vo.discussions;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.discussions.DiscussionsObject;
import com.torlavex.festival.rmservices.vo.discussions.Relationship;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Holds information of a relationship between an Discussion and Comment. This class is immutable.
 */
@ThreadSafe
@Immutable
public class RelationshipImpl
    implements Relationship 
{
    /**
     * All four values are stored as given with no null or consistency checks, so a source type
     * need not match what its guid refers to.
     */
    private final Guid destinationGuid;
    private final Guid sourceGuid;
    private final DiscussionsObject.DiscussionsObjectType destinationType;
    private final DiscussionsObject.DiscussionsObjectType sourceType;

    /**
     * Constructor for the relationship object.
     * @param destinationGuid Guid of the destination
     * @param sourceGuid Guid of the source
     * @param destinationType Type of the destination
     * @param sourceType Type of the source
     */
    public RelationshipImpl(Guid destinationGuid, Guid sourceGuid, DiscussionsObject.DiscussionsObjectType destinationType,
                            DiscussionsObject.DiscussionsObjectType sourceType)
    {
        // Note the argument order: destination comes before source, for both the guids and the
        // types.
        this.destinationGuid = destinationGuid;
        this.sourceGuid = sourceGuid;
        this.destinationType = destinationType;
        this.sourceType = sourceType;
    }


    public Guid getDestinationGuid()
    {
        return destinationGuid;
    }

    
    public Guid getSourceGuid()
    {
        return sourceGuid;
    }

    
    public DiscussionsObject.DiscussionsObjectType getDestinationType()
    {
        return destinationType;
    }

    
    public DiscussionsObject.DiscussionsObjectType getSourceType()
    {
        return sourceType;
    }
}
