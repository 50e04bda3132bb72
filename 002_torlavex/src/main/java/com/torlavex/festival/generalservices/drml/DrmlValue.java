package com.torlavex.festival.generalservices.drml;

import javax.xml.stream.XMLStreamReader;

/**
 * Encapsulates a DRML Value.
 * 
 * Access to the underlying data is provided through the getXmlStream() method
 * which returns an XMLStreamReader.
 */
public interface DrmlValue {

	/**
	 * Get an XMLStreamReader for this DRML Value.
	 * 
	 * @return an XMLStreamReader over the XML containing the DRML value
	 */
	public XMLStreamReader getXmlStream();

	/**
	 * Get a copy of the data which is independent of the original value.
	 * 
	 * @return a copy of the value
	 */
	public DrmlValue deepCopy();

	/**
	 * Returns true if the value is blank (either completely empty or only
	 * containing elements wrapping no content).
	 * 
	 * @return true if the value is blank
	 */
	public boolean isConcreteValueBlank();
}
