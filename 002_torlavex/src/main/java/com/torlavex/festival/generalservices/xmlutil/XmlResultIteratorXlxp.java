package com.torlavex.festival.generalservices.xmlutil;

import static com.torlavex.festival.generalservices.exception.XmlException.Reason.UNEXPECTED_XML_ELEMENT;
import static com.torlavex.festival.generalservices.exception.XmlException.Reason.UNEXPECTED_XML_ELEMENT_TYPE;
import static com.torlavex.festival.generalservices.exception.XmlException.Reason.UNEXPECTED_XML_OBJECT_TYPE;
import static com.torlavex.festival.generalservices.exception.XmlException.Reason.XML_ATTRIBUTE_NOT_FOUND;
import static com.torlavex.festival.generalservices.exception.XmlException.Reason.XML_READER_CLOSED;
import static com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorXlxp.IteratorStatus.CHILD_READER_CLOSED;
import static com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorXlxp.IteratorStatus.CHILD_READER_OPEN;
import static com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorXlxp.IteratorStatus.CLOSED;
import static com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorXlxp.IteratorStatus.OPEN;
import static javax.xml.stream.XMLStreamConstants.END_DOCUMENT;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.exception.XmlException;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.jcip.annotations.NotThreadSafe;

/**
 * XLXP implementation of {@link XmlResultIterator} object.  The implementation hides the state
 * machine from the client.  This implementation, uses the XMLStreamReader to parse the XML and
 * move through the XML.
 *
 * <br><br>
 * <b>Thread Safety</b>
 * <br>
 * <code>XmlResultIteratorXlxp</code> has no synchronized methods and is not thread safe. This object
 * is not immutable since navigation modifies state.
 */
@NotThreadSafe
public class XmlResultIteratorXlxp implements XmlResultIterator {
    /**
     * Depths are relative to this iterator's element: 0 on its own element, 1 inside a direct
     * child, -1 once past its END_ELEMENT.
     */
    private static final int CHILD_ELEMENT_NESTED_DEPTH = 1;
    private static final int CURRENT_ELEMENT_NESTED_DEPTH = 0;
    private static final int EXIT_ELEMENT_NESTED_DEPTH = -1;
    public enum IteratorStatus {
        OPEN, CLOSED, CHILD_READER_OPEN, CHILD_READER_CLOSED
    }

    private XMLStreamReader xmlReader;
    private XmlResultIteratorXlxp childIterator;
    private IteratorStatus status = OPEN;
    private int elementNestedDepth = CURRENT_ELEMENT_NESTED_DEPTH;
    private String currentNodeName = "";

    /**
     * Default constructor.  A partially parsed input reader can be passed in.  The reader is moved
     * to the event type START_ELEMENT.
     * @param xmlReader Input stream reader, moved to the START_ELEMENT state.
     */
    public XmlResultIteratorXlxp(XMLStreamReader xmlReader) {
        this.xmlReader = xmlReader;
        this.status = OPEN;
        // Construction always advances the reader once, so a reader positioned on an element moves
        // to its first child element (or closes if there is none).
        getNext();
        cacheName();
    }

    /**
     * Helps clone iterator, but still does call getNext.
     * @param iterator Iterator whose reader is shared.
     */
    public XmlResultIteratorXlxp(XmlResultIteratorXlxp iterator) {
        // Shares the same reader rather than copying it; both iterators move the same stream
        // position.
        this(iterator.xmlReader);
    }

    /**
     * Checks if state machine is on an xml element.
     * @return boolean Return value.
     */
    public boolean hasElement() {
        if (status == CLOSED) return false;

        boolean hasElement = true;
        int eventTypeCode = xmlReader.getEventType();
        switch (eventTypeCode) {
            case XMLStreamConstants.END_ELEMENT:
                // An END_ELEMENT still inside the iterated element counts as being on an element;
                // only leaving it ends iteration.
                if (elementNestedDepth <= EXIT_ELEMENT_NESTED_DEPTH) {
                    hasElement = false;
                }
                break;
            case XMLStreamConstants.END_DOCUMENT:
                hasElement = false;
                break;
            default:
                break;
        }
        return hasElement;
    }

    /**
     * Moves the iterator to the next element.  The iterator moves off the current element based
     * on the current state, skipping the content of child elements.  Other events are skipped.
     * When the end of the iterated element or the END_DOCUMENT state is reached, the iterator
     * is closed.
     */
    @Override
    public void getNext() throws XmlException {
        if (status == CLOSED) return;

        // If the parent iterator is ahead of the child iterator, close the iterator.
        if (childIterator != null && childIterator.getStatus() != CLOSED) {
            childIterator.close();
        }

        if (status == CHILD_READER_OPEN) {
            // A child iterator consumed the current child's END_ELEMENT without this iterator's
            // depth count seeing it, so the depth is corrected here once.
            --elementNestedDepth;
            status = CHILD_READER_CLOSED;
        }


        try {
            int eventTypeCode = xmlReader.next();
            updateNestedDepth();

            // Iterate over the child level - assuming child will be iterated upon
            while (eventTypeCode != END_DOCUMENT &&
                    elementNestedDepth > CHILD_ELEMENT_NESTED_DEPTH) {
                if ((eventTypeCode = xmlReader.next()) == END_DOCUMENT) {
                    break;
                } else {
                    updateNestedDepth();
                }
            }

            switch (eventTypeCode) {
                case START_ELEMENT:
                    break;
                case END_ELEMENT:
                    if (elementNestedDepth <= EXIT_ELEMENT_NESTED_DEPTH) {
                        close();
                    } else {
                        // Recursion continues until a START_ELEMENT, the end of the iterated
                        // element or END_DOCUMENT; each non-element event adds a stack frame.
                        getNext();
                    }
                    break;
                case END_DOCUMENT:
                    close();
                    break;
                default:
                    getNext(); // Eat all the other types of events
                    break;
            }
            // The name is refreshed after every move so getElementName matches the reader
            // position, and is empty when not on a start tag.
            cacheName();
        } catch (XMLStreamException ex) {
            throw new XmlException(XML_READER_CLOSED);
        }
    }

    /**
     * Close the iterator, moving the reader past the end of the iterated element.  This method
     * closes the child iterator also.
     */
    public void close() {
        if (childIterator != null) {
            childIterator.close();
            // Same depth correction as in getNext, since the child consumed the END_ELEMENT of the
            // element it iterated.
            if (status == CHILD_READER_OPEN) {
                --elementNestedDepth;
            }
        }
        int eventTypeCode = xmlReader.getEventType();
        try {
            // Reads forward until this iterator's own END_ELEMENT (depth -1) or the end of the
            // document, so the parent resumes right after it.
            while (eventTypeCode != END_DOCUMENT &&
                    elementNestedDepth != EXIT_ELEMENT_NESTED_DEPTH) {
                if ((eventTypeCode = xmlReader.next()) == END_DOCUMENT) {
                    break;
                }
                updateNestedDepth();
            }
        } catch (XMLStreamException ex) {
            throw new XmlException(XML_READER_CLOSED);
        }
        status = CLOSED;
        currentNodeName = "";
    }

    /**
     * Return a child iterator belonging to this parent iterator.
     * @return the iterator.
     */
    @Override
    public XmlResultIterator getChildIterator() {
        if (status == CLOSED) {
            throw new XmlException(XML_READER_CLOSED);
        }
        if (status == CHILD_READER_OPEN) {
            // The current element already has a child iterator on the shared reader.
            return childIterator;
        }
        if (childIterator != null && childIterator.getStatus() != CLOSED) {
            childIterator.close(); // Close previous iterator - if not already closed.
        }
        // The child shares the reader and its constructor moves into the current element's first
        // child.
        childIterator = new XmlResultIteratorXlxp(xmlReader);
        // Marks that the next getNext or close must compensate for the END_ELEMENT the child will
        // consume.
        status = CHILD_READER_OPEN;
        return childIterator;

    }

    /**
     * Returns the text content of the current element and its descendants as String. All
     * CHARACTERS and SPACE segments are concatenated into a single string.
     *
     * @return the text of the element.
     */
    @Override
    public String getDescendentText() {
        StringBuilder buf = new StringBuilder();
        int eventTypeCode;
        boolean exitDepthReached = false;

        if (status == CLOSED) {
            throw new XmlException(XML_READER_CLOSED);
        }

        eventTypeCode = xmlReader.getEventType();
        if (eventTypeCode != START_ELEMENT) {
            throw new XmlException(UNEXPECTED_XML_ELEMENT_TYPE,
                    XmlUtils.convertEventTypeCode(START_ELEMENT),
                    XmlUtils.convertEventTypeCode(eventTypeCode));
        }
        // This local depth is separate from the iterator's depth; reading stops at the END_ELEMENT
        // of the current element.
        int elementNestingDepth = CURRENT_ELEMENT_NESTED_DEPTH;
        try {
            while (!exitDepthReached &&
                    (eventTypeCode = xmlReader.next()) != XMLStreamConstants.END_DOCUMENT)
            {
                switch (eventTypeCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        elementNestingDepth++;
                        break;

                    case XMLStreamConstants.END_ELEMENT:
                        elementNestingDepth--;
                        if (elementNestingDepth <= EXIT_ELEMENT_NESTED_DEPTH) {
                            exitDepthReached = true;
                        }
                        break;

                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.SPACE:
                        buf.append(xmlReader.getText());
                        break;

                    default:
                        break;
                }
            }
        } catch (XMLStreamException ex) {
            throw new InternalException(ex);
        }
        // The reader now sits on the element's END_ELEMENT, so the iterator's depth drops by one
        // as if getNext had seen it.
        updateNestedDepth();
        return buf.toString();
    }

    /**
     * Get name current element - i.e., where the iterator is.
     * @return The current element name.
     */
    @Override
    public String getElementName() {
        return currentNodeName;
    }

    /**
     * Verifies that the current element matches the given element.  Throws an exception if it
     * does not.  A null element is not checked.
     * @param element Element to compare against.
     */
    @Override
    public void assertElement(ResultElement element) {
        if (status == CLOSED) {
            throw new XmlException(XML_READER_CLOSED);
        }
        if (element == null) return;

        if (!currentNodeName.equals(element.getXmlTag())) {
            throw new XmlException(UNEXPECTED_XML_ELEMENT, element, getElementName());
        }
    }

    /**
     * Verifies that the current event is of the given type.  Throws an XmlException if
     * this condition is not met. The strategy is unchanged.
     * @param eventType XMLStreamConstants event type value
     */
    @Override
    public void assertElementType(int eventType) {
        if (status == CLOSED) {
            throw new XmlException(XML_READER_CLOSED);
        }
        int eventTypeCode = xmlReader.getEventType();
        if (eventTypeCode != eventType) {
            throw new XmlException(UNEXPECTED_XML_ELEMENT_TYPE,
                    XmlUtils.convertEventTypeCode(eventType),
                    XmlUtils.convertEventTypeCode(eventTypeCode));
        }
    }

    /**
     * Get the attribute string value.
     * @param attribute  The attribute to return.  May not be null.
     * @return Returns the attribute string value.
     */
    @Override
    public String getAttribute(ResultAttribute attribute) {
        // A null namespace URI matches the attribute by local name alone, in any namespace.
        return xmlReader.getAttributeValue(null, attribute.getXmlTag());
    }

    /**
     * Get the attribute integer value.
     * @param attribute Attribute to return attribute of...this element.
     * @return integer value of attribute
     */
    @Override
    public int getAttributeInt(ResultAttribute attribute) {
        String attrValue = this.getAttribute(attribute);
        Integer intValue = null;
        try {
            // A missing attribute gives null, which parseInt rejects too, so it is reported the
            // same way as a non-numeric value.
            intValue = Integer.parseInt(attrValue);
        } catch (NumberFormatException ex) {
            throw new XmlException(UNEXPECTED_XML_OBJECT_TYPE, ex);
        }
        return intValue;
    }

    /**
     * Check whether the specified attribute is present.
     * @param attribute Element attribute.
     * @return True if the specified attribute exists for the current element.
     */
    @Override
    public boolean hasAttribute(ResultAttribute attribute) {
        return this.getAttribute(attribute) != null;
    }

    /**
     * Get Number of attributes tied to element of START_ELEMENT.
     * @return Number of attributes tied to element.
     */
    @Override
    public int getAttributeCount() {
        return xmlReader.getAttributeCount();
    }

    /**
     * Get Name of the attribute associated with this iterator.  Range is: 0 <= index < {@link
     * #getAttributeCount()}.
     * @param attributePosition Will be a value within the count value.
     * @return attribute at the position provided by the integer.
     */
    @Override
    public String getAttributeName(int attributePosition) {
        return xmlReader.getAttributeLocalName(attributePosition);
    }

    /**
     * Get Value of the attribute associated with this iterator.  Range is: 0 <= index < {@link
     * #getAttributeCount()}.
     * @param attributePosition Will be a value within the count bounds value.
     * @return The value of the attribute corresponding to the specified attribute position.
     */
    @Override
    public String getAttributeValue(int attributePosition) {
        return xmlReader.getAttributeValue(attributePosition);
    }

    /**
     * Get the value of the attribute by name.
     * @param localName Attribute name.
     * @return The value of the named attribute.
     */
    @Override
    public String getAttributeValue(String localName) {
        return xmlReader.getAttributeValue(null, localName);
    }

    /**
     * Check whether the specified attribute is present and has a non-empty (length > 0) string
     * value.
     *
     * @param attribute Attribute with a value to compare.
     * @return True if the specified attribute exists for the current element and has a non empty
     *   value.
     */
    @Override
    public boolean hasNonBlankAttribute(ResultAttribute attribute) {
        String attributeValue = this.getAttribute(attribute);
        return (attributeValue != null && attributeValue.length() > 0);
    }

    /**
     * Get a boolean representation of an attribute.  This method returns true only if the
     *   value is equal to "true".  The check is case sensitive.  All other values return false.
     *   A missing attribute causes an XmlException.
     * @param attribute Attribute to return a boolean value.
     * @return true if the attribute is equal to "true."
     */
    public boolean getAttributeBool(ResultAttribute attribute)
    {
        String boolStr = getAttribute(attribute);
        if(boolStr == null) throw new XmlException(XML_ATTRIBUTE_NOT_FOUND, attribute);
        // Exact, case-sensitive match: "True" or "1" yield false.
        return boolStr.equals("true");
    }

    /**
     * Get Current state.  If the state machine has just been created, the state is OPEN.  Once
     * the iterator has been closed, this method returns CLOSED.
     * @return State of state machine.
     */
    protected IteratorStatus getStatus() {
        return status;
    }

    private void cacheName() {
        try {
            int eventTypeCode = xmlReader.getEventType();
            if (eventTypeCode == START_ELEMENT) {
                currentNodeName = xmlReader.getLocalName();
            } else {
                currentNodeName = "";
            }
        } catch (IllegalStateException ex) {
            currentNodeName = "";
        }
    }

    /**
     * If at start element or end element, update the nested depth values. Other events leave
     * the depth value unchanged.
     */
    private void updateNestedDepth() {
        int eventTypeCode = xmlReader.getEventType();
        switch (eventTypeCode) {
            case START_ELEMENT:
                ++elementNestedDepth;
                break;
            case END_ELEMENT:
                --elementNestedDepth;
                break;
            default:
                break;
        }
    }
}
