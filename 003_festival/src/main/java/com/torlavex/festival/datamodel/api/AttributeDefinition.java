/*
 * Declares the contract for an attribute definition in the type system: system, private,
 * system-maintained and global flags, a fundamental value Type, display, range and default
 * settings, and links to a global definition, an Enumeration and an AttributeType. Several
 * properties have both a change-prefixed and a set-prefixed mutator, and the interface also
 * declares writeChanges and hardDelete. The implementation class AttributeDefinitionImp is
 * imported only to name its nested SpecializedValue type in setSpecialized.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.datamodel.impl.typesystem.AttributeDefinitionImp;
import com.torlavex.festival.datamodel.impl.typesystem.TypeObject;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;
import java.util.Locale;

public interface AttributeDefinition extends TypeObject {
	/**
	 * Kinds of value an attribute can hold; AttributeType and Enumeration use the same enum as
	 * AttributeDefinition.Type.
	 */
	public static enum Type {
		STRING,
		TEXT,
		ENUMERATION,
		MONETARY,
		NUMBER,
		DATE,
		DATE_TIME,
		DECIMAL,
		YES_NO,
		BOOLEAN,
        USERNAME
	}
	
	boolean isSystem();
	boolean isPrivate();
	boolean isSystemMaintained();
	boolean isGlobal();
	void writeChanges();
	String getShortName();
	void changeShortName(String newName);
	Type getFundamentalType();
	void changeFundamentalType(Type newType);
	String getCurrency();
	void changeCurrency(String newValue);
	String getDescription();
	void changeDescription(String newValue);
	String getDisplayName();
	void changeDisplayName(String newValue);
	boolean isInherits();
	void changeInherits(boolean newInherits);
	/**
	 * Maximum and minimum are handled as strings, whatever the fundamental Type is.
	 */
	String getMaximum();
	void changeMaximum(String newMax);
	String getMinimum();
	void changeMinimum(String newMin);
	String getDefault();
	/**
	 * The default can be set from a DrmlValue or changed from a string; getDefault returns it as a
	 * string and getDefaultValue as an AttributeValue.
	 */
	void setDefault(DrmlValue defaultValue);
	void changeDefault(String newValue);
	int getPrecision();
	void changePrecision(int newValue);
	void hardDelete();
	AttributeDefinition getGlobalDefinition();
	Enumeration getEnumeration();
	void changeEnumeration(Enumeration enumeration);
	List<String> getDisplayValues();
	void reorderDisplayValues(List<String> newOrderedList);
	void changeDisplayValues(List<String> newDisplayValues);
	List<String> getSortValues();
	AttributeValue getDefaultValue();
	void validateDisplay(String newDisplay);
	AttributeType getAttributeType();

	void setParentDefinition(AttributeDefinition newParent);
	void setAttributeType(AttributeType newType);
	/**
	 * An enumeration specialization is given as two integer lists, one for the values to display
	 * and one for sort order; getSortList returns the same element type.
	 */
	void setEnumerationSpecialization(List<Integer> valuesToDisplay, List<Integer> valuesToSort);
	void clearAllSpecializationFlags();
	void setSpecialized(AttributeDefinitionImp.SpecializedValue valueType, boolean newValue);
	void setSystem(boolean newValue);
	AttributeDefinition createSpecializedAttributeDefinition(Guid guid);
	void setSystemMaintained(boolean newValue);
	void setPrivate(boolean newValue);
	void setHistory(boolean newValue);
	void setInherits(boolean newValue);
	void setCurrency(String newValue);
	void setShortName(String newValue);
	void setMandatory(boolean newValue);
	void setMaximum(String newValue);
	void setMinimum(String newValue);
	void setGlobalDefinition(AttributeDefinition newValue);
	List<Integer> getSortList();
	void setPrecision(int newValue);
	Locale getLocale();
}
