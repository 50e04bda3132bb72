package com.torlavex.festival.generalservices.drml;

import com.torlavex.festival.generalservices.drml.codec.DrmlCodecFactory;
import com.torlavex.festival.generalservices.drml.codec.DrmlDecoder;
import com.torlavex.festival.generalservices.drml.codec.DrmlEncoder;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.exception.InternalException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;

import javax.xml.stream.XMLStreamException;

/**
 * Implements data well value encoding and decoding.
 * 
 * Methods that convert DRML through a collection of bytes use UTF-8.
 */
public abstract class DrmlTransformations {

	/**
	 * Decode a DRML value to plain text output.
	 * 
	 * The plain text is output to the requested stream.
	 * 
	 * @param drmlValue
	 *            a DRML value, must not be <code>null</code>
	 * @param writingStream
	 *            a stream to receive the resulting text, must not be
	 *            <code>null</code>
	 * @throws XMLStreamException
	 *             failure reading the DRML or malformed XML
	 * @throws IOException
	 *             failure flushing the plain text
	 */
	public static void transformValueToPlainTextString(DrmlValue drmlValue, Writer writingStream) throws XMLStreamException, IOException {
		DrmlDecoder decoder = DrmlCodecFactory.getPlainTextDecoder(writingStream);
		decoder.decode(drmlValue.getXmlStream());
		// The flush is needed because a writer wrapping a byte stream may still be buffering text
		// when decoding ends.
		writingStream.flush();
	}

	/**
	 * Decode a DRML Value to a plain text string.
	 * 
	 * @param drmlValue
	 *            the DRML document
	 * @return the document with markup removed
	 * @throws XMLStreamException
	 *             failure reading the DRML or malformed XML
	 */
	public static String transformValueToPlainTextString(DrmlValue drmlValue) throws XMLStreamException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			// The flush in the overload runs before the bytes are read back, so the returned
			// string is complete; UTF-8 is used in both directions so characters survive the round
			// trip.
			OutputStreamWriter out = new OutputStreamWriter(outStream, "UTF-8");
			transformValueToPlainTextString(drmlValue, out);
			return outStream.toString("UTF-8");
		} catch (IOException uee) {
			// UTF-8 is always supported and writing to a byte array does not fail, so an
			// IOException here is reported as a broken invariant rather than passed to the caller.
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "cannot convert to UTF-8: " + uee);
		}

	}

	/**
	 * Encode plain text into DRML.
	 * 
	 * @param plainText
	 *            the plain text
	 * @return the encoded DRML value
	 */
	public static DrmlValue transformPlainTextToDrmlValue(String plainText) {
		// A null argument fails here, since StringReader rejects null.
		StringReader plainTextReader = new StringReader(plainText);
		return transformPlainTextToDrmlValue(plainTextReader);
	}

	/**
	 * Encode plain text into DRML, writing the result to the supplied writer.
	 */
	public static void transformPlainTextToDrmlValue(StringReader plainTextReader, Writer outputWriter) {
		DrmlEncoder encoder = DrmlCodecFactory.getPlainTextEncoder(outputWriter);
		// This method does not flush, so a caller that buffers the writer must flush it before
		// reading the output.
		encoder.encode(plainTextReader);
	}

	/**
	 * Encode plain text into a DRML Value.
	 * 
	 * @param plainTextReader
	 *            the plain text, not <code>null</code>
	 * @return the encoded DRML value
	 */
	public static DrmlValue transformPlainTextToDrmlValue(StringReader plainTextReader) {
		// Use a ByteArrayOutputStream to hold the data
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			// .. using an OutputStreamWriter to facilitate the encoding to UTF8
			OutputStreamWriter outputWriter = new OutputStreamWriter(outStream, "UTF-8");
			transformPlainTextToDrmlValue(plainTextReader, outputWriter);
			// Without this flush, the encoder's trailing output could stay inside the writer and
			// be missing from the string below.
			outputWriter.flush();

			// Decoding uses the same charset the writer encoded with, so the DRML text is
			// reproduced exactly.
			return new DrmlValueImpl(outStream.toString("UTF-8"));

		} catch (IOException ioe) {
			// code bug - exceptions shouldn't arise when writing to
			// 'ByteArrayOutputStream'
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "Failure encoding value: " + ioe);
		}
	}

}
