/*
 * Tracks a remote object's Guid and sync state; after construction, the state changes only through
 * a fixed table indexed by current state and event. notifyEvent, assertValidEvent and isValidEvent
 * read the table for any event. invalidate and notifyServerGuid both apply its
 * FOUND_NEWER_ON_SERVER column: the first also raises the Guid version to a given sequence number,
 * and the second reacts to a Guid reported by the server. The Guid's version serves as the
 * sequence number, and a temporary Guid marks a new object, which starts MODIFIED. Subclasses can
 * hook state changes and keep extra key/value data.
 */
package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.HashMap;
import java.util.Map;

/**
 * Base implementation for RemoteObject
 */
public abstract class RemoteObjectImp implements RemoteObject {

	/**
     * Class that encapsulates a state transition
     */
    private static class Transition {

        /**
         * Says what notifyServerGuid does with a later server Guid: NONE keeps the local Guid,
         * UPDATE adopts the server Guid, and LOG only writes a warning.
         */
        public static enum GuidUpdateAction {
            NONE, UPDATE, LOG
        }
        /**
         * False for entries marking a forbidden state/event pair; nextState is then null and
         * reason says why.
         */
        public final boolean validTransition;

        public final State nextState;

        public final DataModelException.Reason reason;

        public final GuidUpdateAction guidUpdateAction;
        
        public Transition(State next) {
            this(next, GuidUpdateAction.NONE);
        }

        /**
         * Constructor for a valid transition
         * 
         * @param next the next State
         */
        public Transition(State next, GuidUpdateAction guidUpdateAction) {
            this.validTransition = true;
            this.nextState = next;
            this.reason = null;
            this.guidUpdateAction = guidUpdateAction;
        }

        /**
         * Constructor for an invalid transition
         * 
         * @param reason the reason
         */
        public Transition(DataModelException.Reason reason) {
            this.validTransition = false;
            this.nextState = null;
            this.reason = reason;
            this.guidUpdateAction = GuidUpdateAction.NONE;
        }
    }

    /**
     * Init the state transitions for possible state changes
     */
    private static final Transition[][] transitions =
        {
         {new Transition(State.IN_SYNC), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE), new Transition(State.UNRESOLVED, Transition.GuidUpdateAction.UPDATE),
             new Transition(State.HARD_DELETED), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE)},
         {new Transition(State.IN_SYNC), new Transition(State.MODIFIED), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE),
             new Transition(State.NOT_IN_SYNC, Transition.GuidUpdateAction.NONE), new Transition(State.HARD_DELETED), new Transition(State.HARD_DELETED)},
         {new Transition(State.IN_SYNC), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE),
             new Transition(State.NOT_IN_SYNC, Transition.GuidUpdateAction.NONE), new Transition(State.HARD_DELETED), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE)},
         {new Transition(DataModelException.Reason.INVALID_STATE_CHANGE), new Transition(State.MODIFIED), new Transition(State.IN_SYNC),
             new Transition(State.MODIFIED, Transition.GuidUpdateAction.UPDATE), new Transition(State.HARD_DELETED), new Transition(State.HARD_DELETED)},
         {new Transition(DataModelException.Reason.INVALID_STATE_CHANGE), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE),
             new Transition(State.HARD_DELETED, Transition.GuidUpdateAction.LOG), new Transition(State.HARD_DELETED), new Transition(DataModelException.Reason.INVALID_STATE_CHANGE)}
        };
	
    private static final long serialVersionUID = -6778360820696373506L;
    private Guid guid;
    /**
     * Its ordinal selects the row of the transition table, so State constants must stay in the
     * table's row order (UNRESOLVED, IN_SYNC, NOT_IN_SYNC, MODIFIED, HARD_DELETED), just as Event
     * constants must match its column order.
     */
    private State state;
    
    /**
     * Additional information attached to this object, created on demand
     */
    protected Map<String, Object> additionalInformation;

    /**
     * Constructor with Guid set
     * 
     * @param guid the guid
     */
    protected RemoteObjectImp(Guid guid) {
        this.guid = guid;
        // I.e. If it is a temporary Guid then consider that the object has been
        // modified.
        // Otherwise consider that we have not yet resolved it.
        if (TempGuid.isTemp(this.guid)) {
            this.state = State.MODIFIED;
        } else {
            this.state = State.UNRESOLVED;
        }
    }
	
    public final void invalidate(long sequenceNo) {
        // Applies the FOUND_NEWER_ON_SERVER column directly. Unlike notifyEvent it skips
        // notifyBeforeStateChangeInternal, and unlike notifyServerGuid it ignores guidUpdateAction
        // and throws on an invalid entry instead of only logging. Every row currently has a valid
        // entry for this event.
        Transition transitionDescriptor = transitions[this.state.ordinal()][Event.FOUND_NEWER_ON_SERVER.ordinal()];
        if (!transitionDescriptor.validTransition) {
            LogSystem.error(RemoteObjectImp.class, "Invalidate on object in Invalid State, Guid: " + "{0}" + " State: " + "{1}", new Object[] { getGuid().toString(), state.name() });
            throw new DataModelException(transitionDescriptor.reason);
        }
        State nextState = transitionDescriptor.nextState;
        this.state = nextState;
        // Example: an IN_SYNC object at version 5 given sequence 7 becomes NOT_IN_SYNC with a Guid
        // at version 7; given sequence 3, it becomes NOT_IN_SYNC and keeps version 5.
        updateSequenceIfGreater(sequenceNo);
    }

    public final State notifyEvent(Event event) {
        // Example: MODIFIED with ALL_MODIFICATIONS_WRITTEN gives IN_SYNC, while UNRESOLVED with
        // MODIFIED_LOCALLY is a forbidden entry and throws with the state unchanged.
        Transition transitionDescriptor = transitions[this.state.ordinal()][event.ordinal()];
        if (!transitionDescriptor.validTransition) {
            throw new DataModelException(transitionDescriptor.reason);
        }
        State nextState = transitionDescriptor.nextState;
        // The hook runs before the field changes, so it still sees the old state through getState.
        // An IN_SYNC object receiving UPDATED_FROM_SERVER stays IN_SYNC and the hook is not
        // called.
        if (nextState != this.state) {
            notifyBeforeStateChangeInternal(nextState);
            this.state = nextState;
        }
        return this.state;
    }

	/**
	 * Sets the sequence number if it is greater than the current one.
	 * 
     * @param sequence the sequence number
	 */
	private void updateSequenceIfGreater(long sequence) {
        long existingSequence = getGuid().getVersion();
        // Strictly greater, so an equal sequence leaves the Guid alone; the derived Guid goes
        // through setGuid and its ordering assertions.
        if (sequence > existingSequence) {
            Guid newGuid = GuidFactory.deriveVersionIncrementedGuid(guid, sequence);
            setGuid(newGuid);
        }		
	}

	public long getSequenceNo() {
		return getGuid().getVersion();
	}

	/**
	 * Called by notifyEvent only when the state really changes; this default does nothing.
	 */
	public void notifyBeforeStateChangeInternal(State toState) {
		// empty implementation
	}

    public final void notifyServerGuid(Guid serverGuid) {
        // Checks run in order and the first match wins. A null Guid is logged. The same object at
        // the same version, or an unversioned server Guid, is ignored. A temporary local Guid or a
        // different object id is logged as an error, and an earlier server Guid draws a warning.
        // Only a later one sets containsNewGuid.
        boolean containsNewGuid = false;
        if (null == serverGuid) {
            LogSystem.error(getClass(), "notifyServerGuid(Guid) received null Guid", new Object[] {});
        } else if (serverGuid.isVersionOf(guid) && guid.getVersion() == serverGuid.getVersion()) {
            // do nothing, all OK
        } else if (!serverGuid.isVersioned()) {
            // Do nothing
        } else if (isNew()) {
            LogSystem.error(getClass(), "Object with temporary Guid cannot have a server Guid: local: " + "{0}" + " server: " + "{1}", new Object[] { guid, serverGuid });
        } else if (!serverGuid.getObjectId().equals(guid.getObjectId())) {
            LogSystem.error(getClass(), "notifyServerGuid(Guid) received Guid with unmatched object Id: local: " + "{0}" + " server: " + "{1}", new Object[] { guid, serverGuid });
        } else if (serverGuid.isEarlierThan(guid)) {
            LogSystem.warn(getClass(), "Ignoring earlier Guid received from server: local: " + "{0}" + " server: " + "{1}", new Object[] { guid, serverGuid });
        } else if (serverGuid.isLaterThan(guid)) {
            containsNewGuid = true;
		}
        if (containsNewGuid) {
            Transition transitionDescriptor = transitions[this.state.ordinal()][Event.FOUND_NEWER_ON_SERVER.ordinal()];

            // An invalid entry is only logged, leaving the state as it was; no exception reaches
            // the caller.
            if (!transitionDescriptor.validTransition) {
                LogSystem.error(getClass(), "Invalid transition in notifyServerGuid(Guid): " + "{0}" + " with event " + "FOUND_NEWER_ON_SERVER", new Object[] { this.state });
            } else {
                // Per the table, UNRESOLVED and MODIFIED keep their state and adopt the server
                // Guid, IN_SYNC and NOT_IN_SYNC move to NOT_IN_SYNC but keep their Guid, and
                // HARD_DELETED only logs; the hook is not called. Example: IN_SYNC at version 3
                // told of version 5 becomes NOT_IN_SYNC, still at version 3.
                this.state = transitionDescriptor.nextState;
                switch (transitionDescriptor.guidUpdateAction) {
                    case NONE:
                        break;
                    case UPDATE:
                        // Assigned to the field directly, bypassing setGuid and its assertions.
                        guid = serverGuid;
                        break;
                    case LOG:
                    default:
                        LogSystem.warn(getClass(), "Ignoring Guid received from server in state: " + "{0}", new Object[] { this.state });
                }
            }
        }
	}

    /**
     * Makes the same lookup as notifyEvent but leaves the state untouched. Unlike isValidEvent it
     * throws with the table's reason, and it is not final.
     */
    public void assertValidEvent(Event event) {
        Transition transitionDescriptor = transitions[this.state.ordinal()][event.ordinal()];
        if (!transitionDescriptor.validTransition) {
            throw new DataModelException(transitionDescriptor.reason);
        }
    }

    public final boolean isValidEvent(Event event) {
        return transitions[this.state.ordinal()][event.ordinal()].validTransition;
    }

	public final Guid getGuid() {
		return guid;
	}

	public final void setGuid(Guid guid) {
		assert (null != guid) : "Attempting to set a null Guid";
		// Checked only with assertions enabled. An unversioned Guid may be replaced by an
		// unversioned or a versioned one, and a versioned Guid only by a versioned one that is not
		// earlier.
		assert (null == this.guid || null == guid || (!this.guid.isVersioned() && !guid.isVersioned()) || (!this.guid.isVersioned() && guid.isVersioned()) || (this.guid.isVersioned()
				&& guid.isVersioned() && !guid.isEarlierThan(this.guid))) : "New Guid should be versioned iff the current one is versioned, and if they are versioned, the new one should be equal to or later than the current one";
		this.guid = guid;
	}

	/**
	 * Uses the same temporary-Guid test the constructor uses to start an object as MODIFIED, so
	 * the answer changes once setGuid installs a non-temporary Guid.
	 */
	public final boolean isNew() {
		return TempGuid.isTemp(guid);
	}

	public final State getState() {
		return state;
	}

	public final boolean isState(State aState) {
		return state == aState;
	}

	public final boolean isResolved() {
		return state != State.UNRESOLVED;
	}

	public final boolean isInSync() {
		return state == State.IN_SYNC;
	}

    /**
     * True only for UNRESOLVED and NOT_IN_SYNC; the default branch is reached only if a State
     * constant is added without updating this switch.
     */
    public boolean needsUpdate() {
        boolean needsUpdate = false;
        switch (this.state) {
        case UNRESOLVED:
        case NOT_IN_SYNC:
            needsUpdate = true;
            break;
        case IN_SYNC:
        case MODIFIED:
        case HARD_DELETED:
            break;
        default:
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] { "unrecognised object state" });
        }
        return needsUpdate;
    }

    /**
     * True for UNRESOLVED, NOT_IN_SYNC and IN_SYNC; objects with local edits (MODIFIED) or a hard
     * delete report false.
     */
    public boolean canTakeUpdate() {
        boolean canTakeUpdate = false;
        switch (this.state) {
        case UNRESOLVED:
        case NOT_IN_SYNC:
        case IN_SYNC:
            canTakeUpdate = true;
            break;
        case MODIFIED:
        case HARD_DELETED:
            break;
        default:
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] { "unrecognised object state" });
        }
        return canTakeUpdate;
    }

    /**
     * Dropping the map makes later lookups return null or an empty copy until
     * addAdditionalInformation creates a new one.
     */
    public void resetLocalData() {
        /*  Implemented by Subclasses to reset the local data     */
        additionalInformation = null;
    }

    public boolean isEqualId(RemoteObject remoteObject) {
        if (remoteObject == null) {
            return false;
        }
        // Compares through the other object's Guid; a null argument gives false.
        return remoteObject.getGuid().isEqualId(this.guid);
    }

    /**
     * Adds additional information to this object.
     * 
     * @param key the key
     * @param value the value
     */
    public void addAdditionalInformation(String key, Object value) {
        // The map is created on first use, and put replaces any earlier value stored under the
        // same key.
        if (null == additionalInformation) {
            additionalInformation = new HashMap<String, Object>();
        }
        additionalInformation.put(key, value);
    }

    /**
     * Returns additional information of this object.
     * 
     * @param key the key
     * @return the additional information bound to the given key
     */
    public Object getAdditionalInformation(String key) {
        // Returns null both when no map exists and when the key is absent, so a stored null value
        // cannot be told apart from a missing key.
        Object extraValue = null;
        if (null != additionalInformation) {
            extraValue = additionalInformation.get(key);
        }
        return extraValue;
    }

    /**
     * Returns a clone of all additionalInformation.
     * 
     * @return a clone of additional information map
     */
    public Map<String, Object> getAdditionalInformation() {
        if (null == additionalInformation) {
            return new HashMap<String, Object>();
        }
        // A shallow copy: changes to the returned map do not affect this object, but the value
        // objects are shared.
        return new HashMap<String, Object>(additionalInformation);
    }
}
