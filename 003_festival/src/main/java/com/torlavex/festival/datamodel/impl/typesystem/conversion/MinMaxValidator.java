package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;
import com.torlavex.festival.generalservices.logging.LogSystem;

import net.jcip.annotations.NotThreadSafe;

/**
 *  Validates minimum and maximum range of an attribute.
 *  Makes the assumption that the attribute validated implements Comparable.
 *  
 * @param <T> Validated data kind. Must implement Comparable.
 */
@NotThreadSafe
public abstract class MinMaxValidator<T extends Comparable<T>>
{
	/**
	 * Returns the Attribute Definition thats validated by this object.
	 * 
	 * @return AttributeDefinition validated by this object.
	 */
	public abstract AttributeDefinition getAttributeDefinition();
	
	/**
	 * Converts string to applicable data type.
	 * String arguments passed to it are guaranteed not to be null.
	 * 
	 * @param text Text to be parsed.
	 * @return Parsed text. null must be returned if text cannot be parsed.
	 */
	public abstract T parseObject(String text);

	/**
	 * Validates the AttributeDefinition saved in the Attribute.
	 * 
	 * @param value Value of the Attribute.
	 */
	public void validate(T value) {
		validateMin(value);
		validateMax(value);
	}
	
	private void validateMin(T value) {
		if(value == null) {
			return;
		}
		if (!hasMin()){
			return;
		}
		T minimumValue = getMin();
		
		if(minimumValue == null) {
			return;
		}
		
		// The bounds are inclusive; a value equal to the minimum passes.
		if (value.compareTo(minimumValue) < 0) {
			throw new DataFormatException(DataFormatException.Reason.VALUE_TOO_SMALL, value.toString());
		}
	}
	
	private void validateMax(T value) {
		if (value == null) {
			return;
		}
		if (!hasMax()) {
			return;
		}
		
		T maximumValue = getMax();
		
		if (maximumValue == null) {
			return;
		}
		
		// Inclusive upper bound; with maximum "10", 10 passes and 11 throws VALUE_TOO_LARGE.
		if (value.compareTo(maximumValue) > 0) {
			throw new DataFormatException(DataFormatException.Reason.VALUE_TOO_LARGE, value.toString());
		}
		
	}
	
	/**
	 * Holds the last raw bound string so parsing happens only when the definition's bound text
	 * changes. The field pairs are unsynchronised, which is why the class is not thread safe.
	 */
	String adMin = null;
	String adMax = null;
	T lastMin = null; //cached value
	T lastMax = null; //cached value
	
	private T getMin() {
		String theMin = getAttributeDefinition().getMinimum();
		// Reparses when the bound text differs from the cached text, including a change to or from
		// null.
		if ((theMin == null && adMin != null) || 
			(theMin != null && ! theMin.equals(adMin))) { //attribute has changed
			adMin = theMin;
			lastMin = parseObject(adMin);
			// An unparsable bound is logged and cached as null, and validateMin then skips the
			// check.
			if(lastMin == null) {
				LogSystem.error(getClass(), "Invalid minimum value {0} for attribute definition: {1} ", new Object[]{theMin, getAttributeDefinition()});
			}
		}
		
		return lastMin;
	}
	
	private T getMax() {
		String theMax = getAttributeDefinition().getMaximum();
		// Same change detection as getMin, applied to the maximum.
		if ( (theMax == null && adMax != null) ||
			 (theMax != null && ! theMax.equals(adMax) ) ) { //attribute has changed
			adMax = theMax;
			lastMax = parseObject(theMax);
			if(lastMax == null) {
				LogSystem.error(getClass(), "Invalid maximum value {0} for attribute definition: {1} ", new Object[]{theMax, getAttributeDefinition()});
			}
		}
		
		return lastMax;
	}
	
	private boolean hasMin() {
		String minimum = getAttributeDefinition().getMinimum();
		
		if(null == minimum) {
			return false;
		}
		
		// An empty bound string means no bound, so it never reaches parseObject.
		return (minimum.length() > 0);
	}

	private boolean hasMax() {
		String maximum = getAttributeDefinition().getMaximum();
		
		if(null == maximum) {
			return false;
		}
		
		return (maximum.length() > 0);
	}

};
