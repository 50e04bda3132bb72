package com.torlavex.festival.generalservices.xmlutil;

/**
 * Interface that represents any XML element type in the service result.  The XML tag of the
 * element is returned by {@link #getXmlTag()}, which is used for comparison of XML string values
 * to element types, as in the method {@link XmlResultIterator#assertElement assertElement()}.
 */
public interface ResultElement {
    /**
     * Get the tag string.
     * @return tag string.
     */
    String getXmlTag();
}
