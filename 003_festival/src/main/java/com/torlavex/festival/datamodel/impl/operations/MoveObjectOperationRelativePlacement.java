package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.RelativePlacement;

/**
 * An operations that represents a move of an object to be a child of a different parent
 * using relative placement. 
 */

public class MoveObjectOperationRelativePlacement extends AbstractTreeOperation {

    private final RelativePlacement relativePlacement;

    /**
     * Creates a new MoveObjectOperationRelativePlacement for the given object  to move, its old and new parent.
     * 
     * @param fromParent can be null if this node is currently a toplevel node
     */
    public MoveObjectOperationRelativePlacement (HierarchyObject objToMove,
                                                 HierarchyObject fromParent,
                                                 HierarchyObject toParent,
                                                 RelativePlacement relativePlacement, final Guid viewGuid) {
        // The position passed is 0 because relative placement decides the final location.
        super(OperationType.MOVE,objToMove,fromParent,toParent,0, viewGuid);

        this.relativePlacement = relativePlacement;
    }

    public RelativePlacement getRelativePlacement () {
        return relativePlacement;
    }

}
