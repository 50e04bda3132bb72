package com.torlavex.festival.generalservices.drml.value.impl;

import com.torlavex.festival.generalservices.drml.DrmlConstants;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.xmlutil.PlatformXmlFactories;
import com.torlavex.festival.generalservices.xmlutil.XmlUtils;
import com.torlavex.festival.globalisation.GlobalisationKey;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The default DRML content implementation.
 *
 */
public class DrmlValueImpl implements DrmlValue, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared empty value; an empty string wrapped in the root element still parses, so it passes
	 * the constructor asserts.
	 */
	public static final DrmlValue EMPTY_DRML = new DrmlValueImpl("");

	private String drmlText;
	/**
	 * Cached result of toString; null means not yet computed.
	 */
	private String toStringFormat;

	/**
	 * Globalisation keys for <code>DrmlValueImpl</code>.
	 */
	public enum StaticContent implements GlobalisationKey {
		/**
		 * Key for read-locked data.
		 */
		READ_LOCKED_DATA,

		/**
		 * Key for read-locked headings.
		 */
		READ_LOCKED_HEADING,

		/**
		 * Key for read-locked text.
		 */
		READ_LOCKED_TEXT,
		;
	}


	/**
	 * Creates a new DRML content based on the given encoded DRML content
	 *
	 * @param drmlText a string representing well formed DRML
	 *
	 */
	public DrmlValueImpl(String drmlText) {

		this.drmlText = drmlText;

		assert null != drmlText : "The DRML value should not be null";
		// Only runs with assertions enabled, and then parses the whole value once more; without
		// them, malformed text is accepted here and fails later in buildDocument.
		assert assert_isXmlFriendly() : "The provided text is not encoded correctly for DOM creation";

		toStringFormat = null;
	}


	/**
	 * Builds an DOM representation of the DRML content
	 *
	 * @return a DOM representation of this DRML object.
	 * @throws XMLStreamException 
	 */
	private Document buildDocument() throws XMLStreamException {

		// Create a DOM document 
		DocumentBuilder documentBuilder;
		try {
			documentBuilder = PlatformXmlFactories.newDocumentBuilderFactory().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, e);
		}			

		StringBuilder builder = new StringBuilder();
		// The text is wrapped in a single root element so that fragments with several top-level
		// nodes or bare text still form a well-formed document.
		builder.append("<").append(DrmlConstants.DrmlElement.INTERNAL_DRML_WRAPPER.toString()).append(">");
		builder.append(drmlText);
		builder.append("</").append(DrmlConstants.DrmlElement.INTERNAL_DRML_WRAPPER.toString()).append(">");
		String xml = builder.toString();
		try {
			// Encoded as UTF-8 bytes so the parser's default encoding detection matches the
			// content.
			return documentBuilder.parse((new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		} catch (SAXParseException spe) {
            
			// Retry once after stripping characters that are invalid in XML
			xml = XmlUtils.removeInvalidXmlCharacters(xml);
			try {
				return documentBuilder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			} catch (Exception ee) {
				throw new InternalException(ee);
			}
        } catch (SAXException sax) {
			throw new InternalException(sax);
		} catch (IOException e) {
			throw new InternalException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public XMLStreamReader getXmlStream() {

		XMLInputFactory xmlInputFactory = PlatformXmlFactories.newXmlInputFactory();
		try {
			Document drmlDom = buildDocument();
			// The stream starts at the wrapper element, so readers see it as the outermost
			// element.
			return xmlInputFactory.createXMLStreamReader( new DOMSource(drmlDom.getDocumentElement()) );
		} catch (XMLStreamException e) {
			throw new InternalException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DrmlValue deepCopy() {
		return new DrmlValueImpl(drmlText);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isConcreteValueBlank() {
		// Whitespace-only content counts as blank.
		return "".equals(drmlText.trim());
	}

	/**
	 * Returns a string representation of the DRML object. If a transformation of the DRML content 
	 * have been previously performed then that result is immediatelly returned without performing the tranasformation again.
	 *
	 * @return a <code>String</code> containing the string representation of this object
	 */
	public String toString() {

			if (null == toStringFormat) {
				try {
					Document drmlDom = buildDocument();
					int children = drmlDom.getDocumentElement().getChildNodes().getLength();
					// With no child nodes the cached string stays empty, e.g. for EMPTY_DRML.
					toStringFormat = "";
					
				//	Transform the DRML object in a string representation
					Transformer transformer;
					TransformerFactory transformerFactory = PlatformXmlFactories.newTransformerFactory();
					transformer = PlatformXmlFactories.newTransformer(transformerFactory);
					if (children > 0)
					{
						CharArrayWriter stringWriter = new CharArrayWriter();
						transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
						transformer.setOutputProperty(OutputKeys.INDENT, "no");
						transformer.transform(new DOMSource(drmlDom.getDocumentElement()), new StreamResult(stringWriter));

						String strValue = stringWriter.toString();
						// Removes the wrapper's opening and closing tags; the pattern also matches
						// any number of slashes before the name.
						toStringFormat = strValue.replaceAll("</*" + DrmlConstants.DrmlElement.INTERNAL_DRML_WRAPPER.toString() + ">", "");
					}
				} catch (Exception pe) {
					throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, pe);
				}
				return toStringFormat;
			}
			// toStringFormat is not volatile, so concurrent first calls may each build the string;
			// the results are equal.
			return toStringFormat;
	}
	
	/**
	 * Validate if the DRML value is XML-friendly, i.e. it can be converted into a DOM.
	 *
	 * @return true if the value is valid DRML, false otherwise.
	 */
	private boolean assert_isXmlFriendly() {
		try {
			buildDocument();
		} catch (Exception e) {
			// Any failure, including runtime ones, means the value is treated as not XML-friendly.
			return false;
		}
		return true;
	}

}
