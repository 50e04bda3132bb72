package com.torlavex.festival.rmservices.vo.core;

import java.util.List;

/**
 * A list of attribute values and extra data.
 * 
 */
public interface AttributeValueList {
    /**
     * Get values.
     * 
     * @return the given attribute values.
     */
    List<AttributeValue> getValues();

    /**
     * Get deleted.
     * 
     * @return whether the object is deleted.
     */
    boolean isDeleted();

    /**
     * Get baselinedDocument.
     * 
     * @return whether the object is a baselined document.
     */
    boolean isBaselinedDocument();

    /**
     * Get attribute value by name.
     * 
     * @param name to find
     * @return AttributeValue
     */
    AttributeValue getAttributeValue(String name);
}
