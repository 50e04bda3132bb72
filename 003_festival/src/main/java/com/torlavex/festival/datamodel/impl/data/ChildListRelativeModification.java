/*
 * An add of a child placed relative to another child, not at a numeric index. The referenced
 * object and the placement together say where the new child goes, and the constructor always marks
 * the change as an add.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.RelativePlacement;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public class ChildListRelativeModification extends ChildListModification {
    private final RelativePlacement relativePlacement;
    /**
     * The existing child whose position the new child is placed against.
     */
    private final Guid referenceObject;

    public ChildListRelativeModification(Guid childGuid,
                                         Guid referenceObject,
                                         RelativePlacement relativePlacement) {
        super(childGuid, true);
        this.referenceObject = referenceObject;
        this.relativePlacement = relativePlacement;
    }

    public Guid getReferenceObject() {
        return referenceObject;
    }

    public RelativePlacement getRelativePlacement() {
        return relativePlacement;
    }

    @Override
    public String toString() {
        // The output has the form "{Add, relative:<placement> <reference guid>, guid:<child
        // guid>}".
        return "{" + (isAdd ? "Add, relative:" + relativePlacement + " " + referenceObject
                            : "Remove" ) + ", guid:" + getChildGuid().toString() + "}";
    }
}
