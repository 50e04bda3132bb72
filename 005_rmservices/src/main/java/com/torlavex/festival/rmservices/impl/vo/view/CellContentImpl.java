package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.view.CellContent;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that provides basic cellContent support.
 */
public class CellContentImpl implements CellContent
{
    /**
     * Starts at -1 and stays there until setObjectDataTimestamp is called.
     */
    public static final long serialVersionUID = 1;

    /**
     * Width of the column to which the cell belongs.
     */
    private int width;
    /**
     * a Guid variable to store the object guid.
     */
    private Guid guid;
    /**
     * Urn variable to store the Urn
     */
    private Urn urn;
    /**
     * Timestamp of the object data representing this cell.
     */
    private long objectDataTimestamp = -1;

    
    /**
     * A list of cell attribute values.
     */
    private List<AttributeValue> attributeValues = new ArrayList<AttributeValue>();

    /**
     * Constructs a cell without attribute values.
     */
    public CellContentImpl()
    {
        // no-op
    }
    
    /**
     * @param attributeValue the cell attributeValue
     */
    public CellContentImpl(AttributeValue attributeValue)
    {
        // A null argument is still added, so hasMultiAttributes and getAttributeValue count it as
        // an element.
        attributeValues.add(attributeValue);
    }

    /**
     * @param values the cell attributeValues
     */
    public CellContentImpl(List<AttributeValue> values)
    {
        // Copies the given elements into this cell's own list, so later changes to the caller's
        // list are not seen. A null list throws NullPointerException.
        attributeValues.addAll(values);
    }

    /**
     * @param newAttributeValue add an attribute value for this cell. Can be invoked only if multi-attributes is
     * feasible.
     */
    public void addAttributeValue(AttributeValue newAttributeValue)
    {
        attributeValues.add(newAttributeValue);
    }

    /**
     * @return true if this cell contains multi-attributes
     * else false
     */
    public boolean hasMultiAttributes()
    {
        // True only for two or more values; an empty cell and a single-value cell both return
        // false.
        return (attributeValues.size() > 1);
    }

    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#getAttributeValue()
     */
    public AttributeValue getAttributeValue()
    {
        // Throws IndexOutOfBoundsException when the cell was built with the no-argument
        // constructor and nothing was added.
        return attributeValues.get(0);
    }

    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#getAttributeValues()
     */
    public List<AttributeValue> getAttributeValues()
    {
        // Returns the live internal list; changes made by callers alter this cell.
        return attributeValues;
    }
    
    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#getCellWidth()
     */
    public int getCellWidth()
    {
        return width;
    }
    
    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#setCellWidth(int)
     */
    public void setCellWidth(int width_)
    {
        width = width_;
    }
    
    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#getCellGuid()
     */
    public Guid getCellGuid()
    {
        return guid;
    }
    
    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#setCellGuid(com.torlavex.festival.generalservices.identity
     * .Guid)
     */
	public void setCellGuid(Guid guid_)
    {
       guid = guid_;
    }

    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#setObjectDataTimestamp(long)
     */
    public void setObjectDataTimestamp(long timestamp)
    {
        objectDataTimestamp = timestamp;
    }
    
    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#getObjectDataTimestamp()
     */
    public long getObjectDataTimestamp()
    {
        return objectDataTimestamp;
    }
    
    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#setCellUrn(com.torlavex.festival.generalservices.identity
     * .Urn)
     */
	public void setCellUrn(Urn urn_)
    {
       urn = urn_;
    }
	
    /**
     * @see com.torlavex.festival.rmservices.vo.view.CellContent#getCellUrn()
     */
    public Urn getCellUrn()
    {
        return urn;
    }
}
