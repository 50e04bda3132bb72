package com.torlavex.festival.generalservices.util;

/**
 * Holds static constants for various internationalization strings
 */
public interface Encoding {

	/**
	 * We default to strings being UTF-8 encoded
	 */
	String UTF8 = "UTF-8";
	
}
