package com.torlavex.festival.generalservices.drml.codec.impl;

import com.torlavex.festival.generalservices.drml.codec.DrmlDecoder;
import com.torlavex.festival.generalservices.exception.InternalException;

import java.io.IOException;
import java.io.Writer;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Implementation of a codec that can extract plain text from DRML
 *
 */
public class DrmlToPlainTextDecoder implements DrmlDecoder {

	private Writer outputWriter;

	/**
	 * Creates a new decoder
	 *
	 * @param outputWriter the writer where the plain text is writen to.
	 */
	public DrmlToPlainTextDecoder(Writer outputWriter) {
		this.outputWriter = outputWriter;
	}

	/**
	 * Decode the given DRML cotent by extracting the plain text and writing it to a writer
	 *
	 * @param inputStream the input DRML stream
	 */
	public void decode(XMLStreamReader inputStream) {

		try {
			// Checked IO and StAX failures are rethrown unchecked as InternalException with
			// UNEXPECTED_EXCEPTION, so callers of decode see no checked exceptions.
			copyAndTransformStreams( inputStream, outputWriter );
		} catch (IOException ioe) {
			throw new InternalException(ioe);
		} catch (XMLStreamException xse) {
			throw new InternalException(xse);
		}
	}

	/**
	 * Scan the gven XML stream and extraqct unescaped text from <code>Characters</code> and <code>Space</code>
	 * events writing it to the given writer.
	 *
	 * @param inputIterator the XML stream to extract text from
	 * @param outWriter the writer to where the (unescaped)text content should be written to
	 *
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	private void copyAndTransformStreams(
			XMLStreamReader inputIterator,
			Writer outWriter
			) throws IOException, XMLStreamException {

		int event;
		// The loop stops at END_DOCUMENT, so a reader already positioned there writes nothing;
		// next() is called before any event is examined, so the current event at entry is skipped.
		while( ( event = inputIterator.next() ) != XMLStreamConstants.END_DOCUMENT ) {

			switch( event ) {

			case XMLStreamConstants.CHARACTERS:
			case XMLStreamConstants.SPACE:
				// Text is copied straight from the reader's buffer range, avoiding a String per
				// event; the array is only valid until the next call to next().
				outWriter.write( inputIterator.getTextCharacters(), inputIterator.getTextStart(), inputIterator.getTextLength() );
				break;

			// Element tags, attributes, comments and processing instructions are dropped, so only
			// character content reaches the writer.
			default:
				break;
			}
		}
	}
}
