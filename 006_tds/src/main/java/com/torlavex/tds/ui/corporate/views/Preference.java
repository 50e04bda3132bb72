/*
 * Pairs a column label with a width; the pair is serializable and renders as text.
 */
package com.torlavex.tds.ui.corporate.views;

import java.io.Serializable;

class Preference implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private int								width;

	private String						label;

	Preference(String label, int width)
	{
		this.width = width;
		this.label = label;
	}

	public int getWidth()
	{
		return width;
	}

	public String getLabel()
	{
		return label;
	}

	public String toString()
	{
		// For example, ("Name", 300) gives "label:Name,width:300".
		return new StringBuilder("label:").append(label).append(",width:").append(
				width).toString();
	}

}
