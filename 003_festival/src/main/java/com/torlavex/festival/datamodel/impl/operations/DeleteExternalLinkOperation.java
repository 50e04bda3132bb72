/*
 * Records the removal of an external link from its source object, as a DELETE_EXTERNAL_LINK
 * operation with NODE_MODIFY scope, and keeps the link instance to be removed.
 */
package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.HierarchyObject;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An operation that represents the deletion of an external link.
 */
@Immutable
@ThreadSafe
public class DeleteExternalLinkOperation extends Operation {

    private final ExternalLink externalLink;

    public DeleteExternalLinkOperation(HierarchyObject source,
                                       ExternalLink externalLink) {
        // The source node is the primary reference; the link is held only as a field, not as a
        // reference.
        super(OperationType.DELETE_EXTERNAL_LINK,source);

        this.externalLink = externalLink;
    }

    public ExternalLink getExternalLink() {
        return externalLink;
    }
}
