package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Interface for objects carrying information about a full link within a module with a specified linkendpoint.
 */
public interface InternalLinkContent extends LinkContent {
    /** @return absolute number of the other end of link */
    public int getAbsoluteNumber();
    
    /** @return whether the link is in the selection */
    public boolean isDocumentVisible();
    
    /** @return DXL name of module at other end of link */
    public String getDocumentName();
    
    /** @return Guid of module at other end of link */
    public Guid getDocumentGuid();
    
    /** @return Guid of this link */
    public Guid getLinkGuid();
    
    /** @return Guid of the other link endpoint of this link */
    public Guid getLinkEndPointGuid();
    
    /** @return the name of the baseline to which this link was created */
    public String getBaselineName();
    
    /** @return the operation permissions (including History) for this link */
    public LinkOperationPermissions getOperationPermissions();
}
