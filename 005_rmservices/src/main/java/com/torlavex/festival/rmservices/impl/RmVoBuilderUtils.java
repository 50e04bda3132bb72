package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Column;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ValueTypeImpl;
import com.torlavex.festival.rmservices.vo.core.AttributeValuePermissions;
import com.torlavex.festival.rmservices.vo.core.ValueType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import net.jcip.annotations.ThreadSafe;

/**
 * Class to provide the builders of the Value Objects with various utility methods. 
 * 
 */
@ThreadSafe
public abstract class RmVoBuilderUtils
	{
	/**
	 * Maximum length given to every STRING value type; it is fixed and does not come from the
	 * attribute definition.
	 */
	private static final int STRING_TYPE_MAX_LENGTH = 1000;

	/**
	 * Base class of the AttributeValuePermission sub-types
	 */
	private static abstract class BaseAttributeValuePermissions implements AttributeValuePermissions
		{
		/** 
		 * {@inheritDoc}
		 */
		public String toString()
			{
			// Renders the permissions as two characters, readable then modifiable, e.g. "RM", "R-"
			// or "--".
			StringBuffer buf = new StringBuffer();
			if (isReadable())
				{
				buf.append("R");
				}
			else 
				{
				buf.append("-");
				}
			if (isModifiable())
				{
				buf.append("M");
				}
			else
				{
				buf.append("-");
				}
			return buf.toString();
			}
		}
	
	/**
	 * A representation of no permissions to an attribute value
	 */
	private static final AttributeValuePermissions NONE = new BaseAttributeValuePermissions()
		{
		/** 
		 * {@inheritDoc}
		 */
		public boolean isModifiable()
			{
			return false;
			}
		/** 
		 * {@inheritDoc}
		 */
		public boolean isReadable()
			{
			return false;
			}
		};
	
	/**
	 * A representation of permissions to a read only an attribute value
	 */
	private static final AttributeValuePermissions READ_ONLY = new BaseAttributeValuePermissions()
		{
		/** 
		 * {@inheritDoc}
		 */
		public boolean isModifiable()
			{
			return false;
			}
		/** 
		 * {@inheritDoc}
		 */
		public boolean isReadable()
			{
			return true;
			}
		};
	
	/**
	 * A representation of permissions to read and modify an attribute value
	 */
	private static final AttributeValuePermissions READ_MODIFY = new BaseAttributeValuePermissions()
		{
		/** 
		 * {@inheritDoc}
		 */
		public boolean isModifiable()
			{
			return true;
			}
		/** 
		 * {@inheritDoc}
		 */
		public boolean isReadable()
			{
			return true;
			}
		};
	
	/**
	 * Makes a ValueType instance representing the Value Type of the specified attribute definition for the given column.
	 * If the column contains the identifier of the object, nothing intelligent can be said about what the 
	 * attribute can store, so the fundamental type is set to {@link ValueType.FundamentalType#OTHER}.
	 * 	  
	 * @param attrDefn the attribute definition from which to retrieve the value type
	 * @param column the column of the table
	 * @return the constructed ValueType
	 * @throws DataModelException if an error occurs reading information from the attribute definition, or the column
	 */
	public static ValueType makeValueType(AttributeDefinition attrDefn, Column column)
		{
		boolean isSystemDefined = attrDefn.isSystem();
		boolean isSystemMaintained = attrDefn.isSystemMaintained();
		boolean isPrivate = attrDefn.isPrivate();
		
		// An identifier column takes only the system, maintained and private flags; its real
		// fundamental type is ignored.
		if (column.isIdentifier())
			{
			return new ValueTypeImpl(ValueType.FundamentalType.OTHER, isSystemDefined, isSystemMaintained, isPrivate);
			}
		
		ValueType valueType = makeValueType(attrDefn);
		
		// this value type won't be accurate if there is not 1 to 1 correspondence between
		// the column and the attribute definition
		return valueType;
		}
	
	/**
	 * Makes a ValueType instance representing the Value Type of the specified object attribute definition.
	 * The specified attribute definition is not associated with a column.
	 * 	  
	 * @param attrDefn the attribute value to retrieve the representative value from 
	 * @return the constructed ValueType
	 * @throws DataModelException if an error occurs reading information from the attribute definition
	 */
	public static ValueType makeValueType(AttributeDefinition attrDefn)
		{
		// The display date format is read from configuration on each call, and a new
		// SimpleDateFormat is built each time rather than shared between threads.
		@SuppressWarnings("deprecation")
		DateFormat minMaxDateFormat = new SimpleDateFormat(ConfigurationImpl.getInstance().getStringProperty(ConfigurationDefinition.StringProperty.DATE_DISPLAY_FORMAT));		
		AttributeDefinition.Type fundamentalType = attrDefn.getFundamentalType();
		boolean isSystemDefined = attrDefn.isSystem();
		boolean isSystemMaintained = attrDefn.isSystemMaintained();
		boolean isPrivate = attrDefn.isPrivate();
		String minimum = attrDefn.getMinimum();
		String maximum = attrDefn.getMaximum();

		
		switch (fundamentalType)
			{
			case ENUMERATION:
			    {
				Enumeration enumeration = attrDefn.getEnumeration();
				SortedMap<Integer, String> valueMap = new TreeMap<Integer, String>();
				// Null entries are skipped but still advance the index, so values [a, null, b] map
				// to keys 0 and 2, matching their list positions.
				Collection<String> values = enumeration.getValueList();
				
				// retrieve the values in order - the index keeps counting over null entries, so keys stay stable
				int enumIndex = 0;
				for (String value : values)
					{
					if (value != null)
						{
						Integer key = Integer.valueOf(enumIndex);
						valueMap.put(key, value);
						}
					enumIndex ++;
					}

				// Turn the map in to a constraint.
				ValueTypeImpl.Constraint<Enum<?>> enumConstraint = new ValueTypeImpl.EnumerationConstraint<Enum<?>>(enumeration.isMultiValue(), Collections.unmodifiableSortedMap(valueMap));
				ValueTypeImpl.Constraint<Locale> localeConstraint = new ValueTypeImpl.LocaleConstraint<Locale>(attrDefn.getLocale());
				return new ValueTypeImpl(ValueType.FundamentalType.ENUMERATION,isSystemDefined,isSystemMaintained, isPrivate,enumConstraint,localeConstraint);
			    }
			case TEXT:
			    return new ValueTypeImpl(ValueType.FundamentalType.TEXT,isSystemDefined,isSystemMaintained, isPrivate,new ValueTypeImpl.LocaleConstraint<Locale>(attrDefn.getLocale()));

			case STRING:
			    return new ValueTypeImpl(ValueType.FundamentalType.STRING,isSystemDefined,isSystemMaintained, isPrivate,new ValueTypeImpl.LengthConstraint<Integer>(STRING_TYPE_MAX_LENGTH));
			case DATE:
			// DATE and DATE_TIME both map to the single DATETIME fundamental type.
			case DATE_TIME:
				{
				ValueTypeImpl.Constraint<Date> dconstraint = null;
				// A range is built only when both bounds are present and non-empty; with either
				// missing the constraint stays null and the value is unbounded.
				if (minimum != null && maximum != null && ! "".equals(minimum) && ! "".equals(maximum))
                    {
                    try
                        {
                        dconstraint = new ValueTypeImpl.MinMaxConstraint<Date>(minMaxDateFormat.parse(minimum), minMaxDateFormat.parse(maximum));
                        }
                    catch (ParseException e)
                        {
                        // Both bounds are reported together, since it is not recorded which one
                        // failed to parse.
                        throw new DataModelException(DataModelException.Reason.DATE_ATTRIBUTE_NOT_PARSABLE,minimum+" "+ maximum,minMaxDateFormat);
                        }
                    }
        		return new ValueTypeImpl(ValueType.FundamentalType.DATETIME,isSystemDefined,isSystemMaintained, isPrivate,dconstraint); 
        			
				}
			case NUMBER:
				{
				ValueTypeImpl.Constraint<Integer> iconstraint = null;
				if (minimum != null && maximum != null && ! "".equals(minimum) && ! "".equals(maximum))
					{
					// A bound that is not a valid integer throws NumberFormatException here
					// instead of a DataModelException.
					iconstraint = new ValueTypeImpl.MinMaxConstraint<Integer>(Integer.parseInt(minimum), Integer.parseInt(maximum));
					}
				return new ValueTypeImpl(ValueType.FundamentalType.INTEGER,isSystemDefined,isSystemMaintained, isPrivate,iconstraint); 
				}
			case DECIMAL:
				{
				ValueTypeImpl.Constraint<Double> fconstraint = null;
				if (minimum != null && maximum != null && ! "".equals(minimum) && ! "".equals(maximum))
					{
					// Bounds are parsed with Double.parseDouble, so values like "1e3" or "2.5" are
					// accepted.
					fconstraint = new ValueTypeImpl.MinMaxConstraint<Double>(Double.parseDouble(minimum), Double.parseDouble(maximum));
					}
				return new ValueTypeImpl(ValueType.FundamentalType.DECIMAL,isSystemDefined,isSystemMaintained, isPrivate,fconstraint); 
				}
			case USERNAME:
			    {
	            // USERNAME and all other types get an empty anonymous constraint rather than null.
	            return new ValueTypeImpl(ValueType.FundamentalType.USERNAME,isSystemDefined,isSystemMaintained, isPrivate, new ValueTypeImpl.Constraint<Object>() {});
			    }
			
			default:
			    return new ValueTypeImpl(ValueType.FundamentalType.OTHER,isSystemDefined,isSystemMaintained, isPrivate, new ValueTypeImpl.Constraint<Object>() {});
			}
		}
	
	/**
	 * @param up the UserPermissions
	 * @return the appropriate attribute value permission 
	 */
	public static AttributeValuePermissions getAttributeValuePermissions(UserPermissions up)
		{
		// Modify without read is treated as no permission, so modifiable alone gives NONE.
		if (up.isReadable() && up.isModifiable())
			{
			return READ_MODIFY;
			}
		else if (up.isReadable())
			{
			return READ_ONLY;
			}
		
		return NONE;
		}
	
	}
