/*
 * Records a COPY of one object, optionally with its descendants. The copied object is the primary
 * reference, and the old and new parents become auxiliary references only when they are non-null.
 * The target location is given relative to a sibling instead of by index.
 */
package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.RelativePlacement;

/**
 * An operation that represents a single object copy using relative placement.
 * Copies the object and optionally its descendants.
 */

public class CopyObjectOperationRelativePlacement extends AbstractTreeOperation {

    private final RelativePlacement relativePlacement;
    private final boolean includeDescendants;

    public CopyObjectOperationRelativePlacement (HierarchyObject copiedObj,
                                                 HierarchyObject fromParent,
                                                 HierarchyObject toParent,
                                                 RelativePlacement relativePlacement,
                                                 boolean includeDescendants,
                                                 final Guid viewGuid) {
        // Passes 0 as the child position, so the inherited child sequence is always 1. The real
        // location travels in relativePlacement, and callers should read that, not
        // getChildSequence.
        super(OperationType.COPY,copiedObj,fromParent,toParent,0,viewGuid);
        this.relativePlacement = relativePlacement;
        this.includeDescendants = includeDescendants;
    }

    public RelativePlacement getRelativePlacement () {
        return relativePlacement;
    }

    public boolean isIncludeDescendants () {
        return includeDescendants;
    }

}
