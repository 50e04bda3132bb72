/*
 * Heading value with text, level, paragraph number and guid. Its fields are package-private and
 * not final, so code in the same package can change them after construction.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;

public class HeadingDefinitionImpl implements HeadingDefinition 
{
	String text;
	Guid guid;
	int level;
	String paragraphNumber;
		
	/**
	 * The argument order (text, level, paragraphNumber, guid) differs from the field order.
	 */
	public HeadingDefinitionImpl(String headingText, int level, String paragraphNumber, Guid guid) 
	{
		this.guid = guid;
		this.text = headingText;
		this.level = level;
		this.paragraphNumber = paragraphNumber;
	}

	public Guid getGuid()
	{
		return guid;
	}

	public String getHeadingText() 
	{
		return text;
	}

	public int getLevel() 
	{
		return level;
	}

	public String getParagraphNumber() 
	{
		return paragraphNumber;
	}
}
