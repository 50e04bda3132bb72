package com.torlavex.festival.generalservices.drml.codec;

import javax.xml.stream.XMLStreamReader;

/**
 * An interface that defines methods to be implemented by snippet decoding classes
 */
public interface DrmlDecoder {
	/**
	 * Decode the snippet supplied by reading it from the source stream and
	 * writing the decoded version to the output writer
	 * @param drmlSource input stream for reading the snippet.
	 */
	public abstract void decode(XMLStreamReader drmlSource);
}
