package com.torlavex.festival.generalservices.xmlutil;

import com.torlavex.festival.generalservices.exception.InternalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class SaxToDomParser {

    private final Document makeDocument() {
        try {
            // A namespace-aware builder is needed because elements and attributes are created with
            // createElementNS and createAttributeNS.
            DocumentBuilder documentBuilder = PlatformXmlFactories.newDocumentBuilderFactory().
                    newDocumentBuilder();
            return documentBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            throw new InternalException(e);
        }
    }

    /** Attribute name to return, keyed by element name. */
    private Map<String, String> elementAttributesToReturn;

    /** Nested node structure. */
    private Node currentNode;

    /** List of attribute values returned for a specific element. */
    private Map<String, List<String>> attributeValues = new HashMap<String, List<String>>();

    /**
     * Constructor for the Sax parser.
     * @param elementAttributesToReturn List of attributes and their specific parent elements to
     *   return.  This value may be null if no values are to be returned.
     */
    public SaxToDomParser(Map<String, String> elementAttributesToReturn) {
        this.elementAttributesToReturn = elementAttributesToReturn;
    }

    /**
     * Parse the incoming xml stream into a DOM document, up to the end of the current element.
     * @param inputStream the XMLstreamreader.  The reader is assumed to be in the START_ELEMENT
     *   state.
     * @return Document Returned document object.
     * @throws XMLStreamException
     */
    public Document buildDocument(XMLStreamReader inputStream) throws XMLStreamException {
        int event;
        // Depth is relative to the starting element, which counts as 0; its own END_ELEMENT takes
        // the depth to -1 and ends the loop.
        int elementNestedDepth = 0;
        Document document = makeDocument();
        currentNode = document;
        // The reader's current START_ELEMENT becomes the root element; the loop only sees events
        // after it.
        writeToDOM(document, inputStream);
        boolean exitDepthReached=false;
        while (!exitDepthReached && (event = inputStream.next()) != XMLStreamConstants.END_DOCUMENT) {
            switch (event) {
                case XMLStreamConstants.START_ELEMENT:
                    elementNestedDepth++;
                    writeToDOM(document, inputStream);
                    break;

                case XMLStreamConstants.END_ELEMENT:
                    elementNestedDepth--;
                    // endElement runs before the exit check so currentNode returns to the document
                    // once the root element closes.
                    endElement();
                    if (elementNestedDepth == -1) {
                        exitDepthReached = true;
                    }
                    break;

                case XMLStreamConstants.CHARACTERS:
                    characters(document, inputStream.getTextCharacters(),
                            inputStream.getTextStart(), inputStream.getTextLength());
                    break;

                default:
                    break;
            }
        }

        return document;
    }

    private void writeToDOM(Document document, XMLStreamReader xmlStream)  {
        int i;
        String namespaceUri;
        String name;
        String prefix;
        AttributesImpl attributes;

        attributes = new AttributesImpl();
        String qname = "";
        String type = "";
        String value = "";
        String attrUri = "";
        String attrName = "";
        String attrPrefix = "";
        namespaceUri = xmlStream.getNamespaceURI();
        name = xmlStream.getLocalName();
        prefix = xmlStream.getPrefix();
        for (i = 0; i < xmlStream.getAttributeCount(); i++) {
            attrUri = xmlStream.getAttributeNamespace(i);
            attrName = xmlStream.getAttributeLocalName(i);
            attrPrefix = xmlStream.getAttributePrefix(i);
            qname = "";
            // A null or empty prefix yields the bare local name as the qualified name; a non-empty
            // prefix yields "prefix:name".
            if (null != attrPrefix && attrPrefix.length() > 0) {
                qname = attrPrefix + ":" + attrName;
            } else {
                qname = attrName;
            }
            type = xmlStream.getAttributeType(i);
            value = xmlStream.getAttributeValue(i);
            attributes.addAttribute(attrUri, attrName, qname, type, value);
        }
        this.startElement(document, namespaceUri, name, prefix, attributes);
    }

    /**
     * Get the list of attribute values for a given element.
     * @param element An element name.
     * @return A List of attribute-attribute values for the element.  The List contains 0 or
     *   more items.  This method will return null if the element does not exist.
     */
    public List<String> getElementAttributeValues(String element) {
        return attributeValues.get(element);
    }

    private void startElement(Document document, String namespaceURI, String name,
            String prefix,Attributes attrs) {
        String qname = "";
        Element el;
        Attr attr ;

        if (null != prefix && prefix.length() > 0) {
            qname = prefix+":"+name;
        } else {
            qname = name;
        }

        // Only one attribute name per element name can be collected; a null map collects nothing.
        String attributeToCheckAndReturn =
                elementAttributesToReturn == null ? null : elementAttributesToReturn.get(name);

        el = document.createElementNS(namespaceURI, qname);
        String qName, value;
        for (int i = 0; i < attrs.getLength(); i++) {
            namespaceURI = attrs.getURI(i);
            qName = attrs.getQName(i);
            value = attrs.getValue(i);

            // Store attribute value, if required
            if (attrs.getLocalName(i).equals(attributeToCheckAndReturn)) {
                // Values are keyed by element local name and accumulate across every occurrence of
                // that element in the parsed document and across calls.
                List<String> list = attributeValues.get(name);
                if (null == list) {
                    list = new ArrayList<String>();
                    attributeValues.put(name, list);
                }
                list.add(value);
            }

            attr = document.createAttributeNS(namespaceURI, qName);
            attr.setValue(value);
            el.setAttributeNodeNS(attr);
        }
        currentNode.appendChild(el);
        currentNode = el;
    }

    private void endElement() {
        // Each END_ELEMENT must pair with an earlier startElement, otherwise currentNode moves
        // above the document.
        currentNode = currentNode.getParentNode();
    }

    private void characters(Document document, char[] ch, int start, int length) {
        String characterData = new String(ch, start, length);
        Text text = document.createTextNode(characterData);
        currentNode.appendChild(text);
    }
}
