package com.torlavex.festival.generalservices.xmlutil;

import com.torlavex.festival.generalservices.drml.codec.XhtmlConstants;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.dom.DOMSource;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;
import net.jcip.annotations.ThreadSafe;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Base class providing basic xml translation services. It provides an ElementTranslationMap
 * which is used for element translations. Make sure to initialise the translation table
 * appropriately before transformInternal is invoked, else an NPE will be thrown.
 */
@NotThreadSafe
public abstract class BaseXmlTransformer {

    /**
     * Handles an element itself when its translation has no target tag; it is handed the reader
     * positioned on the start element.
     */
    protected interface ElementProcessor {

        public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException;

    }

    private ElementTag outputWrapperTag = null;

    public interface ElementTag {

        public String toString();

    }

    /**
     * This following fields and methods allow translation from one element tag to 
     * another, or otherwise process `from' elements, according to predefined or dynamically set rules.
     * 
     * More than one `from' element tag may translate to an identical `to' element, which allows collapsing
     * of nested tags for example.
     * 
     * `from' element tags are not translated according to their nesting depth or any other restriction. Such
     * restrictions can be fit into child classes with appropriate additional logic.
     */
    private Map<String, ElementTranslation> translationMap;

    /**
     * When true, no elements are written at all, only text, and line breaks are not turned into BR
     * elements.
     */
    protected boolean suppressAllMarkup = false;

    /**
     * Last character seen by writeText, kept across text events so a "\r\n" split over two events
     * still yields one BR and repeated spaces are detected across them.
     */
    protected char prevChar;

    @Immutable
    @ThreadSafe
    protected static final class ElementTranslation {

        final ElementTag fromTag;

        final ElementTag toTag;

        /** Optional handler if toTag is null */
        final ElementProcessor elementProcessor;

        final boolean writeEmptyElement;

        public ElementTranslation(ElementTag fromTag, ElementTag toTag) {
            this.fromTag = fromTag;
            this.toTag = toTag;
            this.elementProcessor = null;
            this.writeEmptyElement = false;
        }

        public ElementTranslation(ElementTag fromTag, ElementProcessor elementProcessor) {
            this.fromTag = fromTag;
            this.toTag = null;
            this.elementProcessor = elementProcessor;
            this.writeEmptyElement = false;
        }

        public ElementTranslation(ElementTag fromTag, ElementTag toTag, boolean writeEmpty) {
            this.fromTag = fromTag;
            this.toTag = toTag;
            this.elementProcessor = null;
            this.writeEmptyElement = writeEmpty;
        }

    }

    private boolean tabsToNonBreakingSpaces = false;

    private boolean carriageReturnToBRTag = false;

    private boolean whitespaceToNonBreakingSpaces = false;

    /**
     * Keyed by the string form of the source tag; a later translation with the same source tag
     * replaces an earlier one.
     */
    protected static final class ElementTranslationMap {

        public ElementTranslationMap(ElementTranslation[] translations) {
            Map<String, ElementTranslation> map = new HashMap<String, ElementTranslation>(translations.length);
            for (ElementTranslation translation : translations) {
                map.put(translation.fromTag.toString(), translation);
            }
            this.map = Collections.unmodifiableMap(map);
        }

        private final Map<String, ElementTranslation> map;

        private final Map<String, ElementTranslation> getMap() {
            return this.map;
        }

    }

    protected BaseXmlTransformer() {
    };

    protected BaseXmlTransformer(ElementTranslationMap translationMap) {
        setTranslationMap(translationMap);
    }

    /**
     * @param inString
     * @return The transformed xml (also all other options decoded as appropriate)
     */
    protected String transformInternal(String inString) {
        try {
            DocumentBuilder documentBuilder = PlatformXmlFactories.newDocumentBuilderFactory()
                    .newDocumentBuilder();
            // Encoded as UTF-8 and parsed from bytes, so the parser's own encoding detection reads
            // it; the output is decoded back as UTF-8 too.
            byte[] htmlUtf8Bytes = inString.getBytes("UTF-8");
            InputStream inStream = new ByteArrayInputStream(htmlUtf8Bytes);
            Document document = documentBuilder.parse(inStream);
            return transformInternal(document);
        }
        catch (ParserConfigurationException e) {
            // A parser that cannot be configured is treated as a broken internal rule rather than
            // bad input.
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, e);
        }
        catch (SAXException e) {
            throw new InternalException(e);
        }
        catch (IOException e) {
            throw new InternalException(e);
        }
        catch (XMLStreamException e) {
            throw new InternalException(e);
        }
    }

    /**
     * @param document
     * @return The transformed xml, decoded from the UTF-8 output (also all other options decoded as appropriate)
     */
    protected String transformInternal(Document document) throws XMLStreamException, IOException {
        XMLInputFactory xmlInputFactory = PlatformXmlFactories.newXmlInputFactory();
        XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new DOMSource(
                document));
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        XMLOutputFactory outputFactory = PlatformXmlFactories.newXmlOutputFactory();
        XMLStreamWriter outputWriter = outputFactory.createXMLStreamWriter(outStream);
        // The optional wrapper tag gives the output a single root even when the input maps to
        // several top-level elements.
        if (null != outputWrapperTag) {
            outputWriter.writeStartElement(outputWrapperTag.toString());
        }
        transformInternal(xmlStreamReader, outputWriter);
        if (null != outputWrapperTag) {
            outputWriter.writeEndElement();
        }
        // The writer must be flushed and closed before the bytes are read, or buffered output
        // would be lost.
        outputWriter.flush();
        outputWriter.close();
        outStream.flush();
        String outString = outStream.toString("UTF-8");
        outStream.close();
        return outString;
    }

    /**
     * Move input stream to matching end element tag. Note there may be embedded matches of
     * this element that are skipped
     * @param in
     * @throws XMLStreamException
     */
    protected static void skipToCloseOfElement(XMLStreamReader in, String elementName)
            throws XMLStreamException {
        int event;
        // Ends on the first end tag with the given name, so a nested element of the same name ends
        // the skip early; it also stops at end of document.
        while ((event = in.next()) != XMLStreamConstants.END_DOCUMENT) {
            if (event != XMLStreamConstants.END_ELEMENT) {
                continue;
            }
            if (elementName.equals(in.getLocalName())) {
                break;
            }
        }
    }

    /**
     * This method steps through the stax events of the in stream and copies the appropriate 
     * elements that need tranformation.
     * @param in - Input Element Reader
     * @param out - Output Element Writer
     * @throws XMLStreamException - Exception raised
     */
    protected void transformInternal(XMLStreamReader in, XMLStreamWriter out)
            throws XMLStreamException {

        // This value is incremented for each start element and decremented for each end element.
        // When it is decremented to a value of -1 the structure we were
        // called with has been fully processed/parsed.
        int elementNestingDepth = 0;

        // Set when more end tags than start tags are seen, i.e. the reader has left the element
        // this call was started inside.
        boolean isExitDepthReached = false;

        // Set after writing an empty element; while set, nested elements and text are dropped
        // until the matching source end tag appears.
        ElementTag noOutputUntilEndTag = null;

        // Reset per call so no line-break state carries over from a previous transform.
        prevChar = '\0';

        int event;
        while (!isExitDepthReached && (event = in.next()) != XMLStreamConstants.END_DOCUMENT) {
            switch (event) {
                case XMLStreamConstants.START_ELEMENT: {
                    ++elementNestingDepth;

                    if (suppressAllMarkup) {
                        break;
                    }

                    String inElemTag = in.getLocalName();
                    // Throws NullPointerException if no translation map was set.
                    ElementTranslation translation = this.translationMap.get(inElemTag);
                    // Unknown tags are dropped but their text is still written, so content
                    // survives without its markup.
                    if (null == translation) {
                        LogSystem.info(getClass(), "Unrecognised tag in XML {0}", inElemTag);
                        break;
                    }

                    // Checked after the lookup, so unknown tags inside a suppressed element are
                    // still logged.
                    if (null != noOutputUntilEndTag) {
                        break;
                    }

                    if (null != translation.toTag) {
                        if (translation.writeEmptyElement) {
                            out.writeEmptyElement(translation.toTag.toString());
                            noOutputUntilEndTag = translation.fromTag;
                        }
                        else {
                            out.writeStartElement(translation.toTag.toString());
                        }
                    }
                    else if (null != translation.elementProcessor) {
                        translation.elementProcessor.transformElement(in, out);
                        // The processor is expected to consume through the element's end tag, so
                        // the depth counted above is undone here.
                        --elementNestingDepth;
                    }
                    break;
                }
                case XMLStreamConstants.END_ELEMENT: {
                    // Reaching -1 means the end tag belongs to the element enclosing where reading
                    // began, so it is consumed but not written.
                    if (--elementNestingDepth == -1) {
                        isExitDepthReached = true;
                        break;
                    }

                    if (suppressAllMarkup) {
                        break;
                    }

                    String inElemTag = in.getLocalName();
                    ElementTranslation translation = this.translationMap.get(inElemTag);
                    if (null == translation) {
                        break;
                    }

                    if (null != noOutputUntilEndTag) {
                        if (noOutputUntilEndTag.equals(translation.fromTag)) {
                            noOutputUntilEndTag = null;
                        }
                        break;
                    }

                    if (null != translation.toTag) {
                        out.writeEndElement();
                    }
                    else if (null != translation.elementProcessor) {
                        // Closes the element the processor opened; this only balances if the
                        // processor leaves an open element and no end event reaches here.
                        out.writeEndElement();
                    }
                    break;
                }
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.SPACE: {
                    if (null != noOutputUntilEndTag) {
                        break;
                    }

                    writeText(in, out);
                    break;
                }
                case XMLStreamConstants.ATTRIBUTE:
                case XMLStreamConstants.CDATA:
                case XMLStreamConstants.COMMENT:
                case XMLStreamConstants.DTD:
                case XMLStreamConstants.ENTITY_DECLARATION:
                case XMLStreamConstants.ENTITY_REFERENCE:
                case XMLStreamConstants.NAMESPACE:
                case XMLStreamConstants.NOTATION_DECLARATION:
                case XMLStreamConstants.PROCESSING_INSTRUCTION:
                case XMLStreamConstants.START_DOCUMENT: {
                    // ignore
                    break;
                }
                default: {
                    LogSystem.error(getClass(), "Unknown Event Type: {0}", event);
                    // Only fails with assertions enabled; otherwise the event is logged and
                    // skipped.
                    assert false : event;
                }
            }
        }
        //Validate input structure
        if (!isExitDepthReached) {
            // Running to end of document must leave depth 0; leaving early must land on exactly
            // -1.
            assert elementNestingDepth == 0 : "unbalanced DRML:" + elementNestingDepth;
        }
        else {
            assert elementNestingDepth == -1 : "unbalanced DRML:" + elementNestingDepth;
        }
    }

    protected void setXHTMLCharacterHandling() {
        setCarriageReturnToBRTag(true);
        setWhitespaceToNonBreakingSpaces(true);
        setTabsToNonBreakingSpaces(true);
    }

    /**
     * Writes the current text of the reader to the writer, taking into consideration
     * the character handling options.
     */
    private void writeText(XMLStreamReader reader, XMLStreamWriter writer)
            throws XMLStreamException {

        assert (reader.getEventType() == XMLStreamConstants.CHARACTERS || reader.getEventType() == XMLStreamConstants.SPACE) : "Invalid event for reading text";

        // The returned array is shared with the reader and only valid from textStart for
        // textLength characters, so it is copied out in blocks before the reader moves on.
        char[] buffer = reader.getTextCharacters();
        int textStart = reader.getTextStart();
        int textEnd = textStart + reader.getTextLength();
        int blockStart = textStart;

        char curChar;

        //WARNING: write contents for curIndex if triggered BEFORE replacing it and incraement blockStart to curIndex + 1;
        for (int curIndex = textStart; curIndex < textEnd; curIndex++) {
            curChar = buffer[curIndex];
            //CARRIAGE RETURN replacing
            switch (curChar) {
                case '\n':
                    // A "\n" right after "\r" is skipped, so "\r\n" becomes one BR; a lone "\n" or
                    // "\r" each give one BR.
                    if (prevChar != '\r' && !suppressAllMarkup && carriageReturnToBRTag) {
                        writeBlock(writer, buffer, blockStart, curIndex);
                        writer.writeEmptyElement(XhtmlConstants.XhtmlElement.BR.toString());
                        blockStart = curIndex + 1;
                    }
                    break;
                case '\r':
                    //CARRIAGE RETURN replacing
                    if (!suppressAllMarkup && carriageReturnToBRTag) {
                        writeBlock(writer, buffer, blockStart, curIndex);
                        writer.writeEmptyElement(XhtmlConstants.XhtmlElement.BR.toString());
                        blockStart = curIndex + 1;
                    }
                    break;
                case ' ':
                    // multiple white space replacing
                    if (Character.isWhitespace(prevChar) && whitespaceToNonBreakingSpaces) {
                        writeBlock(writer, buffer, blockStart, curIndex);
                        writer.writeEntityRef("nbsp");
                        blockStart = curIndex + 1;
                    }
                    break;
                case '\t':
                    // A tab becomes four nbsp entities; the tab itself is not written.
                    if (tabsToNonBreakingSpaces) {
                        // replacing tabs with 4 non breaking spaces
                        writeBlock(writer, buffer, blockStart, curIndex);
                        writer.writeEntityRef("nbsp");
                        writer.writeEntityRef("nbsp");
                        writer.writeEntityRef("nbsp");
                        writer.writeEntityRef("nbsp");
                        blockStart = curIndex + 1;
                    }
                    break;
            }
            prevChar = curChar;
        }
        // Writes whatever remains after the last replacement, which is all the text when nothing
        // was replaced.
        writeBlock(writer, buffer, blockStart, textEnd);
    }

    protected void writeBlock(XMLStreamWriter writer, char[] buffer, int start, int end)
            throws XMLStreamException {
        // Empty blocks are common, for example two replaced characters in a row, and are written
        // as nothing.
        if (start == end) {
            return;//Nothing in start of buffer;
        }
        assert (end > start) : "illegal start and end for text block";
        writer.writeCharacters(buffer, start, end - start);
    }

    protected final void setTranslationMap(ElementTranslationMap translationMap) {
        this.translationMap = translationMap.getMap();
    }

    /**
     * For use by child classes
     * @param outputWrapperTag a wrapper tag for the entire outputted XML. Set null for none.
     */
    protected void setOutputWrapperTag(ElementTag outputWrapperTag) {
        this.outputWrapperTag = outputWrapperTag;
    }

    public void setTabsToNonBreakingSpaces(boolean tabsToNonBreakingSpaces) {
        this.tabsToNonBreakingSpaces = tabsToNonBreakingSpaces;
    }

    public void setCarriageReturnToBRTag(boolean carriageReturnToBRTag) {
        this.carriageReturnToBRTag = carriageReturnToBRTag;
    }

    public void setWhitespaceToNonBreakingSpaces(boolean whitespaceToNonBreakingSpaces) {
        this.whitespaceToNonBreakingSpaces = whitespaceToNonBreakingSpaces;
    }

}
