package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.datamodel.api.FailedLock;
import com.torlavex.festival.datamodel.api.exception.ObjectLockFailedException;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.globalisation.GlobalisationKey;
import com.torlavex.festival.rmservices.vo.RmServicesGlobalisationKey;

/**
 * Describes the locking status of a particular requirement object made as part of a particular lock operation.
 */
public interface LockStatus {
    /** Extent of a lock */
    public enum Scope {
        /**
         * Each scope pairs a FailedLock.Scope with the key of its message; the pairs must stay one
         * to one for fromException to work.
         */
        UNKNOWN(FailedLock.Scope.UNKNOWN, RmServicesGlobalisationKey.LOCK_SCOPE_UNKNOWN),
        OBJECT(FailedLock.Scope.OBJECT, RmServicesGlobalisationKey.LOCK_SCOPE_OBJECT),
        SECTION(FailedLock.Scope.SECTION, RmServicesGlobalisationKey.LOCK_SCOPE_SECTION),
        MODULE(FailedLock.Scope.MODULE, RmServicesGlobalisationKey.LOCK_SCOPE_MODULE);
        
        /**
         * Key of the message used to show this scope to the user.
         */
        private final GlobalisationKey globalisationKey;
        /**
         * Scope in the data model that maps to this constant; fromException matches on it.
         */
        private final FailedLock.Scope equivalentScope;
        
        /**
         * The data model scope comes first in the arguments, although the fields are set in the
         * other order.
         */
        private Scope(FailedLock.Scope equivalentScope, GlobalisationKey globalisationKey) {
            this.globalisationKey = globalisationKey;
            this.equivalentScope = equivalentScope;
        }
        
        /**
         * Maps the lock that blocked the request to a scope. Gives UNKNOWN when the exception
         * holds no existing lock. Matching is by identity over values(), so a FailedLock.Scope
         * with no pair here also gives UNKNOWN; the method never returns null.
         */
        public static Scope fromException(ObjectLockFailedException olfe) {
            FailedLock existingLock = olfe.getExistingLock();
            if (null == existingLock) {
                return UNKNOWN;
            } else {
                FailedLock.Scope matchScope = existingLock.getScope();
                for (Scope value : Scope.values()) {
                    if (value.equivalentScope == matchScope) {
                        return value;
                    }
                }
            }
            // Reached only when no constant maps to the scope of the existing lock.
            return UNKNOWN;
        }

        /**
         * Key of the message used to show this scope to the user.
         */
        public GlobalisationKey getGlobalisationKey() {
            return globalisationKey;
        }
    }

    /**
     * For the requested lock operation, indicates whether a lock was actually held or not. If there was already a lock
     * present on the lock resource that was requested, the return of this value will be false indicating that this
     * instance does not report the state of a lock held by the current session.
     * 
     * @return whether the lock was actually held
     */
    public boolean isLockHeld();

    /**
     * Returns the name of the user which actually holds the lock on the object requested.
     */
    public String getUser();

    /**
     * Returns when the lock was held.
     */
    public String getLockedAt();

    /**
     * Returns the scope of the lock.
     */
    public Scope getScope();

    /**
     * Returns the inheritors of the lock which actually holds the requested lock.
     */
    public GuidList getInheritors();
}
