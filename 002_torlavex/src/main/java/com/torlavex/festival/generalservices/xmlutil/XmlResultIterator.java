package com.torlavex.festival.generalservices.xmlutil;

import net.jcip.annotations.NotThreadSafe;

/**
 * Interface for navigational access to XML result data.
 *
 * <h3>Terminology</h3>
 * We define the following terms for this this iterator and its strategy pattern objects.
 *
 * <h4>Event</h4>
 * Event: An event is any XML parsing event of int type {@link javax.xml.stream.XMLStreamConstants},
 * including such types as <code>XMLStreamConstants.START_ELEMENT</code>,
 * <code>XMLStreamConstants.END_ELEMENT</code>, and <code>XMLStreamConstants.CHARACTERS</code>.
 *
 * <h4>Element</h4>
 * An element is a pair of START_ELEMENT and END_ELEMENT events, or a single START_ELEMENT event
 * when creating nested iterators.
 *
 * <h4>Iterator State and Methods</h4>
 * The iterator is always located either on an element path, or has reached the end of the stream
 * and has attempted to move off an element path.
 *
 * @see XmlResultIteratorFactory
 */
@NotThreadSafe
public interface XmlResultIterator {

    //
    // iterator methods
    //

    /**
     * Check if the iterator is positioned on an element.
     * @return 'true' if the iterator is positioned on an element.
     */
    public boolean hasElement();

    /**
     * Moves the iterator to the next element.  Any event that doesn't move the iterator to the next
     * element is ignored.  If the method moves the iterator past the end of the element or stream
     * then the iterator is closed.
     */
    public void getNext();

    /**
     * Returns a child iterator belonging to this parent iterator.  You can only use a child
     * iterator until such time as you move this parent iterator again.  Moving the parent
     * iterator will invalidate the child iterator.
     *
     * @return the iterator.  This method never returns null.
     */
    public XmlResultIterator getChildIterator();

    /**
     * Returns the text content of the current element and its descendants as String. All
     * character and white space segments are concatenated into a single string.
     *
     * @return the text of the element.
     */
    public String getDescendentText();

    /**
     * Get the name of the element.  For example, {@code <News> stuff </News>} will return "News".
     * If the iterator is not on START_ELEMENT, this method returns an empty string.
     * @return Returns the element name.
     */
    public String getElementName();

    /**
     * Verifies that the current event is of the given {@link javax.xml.stream.XMLStreamConstants}
     * type.
     * @param eventType Event type to compare against.
     */
    public void assertElementType(int eventType);

    /**
     * Verifies that the current element is of type elementKey.  This method does not move the
     *   strategy, but rather throws an exception if the assert fails.
     * @param elementKey Element to compare against.
     */
    public void assertElement(ResultElement elementKey);

    /**
     * Get the attribute value string.
     * @param attribute the attribute name.
     * @return Returns the attribute string value.
     */
    public String getAttribute(ResultAttribute attribute);

    /**
     * Get the attribute value integer.
     * @param attribute the attribute name.
     * @return Returns the attribute integer value.
     */
    public int getAttributeInt(ResultAttribute attribute);

    /**
     * Check whether the specified attribute is present.
     * <code>
     *      &lt;root&gt;&lt;el attr="!"/&gt;&lt;root&gt;
     *      hasAttribute("attr")    return true;
     *      hasAttribute("notAttr") return false;
     * </code>
     * @param attribute Element attribute.
     * @return True if the specified attribute exists for the current element.
     */
    public boolean hasAttribute(ResultAttribute attribute);

    /**
     * Get Number of attributes tied to element of START_ELEMENT.
     * @return Number of attributes tied to element.
     */
    public int getAttributeCount();

    /**
     * Get Name of the attribute associated with this iterator.  Range is: 0 <= index < {@link
     * #getAttributeCount()}.
     * @param attributePosition Will be a value within the count value.
     * @return attribute at the position provided by the integer.
     */
    public String getAttributeName(int attributePosition);

    /**
     * Get Value of the attribute associated with this iterator.  Range is: 0 <= index < {@link
     * #getAttributeCount()}.
     * @param attributePosition Will be a value within the count bounds value.
     * @return The value of the attribute corresponding to the specified attribute position.
     */
    public String getAttributeValue(int attributePosition);

    /**
     * Get the value of the attribute by name.
     * @param localName Attribute name.
     * @return The value of the named attribute.
     */
    public String getAttributeValue(String localName);

    /**
     * Check whether the specified attribute is present and has a non-empty (length > 0) string
     * value.
     * <code>
     *      &lt;root&gt;&lt;el attr="!"/&gt;&lt;root&gt;
     *      hasNonBlankAttribute("attr")    return true;
     *      hasNonBlankAttribute("notAttr") return false;
     * </code>
     *
     * @param attribute Attribute with a value to compare.
     * @return True if the specified attribute exists for the current element and has a non empty
     *   value.
     */
    public boolean hasNonBlankAttribute(ResultAttribute attribute);

    /**
     * Get a boolean representation of an attribute.  This method returns true only if the
     *   value is equal to "true".  The check is case sensitive.  All other values return false.
     *   A false return value is not guaranteed to be a "false" attribute!
     * @param attribute Attribute to return a boolean value.
     * @return true if the attribute is equal to "true."
     */
    public boolean getAttributeBool(ResultAttribute attribute);

}
