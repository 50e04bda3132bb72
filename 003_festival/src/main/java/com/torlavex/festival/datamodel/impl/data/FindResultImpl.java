/*
 * Holds one find result as three values set once in the constructor: whether a match was found,
 * whether the search wrapped, and the guid of the result.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.FindResult;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Class to Hold Results from the Server for the Public FindResult Class.
 * 
 * 
 */
public class FindResultImpl implements FindResult
{

	private final boolean matched;
	private final boolean wrapped;
	/**
	 * May be null; the constructor does not check it.
	 */
	private final Guid guid;

	public FindResultImpl(boolean matchedValue, boolean wrappedValue, Guid resultGuid)
	{
		this.matched = matchedValue;
		this.wrapped = wrappedValue;
		this.guid = resultGuid;
	}

	public Guid getGuid()
	{
		return guid;
	}

	public boolean getMatched()
	{
		return matched;
	}

	public boolean getWrapped()
	{
		return wrapped;
	}

}
