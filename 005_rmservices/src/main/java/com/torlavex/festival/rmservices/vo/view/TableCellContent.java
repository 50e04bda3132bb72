package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;

import java.util.List;

/** Interface which represents an element containing information about a cell in a document view. */
public interface TableCellContent extends CellContent {
    /** @return a list of the internal links of this element */
    public List<InternalLinkContent> getInternalLinks();
    
    /** @return a list of the external links of this element */
    public List<ExternalLinkContent> getExternalLinks();
    
    /** @return true if this element has an InLink */
    public boolean hasInLinks();
    
    /** @return <code>true</code> if there exists any outgoing links (internal and external) for this element. */
    public boolean hasOutLinks();
    
    /** @return <code>true</code> if this element is included in one or more Discussions */
    public boolean hasDiscussions();
    
    /** @return true if this element is deleted */
    public boolean isDeleted();
    
    /** @return true if this element has been modified since the baseline */
    public boolean isModifiedSinceBaseline();
    
    /**
     * @return <code>true</code> if the object has only echo in links (and no "real" in links without <code>echochip</code> on
     *         them)
     */
    public boolean hasEchoInLinksOnly();
    
    /**
     * @return <code>true</code> if the object has only echo out links (and no "real" out links without <code>echochip</code>
     *         on them)
     */
    public boolean hasEchoOutLinksOnly();
    
    /** @return the name of the user who has modified this object */
    public String getLastModifiedBy();
    
    /** @return the date that this element was last modified */
    public String getLastModifiedOn();
    
    /** @return the operation permissions for this element */
    public ObjectOperationPermissions getOperationPermissions();
    
    /** @return the paragraph number of this element */
    public String getParagraphNumber();
}
