package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.view.TableCellContent;

import java.util.List;

/**
 * Provides table cell content support.
 */
public class TableCellContentImpl extends CellContentImpl implements TableCellContent  {

	/**
	 * Both link lists stay null until their setters are called; the getters return null before
	 * that.
	 */
	private List<InternalLinkContent> internalLinks;
	private List<ExternalLinkContent> externalLinks;
	/**
	 * Final flags fixed at construction; hasDiscussions and the link lists can still change later.
	 */
	private final boolean hasInLinks;
	private final boolean hasOutLinks;
	private boolean hasDiscussions;
	private final boolean deleted;
	private boolean echoInLinksOnly;
	private boolean echoOutLinksOnly;
	private boolean isModifiedSinceBaseline;
	private String lastModifiedBy;
	private String lastModifiedOn;
	// permissions and operations
	private ObjectOperationPermissions operationPermissions;
	
	/**
	 * Create instances of value-objects that represent the data in a single cell.
	 *
     * @param modfiedBy modified by value 
     * @param modfiedOn modified on value 
     * @param attributeValue the attribute value 
	 * @param hasInLinks true if the cells object has in-links.
	 * @param hasOutLinks true if the cells object has out-links.
	 * @param deleted true if the the cells object is deleted.
	 * @param isModifiedSinceBaseline true if the cell has been modified since last baseline.
	 * @param operationPermissions permissions on column's operations.
	 * @param paragraphNumber the paragraph number, may be null.
	 */
	public TableCellContentImpl(String modfiedBy, String modfiedOn, AttributeValue attributeValue,
			boolean hasInLinks, boolean hasOutLinks, boolean deleted, boolean isModifiedSinceBaseline, ObjectOperationPermissions operationPermissions, String paragraphNumber) 
	{
		// This constructor leaves echoInLinksOnly and echoOutLinksOnly false.
		this.lastModifiedBy = modfiedBy;
		this.lastModifiedOn = modfiedOn;
		this.hasInLinks = hasInLinks;
		this.hasOutLinks = hasOutLinks;
		this.deleted = deleted;
		this.isModifiedSinceBaseline = isModifiedSinceBaseline;
		this.operationPermissions = operationPermissions;
		// paragraphNumber is final, so each constructor must assign it exactly once.
		this.paragraphNumber = paragraphNumber;
		// The width is set to 0 explicitly, which is also the int default.
		super.setCellWidth(0);
		// Adds exactly one value; a null attributeValue still counts as an element.
		super.addAttributeValue(attributeValue);
	}

	/**
	 * Create instances of value-objects that represent the data in a single cell.
	 *
	 * @param modfiedBy modified by value 
     * @param modfiedOn modified on value 
     * @param hasInLinks true if the cells object has in-links.
	 * @param hasOutLinks true if the cells object has out-links.
	 * @param deleted true if the the cells object is deleted.
     * @param echoInLinksOnly true if the column requested is echo into links column
     * @param echoOutLinksOnly true if the column requested is echo out links column
	 * @param isModifiedSinceBaseline true if the cell has been modified since last baseline.
	 * @param operationPermissions permissions on column's operations.
	 * @param paragraphNumber the paragraph number, may be null.
	 */
	public TableCellContentImpl(String modfiedBy, String modfiedOn, boolean hasInLinks, boolean hasOutLinks, 
			boolean deleted, boolean echoInLinksOnly, boolean echoOutLinksOnly, boolean isModifiedSinceBaseline, ObjectOperationPermissions operationPermissions, String paragraphNumber) {
		this.hasInLinks = hasInLinks;
		this.hasOutLinks = hasOutLinks;
		this.deleted = deleted;
		this.echoInLinksOnly = echoInLinksOnly;
		this.echoOutLinksOnly = echoOutLinksOnly;
		this.isModifiedSinceBaseline = isModifiedSinceBaseline;
		this.lastModifiedBy = modfiedBy;
		this.lastModifiedOn = modfiedOn;
		this.operationPermissions = operationPermissions;
		this.paragraphNumber = paragraphNumber;
		// No attribute value is added, so getAttributeValue on such a cell throws
		// IndexOutOfBoundsException.
		super.setCellWidth(0);		
	}

	// see TableCellContent
	public boolean hasInLinks() {
		return hasInLinks;
	}

	// see TableCellContent
	public boolean hasOutLinks() {
		return hasOutLinks;
	}

	// see TableCellContent
	public boolean hasDiscussions() 
	{
	    return hasDiscussions;
	}
	
	// see TableCellContent
	public void setHasDiscussions(boolean hasDiscussions)
	{
	    this.hasDiscussions = hasDiscussions;
	}

	// see TableCellContent
	public void setInternalLinks(List<InternalLinkContent> internalLinks) 
	{
	     // The list is stored by reference, not copied, so later changes by the caller are visible
	     // here.
	     this.internalLinks = internalLinks;
	}

	// see TableCellContent
	public List<InternalLinkContent> getInternalLinks() {
		return this.internalLinks;
	}

	// see TableCellContent
	public boolean isModifiedSinceBaseline() {
		return isModifiedSinceBaseline;
	}

	// see TableCellContent
	public void setExternalLinks(List<ExternalLinkContent> externalLinkResults) {
		// Stored by reference, as with the internal links.
		this.externalLinks = externalLinkResults;
	}

	// see TableCellContent
	public List<ExternalLinkContent> getExternalLinks() {
		return this.externalLinks;
	}

	// see TableCellContent
	public boolean isDeleted() {
		return deleted;
	}
		
	// see TableCellContent
	public boolean hasEchoInLinksOnly() {
		return echoInLinksOnly;
	}
	
	// see TableCellContent
	public boolean hasEchoOutLinksOnly() {
		return echoOutLinksOnly;
	}
	
	// see TableCellContent
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	
	// see TableCellContent
	public String getLastModifiedOn() {
		return lastModifiedOn;
	}
	
	// see TableCellContent
	public ObjectOperationPermissions getOperationPermissions() {
		return operationPermissions;
	}

	/**
     * The paragraph number for the heading.
     */
	private final String paragraphNumber;

	/**
	 * The paragraph number of the column if column of type cooverview. Returned as a string in the format '1.2.3' or 'Intro' or 'App 1'.
	 * Returns null if the requested column is not of column type cooverview.
	 */
	public String getParagraphNumber() {
		// May be null, as the constructors accept a null paragraph number.
		return paragraphNumber;
	}


}
