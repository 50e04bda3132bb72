/*
 * Base record for one change to a parent's child list: the child's guid and whether the change
 * adds the child or removes it. Subclasses add the placement of an add, or they mark a removal.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.ThreadSafe;

/**
 * Immutable struct class so it does not child Deeply Immutable
 *
 */
@ThreadSafe
@ImmutableByConvention
abstract public class ChildListModification {

    private Guid childGuid;
    protected final boolean isAdd;

    /**
     * A change built this way is always a removal.
     */
    ChildListModification(Guid childGuid) {
        this.childGuid = childGuid;
        isAdd = false;
    }
    protected ChildListModification(Guid childGuid, boolean isAdd) {
        this.childGuid = childGuid;
        this.isAdd = isAdd;
    }

    final public Guid getChildGuid() {
        return childGuid;
    }

    /*
     * Allows subclasses to replace the child guid after construction.
     */
    protected void setChildGuid(Guid childGuid) {
        this.childGuid = childGuid;
    }

    final public boolean isAdd() {
        return isAdd;
    }

    /**
     * Exactly one of isAdd and isRemove is true for any instance.
     */
    final public boolean isRemove() {
        return ! isAdd;
    }
}
