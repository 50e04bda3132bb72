/*
 * Implements the data-model utility calls by forwarding each one unchanged to the ServerInterface
 * given at construction and returning its result. The class keeps no other state and adds no
 * checks, so results, nulls and exceptions are exactly those of the server interface.
 */
package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.datamodel.api.DataModelUtilities;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;

import java.util.Collection;

/**
 * Impl class for DataModelUtilities; Delegates to the ServerInterface
 * interface.
 */
public class DataModelUtilitiesImpl implements DataModelUtilities {

    /** Server Interface */
    private ServerInterface serverInterface;

    /**
     * Constructor
     * @param serverInterface Server Interface
     */
    public DataModelUtilitiesImpl(ServerInterface serverInterface) {
        // Stored as given with no null check; a null reference only fails when the first forwarded
        // call dereferences it.
        this.serverInterface = serverInterface;
    }

    /**
     * {@inheritDoc}
     */
    public Guid getContainingDocument(Guid object) {
        return this.serverInterface.getContainingDocument(object);
    }

    public void pingException() {
        this.serverInterface.pingException();
    }

    public Guid getGuid(Urn urn) {
        return this.serverInterface.getGuid(urn);
    }
    
    public Urn getUrn(Guid guid) {
        return this.serverInterface.getUrn(guid);
    }

    public Collection<HierarchyObject> getProjects() {
        return this.serverInterface.getProjects();
    }
}
