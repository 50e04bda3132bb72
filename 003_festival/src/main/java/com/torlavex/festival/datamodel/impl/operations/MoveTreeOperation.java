package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * An operations that represents a move of a tree of objects from one parent to another.
 * Changing parent-child relationships within the same parent is handled by this
 * operation type, by specifying the same parent value in the fromParent and
 * toParent references, together with the resultant position of the child after the move.
 */

public class MoveTreeOperation extends AbstractTreeOperation {

    private final boolean includeLinks;

    /**
     * Creates a new MoveTreeOperation for the given object to move and its new and old parent.
     * 
     * @param toChildPosition location in the target tree as 0-based index
     */
    public MoveTreeOperation (HierarchyObject movedObject,
                              HierarchyObject fromParent,
                              HierarchyObject toParent,
                              int toChildPosition,
                              boolean includeLinks, final Guid viewGuid) {
        // With the same parent as source and target this reorders the tree in place; a negative
        // position appends at the end.
        super(OperationType.MOVE,movedObject,fromParent,toParent,toChildPosition,viewGuid);

        this.includeLinks = includeLinks;
    }

    /**
     * Returns whether outbound links will be included in the move. 
     * 
     * @return true if operation should include outbound links
     */
    boolean isIncludeLinks () {
        return includeLinks;
    }

}
