package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;

import java.util.List;

/**
 * Interface for objects containing content for table cells.
 */
public interface CellContent {
    /**
     * @return <code>true</code> if the content is from a multi value attribute
     */
    public boolean hasMultiAttributes();
    
    /**
     * @return the first value of this content
     */
    public AttributeValue getAttributeValue();
    
    /**
     * @return all values of this content
     */
    public List<AttributeValue> getAttributeValues();
    
    /**
     * Get the width of this cell. The width is given in characters
     * 
     * @return the cell width
     */
    public int getCellWidth();
    
    /**
     * Get the guid of this object. It belongs to the row object.
     * 
     * @return the row object guid
     */
    public Guid getCellGuid();
    
    /**
     * @return the Urn of the row object of this cell
     */
    public Urn getCellUrn();
    
    /**
     * @return the modification timestamp of the row object of this cell
     */
    public long getObjectDataTimestamp();
}
