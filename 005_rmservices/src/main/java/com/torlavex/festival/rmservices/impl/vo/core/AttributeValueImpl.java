/*
 * Immutable holder for one attribute value as seen by a user. It carries the DRML value, display
 * name, attribute definition GUID, value type and that user's permissions on the value. All five
 * are set once in the constructor and only returned by the getters.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.AttributeValuePermissions;
import com.torlavex.festival.rmservices.vo.core.ValueType;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * The VO implementation of the AttributeValue interface.  This class is immutable for thread safety.
 */
@Immutable
@ThreadSafe
public class AttributeValueImpl implements AttributeValue {

	public static final long serialVersionUID = 1L;

	private final DrmlValue drmlValue;
	private final Guid attributeDefinition;
	private final String displayName;
	private final ValueType valueType;
	private final AttributeValuePermissions userPermissions;

	/**
	 * Constructor
	 */
	public AttributeValueImpl(DrmlValue drmlValue, String displayName, Guid attributeDefinition,
			ValueType type, AttributeValuePermissions userPermissions) {
		this.drmlValue = drmlValue;
		this.displayName = displayName;
		this.attributeDefinition = attributeDefinition;
		this.valueType = type;

		// Permissions are the only argument checked. The value, display name, definition and type
		// may all be null, so callers of those getters must allow for null.
		if ( userPermissions == null )
			throw new IllegalArgumentException("Permissions cannot be null");

		this.userPermissions = userPermissions;
	}

	public Guid getAttributeDefinition() {
		return attributeDefinition;
	}

	public String getDisplayName() {
		return displayName;
	}

	public DrmlValue getValue() {
		return drmlValue;
	}

	public ValueType getType() {
		return valueType;
	}

	public AttributeValuePermissions getUserPermissions() {
		return this.userPermissions;
	}

}
