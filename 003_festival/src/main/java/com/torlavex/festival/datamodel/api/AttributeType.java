/*
 * Declares the contract for an attribute's value type: a fundamental AttributeDefinition.Type,
 * base and alm type strings, multi-value and enumerated flags, value and sort lists, and a
 * string-keyed map of additional information. populateFrom copies from another AttributeType, and
 * writeChanges and hardDelete sit alongside the setters.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.datamodel.impl.typesystem.TypeObject;

import java.util.Collection;
import java.util.Map;

public interface AttributeType extends TypeObject {
    void writeChanges();

    void hardDelete();

    void setBaseType(String baseType);

    void setAlmType(String almType);

    void changeFundamentalType(AttributeDefinition.Type newType);

    void setFundamentalType(AttributeDefinition.Type newType);

    AttributeDefinition.Type getFundamentalType();

    boolean isEnumerated();

    Object getAdditionalInformation(String key);

    void populateFrom(AttributeType otherType);

    void setMultiValue(boolean newValue);

    void addAdditionalInformation(String key,
                                  Object value);

    String getAlmType();

    String getBaseType();

    int getNextIndex();

    Collection<? extends Integer> getSortList();

    Collection<String> getValueList();

    Map<String, Object> getAdditionalInformation();

    boolean isMultiValue();
}
