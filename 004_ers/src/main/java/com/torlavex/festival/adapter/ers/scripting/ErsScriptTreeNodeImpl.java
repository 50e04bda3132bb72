/*
 * Holds one script tree node: the Guid is fixed by the constructor, while the primary attribute
 * value and kind type are set later through the setters and read back unchanged.
 */
package com.torlavex.festival.adapter.ers.scripting;

import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generic.ScriptTreeNode;

public class ErsScriptTreeNodeImpl implements ScriptTreeNode
{
	private Guid	guid;
	private String	primaryAttribute;
	private Kind.KindType	type;
	
	/**
	 * The primary attribute and type stay null until their setters are called.
	 */
	public ErsScriptTreeNodeImpl(Guid guid)
	{
		this.guid = guid;
	}
	
	@Override
	public Guid getGuid()
	{
		return guid;
	}

	@Override
	public String getPrimaryAttributeValue()
	{
		return primaryAttribute;
	}

	@Override
	public Kind.KindType getType()
	{
		return type;
	}

	@Override
	public void setPrimaryAttributeValue(String primaryAttribute)
	{
		this.primaryAttribute = primaryAttribute;
	}

	@Override
	public void setType(Kind.KindType type)
	{
		this.type = type;
	}

}
