package com.torlavex.festival.generalservices.drml.codec;

import com.torlavex.festival.generalservices.drml.codec.impl.DrmlToPlainTextDecoder;
import com.torlavex.festival.generalservices.drml.codec.impl.PlainTextToDrmlEncoder;

import java.io.Writer;

/**
 * DrmlCodecFactory provides access to DrmlCodec implementations.
 */
public class DrmlCodecFactory {
	/** 
	 * Returns a DrmlDecoder that converts a stream of DRML from an XMLStreamReader to a stream of PlainText, outputting to the specified Writer
	 * @param outputWriter the writer to receive the decoded text. 
	 * @return a freshly instantiated DrmlDecoder object
	 */
	public static DrmlDecoder getPlainTextDecoder(Writer outputWriter) {
		// A new decoder is made on every call, so decoders are never shared between outputs.
		return new DrmlToPlainTextDecoder(outputWriter);
	}
	
	/** 
	 * Returns a DrmlEncoder that converts a stream of PlainText from a Reader to a stream of DRML, outputting to the specified Writer
	 * @param outputWriter the writer to receive the encoded DRML. 
	 * @return a freshly instantiated DrmlEncoder object
	 */
	public static DrmlEncoder getPlainTextEncoder(Writer outputWriter) {
		// A new encoder is made on every call, bound to this writer only.
		return new PlainTextToDrmlEncoder(outputWriter);
	}
}
