package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An operation that represents the creation of a topic link from a source object to a
 * target. An auxiliary reference to the source is added as well.
 */
@Immutable
@ThreadSafe

public class CreateLinkOperation extends Operation {

    /**
     * The target is kept only as a guid, not as a reference, so it is not counted among the
     * affected objects.
     */
    private final Guid targetGuid;

    public CreateLinkOperation (HierarchyObject source,
                                Guid target) {
        super(OperationType.CREATE_LINK,source);
        this.targetGuid = target;
        // Reference 0 is CREATE_LINK on the source and reference 1 is ADD_LINK_SOURCE_AUX on the
        // same object.
        super.add(new Reference(OperationType.ADD_LINK_SOURCE_AUX,source));
    }

    public Guid getTargetGuid () {
        return targetGuid;
    }
}
