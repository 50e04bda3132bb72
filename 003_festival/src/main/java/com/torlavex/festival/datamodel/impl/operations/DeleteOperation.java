package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * An operation that represents soft or hard deletion, or undeletion, of an object
 * or a subtree of objects.
 */

public class DeleteOperation extends AbstractTreeOperation {
    
    /**
     * Stays false for both delete types; only UNDELETE can set it to true.
     */
    private final boolean singleObj;

    /**
     * Creates a delete operation of the given type for the specified deleted object.
     * The deletion is implied to be for a tree of object. 
     * 
     * @param type must be {@link Operation.OperationType#SOFT_DELETE}, {@link Operation.OperationType#HARD_DELETE}
     * or {@link Operation.OperationType#UNDELETE}
     */
    public DeleteOperation (OperationType type,HierarchyObject delObj,Guid viewGuid) {
        this(type,delObj,false,viewGuid);
    }
    
    /**
     * Creates a delete operation of the given type for the specified deleted object.
     * 
     * @param type must be {@link Operation.OperationType#SOFT_DELETE}, {@link Operation.OperationType#HARD_DELETE}
     * or {@link Operation.OperationType#UNDELETE}; only {@link Operation.OperationType#UNDELETE} allows singleNode
     * to be true
     * @param singleNode true if the deletion or undeletion applies just to the specified object and not a tree
     */
    public DeleteOperation (OperationType type,HierarchyObject delObj,boolean singleNode,Guid viewGuid) {
        // Delete operations carry no parent references, so both parent indexes are 0 and the
        // parent getters return null.
        super(type,delObj,null,null,0,viewGuid);
        switch (type) {
            case SOFT_DELETE:
            case HARD_DELETE:
                // Soft and hard deletes must always cover the whole subtree.
                if (singleNode) {
                    throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                            new Object[]{"Soft and hard delete operations must operate on a tree."});
                }
                break;
            case UNDELETE:
                break;
            // Any type other than the three delete types is rejected here, so later switches on
            // getType() can only reach their default through this check.
            default:
                throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                        new Object[]{"Illegal operation type " + type.toString()});
        }
        singleObj = singleNode;
    }
    
    /**
     * On a server exception, reverts the local hierarchy of the primary object
     * so it no longer reflects the change that the server did not carry out.
     */
    @Override
    public void addExecutionException (Exception exception) {
        super.addExecutionException(exception);
        
        // Only server failures trigger a local rollback; other exceptions are recorded but leave
        // the local hierarchy as it is.
        if ((exception instanceof ServerException && null != getPrimaryObject())) {
            switch (getType()) {
                case SOFT_DELETE:
                case HARD_DELETE:
                    // Undoes a locally applied delete because the server rejected it.
                    getPrimaryObject().undeleteLocalHierarchy();
                    break;
                case UNDELETE:
                    // Undoes a locally applied undelete by soft-deleting again.
                    getPrimaryObject().softDeleteLocalHierarchy();
                    break;
                default:
                    throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                            new Object[]{"Illegal operation type " + getType().toString()});
            }
        }
    }

    /**
     * @return true if this delete operation applies only to the primary object and not to its descendants
     */
    public boolean isSingleNode () {
        return singleObj;
    }
}
