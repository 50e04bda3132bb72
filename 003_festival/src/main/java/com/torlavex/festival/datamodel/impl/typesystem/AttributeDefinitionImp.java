/*
 * Models one attribute definition: its type, flags, precision, currency, short name and minimum,
 * maximum and default values, plus per-definition visibility, display and sort lists of
 * enumeration ids when the type is enumerated. Plain set* methods assign fields with no event. The
 * change* methods call assertValidEvent(MODIFIED_LOCALLY) before mutating and notifyEvent
 * afterwards. writeChanges hands the object to its manager only in the MODIFIED state. When
 * isGlobal() is false, edits are recorded in a SpecializationAccountant as flags and as added or
 * removed enumeration ids, and global definitions ignore those flags. The enumeration lists stay
 * null until an edit needs a private copy, and until then the getters fall back to the
 * enumeration's own sort list.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.AttributeValue;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.api.InternalAttributeDefinition;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.base.TempGuid;
import com.torlavex.festival.datamodel.impl.data.AttributeValueImpl;
import com.torlavex.festival.datamodel.impl.data.UserPermissionsImpl;
import com.torlavex.festival.datamodel.impl.typesystem.conversion.DataConverter;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AttributeDefinitionImp extends TypeObjectImp implements
    AttributeDefinition, InternalAttributeDefinition
{
  /**
   * Aspects that a non-global definition can mark as overridden through setSpecialized; each
   * constant carries a fixed index from 0 to 5, returned by getIndex.
   */
  public enum SpecializedValue
  {
    MINIMUM(0),
    MAXIMUM(1),
    DEFAULT(2),
    DESCRIPTION(3),
    INHERITS(4),
    ENUMERATION(5);
    
    private int bitIndex;

    SpecializedValue(int bitIndex)
    {
      this.bitIndex = bitIndex;
    }

    public int getIndex()
    {
      return bitIndex;
    }
  }

  /**
   * Holds either a plain type or an Enumeration; isEnumerated asks this object which, and
   * getEnumeration casts it. resetLocalData leaves it untouched, and most methods dereference it,
   * so it must be set before use.
   */
  private AttributeType                    attributeType;
  private boolean                          system;
  private boolean                          privateAttr;
  private boolean                          history;
  private boolean                          inherits;
  private boolean                          mandatory;
  private boolean                          systemMaintained;
  private int                              precision;
  private String                           currency;
  private String                           shortName;
  /**
   * Built on first use by getConverter and then kept; neither resetLocalData,
   * changeFundamentalType nor changeEnumeration clears it.
   */
  private DataConverter converter;
  private AttributeDefinition globalDefinition;
  private AttributeDefinition  parentDefinition;
  /**
   * Each list holds enumeration ids. Null means no private copy exists: getDisplayList and
   * getVisibilityList then return the enumeration's sort list, and getSortList rebuilds its cache.
   */
  private List<Integer>                    displayList;
  private List<Integer>                    visibilityList;
  private List<Integer>                    sortList;

  /**
   * These holders are never reassigned, only cleared on reset, so references handed out by
   * getMaximumValue, getMinimumValue and getDefaultValue stay valid across resets; minimum and
   * maximum get read-only permissions, the default gets default permissions.
   */
  private AttributeValueImpl               maximumValue   = new AttributeValueImpl(
                                                              UserPermissionsImpl.readOnlyPermissions);
  private AttributeValueImpl               minimumValue   = new AttributeValueImpl(
                                                              UserPermissionsImpl.readOnlyPermissions);
  private AttributeValueImpl               defaultValue   = new AttributeValueImpl(
                                                              UserPermissionsImpl.defaultPermissions);

  /**
   * Records which SpecializedValue aspects were overridden and which enumeration ids were added or
   * removed; cleared on reset and by changeEnumeration.
   */
  private SpecializationAccountant         specializationAccountant = new SpecializationAccountant();

  private TypeObjectManager<AttributeDefinition> typeObjectManager;

  /**
   * Only stored and returned; resetLocalData sets it back to false.
   */
  private boolean readLocked;
  private Locale  locale;

  private static final long serialVersionUID = -5097602960046107363L;

  /**
   * Stores the manager before resetLocalData runs, so every field starts from the same defaults
   * that a later reset would give.
   */
  protected AttributeDefinitionImp(Guid guid,
      TypeObjectManager<AttributeDefinition> manager)
  {
    super(guid);
    this.typeObjectManager = manager;
    assertTypeSystemImmutability();
    resetLocalData();
  }
  
  /**
   * Used by AttributeDefinitionManager.createLocalObject, so objects loaded through the manager
   * share it.
   */
  public static AttributeDefinition create(Guid guid, TypeObjectManager<AttributeDefinition> manager)
  {
    AttributeDefinition ad = new AttributeDefinitionImp(guid, manager);
    return ad;
  }

  /**
   * In any other state this does nothing, so unmodified objects cause no manager call.
   */
  public void writeChanges()
  {
    if (isState(RemoteObject.State.MODIFIED))
    {
      TypeObjectManager<AttributeDefinition> manager = getManager();
      manager.writeChanges(this);
    }
  }

  @Override
  protected TypeObjectManager<AttributeDefinition> getManager()
  {
    return typeObjectManager;
  }

  /** {@inheritDoc} */
  @Override
  public void resetLocalData()
  {
    // Restores defaults: all flags false, precision 2, empty strings rather than null for currency
    // and short name, no global or parent link, null enumeration lists and empty value holders;
    // attributeType, converter, locale and the manager survive.
    super.resetLocalData();
    system = false;
    privateAttr = false;
    history = false;
    inherits = false;
    mandatory = false;
    systemMaintained = false;
    precision = 2;
    currency = "";
    shortName = "";
    globalDefinition = null;
    parentDefinition = null;

    displayList = null;
    visibilityList = null;
    sortList = null;
    maximumValue.clear();
    minimumValue.clear();
    defaultValue.clear();
    specializationAccountant.clear();
    readLocked = false;
  }

  public void setAttributeType(AttributeType attributeType)
  {
    this.attributeType = attributeType;
  }
  
  public AttributeType getAttributeType()
  {
    return this.attributeType;
  }

  /**
   * Returns null for a non-enumerated type, so callers that go straight to
   * getEnumeration().getId(...) rely on the definition being enumerated.
   */
  public Enumeration getEnumeration()
  {
    if (!isEnumerated())
      return null;
    return (Enumeration) attributeType;
  }

  /**
   * Allowed on a new definition, or on an existing one whose type is not yet an enumeration, and
   * only when global. For example, an existing definition that is already enumerated is refused.
   * Swapping the type drops the private lists and every specialization flag, because the stored
   * ids refer to the old enumeration.
   */
  public void changeEnumeration(Enumeration enumeration)
  {
    if (!isNew() && isEnumerated())
      throw new DataModelException(
          DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_ENUMERATION);
    if(!isGlobal())
      throw new DataModelException(DataModelException.Reason.INVALID_ACTION_ON_SPECIALIZATION);
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    attributeType = enumeration;
    displayList = null;
    visibilityList = null;
    sortList = null;
    specializationAccountant.clear();
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  /**
   * Allowed only on a new, global definition. The type is looked up through the manager, which is
   * cast to AttributeDefinitionManager, so a manager of another class fails here. The enumeration
   * lists and flags are left as they are.
   */
  public void changeFundamentalType(Type type)
  {
    if (!isNew())
      throw new DataModelException(DataModelException.Reason.INVALID_TYPE_CHANGE);
    if(!isGlobal())
      throw new DataModelException(DataModelException.Reason.INVALID_ACTION_ON_SPECIALIZATION);
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    attributeType = ((AttributeDefinitionManager) getManager())
        .getAttributeType(type);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }
  
  public Type getFundamentalType()
  {
    return attributeType.getFundamentalType();
  }

  public boolean isEnumerated()
  {
    return attributeType.isEnumerated();
  }

  /**
   * True only for DECIMAL, NUMBER, DATE_TIME and MONETARY; any other fundamental type returns
   * false.
   */
  public boolean hasMinMax()
  {
    return attributeType.getFundamentalType() == Type.DECIMAL 
      || attributeType.getFundamentalType() == Type.NUMBER
      || attributeType.getFundamentalType() == Type.DATE_TIME
      || attributeType.getFundamentalType() == Type.MONETARY;
  }

  public String getCurrency()
  {
    return currency;
  }

  public void setCurrency(String currency)
  {
    this.currency = currency;
  }

  /**
   * Unlike changeMinimum or changeInherits, this sets no specialization flag, as is also true of
   * changeRecordsHistory, changeMandatory, changePrecision and changeShortName.
   */
  public void changeCurrency(String theCurrency)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.currency = theCurrency;
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }
  
  /**
   * The superclass performs the change; the DESCRIPTION flag is then set, which setSpecialized
   * ignores for global definitions.
   */
  @Override
  public void changeDescription(String newDescription)
  {
    super.changeDescription(newDescription);
    setSpecialized(SpecializedValue.DESCRIPTION, true);  
  }
  
  /**
   * Specializations may not rename, so only global definitions reach the superclass.
   */
  @Override
  public void changeDisplayName(String newDisplayName)
  {
    if(!isGlobal())
      throw new DataModelException(DataModelException.Reason.INVALID_ACTION_ON_SPECIALIZATION);
    super.changeDisplayName(newDisplayName);
  }

  public boolean recordsHistory()
  {
    return history;
  }

  public void setHistory(boolean history)
  {
    this.history = history;
  }

  public void changeRecordsHistory(boolean theHistory)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.history = theHistory;
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  public boolean isInherits()
  {
    return inherits;
  }

  public void setInherits(boolean inherits)
  {
    this.inherits = inherits;
  }

  public void changeInherits(boolean isInherits)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.inherits = isInherits;
    setSpecialized(SpecializedValue.INHERITS, true);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  public boolean isMandatory()
  {
    return mandatory;
  }

  public void setMandatory(boolean mandatory)
  {
    this.mandatory = mandatory;
  }

  public void changeMandatory(boolean newMandatory)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.mandatory = newMandatory;
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  /**
   * An empty server value counts as unset and yields null; otherwise the value is returned in
   * display form.
   */
  public String getMaximum()
  {
    String plainValue = maximumValue.getServerPlainValue(this);
    if (plainValue.equals(""))
      return null;
    return maximumValue.getDisplayValue(this);
  }

  /**
   * Takes the server form and wraps it as a DrmlValue, with no event and no flag; changeMaximum
   * takes the display form instead.
   */
  public void setMaximum(String serverMaximum)
  {
    DrmlValue cv = new DrmlValueImpl(serverMaximum);
    maximumValue.setValue(cv);
  }

  public void changeMaximum(String displayMaximum)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    maximumValue.setDisplayValue(displayMaximum);
    setSpecialized(SpecializedValue.MAXIMUM, true);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  public String getMinimum()
  {
    String plainValue = minimumValue.getServerPlainValue(this);
    if (plainValue.equals(""))
      return null;
    return minimumValue.getDisplayValue(this);
  }

  public void setMinimum(String serverMinumum)
  {
    DrmlValue cv = new DrmlValueImpl(serverMinumum);
    minimumValue.setValue(cv);
  }

  public void changeMinimum(String displayMinimum)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    minimumValue.setDisplayValue(displayMinimum);
    setSpecialized(SpecializedValue.MINIMUM, true);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  /**
   * Unlike getMinimum and getMaximum, this has no empty-value check, so an unset default is
   * returned as whatever display value the holder yields.
   */
  public String getDefault()
  {
    return defaultValue.getDisplayValue(this);
  }
  
  public AttributeValue getDefaultValue()
  {
    return defaultValue;
  }
  
  public AttributeValue getMinimumValue()
  {
    return minimumValue;
  }
  
  public AttributeValue getMaximumValue()
  {
    return maximumValue;
  }

  public void changeDefault(String newDefault)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    defaultValue.setDisplayValue(this, newDefault);
    setSpecialized(SpecializedValue.DEFAULT, true);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  public void setDefault(DrmlValue newDefaultValue)
  {
    defaultValue.setValue(newDefaultValue);
  }

  public int getPrecision()
  {
    return precision;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
  }

  public void setReadLocked(boolean readLocked)
  {
    this.readLocked = readLocked;
  }

  public boolean isReadLocked()
  {
    return readLocked;
  }
  
  public void changePrecision(int newPrecision)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.precision = newPrecision;
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  public boolean isPrivate()
  {
    return privateAttr;
  }

  public void setPrivate(boolean privateAttr)
  {
    this.privateAttr = privateAttr;
  }

  public String getShortName()
  {
    return shortName;
  }

  public void setShortName(String shortName)
  {
    this.shortName = shortName;
  }

  public void changeShortName(String newShortName)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    this.shortName = newShortName;
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  /**
   * Lazy creation: the first call builds the converter from this definition, and later calls reuse
   * it.
   */
  private DataConverter getConverter()
  {
    if(converter != null)
      return converter;
    converter = DataConverter.create(this);
    return converter;
  }

  public String convertToDisplay(String value)
  {
    return getConverter().toDisplay(value);
  }

  public String convertToServer(String value)
  {
    return getConverter().toServer(value);
  }

  public void validateDisplay(String value) throws DataFormatException
  {
    getConverter().validateDisplay(value);
  }

  public boolean isSystem()
  {
    return system;
  }

  public void setSystem(boolean system)
  {
    this.system = system;
  }

  public boolean isSystemMaintained()
  {
    return systemMaintained;
  }

  public void setSystemMaintained(boolean systemMaintained)
  {
    this.systemMaintained = systemMaintained;
  }
  
  public AttributeDefinition getGlobalDefinition()
  {
    return globalDefinition;
  }
  
  public void setGlobalDefinition(AttributeDefinition globalDefinition)
  {
    this.globalDefinition = globalDefinition;  
  }

  /** {@inheritDoc} */
  public AttributeDefinition getParentDefinition()
  {
    return parentDefinition;
  }
  
  /** {@inheritDoc} */
  public void setParentDefinition(AttributeDefinition parentDefinition)
  {
    this.parentDefinition = parentDefinition;
  }
  
  /** {@inheritDoc} */
  public AttributeDefinition createSpecializedAttributeDefinition(Guid containerGuid)
  {
    // Only a definition that already exists can be specialized.
    if(isNew())
      throw new DataModelException(DataModelException.Reason.TYPE_SYSTEM_MUST_BE_CREATED);
    // The temporary guid is placed in the same repository as the container.
    String repositoryId = UrnUtils.getRepositoryIdFromGuid(containerGuid);    
    // The child shares this definition's manager and attribute type object, and records this
    // definition as its parent.
    AttributeDefinition childAd = new AttributeDefinitionImp(new TempGuid(repositoryId), getManager());
    childAd.setParentDefinition(this);
    childAd.setContainerGuid(containerGuid);
    childAd.setAttributeType(attributeType);
    // The child starts with copies of the parent's effective visibility and display lists.
    if(isEnumerated()) // Enumerations need to be specialized with visibility list
      childAd.setEnumerationSpecialization(new ArrayList<Integer>(getVisibilityList()),
          new ArrayList<Integer>(getDisplayList()));
    return childAd;
    
  }
  
  /**
   * A global definition always reports false, whatever the accountant holds.
   */
  public boolean isSpecialized(SpecializedValue val)
  {
    if(isGlobal())
      return false;
    return specializationAccountant.isSpecialized(val);
  }
  
  public void clearAllSpecializationFlags()
  {
    specializationAccountant.clear();
  }

  /**
   * A no-op on global definitions, so change* calls on a global definition leave no flags behind.
   */
  public void setSpecialized(SpecializedValue val, boolean special)
  {
    if(isGlobal())
      return;
    specializationAccountant.setSpecialized(val, special);
  }

  /**
   * Stores the given lists themselves rather than copies, so later in-place edits such as
   * removeEnumerationValue change them; the sort cache is dropped so it is rebuilt from the new
   * visibility list.
   */
  public void setEnumerationSpecialization(List<Integer> visibilityList, List<Integer> displayList)
  {
    this.visibilityList = visibilityList;
    this.displayList = displayList;
    this.sortList = null;
  }

  /**
   * Maps each id, in display order, to its enumeration value.
   */
  public List<String> getDisplayValues()
  {
    if (!isEnumerated())
      throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);
    List<String> values = new ArrayList<String>();
    for(int id : getDisplayList())
    {
      values.add(getEnumeration().getValue(id));
    }
    return values;
  }

  public List<String> getSortValues()
  {
    if (!isEnumerated())
      throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);
    List<String> values = new ArrayList<String>();
    for(int id : getSortList())
    {
      values.add(getEnumeration().getValue(id));
    }
    return values;
  }

  /**
   * Changes only the display order: the visibility list, the sort cache and the flags are
   * untouched. For example, if the values map to ids 2, 3, 1, the display list becomes [2, 3, 1].
   */
  public void reorderDisplayValues(List<String> values)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    //
    // Since we are allowed to rearrange only visibility list is important
    //
    if(values.size() != getVisibilityList().size())
      throw new DataModelException(DataModelException.Reason.INVALID_ENUMERATION_REORDER);
    // Runs after the size check but before per-value validation, so a rejected call may still
    // leave private copies; they match the fallback lists, so getters return the same content.
    obtainPrivateEnumerationLists();
    List<Integer> newDisplayList = new ArrayList<Integer>();
    for(String aValue : values)
    {
      Integer id = getEnumeration().getId(aValue);
      if(id < 0)
        throw new DataModelException(DataModelException.Reason.ENUMERATION_VALUE_NOT_PRESENT, aValue);
      if(newDisplayList.contains(id))
        throw new DataModelException(DataModelException.Reason.DUPLICATE_ENUMERATION_VALUE, aValue);
      // Membership is checked against the display list, while the size above was compared with the
      // visibility list.
      if(!displayList.contains(id))
        throw new DataModelException(DataModelException.Reason.ENUMERATION_VALUE_NOT_PRESENT, aValue);
      newDisplayList.add(id);
    }
    displayList = newDisplayList;
    
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  /**
   * Replaces both lists with the same order and records the difference from the old visibility
   * list. For example, old [1, 2, 3] and new ids [2, 3, 4] record 1 as removed and 4 as added.
   * Duplicate values are not rejected and appear twice in both lists.
   */
  public void changeDisplayValues(List<String> values)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    // Captured before the fields are reassigned; it still refers to the previous list object, so
    // the comparison below sees the old contents.
    List<Integer> oldList = getVisibilityList();
    List<Integer> newVisibilityList = new ArrayList<Integer>();
    List<Integer> newDisplayList = new ArrayList<Integer>();
    for(String aValue : values)
    {
      Integer id = getEnumeration().getId(aValue);
      if(id < 0)
        throw new DataModelException(DataModelException.Reason.ENUMERATION_VALUE_NOT_PRESENT, aValue);
      newVisibilityList.add(id);
      newDisplayList.add(id);
    }
    visibilityList = newVisibilityList;
    displayList = newDisplayList;
    sortList = null;
    // The removed pass runs against the new list and the added pass against the old list.
    for(Integer i : oldList)
      if(!visibilityList.contains(i))
        specializationAccountant.addRemovedIndex(i);
    for(Integer i : visibilityList)
      if(!oldList.contains(i))
        specializationAccountant.addAddedIndex(i);

    setSpecialized(SpecializedValue.ENUMERATION, true);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }

  /**
   * Each null list becomes a fresh copy of the enumeration's sort list, so later in-place edits
   * never reach the enumeration itself.
   */
  private void obtainPrivateEnumerationLists()
  {
    if(visibilityList == null)
    {
      visibilityList = new ArrayList<Integer>();
      // get values from managed enumeration
      visibilityList.addAll(getEnumeration().getSortList());
    }
    if(displayList == null)
    {
      displayList = new ArrayList<Integer>();
      // get values from managed enumeration
      displayList.addAll(getEnumeration().getSortList());
    }
  }

  /**
   * An unknown value throws. The id is recorded as removed only if it was actually visible, and
   * the sort cache is dropped so getSortList recomputes it.
   */
  public void removeEnumerationValue(String value)
  {
    assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
    int id  = getEnumeration().getId(value);
    if(id < 0)
      throw new DataModelException(DataModelException.Reason.ENUMERATION_VALUE_NOT_PRESENT, value);
    obtainPrivateEnumerationLists();
    // the lists hold enumeration ids, so remove by value rather than by position
    if(visibilityList.remove(Integer.valueOf(id)))
      specializationAccountant.addRemovedIndex(id);
    displayList.remove(Integer.valueOf(id));
    sortList = null;
    setSpecialized(SpecializedValue.ENUMERATION, true);
    notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
  }
  
  /**
   * The value may map to several ids, and every one must be known and visible; an empty id array
   * returns true. Meaningful only on enumerated definitions, because getEnumeration returns null
   * otherwise.
   */
  public boolean enumerationContains(String value)
  {
    int[] list = getEnumeration().getIdList(value);
    List<Integer> visiblityList = getVisibilityList(); 
    for(int id : list)
    {
      if(id < 0)
        return false;
      if(!visiblityList.contains(id))
        return false;
    }
    return true;
  }
  
  /**
   * Filters the enumeration's sort order down to visible ids and caches the result until an edit
   * nulls it. For example, enumeration order [5, 2, 7, 1] with visible [1, 5] gives [5, 1].
   */
  public List<Integer> getSortList()
  {
    if(!isEnumerated())
      return Collections.emptyList();
    if (sortList == null)
    {
      List<Integer> visibleList = getVisibilityList();
      sortList = new ArrayList<Integer>();
      for (int anIndex : getEnumeration().getSortList())
      {
        Integer index = Integer.valueOf(anIndex);
        if (visibleList.contains(index))
        {
          sortList.add(index);
        }
      }
    }
    return Collections.unmodifiableList(sortList);
  }

  /**
   * Without a private copy, the enumeration's own sort list is returned as it is, without the
   * unmodifiable wrapper that is applied to the private list.
   */
  public List<Integer> getDisplayList()
  {
    if(!isEnumerated())
      return Collections.emptyList();
    if(displayList == null)
      return getEnumeration().getSortList();
    return Collections.unmodifiableList(displayList);
  }
  
  public List<Integer> getVisibilityList()
  {
    if(!isEnumerated())
      return Collections.emptyList();
    if(visibilityList == null)
      return getEnumeration().getSortList();
    return Collections.unmodifiableList(visibilityList);
  }
  
  /**
   * Ids recorded by changeDisplayValues and removeEnumerationValue since the accountant was last
   * cleared.
   */
  public List<Integer> getRemovedIndexList()
  {
    return specializationAccountant.getRemovedIndexList();
  }
  
  public List<Integer> getAddedIndexList()
  {
    return specializationAccountant.getAddedIndexList();
  }

  /**
   * For example, guid[Name][Enum] for an enumerated definition.
   */
  @Override
  public String toString()
  {
    return getGuid() + "[" + getDisplayName() + "]"
        + (isEnumerated() ? "[Enum]" : "");
  }

  /**
   * Only stored and returned; resetLocalData does not clear it.
   */
  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }
  
  public Locale getLocale()
  {
    return this.locale;
  }
}
