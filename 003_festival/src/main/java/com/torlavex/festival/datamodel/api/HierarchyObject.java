/*
 * Declares the contract for one node in a hierarchical data model. It covers locking, reading and
 * writing attributes, soft delete, hard delete and undelete, moving and copying, links, creating
 * children, and direct setters for the node's own fields. Members that take a relative placement
 * return operation objects such as DeleteOperation or CopyObjectOperationRelativePlacement, while
 * most other changes return nothing. Attributes can be addressed by Guid, by AttributeDefinition
 * or by String key, and reads come back either as a String or as a DrmlValue.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.impl.data.DataObjectManager;
import com.torlavex.festival.datamodel.impl.data.LockId;
import com.torlavex.festival.datamodel.impl.operations.CopyObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.CreateObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.DeleteOperation;
import com.torlavex.festival.datamodel.impl.operations.MoveObjectOperationRelativePlacement;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.identity.RelativePlacement;

import java.util.Collection;
import java.util.List;

public interface HierarchyObject extends DataModelObject {

  /**
   * Has two states. Compare it with the NODE and NONE values of LockInfo.LockType, which
   * setLockType takes.
   */
  enum LockStatus { NONE, EXPLICIT_NODE }

  /**
   * Takes the Guid of a source object and returns a GuidList. Failure is declared as the checked
   * ObjectLockFailedException, so every caller must catch it or declare it.
   */
  GuidList obtainLock(Guid source) throws ObjectLockFailedException;

  void setLockType(LockInfo.LockType lockType, LockId reason);

  boolean hasExplicitLock();

  void releaseLock();

  boolean isLocked();

  LockStatus getLockStatus();

  LockId getLockId();

  boolean isMandatoryLockReleasePending();

  boolean isChanged();

  /**
   * This is one of three overloads. This one takes an attribute Guid, a DrmlValue and a permission
   * Guid; the other two take an AttributeDefinition with a String, or a String key with a String.
   */
  void changeAttribute(Guid attribute, DrmlValue value, Guid permission);

  void changeAttribute(AttributeDefinition definition, String value);

  void changeAttribute(String attributeKey, String definition);

  void changePrimaryAttribute(String value);

  /**
   * Reads come in pairs. Each getAttribute overload returns a String and each getValue overload
   * returns a DrmlValue, and each kind is keyed by AttributeDefinition, Guid or String.
   */
  String getAttribute(AttributeDefinition attribute);

  String getAttribute(Guid attribute);

  DrmlValue getValue(AttributeDefinition attribute);

  DrmlValue getValue(Guid attribute);

  DrmlValue getValue(String attributeKey);

  String getAttribute(String attributeKey);

  String getPrimaryAttribute();

  List<DrmlValue> getMainColumnValues();

  List<Guid> getMainColumnAttributes();

  boolean hasAttributeDefinition(String attributeKey);

  boolean hasAttributeDefinition(AttributeDefinition attribute);

  boolean hasAttributeValue(String attributeKey);

  boolean hasAttributeValue(AttributeDefinition attribute);

  void removeAttributeValue(String attributeKey);

  void removeAttributeValue(AttributeDefinition attribute);

  void refresh();

  int getAbsoluteNumber();

  int getChildSequence();

  List<Guid> getChildGuids();

  Kind getKind();

  Kind getSpecializedKind();

  /**
   * Four separate deletion and baseline predicates. The interface leaves open whether soft and
   * hard deletion can both be true at once.
   */
  boolean isSoftDeleted();

  boolean isBaselined();

  boolean isContainedInBaseline();

  boolean isHardDeleted();

  /**
   * Only the two moveTo overloads that return void take this option. The relative-placement moveTo
   * takes no option, and copyTo takes a boolean includeLinks instead.
   */
  enum MoveOptions { INCLUDE_LINKS, OBJECTS_ONLY; }

  /**
   * The value passed to setBaselineState.
   */
  enum BaselineState {BASELINED, MODIFIED_SINCE_BASELINE}

  /**
   * Soft delete and undelete both take the Guid of a parent to lock and return a DeleteOperation.
   * hardDelete takes no argument and returns nothing.
   */
  DeleteOperation softDelete(Guid parentToLockGuid);

  void hardDelete();

  /**
   * Tells undelete whether to restore only this object or its whole tree.
   */
  enum UndeleteScope {SINGLE_OBJECT, TREE}
  DeleteOperation undelete(UndeleteScope scope, Guid parentToLockGuid);

  void moveTo(HierarchyObject destination, MoveOptions moveOptions);

  CopyObjectOperationRelativePlacement copyTo(HierarchyObject destination, Guid placementObject, RelativePlacement relativePlacement, boolean includeLinks);

  MoveObjectOperationRelativePlacement moveTo(HierarchyObject destination, Guid placementObject, RelativePlacement relativePlacement);

  void moveTo(HierarchyObject destination, int newSequenceNumber, MoveOptions moveOptions);

  HierarchyObject getParent();

  HierarchyObject getContainer();

  List<HierarchyObject> getChildren();

  IdentifiableObjectSet<Link> getInLinks();

  IdentifiableObjectSet<Link> getInLinksForUpdate();

  IdentifiableObjectSet<Link> getOutLinks();

  IdentifiableObjectSet<Link> getOutLinksForUpdate();

  Collection<Link> getLinks();

  Link getLink(Guid linkGuid);

  Collection<HierarchyObject> getOutLinkedObjects();

  Collection<HierarchyObject> getInLinkedObjects();

  /**
   * There are four createChild forms: by Kind or by KindType, each with or without an absolute
   * number. Relative placement goes through createObjectRelativePlacement, which returns the
   * operation.
   */
  HierarchyObject createChild(Kind kind);

  HierarchyObject createChild(Kind.KindType kindType);

  HierarchyObject createChild(Kind kind, int absoluteNumber);

  HierarchyObject createChild(Kind.KindType kindType, int absoluteNumber);

  CreateObjectOperationRelativePlacement createObjectRelativePlacement(Kind kind, Guid placementObject, RelativePlacement relativePlacement);

  void createLinkTo(final Guid guid);

  void createExternalLink(final String description, final String path, final String document, final boolean isSynced, final ExternalLink.Direction direction);

  void deleteExternalLink(Guid linkGuid, ExternalLink runInReverse);

  boolean instanceOf(Kind kind);

  boolean instanceOf(Kind.KindType baseType);

  HierarchyObject findChild(String objectNumber);

  DrmlValue getPicture();

  void setPicture(DrmlValue pictureData);

  AttributeValue getInheritedAttributeValue(AttributeDefinition definition);

  Database getDatabase();

  void removeChildInternal(HierarchyObject objectToRemove);

  /**
   * A child is placed either at an integer child sequence or relative to another object through
   * RelativePlacement.
   */
  void addChildInternal(HierarchyObject item, int childSequence);

  void addChildInternal(HierarchyObject hierarchyObject, HierarchyObject parentObject, RelativePlacement relativePlacement);

  void setChildSequence(int seq);

  void updateChildTemporaryGuid(Guid temporaryGuid, Guid serverGuid);

  void setParentGuid(Guid parentGuid);

  void softDeleteLocalHierarchy();

  void undeleteLocalHierarchy();

  void setAbsoluteNumber(int absNo);

  void setContainerGuid(Guid containerGuid);

  void setKind(Kind kind);

  void setSoftDeleteSet(String softDeleteInstance);

  void setInLinks(IdentifiableObjectSet<Link> inLinks);

  void setOutLinks(IdentifiableObjectSet<Link> outLinks);

  void setAttribute(AttributeDefinition definition, AttributeValue attributeValue);

  void setBaselineState(BaselineState state);

  void setChildGuids(GuidList childGuids);

  /**
   * The add notice carries a boolean soft flag that the remove notice lacks.
   */
  void notifyChildRemovedAtServer(HierarchyObject child);

  void notifyChildAddedAtServer(HierarchyObject child, boolean soft);

  void setDataManager(DataObjectManager dataObjectManager);

  void updateDependentGuids(Guid referenceGuid);

  void setMainColumnAttributes(List<Guid> attributeList);

  List<ExternalLink> getExternalLinks();

  void setUserPermissions(UserPermissions map);

  UserPermissions getUserPermissions();

  UserPermissions getUserPermissions(AttributeDefinition def);

  /*
  * Returns true if any data of this node is retrieved later or created at a later stage.
  */
  boolean containsDeferredData();

  /**
   * Maps one AttributeDefinition to another. Compare getSpecializedKind.
   */
  AttributeDefinition getSpecializedAttributeDefinition(AttributeDefinition ad);
}
