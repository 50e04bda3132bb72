package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.exception.InternalException;

/**
 * Local class for reference counting modified remote objects. The
 * reference counts are kept in an array with entries indexed by the ordinal
 * of the modification type. This is not thread-safe.
 */
class ModifiedRemoteObject {
    private final HierarchyObject remoteObject;
    private int [] refCounters;
    private int totalRefs;

    /**
     * Creates a new ModifiedRemoteObject.
     *
     * @param obj object being tracked
     */
    public ModifiedRemoteObject (final HierarchyObject obj) {
        // One counter for each OperationType ordinal; the array size follows the enum, so adding a
        // type resizes it automatically.
        refCounters = new int[Operation.OperationType.SIZE];
        totalRefs = 0;
        this.remoteObject = obj;
    }
    
    /** @return the tracked object */
    public HierarchyObject getHierarchyObject () {
        return remoteObject;
    }

    /** Counts one more reference of the given modification type. */
    public void increment (final Operation.OperationType modType) {
        refCounters[modType.ordinal()]++;
        totalRefs++;
    }
    
    /** Counts one reference less of the given modification type. */
    public void decrement (final Operation.OperationType modType) {
        int index = modType.ordinal();
        // Counters never go below zero; decrementing a zero counter throws and changes neither
        // count.
        if (refCounters[index] > 0) {
            refCounters[modType.ordinal()]--;
            totalRefs--;
        }
        else {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                                        new Object[]{"decrement of zero value ref counter"});
        }
    }

    /** @return true if at least one reference remains */
    public boolean hasRefs () {
        // totalRefs is always the sum of all per-type counters, because increment and decrement
        // update both together.
        return totalRefs != 0;
    }

    /**
     * @return number of modification references of the given type
     */
    public int getReferenceCount (final Operation.OperationType modType) {
        return refCounters[modType.ordinal()];
    }
    
    /** @return total reference count across all types */
    public int getTotalReferenceCount () {
        return totalRefs;
    }
}
