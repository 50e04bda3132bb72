/*
 * Immutable snapshot of a lock. It records whether the lock is held, the holder's user name, when
 * it was taken as a string, its scope, and a list of inheritor GUIDs. The shorter constructors
 * delegate to the full one.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.rmservices.vo.core.LockStatus;

import net.jcip.annotations.Immutable;

/**
 * The VO implementation of the LockStatus.  This implementation is thread-safe
 * and immutable.
 */
@Immutable
public class LockStatusImpl implements LockStatus {

	private final boolean held;
	private final String user;
	private final String lockedAt;
	private final LockStatus.Scope scope;
	private final GuidList inheritors;

	/**
	 * Constructor
	 */
	public LockStatusImpl(boolean held) {
		// Leaves user, time and scope null and uses the shared empty GuidList. Callers that only
		// need the held flag get no holder details.
		this(held, null, null, null, GuidList.EMPTY_LIST);
	}

	/**
	 * Constructor
	 */
	public LockStatusImpl(boolean held, GuidList inheritors) {
		// Like the one-argument form but takes an inheritor list. This list may be null, since it
		// is stored unchecked.
		this(held, null, null, null, inheritors);
	}

	/**
	 * Constructor
	 */
	public LockStatusImpl(boolean held, String user, String lockedAt,
			LockStatus.Scope scope, GuidList inheritors) {
		this.held = held;
		this.user = user;
		this.lockedAt = lockedAt;
		this.scope = scope;
		this.inheritors = inheritors;
	}

	public boolean isLockHeld() {
		return this.held;
	}

	public String getLockedAt() {
		return this.lockedAt;
	}

	public LockStatus.Scope getScope() {
		return this.scope;
	}

	public String getUser() {
		return this.user;
	}

	public GuidList getInheritors() {
		return this.inheritors;
	}

}
