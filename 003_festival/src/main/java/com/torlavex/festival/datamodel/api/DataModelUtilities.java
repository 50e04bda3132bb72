/*
 * Declares data-model helpers: converting between Guid and Urn in both directions, finding an
 * element's containing document, listing projects, and a pingException call.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;

import java.util.Collection;

public interface DataModelUtilities {
    Guid getContainingDocument(Guid elementGuid);

    Urn getUrn(Guid guid);

    Guid getGuid(Urn urn);

    void pingException();

    Collection<HierarchyObject> getProjects();
}
