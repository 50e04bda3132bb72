package com.torlavex.festival.rmservices.vo.discussions;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.util.Date;

/**
 * Interface used for Discussions objects (topic or comment).
 */
public interface DiscussionsObject extends Identifiable {
    /**
     * Types of Discussions objects.
     */
    public enum DiscussionsObjectType {
        /**
         * Tells the two ends of a Relationship apart: a comment or a discussion topic.
         */
        COMMENT, DISCUSSION;
    }
    
    /**
     * @return the user that created this comment or discussion
     */
    public String getCreatedByUserName();
    
    /**
     * @return the full name of the user that created this comment or discussion
     */
    public String getCreatedByFullName();
    
    /**
     * @return the date that the comment/discussion was created
     */
    public Date getCreatedOn();
    
    /**
     * @return the name of the user who has last modified this comment or discussion
     */
    public String getLastModifiedByUserName();
    
    /**
     * @return the date that the comment/discussion was last modified
     */
    public Date getLastModifiedOn();
    
    /**
     * @return The baseline upon which this DiscussionsObject was created
     */
    public BaselineIndexType getCreatedAtVersion();
    
    /**
     * @return true if the document version from which this DiscussionsObject was created is current or false if this
     *         DiscussionsObject was created from a non-current (old version or baselined) document.
     */
    public boolean wasVersionCurrentAtCreation();
}
