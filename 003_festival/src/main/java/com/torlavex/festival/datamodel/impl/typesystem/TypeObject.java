/*
 * Contract for server-backed type-system objects: a display name and a description with paired set
 * and change methods, a container guid whose absence marks the object global, a writeChanges call,
 * and a hard delete that stays pending until it is written.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.DataModelObject;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.generalservices.identity.Guid;

public interface TypeObject extends RemoteObject, DataModelObject {

  public abstract String getDescription();

  public abstract void setDescription(String d);
  
  public abstract void changeDescription(String d);
    
  public void writeChanges();
  
  public abstract String getDisplayName();

  public abstract void setDisplayName(String d);
  
  public abstract void changeDisplayName(String d);


  public abstract boolean isGlobal();

  public abstract Guid getContainerGuid();

  public abstract void setContainerGuid(Guid guid);

  public void hardDelete();

  public boolean isPendingHardDelete();
  
  public void setPendingHardDelete(boolean pendingDelete);
  
}
