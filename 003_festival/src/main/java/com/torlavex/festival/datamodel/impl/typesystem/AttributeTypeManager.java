/*
 * Connects attribute types to the server: the TypeObjectManager base does the caching and writing,
 * and this subclass supplies the server calls for create, modify and load, plus a factory for
 * local objects. getAttributeType looks up the global attribute type for a fundamental type.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;

public class AttributeTypeManager extends TypeObjectManager<AttributeType> 
{
	private final ServerInterface serverInterface;
	
	/**
	 * Synchronizes first, then returns the first cached global whose fundamental type matches;
	 * gives null for ENUMERATION or when nothing matches.
	 */
	public AttributeType getAttributeType(AttributeDefinition.Type type)
	{
	   // Only fundamental types are valid here.
	   if(type==AttributeDefinition.Type.ENUMERATION)
	      return null;
	   
	   sychronize(); // make sure we are up to date
	   
	   for(AttributeType at: getCache().getGlobals())
	   {
	      if(at.getFundamentalType()==type)
	         return at;
	   }
	   
	   return null;
	}
	
	public AttributeTypeManager(TypeSystemManager typeSystemManager,ServerInterface serverInterface, TypeObjectCache<AttributeType> cache)
	{
		super(typeSystemManager,cache);
		this.serverInterface = serverInterface;
	}

	// Does nothing here
	@Override
	public void hardDeleteObject(AttributeType to)
	{
	}

	@Override
	public void modifyObject(AttributeType to)
	{
		serverInterface.modifyAttributeType(to);
	}
	
	@Override
	public void loadObjects(Collection<Guid> toBeLoaded)
	{
		serverInterface.getAttributeTypes(toBeLoaded);
	}
	
	@Override
	public void createServerObject(AttributeType to)
	{
		serverInterface.createAttributeType(to);
	}

	@Override
	public AttributeType createLocalObject(Guid guid)
	{
		// New local objects are bound to this manager, so their writeChanges calls come back here.
		return AttributeTypeImp.create(guid, this);
	}

}
