/*
 * Binds the generic type-object manager to kinds: each create, modify, hard delete and batch load
 * is passed straight to the shared ServerInterface, and new local kinds come from KindImp with
 * this manager as their owner. It also keeps a map of user permissions keyed by attribute
 * definition guid, which is null until first set.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class KindManager extends TypeObjectManager<Kind>{

  private final ServerInterface serverInterface;
  private Map<Guid, UserPermissions> databaseAttrDefUserPermissions = null;

  public KindManager(TypeSystemManager typeSystemManager, ServerInterface serverInterface, TypeObjectCache<Kind> cache){
    super(typeSystemManager, cache);
    this.serverInterface = serverInterface;
  }


  @Override
  public void hardDeleteObject(Kind to) {
    serverInterface.hardDeleteKind(to);
  }

  @Override
  public void modifyObject(Kind to) {
    serverInterface.modifyKind(to);
  }

  @Override
  public void loadObjects(Collection<Guid> guids) {
    serverInterface.getKinds(guids);
  }

  @Override
  public void createServerObject(Kind to) {
    serverInterface.createKind(to);
  }

  @Override
  public Kind createLocalObject(Guid guid) {
    return KindImp.create(null, guid, this);
  }
  
  /**
   * Stores a read-only view, so getter callers cannot change the map, but edits made later to the
   * passed map still show through; a null argument makes Collections.unmodifiableMap throw
   * NullPointerException.
   */
  public void setDatabaseAttrDefUserPermissions(
      Map<Guid, UserPermissions> databaseAttrDefUserPermissions) {
    this.databaseAttrDefUserPermissions = Collections
        .unmodifiableMap(databaseAttrDefUserPermissions);
  }
  
  public Map<Guid, UserPermissions> getDatabaseAttrDefUserPermissions(){
    return this.databaseAttrDefUserPermissions;
  }

}
