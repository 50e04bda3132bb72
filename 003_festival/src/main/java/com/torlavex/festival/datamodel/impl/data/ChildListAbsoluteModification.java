/*
 * An add of a child at a fixed position in a parent's child list. The constructor always marks the
 * change as an add.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
final public class ChildListAbsoluteModification extends ChildListModification {
    final int index;
    ChildListAbsoluteModification(Guid childGuid, int index)  {
        super(childGuid, true);
        this.index = index;
    }
    final public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // The output has the form "{Add, index:3, guid:<guid>}".
        return "{" + (isAdd ? "Add, index:" + index
                            : "Remove" ) + ", guid:" + getChildGuid().toString() + "}";
    }
}
