package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An operation that represents the deletion of a topic link. The operation
 * references the link object only.
 */

@Immutable
@ThreadSafe

public class DeleteLinkOperation extends Operation {

    /**
     * Creates a new DeleteLinkOperation for the given link.
     */
    public DeleteLinkOperation (final HierarchyObject link) {
        // The link object is the only reference; no parent references are added.
        super(OperationType.DELETE_LINK,link);
    }

}
