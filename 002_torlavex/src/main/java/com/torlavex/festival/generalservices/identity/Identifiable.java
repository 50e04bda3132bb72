package com.torlavex.festival.generalservices.identity;

/**
 * Identifiable objects are simply those objects that have a single, unique Guid
 *
 */
public interface Identifiable {

    /**
     * The returned guid's object id is the key IdentifiableObjectSet uses for this object.
     */
    Guid getGuid();
}
