/*
 * Declares a named link to an external path or URL, with a description and an IN or OUT direction.
 */
package com.torlavex.festival.datamodel.api;

public interface ExternalLink {
	public static enum Direction {
		IN,
		OUT
	}
	String getName();
	String getDescription();
	String getPath();
	boolean isURL();
	ExternalLink.Direction getDirection();
}
