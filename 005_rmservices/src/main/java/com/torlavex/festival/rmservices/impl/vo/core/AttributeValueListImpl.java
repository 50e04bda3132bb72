/*
 * Read-only list of attribute values with two flags: whether the owner is deleted and whether it
 * is a baselined document. The list supports a lookup by display name.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.AttributeValueList;

import java.util.Collections;
import java.util.List;

/**
 * The VO implementation of the Attribute List interface.
 */
@ImmutableByConvention
public class AttributeValueListImpl implements AttributeValueList {

	public static final long serialVersionUID = 1L;

	private final List<AttributeValue> values;
	private final boolean deleted;
	private final boolean isBaselinedDocument;

	/**
	 * Constructor
	 */
	public AttributeValueListImpl(List<AttributeValue> values, boolean deleted, boolean isBaselinedDocument ) {
		// Wraps the caller's list in a read-only view rather than copying it. Changes the caller
		// makes later still show through here. A null list throws NullPointerException at
		// construction.
		this.values = Collections.unmodifiableList(values);
		this.deleted = deleted;
		this.isBaselinedDocument = isBaselinedDocument;
	}

	public List<AttributeValue> getValues() {
		return values;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Linear scan that returns the first value whose display name equals the argument, so with
	 * duplicates the earlier entry wins. Returns null when nothing matches. An entry with a null
	 * display name throws NullPointerException.
	 */
	public AttributeValue getAttributeValue(String displayName) {
		AttributeValue av = null;
		for (AttributeValue value : values) {
			if ( value.getDisplayName().equals(displayName)) {
				av = value;
				break;
			}
		}
		return av;
	}

	public boolean isBaselinedDocument() {
		return isBaselinedDocument;
	}
}
