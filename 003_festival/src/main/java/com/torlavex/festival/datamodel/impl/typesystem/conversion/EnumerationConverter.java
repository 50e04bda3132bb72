package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.api.InternalAttributeDefinition;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;

import net.jcip.annotations.ThreadSafe;

/**
 * An <code>EnumerationConverter</code> is a <code>DataConverter</code> for an 
 * attribute whose type is an <code>Enumeration</code>.  The ids are converted
 * for database storage and values are converted for display.
 */
@ThreadSafe
public class EnumerationConverter extends DataConverter
{
	/**
	 * Constructs an <code>EnumerationConverter</code> for a given 
	 * <code>AttributeDefinition</code>. 
	 * 
	 * @param attributeDefinition the <code>AttributeDefinition</code> with which this is
	 *                            associated
	 */
	public EnumerationConverter(AttributeDefinition attributeDefinition)
	{
		super(attributeDefinition);
	}
	
	/**
	 * Converts a value to its id for storage in the database.
	 * 
	 * @param displayValue the String value to be converted to server id format
	 * @return the converted String value
	 * @overrides DataConverter::toServer()
	 */
	public String toServer(String displayValue)
	{	
		// Null and empty both map to the empty string without touching the enumeration, so an
		// unset value never reaches getIds.
		if(displayValue == null || displayValue.length() == 0)
		{
			return "";
		}	
		// Assumes the attribute type is an Enumeration; any other type throws ClassCastException
		// here.
		return ((Enumeration)getAttributeDefinition().getAttributeType()).getIds(displayValue);	
	}
	
	/**
	 * Converts an id to its value for display purposes.
	 * 
	 * @param serverValue the String id value to be converted to value format
	 * @return the converted String value
	 * @overrides DataConverter::toDisplay()
	 */
	public String toDisplay(String serverValue)
	{
		// Null and empty server ids map to the empty string, mirroring toServer.
		if(serverValue == null || serverValue.length() == 0)
		{
			return "";
		}
		
		return ((Enumeration)getAttributeDefinition().getAttributeType()).getValues(serverValue);
	}
	
	/**
	 * Reads a value as string, and checks validity.
	 * 
	 * @param displayValue String value to check
	 * @overrides DataConverter::validateDisplay()
	 */
	public void validateDisplay(String displayValue)
	{
		// An empty value counts as valid, so an unset enumeration attribute passes.
		if(displayValue == null || displayValue.length() == 0)
		{
			return;
		}
		
		// Membership is checked through the internal definition from InterfaceBroker, not the
		// Enumeration used by the conversions.
		InternalAttributeDefinition iad = InterfaceBroker.getInternalAttributeDefinition(getAttributeDefinition());
		if(iad.enumerationContains(displayValue))
		{
			return;
		}
			
		// throw exception when value not in enumeration
		throw new DataFormatException(DataFormatException.Reason.VALUE_NOT_IN_ENUMERATION, displayValue);
	}

}
