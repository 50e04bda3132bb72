/*
 * Declares one attribute value held as a DrmlValue, readable and writable as display text either
 * alone or against a containing AttributeDefinition, with blank, defined, undefined, deferred and
 * changed states and the user's permissions on it.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.drml.DrmlValue;

public interface AttributeValue {

	String getDisplayValue(AttributeDefinition containingAttribute);
	boolean isBlank();
	boolean isDefined();
	void setDisplayValue(AttributeDefinition containingAttribute, String value);
	String getServerPlainValue(AttributeDefinition containingAttribute);
	void clear();
	void setDisplayValue(String value);
	DrmlValue getValue();
	void setValue(DrmlValue newValue);
	UserPermissions getUserPermissions();
	boolean isDeferred();

	boolean isUndefined();

	boolean isChanged();

	void setUndefined(boolean undefined);

	void setDeferred();
}
