/*
 * Holds one category of type objects in a guid-keyed set and keeps a needsUpdate flag saying
 * whether any of them is stale. Lookups set the flag when they meet a stale object, while
 * getGuidsNeedingUpdate and resetNeedsUpdate clear it only when no object is stale. Every method
 * is synchronized on the cache and calls UserSession.assertSessionLockOwned first, and
 * TypeObjectManager refreshes the cache while holding a separate lock on the inner set.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.user.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TypeObjectCache<T extends TypeObject>{

  private IdentifiableObjectSet<T> objectSet = new IdentifiableObjectSet<T>();
  /**
   * Starts true, so the first synchronize call goes on to scan the objects for stale ones.
   */
  private boolean needsUpdate = true;
  
  /**
   * Returns the inner set, not the cache, so this monitor differs from the one the synchronized
   * methods take.
   */
  public Object getServerSychronizationObject(){
    return objectSet;
  }
  
  public synchronized void add(T t){
    UserSession.assertSessionLockOwned();
    this.objectSet.add(t);
    // Adding a fresh object never clears the flag; only a stale one sets it.
    if(t.needsUpdate()){
      setNeedsUpdate(true);
      return;
    }
  }
  
  public synchronized void resetNeedsUpdate() {
    UserSession.assertSessionLockOwned();
    for(T to : objectSet){
      if(to.needsUpdate()){
        setNeedsUpdate(true);
        return;
      }
    }
    setNeedsUpdate(false);
  }
  
  public synchronized T find(Guid guid){
    UserSession.assertSessionLockOwned();
    T obj = objectSet.find(guid);
    if(obj != null && obj.needsUpdate()){
      setNeedsUpdate(true);
    }
    return obj;
  }
  
  public synchronized boolean remove(Guid guid){
    UserSession.assertSessionLockOwned();
    return objectSet.remove(guid);
  }
  
  public synchronized T findGlobal(String displayName) {
    UserSession.assertSessionLockOwned();
    if(displayName == null) {
      throw new InvalidMethodException(InvalidMethodException.Reason.NULL_PARAMETER);
    }
    for(T t : objectSet){
      if(t.isGlobal() && displayName.equals(t.getDisplayName())) {
        return t;
      }
    }
    return null;
  }
  
  /**
   * Collects the guids of stale objects in set order; an empty result also clears the flag, so the
   * next synchronize returns early.
   */
  public synchronized Collection<Guid> getGuidsNeedingUpdate() {
    UserSession.assertSessionLockOwned();
    Collection<Guid> guidsNeedingUpdate = new ArrayList<Guid>();
    
    for(Iterator<T> iterator = objectSet.iterator(); iterator.hasNext();){
      T obj = iterator.next();
      if(obj.needsUpdate()){
        guidsNeedingUpdate.add(obj.getGuid());
      }
    }
    if(guidsNeedingUpdate.size() == 0){
      setNeedsUpdate(false);
    }
    return guidsNeedingUpdate;
  }

  public synchronized Collection<T> getGlobals(){
    UserSession.assertSessionLockOwned();
    Collection<T> list = new ArrayList<T>();
    
    for(T t : objectSet){
      if(t.isGlobal()){
        list.add(t);
      }
    }
    
    return list;
  }
  
  public synchronized boolean isNeedsUpdate() {
    UserSession.assertSessionLockOwned();
    return needsUpdate;
  }

  public synchronized void setNeedsUpdate(boolean isNeed) {
    UserSession.assertSessionLockOwned();
    needsUpdate = isNeed;
  }
  
  public synchronized void invalidateAll(long sequence) {
    UserSession.assertSessionLockOwned();
    for(T obj : objectSet) {
      obj.invalidate(sequence);
    }    
  }
  
  /**
   * The helper chosen for the document guid's type decides which objects share the document's
   * module, and only those get the new sequence number.
   */
  public synchronized void invalidateAllInDoc(Guid documentGuid, long sequenceNo) {
    UserSession.assertSessionLockOwned();
    GuidHelper helper = GuidFactory.getGuidTypeHelper(documentGuid);
    for (T obj : objectSet) {
      if (helper.areBothInSameModule(documentGuid, obj.getGuid())) {
        obj.invalidate(sequenceNo);
      }
    }    
  }

}
