/*
 * Generic manager that links a TypeObjectCache to server calls supplied by subclasses. aquire
 * returns the cached object for a guid, or creates and caches a local one; sychronize reloads
 * stale objects in one batch and tells each one it was updated; writeChanges sends one object's
 * pending change as a hard delete, a create or a modify. sychronize and writeChanges both hold the
 * cache's server synchronization object, so their server round trips do not overlap.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;

public abstract class TypeObjectManager<T extends TypeObject> {

  private TypeObjectCache<T> cache;
  protected final TypeSystemManager typeSystemManger;
  
  public TypeObjectManager(TypeSystemManager typeSystemManger, TypeObjectCache<T> cache){
    this.cache = cache;
    this.typeSystemManger = typeSystemManger;
  }
  
  public boolean isReadOnly(){
    return typeSystemManger.isReadOnly();
  }
  
  public abstract void hardDeleteObject(T to);
  
  public abstract void createServerObject(T to);
  
  public abstract T createLocalObject(Guid guid);
  
  public abstract void modifyObject(T to);

  public abstract void loadObjects(Collection<Guid> guids);
  
  protected TypeObjectCache<T> getCache(){
    return this.cache;
  }
  
  public T aquire(Guid guid){
    T obj = null;
    synchronized(cache){
      obj = cache.find(guid);
      if(obj != null){
        // A cache hit is told the guid it was looked up by before it is returned.
        obj.notifyServerGuid(guid);
        return obj;
      }
      
      obj = createLocalObject(guid);
      
      cache.add(obj);
    }
    
    return obj;
  }
  
  public void sychronize() {
    synchronized(cache.getServerSychronizationObject()){
      if(cache.isNeedsUpdate() == false){
        return;
      }
      
      Collection<Guid> guidsNeedingUpdate = cache.getGuidsNeedingUpdate();
      
      if(guidsNeedingUpdate.size() == 0){
        return;
      }
      
      // Objects that are no longer in the cache after loading are skipped below rather than
      // failing.
      loadObjects(guidsNeedingUpdate);

      for(Guid guid : guidsNeedingUpdate){
        T t = cache.find(guid);
        if(t != null){
          t.notifyEvent(RemoteObject.Event.UPDATED_FROM_SERVER);
        }
      }
      
      cache.setNeedsUpdate(false);
    }
  }
  
  public void writeChanges(T obj){
    synchronized(cache.getServerSychronizationObject()){
      if(obj.isInSync()){
        return;
      }
      
      // A pending hard delete takes precedence over create and modify, and its flag is cleared
      // only after the server call returns.
      if(obj.isPendingHardDelete()){
        hardDeleteObject(obj);
        obj.notifyEvent(RemoteObject.Event.HARD_DELETE_WRITTEN);
        obj.setPendingHardDelete(false);
        return;
      }
      
      if(obj.isNew()){
        Guid oldGuid = obj.getGuid();
        createServerObject(obj);
        obj.notifyEvent(RemoteObject.Event.ALL_MODIFICATIONS_WRITTEN);
        
        // The cache entry held under the guid from before creation is removed, and non-global
        // objects are then reported through fireSpecializedCreate.
        cache.remove(oldGuid);
        if(!obj.isGlobal()){
          this.typeSystemManger.fireSpecializedCreate(obj);
        }

      }else{
        modifyObject(obj);
        obj.notifyEvent(RemoteObject.Event.ALL_MODIFICATIONS_WRITTEN);
      }
    }
  }

}
