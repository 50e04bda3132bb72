package com.torlavex.festival.generalservices.xmlutil;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.logging.LogSystem;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

/**
 * Wrapper for factories used to obtain XML utilities.
 */
public class PlatformXmlFactories {
    //
    // class statics
    //
    private static TransformerFactory transformerFactory = TransformerFactory.newInstance();
    static {
        // The shared factory is configured once at class load; every newTransformer() call without
        // an argument inherits this setting.
        initTransformerFactory(transformerFactory);
    }

    /**
     * Initialize transformer factory with some common settings.
     * @param factory Factory to initialize.
     */
    private static void initTransformerFactory(TransformerFactory factory) {
        try {
            // Not every TransformerFactory implementation accepts this attribute; an
            // IllegalArgumentException is caught so class loading never fails over indentation.
            factory.setAttribute("indent-number", 4);
        } catch (RuntimeException e) {
            LogSystem.debug(PlatformXmlFactories.class,
                    "Platform does not support: {0}", "indent-number");
        }
    }


    /**
     * Provides a transformer factory for transforming XML documents.
     * @return Transformer factory.
     */
    public static TransformerFactory newTransformerFactory() {
        // Unlike the shared static factory, this fresh factory does not get the "indent-number"
        // attribute.
        TransformerFactory factory = TransformerFactory.newInstance();
        return factory;
    }

    /**
     * Get a document builder factory.  A DocumentBuilderFactory can be used to produce a
     * DocumentBuilder, which can be used to parse input for a DOM tree.
     * @return Namespace aware document builder factory.  Never returns null.
     */
    public static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, createElementNS and getLocalName results from builders of
        // this factory would not carry namespace information.
        documentFactory.setNamespaceAware(true);
        return documentFactory;
    }


    /**
     * Get an xml input factory.  An xml intput factory can be used to produce an xml stream reader.
     * @return An xml input factory.  Never returns null.
     */
    public static XMLInputFactory newXmlInputFactory() {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // External entities are not resolved.
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return inputFactory;
    }

    /**
     * Get an xml output factory.  An xml output factory can be used to produce an xml stream writer.
     * @return An xml output factory.  Never returns null.
     */
    public static XMLOutputFactory newXmlOutputFactory() {
        return XMLOutputFactory.newInstance();
    }

    /**
     * Provides a standard XML transformer of the shared default factory.
     * @return A transformer.  This method never returns null.
     */
    public static Transformer newTransformer() {
        return newTransformer(transformerFactory);
    }

    /**
     * Provides a standard XML transformer of the given factory.
     * @param factory Factory producing the transformer.
     * @return A transformer.  This method never returns null.
     */
    public static Transformer newTransformer(TransformerFactory factory) {
        try {
            Transformer transformer = factory.newTransformer();
            return transformer;
        } catch (TransformerConfigurationException e) {
            // A configuration failure on a plain identity transformer is treated as an internal
            // invariant breach, so callers never see a checked exception.
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, e);
        }
    }

    /**
     * Provides a standard XML transformer to string outputs.  This transformer indents its
     * xml output.
     * @return A transformer.
     */
    public static Transformer newStandardStringOuputTransformer() {
        Transformer transformer = newTransformer();
        try {
            // Some implementations reject output properties; the transformer is still returned,
            // just without these settings.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.MEDIA_TYPE, "text/xml");
        } catch (RuntimeException e) {
            LogSystem.debug(PlatformXmlFactories.class, "Platform error: {0}", e.getMessage());
        }
        return transformer;
    }

}
