/*
 * Records the creation of a link from a source object to an external file or URL. The source
 * object is the primary reference, and the operation type is CREATE_EXTERNAL_LINK. The link's
 * name, description, path, URL flag and direction are fixed at construction, and each has a
 * getter.
 */
package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.HierarchyObject;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An operation that represents the creation of a link from an object to an external file.
 */
@Immutable
@ThreadSafe
public class CreateExternalLinkOperation extends Operation {

    private final String name;
    private final String description;
    private final String path;
    /**
     * True when path holds a URL rather than a file path; the constructor stores it as given and
     * does not check it against path.
     */
    private final boolean url;
    private final ExternalLink.Direction direction;

    public CreateExternalLinkOperation (HierarchyObject source,
                                        String name,
                                        String description,
                                        String path,
                                        boolean url,
                                        ExternalLink.Direction direction) {
        // CREATE_EXTERNAL_LINK has NODE_MODIFY scope, so this counts as a change to the source
        // node itself, not as a LINK or TREE scope operation.
        super(OperationType.CREATE_EXTERNAL_LINK,source);

        this.name = name;
        this.description = description;
        this.path = path;
        this.url = url;
        this.direction = direction;
    }

    public String getName () {
        return name;
    }

    public String getDescription () {
        return description;
    }

    public String getPath () {
        return path;
    }

    public boolean isUrl () {
        return url;
    }

    public ExternalLink.Direction getDirection () {
        return direction;
    }
}
