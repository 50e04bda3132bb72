package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.Pair;
import com.torlavex.festival.rmservices.impl.vo.core.CreateOperationResult;
import com.torlavex.festival.rmservices.impl.vo.core.ModifyOperationResult;
import com.torlavex.festival.rmservices.impl.vo.discussions.DiscussionPermissions;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.AttributeValueList;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.LockStatus;
import com.torlavex.festival.rmservices.vo.core.NodeResults;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.TreeNode;
import com.torlavex.festival.rmservices.vo.core.TreeViewDefinition;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

import java.util.List;
import java.util.Map;

/**
 * The RmCore interface indicates the various level of service implemented within
 * the RmServices Spring context.
 *
 */
public interface RmCore
{

  /**
   * Resolves the root guid for the container named by a urn, not by a guid.
   */
  Guid getRootGuid(Urn containerUri);

  /**
   * Looks up the document that contains the object with the given guid.
   */
  Guid getContainingDocument(Guid forGuid);

  /*  returns all attribute values for a given guid */
  AttributeValueList getAllAttributeValues(Guid forGuid);

  /**
   * returns the attribute value for a given guid and name
   *
   * @param forGuid
   * @param attributeName
   * @return an {@link AttributeValue}
   */
  AttributeValue getAttributeValue(Guid forGuid, Guid attributeName);

  /**
   * returns the default {@link TreeViewDefinition} for this session - clients only need to fetch this once per session.
   *
   * @return the default {@link TreeViewDefinition} for this session
   */
  TreeViewDefinition getDefaultTreeViewDefinition();

  /**
   * Given a specified view definition this will return the top level of the tree.
   *
   * @param viewDef {@link TreeViewDefinition} to use to define which objects that can be setRequirement to join this tree node.
   * @return the top level list of nodes and their children
   */
  NodeResults<TreeNode> getTreeRoot(TreeViewDefinition viewDef, Guid treeRootGuid);


  /**
   * For a given guid, this will return a list of children that are able to be setRequirement to join the tree - based on the view definition that the document is using.
   *
   * @param viewId     The viewId identifies the view to be used for the object. This also has a baseline value.
   * @param parentGuid The guid of the parent object of the children that will be returned.
   * @return a list of {@link com.torlavex.festival.rmservices.vo.core.TreeNode}
   */
  NodeResults<TreeNode> getChildren(AppliedViewId viewId, Guid parentGuid);

  /**
   * For a given guid, this will return a list of children that are able to be setRequirement to join the tree - based on the view definition that the document is using.
   *
   * @param viewId              The viewId identifies the view to be used for the object. This also has a baseline value.
   * @param requestedQuantity   this is the number of additional nodes that will be returned
   * @return a list of {@link com.torlavex.festival.rmservices.vo.core.TreeNode}
   */
  NodeResults<TreeNode> getMoreChildren(AppliedViewId viewId, int requestedQuantity);

  /**
   * Returns a fully escaped {@link TorlavexUrn} from the guid parameter.
   *
   * @param objectGuid The guid of the object that the {@link TorlavexUrn} is for.
   * @return The {@link TorlavexUrn}.
   */
  Urn getUrn(Guid objectGuid);

  /**
   * Returns the resource guid (object guid) for the urn
   *
   * @param objectUrn A fully qualified {@link TorlavexUrn}.
   * @return The {@link com.torlavex.festival.generalservices.identity.Guid} for the urn
   */
   Guid getGuid(Urn objectUrn);

  /**
   * Returns a {@link DiscussionPermissions} which details the access a user has to discussions based on the object Guid.
   * <p>The {@link DiscussionPermissions} returned will have both attributes as false if the user is not authenticated.</p>
   *
   * @param objectGuid {@link Guid} of the object to find discussions for.
   * @return a {@link DiscussionPermissions} which details... the access a user has to discussions based on the object Guid.
   */
  DiscussionPermissions getDiscussionPermissions(Guid objectGuid);

  /**
   * This method will return the operations permissions associated with a given document.
   *
   * @param docGuid The guid of the document for which permissions are required.
   * @return A {@link ObjectOperationPermissions} object.
   */
  ObjectOperationPermissions getDocumentPermissions(Guid docGuid);

  /**
   * Returns the value object describing the object that is at the end of a link in a hierarchy. Remember, that HierarchyObject linkGuid is read in the right to left direction, or the
   * reverse of how AbstractObjects are read.
   *
   * @param linkGuid a {@link Guid} which identifies the link in it's encoded form.
   * @return getLink id object which provides access to the types of ends that the link has.
   */
  Pair<List<InternalLinkContent>, List<ExternalLinkContent>> getLinkEndpoints(Guid linkGuid);

  /**
   * Returns metadata about the latest changes which have been made since the date which is represented by the <b>baselineGuid</b>.
   *
   * @param baselineGuid - id which represents a Baseline.
   * @return supported {@link BaselineIndexType}s and the metadata from their snapshots.
   */
  Map<BaselineIndexType, BaselineMetadata> getBaselineMetadata(Guid baselineGuid);

  /**
   * Reports soft-deleted state, which undeleteObject can reverse; this is separate from hard
   * removal.
   */
  boolean isSoftDeleted(Guid objectGuid);

  /**
   * Returns metadata for a single baseline, unlike getBaselineMetadata, which returns a map keyed
   * by BaselineIndexType.
   */
  BaselineMetadata getBaselineMetaDataForBaseline(Guid guid);

  /**
   * The parameter is named Guid, the same as its type, so inside an implementation that name hides
   * the type.
   */
  List<TreeNode> getProjects(Guid Guid);

  /**
   * Takes the previous lock guid as well as the object guid, so a caller that already holds a lock
   * passes it in here.
   */
  LockStatus lockObject(Guid objectGuid, Guid previousLockGuid);

  /**
   * Releases by lock guid, not object guid, so the guid returned by lockObject must be kept.
   */
  LockStatus releaseLock(final Guid lockGuid);

  /**
   * Writes and unlocks in one call and identifies the lock by its guid; forAttributeOnGuid names
   * the attribute being written.
   */
  void writeValueAndUnlock(DrmlValue attributeContent, Guid lockGuid, Guid forAttributeOnGuid, AppliedViewId viewId);

  /**
   * Queries lock state by object guid, whereas releaseLock takes a lock guid.
   */
  LockStatus getLockStatus(Guid forObjectGuid);

  /**
   * Placement of the new object is given relative to the parent through RelativePlacement.
   */
  CreateOperationResult createObject(Guid parentGuid, AppliedViewId viewId, RelativePlacement relativePlacement);

  /**
   * The object to delete is passed in the parameter named parentGuid.
   */
  ModifyOperationResult softDeleteObject(Guid parentGuid, AppliedViewId viewId);

  /**
   * The object to restore is passed in the parameter named parentGuid; this reverses
   * softDeleteObject.
   */
  ModifyOperationResult undeleteObject(Guid parentGuid, AppliedViewId viewId);

  /**
   * The view and placement decide where the moved object lands under the new parent.
   */
  ModifyOperationResult moveObject(Guid objectToMoveGuid, Guid newParentGuid, AppliedViewId selectedViewId, RelativePlacement placement);

  /**
   * ctrlPressed is passed straight through from the client gesture that started the copy.
   */
  ModifyOperationResult copyObject(Guid guidToCopy, Guid parentGuid, AppliedViewId appliedViewId, RelativePlacement relativePlacement, boolean ctrlPressed);

  /**
   * Creates an internal link between two objects; the reverse of this is deleteLink, called with
   * the link guid.
   */
  void createLink(Guid linkedFromGuid, Guid linkedToGuid);

  /**
   * Takes the guid of the link itself, not the guid of either end.
   */
  void deleteLink(Guid deleteLinkGuid);

  /**
   * External links are keyed by type and uri strings rather than by guid; the two flags record
   * whether each end may be modified.
   */
  void createExternalLink(Guid linkedFromGuid, String externalLinkType, String externalLinkUri, String externalLinkDescription, boolean fromIsModifyable, boolean toIsModifyable);

  /**
   * Removes an external link by its source object and type string, not by uri.
   */
  void deleteExternalLink(Guid guidFrom, String externalLinkType);

  /**
   * Returns the two objects that a link joins, as a pair.
   */
  Pair<Guid, Guid> getLinkedObjects(Guid linkGuid);
}
