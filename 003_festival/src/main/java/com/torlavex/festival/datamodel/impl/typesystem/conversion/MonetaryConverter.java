package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;

import net.jcip.annotations.ThreadSafe;

/**
 * A <code>MonetaryConverter</code> is a <code>DecimalConverter</code> for an 
 * attribute whose type is <em>monetary</em>.
 */
@ThreadSafe
public class MonetaryConverter extends DecimalConverter
{
	/**
	 * Constructs a <code>MonetaryConverter</code> for a given 
	 * <code>AttributeDefinition</code>.
	 * 
	 * @param attributeDefinition the <code>AttributeDefinition</code> with which this is
	 *                            associated
	 */
	public MonetaryConverter(AttributeDefinition attributeDefinition)
	{
		// Monetary values use the decimal conversion and validation unchanged.
		super(attributeDefinition);
	}
}
