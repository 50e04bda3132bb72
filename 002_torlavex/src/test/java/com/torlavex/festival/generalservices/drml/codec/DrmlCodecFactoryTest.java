/*
 * Encodes text containing all five XML special characters, checks each becomes its entity, then
 * decodes it back to the original text.
 */
package com.torlavex.festival.generalservices.drml.codec;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.stream.XMLInputFactory;

import org.junit.Test;

public class DrmlCodecFactoryTest {

	@Test
	public void plainTextSurvivesARoundTripThroughDrml() throws Exception {
		String text = "if a<b && c>d then \"quote\" 'it'";
		StringWriter drml = new StringWriter();
		DrmlCodecFactory.getPlainTextEncoder(drml).encode(new StringReader(text));
		assertEquals("if a&lt;b &amp;&amp; c&gt;d then &quot;quote&quot; &apos;it&apos;", drml.toString());

		StringWriter plain = new StringWriter();
		// The encoded text is bare character data, so it is wrapped in drml and p elements before
		// the stream reader parses it.
		DrmlCodecFactory.getPlainTextDecoder(plain).decode(XMLInputFactory.newInstance()
				.createXMLStreamReader(new StringReader("<drml><p>" + drml + "</p></drml>")));
		assertEquals(text, plain.toString());
	}
}
