package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.typesystem.AttributeDefinitionImp;

import java.util.List;

/**
 * Attribute definition details used inside the data model: limits, enumeration data and conversion
 * between server and display form.
 */
public interface InternalAttributeDefinition extends AttributeDefinition {
  
  public boolean recordsHistory();
  public boolean isMandatory();
  public AttributeValue getMinimumValue();
  public AttributeValue getMaximumValue();
  /**
   * When this is false, getMinimumValue and getMaximumValue carry no limit.
   */
  public boolean hasMinMax();
  public String convertToServer(String attributeValue);
  public boolean isSpecialized(AttributeDefinitionImp.SpecializedValue value);

  public boolean isEnumerated();
  public boolean enumerationContains(String value); 
  public AttributeValue getDefaultValue();
  public RemoteObject getParentDefinition();
  
  public String convertToDisplay(String value);
  
  /**
   * Returns a List containing, at each index, if the Enumeration
   * at the corresponding index in the "values" List is displayed.
   * @return List containing a display flag for each "values" Enumeration member.
   */
  public List<Integer> getDisplayList();
  
  /**
   * Returns a List containing, at each index, if the Enumeration
   * at the corresponding index in the "values" List is displayed when defined as a visibility.
   * @return List containing a visibility flag for each "values" Enumeration member.
   */
  public List<Integer> getVisibilityList();
  
  /**
   * Indexes into the enumeration values list of entries removed or added since the definition was
   * loaded.
   */
  public List<Integer> getRemovedIndexList();
  
  public List<Integer> getAddedIndexList();

}
