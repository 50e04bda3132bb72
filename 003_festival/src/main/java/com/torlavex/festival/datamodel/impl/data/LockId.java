package com.torlavex.festival.datamodel.impl.data;

import net.jcip.annotations.Immutable;

/**
 * Simple Class to Wrap Over a Lock ID
 * 
 * 
 */
@Immutable
public class LockId
{

	private final String id;

	public LockId(String id)
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		return id;
	}

}
