package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An operation that represents the creation of a single object as a child of a parent, using 
 * absolute placement.
 */
@Immutable
@ThreadSafe

public class CreateObjectOperationAbsolutePlacement extends CreateObjectOperation {

    private final int childSequence;
    
    /**
     * Creates a new CreateObjectOperationAbsolutePlacement for the given parent object and
     * child object.  Note we need the child object so later operations can
     * identify it (e.g. attribute modifications), although it is not yet 
     * populated at the time the create operation is generated.
     * 
     * @param childPosition location as 0-based index
     */
    public CreateObjectOperationAbsolutePlacement (HierarchyObject parent,
                                                   HierarchyObject newObject,
                                                   Kind childKind, 
                                                   int childPosition) {
        super(parent,newObject,childKind);

        // Stores a 1-based sequence; position 0 gives 1. Unlike the tree operations, a negative
        // position is not mapped to the end, so -1 gives 0.
        this.childSequence = childPosition + 1;
    }

    /** @return location as a 1-based index for the created node relative to its parent */
    public int getChildSequence () {
        return childSequence;
    }

}
