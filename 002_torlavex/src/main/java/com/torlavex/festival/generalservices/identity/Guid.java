package com.torlavex.festival.generalservices.identity;

import java.io.Serializable;

/**
 * A globally-unique identifier class
 */
public interface Guid extends Serializable {
    /**
     * The object id names the entity across versions; GuidList and IdentifiableObjectSet key their
     * entries by it, so two versions of one entity share it.
     */
    String getObjectId();

    boolean isLaterThan(Guid otherRecordGuid);

    boolean isEarlierThan(Guid otherRecordGuid);

    boolean isEqualId(Guid guid);

    boolean isVersionOf(Guid otherRecordGuid);

    long getVersion();

    String toString();

    boolean isVersioned();

    boolean equals(Object obj);

    int hashCode();

    /** 
     * Determines if the guid is a module guid or not.
     * 
     * @return true iff i am a module guid
     */
    boolean isModule();
}
