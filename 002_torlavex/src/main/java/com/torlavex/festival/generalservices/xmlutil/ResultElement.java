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

    /**
     * Whether the element is one of the server's object tags; no element is unless its type says so.
     * @return true for an object tag.
     */
    default boolean isObjectTag() {
        return false;
    }

    /**
     * Whether the element is the server's typed document tag; no element is unless its type says so.
     * @return true for the typed document tag.
     */
    default boolean isTypedDocumentTag() {
        return false;
    }
}
