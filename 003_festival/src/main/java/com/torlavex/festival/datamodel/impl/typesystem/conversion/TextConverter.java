package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;

/**
 * A <code>TextConverter</code> is a <code>DataConverter</code> for an 
 * attribute whose type is <em>text</em>.  The value stored in the server is
 * equivalent to that displayed, so no conversion is performed.
 */
public class TextConverter extends DataConverter
{
	/**
	 * Constructs a <code>TextConverter</code> for a given 
	 * <code>AttributeDefinition</code>.
	 * 
	 * @param attributeDefinition the <code>AttributeDefinition</code> with which this is
	 *                            associated
	 */
	public TextConverter(AttributeDefinition attributeDefinition)
	{
		// Inherits the DataConverter behaviour with no conversion of its own.
		super(attributeDefinition);
	}
}
