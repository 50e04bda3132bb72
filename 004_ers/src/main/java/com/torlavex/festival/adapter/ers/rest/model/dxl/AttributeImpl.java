/*
 * Describes one attribute type. At build time it registers itself in the shared AttributeContext
 * under its id and writes a Type element with key, name, type, scope and its enumeration entries.
 * Setters fill the fields first; type and scope must be set before build, since their toString is
 * called.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.rest.command.Attribute;
import com.torlavex.festival.rest.command.context.AttributeContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * DXL script based REST command for reading attribute type meta-data.
 * 
 */
public class AttributeImpl extends BaseCommand implements Attribute {

	// Basic Attribute properties.
	private String id;
	/**
	 * Insertion order is kept, so EnumValue elements follow the order of setKeyValue calls; a
	 * repeated key replaces its value but keeps its first position.
	 */
	private Map<String, String> keyValues = new LinkedHashMap<String, String>();
	private String name;
	private Attribute.Type type;
	private Attribute.ScopeType scope;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setKeyValue(String key, String value) {
		this.keyValues.put(key, value);
	}

	private Map<String, String> getKeyValues() {
		return keyValues;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(Attribute.Type type) {
		this.type = type;
	}

	public void setScope(Attribute.ScopeType scopeType) {
		this.scope = scopeType;
	}

	public Attribute.ScopeType getScope() {
		return scope;
	}

	/**
	 * Returns a read-only view, so later setKeyValue calls show through it.
	 */
	public Map<String, String> getEnumerationEntries() {

		if (null != keyValues) {
			return Collections.unmodifiableMap(keyValues);
		} else {
			return null;
		}
	}

	public Attribute.Type getType() {
		return type;
	}

	@Override
	protected void buildInternal(XMLStreamWriter xmlWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		try {
			xmlWriter.writeStartElement(DXLConstants.DXL_XML_ATTRIBUTETYPE_ELEMNAME);
			// Creates and stores the AttributeContext on first use, so attributes built with the
			// same context map register in one context.
			AttributeContext result = (AttributeContext) context.get(CommandContextMap.CommandKey.ATTRIBUTE);
			if (null == result) {
				result = new AttributeContext();
				context.put(CommandContextMap.CommandKey.ATTRIBUTE, result);
			}
			result.setTypeIdToAttribute(id, this);

			xmlWriter.writeAttribute(DXLConstants.DXL_XML_ATTRIBUTE_KEY_ATTRNAME, id);
			xmlWriter.writeAttribute(DXLConstants.DXL_XML_ATTRIBUTE_NAME_ATTRNAME, name);
			xmlWriter.writeAttribute(DXLConstants.DXL_XML_ATTRIBUTE_TYPE_ATTRNAME, type.toString());
			xmlWriter.writeAttribute(DXLConstants.DXL_XML_ATTRIBUTE_SCOPE_ATTRNAME, scope.toString());

			// With entries a=A and b=B this writes enumSize="2" and two EnumValue children; an
			// empty map gives enumSize="0" and none.
			if (null != keyValues) {
				String size = Integer.toString(getKeyValues().entrySet().size());
				xmlWriter.writeAttribute(DXLConstants.DXL_XML_ENUM_SIZE_ATTRNAME, size);
				for (Map.Entry<String, String> enumValue : getKeyValues().entrySet()) {
					xmlWriter.writeStartElement(DXLConstants.DXL_XML_ENUMENTRY_ELEMNAME);
					xmlWriter.writeAttribute(DXLConstants.DXL_XML_ENUM_KEY_ATTRNAME, enumValue.getKey());
					xmlWriter.writeAttribute(DXLConstants.DXL_XML_ENUM_VALUE_ATTRNAME, enumValue.getValue());
					xmlWriter.writeEndElement();
				}
			}
			xmlWriter.writeEndElement();
		} catch (XMLStreamException xse) {
			// XML writing errors surface as a ComposerIntegrationException with code CDI0.
			throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, xse);
		}
	}
}
