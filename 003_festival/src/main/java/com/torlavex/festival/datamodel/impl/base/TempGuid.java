package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * The TempGuid represents a temporary identifier for an object. It is typically used by the user
 * interface as atemporary reference to a new object before it is committed and a proper identifier
 * is assigned.
 *
 * For this reason, operations that reference other versions of object or domain objects are not
 * supported.
 */
public class TempGuid implements Guid {
    static final long serialVersionUID = 1L;
    private final String objectId;
    /**
     * A shared counter with no synchronization, so ids are unique only while TempGuids are built
     * on one thread.
     */
    private static int objectCount = 0;
    private static String TMP_START = "[";
    private static String TMP_END = "]";

    private final String repositoryId;

    public TempGuid(String repositoryId) {
        objectId = getNextObjectId();
        this.repositoryId = repositoryId;
    }

    public static boolean isTemp(Guid aGuid) {
        return aGuid instanceof TempGuid;
    }

    /**
     *
     * @return String representing the id for this TempGuid
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * Returns the string of the any object shown as []
     */
    public String toString() {
        return TMP_START + objectId + TMP_END;
    }

    /**
     * Equality compares only the counter id, so two TempGuids with different repository ids but
     * the same number count as equal.
     */
    public boolean equals(Object testObject) {
        if (!(testObject instanceof TempGuid)) {
            return false;
        }
        TempGuid tg = (TempGuid) testObject;
        return tg.objectId.equals(this.objectId);
    }

    public int hashCode() {
        return objectId.hashCode();
    }

    /**
     * The version comparisons and isEqualId always return false because a temporary id has no
     * version or shared identity.
     */
    public boolean isLaterThan(Guid testGuid) {
        return false;
    }

    public boolean isEarlierThan(Guid testGuid) {
        return false;
    }

    public boolean isEqualId(Guid guid) {
        return false;
    }

    public long getVersion() {
        return 0;
    }

    private String getNextObjectId() {
        // Post-increment means the first TempGuid gets "0", the next "1", and so on; toString
        // shows them as "[0]", "[1]".
        return Integer.toString(objectCount++);
    }

    /*
     * Returns false since a Temp guid can never be versioned and therefore is never a unique
     * specific version
     */
    public boolean isVersioned() {
        return false;
    }

    public String getRepositoryIdentifier() {
        return repositoryId;
    }

    public boolean isModule() {
        return false;
    }

    public boolean isVersionOf(final Guid otherGuid) {
        return false;
    }
}
