/*
 * Connects the generic type-object manager to the server for attribute definitions: the create,
 * modify, load and hard-delete hooks each forward the definition, or its guids, to the matching
 * ServerInterface call. createLocalObject builds local objects through
 * AttributeDefinitionImp.create with this manager attached. getAttributeType resolves a
 * fundamental type through the type system manager, as
 * AttributeDefinitionImp.changeFundamentalType requires.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;

public class AttributeDefinitionManager extends TypeObjectManager<AttributeDefinition>
{
  private final ServerInterface serverInterface;

  public AttributeDefinitionManager(TypeSystemManager typeSystemManager, ServerInterface serverInterface, TypeObjectCache<AttributeDefinition> cache)
  {
    super(typeSystemManager, cache);
    this.serverInterface = serverInterface;
  }

  public AttributeType getAttributeType(AttributeDefinition.Type type)
  {
    return typeSystemManger.getAttributeTypeManager().getAttributeType(type);
  }

  @Override
  public void hardDeleteObject(AttributeDefinition to)
  {
    serverInterface.hardDeleteAttributeDefinition(to);
  }

  @Override
  public void modifyObject(AttributeDefinition to)
  {
    serverInterface.modifyAttributeDefinition(to);
  }

  /**
   * The server call's result is not used here; the method returns nothing.
   */
  @Override
  public void loadObjects(Collection<Guid> guids)
  {
    serverInterface.getAttributeDefinitions(guids);
  }

  @Override
  public void createServerObject(AttributeDefinition to)
  {
    serverInterface.createAttributeDefinition(to);
  }

  @Override
  public AttributeDefinition createLocalObject(Guid guid)
  {
    return AttributeDefinitionImp.create(guid, this);
  }

}
