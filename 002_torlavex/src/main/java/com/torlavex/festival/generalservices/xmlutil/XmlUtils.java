package com.torlavex.festival.generalservices.xmlutil;

import com.torlavex.festival.FestivalConstants;
import com.torlavex.festival.generalservices.util.Pair;

import java.io.Reader;
import java.io.StringReader;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A collection of tools to manipulate xml strings or information.
 *
 * <br><br>
 * XML Copy Methods
 * These methods define how to copy an XML string to an XMLStreamWriter without using the writeRaw
 * method call.
 *
 */
public class XmlUtils
{

    /**
     * Removes invalid characters from "source".  Only characters within the CDATA character
     * ranges are kept.
     * @param source String to be scanned for invalid xml chars.
     * @return the given string, but with the invalid xml characters stripped out.
     */
    public static String removeInvalidXmlCharacters(String source)
    {
        // Keep only the characters that lie in one of the allowed ranges.
        boolean found = false;
        StringCharacterIterator stringIterator = new StringCharacterIterator(source);
        StringBuilder sb = new StringBuilder();
        for (char c = stringIterator.current(); c != CharacterIterator.DONE; c = stringIterator.next()) {
            found = false;
            // Works per UTF-16 char, so each half of a surrogate pair is checked on its own
            // against the ranges.
            int dec = (int)c;
            // A character is kept if it falls in any of the ranges; inclusive bounds on both ends.
            for (Pair<Integer, Integer> range : FestivalConstants.CDATA_CHARACTERS_RANGES) {
                if (range.getFirst() <= dec && dec <= range.getSecond()) {
                    found = true;
                }
            }
            if (found) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Convert the int code to string representation.
     * @param eventTypeCode int type code as defined by {@link XMLStreamConstants}
     * @return the string representation of the code
     */
    public static String convertEventTypeCode(int eventTypeCode)
    {
        // Codes not listed here map to the empty string rather than throwing.
        String eventType = "";
        switch (eventTypeCode) {
            case XMLStreamConstants.START_ELEMENT:
                eventType = "START_ELEMENT";
                break;

            case XMLStreamConstants.END_ELEMENT:
                eventType = "END_ELEMENT";
                break;

            case XMLStreamConstants.PROCESSING_INSTRUCTION:
                eventType = "PROCESSING_INSTRUCTION";
                break;

            case XMLStreamConstants.CHARACTERS:
                eventType = "CHARACTERS";
                break;

            case XMLStreamConstants.COMMENT:
                eventType = "COMMENT";
                break;

            case XMLStreamConstants.SPACE:
                eventType = "SPACE";
                break;

            case XMLStreamConstants.START_DOCUMENT:
                eventType = "START_DOCUMENT";
                break;

            case XMLStreamConstants.END_DOCUMENT:
                eventType = "END_DOCUMENT";
                break;

            case XMLStreamConstants.ENTITY_REFERENCE:
                eventType = "ENTITY_REFERENCE";
                break;

            case XMLStreamConstants.DTD:
                eventType = "DTD";
                break;

            case XMLStreamConstants.CDATA:
                eventType = "CDATA";
                break;

            default:
                break;
        }
        return eventType;
    }

    /**
     * Copies an XML elementString to the XMLStreamWriter without using out.writeRaw.
     *
     * <br><br>
     * If the string is null or empty, the call is ignored.
     *
     * @param xmlElementString the XML element string
     * @param out the XMLStreamWriter where the string is written
     * @throws XMLStreamException
     */
    public static void copyToStream(String xmlElementString, XMLStreamWriter out) throws XMLStreamException {
        // Null and empty input write nothing and create no reader.
        if (null == xmlElementString || 0 == xmlElementString.length())
        {
            return;
        }

        //
        //  Open the xml stream.
        //
        XMLInputFactory xif = PlatformXmlFactories.newXmlInputFactory();
        Reader reader = new StringReader(xmlElementString);
        XMLStreamReader in = xif.createXMLStreamReader(reader);

        //
        //  To get started, we go to the first element tag.
        //
        in.nextTag();

        //
        //  Copy the element.
        //
        deepCopyElement(in, out);

    }

    /**
     * Read XML from the given XMLStreamReader and write to the given XMLStreamWriter
     * @param in the XMLStreamReader for reading
     * @param out the XMLStreamWriter for writing
     * @throws XMLStreamException
     */
    public static void deepCopyElement(XMLStreamReader in, XMLStreamWriter out)
    throws XMLStreamException {
        //
        //  Variables
        //
        String copyStartElementTag;

        //
        //  Get the current start element tag for the copy.  We require
        //  that the principle caller is currently at the start element state.
        //
        copyStartElementTag = in.getLocalName();

        //
        //  Start the copy
        //
        out.writeStartElement(copyStartElementTag);

        //
        //  Copy attributes.
        //
        copyAttributes(in, out);

        //
        //  Move depth count to '0';
        //
        int depth = 0;

        int event;
        while ((event = in.next()) != XMLStreamConstants.END_DOCUMENT) {
            switch (event) {
                //
                //  Let's start a depth counter and copy all inner tags.
                //  If at any time we reach a decrease in the counter
                //  from '0', the main tag has ended.
                //
                case XMLStreamConstants.START_ELEMENT:
                    depth++;
                    String elemName = in.getLocalName();
                    out.writeStartElement(elemName);
                    copyAttributes(in, out);
                    break;

                case XMLStreamConstants.END_ELEMENT:
                    depth--;
                    out.writeEndElement();
                    // depth starts at 0 for the copied element, so its own END_ELEMENT takes it to
                    // -1 and stops the copy after writing that end tag.
                    if (depth < 0) {
                        return;
                    }

                    break;

                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.SPACE:
                    String text = in.getText();
                    out.writeCharacters(text);
                    break;

                // Comments, processing instructions and CDATA events are not copied.
                default:
                    break;
            }
        }
    }

    /**
     * Copies the attributes for the current start element tag in the stream reader to the
     * stream writer.  Both streams must be open, and the input stream reader must be in the
     * start element state for this method to function properly.
     * @param in Input stream reader.
     * @param out Output stream writer.
     * @throws XMLStreamException
     */
    public static void copyAttributes(XMLStreamReader in, XMLStreamWriter out)
    throws XMLStreamException
    {
        //
        //  Variables
        //
        int numAttrs;

        //
        //  Obtain the number of attributes for the current element.
        //
        numAttrs = in.getAttributeCount();

        //
        //  Loop through the list of attributes and copy.
        //
        for (int index = 0 ; index < numAttrs ; index++)
        {
            // Attribute prefixes and namespaces are dropped; only the local name and value are
            // written.
            String name = in.getAttributeName(index).getLocalPart();
            String value = in.getAttributeValue(index);

            out.writeAttribute(name, value);
        }
    }

}
