package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;

import net.jcip.annotations.ThreadSafe;

/**
 * A <code>YesNoConverter</code> is a <code>EnumerationConverter</code> for
 * an attribute whose type is <em>yesno</em>.
 */

@ThreadSafe
public class YesNoConverter extends EnumerationConverter
{
	/**
	 * Constructs a <code>YesNoConverter</code> for a given 
	 * <code>AttributeDefinition</code>.
	 * 
	 * @param attributeDefinition the <code>AttributeDefinition</code> with which this is
	 *                            associated
	 */
	public YesNoConverter(AttributeDefinition attributeDefinition)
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
	@Override
	public String toServer(String displayValue) {
		// Null and empty values become the empty string before the Enumeration lookup.
		if (displayValue == null || displayValue.length() == 0) {
			return "";
		}
		// Assumes the yes/no attribute type is an Enumeration.
		return ((Enumeration) getAttributeDefinition().getAttributeType()).getIds(displayValue);

	}

	/**
	 * Converts an id to its value for display purposes.
	 * 
	 * @param serverValue the String id value to be converted to value format
	 * @return the converted String value
	 * @overrides DataConverter::toDisplay()
	 */
	@Override
	public String toDisplay(String serverValue) {
		// Null and empty server ids map to the empty string.
		if (serverValue == null || serverValue.length() == 0) {
			return "";
		}

		return ((Enumeration) getAttributeDefinition().getAttributeType()).getValues(serverValue);
	}

	/**
	 * Checks if displayValue is a value of the yes/no enumeration.
	 */
	@Override
	public void validateDisplay(String displayValue) {
		// Empty input is treated as unset and accepted.
		if (displayValue == null || displayValue.length() == 0) {
			return;
		}

		// Unlike the parent, membership is tested on the attribute's own Enumeration; any id of
		// zero or more counts as present, so a negative id means the value is absent.
		if (((Enumeration) getAttributeDefinition().getAttributeType()).getId(displayValue) >= 0) {
			return;
		}

		// throw exception when value not in enumeration
		throw new DataFormatException(DataFormatException.Reason.VALUE_NOT_IN_ENUMERATION, displayValue);
	}

}
