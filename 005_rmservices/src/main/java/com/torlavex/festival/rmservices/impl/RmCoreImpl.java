/*
 * Serves requirements-management core calls by resolving each Guid to a HierarchyObject through
 * DataModelFinder and turning data-model state into value objects: attribute lists, link
 * endpoints, tree nodes, baseline metadata, lock statuses and operation results. Read paths build
 * tree nodes through makeTreeNode and link entries through the internal and external link
 * builders. Create, move, copy, soft delete, lock and linking calls first pass their targets
 * through assertDeleteState, so work on a deleted object or inside a deleted document is refused.
 * The class holds only the two final collaborators set in the constructor, so each call works from
 * what the data model returns at that moment. lockObject, releaseLock and getLockStatus report
 * lock state, and writeValueAndUnlock writes an attribute value through the given view.
 */
package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datalayer.DataModelFinder;
import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.BaselineDocument;
import com.torlavex.festival.datamodel.api.DataModelUtilities;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.Link;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.impl.operations.CopyObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.CreateObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.DeleteOperation;
import com.torlavex.festival.datamodel.impl.operations.MoveObjectOperationRelativePlacement;
import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.util.Pair;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.rmservices.RmCore;
import com.torlavex.festival.rmservices.impl.util.RmServicesCommons;
import com.torlavex.festival.rmservices.impl.vo.core.AttributeValueListImpl;
import com.torlavex.festival.rmservices.impl.vo.core.CreateOperationResult;
import com.torlavex.festival.rmservices.impl.vo.core.DefaultTreeViewDefinitionImpl;
import com.torlavex.festival.rmservices.impl.vo.core.DocumentTreeNodeImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ExternalLinkContentImpl;
import com.torlavex.festival.rmservices.impl.vo.core.InternalLinkContentImpl;
import com.torlavex.festival.rmservices.impl.vo.core.LockStatusImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ModifyOperationResult;
import com.torlavex.festival.rmservices.impl.vo.core.NodeResultsImpl;
import com.torlavex.festival.rmservices.impl.vo.core.TreeNodeImpl;
import com.torlavex.festival.rmservices.impl.vo.discussions.DiscussionPermissions;
import com.torlavex.festival.rmservices.impl.vo.view.AppliedViewIdImpl;
import com.torlavex.festival.rmservices.impl.vo.view.TreeAppliedViewIdImpl;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.AttributeValueList;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.LockStatus;
import com.torlavex.festival.rmservices.vo.core.Node;
import com.torlavex.festival.rmservices.vo.core.NodeResults;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.festival.rmservices.vo.core.TreeViewDefinition;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Implementation of the RmCore interface. Contains support for
 * attribute access and traversing the object model hierarchy.
 */
@ThreadSafe
@Immutable
public class RmCoreImpl implements RmCore {
  /**
   * Used to access the object model layers.
   */
  private final DataModelFinder dataModelFinder;

  /**
   * Used to access several commonly used services.
   */
  private final RmServicesCommons rmServicesCommons;

  /**
   * Constructs a RmCoreImpl object.
   *
   * @param dataModelFinder used to access the object model layers.
   * @param rmServicesCommons used to access several commonly used services.
   */
  public RmCoreImpl(DataModelFinder dataModelFinder,
                    RmServicesCommons rmServicesCommons) {
    this.dataModelFinder = dataModelFinder;
    this.rmServicesCommons = rmServicesCommons;
  }

  /** {@inheritDoc} */
  public Guid getRootGuid(Urn repositoryUrn) {
    // Delegates straight to the finder; no hierarchy object is loaded here.
    return dataModelFinder.getRootGuid(repositoryUrn);
  }

  /** {@inheritDoc} */
  public AttributeValueList getAllAttributeValues(Guid hierarchyObject) {
    // The object is loaded before any permission check, so the deleted and baseline flags can be
    // reported even to users who may not read it.
    HierarchyObject node = dataModelFinder.findHierarchyObject(hierarchyObject);
    // Soft and hard deletion are merged into one flag for the result.
    boolean deleted = node.isSoftDeleted() || node.isHardDeleted();
    // Only the base type is compared, so any specialized kind whose base is BASELINE counts as a
    // baselined document.
    boolean isBaselinedDocument = node.getKind().getBaseType() == Kind.KindType.BASELINE;

    // Read permission decides between a full attribute list and an empty one; the deleted and
    // baseline flags are filled in either way.
    if (node.getUserPermissions().isReadable()) {
      List<AttributeValue> namedValues = new ArrayList<AttributeValue>();
      // Definitions are taken from the specialized kind, while the object-number definition used
      // in the check below is read from node.getKind().
      Kind kind = node.getSpecializedKind();
      Collection<AttributeDefinition> attrs = kind.getAttributeDefinitions();
      for (AttributeDefinition ad : attrs) {
        // On information objects, skip versions of the object number attribute.
        if (Kind.KindType.INFORMATION_OBJECT == kind.getBaseType()
            && ad.getGuid().isVersionOf(node.getKind().getObjectNumberAttributeDefinition().getGuid())) {
            // For information objects only, any definition whose Guid counts as a version of the
            // object-number definition is dropped; other base types keep every definition.
            continue;
        }
        // Each value is built per definition by RmServicesCommons, in the order the kind returns
        // its definitions.
        AttributeValue nav = rmServicesCommons.makeAttributeValue(node, ad);
        namedValues.add(nav);
      }
      return new AttributeValueListImpl(namedValues, deleted, isBaselinedDocument);
    } else { // Return empty list if user has no read permission
      // Without read permission no attribute value is produced at all.
      List<AttributeValue> empty = Collections.emptyList();
      return new AttributeValueListImpl(empty, deleted, isBaselinedDocument);
    }
  }

  /** {@inheritDoc} */
  public AttributeValue getAttributeValue(Guid hierarchyObject,
                                          Guid attrDefGuid) {
    // Unlike getAllAttributeValues, no read-permission or delete check is made here; the single
    // value is built by RmServicesCommons from the definition Guid.
    HierarchyObject node = dataModelFinder.findHierarchyObject(hierarchyObject);
    AttributeValue nav =
        rmServicesCommons.makeAttributeValue(node, attrDefGuid);
    return nav;
  }

  /** {@inheritDoc} */
  public Pair<List<InternalLinkContent>, List<ExternalLinkContent>> getLinkEndpoints(Guid objectGuid) {
    // The lookup sits outside the try, so a failure in the lookup itself propagates unchanged;
    // only failures while building link content are examined below.
    HierarchyObject node = dataModelFinder.findHierarchyObject(objectGuid);
    try {
      // Internal links join hierarchy objects and are gathered from both the in-links and
      // out-links of the node.
      List<InternalLinkContent> internalLinkContentList = makeInternalLinkContentFromHierarchyObject(node);
      List<ExternalLinkContent> externalLinkContentList = makeExternalLinkContentFromHierarchyObject(node);
      return new Pair<List<InternalLinkContent>, List<ExternalLinkContent>>(internalLinkContentList, externalLinkContentList);
    } catch (DataModelException e) {
      // If building either list raises OBJECT_NOT_FOUND, the whole result becomes a pair of nulls
      // rather than partial lists, so callers must handle null on both sides.
      if (DataModelException.Reason.OBJECT_NOT_FOUND.equals(e.getReason())) {
        return new Pair<List<InternalLinkContent>, List<ExternalLinkContent>>(null, null);
      } else {
        // Every other reason is rethrown as is.
        throw e;
      }
    }
  }

  /** {@inheritDoc} */
  public Pair<Guid, Guid> getLinkedObjects(Guid linkGuid) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(linkGuid);
    // A null lookup result is turned into OBJECT_NOT_FOUND carrying the requested Guid.
    if (null == node) {
      throw new DataModelException(DataModelException.Reason.OBJECT_NOT_FOUND, new Object[]{linkGuid});
    }
    Link link;
    try {
      // A non-link object makes the cast fail; that is reported as INVALID_PARAMETER naming the
      // Guid in the message.
      link = (Link) node;
    } catch (ClassCastException cce) {
      throw new DataModelException(DataModelException.Reason.INVALID_PARAMETER,
          new Object[]{"link object expected. " + linkGuid + " is not a link."});
    }
    // Source and target are returned in that order, as the pair's first and second elements.
    Guid source = link.getSourceGuid();
    Guid target = link.getTargetGuid();
    return new Pair<Guid, Guid>(source, target);
  }

  /** {@inheritDoc} */
  public boolean isSoftDeleted(Guid objectGuid) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(objectGuid);
    // A null lookup result becomes OBJECT_NOT_FOUND instead of a false answer.
    if (null == node) {
      throw new DataModelException(DataModelException.Reason.OBJECT_NOT_FOUND, new Object[]{objectGuid});
    }
    // Only the soft flag is reported; hard deletion does not affect the answer.
    boolean softDeleted = node.isSoftDeleted();
    return softDeleted;
  }

  /**
   * Return a List of InternalLinkContent objects for the given node.
   *
   * @param object Target source or destination object.
   * @return the list of links
   */
  private List<InternalLinkContent> makeInternalLinkContentFromHierarchyObject(HierarchyObject object) {
    List<InternalLinkContent> linkContentList = new ArrayList<InternalLinkContent>();
    // Both collections come from the node itself; the node's own Guid is passed on so each link
    // can name its opposite end.
    Collection<Link> inLinks = object.getInLinks();
    Collection<Link> outLinks = object.getOutLinks();
    // Create link content from each of the link objects
    linkContentList.addAll(createInternalLinkContent(inLinks, LinkContent.Direction.IN, object.getGuid(), object));
    // In-links are added before out-links, so callers see all incoming entries first.
    linkContentList.addAll(createInternalLinkContent(outLinks, LinkContent.Direction.OUT, object.getGuid(), object));
    return linkContentList;
  }

  /**
   * Turns each link into InternalLinkContent by resolving the end that is not objectGuid;
   * linkObject is the node whose links are listed, and together with the direction it alone
   * decides the permissions.
   */
  private List<InternalLinkContent> createInternalLinkContent(Collection<Link> linkObjects, LinkContent.Direction linkDirection,
                                                              Guid objectGuid, HierarchyObject linkObject) {
    List<InternalLinkContent> linkContentList = new ArrayList<InternalLinkContent>();
    InternalLinkContent linkContent;
    for (Link link : linkObjects) {
      boolean isEcho = link.isEcho();
      // The permission depends only on linkObject and linkDirection, so every entry built in one
      // call gets the same permissions.
      LinkOperationPermissions linkOperationPermissions = OperationPermissionsManager.getInternalLinkOperationPermission(linkObject, linkDirection);
      // Because objectGuid is one end, the opposite end is the source for an in-link and the
      // target for an out-link.
      Guid otherEndGuid = link.getOppositeGuid(objectGuid);
      linkContent = createLinkContentFromEndpoint(
              link.getGuid(), otherEndGuid, linkDirection, isEcho, linkOperationPermissions);
      if (linkContent != null) {
        linkContentList.add(linkContent);
      }
    }
    return linkContentList;
  }

  /**
   * Builds one link entry from the far end: its document is found by deriving a module Guid from
   * the far end's Guid, and a missing or deleted document still yields an entry, marked not
   * visible.
   */
  private InternalLinkContent createLinkContentFromEndpoint(Guid linkGuid, Guid otherEndGuid, LinkContent.Direction linkDirection, boolean isEcho, LinkOperationPermissions opPermissions) {
    String documentName;
    Document document;
    Guid documentGuid;

    // The far end's containing document is derived from the Guid alone, without loading the
    // far-end object.
    Guid moduleGuid = GuidFactory.makeModuleGuid(otherEndGuid);
    boolean isDocumentVisible = true;
    try {
      // The cast assumes the derived module Guid resolves to a Document.
      document = (Document) dataModelFinder.findHierarchyObject(moduleGuid);
      documentGuid = document.getGuid();
      documentName = document.getPrimaryAttribute();
    } catch (DataModelException e) {
      // If the document has been deleted or is not found, we can still display links to it
      if (DataModelException.Reason.DOCUMENT_DELETED.equals(e.getReason()) ||
          (DataModelException.Reason.DOCUMENT_NOT_FOUND.equals(e.getReason()))) {
        // DOCUMENT_DELETED and DOCUMENT_NOT_FOUND keep the link listable: the derived module Guid
        // serves as document Guid, the name is empty and isDocumentVisible becomes false; any
        // other reason propagates.
        document = null;
        documentGuid = moduleGuid;
        documentName = "";
        isDocumentVisible = false;
      } else {
        throw e;
      }
    }
    // The link Guid itself carries the absolute numbers of both ends, read through the helper for
    // its Guid type.
    GuidHelper guidHelper = GuidFactory.getGuidTypeHelper(linkGuid);
    int absoluteNumber;
    // For an in-link the far end is the source, so the source's absolute number is shown; for an
    // out-link it is the target's.
    if (linkDirection == LinkContent.Direction.IN) {
      absoluteNumber = guidHelper.getLinkSourceAbsoluteNumber(linkGuid);
    }
    else {
      absoluteNumber = guidHelper.getLinkTargetAbsoluteNumber(linkGuid);
    }
    String baselineName = null;
    // A baseline name is looked up only for a found document that is baselined; a missing document
    // leaves baselineName null.
    if (null != document && document.isBaselined()) {
      // getBaselineMetaDataForBaseline loads the same document again by its Guid to read the
      // metadata.
      BaselineMetadata metaData = getBaselineMetaDataForBaseline(document.getGuid());
      baselineName = metaData.getName();
    }
    InternalLinkContent linkContent = new InternalLinkContentImpl(
        absoluteNumber,
        documentName,
        documentGuid,
        linkDirection,
        linkGuid,
        otherEndGuid,
        isEcho,
        baselineName,
        opPermissions,
        isDocumentVisible);
    return linkContent;
  }

  /** {@inheritDoc} */
  public DiscussionPermissions getDiscussionPermissions(Guid hierarchyObjectGuid) {
    // All three flags start false, and removable is not set to true anywhere in this method.
    boolean readable = false;
    boolean creatable = false;
    boolean removable = false;
    // A null Guid returns all-false permissions without touching the data model.
    if (hierarchyObjectGuid == null) {
      return new DiscussionPermissions(readable, creatable, removable);
    }
    HierarchyObject node = dataModelFinder.findHierarchyObject(hierarchyObjectGuid);

    // A null lookup result also leaves every flag false.
    if (null != node) {
      // Readable follows the object's read permission; without it creatable stays false as well.
      if (node.getUserPermissions().isReadable()) {
        readable = true;
        Kind kind = node.getKind();
        Document docNode = null;

        switch (kind.getBaseType()) {
        case INFORMATION_OBJECT:
          // For an information object the governing document is its container, or the container's
          // live document when the container is a baseline.
          HierarchyObject container = node.getContainer();
          if (container.getKind().getBaseType().equals(Kind.KindType.DOCUMENT)) {
            docNode = (Document) container;
          }
          else if (container.getKind().getBaseType().equals(Kind.KindType.BASELINE)) {
            Guid docNodeGuid = ((BaselineDocument) container).getLiveDocument();
            docNode = (Document) dataModelFinder.findHierarchyObject(docNodeGuid);
          }
          else {
            // A container that is neither a document nor a baseline is reported as an internal
            // discussion error.
            throw new InternalException(InternalException.Reason.DISCUSSION_OBJECT_ERROR, new Object[0]);
          }
          creatable = true;
          break;
        case DOCUMENT:
          // A document governs its own discussions.
          docNode = (Document) node;
          creatable = true;
          break;
        case BASELINE:
          // A baseline defers to its live document, so discussions on a baseline follow the live
          // document's setting.
          Guid docNodeGuid = ((BaselineDocument) node).getLiveDocument();
          docNode = (Document) dataModelFinder.findHierarchyObject(docNodeGuid);
          creatable = true;
          break;
        default:
          // Any other base type cannot have discussions created on it.
          creatable = false;
          break;
        }
        // Update creatable value with document permissions
        if (creatable && docNode != null) {
          // Creatable becomes the governing document's mayCreateDiscussions answer; if no document
          // was resolved the kind-based value stands.
          creatable = docNode.mayCreateDiscussions();
        }
      }
    }
    return new DiscussionPermissions(readable, creatable, removable);
  }

  /** {@inheritDoc} */
  public ObjectOperationPermissions getDocumentPermissions(Guid documentGuid) {
    // The cast requires documentGuid to resolve to a Document; the permissions themselves come
    // from OperationPermissionsManager.
    Document document = (Document) dataModelFinder.findHierarchyObject(documentGuid);
    return OperationPermissionsManager.getObjectOperationPermissionsForDocument(document);
  }

  /** {@inheritDoc} */
  public NodeResults<TreeNode> getTreeRoot(TreeViewDefinition definition,
                                           Guid rootGuid) {
    // A null root is rejected before any lookup.
    if (null == rootGuid) {
      throw new InternalException(InternalException.Reason.INVALID_GUID,
          new Object[]{"rootGuid as null"});
    }

    NodeResultsImpl<TreeNode> results = new NodeResultsImpl<TreeNode>();
    HierarchyObject hierarchyObject = dataModelFinder.findHierarchyObject(rootGuid);

    // A root that is deleted, or lies in a deleted document, makes the call throw instead of
    // returning a node.
    assertDeleteState(hierarchyObject);

    TreeNode node = makeTreeNode(hierarchyObject);

    // The result holds exactly one node, the root itself, so its estimated size is 1.
    List<TreeNode> children = new ArrayList<TreeNode>();
    children.add(node);

    results.setNodes(children);
    results.setEstimatedTotalSize(children.size());

    // The applied view id records the root Guid for later child requests.
    AppliedViewId treeAppliedViewId = new TreeAppliedViewIdImpl(rootGuid);
    results.setAppliedViewId(treeAppliedViewId);
    return results;
  }

  /** {@inheritDoc} */
  public NodeResults<TreeNode> getChildren(
      AppliedViewId treeAppliedViewId,
      Guid parentGuid) {
    // A null parent is rejected before any lookup.
    if (null == parentGuid) {
      throw new InternalException(InternalException.Reason.INVALID_GUID,
          new Object[]{"rootGuid as null"});
    }
    NodeResultsImpl<TreeNode> results = new NodeResultsImpl<TreeNode>();
    List<TreeNode> children = null;

    // All children arrive in this single result: hasMoreNodes is false and no applied view id is
    // set for paging.
    results.setHasMoreNodes(false);
    results.setAppliedViewId(null); // no more children coming

    HierarchyObject hierarchyObject = dataModelFinder.findHierarchyObject(parentGuid);
    // Under a document the tree lists its baselines rather than its content; every other parent
    // lists its container children.
    if (hierarchyObject.getKind().getBaseType() == Kind.KindType.DOCUMENT) {
      children = getBaselines((Document) hierarchyObject);
    }
    else {
      children = getContainerChildren(hierarchyObject);
    }

    results.setNodes(children);
    results.setEstimatedTotalSize(children.size());
    return results;
  }

  /**
   * Gets the baselines of this document that are not deleted.
   *
   * @return list of baseline nodes
   */
  private List<TreeNode> getBaselines(Document documentObject) {
    List<TreeNode> children = new ArrayList<TreeNode>();
    List<HierarchyObject> hoChildren = documentObject.getBaselines();
    // Only entries whose base type is BASELINE are considered, and of those only baselines whose
    // metadata is not marked deleted.
    for (HierarchyObject hoChild : hoChildren) {
      if (hoChild.getKind().getBaseType() == Kind.KindType.BASELINE) {
        BaselineDocument baseline = (BaselineDocument) hoChild;
        BaselineMetadata baselineMetadata = baseline.getBaselineMetadata();
        // Exclude deleted baselines.
        if (!baselineMetadata.isDeleted()) {
          // Each baseline node takes the live document's Guid as parent and the live document's
          // primary attribute and permissions, plus the baseline's own name.
          TreeNode child = makeBaselineTreeNode(baselineMetadata, hoChild.getGuid(), documentObject.getGuid(), documentObject.getPrimaryAttribute(), documentObject.getUserPermissions());
          children.add(child);
        }
      }
    }
    return children;
  }

  /**
   * Creates the tree node for baseline
   *
   * @param baselineInfo baseline info for this document.
   * @param baselineGuid guid of baseline document
   * @param docGuid guid of live document
   * @return the baseline tree node
   */
  private TreeNode makeBaselineTreeNode(BaselineMetadata baselineInfo, Guid baselineGuid, Guid docGuid,
                                        String primaryAttributeValue,
                                        UserPermissions userPermissions)
  {
    // Baseline entries get a zero timestamp and zero baseline count, the true flag marks them as
    // baselines, and the index comes from the metadata.
    DocumentTreeNodeImpl node = new DocumentTreeNodeImpl(baselineGuid, baselineInfo.getIndex(), 0L, 0, true,
        userPermissions);
    node.setType(Node.Type.BASELINE_ENTRY);
    node.setParent(docGuid);
    // The deleted state is copied from the metadata; getBaselines passes only undeleted baselines,
    // so it is false there.
    node.setDeleted(baselineInfo.isDeleted());
    node.setPrimaryAttributeValue(primaryAttributeValue);
    node.setBaselineName(baselineInfo.getName());
    return node;
  }

  /**
   * Gets the children of this node.
   *
   * @return list of children nodes
   */
  private List<TreeNode> getContainerChildren(HierarchyObject hierarchyObject) {
    List<TreeNode> children = new ArrayList<TreeNode>();
    // Soft- or hard-deleted children are filtered out; the order otherwise follows getChildren.
    List<HierarchyObject> hoChildren = hierarchyObject.getChildren();
    for (HierarchyObject hoChild : hoChildren) {
      // Only objects that are neither soft nor hard deleted are shown.
      if (!hoChild.isSoftDeleted() && !hoChild.isHardDeleted()) {
        TreeNode child = makeTreeNode(hoChild);
        children.add(child);
      }
    }
    return children;
  }

  /** {@inheritDoc} */
  public NodeResults<TreeNode> getMoreChildren(
      AppliedViewId childListAppliedViewId,
      int startIndex) {
    throw new InternalException(InternalException.Reason.NOT_IMPLEMENTED, new Object[] {"getMoreChildren"});
  }

  /**
   * Create node corresponding to the specified HierarchyObject.
   *
   * @param hierarchyObject will be inspected to get the guid, kind and
   * primary attribute.
   * @return TreeNode
   */
  private TreeNode makeTreeNode(HierarchyObject hierarchyObject) {
    Kind kind = hierarchyObject.getKind();
    TreeNodeImpl node = null;
    // Documents and baselines get a DocumentTreeNodeImpl with timestamp, baseline count and
    // baseline flag; every other kind gets a plain TreeNodeImpl, and type, parent and primary
    // attribute are then set the same way for both.
    switch (kind.getBaseType()) {
    case DOCUMENT:
    case BASELINE:
      Document document = (Document) hierarchyObject;
      // Pull out the Last Modified Time by using the data model finder to get the attribute definition.
      Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid(document.getGuid());
      // First try the last modified time attribute
      Guid lastModifiedTimeAttributeDefinitionGuid = dataModelFinder.getLastModifiedTimeAttributeDefinitionGuid(repositoryUrn);
      // The attribute definition Guids are resolved per repository, taken from the document's own
      // Guid.
      String lastModifiedTime = document.getAttribute(lastModifiedTimeAttributeDefinitionGuid);
      // An empty last-modified-time value makes the code read the last-modified-on attribute
      // instead, and that value is converted even if it is empty too.
      if ("".equals(lastModifiedTime)) {
        // Fall back to the last modified on attribute
        Guid lastModifiedOnAttributeDefinitionGuid = dataModelFinder.getLastModifiedOnAttributeDefinitionGuid(repositoryUrn);
        lastModifiedTime = document.getAttribute(lastModifiedOnAttributeDefinitionGuid);
      }
      // The chosen date string is turned into a long by RmServicesCommons.
      long timestampAsLong = rmServicesCommons.convertDateAttributeValueToLong(lastModifiedTime);

      int baselineCount = 0;
      // A null baseline Guid list counts as zero baselines; otherwise the count is its size, so
      // three Guids give 3.
      if (null != document.getBaselineGuids()) {
        baselineCount = document.getBaselineGuids().size();
      }

      // The baseline flag passed here is true only for BASELINE kinds.
      node = new DocumentTreeNodeImpl(hierarchyObject.getGuid(), document.getBaselineIndex(), timestampAsLong, baselineCount,
          kind.getBaseType() == Kind.KindType.BASELINE,
          document.getUserPermissions());
      // Only baselines get a baseline name, read from their metadata.
      if (kind.getBaseType() == Kind.KindType.BASELINE) {
        BaselineDocument baselineDocument = (BaselineDocument) document;
        BaselineMetadata baselineMetadata = baselineDocument.getBaselineMetadata();
        ((DocumentTreeNodeImpl) node).setBaselineName(baselineMetadata.getName());
      }
      break;
    default:
      node = new TreeNodeImpl(hierarchyObject.getGuid(), hierarchyObject.getUserPermissions());
      break;
    }
    // The node type is mapped from the base type by KindTypeMapper, for both node classes.
    Node.Type nodeType = KindTypeMapper.getVOKind(kind.getBaseType());
    node.setType(nodeType);
    // Objects without a parent leave the node's parent unset.
    if (null != hierarchyObject.getParent()) {
      node.setParent(hierarchyObject.getParent().getGuid());
    }
    node.setPrimaryAttributeValue(hierarchyObject.getPrimaryAttribute());
    return node;
  }

  /**
   * Returns the guid of the document that a specific object belongs to.
   * A module guid is returned as it is.
   *
   * @param object The guid that will be used to identify the correct object.
   * @return The guid of the containing document.
   */
  public Guid getContainingDocument(Guid object) {
    // Module Guids are recognised from the Guid alone and returned without any lookup.
    GuidHelper gth = GuidFactory.getGuidTypeHelper(object);
    if (gth.isGuidAModule(object)) {
      return object;
    }
    // Other Guids are resolved by the DataModelUtilities selected for that Guid.
    DataModelUtilities utilities = dataModelFinder.getDataModelUtilities(object);
    return utilities.getContainingDocument(object);
  }

  /** {@inheritDoc} */
  public TreeViewDefinition getDefaultTreeViewDefinition() {
    return new DefaultTreeViewDefinitionImpl();
  }

  /** {@inheritDoc} */
  public Guid getGuid(Urn urn) {
    // Both identifier conversions delegate to the DataModelUtilities selected for the identifier
    // passed in.
    DataModelUtilities utilities = dataModelFinder.getDataModelUtilities(urn);
    return utilities.getGuid(urn);
  }

  /** {@inheritDoc} */
  public Urn getUrn(Guid guid) {
    DataModelUtilities utilities = dataModelFinder.getDataModelUtilities(guid);
    return utilities.getUrn(guid);
  }

  /** {@inheritDoc} */
  public Map<BaselineIndexType, BaselineMetadata> getBaselineMetadata(Guid documentGuid) {
    // A new map is built on each call, and it stays empty when the live document has no baselines.
    Map<BaselineIndexType, BaselineMetadata> baselineMetadata = new HashMap<BaselineIndexType, BaselineMetadata>();
    Document document = (Document) dataModelFinder.findHierarchyObject(documentGuid);
    // A baseline Guid is redirected to its live document, so a document and any of its baselines
    // produce the same map.
    if (document.isBaselined()) {
      document = (Document) dataModelFinder.findHierarchyObject(((BaselineDocument) document).getLiveDocument());
    }
    List<HierarchyObject> baselines = document.getBaselines();
    // A null baseline list is allowed and yields the empty map.
    if (null != baselines) {
      for (HierarchyObject hoChild : baselines) {
        if (hoChild.getKind().getBaseType() == Kind.KindType.BASELINE) {
          BaselineDocument baseline = (BaselineDocument) hoChild;
          // Entries are keyed by baseline index, so a second baseline with the same index replaces
          // the first; deleted baselines are included here, unlike in the tree.
          baselineMetadata.put(baseline.getBaselineMetadata().getIndex(), baseline.getBaselineMetadata());
        }
      }
    }
    return baselineMetadata;
  }

  /** {@inheritDoc} */
  public BaselineMetadata getBaselineMetaDataForBaseline(Guid baselineGuid) {
    // The cast requires the Guid to denote a baseline document; a null lookup result gives null
    // metadata.
    BaselineDocument baselineDocument = (BaselineDocument) dataModelFinder.findHierarchyObject(baselineGuid);
    if (null != baselineDocument) {
      return baselineDocument.getBaselineMetadata();
    } else {
      return null;
    }
  }

  /**
   * Returns the projects that are not deleted as tree nodes.
   *
   * @param object The guid used to look up the data model utilities.
   * @return the list of project nodes.
   */
  public List<TreeNode> getProjects(Guid object) {
    List<TreeNode> children = new ArrayList<TreeNode>();
    // The Guid only selects the DataModelUtilities; the project list itself comes from them.
    DataModelUtilities utilities = dataModelFinder.getDataModelUtilities(object);
    Collection<HierarchyObject> hoChildren = utilities.getProjects();
    for (HierarchyObject hoChild : hoChildren) {
      // Only objects that are neither soft nor hard deleted are shown.
      if (!hoChild.isSoftDeleted() && !hoChild.isHardDeleted()) {
        // Deleted projects are skipped as in getContainerChildren, and each kept project goes
        // through makeTreeNode.
        TreeNode child = makeTreeNode(hoChild);
        children.add(child);
      }
    }
    return children;
  }

  /** {@inheritDoc} */
  public LockStatus lockObject(Guid hierarchyObject,
      Guid attributeDefinition) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(hierarchyObject);
    // Locking a deleted object, or one in a deleted document, throws rather than returning a
    // status.
    assertDeleteState(node);
    // inheritors starts empty and is replaced by the Guids obtainLock returns on success.
    GuidList inheritors = GuidList.EMPTY_LIST;
    try {
      inheritors = node.obtainLock(attributeDefinition);
    } catch (ObjectLockFailedException olfe) {
      // A lock conflict is not thrown to the caller: it becomes a LockStatus with held false, the
      // existing owner and date, a scope taken from the exception and no inheritors.
      boolean held = false;
      String user = olfe.getExistingLockOwner();
      String lockedAt = olfe.getExistingLockDate();
      LockStatus.Scope scope = LockStatus.Scope.fromException(olfe);
      LockStatus status = new LockStatusImpl(held, user, lockedAt, scope, GuidList.EMPTY_LIST);

      LogSystem.debug(this.getClass(), "Failed To Lock: {0}, {1}",
          new Object[]{hierarchyObject, olfe});
      return status;
    }
    // held is read back from the node after obtainLock rather than assumed true.
    boolean held = node.isLocked();

    LogSystem.debug(this.getClass(), "Locked: {0}", new Object[]{hierarchyObject});

    LockStatus status = new LockStatusImpl(held, inheritors);
    return status;
  }

  /** {@inheritDoc} */
  public LockStatus releaseLock(Guid hierarchyObject) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(hierarchyObject);
    node.releaseLock();
    // After release, held is read back from the node, so the status shows whether a lock still
    // remains.
    boolean held = node.isLocked();

    LogSystem.debug(this.getClass(), "Lock released: {0}", new Object[]{hierarchyObject});

    LockStatus status = new LockStatusImpl(held);
    return status;
  }

  /** {@inheritDoc} */
  public void writeValueAndUnlock(DrmlValue newValue, Guid hierarchyObject,
      Guid attributeDefinition, AppliedViewId appliedViewId) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(hierarchyObject);
    // appliedViewId must be an AppliedViewIdImpl, since its view is obtained by a cast; no delete
    // check is made before the change.
    node.changeAttribute(attributeDefinition, newValue, ((AppliedViewIdImpl) appliedViewId).getView());
  }

  /** {@inheritDoc} */
  public LockStatus getLockStatus(Guid hierarchyObject) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(hierarchyObject);
    // Only whether a lock is held is reported; owner, date and scope are not filled in.
    boolean held = node.isLocked();
    LockStatus status = new LockStatusImpl(held);
    return status;
  }

  /** {@inheritDoc} */
  public CreateOperationResult createObject(
      Guid currentObject,
      AppliedViewId appliedViewId,
      RelativePlacement relativePlacement) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(currentObject);
    CreateObjectOperationRelativePlacement createObjectOperationRelativePlacement;
    // The new object is always of the database's base information-object kind.
    Kind infoObjectKind = node.getDatabase().getBaseKind(Kind.KindType.INFORMATION_OBJECT);

    // The check depends on placement: BELOW checks this node, BEFORE or AFTER check its parent.
    assertDeleteState(node, relativePlacement);

    createObjectOperationRelativePlacement = node.createObjectRelativePlacement(infoObjectKind,
        ((AppliedViewIdImpl) appliedViewId).getView(), relativePlacement);
    // Only the primary object of the create operation is returned to the caller.
    CreateOperationResult createOperationResult = new CreateOperationResult(
        createObjectOperationRelativePlacement.getPrimaryObject());
    return createOperationResult;
  }

  /** {@inheritDoc} */
  public ModifyOperationResult softDeleteObject(Guid currentObject, AppliedViewId appliedViewId) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(currentObject);
    // A deleted object, or one in a deleted document, cannot be soft-deleted again.
    assertDeleteState(node);
    DeleteOperation deleteOperation = node.softDelete(((AppliedViewIdImpl) appliedViewId).getView());

    // The result wraps the delete operation together with a true flag.
    ModifyOperationResult deleteOperationResult = new ModifyOperationResult(true, deleteOperation);
    return deleteOperationResult;
  }

  /** {@inheritDoc} */
  public ModifyOperationResult undeleteObject(Guid currentObject, AppliedViewId appliedViewId) {

    ModifyOperationResult deleteOperationResult;
    DeleteOperation deleteOperation;

    HierarchyObject node = dataModelFinder.findHierarchyObject(currentObject);
    try {
      // The delete check works as a probe: an OBJECT_DELETED failure is the only case in which
      // undelete goes ahead.
      assertDeleteState(node);
    } catch (DataModelException e) {
      if (DataModelException.Reason.OBJECT_DELETED == e.getReason()) {
        // Undelete runs with TREE scope through the caller's view.
        deleteOperation = node.undelete(HierarchyObject.UndeleteScope.TREE, ((AppliedViewIdImpl) appliedViewId).getView());

        deleteOperationResult = new ModifyOperationResult(true, deleteOperation);
        return deleteOperationResult;
      }
    }

    // Reached when the check passes, or fails for any reason other than OBJECT_DELETED.
    throw new DataModelException(DataModelException.Reason.OBJECT_NOT_DELETED);
  }

  /** {@inheritDoc} */
  public ModifyOperationResult moveObject(
      Guid currentObject,
      Guid referenceObjectGuid,
      AppliedViewId appliedViewId,
      RelativePlacement relativePlacement) {
    HierarchyObject node = dataModelFinder.findHierarchyObject(currentObject);
    HierarchyObject referenceObject = dataModelFinder.findHierarchyObject(referenceObjectGuid);
    // The moved node itself must not be deleted, while the reference is checked according to
    // placement, as in createObject.
    assertDeleteState(node);
    assertDeleteState(referenceObject, relativePlacement);

    MoveObjectOperationRelativePlacement moveTreeOperation = node.moveTo(
        referenceObject, ((AppliedViewIdImpl) appliedViewId).getView(), relativePlacement);
    ModifyOperationResult treeOperationResult = new ModifyOperationResult(true, moveTreeOperation);
    return treeOperationResult;
  }

  /** {@inheritDoc} */
  public ModifyOperationResult copyObject(
      Guid currentObject,
      Guid referenceObjectGuid,
      AppliedViewId appliedViewId,
      RelativePlacement relativePlacement,
      boolean includeDescendants) {
    CopyObjectOperationRelativePlacement copyTreeOperation;
    HierarchyObject node = dataModelFinder.findHierarchyObject(currentObject);
    HierarchyObject referenceObject = dataModelFinder.findHierarchyObject(referenceObjectGuid);

    // Same checks as moveObject: the copied node itself, then the reference by placement.
    assertDeleteState(node);
    assertDeleteState(referenceObject, relativePlacement);

    // includeDescendants is passed through to copyTo unchanged.
    copyTreeOperation = node.copyTo(referenceObject,
        ((AppliedViewIdImpl) appliedViewId).getView(), relativePlacement, includeDescendants);

    ModifyOperationResult treeOperationResult = new ModifyOperationResult(true, copyTreeOperation);
    return treeOperationResult;
  }

  /**
   *  Return a List of ExternalLinkContent objects for the given node.
   * @param object Target source or destination object.
   * @return the list of links
   */
  private List<ExternalLinkContent> makeExternalLinkContentFromHierarchyObject(HierarchyObject object) {
    // One permission object is computed for the node and shared by every external link entry.
    Collection<ExternalLink> objectExternalLinks = object.getExternalLinks();
    LinkOperationPermissions permissions = OperationPermissionsManager.getExternalLinkOperationPermission(object);
    // The same collection is filtered twice by direction, so incoming links come before outgoing
    // ones.
    List<ExternalLinkContent> inExternalLinks = createExternalLinkContent(objectExternalLinks, ExternalLink.Direction.IN, permissions);
    List<ExternalLinkContent> outExternalLinks = createExternalLinkContent(objectExternalLinks, ExternalLink.Direction.OUT, permissions);
    List<ExternalLinkContent> externalLinks = new ArrayList<ExternalLinkContent>();
    externalLinks.addAll(inExternalLinks);
    externalLinks.addAll(outExternalLinks);
    return externalLinks;
  }

  /**
   * @param linkObjects       link content from external links with a filter for direction
   * @param direction         filter for incoming/outgoing link
   * @param permissions       permissions for assigned to the link content.
   * @return the list of external links
   */
  private List<ExternalLinkContent> createExternalLinkContent(Collection<ExternalLink> linkObjects, ExternalLink.Direction direction, LinkOperationPermissions permissions) {
    List<ExternalLinkContent> externalLinkContentList = new ArrayList<ExternalLinkContent>();
    ExternalLinkContent linkContent;
    for (ExternalLink el : linkObjects) {
      // Links of the other direction are skipped; order within a direction follows the collection.
      if (el.getDirection().equals(direction)) {
        linkContent = new ExternalLinkContentImpl(el, permissions);
        externalLinkContentList.add(linkContent);
      }
    }
    return externalLinkContentList;
  }

  /**
   * Assert that the object being worked on is not soft or hard deleted.
   *
   * @param hierarchyObject typically the parent of a node being worked on.
   * @param relativePlacement specifies if the object is a child or not.
   */
  private void assertDeleteState(
      HierarchyObject hierarchyObject,
      RelativePlacement relativePlacement)
  {
    // BELOW puts the new position under hierarchyObject, so it is checked itself; BEFORE and AFTER
    // make a sibling, so the parent is checked instead; any other placement checks nothing.
    switch (relativePlacement) {
      case BELOW:
        assertDeleteState(hierarchyObject);
        break;
      case AFTER:
      case BEFORE:
        assertDeleteState(hierarchyObject.getParent());
        break;
      default:
        break;
    }
  }

  /**
   * Assert that the object being worked on is not soft or hard deleted.
   *
   * @param hierarchyObject typically the node being worked on.
   */
  private void assertDeleteState(HierarchyObject hierarchyObject) {

    // The object's own deleted state is checked first.
    rmServicesCommons.assertDeleteState(hierarchyObject);
    GuidHelper guidHelper = GuidFactory.getGuidTypeHelper(hierarchyObject.getGuid());
    // For object Guids the containing document is loaded and checked too, so an undeleted object
    // inside a deleted document is refused as well.
    if (guidHelper.isGuidAnObject(hierarchyObject.getGuid())) {
      DataModelUtilities utilities = dataModelFinder.getDataModelUtilities(hierarchyObject.getGuid());
      Guid containerGuid = utilities.getContainingDocument(hierarchyObject.getGuid());
      HierarchyObject containerObject = dataModelFinder.findHierarchyObject(containerGuid);
      rmServicesCommons.assertDeleteState(containerObject);
    }
  }

  /**
   * Create a link between two objects.
   *
   * @param sourceObjectGuid object to be treated as the source of the link.
   * @param targetObjectGuid object to be treated as the target of the link.
   */
  public void createLink(Guid sourceObjectGuid, Guid targetObjectGuid) {
    // Both ends are loaded and checked before the link is created from the source side.
    HierarchyObject source = dataModelFinder.findHierarchyObject(sourceObjectGuid);
    HierarchyObject target = dataModelFinder.findHierarchyObject(targetObjectGuid);
    assertDeleteState(source);
    assertDeleteState(target);
    source.createLinkTo(targetObjectGuid);
  }

  /**
   * Delete a link between two objects.
   *
   * @param linkGuid the link object to be deleted.
   */
  public void deleteLink(Guid linkGuid) {
    HierarchyObject ho = dataModelFinder.findHierarchyObject(linkGuid);
    Link link;
    try {
      // As in getLinkedObjects, a non-link object is reported as INVALID_PARAMETER.
      link = (Link) ho;
    } catch (ClassCastException cce) {
      throw new DataModelException(DataModelException.Reason.INVALID_PARAMETER,
          new Object[]{"link object expected. " + linkGuid + " is not a link."});
    }
    link.delete();
  }

  /**
   *
   * @param objectGuid        node to be linked from
   * @param name              name for the external link
   * @param description       description for the external link
   * @param path              path for the external link
   * @param url               whether the path is a url
   * @param outgoing          direction of the external link
   */
  public void createExternalLink(Guid objectGuid, String name, String description, String path, boolean url, boolean outgoing) {
    HierarchyObject hierarchyObject = dataModelFinder.findHierarchyObject(objectGuid);
    // A deleted object, or one in a deleted document, cannot get new external links.
    assertDeleteState(hierarchyObject);
    // outgoing true maps to Direction.OUT, false to Direction.IN.
    hierarchyObject.createExternalLink(name, description, path, url, outgoing ? ExternalLink.Direction.OUT : ExternalLink.Direction.IN);
  }

  /**
   *
   * @param objectGuid       node object to link from
   * @param externalLinkId   external link identifier known from the context where delete operation is started
   */
  public void deleteExternalLink(Guid objectGuid, String externalLinkId) {
    HierarchyObject hierarchyObject = dataModelFinder.findHierarchyObject(objectGuid);
    List<ExternalLink> externalLinks = hierarchyObject.getExternalLinks();
    // The external id is not read from the link directly; it is computed by wrapping each link in
    // ExternalLinkContentImpl, which needs these permissions.
    LinkOperationPermissions permissions = OperationPermissionsManager.getExternalLinkOperationPermission(hierarchyObject);
    for (ExternalLink externalLink : externalLinks) {
      if (externalLinkId.equals(new ExternalLinkContentImpl(externalLink, permissions).getExternalId())) {
        // Only the first link whose id matches is deleted, then the method returns.
        hierarchyObject.deleteExternalLink(objectGuid, externalLink);
        return;
      }
    }
    // Finding no matching id raises EXTERNAL_LINK_NOT_FOUND.
    throw new DataModelException(DataModelException.Reason.EXTERNAL_LINK_NOT_FOUND);
  }
}
