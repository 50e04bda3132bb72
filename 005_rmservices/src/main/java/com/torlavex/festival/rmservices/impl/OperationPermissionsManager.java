package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datamodel.api.ContainerObject;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.impl.data.UserPermissionsImpl;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.rmservices.impl.vo.core.LinkOperationPermissionsImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ObjectOperationPermissionsImpl;
import com.torlavex.festival.rmservices.vo.core.LinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;

/**
 * This utility class is responsible for retrieving operation permissions from the user permissions available in the
 * data model and converting them to ObjectOperationPermissions and LinkOperationPermissions value objects, which tell
 * the client what functions the user can perform on a given object or link.
 * 
 */
public class OperationPermissionsManager
{
  /** A READ_ONLY ObjectOperationPermissions object */
  public final static ObjectOperationPermissions READ_ONLY_PERMISSIONS = new ObjectOperationPermissionsImpl(false, false, false, false, true, false, false, false, false);

  /** A read and link only ObjectOperationPermissions object */
  public final static ObjectOperationPermissions LINK_ONLY_PERMISSIONS = new ObjectOperationPermissionsImpl(false, false, false, false, true, true, true, false, false);

  /** A LinkOperationPermissions object including permissions which may be controlled by rules */
  public final static LinkOperationPermissions CAN_MAYBE_UNLINK = new LinkOperationPermissionsImpl(true);

  /** A LinkOperationPermissions object excluding permissions which may be controlled by rules */
  public final static LinkOperationPermissions CANNOT_UNLINK = new LinkOperationPermissionsImpl(false);

  /** A LinkOperationPermissions object that doesn't allow any link operations */
  public final static LinkOperationPermissions NO_LINK_OPERATIONS = CANNOT_UNLINK;

  /** Hidden CTOR Method */
  private OperationPermissionsManager()
  {
  }

  /** returns a complete set of operation permissions for the object */
  public final static ObjectOperationPermissions getObjectOperationPermissions(final HierarchyObject object)
  {
    return getObjectOperationPermissions(object, null);
  }

  /**
   * returns a complete set of operation permissions for the object . Also caters for the case where the view
   * definition has set 'showSorted' which is used to determine permissions for the Create Sub-Requirement and Create
   * Above operations
   * 
   * @param object
   * @param viewDef
   * can be null
   * @return default permissions which allow the application to check which operations are allowed. This allows the
   *         application to highlight the source and destination objects.
   */
  public final static ObjectOperationPermissions getObjectOperationPermissions(final HierarchyObject object, final ViewDefinition viewDef)
  {
    if(object instanceof ContainerObject)
    {
      // Containers are rejected because the logic below reads the object's container and parent.
      throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "HierarchyObject supplied to getOperationPermissions must not be a container.");
    }

    UserPermissions objectPermissions = object.getUserPermissions();
    HierarchyObject container = object.getContainer();
    boolean softDeleted = object.isSoftDeleted();
    // Baseline state is taken from the container, not from the object itself.
    boolean isBaselined = container.isBaselined();
    // could be on the container for a root object
    HierarchyObject parent = object.getParent();
    // A root object has no parent, so its container stands in as the parent when checking sibling
    // and move rights.
    parent = parent == null ? object.getContainer() : parent;
    UserPermissions parentPermissions = parent.getUserPermissions();

    // Both object and parent are capped at read-only, so every right that depends on modifiability
    // or child creation falls away in a baseline.
    if(isBaselined)
    {
      // can only use at most 'Reader' privileges in any baseline
      objectPermissions = objectPermissions.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
      parentPermissions = parentPermissions.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
    }
    boolean isChildCreatable = objectPermissions.canCreateChild();
    boolean deletable = objectPermissions.isDeletable();
    // cannot create siblings under a parent that can't have children or is deleted
    boolean createSiblings = parentPermissions.canCreateChild() && !parent.isSoftDeleted();
    boolean isReadable = objectPermissions.isReadable();
    boolean startLink = objectPermissions.isModifiable();
    // An object can be a link target only while it is readable and not soft-deleted.
    boolean endLink = isReadable && !softDeleted;
    boolean unDeleteable = false;
    // can only move if this object is readable and the parent is modifiable
    boolean startMove = isReadable && !softDeleted && parentPermissions.isModifiable();
    // Copying is blocked in baselines whatever the permissions say.
    boolean startCopy = isReadable && !softDeleted && !isBaselined;
    // In a sorted view, position is not under the user's control, so create and delete are turned
    // off. Move and copy stay as computed above.
    if(viewDef != null && viewDef.showSorted())
    {
      // cannot delete or create new objects in a sorted view
      isChildCreatable = false;
      createSiblings = false;
      deletable = false;
      unDeleteable = false;
    }

    // This runs after the sorted-view step. A soft-deleted object shown in a sorted view ends with
    // deletable false, so unDeleteable stays false.
    if(softDeleted)
    {
      isChildCreatable = false;
      startLink = false;
      endLink = false;

      // deleted objects can be only undeleted or nothing!

      if(deletable)
      {
        // undeleteable objects could be read/write if the parent is not also deleted
        deletable = false;
        // Undelete is offered only when the parent is live; otherwise the restored object would
        // sit under a deleted parent.
        unDeleteable = !parent.isSoftDeleted();
      }
    }

    // The argument order must match the ObjectOperationPermissionsImpl constructor: childCreate,
    // siblings, delete, undelete, read, startLink, endLink, move, copy.
    return new ObjectOperationPermissionsImpl(isChildCreatable, createSiblings, deletable, unDeleteable, isReadable, startLink, endLink, startMove, startCopy);
  }
  
  /** returns a complete set of operation permissions for the object */
  public final static ObjectOperationPermissions getObjectOperationPermissionsForDocument(Document document)
  {  	  
  	UserPermissions objectPermissions = document.getUserPermissions();  	
  	// A document reads its baseline state from itself, while hierarchy objects read it from their
  	// container.
  	boolean isBaselined = document.isBaselined();
    if(isBaselined)
    {
      // can only use at most 'Reader' privileges in any baseline
      objectPermissions = objectPermissions.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);      
    }
    // Map the common attributes straight over:
	// readable based on master user permission            
	boolean isReadable = objectPermissions.isReadable();  
	
    boolean isChildCreatable = objectPermissions.canCreateChild();   
    // Documents allow only read and create-child; every other operation is hard-wired to false.
    boolean createSiblings = false;
    boolean deletable = false;
    boolean unDeleteable = false;
    boolean startMove = false; 	
    
	boolean startLink = false;
	boolean endLink = false;
	boolean startCopy = false;	   

    return new ObjectOperationPermissionsImpl(isChildCreatable, createSiblings, deletable, unDeleteable, isReadable, startLink, endLink, startMove, startCopy);
  }
  

  /** returns the permissions relating to the unlink function of the link from this HierarchyObject. */
  public final static LinkOperationPermissions getInternalLinkOperationPermission(final HierarchyObject linkObject, final LinkContent.Direction linkDirection)
  {
    return getLinkOperationPermissionImpl(linkObject, linkDirection);
  }

  public final static LinkOperationPermissions getExternalLinkOperationPermission(final HierarchyObject linkObject)
  {
    return getLinkOperationPermissionImpl(linkObject, LinkContent.Direction.OUT);
  }


  /** method that implements the internal tests for link permissions */
  private static final LinkOperationPermissions getLinkOperationPermissionImpl(final HierarchyObject linkObject, final LinkContent.Direction linkDirection)
  {
    LinkOperationPermissions result;

    UserPermissions objectUserPermissions = linkObject.getUserPermissions();
    // Uses isContainedInBaseline on the link object, unlike the container's isBaselined used for
    // object permissions.
    boolean isBaselined = linkObject.isContainedInBaseline();

    // an outgoing link on a non-modifiable or baselined object can never be unlinked
    if(linkDirection == LinkContent.Direction.OUT && (objectUserPermissions.isModifiable() == false || isBaselined))
    {
      result = CANNOT_UNLINK;
    }
    else
    {
      // Incoming links, and outgoing links on modifiable live objects, only "maybe" unlink; the
      // final decision is left to rules applied elsewhere.
      result = CAN_MAYBE_UNLINK;
    }

    return result;
  }

}
