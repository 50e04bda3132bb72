package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;

import net.jcip.annotations.ThreadSafe;

/**
 * Converts boolean values as returned from the server to values usable in the GUI.
 * 
 * The conversion is delegated to the enumeration that is the attribute type of the attribute definition: server values
 * are enumeration ids and display values are the corresponding enumeration values.
 * 
 */
@ThreadSafe
public class BooleanConverter extends DataConverter
{
    /**
     * Constructor
     * 
     * @param attributeDefinition
     *            the attribute definition for the attribute to be converted.
     */
    public BooleanConverter(AttributeDefinition attributeDefinition)
    {
        super(attributeDefinition);
    }

    /**
     * Empty or null display values become an empty server string without consulting the
     * enumeration.
     */
    @Override
    public String toServer(String displayValue)
    {
        String serverValue = "";

        if (displayValue != null && displayValue.length() != 0)
        {
            // Assumes the attribute type of a boolean definition is always an Enumeration; any
            // other type throws ClassCastException.
            Enumeration e = (Enumeration) getAttributeDefinition().getAttributeType();
            serverValue = e.getIds(displayValue);
        }

        return serverValue;
    }

    @Override
    public String toDisplay(String serverValue)
    {
        String displayValue = "";
        if (serverValue != null && serverValue.length() != 0)
        {
            Enumeration e = (Enumeration) getAttributeDefinition().getAttributeType();
            displayValue = e.getValues(serverValue);
        }

        return displayValue;
    }

    @Override
    public void validateDisplay(String displayValue)
    {
        if (displayValue == null || displayValue.length() == 0)
        {
            // null and empty strings are not bad values per
            // definition
            return;
        }
        else if (((Enumeration) getAttributeDefinition().getAttributeType()).getId(displayValue) < 0)
        {
            throw new DataFormatException(DataFormatException.Reason.VALUE_NOT_IN_ENUMERATION, displayValue);
        }
    }
}
