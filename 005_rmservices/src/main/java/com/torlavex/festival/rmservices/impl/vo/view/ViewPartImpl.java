/*
 * Represents one object in a view result, adding its URN, index, link flags, baseline and
 * last-modified details and operation permissions to the inherited position data, all fixed by the
 * constructor. Links, external links, cell contents, the discussion and deleted flags, the data
 * timestamp and the URI are filled in afterwards through setters, and readers see defaults until
 * those setters run.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.view.CellContent;
import com.torlavex.festival.rmservices.vo.view.ViewPart;

import java.net.URI;
import java.util.List;

import net.jcip.annotations.ThreadSafe;

@ImmutableByConvention
@ThreadSafe
public class ViewPartImpl extends ViewElementImpl implements ViewPart {

	public static final long serialVersionUID = 1L;

	
	/**
	 * These three lists stay null until their setters run, and each setter stores the passed
	 * reference without copying it.
	 */
	private List<CellContent> cellContents;
	private List<InternalLinkContent> links;
	private List<ExternalLinkContent> externalLinks;
	/**
	 * A long position kept apart from the inherited int absolute number; the constructor takes
	 * both and does not check one against the other.
	 */
	private final long index;
	private final Urn 		urn;
    private final boolean hasInLinks, hasOutLinks;
    private boolean hasDiscussions;
    private boolean deleted;
    /**
     * Starts at -1 and keeps that value until setObjectDataTimestamp is called.
     */
    private long objectDataTimestamp = -1;
    private final boolean echoInLinksOnly;
    private final boolean echoOutLinksOnly;
    private URI uri;
    private final boolean isModifiedSinceBaseline;
    private final String lastModifiedBy;
    private final String lastModifiedOn;
    private final ObjectOperationPermissions opPermissions;
	
	/**
	 * Position data goes to the superclass first; the remaining values are stored as given, with
	 * no null checks on the URN, strings or permissions.
	 */
	public ViewPartImpl(Guid guid_, Urn urn_, String paraNum_,
			int level_, long index_, int absoluteNumber_,
			final boolean hasInLinks_,
			final boolean hasOutLinks_,			
			final boolean echoInLinksOnly_,
			final boolean echoOutLinksOnly_,
			final boolean isModifiedSinceBaseline,
			final String lastModifiedBy,
			final String lastModifiedOn,
			final ObjectOperationPermissions opPermissions) {
		
		super(guid_, absoluteNumber_, paraNum_, level_);
		this.index = index_;
		this.urn = urn_;
		this.hasInLinks = hasInLinks_;
		this.hasOutLinks = hasOutLinks_;
		this.echoInLinksOnly = echoInLinksOnly_;
		this.echoOutLinksOnly = echoOutLinksOnly_;
		// These last four parameters share their fields' names, so the this prefix is what makes
		// each line assign the field rather than the parameter.
		this.isModifiedSinceBaseline = isModifiedSinceBaseline;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModifiedOn = lastModifiedOn;
		this.opPermissions = opPermissions;
	}
	
	
	@Override
	public boolean hasInLinks() {
		return hasInLinks;
	}

	@Override
	public boolean hasOutLinks() {
		return hasOutLinks;
	}

	@Override
	public void setLinks(List<InternalLinkContent> links) {
		this.links = links;
	}

	@Override
	public List<InternalLinkContent> getLinks() {
		return links;
	}

	@Override
	public void setExternalLinks(List<ExternalLinkContent> externalLinks) {
		this.externalLinks = externalLinks;
	}

	@Override
	public List<ExternalLinkContent> getExternalLinks() {
		return externalLinks;
	}

	@Override
	public void setCellContents(List<CellContent> cellContent) {
		this.cellContents = cellContent;
	}

	@Override
	public List<CellContent> getCellContents() {
		return cellContents;
	}

	@Override
	public long getIndex() {
		return index;
	}

	/**
	 * hasDiscussions and deleted stay false until their setters are called.
	 */
	@Override
	public void setHasDiscussions(boolean hasDiscussions_) {
		hasDiscussions = hasDiscussions_;
	}

	@Override
	public boolean hasDiscussions() {
		return hasDiscussions;
	}

	@Override
	public void setObjectDataTimestamp(long lastReviseTime) {
		this.objectDataTimestamp = lastReviseTime;
	}

	@Override
	public long getObjectDataTimestamp() {
		return objectDataTimestamp;
	}

	@Override
	public void setDeleted(boolean isDeleted) {
		this.deleted = isDeleted;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}
    
	@Override
	public boolean isModifiedSinceBaseline() {
		return isModifiedSinceBaseline;
	}
	
	@Override
	public boolean hasEchoInLinksOnly() {
		return echoInLinksOnly;
	}
	
	@Override	
	public boolean hasEchoOutLinksOnly() {
		return echoOutLinksOnly;
	}
	
	/**
	 * Returns the URN given to the constructor, while getObjectGuid comes from the superclass.
	 */
	public Urn getObjectUrn() {
	    return urn;
	}
	
	@Override
    public void setUri(URI uri_) {
	    this.uri = uri_;
	}
    
	@Override
    public URI getUri() {
	    return uri;
	}
	
	@Override
	public String getLastModifiedBy() {
		return this.lastModifiedBy;
	}
	
	public String getLastModifiedOn() {
		return this.lastModifiedOn;
	}
	
	@Override
	public ObjectOperationPermissions getOperationPermissions() {
		return this.opPermissions;
	}
}
