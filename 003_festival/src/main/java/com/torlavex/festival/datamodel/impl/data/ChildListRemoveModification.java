/*
 * A removal of one child from a parent's child list; isRemove is always true, and it has no
 * position data.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@ImmutableByConvention
public class ChildListRemoveModification extends ChildListModification {

    public ChildListRemoveModification(Guid childGuid) {
        super(childGuid, false);
    }

}
