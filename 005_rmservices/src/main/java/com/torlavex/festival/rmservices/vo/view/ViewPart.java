package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;

import java.util.List;
import java.net.URI;

/**
 * This interface represents a requirement object within a view. This requirement object has a unique identifier (its
 * Guid), an hierarchical level number and an Absolute Number. The view content which is directly related to this
 * requirement object is represented by a list of {@link CellContent} objects, i.e. the application of the view to this
 * object will result in the creation of those cell contents.
 */
public interface ViewPart extends ViewElement {

    /**
     * @return a list of the internal links of this view part
     */
    public List<InternalLinkContent> getLinks();

    /**
     * @return a list of the external links of this view part
     */
    public List<ExternalLinkContent> getExternalLinks();

    /**
     * @return <code>true</code> if this view part has one or more InLinks
     */
    public boolean hasInLinks();

    /**
     * @return <code>true</code> if this view part has one or more echo InLinks and no other InLinks
     */
    public boolean hasEchoInLinksOnly();

    /**
     * @return <code>true</code> if this view part has one or more echo OutLinks and no other OutLinks
     */
    public boolean hasEchoOutLinksOnly();

    /**
     * @return <code>true</code> if there exists any outgoing links (internal and external) for this view part.
     */
    public boolean hasOutLinks();

    /**
     * @return the URN associated with this element.
     */
    public Urn getObjectUrn();

    /**
     * @return the list of CellContent's associated with this ViewPart's object.
     */
    public List<CellContent> getCellContents();

    /**
     * @return an index to the relative object in the target object.
     */
    public long getIndex();

    /**
     * @return <code>true</code> if this element has been modified since the baseline
     */
    public boolean isModifiedSinceBaseline();

    /**
     * @return <code>true</code> if this view part is included in one or more Discussions
     */
    public boolean hasDiscussions();

    /**
     * @return the modification timestamp of this element.
     */
    public long getObjectDataTimestamp();

    /**
     * @return <code>true</code> if this view part is deleted
     */
    public boolean isDeleted();

    /**
     * @return the name of the user who has modified this object
     */
    public String getLastModifiedBy();

    /**
     * @return the date that this view part was last modified
     */
    public String getLastModifiedOn();

    /**
     * @return the operation permissions (including History) for this view part
     */
    public ObjectOperationPermissions getOperationPermissions();

    void setLinks(List<InternalLinkContent> links);

    void setExternalLinks(List<ExternalLinkContent> externalLinks);

    void setCellContents(List<CellContent> cellContent);

    void setHasDiscussions(boolean hasDiscussions);

    void setObjectDataTimestamp(long lastReviseTime);

    void setDeleted(boolean isDeleted);

    void setUri(URI uri);

    URI getUri();
}
