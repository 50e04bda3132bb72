package com.torlavex.festival.rmservices.impl;

/**
 * An interface for ViewId restoration.
 * 
 */
public interface ViewIdRestorer
	{
	/**
	 * Used to delimit the fields in the serialised state string.
	 */
	static final String SERIALISED_DELIMITER = "@";

	/**
	 * Reset the state of the view id to the specified string.
	 * 
	 * @param state the serialised state to restore
	 */
	void setState( String state );	
	}
