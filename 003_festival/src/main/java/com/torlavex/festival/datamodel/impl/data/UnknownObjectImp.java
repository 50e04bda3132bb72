/*
 * Stands in for a data-model object whose kind could not be determined, keeping little beyond the
 * Guid passed to the ContainerObjectImp constructor. Most operations on attributes, children,
 * links, locks, deletion, specialization and refresh throw InternalException with
 * CODE_INVARIANT_VIOLATION, so a caller that reaches one fails at once instead of reading empty
 * data. A few calls stay harmless: the update checks answer false, the primary attribute is null,
 * several hooks do nothing, and toString works. The sequence, container, kind and parent setters
 * store their values through the superclass, but the matching getters here throw.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeValue;
import com.torlavex.festival.datamodel.api.ContainerObject;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.Link;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.operations.DeleteOperation;
import com.torlavex.festival.datamodel.impl.typesystem.AttributeDefinitionImp;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.exception.InternalException.Reason;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.Collection;
import java.util.List;

/**
 * I represent an object whose type/kind are unknown; almost every operation on me is invalid.
 */
public class UnknownObjectImp extends ContainerObjectImp {

	/**
	 * Fixes the serialization identifier so the runtime does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 7805109078906520974L;

	/**
	 * Only the Guid reaches the superclass. The warning is logged on every construction, so each
	 * appearance of an unresolved object shows up in the log.
	 */
	public UnknownObjectImp(Guid objectGuid) {
		super(objectGuid);
		LogSystem.warn(this.getClass(), "Unknown Object Instantiated!");
	}

	/**
	 * Answers false, so a caller that checks this before applying an update leaves the object
	 * untouched.
	 */
	@Override
	public boolean canTakeUpdate() {
		return false;
	}

	/**
	 * Returns null rather than throwing, so callers that read the primary attribute must handle
	 * null. Writing it through changePrimaryAttribute still throws.
	 */
	@Override
	public String getPrimaryAttribute() {
		return null;
	}

	/**
	 * Empty, so any state change passes with no side effect here. By contrast, assertValidEvent at
	 * the end throws for every event.
	 */
	@Override
	public void notifyBeforeStateChangeInternal(RemoteObject.State newState) {
	}

	/**
	 * refresh and refreshIfNecessary below both throw. Answering false here means a caller that
	 * consults needsUpdate first never triggers them.
	 */
	@Override
    public boolean needsUpdate() {
        return false;
    }

	/**
	 * Empty: this override clears no local data.
	 */
	@Override
	public void resetLocalData(){
	}

	/**
	 * Delegates to the superclass to store the value, but getChildSequence on this class throws,
	 * so the value cannot be read back through this class.
	 */
	@Override
	public void setChildSequence(int childSequence) {
	    super.setChildSequence(childSequence);
	}

	/**
	 * Stores through the superclass, while getContainerGuid and getContainer here both throw.
	 */
	@Override
	public void setContainerGuid(Guid containerId) {
        super.setContainerGuid(containerId);
	}

	/**
	 * Ignores the manager argument entirely; this override neither stores it nor passes it to the
	 * superclass.
	 */
	@Override
	public void setDataManager(DataObjectManager manager) {
	}

	/**
	 * The kind is stored by the superclass, yet getKind, instanceOf and every createChild overload
	 * here throw. The stored kind therefore changes nothing this class can report.
	 */
	@Override
	public void setKind(Kind kind) {
	    super.setKind(kind);
	}

	/**
	 * Stored by the superclass, while getParentGuid and getParent on this class throw.
	 */
	@Override
	public void setParentGuid(Guid parentGuid) {
	    super.setParentGuid(parentGuid);
	}

    /**
     * Prefixes a fixed marker to the superclass text, so log lines and debugger views flag the
     * object. Unlike most reads here, it does not throw.
     */
    @Override
    public String toString() {
        return "[UNKNOWN OBJECT]:"+super.toString();
    }

	/**
	 * All four createChild overloads and createChildImpl throw, so no entry point can add a child
	 * beneath an unknown object.
	 */
	@Override
	public HierarchyObject createChild(Kind theKind, int childOrder) {
	    throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public HierarchyObject createChild(Kind theKind) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    @Override
    public HierarchyObject createChild(Kind.KindType kt, int childOrder) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public HierarchyObject createChild(Kind.KindType kt) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	/**
	 * Every attribute read, including findAttributeValue, both getAttribute overloads and the
	 * hasAttribute checks, throws the same generic message rather than returning null or false.
	 */
	@Override
	public AttributeValue findAttributeValue(AttributeDefinition ad) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public HierarchyObject findChild(String displayName) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	/**
	 * Throws even though setAbsoluteNumber also exists. Neither direction of the absolute number
	 * is usable here.
	 */
	@Override
	public int getAbsoluteNumber() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public String getAttribute(AttributeDefinition ad) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public String getAttribute(String displayName) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public List<HierarchyObject> getChildren() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public Kind getKind() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	/**
	 * Throws the unchecked InternalException rather than the declared ObjectLockFailedException. A
	 * caller that catches only lock failure will not intercept it.
	 */
	@Override
	public GuidList obtainLock(Guid requesterGuid)
			throws ObjectLockFailedException {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	/**
	 * The specialization methods from here on put the operation name in the message, which tells
	 * them apart from the generic message used elsewhere.
	 */
	@Override
	public void addSpecializedAttributeDefinition(
			AttributeDefinition specializedDefinition) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public void addSpecializedKind(Kind specializedKind) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation addSpecializedKind Not Valid on an Unknown Object");
	}

	@Override
	public AttributeDefinition createSpecializedAttributeDefinition(
			AttributeDefinition parentDefinition) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation createSpecializedAttributeDefinition Not Valid on an Unknown Object");
	}

	@Override
	public Kind createSpecializedKind(Kind parentKind) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation createSpecializedKind Not Valid on an Unknown Object");
	}

	@Override
	public AttributeValue getInheritedAttributeValue(
			AttributeDefinition specializedAd) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation getInheritedAttributeValue Not Valid on an Unknown Object");
	}

	@Override
	public AttributeDefinitionImp getSpecialization(
			AttributeDefinition globalAd, boolean searchSpecializationsFirst) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation getSpecialization Not Valid on an Unknown Object");
	}

	@Override
	public Kind getSpecialization(Kind globalKind,
			boolean searchSpecializationsFirst) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation getSpecialization Not Valid on an Unknown Object");
	}

	@Override
	public Collection<AttributeDefinition> getSpecializedAttributeDefinitions() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation getSpecializedAttributeDefinitions Not Valid on an Unknown Object");
	}

	@Override
	public Kind getSpecializedKind() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation getSpecializedKind Not Valid on an Unknown Object");
	}

	@Override
	public Collection<Kind> getSpecializedKinds() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation getSpecializedKinds Not Valid on an Unknown Object");
	}

	@Override
	public void setSpecializedAttributeDefinitions(
			Collection<AttributeDefinition> specializedAttributeDefinitions) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation setSpecializedAttributeDefinitions Not Valid on an Unknown Object");
	}

	@Override
	public void setSpecializedKinds(Collection<Kind> specializedKinds) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation setSpecializedKinds Not Valid on an Unknown Object");
	}

    /**
     * Even rewriting dependent Guids is refused, so re-identifying this object by that route
     * fails.
     */
    @Override
    public void updateDependentGuids(Guid newGuid) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation updateDependentGuids Not Valid on an Unknown Object");
    }

	/**
	 * Protected hook. Any inherited code that calls it to fetch an attribute value fails here too.
	 */
	@Override
	protected AttributeValue acquireAttributeValue(AttributeDefinition ad) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation acquireAttributeValue Not Valid on an Unknown Object");
	}

	/**
	 * Both changeAttribute overloads throw, whether the attribute is named by definition or by
	 * display name.
	 */
	@Override
	public void changeAttribute(AttributeDefinition ad, String value) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation changeAttribute Not Valid on an Unknown Object");
	}

	@Override
	public void changeAttribute(String displayName, String newValue) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation changeAttribute Not Valid on an Unknown Object");
	}

	@Override
	public void changePrimaryAttribute(String value) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation changePrimaryAttribute Not Valid on an Unknown Object");
	}

	/**
	 * The implementation step behind child creation throws as well, so a path that calls it
	 * directly, bypassing createChild, still fails.
	 */
	@Override
	public HierarchyObject createChildImpl(Kind theKind, int childOrder) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation createChildImpl Not Valid on an Unknown Object");
	}

	@Override
	protected AttributeDefinition findAttributeDefinition(String displayName) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation findAttributeDefinition Not Valid on an Unknown Object");
	}

    /**
     * Child Guid calculation is refused, matching getChildren and setChildGuids, which also throw.
     */
    @Override
    protected List<Guid> getCalculatedChildGuids() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public int getChildSequence() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public ContainerObject getContainer() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    @Override
    public Guid getContainerGuid() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    /**
     * Every link query, whether incoming, outgoing or combined, throws; nothing reports an empty
     * link set.
     */
    @Override
	public List<HierarchyObject> getInLinkedObjects() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public IdentifiableObjectSet<Link> getInLinks() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public List<Link> getLinks() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    /**
     * Even asking for lock status, lock type or isLocked throws, so lock-aware code cannot probe
     * this object before acting.
     */
    @Override
    public HierarchyObject.LockStatus getLockStatus() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public LockInfo.LockType getLockType() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public List<HierarchyObject> getOutLinkedObjects() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    @Override
	public IdentifiableObjectSet<Link> getOutLinks() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public HierarchyObject getParent() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public Guid getParentGuid() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public String getSoftDeleteSet() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public AttributeDefinitionImp getSpecializedAttributeDefinition(AttributeDefinition ad) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	/**
	 * hardDelete, softDelete and undelete all throw, so there is no route to delete or restore an
	 * unknown object through this class.
	 */
	@Override
	public void hardDelete() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public boolean hasAttributeDefinition(AttributeDefinition targetAd) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public boolean hasAttributeDefinition(String displayName) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    @Override
	public boolean hasAttributeValue(AttributeDefinition ad) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public boolean hasAttributeValue(String displayName) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public boolean hasExplicitLock() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	/**
	 * Throws instead of answering false, so a type test on an unknown object fails loudly rather
	 * than reading as "not this kind".
	 */
	@Override
    public boolean instanceOf(Kind kind) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public boolean instanceOf(Kind.KindType kindType) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public boolean isChanged() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	/**
	 * Identity comparison through this method is refused even though the object was built with a
	 * Guid.
	 */
	@Override
	public boolean isEqualId(RemoteObject otherObject) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public boolean isHardDeleted() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public boolean isLocked() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public boolean isSoftDeleted() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	/**
	 * Both moveTo overloads throw, so the object cannot be repositioned in the hierarchy.
	 */
	@Override
	public void moveTo(HierarchyObject newParent, int childPosition,
			HierarchyObject.MoveOptions option) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    @Override
    public void moveTo(HierarchyObject newParent, HierarchyObject.MoveOptions option) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	/**
	 * Server-side child notifications aimed at this object surface as errors rather than being
	 * dropped.
	 */
	@Override
	public void notifyChildAddedAtServer(HierarchyObject newChild,
			boolean strict) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public void notifyChildRemovedAtServer(HierarchyObject child) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public void refresh() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public void refreshIfNecessary() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public void releaseLock() {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public void removeAttributeValue(AttributeDefinition attributeDefinition) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public void removeAttributeValue(String displayName) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	/**
	 * Unlike the structural setters near the top, which store their values, these setters throw.
	 */
	@Override
	public void setAbsoluteNumber(int absoluteNumber) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
	public void setAttribute(AttributeDefinition ad, AttributeValue av) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

    @Override
    public void setChildGuids(GuidList newChildGuids) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    @Override
    public void setInLinks(IdentifiableObjectSet<Link> inLinks) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

    @Override
    public void setOutLinks(IdentifiableObjectSet<Link> outLinks) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
	public void setSoftDeleteSet(String softDeleteSet) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

	@Override
    public DeleteOperation softDelete(Guid viewGuid) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	@Override
    public DeleteOperation undelete(HierarchyObject.UndeleteScope scope, Guid viewGuid) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
    }

	/**
	 * Rejects every event regardless of its value, whereas notifyBeforeStateChangeInternal accepts
	 * any new state.
	 */
	@Override
	public void assertValidEvent(RemoteObject.Event e) {
        throw new InternalException(Reason.CODE_INVARIANT_VIOLATION, "Operation Not Valid on an Unknown Object");
	}

}
