package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;

/**
 * A cache of hierarchy objects looked up by Guid. Lookups that find nothing return null rather
 * than throwing.
 */
public interface RemoteObjectCache {

    /**
     * @param guid the id of the object to find
     * @return the object if found, other null if not found
     */
    public abstract HierarchyObject get(Guid guid);

    /**
     * @param object the object to cache
     */
    public abstract void put(HierarchyObject object);

    /**
     * @param guid the id of the object to remove
     * @return the object if found, other null if not found
     */
    public abstract HierarchyObject remove(Guid guid);

    /**
     * @param document the document id
     * @return A list of all RemoteObjects in document
     */
    public List<HierarchyObject> getByDocument(Guid document);

    /**
     * Invalidate all objects
     * @param sequence the sequence number passed to each object
     */
    public void invalidateAll(long sequence);

}
