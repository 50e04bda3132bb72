/*
 * Declares the client's boundary to the server. It wires in an object manager and a type-system
 * accessor, manages the session (close, suspend, keepAlive), and loads, locks, creates and
 * modifies hierarchy objects and links through Operation objects. It also fetches views and search
 * results, and reads and maintains kinds, attribute definitions and attribute types. Many calls
 * return void, so whatever they load is not handed back to the caller directly.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.datamodel.impl.base.ServerContext;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.operations.CreateLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.DeleteLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.identity.InstanceIdentifier;
import com.torlavex.festival.generalservices.identity.Urn;

import java.util.Collection;
import java.util.List;

public interface ServerInterface {

  /**
   * These two setters supply collaborators that the fetch methods below, which return nothing,
   * have available.
   */
  void setObjectManager(ObjectManager objectManager);

  void setTypeSystemManager(TypeSystemAccesser typeSystemAccesser);

  void close();

  /**
   * Returns a ServerContext rather than only ending the session, unlike close.
   */
  ServerContext suspend();

  void keepAlive();
    
  String getInstanceName();

  void retrieveDatabaseConfiguration();

  Guid getDatabaseRootNodes();

  void updateBaseInformation(Database databaseObject);

  void setupHomeDatabase(Database homeDatabase);

  /**
   * The int returnLinks is passed as a number, not a flag.
   */
  void loadTree(HierarchyObject currentNode, int returnLinks);

  IdentifiableObjectSet<HierarchyObject> getObjects(Collection<Guid> hierarchyObjectGuids);

  /**
   * Returns a GuidList, matching HierarchyObject.obtainLock.
   */
  GuidList lockObject(HierarchyObject object, Guid lockParent, LockInfo.LockType lockType);

  void unlockObject(HierarchyObject object);

  /**
   * The argument lists objects to exclude, and a collection of HierarchyObjects is returned.
   */
  Collection<HierarchyObject> unlockObjects(Collection<HierarchyObject> objectsToExclude);

  /**
   * Object changes are described by Operation objects. Links use their own CreateLinkOperation and
   * DeleteLinkOperation types.
   */
  void createObject(Operation op);

  void modifyObject(Operation op);

  void modifyTree(Operation op);

  void createLink(CreateLinkOperation op);

  void deleteLink(DeleteLinkOperation op);

  HierarchyObject createLocalHierarchyObject(Guid guid, Kind.KindType type);

  void loadModule(Guid folderNode);

  ViewDefinition getView(Guid document, Guid view);

  ViewContent getViewContent(Guid document, Guid anObject);

  Guid getContainingDocument(Guid hierarchyObjectGuid);

  void pingException();

  Urn getUrn(Guid hierarchyObjectGuid);

  Guid getGuid(Urn urn);

  /**
   * Takes a ViewContent, whose search state methods track what was last compared and matched. The
   * forward flag picks the direction.
   */
  Guid findNext(Guid object, Guid document, String search, Guid column, Guid view, boolean matchCase, boolean matchWhole, ViewContent viewContent, boolean forward);

  void getDeferredData(List<Guid> guids, Guid hierarchyObjectGuid);

  /**
   * Each type-system family follows the same pattern: get the server's Guid set, fetch by Guids,
   * then create, modify and hard-delete. This holds for kinds, attribute definitions and attribute
   * types.
   */
  Collection<Guid> getServerKindSet(Guid kind);

  void getKinds(Collection<Guid> kindGuids);

  void createKind(Kind kind);

  void modifyKind(Kind kind);

  void hardDeleteKind(Kind kind);

  Collection<Guid> getServerAttributeDefinitionSet(Guid attrDef);

  void getAttributeDefinitions(Collection<Guid> attrdefGuids);

  void createAttributeDefinition(AttributeDefinition def);

  void modifyAttributeDefinition(AttributeDefinition def);

  void hardDeleteAttributeDefinition(AttributeDefinition def);

  Collection<Guid> getServerAttributeTypeSet(Guid attrType);

  void getAttributeTypes(Collection<Guid> typeGuids);

  void createAttributeType(AttributeType type);

  void modifyAttributeType(AttributeType mType);

  void hardDeleteAttributeType(AttributeType type);

  boolean needsSyncOnInit();

  IdentifiableObjectSet<HierarchyObject> getProjects();

  void registerActiveSessions(InstanceIdentifier instance, List<String> sessions);

}
