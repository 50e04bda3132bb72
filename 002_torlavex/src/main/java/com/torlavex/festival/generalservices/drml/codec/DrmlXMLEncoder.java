package com.torlavex.festival.generalservices.drml.codec;

import javax.xml.stream.XMLStreamReader;

/**
 * An interface that defines methods to be implemented by snippet encoding classes
 */
public interface DrmlXMLEncoder {

	/**
	 * Encode the snippet supplied writing the encoded DRML to the output
	 * 
	 * @param xmlSource
	 *            input stream for reading the snippet.
	 */
	public abstract void encode(XMLStreamReader xmlSource);
}
