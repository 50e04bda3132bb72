/*
 * Tracks which specialized values are set, in a bit set indexed by each value's getIndex, plus two
 * lazily created lists of added and removed indices. Adding an index cancels one matching entry in
 * the opposite list, so an index added and then removed ends up only in the removed list; clear
 * resets all three.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class SpecializationAccountant {

  private List<Integer> removedIndexList = null;
  private List<Integer> addedIndexList = null;
  private BitSet specializedValues = new BitSet(AttributeDefinitionImp.SpecializedValue.values().length);
  
  public boolean isSpecialized(AttributeDefinitionImp.SpecializedValue val) {
    return specializedValues.get(val.getIndex());
  }
  
  public void clear(){
    removedIndexList = null;
    addedIndexList = null;
    
    specializedValues.clear();
  }

  public void setSpecialized(AttributeDefinitionImp.SpecializedValue val,boolean special) {
    specializedValues.set(val.getIndex(), special);
  }

  public void addAddedIndex(int index) {
    Integer indexInt = index;
    
    if(addedIndexList == null){
      addedIndexList = new ArrayList<Integer>();
    }
    
    // The Integer argument selects List.remove(Object), which deletes the first equal element
    // rather than the element at that position.
    if(this.getRemovedIndexList().contains(indexInt)){
      removedIndexList.remove(indexInt);
    }
    
    addedIndexList.add(indexInt);
  }

  public void addRemovedIndex(int index) {
    Integer indexInt = index;
    
    if(removedIndexList == null){
      removedIndexList = new ArrayList<Integer>();
    }
    
    if(this.getAddedIndexList().contains(indexInt)){
      addedIndexList.remove(indexInt);
    }
    
    removedIndexList.add(indexInt);
  }

  /**
   * Returns a shared immutable empty list while nothing has been removed, so callers never get
   * null.
   */
  public List<Integer> getRemovedIndexList() {
    if (removedIndexList == null) {
      return Collections.emptyList();
    }
    return removedIndexList;
  }

  public List<Integer> getAddedIndexList() {
    if (addedIndexList == null) {
      return Collections.emptyList();
    }
    return addedIndexList;
  }

}
