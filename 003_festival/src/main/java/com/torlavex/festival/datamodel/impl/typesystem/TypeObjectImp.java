/*
 * Base implementation of type objects, holding a display name, description, container guid and
 * pending hard-delete flag on top of RemoteObjectImp. Plain setters only assign, while the change
 * methods and hardDelete first check that the event is allowed, then update the field and fire
 * MODIFIED_LOCALLY so the owning manager can write the change later. A subclass supplies that
 * manager, and its read-only state blocks local changes.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.base.RemoteObjectImp;
import com.torlavex.festival.generalservices.identity.Guid;

public abstract class TypeObjectImp extends RemoteObjectImp implements TypeObject{

  
  private String displayName;
  private String description;
  private Guid containerGuid = null;
  private boolean pendingHardDelete = false;
  
  public TypeObjectImp(Guid guid) {
    super(guid);
  }

  /**
   * Throws only for objects that are new while the manager is read-only; existing objects pass
   * this check.
   */
  protected void assertTypeSystemImmutability(){
    if(this.isNew() && this.getManager().isReadOnly()){
      throw new DataModelException(DataModelException.Reason.CANNOT_CHANGE_TYPE_SYSTEM);
    }
  }
  
  @Override
  public void resetLocalData() {
    // Clearing the container guid makes the object global until a container is set again.
    this.displayName = "";
    this.description = "";
    this.containerGuid = null;
  }


  /* (non-Javadoc)
   * @see com.torlavex.festival.datamodel.impl.base.RemoteObjectImp#assertValidEvent(com.torlavex.festival.datamodel.impl.base.RemoteObject.Event)
   */
  @Override
  public void assertValidEvent(RemoteObject.Event event) {
    super.assertValidEvent(event);
    
    // Adds to the base checks: any local modification is refused while the type system is
    // read-only, which guards every change method and hardDelete.
    if(event == RemoteObject.Event.MODIFIED_LOCALLY && this.getManager().isReadOnly()){
      throw new DataModelException(DataModelException.Reason.CANNOT_CHANGE_TYPE_SYSTEM);
    }
  }

  /* (non-Javadoc)
   * @see com.torlavex.festival.datamodel.impl.typesystem.TypeObject#getDescription()
   */
  public String getDescription(){
    return this.description;
  }
  
  
  protected abstract TypeObjectManager<? extends TypeObject> getManager();
  
  
  /* (non-Javadoc)
   * @see com.torlavex.festival.datamodel.impl.typesystem.TypeObject#setDescription(java.lang.String)
   */
  public void setDescription(String description){
    this.description = description;
  }
  
  /* (non-Javadoc)
   * @see com.torlavex.festival.datamodel.impl.typesystem.TypeObject#changeDescription(java.lang.String)
   */
  public void changeDescription(String newDescription){
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    // A null description is stored as an empty string; changeDisplayName has no such mapping and
    // stores null as given.
    if(newDescription == null){
      this.description = "";
    }else{
      this.description = newDescription;
    }
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }
  
  
  public String getDisplayName(){
    return this.displayName;
  }
  
  public void setDisplayName(String displayName){
    this.displayName = displayName;
  }
  
  public void changeDisplayName(String newDisplayName){
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.displayName = newDisplayName;
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }
  
  
  /**
   * Global means having no container guid; findGlobal and getGlobals in the cache select objects
   * by this test.
   */
  public boolean isGlobal(){
    return (this.containerGuid == null);
  }
  
  public Guid getContainerGuid(){
    return this.containerGuid;
  }
  
  /* (non-Javadoc)
   * @see com.torlavex.festival.datamodel.impl.typesystem.TypeObject#setContainerGuid(com.torlavex.festival.generalservices.identity.Guid)
   */
  public void setContainerGuid(Guid containerId){
    this.containerGuid = containerId;
  }
  
  /**
   * Only marks the object; the server delete runs when TypeObjectManager.writeChanges sees the
   * flag, and that call clears the flag afterwards.
   */
  public void hardDelete(){
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.setPendingHardDelete(true);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  public boolean isPendingHardDelete() {
    return pendingHardDelete;
  }

  public void setPendingHardDelete(boolean pendingHardDelete) {
    this.pendingHardDelete = pendingHardDelete;
  }

  private static final long serialVersionUID = -5367657004212503145L;
}
