package com.torlavex.festival.rmservices.vo.core;

/**
 * Interface for objects carrying information about a full link within a module without a specified linkendpoint.
 */
public interface ExternalLinkContent extends LinkContent {
    /** Constant value returned from {@link #getType()}. */
    public static final LinkContent.Type TYPE = LinkContent.Type.EXTERNAL;
    
    /** @return the name of the external link */
    public String getName();
    
    /** @return the description of the external link */
    public String getDescription();
    
    /** @return the path of the external link */
    public String getPath();
    
    /** 
     * @return <code>true</code> if the type is a URL, <code>false</code> if it is a file on the disk.
     */
    public boolean isURL();
    
    /**
     * @return The rminternal identifier associated with this external link.
     */
    public String getExternalId();
}
