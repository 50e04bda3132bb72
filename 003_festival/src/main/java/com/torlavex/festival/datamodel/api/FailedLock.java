/*
 * Immutable, serializable record of a lock that could not be taken: its scope, the guid involved,
 * and who holds the lock and when, both stored as strings. The constructor replaces a null scope
 * with UNKNOWN and null strings with empty ones, so the guid is the only field that can be null.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

import java.io.Serializable;

import net.jcip.annotations.Immutable;

@Immutable
public class FailedLock implements Serializable {
	private static final long serialVersionUID = 1L;

	public static enum Scope {
		OBJECT,
		SECTION,
		MODULE,
		UNKNOWN;
		
		/**
		 * returns the matching or UNKNOWN if not matched
		 */
		public static Scope fromString(String name) {
			// valueOf matches only the exact constant name, so "object" or "Object" gives UNKNOWN.
			// A null name makes valueOf throw NullPointerException, which also maps to UNKNOWN, so
			// this method never throws.
			try {
				return valueOf(name);
			} catch (IllegalArgumentException iae) {
				return Scope.UNKNOWN;
			} catch (NullPointerException npe) {
				return Scope.UNKNOWN;
			}
		}
	}


	private final String lockedBy;

	private final String lockedAt;

	private final Guid guid;

	private final Scope scope;


	public FailedLock(Scope scope, Guid guid, String lockedBy, String lockedAt) {
		this.scope = (null == scope) ? Scope.UNKNOWN : scope;
		this.guid = guid;
		this.lockedBy = (null == lockedBy) ? "" : lockedBy; //$NON-NLS-1$
		this.lockedAt = (null == lockedAt) ? "" : lockedAt; //$NON-NLS-1$
	}

	public Guid getGuid() {
		return guid;
	}

	public String getLockedAt() {
		return lockedAt;
	}

	public String getLockedBy() {
		return lockedBy;
	}

	public Scope getScope() {
		return scope;
	}
}
