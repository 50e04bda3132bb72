/*
 * Interface for filling and reading the type system: the aquire methods return an attribute type,
 * attribute definition or kind by guid, the add methods hand objects in, three setters record the
 * guids of the last-modified on, time and by attribute definitions, and one setter passes the user
 * permissions map.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Map;

public interface TypeSystemAccesser {
  public AttributeType aquireAttributeType(Guid guid);
  public AttributeDefinition aquireAttributeDefinition(Guid guid);
  public Kind aquireKind( Guid guid );
  
  public void addAttributeType(AttributeType obj);
  public void addAttributeDefinition(AttributeDefinition obj);
  public void addKind(Kind obj);
  
  public void setLastModifiedOnAttributeDefinitionGuid(Guid guid);
  public void setLastModifiedTimeAttributeDefinitionGuid(Guid guid);
  public void setLastModifiedByAttributeDefinitionGuid(Guid guid);
  
  public void setDatabaseAttrDefUserPermissions(Map<Guid, UserPermissions> databaseAttrDefPermissions);
}
