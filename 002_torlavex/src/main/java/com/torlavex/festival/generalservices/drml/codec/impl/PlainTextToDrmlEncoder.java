package com.torlavex.festival.generalservices.drml.codec.impl;

import com.torlavex.festival.generalservices.drml.codec.DrmlEncoder;
import com.torlavex.festival.generalservices.exception.InternalException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Performs the reverse transformation of the {@link DrmlToPlainTextDecoder} decoder.
 *
 */
public class PlainTextToDrmlEncoder implements DrmlEncoder {

	private Writer outputWriter;

	/**
	 * Creates a new encoder
	 *
	 * @param outputWriter the writer where the encoded content is writen to.
	 */
	public PlainTextToDrmlEncoder(Writer outputWriter) {
		this.outputWriter = outputWriter;
	}

	/**
	 * Encode the given raw content (i.e. plain text) coming from a stream which can be escaped, so it becomes well formed XML DRML content.
	 *
	 * @param inputReader the reader providing the plain text
	 */
	public void encode(Reader inputReader) {

		try {
			// IO failures surface as InternalException; the writer is neither flushed nor closed
			// here.
			writeEscaped( inputReader, outputWriter );
		} catch (IOException ioe) {
			throw new InternalException(ioe);
		}

	}

	/**
	 * Read in the input reader for well known characters like <, >, &, ", ' and escape them as &lt; &gt; &amp; &quot; &apos; respectivelly.
	 *
	 * @param inReader the reader containing the content to escape
	 * @param outWriter the writer to where the escaped text content should be written to
	 *
	 * @throws IOException
	 */
	private static void writeEscaped(Reader inReader, Writer outWriter) throws IOException {

		// A null reader writes nothing and is not an error.
		if ( inReader == null)
			return;

		int charRead = -1;
		while ((charRead = inReader.read()) != -1) {
			switch (charRead) {
			// Each of the five XML special characters becomes its predefined entity, e.g. a<b&c is
			// written as a&lt;b&amp;c.
			case ('<'):
				outWriter.write("&lt;");
				break;
			case ('>'):
				outWriter.write("&gt;");
				break;
			case ('&'):
				outWriter.write("&amp;");
				break;
			case ('"'):
				outWriter.write("&quot;");
				break;
			case ('\''):
				outWriter.write("&apos;");
				break;

			default:
				// Writes the single char value, so surrogate pairs pass through unchanged as two
				// separate chars.
				outWriter.write(charRead);
				break;
			}
		}
	}
}
