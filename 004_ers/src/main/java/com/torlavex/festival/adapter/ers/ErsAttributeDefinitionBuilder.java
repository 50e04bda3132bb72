/*
 * Turns server XML elements into attribute definition objects and turns edited definitions back
 * into XML streams for the server. updateObjects walks sibling elements, acquires a definition by
 * guid from the type system and hands it to updateObject. updateObject fills the definition from
 * the element's attributes and children, records user permissions in the caller's map, and links
 * the container, parent and global definitions. writeChanges sends global definitions to
 * writeGlobalChanges and all others to writeSpecialisedChanges. Default values are decoded through
 * a hierarchy object builder held in a field.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.AttributeValue;
import com.torlavex.festival.datamodel.api.InternalAttributeDefinition;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.typesystem.AttributeDefinitionImp;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
/***
 * {@link ErsAttributeDefinitionBuilder} is used to generate the {@link AttributeDefinition} objects from their 
 * XML representation.    
 * <p><b><i>Note: </i></b></p>
 * The user permissions found for the attribute definitions are collected into the map passed to this
 * builder's methods, keyed by the {@link AttributeDefinition}'s guid.
 */
public class ErsAttributeDefinitionBuilder implements ErsConstants {

  /***
   * Used to delimit string lists in attribute definitions.
   */
  private static final String LIST_DELIM = ",";

  /**
   * Used only to decode the value of a DEFAULT_ATTRIBUTE child element into the definition's
   * default.
   */
  private final ErsHierarchyObjectBuilder ersHierarchyObjectBuilder;

  /**
   * The hierarchy builder created here is handed this instance, so the two builders refer to each
   * other.
   */
  public ErsAttributeDefinitionBuilder() {
    this.ersHierarchyObjectBuilder = new ErsHierarchyObjectBuilder(this);
  }

  /**
   * Lets a caller supply an existing hierarchy builder instead of creating a new one.
   */
  public ErsAttributeDefinitionBuilder(ErsHierarchyObjectBuilder ersHierarchyObjectBuilder) {
    this.ersHierarchyObjectBuilder = ersHierarchyObjectBuilder;
  }

  /***
   * Update and acquire the {@link AttributeDefinition} objects for their XML representation in result.
   * @param result
   * @param objectManager
   * @param typeSystemManager
   * @param attrDefUserPermissions
   */
  public void updateObjects(XmlResultIterator result, ObjectManager objectManager,
      TypeSystemAccesser typeSystemManager, Map<Guid, UserPermissions> attrDefUserPermissions) {
    XmlResultIterator resultIterator = result;
    while (resultIterator.hasElement()) {
      // The guid is read here only to acquire the definition; updateObject reads it again and sets
      // it on that definition before resetting its data.
      Guid guid = ErsXmlUtils.getMandatoryAttributeGuid(resultIterator);
      AttributeDefinition ad = typeSystemManager.aquireAttributeDefinition(guid);
      updateObject(resultIterator, ad, objectManager, typeSystemManager, attrDefUserPermissions);
      // Advancing after the update keeps each element paired with the definition acquired for it.
      resultIterator.getNext();
    }
  }

  /**
   * This list shows the mapping of _custom display names_ in the XML to the attribute definition names
   * we know from Doors
   */
  private static final Map<String, String> attrDefNameMapping;
  static {
    // Filled once during class initialisation and afterwards only read, by getErsDisplayName.
    attrDefNameMapping = new HashMap<String, String>();
    // Map of Magic Names to DOORS attribute names
    attrDefNameMapping.put("_Modified By", "Last Modified By");
    attrDefNameMapping.put("_Modified On", "Last Modified On");
    attrDefNameMapping.put("_Created By", "Created By");
    attrDefNameMapping.put("_Created On", "Created On");
    attrDefNameMapping.put("_RequirementText", "Object Text");
    attrDefNameMapping.put("_HeadingText", "Object Heading");
    attrDefNameMapping.put("_Paragraph Number", "Object Number");
  }

  /**
   * Returns the ERS specific display name from the XML display name.
   * 
   * @param xmlDisplayName
   * @return display name
   */
  private String getErsDisplayName(String xmlDisplayName) {
    // Names missing from the map pass through unchanged: "_Created On" becomes "Created On", while
    // "Priority" stays "Priority".
    String ersDisplayName = attrDefNameMapping.get(xmlDisplayName);
    return ersDisplayName != null ? ersDisplayName : xmlDisplayName;
  }

  /***
   * Takes an {@link XmlResultIterator} and updates its {@link AttributeDefinition}.
   * @param ri
   * @param ad
   * @param objectManager
   * @param typeSystemManager
   * @param attrDefUserPermissions
   */
  public void updateObject(XmlResultIterator ri, AttributeDefinition ad, ObjectManager objectManager,
      TypeSystemAccesser typeSystemManager, Map<Guid, UserPermissions> attrDefUserPermissions) {

    // The iterator must be positioned on an ATTRIBUTE_DEFINITION element.
    ri.assertElement(Element.ATTRIBUTE_DEFINITION);
    ad.setGuid(ErsXmlUtils.getMandatoryAttributeGuid(ri));
    // Local data is reset after the guid is set and before any other field is copied, so each
    // field below starts from the reset state.
    ad.resetLocalData();

    ad.setDisplayName(getErsDisplayName(ri.getAttribute(Attribute.DISPLAY_NAME)));

    ad.setSystem(ri.getAttributeBool(Attribute.SYSTEM));
    ad.setSystemMaintained(ri.getAttributeBool(Attribute.IS_SYSTEM_MAINTAINED));
    ad.setPrivate(ri.getAttributeBool(Attribute.PRIVATE));
    ad.setHistory(ri.getAttributeBool(Attribute.HISTORY));
    ad.setInherits(ri.getAttributeBool(Attribute.INHERITS));
    ad.setDescription(ri.getAttribute(Attribute.DESCRIPTION));
    ad.setCurrency(ri.getAttribute(Attribute.CURRENCY));
    ad.setShortName(ri.getAttribute(Attribute.SHORT_NAME));

    // The type guid is mandatory; the single-valued type is always acquired, even when a
    // multi-valued type is used.
    Guid singleGuid = ErsXmlUtils.getMandatoryAttributeGuid(ri, Attribute.ATTRIBUTE_TYPE_ID);
    AttributeType singleAttributeType = typeSystemManager.aquireAttributeType(singleGuid);
    AttributeType attributeType = singleAttributeType;
    boolean isMulti = ri.getAttributeBool(Attribute.MULTI);
    if (isMulti) {
      // The multi-valued type's guid is derived from the single-valued guid. That type is filled
      // from the single-valued one, marked multi-valued, and then notified so listeners see the
      // update.
      Guid multiGuid = ErsGuid.createMultiAttrTypeGuid(singleGuid);
      attributeType = typeSystemManager.aquireAttributeType(multiGuid);
      // the multi-valued type copies the single-valued one, except for its GUID
      attributeType.populateFrom(singleAttributeType);
      attributeType.setMultiValue(true);
      attributeType.notifyEvent(RemoteObject.Event.UPDATED_FROM_SERVER);
    }

    ad.setAttributeType(attributeType);

    // Maximum and minimum come from the attribute type's additional information, keyed by the XML
    // tag, and are only set when present.
    String maxValue = (String) attributeType.getAdditionalInformation(Attribute.MAXIMUM.getXmlTag());
    if (null != maxValue) {
      ad.setMaximum(maxValue);
    }
    String minValue = (String) attributeType.getAdditionalInformation(Attribute.MINIMUM.getXmlTag());
    if (null != minValue) {
      ad.setMinimum(minValue);
    }
    // Mandatory is only set when the attribute is present; otherwise the value left by
    // resetLocalData stays.
    if (ri.hasAttribute(Attribute.MANDATORY)) {
      ad.setMandatory(ri.getAttributeBool(Attribute.MANDATORY));
    }

    if (ri.hasAttribute(Attribute.PRECISION)) {
      // A precision that is not a plain integer throws NumberFormatException.
      ad.setPrecision(Integer.parseInt(ri.getAttribute(Attribute.PRECISION)));
    }

    // Permissions go into the caller's map under the definition's guid; a later element with the
    // same guid replaces the earlier entry.
    if (ri.hasAttribute(Attribute.USER_PERMISSIONS)) {
      attrDefUserPermissions.put(ad.getGuid(), ErsUserPermissions.computePermissions(ri
          .getAttribute(Attribute.USER_PERMISSIONS)));
    }

    // A container guid is both stored on the definition and reported to the object manager.
    Guid guid = ErsXmlUtils.getOptionalAttributeGuid(ri, Attribute.CONTAINER_GUID);
    if (null != guid) {
      ad.setContainerGuid(guid);
      objectManager.notifyServerGuid(guid);
    }

    // The parent and global definitions are acquired by guid from the same type system, so they
    // can be referenced before their own elements are read.
    guid = ErsXmlUtils.getOptionalAttributeGuid(ri, Attribute.PARENT_DEFINITION_ID);
    if (null != guid) {
      AttributeDefinition parent = typeSystemManager.aquireAttributeDefinition(guid);
      ad.setParentDefinition(parent);
    }

    guid = ErsXmlUtils.getOptionalAttributeGuid(ri, Attribute.EXPLICIT_DEFINITION_ID);
    if (null != guid) {
      AttributeDefinition global = typeSystemManager.aquireAttributeDefinition(guid);
      ad.setGlobalDefinition(global);
    }

    // Both lists must be non-blank; if either is missing, neither is applied. The sort list is not
    // read here.
    if (ri.hasNonBlankAttribute(Attribute.VISIBILITY_LIST)
        && ri.hasNonBlankAttribute(Attribute.DISPLAY_LIST)) {
      List<Integer> visibilityList = parseList(ri.getAttribute(Attribute.VISIBILITY_LIST));
      List<Integer> displayList = parseList(ri.getAttribute(Attribute.DISPLAY_LIST));
      ad.setEnumerationSpecialization(visibilityList, displayList);
    }

    // Children other than a default value or a definition delta are skipped.
    XmlResultIterator childIterator = ri.getChildIterator();
    while (childIterator.hasElement()) {
      switch (Element.getElement(childIterator.getElementName())) {
        case DEFAULT_ATTRIBUTE:
          ad.setDefault(ersHierarchyObjectBuilder.getDrmlValue(childIterator));
          break;
        case ATTRIBUTE_DEF_DELTA:
          updateDefDelta(childIterator, ad);
          break;
        default:
      }
      childIterator.getNext();
    }

    // Notified only after every field and child has been applied.
    ad.notifyEvent(RemoteObject.Event.UPDATED_FROM_SERVER);
  }

  private void updateDefDelta(XmlResultIterator ri, AttributeDefinition ad) {
    // All flags are cleared first, so any specialisation not named in the delta ends up unset.
    // Each attribute here carries a boolean flag, not a value.
    ad.clearAllSpecializationFlags();

    if (ri.hasAttribute(Attribute.MAXIMUM)) {
      ad.setSpecialized(AttributeDefinitionImp.SpecializedValue.MAXIMUM, ri.getAttributeBool(Attribute.MAXIMUM));
    }

    if (ri.hasAttribute(Attribute.MINIMUM)) {
      ad.setSpecialized(AttributeDefinitionImp.SpecializedValue.MINIMUM, ri.getAttributeBool(Attribute.MINIMUM));
    }

    if (ri.hasAttribute(Attribute.DESCRIPTION)) {
      ad.setSpecialized(AttributeDefinitionImp.SpecializedValue.DESCRIPTION, ri.getAttributeBool(Attribute.DESCRIPTION));
    }

    if (ri.hasAttribute(Attribute.DEFAULT)) {
      ad.setSpecialized(AttributeDefinitionImp.SpecializedValue.DEFAULT, ri.getAttributeBool(Attribute.DEFAULT));
    }

    if (ri.hasAttribute(Attribute.INHERITS)) {
      ad.setSpecialized(AttributeDefinitionImp.SpecializedValue.INHERITS, ri.getAttributeBool(Attribute.INHERITS));
    }
  }

  /**
   * Global definitions are written in full; other definitions are written as a specialisation of
   * their parent.
   */
  public ErsStream writeChanges(AttributeDefinition obj) {
    if (obj.isGlobal()) {
      return writeGlobalChanges(obj);
    }
    return writeSpecialisedChanges(obj);
  }

  /**
   * Writes only the fields flagged as specialised. It needs a parent definition, because the
   * parent's guid is always written.
   */
  public ErsStream writeSpecialisedChanges(AttributeDefinition ad) {

    ErsStream stream = new ErsStream();
    InternalAttributeDefinition iad = InterfaceBroker.getInternalAttributeDefinition(ad);

    stream.openElement(Element.ATTRIBUTE_DEFINITION);
    // A new definition is sent without a guid.
    if (!iad.isNew()) {
      stream.writeAttribute(iad.getGuid());
    }
    stream.writeAttribute(Attribute.CONTAINER_GUID, iad.getContainerGuid());
    stream.writeAttribute(Attribute.PARENT_DEFINITION_ID, iad.getParentDefinition().getGuid());

    // Nesting is ATTRIBUTE_DEFINITION, then ATR_DEF_SPECIALISATION, then SPECIALISED_ATTRIBUTES.
    // The close below ends SPECIALISED_ATTRIBUTES, so the ENUMERATION and DEFAULT_ATTRIBUTE
    // elements become its siblings inside the specialisation.
    stream.openElement(Element.ATR_DEF_SPECIALISATION);
    stream.openElement(Element.SPECIALISED_ATTRIBUTES);

    if (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.INHERITS)) {
      stream.writeAttribute(Attribute.INHERITS, iad.isInherits());
    }

    // Maximum and minimum are written only when the definition has a range and the matching flag
    // is set.
    if (iad.hasMinMax()) {
      if (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.MAXIMUM)) {
        stream.writeAttribute(Attribute.MAXIMUM, iad.getMaximumValue().getServerPlainValue(iad));
      }
      if (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.MINIMUM)) {
        stream.writeAttribute(Attribute.MINIMUM, iad.getMinimumValue().getServerPlainValue(iad));
      }
    }

    if (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.DESCRIPTION)) {
      stream.writeAttribute(Attribute.DESCRIPTION, iad.getDescription());
    }

    // The enumeration lists are written only when the enumeration flag is set and the fundamental
    // type is an enumeration; the same test gates the ENUMERATION element below.
    if (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.ENUMERATION)
        && iad.getFundamentalType() == AttributeDefinition.Type.ENUMERATION) {
      stream.writeAttribute(Attribute.SORT_LIST, toString(iad.getSortList()));
      stream.writeAttribute(Attribute.DISPLAY_LIST, toString(iad.getDisplayList()));
      stream.writeAttribute(Attribute.VISIBILITY_LIST, toString(iad.getVisibilityList()));
    }

    stream.closeElement();

    if (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.ENUMERATION)
        && iad.getFundamentalType() == AttributeDefinition.Type.ENUMERATION) {
      stream.openElement(Element.ENUMERATION);
      // The index lists are cast to integer lists. Each added or removed index becomes its own
      // element carrying an INDEX attribute.
      for (int added : (List<Integer>) (List) iad.getAddedIndexList()) {
        stream.openElement(Element.ADDED);
        stream.writeAttribute(Attribute.INDEX, added);
        stream.closeElement();
      }
      for (int removed : (List<Integer>) (List) iad.getRemovedIndexList()) {
        stream.openElement(Element.REMOVED);
        stream.writeAttribute(Attribute.INDEX, removed);
        stream.closeElement();
      }
      stream.closeElement();
    }

    if (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.DEFAULT)) {
      stream.openElement(Element.DEFAULT_ATTRIBUTE);
      AttributeValue dv = iad.getDefaultValue();
      // An undefined default is sent as a REMOVE flag instead of a value. A defined default writes
      // the same plain text under PLAIN_VALUE and VALUE, with ENCODED set to "none".
      if (dv.isDefined()) {
        String plainValue = dv.getServerPlainValue(iad);
        stream.writeAttribute(Attribute.PLAIN_VALUE, plainValue);
        stream.writeAttribute(Attribute.VALUE, plainValue);
        stream.writeAttribute(Attribute.ENCODED, "none");
      } else {
        stream.writeAttribute(Attribute.REMOVE, true);
      }
      stream.closeElement();
    }

    // The first close ends ATR_DEF_SPECIALISATION and the second ends ATTRIBUTE_DEFINITION.
    stream.closeElement();
    stream.closeElement();
    return stream;
  }

  /**
   * Wraps a single definition in an ATTRIBUTE_DEFINITION_SET and writes its core fields
   * unconditionally. Range and enumeration lists are written only when they apply.
   */
  public ErsStream writeGlobalChanges(AttributeDefinition ad) {
    ErsStream stream = new ErsStream();
    InternalAttributeDefinition iad = InterfaceBroker.getInternalAttributeDefinition(ad);

    stream.openElement(Element.ATTRIBUTE_DEFINITION_SET);
    stream.openElement(Element.ATTRIBUTE_DEFINITION);
    if (!iad.isNew()) {
      stream.writeAttribute(iad.getGuid());
    }
    stream.writeAttribute(Attribute.ATTRIBUTE_TYPE_ID, iad.getAttributeType().getGuid());
    stream.writeAttribute(Attribute.MANDATORY, iad.isMandatory());
    stream.writeAttribute(Attribute.HISTORY, iad.recordsHistory());
    stream.writeAttribute(Attribute.DISPLAY_NAME, iad.getDisplayName());
    stream.writeAttribute(Attribute.SHORT_NAME, iad.getShortName());
    stream.writeAttribute(Attribute.INHERITS, iad.isInherits());

    if (iad.hasMinMax()) {
      stream.writeAttribute(Attribute.MAXIMUM, iad.getMaximumValue().getServerPlainValue(iad));
      stream.writeAttribute(Attribute.MINIMUM, iad.getMinimumValue().getServerPlainValue(iad));
    }

    if (iad.isEnumerated()) {
      stream.writeAttribute(Attribute.SORT_LIST, toString(iad.getSortList()));
      stream.writeAttribute(Attribute.DISPLAY_LIST, toString(iad.getDisplayList()));
      stream.writeAttribute(Attribute.VISIBILITY_LIST, toString(iad.getVisibilityList()));
    }

    AttributeValue dv = iad.getDefaultValue();
    // Unlike the specialised form, an undefined default simply writes no DEFAULT_ATTRIBUTE element
    // and sends no removal marker.
    if (dv.isDefined()) {
      String plainValue = dv.getServerPlainValue(iad);
      stream.openElement(Element.DEFAULT_ATTRIBUTE);
      stream.writeAttribute(Attribute.PLAIN_VALUE, plainValue);
      stream.writeAttribute(Attribute.VALUE, plainValue);
      stream.writeAttribute(Attribute.ENCODED, "none");
      stream.closeElement();
    }

    stream.closeElement();
    stream.closeElement();

    return stream;
  }

  /***
   * Parses a comma separated list of integers.
   * @param stringRep
   * @return the parsed list, or null for a null or empty string
   */
  private List<Integer> parseList(String stringRep) {
    // An empty input gives null, not an empty list.
    if (stringRep == null || stringRep.length() == 0) {
      return null;
    }
    // For example, "3,1,2" gives [3, 1, 2]. An empty piece, as in "1,,2", or a padded piece such
    // as " 1", makes Integer.valueOf throw NumberFormatException.
    String[] intStrs = stringRep.split(LIST_DELIM);
    List<Integer> list = new ArrayList<Integer>();
    for (int i = 0; i < intStrs.length; i++) {
      list.add(Integer.valueOf(intStrs[i]));
    }
    return list;
  }

  /***
   * Returns the list of integers as a comma separated string.
   * @param list
   * @return
   */
  private String toString(List<Integer> list) {
    // The inverse of parseList, except that an empty list gives "" rather than null. For example,
    // [3, 1, 2] gives "3,1,2".
    StringBuffer buf = new StringBuffer();
    for (int j = 0; j < list.size(); j++) {
      if (j > 0) {
        buf.append(LIST_DELIM);
      }
      buf.append(list.get(j).toString());
    }
    return buf.toString();
  }
}
