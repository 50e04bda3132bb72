package com.torlavex.festival.generalservices.xmlutil;

import com.torlavex.festival.generalservices.exception.InternalException;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Factory to create {@link XmlResultIterator} objects. This factory always produces
 * {@link XmlResultIteratorXlxp} objects.
 */
@Immutable
@ThreadSafe
public class XmlResultIteratorFactory {
    /**
     * Built once per factory; its input factory does not support external entities.
     */
    private final XMLInputFactory inputFactory =PlatformXmlFactories.newXmlInputFactory();

        /**
     * Get the {@link XmlResultIterator} object used to read from XML strings. This method never
     * returns null.
     * @param stream Results as string for the iterator to interact with.
     * @return iterator positioned on the first element.
     */
    public XmlResultIterator getIterator(StringReader stream) {
        XMLStreamReader reader = this.getXmlStreamReader(stream);
        // The constructor advances the reader to the first element, so the returned iterator
        // already sits on it.
        return new XmlResultIteratorXlxp(reader);
    }

    /**
     * Get the {@link XmlResultIterator} object used to read from XML strings. This
     * method never returns null.
     * @param xml Results as string for the iterator to interact with.
     * @return iterator positioned on the first element.
     */
    public XmlResultIterator getIterator(String xml) {
        StringReader stream = new StringReader(xml);
        return this.getIterator(stream);
    }

    /**
     * Get the XML stream reader from the input factory.  Any exceptions are mapped to an internal
     * exception.
     * @param stream StringReader to instantiate xml streamreader with.  May not be null.
     * @return  An XMLStreamReader object.  This method never returns null.
     */
    private XMLStreamReader getXmlStreamReader(StringReader stream) {
        try {
            return inputFactory.createXMLStreamReader(stream);
        } catch (XMLStreamException ex) {
            // A failure to create the reader is surfaced as an unchecked internal exception.
            throw new InternalException(InternalException.Reason.UNEXPECTED_EXCEPTION, ex);
        }
    }
}
