/*
 * Turns configuration XML into DOM documents and back again. Input can come from a file, a stream
 * or a string, and is parsed by the platform's DocumentBuilderFactory with namespace handling and
 * validation off. Output goes to a file or a String through the platform's transformer. Failures
 * are wrapped in ConfigurationException: I/O problems as ERROR_ACCESSING_CONFIGURATION, and parse
 * or transform problems as CONFIGURATION_FORMAT_ERROR. The helpers hold no state; only
 * writeDomToFileLocation is synchronized, on the class.
 */
package com.torlavex.festival.generalservices.configuration;

import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.xmlutil.PlatformXmlFactories;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.apache.commons.jxpath.JXPathContext;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@ThreadSafe
@Immutable
/** Utility methods for reading and writing from Xml-based documents related to Configuration information. */
public abstract class ConfigurationXmlUtils {

    /** Set to <code>true</code> to build namespace-aware Document objects. */
    private static final boolean DOCUMENT_BUILDER_NAMESPACE_AWARE = false;
    /** Set to <code>true</code> to validate documents as they are read. */
    private static final boolean DOCUMENT_BUILDER_VALIDATING = false;

    /**
     * Gets the Document found in the specified <code>context</code> and returns it as a human-readable <code>String
     * </code>.
     **/
    public static String getConfigurationAsXmlString(JXPathContext configurationXpathContext) {
        // The context bean must be a Document; a context built over any other bean type fails here
        // with a ClassCastException.
        Document document = (Document)configurationXpathContext.getContextBean();
        return ConfigurationXmlUtils.getDomAsString(document);
    }

    /**
     * Writes the specified Document to the configuration file specified by <code>configurationFileLocation</code>.
     * Create a Platform-specific Document by calling
     * {@link PlatformXmlFactories#newDocumentBuilderFactory()}.newDocumentBuilder().parse(documentStream).
     **/
    public static synchronized void writeDomToFileLocation(Document document, String configurationFileLocation) {
        try {
            // FileOutputStream truncates an existing file. A path that cannot be opened, such as
            // one whose parent directory is missing, raises FileNotFoundException, which is
            // handled below.
            OutputStream outputStream = new FileOutputStream(new File(configurationFileLocation));
            ConfigurationXmlUtils.writeDomToStream(document, outputStream);
            // writeDomToStreamWriter has already flushed its writer, so all transformed bytes
            // reach the file stream before it is closed.
            outputStream.close();
            LogSystem.debug(ConfigurationXmlUtils.class, "Wrote DOM to {0}", configurationFileLocation);
        } catch (FileNotFoundException e) {
            // The exception context is the target location plus either "FESTIVAL_HOME is not set "
            // or "FESTIVAL_HOME=" followed by the home value.
            throw new ConfigurationException(ConfigurationException.Reason.ERROR_ACCESSING_CONFIGURATION, e,
                    configurationFileLocation,
                    ((ConfigurationDefinition.FESTIVAL_HOME == null)
                            ? "FESTIVAL_HOME is not set " : "FESTIVAL_HOME="
                                    + ConfigurationDefinition.FESTIVAL_HOME));
        } catch (IOException e) {
            throw new ConfigurationException(ConfigurationException.Reason.ERROR_ACCESSING_CONFIGURATION, e,
                    configurationFileLocation,
                    ((ConfigurationDefinition.FESTIVAL_HOME == null)
                            ? "FESTIVAL_HOME is not set " : "FESTIVAL_HOME="
                                    + ConfigurationDefinition.FESTIVAL_HOME));
        }
    }

    /**
     * Writes the specified Document to the stream specified by <code>outputStream</code>
     **/
    private static void writeDomToStream(Document document, OutputStream outputStream) {
        // The writer uses the platform default charset because none is given here.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
        ConfigurationXmlUtils.writeDomToStreamWriter(document, outputStreamWriter);
    }

    /**
     * Convert the specified <code>document</code> to a String and return it.
     **/
    public static String getDomAsString(Document document) {
        // Output collects in memory, so no I/O resource needs closing.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The writer is flushed by writeDomToStreamWriter, so toString() sees the whole transform
        // output.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
        ConfigurationXmlUtils.writeDomToStreamWriter(document, outputStreamWriter);
        // toString decodes with the platform default charset, the same one the writer used to
        // encode, so the text round-trips.
        return outputStream.toString();
    }

    /**
     * Write the specified <code>document</code> using the specified <code> outputStreamWriter</code>.
     **/
    private static void writeDomToStreamWriter(Document document, OutputStreamWriter outputStreamWriter) {
        try {
            Transformer transformer = PlatformXmlFactories.newStandardStringOuputTransformer();
            // The whole document is serialized, using the output settings of the platform's
            // standard transformer.
            transformer.transform(new DOMSource(document), new StreamResult(outputStreamWriter));
            // OutputStreamWriter buffers its encoded bytes. Without this flush, the String result
            // could be cut short, and so could the file, because the caller closes only the
            // underlying stream and never this writer.
            outputStreamWriter.flush();
        } catch (IOException e) {
            // In this block, only the flush declares IOException.
            throw new ConfigurationException(ConfigurationException.Reason.ERROR_ACCESSING_CONFIGURATION, e);
        } catch (TransformerException e) {
            throw new ConfigurationException(ConfigurationException.Reason.CONFIGURATION_FORMAT_ERROR, e);
        }
    }

    /** Builds a DOM document based on the content found in the specified <code>inputStream</code>. */
    public static Document buildDocumentFromStream(InputStream inputStream) {
        DocumentBuilderFactory documentBuilderFactory = PlatformXmlFactories.newDocumentBuilderFactory();
        // With both flags false, the parser does no namespace processing and no DTD validation.
        documentBuilderFactory.setNamespaceAware(DOCUMENT_BUILDER_NAMESPACE_AWARE);
        documentBuilderFactory.setValidating(DOCUMENT_BUILDER_VALIDATING);
        try {
            // These features stop the parser from resolving external entities or loading an
            // external DTD. A parser that rejects a feature throws ParserConfigurationException,
            // which is ignored below.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features; keep its defaults
        }
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // Parsing reads the stream but leaves closing it to the caller.
            return documentBuilder.parse(inputStream);
        } catch (ParserConfigurationException e) {
            // The context is always the fixed configuration file location, whatever stream was
            // actually parsed.
            throw new ConfigurationException(ConfigurationException.Reason.CONFIGURATION_FORMAT_ERROR, e,
                    ConfigurationDefinition.FESTIVAL_CONFIGURATION_FILE_LOCATION);
        } catch (SAXException e) {
            throw new ConfigurationException(ConfigurationException.Reason.CONFIGURATION_FORMAT_ERROR, e,
                    ConfigurationDefinition.FESTIVAL_CONFIGURATION_FILE_LOCATION);
        } catch (IOException e) {
            // Read failures carry only the FESTIVAL_HOME description as context.
            throw new ConfigurationException(ConfigurationException.Reason.ERROR_ACCESSING_CONFIGURATION, e,
                    (ConfigurationDefinition.FESTIVAL_HOME == null)
                            ? "FESTIVAL_HOME is not set " : "FESTIVAL_HOME="
                                    + ConfigurationDefinition.FESTIVAL_HOME);
        }
    }

    /** Builds a DOM document found at the specified <code>fileLocation</code>. */
    public static Document buildDocumentFromFileLocation(String fileLocation) {
        try {
            // A missing or unreadable file raises FileNotFoundException before any parsing starts.
            InputStream inputStream = new FileInputStream(new File(fileLocation));
            Document configurationDocument = ConfigurationXmlUtils.buildDocumentFromStream(inputStream);
            // The stream is closed here only after a successful parse.
            inputStream.close();
            LogSystem.debug(ConfigurationXmlUtils.class, "Read DOM from {0}", fileLocation);
            return configurationDocument;
        } catch (FileNotFoundException e) {
            throw new ConfigurationException(ConfigurationException.Reason.ERROR_ACCESSING_CONFIGURATION, e,
                    fileLocation,
                    ((ConfigurationDefinition.FESTIVAL_HOME == null)
                            ? "FESTIVAL_HOME is not set " : "FESTIVAL_HOME="
                                    + ConfigurationDefinition.FESTIVAL_HOME));
        } catch (IOException e) {
            throw new ConfigurationException(ConfigurationException.Reason.ERROR_ACCESSING_CONFIGURATION, e,
                    fileLocation,
                    ((ConfigurationDefinition.FESTIVAL_HOME == null)
                            ? "FESTIVAL_HOME is not set " : "FESTIVAL_HOME="
                                    + ConfigurationDefinition.FESTIVAL_HOME));
        }
    }
    
  /**
   * The string is encoded with the platform default charset before parsing, so failures surface
   * exactly as they do from buildDocumentFromStream.
   */
  public static Document buildDocumentFromString(String configurationXml) {
		return buildDocumentFromStream(new ByteArrayInputStream(configurationXml
				.getBytes()));
		
	}
}
