package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.Column;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * A plain mutable holder for column settings. Every field starts at its Java default (null, 0 or
 * false) until its setter is called.
 */
public class ColumnImpl implements Column {
	
    private String title;
	private Guid guid;
	private int width;
    private String alignment;
	private boolean isIdentifier;
	private boolean isMainColumn;
    private boolean isObjectNumber;
    private boolean isObjectLevel;
	private boolean isDXL;
    private boolean isLink;
    private String attrName;
    

	/**
	 * Returns the title
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * Returns the guid
	 * @return
	 */
	public Guid getGuid() {
		return guid;
	}
	/**
	 * Returns the width in characters
	 * @return
	 */
	public int getWidth() {
		// The width is in characters, not pixels, and no range is checked.
		return width;
	}
    /**
     * 
     * Gets the alignment
     */
    public String getAlignment() {
        return alignment;
    }
	/**
	 * Returns whether the column is an ID column
	 * @return
	 */
	public boolean isIdentifier() {
		return isIdentifier;
	}
	/**
	 * Returns whether the column represents the main attribute of a result table
	 * @return
	 */
	public boolean isMainColumn() {
		return isMainColumn;
	}
    /**
     * Returns whether the column is a DXL column
     * @return
     */
    public boolean isDXL() {
        return isDXL;
    }
    
    /**
     * 
     * Gets the isLink
     */
    public boolean isLink() {
        return isLink;
    }
    /**
     * 
     * Gets the attribute name
     */
    public String getAttrName() {
        return attrName;
    }
    
	/**
	 * Sets the title
	 * @param title_
	 */
	public void setTitle(String title_) {
		this.title = title_;
	}
    /**
     * Sets the DXL flag
     * @param isDXL
     */
    public void setIsDXL(boolean isDXL) {
        this.isDXL = isDXL;
    }
	/**
	 * Sets the guid
	 * @param guid_
	 */
	public void setGuid(Guid guid_) {
		this.guid = guid_;
	}
	/**
	 * Sets the width of the column in characters
	 * @param width_
	 */
	public void setWidth(int width_) {
		this.width = width_;
	}
    /**
     * Sets the alignment
     * @param alignment_
     */
    public void setAlignment(String alignment_) {
        this.alignment = alignment_;
    }
	/**
	 * Sets whether the column is an ID column
	 * @param isIdentifier_
	 */
	public void setIsIdentifier(boolean isIdentifier_) {
		this.isIdentifier = isIdentifier_;
	}
    /**
     * Sets whether the column is a main column
     * @param isMainColumn_
     */
    public void setMainColumn(boolean isMainColumn_) {
        this.isMainColumn = isMainColumn_;
    }
	/**
	 * Sets whether the column is a link column
	 * @param isLink_
	 */
	public void setIsLink(boolean isLink_) {
		this.isLink = isLink_;
	}
    /**
     * Sets the attribute name
     * @param attrName_
     */
    public void setAttrName(String attrName_) {
        this.attrName = attrName_;
    }
    /*
     * (non-Javadoc)
     * @see com.torlavex.festival.datamodel.api.Column#isObjectNumber()
     */
    public boolean isObjectNumber() {
        return isObjectNumber;
    }
    
    /*
     * (non-Javadoc)
     * @see com.torlavex.festival.datamodel.api.Column#setObjectNumber(boolean)
     */
    public void setObjectNumber(boolean isObjectNumber) {
        this.isObjectNumber = isObjectNumber;
    }
    
    /**
     * Has no javadoc, but follows the same plain get and set pattern as the other flags.
     */
    public void setObjectLevel(boolean isObjectLevel) {
    	this.isObjectLevel = isObjectLevel;
    }
    
    public boolean isObjectLevel() {
    	return isObjectLevel;
    }
}
