package com.torlavex.festival.generalservices.xmlutil;

/**
 * Represents an XML attribute type in a service result.
 */
public interface ResultAttribute {
    /**
     * Get the attribute tag string.
     * @return tag string.
     */
    String getXmlTag();
}
