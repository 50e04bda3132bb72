package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;
import com.torlavex.festival.generalservices.logging.LogSystem;

import net.jcip.annotations.NotThreadSafe;

/**
 * A <code>NumberConverter</code> is a <code>DataConverter</code> for an
 * attribute whose type is a <em>number</em>.
 */
@NotThreadSafe
public class NumberConverter extends DataConverter
{
	/**
	 * Constructs a <code>NumberConverter</code> for a given
	 * <code>AttributeDefinition</code>.
	 * 
	 * @param attributeDefinition the <code>AttributeDefinition</code> with which
	 *            this is associated
	 */
	public NumberConverter(AttributeDefinition attributeDefinition)
	{
		super(attributeDefinition);
	}

	/**
	 * Reads a value as string, and checks validity.
	 * 
	 * @param value String value to check
	 * @overrides DataConverter::validateDisplay()
	 */
	public void validateDisplay(String value)
	{
		// Empty input is accepted as an unset number.
		if (value == null || value.length() == 0)
		{
			return;
		}

		int intValue;
		try
		{
			// Only plain 32-bit integers pass; "1.5" or "3000000000" throw INVALID_INTEGER.
			intValue = Integer.parseInt(value);
		}
		catch (NumberFormatException nfe)
		{
			throw new DataFormatException(DataFormatException.Reason.INVALID_INTEGER, value);
		}
		
		// The parsed int is autoboxed to Integer for the range check.
		getMinMaxValidator().validate(intValue);
	}

	/**
	 * Created lazily and without synchronisation, so this converter is not thread safe.
	 */
	private MinMaxValidator<Integer> minMaxValidator;

	/**
	 * Returns the MinMaxValidator for the Number type, creating it on first use.
	 * 
	 * @return MinMaxValidator for this instance
	 */

	private MinMaxValidator<Integer> getMinMaxValidator()
	{
		if (minMaxValidator == null)
		{
			minMaxValidator = new MinMaxValidator<Integer>()
			{
				@Override
				public AttributeDefinition getAttributeDefinition()
				{
					// Reads the outer converter's definition on every call, so bound changes are
					// seen by the validator's cache.
					return NumberConverter.this.getAttributeDefinition();
				}

				@Override
				public Integer parseObject(String value)
				{
					try
					{
						return Integer.valueOf(value);
					}
					catch (NumberFormatException nfe)
					{
						// A bad bound is logged here and returned as null, which disables that
						// side of the range check.
						LogSystem.warn(getClass(), "Invalid min or max value:{0}", new Object[] { value });
						return null;
					}

				}
			};
		}

		return minMaxValidator;
	}

}
