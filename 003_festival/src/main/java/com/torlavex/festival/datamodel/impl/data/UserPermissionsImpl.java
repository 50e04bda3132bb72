/*
 * Provides three fixed permission sets, granting full access, read-only access or none, each held
 * in a public static field. Each set is a final nested class with a private constructor and
 * answers the four UserPermissions checks with constants. All three extend BaseUserPermissions,
 * whose combine method throws, so these sets cannot be merged with other permissions.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.generalservices.exception.InternalException;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@Immutable
@ThreadSafe
public class UserPermissionsImpl {

    /**
     * Grants create, delete, modify and read alike.
     */
    public static final DefaultPermissions defaultPermissions = new DefaultPermissions();
    /**
     * Each toString text restates its class's four answers; change both together so log output
     * matches behaviour.
     */
    private static final String DEFAULT_PERMISSIONS_TO_STRING = "DEFAULT=[modify=y,read=y,create=y,delete=y]";

    public static final ReadOnlyPermissions readOnlyPermissions = new ReadOnlyPermissions();
    private static final String READ_ONLY_PERMISSIONS_TO_STRING = "READ-ONLY=[modify=n,read=y,create=n,delete=n]";

    public static final NoPermissions noPermissions = new NoPermissions();
    private static final String NO_PERMISSIONS_PERMISSIONS_TO_STRING = "NONE=[modify=n,read=n,create=n,delete=n]";

    /**
     * Supplies combineToLessPermissivePermissions to all three sets. It throws for every argument,
     * including another of these sets.
     */
    public abstract static class BaseUserPermissions {

        public UserPermissions combineToLessPermissivePermissions(UserPermissions other) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                    "cannot perform calculations on static permission sets");
        }

    }

    @Immutable
    @ThreadSafe
    public final static class DefaultPermissions extends BaseUserPermissions implements UserPermissions {

        /**
         * Private, so the static field holds the only instance.
         */
        private DefaultPermissions() {
        }

        public boolean canCreateChild() {
            return true;
        }

        public boolean isDeletable() {
            return true;
        }

        public boolean isModifiable() {
            return true;
        }

        public boolean isReadable() {
            return true;
        }

        @Override
        public String toString() {
            return DEFAULT_PERMISSIONS_TO_STRING;
        }

    }

    @Immutable
    @ThreadSafe
    public final static class ReadOnlyPermissions extends BaseUserPermissions implements UserPermissions {

        private ReadOnlyPermissions() {
        }

        public boolean canCreateChild() {
            return false;
        }

        public boolean isDeletable() {
            return false;
        }

        public boolean isModifiable() {
            return false;
        }

        public boolean isReadable() {
            // Reading is the only permission this set grants, and it is the sole answer that
            // differs from NoPermissions.
            return true;
        }

        @Override
        public String toString() {
            return READ_ONLY_PERMISSIONS_TO_STRING;
        }

    }

    @Immutable
    @ThreadSafe
    public final static class NoPermissions extends BaseUserPermissions implements UserPermissions {

        private NoPermissions() {
        }

        public boolean canCreateChild() {
            return false;
        }

        public boolean isDeletable() {
            return false;
        }

        public boolean isModifiable() {
            return false;
        }

        public boolean isReadable() {
            // Every check answers false, including read.
            return false;
        }

        @Override
        public String toString() {
            return NO_PERMISSIONS_PERMISSIONS_TO_STRING;
        }

    }
}
