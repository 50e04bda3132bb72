package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.ExternalLink;

import net.jcip.annotations.Immutable;

/**
 * All fields are final and set once in the constructor, so instances never change after
 * construction.
 */
@Immutable
public class ExternalLinkImp implements ExternalLink
{

	private final String name;
	private final String description;
	private final String path;
	private final boolean isUrl;
	private final Direction direction;

	/**
	 * This is the constructor which takes the link name, link description, the path and a boolean indicating whether this
	 * is a URL, plus the direction of the link.
	 * 
	 * @param linkName of type String
	 * @param linkDescription of type String
	 * @param linkPath of type String
	 * @param linkIsUrl of type boolean
	 * @param linkDirection of type Direction
	 */
	public ExternalLinkImp(String linkName, String linkDescription, String linkPath, boolean linkIsUrl,
			Direction linkDirection)
	{
		this.name = linkName;
		this.description = linkDescription;
		this.path = linkPath;
		this.isUrl = linkIsUrl;
		this.direction = linkDirection;
	}

	/**
	 * This method returns the description of the external link.
	 * 
	 * @return String description of external link.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * This method returns the direction of the link.
	 * 
	 * @return the direction.
	 */
	public Direction getDirection()
	{
		return direction;
	}

	/**
	 * This method returns the name of the external link.
	 * 
	 * @return the name of the link.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * This method returns the path of the external link.
	 * 
	 * @return the path of the link.
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * This method returns if the external link is a URL or not.
	 * 
	 * @return boolean
	 */
	public boolean isURL()
	{
		return isUrl;
	}

}
