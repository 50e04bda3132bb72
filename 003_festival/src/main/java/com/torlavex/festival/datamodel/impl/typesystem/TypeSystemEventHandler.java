/*
 * Callback interface told when a specialized attribute definition or kind is created, receiving
 * the object and its old guid.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.generalservices.identity.Guid;

public interface TypeSystemEventHandler {

  public void notifySpecializedAttributeCreate(AttributeDefinition ad, Guid oldGuid);
  
  public void notifySpecializedKindCreate(Kind k, Guid oldGuid);
  
}
