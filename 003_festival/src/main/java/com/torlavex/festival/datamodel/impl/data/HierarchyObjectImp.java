package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeValue;
import com.torlavex.festival.datamodel.api.ContainerObject;
import com.torlavex.festival.datamodel.api.Database;
import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.FailedLock;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.Link;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.base.RemoteObjectImp;
import com.torlavex.festival.datamodel.impl.base.TempGuid;
import com.torlavex.festival.datamodel.impl.operations.CopyObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.CreateExternalLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.CreateLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.CreateObjectOperationAbsolutePlacement;
import com.torlavex.festival.datamodel.impl.operations.CreateObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.DeleteExternalLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.DeleteOperation;
import com.torlavex.festival.datamodel.impl.operations.ModifyAttributeValueOperation;
import com.torlavex.festival.datamodel.impl.operations.MoveObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.MoveTreeOperation;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

public class HierarchyObjectImp extends RemoteObjectImp implements HierarchyObject {
	
	public enum DeleteState { UNKNOWN, NOT_DELETED, SOFT_DELETED_LOCALLY {public String toString() { return SOFT_DELETED; }}, SOFT_DELETED_AT_SERVER {public String toString() { return SOFT_DELETED;}}, UNDELETED_LOCALLY { public String toString() { return NOT_DELETED.toString();}}, HARD_DELETED_LOCALLY {public String toString() { return HARD_DELETED; }}, HARD_DELETED_AT_SERVER {public String toString() { return HARD_DELETED; }}; private static final String SOFT_DELETED = "SOFT_DELETED"; private static final String HARD_DELETED = "HARD_DELETED"; }

	private static final long serialVersionUID = -7099117088096015867L;
	
	/** The data manager reference. This is set from the manager as soon as the object is fetched from it, i.e. before the data is loaded. */
	private DataObjectManager dataManager;

	/** The number of the object in the absolute order across the entire database */
	private int absoluteNumber = -1;

	/** The sequence number of the object within its container */
	private int childSequence = -1;
	
	/** Map with attribute values, with the global attribute definition as keys. */
	private HashMap<AttributeDefinition, AttributeValue> attributeValues = new HashMap<AttributeDefinition, AttributeValue>();

	/** The kind of the object. */
	private Kind kind;

	/** The container of the object. */
	private Guid containerGuid;

	/** The lock mode of this object */
	private LockInfo.LockType lockType;

	/** The in-links of this object (read-only) */
	private IdentifiableObjectSet<Link> inLinks;

	/** The out-links of this object (read-only) */
	private IdentifiableObjectSet<Link> outLinks;
	
	/** The lockId this object is locked with */
	private LockId lockId;
	
	/** Whether a lock release is pending. Set when the object is modified or the lock is released,
	 * cleared when a new lock type is set.
	 */
	private boolean mandatoryLockReleasePending = false;
	
	/** The baseline state */
	private BaselineState baselineState;
			
	/**
	 * The list of children as known from the server
	 */
	private GuidList serverChildGuids;
	
	/**
	 * Queue of local modifications to the child list that have not yet been confirmed by the server.
	 * It is discarded when it no longer matches the notifications from the server.
	 */
	private Queue<ChildListModification> childModifyInstructions = null;
	
	/**
	 * Cache of the child guids, reset whenever the child list is modified.
	 * This is the result of applying the modification queue over the serverChildGuids list.
	 */
	private List<Guid> calculatedChildGuids = null;
	
	private DeleteState deleteState = DeleteState.NOT_DELETED;
	
	/** If this object has been soft-deleted, this is the delete set in which it was deleted */
	private String softDeleteSet = null; 

	/** The guid of the parent object */
	private Guid parentGuid;
	
	/** An array of the objects attributes defined as db columns used in the overview tree */
	private List<Guid> mainColumnAttributes = new ArrayList<Guid>();
	
	/** An array of attribute values for all attributes where the attribute def is mainColumnAttributes */
	private List<DrmlValue> mainColumnValues;
	
	/** The picture associated with this object */
	private DrmlValue pictureValue;

	/** The ExternalLinks that this object has **/
	private ArrayList<ExternalLink> externalLinks = new ArrayList<ExternalLink>();

    private UserPermissions userPermissions;

    /** The attribute definition locked. This is null if the whole object is locked */
    private Guid lockedAttributeDefinition;


    /** Any children that inherit locks from this node **/
    private GuidList inheritors;

    /** Shared empty, read-only link set */
    private static final IdentifiableObjectSet<Link> EMPTY_LINKS_COLLECTION = new IdentifiableObjectSet<Link>()
            .createUnmodifiableCopy();

    /**
     * Returns the result of placing a lock on this node.
     *
     * This is the 'simple' lock for locking this node and/or it's inheriting descendants
     * @param attributeDefinition - the AttributeDefiniton to lock. if null everything will be locked.
     * @return list of inherited descendants.
     * @throws ObjectLockFailedException
     */
    public GuidList obtainLock(Guid attributeDefinition) throws ObjectLockFailedException {
        // A NODE lock already held is reused only for the same scope: both whole-object, or an
        // attribute that isVersionOf the requested one. A whole-object request on an attribute
        // lock, or the other way round, throws.
        switch (getLockType()) {
            case NODE:

                if (((lockedAttributeDefinition == null) && (attributeDefinition == null))
                        || (lockedAttributeDefinition != null && lockedAttributeDefinition.isVersionOf(attributeDefinition))) {
                    return inheritors;
                }
                FailedLock failedLock = new FailedLock(FailedLock.Scope.OBJECT,getGuid(),"","");
                throw new ObjectLockFailedException(failedLock);
            default:
                // New objects are never locked at the server; the empty list is returned and no
                // lock state is recorded.
                if (isNew()) {
                    return GuidList.EMPTY_LIST;
                }
                // The attribute scope is recorded before the manager call, so it stays set even if
                // obtaining the lock throws.
                lockedAttributeDefinition = attributeDefinition;

                inheritors = getManager().obtainLock(this, attributeDefinition, LockInfo.LockType.NODE);
                return inheritors;
        }
    }

    public HierarchyObjectImp(Guid guid) {
		super(guid);
		
		// The default lock type is none
		setLockType(LockInfo.LockType.NONE, null);
	}
	
	public void resetLocalData() {
		super.resetLocalData();
		attributeValues.clear();
		absoluteNumber = -1;
		childSequence = -1;
		serverChildGuids = null;
		calculatedChildGuids = null;
		kind = null;
		containerGuid = null;
		softDeleteSet = null;
		deleteState = DeleteState.UNKNOWN;
		pictureValue = null;
		externalLinks.clear();
	}
	
	public LockInfo.LockType getLockType() {
		return lockType;
	}

	public LockId getLockId() {
		return lockId;
	}

	public void setLockType(LockInfo.LockType lockType, LockId lockId) {

		this.lockType = lockType;
		this.lockId = lockId;
		mandatoryLockReleasePending = false;
	}
	
	public LockStatus getLockStatus() {
		switch (getLockType()) {
		case NODE:
			return LockStatus.EXPLICIT_NODE;
        default:
            return LockStatus.NONE;
		}
	}
	
	public boolean isMandatoryLockReleasePending() {
		return mandatoryLockReleasePending;
	}

	public boolean isLocked() {
		return getLockStatus() != LockStatus.NONE;
	}

	/**
	 * @return true if the object has a lock type other than NONE, false otherwise.
	 */
	public boolean hasExplicitLock() {
		return getLockType() != LockInfo.LockType.NONE;
	}

	public void releaseLock() {
		
		// Return asap if there is no lock.
        if (!hasExplicitLock()) {
            return;
        }

		if (isChanged()) {
			// The lock cannot be released while the object has unsent changes.
			throw new DataModelException(DataModelException.Reason.CANNOT_RELEASE_LOCK);
		}

		// Pending release is set before the manager call; setLockType clears it when the next lock
		// type arrives.
		mandatoryLockReleasePending = true;

        lockedAttributeDefinition = null;
        inheritors = null;
        getManager().releaseLock(this);
	}
		
	public boolean hasAttributeValue(AttributeDefinition ad) {
		AttributeValue av = findAttributeValue(ad);
        if (av == null) {
            return false;
        }
		return av.isDefined();
	}
	
	public boolean hasAttributeValue(String displayName) {
		AttributeDefinition ad = findAttributeDefinition(displayName);
		if (ad == null) {
			return false;
		}
		AttributeValue av = findAttributeValue(ad);
        if (av == null) {
            return false;
        }
		return av.isDefined();
	}
	
	/**
	 * Refreshes this object from the server
	 */
	public void refresh() {
		if (canTakeUpdate()) {
			LogSystem.debug(this.getClass(), "refresh", new Object[] {});
			getManager().refresh(this);
		}
	}
	
	/**
	 * Refresh this object from the server if it currently cannot read attributes.
	 * This is used for all non-change operations, to decide if a server call should happen in order to
	 * ensure correct content of the object, or if the server should not be called.
	 */
	public void refreshIfNecessary() {
		if (needsUpdate()) {
			LogSystem.debug(this.getClass(), "refreshIfNecessary", new Object[] {});
			getManager().refresh(this);
		}
	}

	public String getAttribute(AttributeDefinition ad) {
		refreshIfNecessary();
		AttributeValue av = findAttributeValue(ad);
		if (av == null) {
			throw new DataModelException(DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, ad.getDisplayName());
		}
		DrmlValue result = av.getValue();
		return result != null? result.toString(): null;
	}

	public DrmlValue getValue(AttributeDefinition ad) {
		refreshIfNecessary();
		AttributeValue av = findAttributeValue(ad);
		if (av == null) {
				throw new DataModelException(
					DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, ad.getDisplayName());
		}
		return av.getValue();
	}

	public DrmlValue getValue(Guid attributeDefinitionGuid) {
		refreshIfNecessary();
		AttributeDefinition ad = findAttributeDefinition(attributeDefinitionGuid);
        if (ad == null) {
            throw new DataModelException(
                    DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, attributeDefinitionGuid);
        }
        AttributeValue av = findAttributeValue(ad);
        if (av == null) {
            throw new DataModelException(
                    DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, ad.getDisplayName());
        }
        return av.getValue();
	}

	public DrmlValue getValue(String displayName) {
		refreshIfNecessary();
		AttributeDefinition ad = findAttributeDefinition(displayName);
        if (ad == null) {
            throw new DataModelException(DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, displayName);
        }
		AttributeValue av = findAttributeValue(ad);
        if (av == null) {
            throw new DataModelException(DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, ad.getDisplayName());
        }
		return av.getValue();
	}

	public String getAttribute(String displayName) {
		refreshIfNecessary();
		AttributeDefinition ad = findAttributeDefinition(displayName);
		if (ad == null) {
			throw new DataModelException(DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, displayName);
		}
		AttributeValue av = findAttributeValue(ad);
        if (av == null) {
            throw new DataModelException(DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, displayName);
        }

		DrmlValue result = av.getValue();
		return result != null? result.toString(): null;
	}
	
	public String getAttribute(Guid attributeDefinitionGuid) {
		refreshIfNecessary();
		AttributeDefinition ad = findAttributeDefinition(attributeDefinitionGuid);
        if (ad == null) {
            throw new DataModelException(
                    DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE,
                    attributeDefinitionGuid);
        }
        AttributeValue av = findAttributeValue(ad);
        if (av == null) {
            throw new DataModelException(DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE, attributeDefinitionGuid);
        }
        DrmlValue result = av.getValue();
        return result != null? result.toString(): null;
	}
	
	/**
	 * Retrieve value of attribute <b>specializedAd</b>, going up the parent chain
	 * when the object value is "undefined". <b>specializedAd is 
	 * assumed to correspond to a specialized kind.</b>
	 * @return attribute value, or null if no object in the parent chain defines it
	 */
	public AttributeValue getInheritedAttributeValue(AttributeDefinition specializedAd) {
		
		AttributeValue av = findAttributeValue(specializedAd);
		
		if (av != null && av.isDefined()) {
			return av;
		}
		
		HierarchyObject parent = getParent();
		
		// Stops at the root with null when no object in the chain defines the value.
		if (parent == null) { // we are at root
			return null;
		}
		return parent.getInheritedAttributeValue(specializedAd);
	}
		
	public boolean hasAttributeDefinition(String displayName) {
		return findAttributeDefinition(displayName) != null;
	}
	
	public boolean hasAttributeDefinition(AttributeDefinition ad) {
		return findAttributeValue(ad) != null;
	}
	
	/**
	 * Returns the number of children
	 * @return number of children
	 */
	private int getChildCount() {	
		return getCalculatedChildGuids().size();
	}
	
	/**
	 * Returns the children list guids 
	 * @return immutable list
	 */
	public List<Guid> getChildGuids() {
		// getCalculatedChildGuids builds a list whenever the cache is empty, so this null check
		// never returns the empty list.
		if (getCalculatedChildGuids() == null) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(getCalculatedChildGuids());
	}
	
	/**
	 * Sets the OutLinks of this object and makes it read-only
	 */
	public void setOutLinks( IdentifiableObjectSet<Link> outLinks ) {
		//make the outLinks read-only
		this.outLinks = outLinks.createUnmodifiableCopy();
	}

	/**
	 * Sets the inLinks of this object and makes it read-only
	 */
	public void setInLinks( IdentifiableObjectSet<Link> inLinks ) {
		//make the inLinks read-only
		this.inLinks = inLinks.createUnmodifiableCopy();
	}
		
	/**
	 * Returns the childSequence of this object
	 * @return the childSequence
	 */
	public int getChildSequence() {
		return childSequence;
	}

	/**
	 * Returns the manager of this object
	 * @return the data object manager
	 */
	protected final DataObjectManager getManager() {
		return dataManager;
	}
	
	/**
	 * Sets the reference to the manager instance
	 * @param dataManager
	 */
	public void setDataManager(DataObjectManager dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * Returns the kind of this object.
	 * @return the kind.
	 */
	public Kind getKind() {
		return kind;
	}
	
	/**
	 * Returns kind specialized down to most specific descendant of container kind
	 */
	public Kind getSpecializedKind() {
		ContainerObject container = getContainer();
		if ( container != null ){
			return container.getSpecialization(kind, true);
		} else {
			return kind;
		}
	}
	
	@Override
	public AttributeDefinition getSpecializedAttributeDefinition(AttributeDefinition ad) {
		ContainerObject container = getContainer();
		if (container != null) {
			return container.getSpecialization(ad, true);
		}
		return ad;
	}

	/**
	 * Returns the guid of the parent object 
	 * @return the parent guid
	 */
	public Guid getParentGuid() {
		return parentGuid;
	}
	
	/**
	 * Gets the value of primary attribute of this object.
	 * This convenience method currently returns the value of the primary attribute defined in the Kind.
	 * @return value of primary attribute.
	 */
	public String getPrimaryAttribute() {
		return getAttribute(getKind().getPrimaryAttribute());
	}
	/**
	 * Changes an attribute value of this object. The object must already be locked.
	 * @param attrDefGuid attribute to be changed
	 * @param value new value
	 * @param viewGuid view in which the change is made
	 */
		public void changeAttribute(Guid attrDefGuid, DrmlValue value, Guid viewGuid) {
		AttributeDefinition ad = findAttributeDefinition(attrDefGuid);
		if (ad == null) {
			throw new DataModelException(
					DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE,
					attrDefGuid);
		}
		AttributeValue av = findAttributeValue(ad);
		if (av == null) {
			throw new DataModelException(
					DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE,
					ad.getDisplayName());
		}
		changeAttributeValue(ad, av, value, viewGuid);
	}

	/**
	 * Changes an attribute value of this object, obtaining a lock on the object if needed.
	 * @param ad attribute to be changed
	 * @param value new value
	 */
	public void changeAttribute(AttributeDefinition ad, String value) {
		AttributeValue av = findAttributeValue(ad);
		if (av == null) {
			throw new DataModelException(
					DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE,
					ad.getDisplayName());
		}
		changeAttributeValue(ad, av, value);
	}

	/**
	 * Returns the database the this object belongs to.
	 */
	public Database getDatabase() { 
		if ( this instanceof Database ) {
			return (Database)this;
		} else {
			// Walks up parents until a Database is reached; a root that is not a Database has no
			// parent and throws.
			return getParent().getDatabase();
		}
	}

	/**
	 * Changes an attribute value of this object, obtaining a lock on the object if needed.
	 * @param displayName attribute to be changed
	 * @param newValue new value
	 */
	public void changeAttribute(String displayName, String newValue) {
		AttributeDefinition ad = findAttributeDefinition(displayName);
		if (ad == null) {
			throw new DataModelException(
					DataModelException.Reason.ATTRIBUTE_DEFINITION_NOT_AVAILABLE,
					displayName);
		}
		AttributeValue av = acquireAttributeValue(ad);
		changeAttributeValue(ad, av, newValue);
	}
	
	/**
	 * Every changeAttributeValue will make the object modified.
	 * @param ad attribute to be changed
	 * @param av object to store new value in
	 * @param value display value of changed attribute
	 */
	private void changeAttributeValue(AttributeDefinition ad, AttributeValue av, String value) {

		// The first change on an unchanged object locks it, refreshes it and marks it modified;
		// later changes skip all three while it stays MODIFIED.
		if (!isChanged()) {
			obtainLock(null);

            refreshIfNecessary();
            notifyEvent(Event.MODIFIED_LOCALLY);
		}
		
		AttributeDefinition specialised = getSpecializedAttributeDefinition(ad);
		av.setDisplayValue(specialised, value);
		// An undefined value is sent to the server as a null plain value, which is how
		// removeAttributeValue clears an attribute.
		String newValue = !av.isDefined() ? null : av.getServerPlainValue(getSpecializedAttributeDefinition(ad));
        DrmlValue serverValue = new DrmlValueImpl(newValue);
		Operation queueEntry = new ModifyAttributeValueOperation(this, ad, serverValue, null);
		getManager().queueModification(queueEntry);
		// Any queued modification sets pending release, so the lock goes once the change is sent.
		mandatoryLockReleasePending = true;
	}

	private void changeAttributeValue(AttributeDefinition ad, AttributeValue av, DrmlValue value, Guid viewGuid) {

		// This path never obtains a lock; the caller must already hold one, or NO_LOCK is thrown.
		if (!isLocked()) {
			throw new DataModelException(DataModelException.Reason.NO_LOCK, "changeAttributeValue", getGuid());
		}
		
		// Make the object modified.
		if (!isChanged()) {
			notifyEvent(Event.MODIFIED_LOCALLY);
		}
			
		av.setValue(value);
		Operation queueEntry = new ModifyAttributeValueOperation(this, ad, value, viewGuid);
		getManager().queueModification(queueEntry);
		mandatoryLockReleasePending = true;
	}
	
	/**
	 * Changes the value of primary attribute of this object.
	 * This convenience method currently changes the value of the primary attribute defined in the Kind.
	 * @param value - string to be used as new name.
	 */
	public void changePrimaryAttribute(String value) {
		changeAttribute(getKind().getPrimaryAttribute(), value);
	}
	
	public void setAttribute(AttributeDefinition ad, AttributeValue value) {
		// Values are keyed by the global definition, so lookups through a specialised definition
		// find the same entry.
		if (!ad.isGlobal()) { // we use the global definition
			ad = ad.getGlobalDefinition();
		}
		
		attributeValues.put(ad, value);
		
		// The main column cache is cleared only when the changed attribute is one of the main
		// columns.
		if (mainColumnAttributes.contains(ad.getGuid())) {
			// attribute value for the attribute is modified 
			mainColumnValues = null;
		}
		
	}
	
	/**
	 * Returns the parent of this object.
	 * @return the parent object, null if the object doesn't have a parent.
	 */
	public HierarchyObject getParent() {
		if(parentGuid==null)
			return null;
		else
			return getManager().get(parentGuid);
	}

	/**
	 * Returns the container of this object
	 * @return the container
	 */
	public ContainerObject getContainer() {
		if(containerGuid==null)
			return null;
		else
			return (ContainerObject)getManager().get(containerGuid);
	}
	
	/**
	 * Gets all children of this object as a list.
	 * @return a list of the children of this object. Empty list if there are no children.
	 */
	public List<HierarchyObject> getChildren() {
		refreshIfNecessary();
		
		// No children, return an empty list
		if (getChildCount() == 0) {
			return Collections.emptyList();
		}
		List<Guid> childGuids = getCalculatedChildGuids();
		List<HierarchyObject> children = getManager().get(childGuids);
		return children;
	} 
	
	/**
	 * Gets the InLinks of this object
	 * @return an IdentifiableObjectSet with the InLinks
	 */
	public IdentifiableObjectSet<Link> getInLinks() {
		refreshIfNecessary();
		return getInLinksForUpdate();
	}
	
	/**
	 * Gets the InLinks of this object without refreshing. If there are no links returns an empty set. 
	 * @return an IdentifiableObjectSet with the InLinks 
	 */
	public IdentifiableObjectSet<Link> getInLinksForUpdate() {
		// Null and empty link sets both give the shared read-only empty set, so callers cannot add
		// to it.
		if (null == inLinks || 0 == inLinks.size()) {
			return EMPTY_LINKS_COLLECTION;
		} else {
			return inLinks;
		}
	}
	
	/**
	 * Gets the OutLinks of this object.
	 * @return an IdentifiableObjectSet with the OutLinks
	 */
	public IdentifiableObjectSet<Link> getOutLinks() {
		refreshIfNecessary();
		return getOutLinksForUpdate();
	}
	
	/** 
	 * Gets the OutLinks of this object without refreshing. If there are no links returns an empty set.
	 * @return an IdentifiableObjectSet with the OutLinks 
	 */
	public IdentifiableObjectSet<Link> getOutLinksForUpdate() {		
		if (null == outLinks || 0 == outLinks.size()) {
			return EMPTY_LINKS_COLLECTION;
		}
		return outLinks;
	}
	
	/**
	 * Returns the in-links and out-links of this object.
	 * @return all links, or an empty collection if there are none
	 */
	public Collection<Link> getLinks() {
		
		refreshIfNecessary();

		IdentifiableObjectSet<Link> links = null;

		// The in and out links are merged into a new set only when at least one side has links;
		// otherwise the shared empty set is returned.
		if ( null != inLinks && 0 < inLinks.size() ) {
			links = new IdentifiableObjectSet<Link>();
			links.addAll( inLinks );
		}		
		if ( null != outLinks && 0 < outLinks.size() ) {
			if ( null == links )
				links = new IdentifiableObjectSet<Link>();
			links.addAll( outLinks );
		}

		// If there are no links return an empty list. 
		if (null == links) {
			return EMPTY_LINKS_COLLECTION;
		}

		return links;
	}

	/**
	 * Searches for a Link with guid <b>linkGuid</b>
	 * @return returns the Link that was found, otherwise throws an DataModelException
	 */
	public Link getLink(Guid linkGuid) {
		IdentifiableObjectSet<Link> links = getOutLinks();

		Link link = links.find(linkGuid);
		
		if ( null != link )		
			return link;
		
		links = getInLinks();
		link =  links.find(linkGuid);
		if ( null != link )
			return link;
		
		// if the link is still NULL the link could not be found -> throw Exception
		throw new DataModelException( DataModelException.Reason.OBJECT_NOT_FOUND, linkGuid );
	}
	
	/**
	 * Returns all HierarchyObjects which are linked with an out-link
	 */
	public List<HierarchyObject> getOutLinkedObjects(){
		return getLinkedObjects(getOutLinks());
	}
	
	/**
	 * Returns all HierarchyObjects which are linked with an in-link
	 */
	public List<HierarchyObject> getInLinkedObjects(){
		return getLinkedObjects(getInLinks());
	}

	/**
	 * Returns the objects at the other end of the given links.
	 */
	private List<HierarchyObject> getLinkedObjects(Collection<Link> links) {
		Collection<Guid> list = null;

		for (Link link : links) {
			if(list==null) {
				list = new ArrayList<Guid>();
			}
			Guid otherGuid= link.getOppositeGuid(getGuid());
			list.add(otherGuid);
		}
		if(list==null){
			return Collections.emptyList();  
		}
		return getManager().get(list);
	}

	// ********************************************************
	// Internal setters
	// ********************************************************
	
	/**
	 * Sets the absolute number.
	 */
	public void setAbsoluteNumber( int absoluteNumber ) {
		this.absoluteNumber = absoluteNumber;
	}

	/**
	 * Returns the absolute number.
	 */
	public int getAbsoluteNumber() {
		return absoluteNumber;
	}


	/**
	 * Sets the child sequence number.
	 */
	public void setChildSequence( int childSequence ) {
		this.childSequence = childSequence;
	}

	/**
	 * Sets the kind.
	 */
	public void setKind(Kind kind) {
		this.kind = kind;
	}

	/**
	 * Sets the parent guid.
	 */
	public void setParentGuid(Guid guid) {
		parentGuid = guid;
	}

	/**
	 * Sets baseline state
	 */
	public void setBaselineState(BaselineState baselineState){
		this.baselineState = baselineState;
	}
	
	/**
	 * Searches for an attribute of the given display name in the specialized kind.
	 * @param displayName Must be the display name of an attribute defined in the kind.
	 * @return attributeDefinition The attribute definition, or null if the display name does not occur in the Kind. 
	 */
	protected AttributeDefinition findAttributeDefinition(String displayName) {
		if (displayName == null) {
			return null;
		}
		Kind aKind = getSpecializedKind();
		AttributeDefinition ad = aKind.getAttributeDefinition(displayName);
		LogSystem.debug(this.getClass(), "Looking up {0} on {1} resulted in: {2}", new Object[] {displayName, aKind.getGuid(), ad});
		return ad;
	}

	/**
	 * Searches for an attribute of the given guid in the specialized kind.
	 * @param attributeDefinitionGuid Guid of the attribute defined in the kind.
	 * @return attributeDefinition The attribute definition, or null if the guid does not occur in the Kind. 
	 */
	protected AttributeDefinition findAttributeDefinition(Guid attributeDefinitionGuid) {
		if (attributeDefinitionGuid == null) {
			return null;
		}
		Kind aKind = getSpecializedKind();
		AttributeDefinition ad = aKind.getAttributeDefinition(attributeDefinitionGuid);
		LogSystem.debug(this.getClass(), "Looking up {0} on {1} resulted in: {2}", new Object[] {attributeDefinitionGuid, aKind.getGuid(), ad});
		return ad;
	}

	/**
	 * Searches the value of an attribute in the cached objects.
	 * If there is no value,
	 * checks if the attribute definition exists in the kind for this Object,
	 * and if so creates a default attribute value.
	 */
	public AttributeValue findAttributeValue(AttributeDefinition ad) {
		
		// Use always the global definition
		if (!ad.isGlobal()) {
			ad = ad.getGlobalDefinition();
		}

		// Only a value already in the map is returned without checking the kind; otherwise a
		// default is created and stored only if the specialised kind has the definition.
		AttributeValue av = attributeValues.get(ad);
		if (av != null) {
			return av;
		}
		
		Kind aKind = getSpecializedKind();
		if( aKind.hasAttributeDefinition( ad )) {
			return acquireAttributeValue(ad);
		}
		return null;
	}
		
	/**
	 * Either retrieves the existing attribute value, or gets default value of attribute def
	 *  and adds it to this objects attribute map
	 * @param ad
	 * @return the existing or newly acquired attribute value
	 */
	protected AttributeValue acquireAttributeValue(AttributeDefinition ad) {
		if (!ad.isGlobal()) {
			ad = ad.getGlobalDefinition();
		}

		AttributeValue av = attributeValues.get(ad);
        // The default value from the definition is stored as this object's value, so later changes
        // act on that instance.
        if (av == null) {
            av = ad.getDefaultValue();
            attributeValues.put(ad, av);
        }
        return av;
	}
	
	/**
	 * Sets the child GuidList as known from the server.
	 */
	public void setChildGuids(GuidList list) {
		serverChildGuids = list;
		calculatedChildGuids = null; //register as no cache
	}

	/**
	 * Adds a child object internally to the object. The modification is queued
	 * and applied to the server later.
	 * @param child The child object to be added to this parent. Must have a GUID.
	 * @param index 0-based index to add to the child list. Or -1 to add to the end.
	 */
	public void addChildInternal(HierarchyObject child, int index) {

		if (childModifyInstructions == null) {
			childModifyInstructions = new LinkedList<ChildListModification>();
		}
		ChildListAbsoluteModification addInstruction = new ChildListAbsoluteModification(child.getGuid(), index);
		childModifyInstructions.add(addInstruction);
		// Invalidate the cached child list
		calculatedChildGuids = null;
	}

	/**
	 * Adds a child object internally to the object. The modification is queued
	 * and applied to the server later.
	 * @param child The child object to be added to this parent. Must have a GUID.
	 * @param referenceObject Reference object which is being used as the reference object for the CreateObjectOperation
	 * @param relativePlacement RelativePlacement indicating where new object will be placed relative to reference object
	 */	
	public void addChildInternal(HierarchyObject child, HierarchyObject referenceObject, RelativePlacement relativePlacement) {

		if (childModifyInstructions == null) {
			childModifyInstructions = new LinkedList<ChildListModification>();
		}
		ChildListRelativeModification addInstruction = new ChildListRelativeModification(child.getGuid(), referenceObject.getGuid(), relativePlacement);
		childModifyInstructions.add(addInstruction);
		// Invalidate the cached child list
		calculatedChildGuids = null;
	}
	
	/**
	 * Remove the child from the childGuids list.
	 * @param child the child to remove
	 */
	public void removeChildInternal(HierarchyObject child) {
		if (childModifyInstructions == null) {
			childModifyInstructions = new LinkedList<ChildListModification>();
		}
		ChildListModification removeInstruction = new ChildListRemoveModification(child.getGuid());
		childModifyInstructions.add(removeInstruction);
		calculatedChildGuids = null;
	}
	
	/**
	 * Calculated child guids respect the queued modifications which may have taken place on this node.
	 * They are calculated on first use and cached until the child list changes.
	 */
	protected List<Guid> getCalculatedChildGuids() {
		// The cache is cleared by setChildGuids, every add or remove instruction and guid updates;
		// code that changes serverChildGuids or the queue must clear it as well.
		if (calculatedChildGuids != null) {
			return calculatedChildGuids;
		}
		calculatedChildGuids = new LinkedList<Guid>();
		
		//start from the child list known from the server
		if( serverChildGuids != null )
		{
			calculatedChildGuids.addAll( serverChildGuids ); 
		}
		
		//now apply the queued modifications
		applyChildModifications( childModifyInstructions );
			
		return calculatedChildGuids;
	}
	
	/**
	 * Apply the given set of instructions to our working copy
	 * of the child list.
	 * @param instructions queued modify instructions, applied in order
	 */
	private void applyChildModifications( Queue<ChildListModification> instructions ) {
		
		//Apply the instructions one by one, in the queued order
		int size = calculatedChildGuids.size();
		if( instructions != null && instructions.size() != 0 ) 
		{
			for (ChildListModification instruction : instructions) {
				Guid childGuid = instruction.getChildGuid();
				// Relative add instructions pass the isAdd check but are not placed here; such a
				// child appears only once the server confirms it into serverChildGuids.
				if( instruction.isAdd() )
				{
					//insert the guid at the given index
					if(instruction instanceof ChildListAbsoluteModification)
					{
						int index = ((ChildListAbsoluteModification)instruction).getIndex();
						if( index>=0 && index<=size )
						{
							calculatedChildGuids.add( index, childGuid);
						}
						else
						{	//if the index is out of range add it at end of childList
							calculatedChildGuids.add( childGuid );
						}
						size++;
					}
				}
				else
				{
					//remove the first guid from the childlist that has an object ID equal to the childGuid
					String childObjectId = childGuid.getObjectId();
					
					ListIterator< Guid > iterator = calculatedChildGuids.listIterator();
					while( iterator.hasNext() ) {
						Guid curChild = iterator.next();
						if( curChild.getObjectId().equals( childObjectId ) ) {
							iterator.remove();
							size--;
							break;
						}
					}									
				}
			}
		}
	}

	/**
	 * For a server addition of a child either the child was added to us or it
	 * was moved. The matching queued modification is taken from the queue and applied
	 * to the server child list. If the queue does not match, it is discarded.
	 * 
	 * @param child the child that was added
	 */
	
	public void notifyChildAddedAtServer(HierarchyObject child, boolean strictOrdering) {
		if(childModifyInstructions == null || childModifyInstructions.isEmpty()){
			// There should be a modification. Something went definitely wrong.
			LogSystem.error(this.getClass(), "Empty Child Modification Queue.  Expected Add instruction for child: {0} ", new Object[]{child});
		}
		else
		{
			// With strict ordering the head of the queue must be the add for this child; on a
			// mismatch the whole queue is dropped, but the dequeued instruction is still applied
			// to the server list.
			if(strictOrdering)
			{
				//take first instruction. Always has to be an 'add child (object)' operation
				ChildListModification instruction = childModifyInstructions.remove();

				if( !instruction.isAdd() 
						|| !instruction.getChildGuid().getObjectId().equals( child.getGuid().getObjectId() ) ) {
					//should never happen, but if, we don't have any alternative route
					//because there are no unique guids to find out where the problem is.
					LogSystem.error(this.getClass(), "Child Modification Queue Mismatch for add - deleting queue.  front instruction: {0}. expected guid: {1}", new Object[]{ instruction, child.getGuid()});
					// With the queue dropped, calculated child guids no longer include the other
					// pending local changes on the next calculation.
					childModifyInstructions = null;
				}
				
				//apply instruction to our copy of the childGuids
				applyChildListModificationLocally(instruction, child);
			} else {
				//search queue for matching child guid 
				Iterator<ChildListModification> iter = childModifyInstructions.iterator();
				while (iter.hasNext()) {
					ChildListModification instruction = iter.next();
					if (instruction.getChildGuid().getObjectId().equals( child.getGuid().getObjectId() ) ) {
						if( instruction.isAdd() ) {
							iter.remove();
							applyChildListModificationLocally(instruction, child);	
						} else {
							//remove queued ahead of add of same guid 
							LogSystem.error(this.getClass(), "Remove operation queued ahead of add - deleting queue.  instruction: {0}.", new Object[]{ instruction });
							childModifyInstructions = null;	
						}
						return;
					}
				}
				// No matching instruction leaves both the queue and serverChildGuids unchanged.
				LogSystem.debug(this.getClass(), "Cannot find entry in Child Modification Queue.  Expected Add instruction for child: {0} ", new Object[]{child});
			}
		}
	}
	
	/**
	 * A child has been removed at the server
	 * @param child the child that was removed
	 */
	
	public void notifyChildRemovedAtServer(HierarchyObject child) {
		if(childModifyInstructions == null || childModifyInstructions.isEmpty()){
			// There should be a modification. Something went definitely wrong.
			LogSystem.debug(this.getClass(), "Empty Child Modification Queue.  Expected Remove instruction for child: {0}", new Object[]{child});
		}
		else
		{
			// Removes are always matched strictly against the head of the queue; a mismatch drops
			// the queue, and the dequeued instruction is still applied.
			ChildListModification instruction = childModifyInstructions.remove();
			if( !instruction.isRemove()
					|| !instruction.getChildGuid().getObjectId().equals( child.getGuid().getObjectId() ) ) {
				// Should never happen, but if, we don't have any alternative route
				//because there are no unique guids to find out where the problem is.
				LogSystem.error(this.getClass(), "Child Modification Queue Mismatch for remove - deleting queue.  front " +
						"instruction: {0}. expected guid: {1}", new Object[]{ instruction, child});
				childModifyInstructions = null;
			}
			
			//apply instruction to our copy of the childGuids
			applyChildListModificationLocally(instruction, child);
		}		
	}
		
	/**
	 * Applies one server-confirmed child change to serverChildGuids. Any existing entry with the
	 * same object id is removed first, so a move within the same parent does not leave a
	 * duplicate; a remove instruction stops after that step.
	 */
	private void applyChildListModificationLocally(ChildListModification instruction, HierarchyObject child) {
		int index = -1;
		String removeObjId;

		if (instruction instanceof ChildListAbsoluteModification) {
			index = ((ChildListAbsoluteModification) instruction).getIndex();
			// When in sync, only apply this notification if the child's parent is the current object,
			// and use the child's sequence number as index.
			if (getState() == State.IN_SYNC) {
				
				// In IN_SYNC state the child's own parent and sequence win over the queued index:
				// a child that now belongs to another parent is ignored, and the 1-based child
				// sequence becomes a 0-based index, e.g. sequence 3 gives index 2.
				if (!getGuid().equals(child.getParent().getGuid())) {
					return;
				}
				index = child.getChildSequence() - 1;				
			}
		} else if (instruction instanceof ChildListRelativeModification) {
			ChildListRelativeModification childListRelativeModification = (ChildListRelativeModification) instruction;
			// Only BELOW placement is applied to the local list, as the first child at index 0;
			// any other relative placement leaves serverChildGuids untouched.
			if (RelativePlacement.BELOW != childListRelativeModification.getRelativePlacement())
				return;
			
			index = 0;
		}
		
		if (serverChildGuids == null) {
			serverChildGuids = new GuidList();
		}

		// Remove child if it is already present
		removeObjId = instruction.getChildGuid().getObjectId();
		Iterator<Guid> iter = serverChildGuids.iterator();
		while (iter.hasNext()) {
			Guid candidateGuid = iter.next();
			if (removeObjId.equals(candidateGuid.getObjectId())) {
				iter.remove();
				break;
			}
		}

		if (instruction.isAdd()) {
			// An index that is negative or beyond the list end appends, so -1 ("add to end") and
			// stale indexes both land last.
			if (index < 0 || index > serverChildGuids.size()) {
				serverChildGuids.add(instruction.getChildGuid());
			} else {
				serverChildGuids.add(index, instruction.getChildGuid());
			}
		}		
	}
	
	/**
	 * Returns the container guid of this object
	 * @return the container guid of this object
	 */
	public Guid getContainerGuid() {
		return containerGuid;
	}

	/**
	 * Sets the container Guid
	 * @param containerGuid
	 */
	public void setContainerGuid(Guid containerGuid) {
		this.containerGuid = containerGuid;
	}

	/**
	 * Returns true if this object is in changed mode
	 * @return true if the object is in MODIFIED state.
	 */
	public boolean isChanged() {
		return getState() == State.MODIFIED;
	}

	public HierarchyObject createChild(Kind theKind) {
		return createChildImpl(theKind, -1);
	}
	
	public HierarchyObject createChild(Kind.KindType kindType) {
		return createChildImpl(getDatabase().getBaseKind(kindType), -1);
	}

	public HierarchyObject createChild(Kind aKind, int childPosition) {
		if (childPosition < -1) {
			childPosition = -1;
		}
		return createChildImpl(aKind, childPosition);
	}
	
	public HierarchyObject createChild(Kind.KindType kindType, int childPosition){
		return createChild(getDatabase().getBaseKind(kindType), childPosition);
	}

	public CreateObjectOperationRelativePlacement createObjectRelativePlacement(Kind theKind, Guid viewGuid, RelativePlacement relativePlacement) {

		if( ! theKind.isGlobal() ){
			theKind = theKind.getGlobalKind();
		}

		HierarchyObject newChild = getManager().createObject(this, theKind);

		addChildInternal(newChild, this, relativePlacement);
		CreateObjectOperationRelativePlacement command = new CreateObjectOperationRelativePlacement(this, newChild,
				theKind, viewGuid, relativePlacement);

		getManager().queueModification(command);

		return command;
	}
	
	/**
	 * Creates a child of a given kind.
	 * This creates a new child object, adds an operation to the modification queue
	 * and includes the new child in this objects children.
	 * @param theKind kind of the child
	 * @param childPosition position of the child within this objects' children
	 * @return created HierarchyObject
	 */
	public HierarchyObject createChildImpl(Kind theKind, int childPosition) {

		if( ! theKind.isGlobal() ){
			theKind = theKind.getGlobalKind();
		}

		HierarchyObject newChild = getManager().createObject(this, theKind);
		
		addChildInternal(newChild, childPosition);
		// Sequence is 1-based and read after the add, so getChildCount already includes the new
		// child: with 2 existing children the new one gets 3.
		newChild.setChildSequence(getChildCount());

		Operation command = new CreateObjectOperationAbsolutePlacement(this, newChild, theKind, childPosition);

		getManager().queueModification(command);

		return newChild;
	}
	
	/**
	 * Create a link from this object to another object.
	 * @param target
	 */
	public void createLinkTo(Guid target) {		
		CreateLinkOperation operation = new CreateLinkOperation(this, target);
		getManager().queueModification(operation);
	}
	
	/**
	 * Create an external link with this object.
	 * 
	 * @param name
	 * @param description
	 * @param path
	 * @param url
	 * @param direction
	 */
	public void createExternalLink(String name, String description, String path, boolean url, ExternalLink.Direction direction){
		
		notifyEvent(Event.MODIFIED_LOCALLY);
		CreateExternalLinkOperation createExternalLinkOperation = new CreateExternalLinkOperation(this, name, description, path, url, direction);
		getManager().queueModification(createExternalLinkOperation);
	}
	
	/**
	 * Delete an external link associated with this object
	 * 
	 * @param guid, the guid referring to this object
	 * @param externalLink, the ExternalLink to be deleted
	 */
	public void deleteExternalLink(Guid guid, ExternalLink externalLink){
		
		notifyEvent(Event.MODIFIED_LOCALLY);
		DeleteExternalLinkOperation deleteExternalLinkOperation= new DeleteExternalLinkOperation(this, externalLink);
		getManager().queueModification(deleteExternalLinkOperation);
	}

	/** Updates the parent and the children after the guid of this object changed from oldGuid */
	public void updateDependentGuids(Guid oldGuid) {
		// Update the guid in the parent's child modifications
		HierarchyObject parent = getManager().find(parentGuid);
		
		if (parent!= null) {
			parent.updateChildTemporaryGuid(oldGuid,getGuid());
		}
		
		for(Guid guid : getCalculatedChildGuids()) {
			// Children not held by the manager are skipped; they get the new parent guid only when
			// loaded again.
			HierarchyObject child = getManager().find(guid);
			if (child!=null) {
				child.setParentGuid(getGuid());
			}
		}		
	}

	public void updateChildTemporaryGuid(Guid oldGuid, Guid newGuid) {
		
		if (childModifyInstructions != null) {
			for(ChildListModification instruction : childModifyInstructions) {
				Guid childGuid = instruction.getChildGuid();
				// Only temporary guids are rewritten, compared with equals on the full guid;
				// instructions for global guids are left alone.
				if (TempGuid.isTemp(childGuid) && oldGuid.equals(childGuid)) {
					instruction.setChildGuid(newGuid); // update temp guid to global guid on any children modify instructions using it
					calculatedChildGuids = null; // invalidate the cached calculatedChildGuids
                }
			}
        }
	}

	public boolean instanceOf(Kind theKind) {
		return getKind().isA(theKind);
	}

	public boolean instanceOf(Kind.KindType kindType) {
		return getKind().isA(getDatabase().getBaseKind(kindType));
	}

	
	/************* DELETE ******************************************************************************/
	/**
	 * Soft-deletes this object. This creates an operation and adds it to the modification queue.
	 * @param viewGuid
	 */
	public DeleteOperation softDelete(Guid viewGuid) {
		
		if (!isChanged()) {
			refreshIfNecessary();
			notifyEvent(Event.MODIFIED_LOCALLY);
		}		
		
		// Soft delete is allowed only from NOT_DELETED or UNDELETED_LOCALLY; the object is marked
		// modified before this check, so it stays MODIFIED even when this throws.
		switch (getDeleteState()) {
		case NOT_DELETED:
		case UNDELETED_LOCALLY:
			// This object can be deleted
			break;
		default:
			throw new DataModelException(DataModelException.Reason.INVALID_STATE_FOR_SOFT_DELETE, deleteState);
		}
		
		// The whole loaded subtree is marked SOFT_DELETED_LOCALLY before the operation is queued;
		// children not held by the manager pick the state up later through getDeleteState.
		softDeleteLocalHierarchy();

        DeleteOperation deleteOperation = new DeleteOperation(Operation.OperationType.SOFT_DELETE, this, viewGuid);
		getManager().queueModification(deleteOperation);
        return deleteOperation;
	}
	
	public void softDeleteLocalHierarchy() {
		DataObjectManager manager = getManager();
		for(Guid childGuid : getCalculatedChildGuids()) {
			HierarchyObject child = manager.find(childGuid);
			
			if(child != null) {
				child.softDeleteLocalHierarchy();
			}
		}

		deleteState = DeleteState.SOFT_DELETED_LOCALLY;
		// The delete set is cleared because the server assigns it; setSoftDeleteSet fills it in
		// later.
		softDeleteSet = null;
	}
	
	public void hardDelete() {
		
		if (!isChanged()) {
			obtainLock(null);

            refreshIfNecessary();
            notifyEvent(Event.MODIFIED_LOCALLY);
		}

		switch (getDeleteState()) {
		case SOFT_DELETED_LOCALLY:
		case SOFT_DELETED_AT_SERVER:
			// This object can be hard-deleted regardless
			break;
		default:
			throw new DataModelException(DataModelException.Reason.INVALID_STATE_FOR_HARD_DELETE, deleteState);
		}
		
		deleteState = DeleteState.HARD_DELETED_LOCALLY;
		getManager().queueModification(new DeleteOperation(Operation.OperationType.HARD_DELETE, this, null));
	}
	
	public DeleteOperation undelete(UndeleteScope scope, Guid viewGuid) {
		
		if (!isChanged()) {
			refreshIfNecessary();
			notifyEvent(Event.MODIFIED_LOCALLY);
		}
		
		switch (getDeleteState()) {
		case SOFT_DELETED_LOCALLY:
		case SOFT_DELETED_AT_SERVER:
			// This object can be undeleted regardless
			break;
		default:
			// Reuses the hard delete reason for an invalid undelete state.
			throw new DataModelException(DataModelException.Reason.INVALID_STATE_FOR_HARD_DELETE, deleteState);
		}

		// A single-object undelete changes only this object; any other scope undeletes the loaded
		// subtree.
		boolean isSingleObj = (scope == UndeleteScope.SINGLE_OBJECT);
		if(isSingleObj) {
			deleteState = DeleteState.UNDELETED_LOCALLY;
		}
		else {
			undeleteLocalHierarchy();
		}
		
        DeleteOperation deleteOperation =
                new DeleteOperation(Operation.OperationType.UNDELETE, this, isSingleObj, viewGuid);
		getManager().queueModification(deleteOperation);
		return deleteOperation;
	}
	
	public void undeleteLocalHierarchy() {
		DataObjectManager manager = getManager();
		for(Guid childGuid : getCalculatedChildGuids()) {
			HierarchyObject child = manager.find(childGuid);
			
			if(child != null) {
				child.undeleteLocalHierarchy();
			}
		}

		deleteState = DeleteState.UNDELETED_LOCALLY;
	}
	
	public String getSoftDeleteSet() {
		return softDeleteSet;
	}

	public void setSoftDeleteSet(String softDeleteSet) {
		// Treat an empty string as no delete set
		if (softDeleteSet != null && softDeleteSet.length() == 0) {
			softDeleteSet = null;
		}
		
		this.softDeleteSet = softDeleteSet;		
		// A non-empty delete set marks the object soft deleted at the server, unless the state is
		// UNKNOWN, where getDeleteState derives it lazily.
		if(softDeleteSet != null && deleteState != DeleteState.UNKNOWN) {
			deleteState = DeleteState.SOFT_DELETED_AT_SERVER;
		}
	}
	
	public boolean isSoftDeleted() {
		switch (getDeleteState()) {
		case SOFT_DELETED_LOCALLY:
		case SOFT_DELETED_AT_SERVER:
			return true;
		default:
			return false;
		}
	}

    public boolean isHardDeleted() {
        if (getState() == State.HARD_DELETED) {
            return true;
        }
        switch (getDeleteState()) {
        case HARD_DELETED_AT_SERVER:
        case HARD_DELETED_LOCALLY:
                return true;
        default:
            return false;
        }
	}

	/** The delete state is lazy calculated.
	 * The lazy calculation first determines whether it is soft-deleted at the server.
	 * Next it takes over the parent's state if the parent is soft-deleted or undeleted locally.
	 */
	public DeleteState getDeleteState() {
		// UNKNOWN is set by resetLocalData. The state comes from the delete set first; a parent
		// that is soft deleted or undeleted locally then overrides it, so local subtree changes
		// reach children loaded afterwards.
		if(deleteState == DeleteState.UNKNOWN) {
			deleteState = softDeleteSet == null? DeleteState.NOT_DELETED : DeleteState.SOFT_DELETED_AT_SERVER;
			
			if(parentGuid != null) {
				HierarchyObjectImp parent = (HierarchyObjectImp)getManager().find(parentGuid);
				
				if(parent != null) { 
					switch (parent.getDeleteState()) {
					case UNDELETED_LOCALLY:
					case SOFT_DELETED_LOCALLY:
						deleteState = parent.getDeleteState();
						break;
					default:
						break;
					}
				}
			}
		}
		
		return deleteState;
	}
	
	public void notifyBeforeStateChangeInternal(State toState){
		
		// On a hard delete the loaded children are told they are gone from the server before this
		// object leaves the manager cache.
		if (toState == State.HARD_DELETED) {
			deleteState = DeleteState.HARD_DELETED_AT_SERVER;
			softDeleteSet = null;
            DataObjectManager manager = getManager();
            for (Guid childGuid : getCalculatedChildGuids()) {
                HierarchyObject child = manager.find(childGuid);
				if (child != null) {
                    RemoteObject ro = InterfaceBroker.getRemoteObject(child);
                    ro.notifyEvent(Event.NOT_FOUND_ON_SERVER);
				}
			}
            manager.removeCachedObject(getGuid());
		}
	}
	
	/** Standard primary attribute based search implementation */
	public HierarchyObject findChild(String primaryAttribute) {
		
		if (primaryAttribute == null) {
			return null;
		}

		for(HierarchyObject obj : getChildren()) {
			String thisPrimaryAttribute = obj.getPrimaryAttribute();
			if (primaryAttribute.equals(thisPrimaryAttribute)) {
				return obj;
			}
		}
		
		return null;
	}
	
	/**
	 * Removes an attribute value this objects
	 * @param displayName the display name of the attribute definition to be removed
	 */
	public void removeAttributeValue(String displayName){
		changeAttribute(displayName, null);
	}
	
	/**
	 * Removes an attribute value this objects
	 * @param attributeDefinition Attribute definition to be removed
	 */

	public void removeAttributeValue(AttributeDefinition attributeDefinition){
		changeAttribute(attributeDefinition, (String)null);
	}

	public void moveTo( HierarchyObject newParent, MoveOptions options){
		moveTo( newParent, -1, options );
	}
	
	public MoveObjectOperationRelativePlacement moveTo( HierarchyObject newParent, Guid viewGuid, RelativePlacement relativePlacement){
		
		if (!isChanged()) {
			refreshIfNecessary();
			notifyEvent(Event.MODIFIED_LOCALLY);
		}
		
		DataObjectManager manager = getManager();

		// copyTo below uses the same canMove check for copies.
		if (!kind.canMove()) {
			throw new DataModelException(DataModelException.Reason.CANNOT_MOVE_OBJECT_OF_THIS_KIND, kind.getDisplayName());
		}
		if (parentGuid == null) {
			throw new DataModelException(DataModelException.Reason.CANNOT_MOVE_OBJECT_WITH_NO_PARENT);
		}
		HierarchyObject sourceParent = manager.get(parentGuid);
		sourceParent.removeChildInternal(this);
		newParent.addChildInternal(this, newParent, relativePlacement);
		
		MoveObjectOperationRelativePlacement moveObjectOperationRelativePlacement = 
			new MoveObjectOperationRelativePlacement(this, sourceParent, newParent, relativePlacement, viewGuid);
		getManager().queueModification(moveObjectOperationRelativePlacement);

		return moveObjectOperationRelativePlacement;
	}

	public CopyObjectOperationRelativePlacement copyTo( HierarchyObject newParent, Guid viewGuid, 
		RelativePlacement relativePlacement, boolean includeDescendants){
		
		if (!isChanged()) {
			refreshIfNecessary();
			notifyEvent(Event.MODIFIED_LOCALLY);
		}
		
		DataObjectManager manager = getManager();

		if (!kind.canMove()) {
			throw new DataModelException(DataModelException.Reason.CANNOT_COPY_OBJECT_OF_THIS_KIND, kind.getDisplayName());
		}
		if (parentGuid == null) {
			throw new DataModelException(DataModelException.Reason.CANNOT_COPY_OBJECT_WITH_NO_PARENT);
		}
		HierarchyObject sourceParent = manager.get(parentGuid);
		newParent.addChildInternal(this, newParent, relativePlacement);
		
		CopyObjectOperationRelativePlacement copyObjectOperationRelativePlacement = 
			new CopyObjectOperationRelativePlacement(this, sourceParent, newParent, 
					relativePlacement, includeDescendants, viewGuid);
		getManager().queueModification(copyObjectOperationRelativePlacement);
		
		return copyObjectOperationRelativePlacement;	
	}

	public void moveTo(HierarchyObject newParent, int childPosition, MoveOptions options) {
				
		if (!isChanged()) {
			obtainLock(null);

            refreshIfNecessary();
            notifyEvent(Event.MODIFIED_LOCALLY);
		}
		
		// Positions below -1 become -1, meaning append at the end.
		if (childPosition < -1) {
			childPosition = -1;
		}

		DataObjectManager manager = getManager();
		
		if (!kind.canMove()) {
			throw new DataModelException(DataModelException.Reason.CANNOT_MOVE_OBJECT_OF_THIS_KIND, kind.getDisplayName());
		}
		if (parentGuid == null) {
			throw new DataModelException(DataModelException.Reason.CANNOT_MOVE_OBJECT_WITH_NO_PARENT);
		}
		HierarchyObject sourceParent = manager.get(parentGuid);
		sourceParent.removeChildInternal(this);
		newParent.addChildInternal(this, childPosition);
		
		// set includeLinks from MoveOptions 
		boolean includeLinks;
		// Links are moved only for INCLUDE_LINKS; any other option or null leaves them.
		includeLinks = options==MoveOptions.INCLUDE_LINKS;

		Operation moveOperation = new MoveTreeOperation(this, sourceParent, newParent, childPosition, includeLinks, null);
		getManager().queueModification(moveOperation);
	}

	/** Returns the values of the main column attributes, calculated on first use */
	public List<DrmlValue> getMainColumnValues() {
		// Values are computed once through getValue, which may refresh from the server;
		// setAttribute on a main column clears the cache.
		if (null == mainColumnValues) {
			List<DrmlValue> mainValues = new ArrayList<DrmlValue>();
			Iterator<Guid> iterator = mainColumnAttributes.iterator();
			while (iterator.hasNext()) {
				AttributeDefinition ad = getSpecializedKind().getAttributeDefinition(iterator.next());
				DrmlValue value = getValue(ad);
				mainValues.add(value);
			}
			mainColumnValues = Collections.unmodifiableList(mainValues);
		}
		return mainColumnValues;
	}	
	
	/** Sets an array of the objects attributes Guids defined as db columns used in the overview tree
	 * @param mainColumnAttributes list of attribute definition guids*/
	public void setMainColumnAttributes(List<Guid> mainColumnAttributes) {
		// The list is stored as given, not copied; changing it later also changes which attributes
		// count as main columns.
		this.mainColumnAttributes = mainColumnAttributes;;
	}
		
	public List<Guid> getMainColumnAttributes() {
		return Collections.unmodifiableList(mainColumnAttributes);
	}
	
	/** Sets the picture associated with this object
	 * @param pictureValue the picture value */
	public void setPicture(DrmlValue pictureValue) {
		this.pictureValue = pictureValue;
	}

	/**
	 * this object's picture in the tree
	 * @return the picture value
	 */
	public DrmlValue getPicture() {
		return pictureValue;
	}
		
	public String toString() {
		return "Obj:" + getGuid();	
	}

	public List<ExternalLink> getExternalLinks() {
		return externalLinks;
	}
	
	public UserPermissions getUserPermissions(AttributeDefinition attributeDefinition) {
		AttributeValue attributeValue = findAttributeValue(attributeDefinition);
        if (attributeValue == null) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] {"AttributeDefinition not found in Kind" + attributeDefinition.getGuid()});
        }
		
		UserPermissions userPermissions = attributeValue.getUserPermissions();
		
		// A value that still equals the default and has default permissions falls back to the
		// object's own permissions, which may be null if never set.
		if (attributeDefinition.getDefaultValue().equals(attributeValue)) {
			if (userPermissions.equals(UserPermissionsImpl.defaultPermissions)) {
				// Fall back to the permissions of the object itself
				UserPermissions parentPermissions = getUserPermissions();
                return parentPermissions;
            }
		}
		
		return userPermissions;
	}

	public void setUserPermissions(UserPermissions userPermissions) {
		this.userPermissions=userPermissions;
	}

    public UserPermissions getUserPermissions() {
        return userPermissions;
    }
	
	/**
	 * Returns whether or not this object has any AttributeValues which are deferred,
	 * i.e. not yet loaded.
	 */
	public boolean containsDeferredData() {
		Kind aKind = getSpecializedKind();
		Collection<AttributeDefinition> attrDefs = aKind.getAttributeDefinitions();
		for (AttributeDefinition attrDef : attrDefs) {
			AttributeValue av = findAttributeValue(attrDef);
			if (av != null && av.isDeferred()) {
				return true;
			}
		}
		
		return false;
	}
	
	/** 
	 * Returns true if this object represents a baseline otherwise returns false
	 */
	public boolean isBaselined(){
		return (baselineState == BaselineState.BASELINED);
	}
	
	/** 
	 * Returns true if this object's container represents a baseline
	 */
	public boolean isContainedInBaseline(){
		// Requires a container; an object without one throws.
		return getContainer().isBaselined();
	}
	
}
