package com.torlavex.festival.rmservices.vo.core;

/**
 * Interface for objects carrying information about a full link within a module.
 */
public interface LinkContent extends Comparable<Object> {
    /** Defines the direction of the link. */
    public enum Direction {
        /**
         * IN and OUT give the link's direction as seen from the object that holds it.
         */
        IN, OUT
    }
    
    /** Defines the type of a link. */
    public enum Type {
        /**
         * INTERNAL links are InternalLinkContent and EXTERNAL links are ExternalLinkContent.
         */
        INTERNAL, EXTERNAL
    }
    
    /** @return direction */
    public Direction getDirection();
    
    /** @return type */
    public Type getType();
    
    /** @return <code>true</code> if echo, else <code>false</code> */
    public boolean isEcho();
    
    /** @return the operation permissions (including History) for this link */
    public LinkOperationPermissions getOperationPermissions();
    
    /** Prefix used to signify that it is an echo */
    public static final String ECHO = "ECHO_";
}
