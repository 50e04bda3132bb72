/*
 * Lookup table from type id to Attribute definition: setTypeIdToAttribute stores entries in a
 * HashMap and getAttributeDefinition reads them back.
 */
package com.torlavex.festival.rest.command.context;

import com.torlavex.festival.rest.command.Attribute;

import java.util.HashMap;
import java.util.Map;

public class AttributeContext implements CommandContext {

	private Map<String, Attribute> typeIdToAttribute;
	
	public AttributeContext() {
		typeIdToAttribute = new HashMap<String, Attribute>();
	}
	
	public void setTypeIdToAttribute(String id, Attribute attribute) {
		typeIdToAttribute.put(id, attribute);
	}
	
	/**
	 * Returns null for an id that was never stored, and a later store under the same id replaces
	 * the earlier one.
	 */
	public Attribute getAttributeDefinition(String id) {
		return typeIdToAttribute.get(id);
	}
}
