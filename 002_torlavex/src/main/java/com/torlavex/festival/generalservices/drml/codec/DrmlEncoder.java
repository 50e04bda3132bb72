package com.torlavex.festival.generalservices.drml.codec;

import java.io.Reader;

/**
 * An interface that defines methods to be implemented by snippet encoding classes
 */
public interface DrmlEncoder {
	/**
	 * Encode the snippet supplied writing the encoded DRML to the output
	 * @param plainText input stream for reading the snippet.
	 */
	public abstract void encode(Reader plainText);
}
