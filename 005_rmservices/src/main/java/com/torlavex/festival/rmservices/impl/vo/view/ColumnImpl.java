/*
 * Column descriptor for a document view definition, holding its title, guid, width, alignment,
 * attribute name and several display flags. All values are set once in the constructor and no
 * setters exist, although the fields are not final.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;

public class ColumnImpl implements DocumentViewDefinition.Column 
{
	private String title;
    private Guid columnGuid;
    private int width;
    private String alignment;
    private boolean isIdentifier;
    private String attrName;
    private boolean isMainColumn;
    private boolean isLink;
    private boolean isObjectLevel;
    private boolean isObjectNumber;
    
    /**
     * Ten positional arguments with runs of adjacent booleans, so passing them in the wrong order
     * compiles without error.
     */
    public ColumnImpl(String title, 
    		Guid columnGuid, 
    		int width,
    		String alignment,
			boolean isIdentifer,
			String attribute,
			boolean isMainColumn,
			boolean isLink,
			boolean isObjectLevel,
			boolean isObjectNumber)
    {
        this.title = title;
        this.columnGuid = columnGuid;
        this.width = width;
        this.alignment = alignment;
        // The parameter spelled isIdentifer is stored here and returned by isIdentifier.
        this.isIdentifier = isIdentifer;
        // The constructor's attribute argument is what getAttrName returns.
        this.attrName = attribute;
        this.isMainColumn = isMainColumn;
        this.isLink = isLink;
        this.isObjectLevel = isObjectLevel;
        this.isObjectNumber = isObjectNumber;
    }
    
	public String getTitle() 
    {
        return title;
    }
	
    public Guid getGuid()
    {
        return columnGuid;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public String getAlignment()
    {
        return alignment;
    }
    
	public boolean isIdentifier() {
        return isIdentifier;
    }
	
	public boolean isMainColumn() {
        return isMainColumn;
    }
	
	public boolean isLink() {
		return isLink;
	}
	
	public String getAttrName() {
		return attrName;
	}
	
	public boolean isObjectLevel() {
		return isObjectLevel;
	} 
	
	public boolean isObjectNumber() {
		return isObjectNumber;
	}
}
