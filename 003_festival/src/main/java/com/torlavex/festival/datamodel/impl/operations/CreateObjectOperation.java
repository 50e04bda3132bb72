package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Base class for a createObject operation that adds a new node underneath
 * an existing parent. Creation of external links is handled by a specific
 * operation class. 
 */
@Immutable
@ThreadSafe
abstract public class CreateObjectOperation extends Operation {

    protected final Kind kind;

    /**
     * Creates a new CreateObjectOperation for the given parent object and
     * child object.  Note we need the child object so later operations can
     * identify it (e.g. attribute modifications), although it is not yet 
     * populated at the time the create operation is generated.
     */
    public CreateObjectOperation (HierarchyObject parent,HierarchyObject newObject,Kind childKind) {
        // The no-argument constructor takes the type from the first reference added, so the CREATE
        // reference must be added first.
        super();
        super.add(new Reference(OperationType.CREATE,newObject));
        // The parent must always be reference 1; getParent and getParentGuid read that fixed
        // index.
        super.add(new Reference(OperationType.ADD_CHILD_AUX,parent));
        
        this.kind = childKind;
    }

    /** 
     * @return kind of node being created 
     */
    public Guid getKindGuid () {
        return kind.getGuid();
    }
    
    /**
     * @return guid of parent
     */
    public Guid getParentGuid () {
        HierarchyObject parent = getReferences().get(1).getModifiedObjectInstance();
        // Throws NullPointerException when the parent is null.
        return parent.getGuid();
    }
    
    /**
     * @return parent, null for create as root
     */
    public HierarchyObject getParent () {
        // Reading the references freezes the list, so subclasses must add any further references
        // in their constructors before this is called.
        HierarchyObject parent = getReferences().get(1).getModifiedObjectInstance();
        return parent;
    }
}
