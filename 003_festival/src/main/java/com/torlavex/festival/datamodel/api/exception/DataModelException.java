/*
 * Reports data model failures, each identified by one Reason constant and its message template.
 * The failures range from misuse of the type system, through invalid object states, to lookups
 * that find nothing. The three constructors all lead to one that hands the reason, an optional
 * cause and the context values to UncheckedException. Context values go with reasons whose
 * templates have slots. getReason narrows the stored reason back to this enum.
 */
package com.torlavex.festival.datamodel.api.exception;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * {@link RuntimeException} thrown for errors in the data model, identified by
 * a {@link Reason} and optional context values.
 */
public class DataModelException extends UncheckedException {

	public static final long serialVersionUID = 1;

	/**
	 * Each constant carries a fixed message template; templates without a slot, such as
	 * NULL_ENUMERATION_VALUE, have nothing for context values to fill.
	 */
	public enum Reason implements ReasonInt {
		
		DATE_ATTRIBUTE_NOT_PARSABLE ("cannot parse date: %1s using pattern: %2s"),
		NO_ADAPTER ("cannot find an adapter for connection to: %1s" ),
		NULL_ENUMERATION_VALUE ("attempt was made to set an enumeration value to null" ),
		DUPLICATE_ENUMERATION_VALUE ("enumeration already contains value: '%1s'" ),
		ENUMERATION_VALUE_NOT_PRESENT ("'%1s' is not present in the enumeration" ),
		ATTRIBUTE_DEFINITION_NOT_ENUMERATION ("this attribute definition is not an enumeration" ),
		TYPE_SYSTEM_MUST_BE_CREATED ("all type system objects (Kinds, Attribute definitions and enumerations) must be created on the server before they can be used" ), 
		CANNOT_REMOVE_FIXED_DEFINITION ("attempt was made to remove a fixed attribute definition from a Kind" ),
		ATTRIBUTE_DEFINITION_NOT_AVAILABLE ("attribute definition '%1s' is not available on this object"),
		PURGE_BEFORE_SOFTDELETE ("attempt was made to purge an object before it had been soft deleted" ),
		INVALID_STATE_FOR_SOFT_DELETE ("cannot soft delete object.  Current state: %1s"),
		INVALID_STATE_FOR_HARD_DELETE ("cannot hard delete object.  Current state: %1s"),
		INVALID_STATE_FOR_UNDELETE ("cannot undelete object.  Current state: %1s"),
		INVALID_ACTION_ON_SPECIALIZATION ("an invalid action was attempted on a specialized type object"),
		SPECIALIZED_KIND_ALREADY ("a specialization of this kind already exists on this container"),
		SPECIALIZED_ATTRIBUTE_DEFINITION_ALREADY ("a specialization of this Attribute Definition already exists on this container"),
		NOT_AN_ENUMERATION ("an enumeration operation was attempted on an attribute definition which does not have the fundamental type ENUMERATION"),
		INVALID_ENUMERATION_REORDER ("an invalid reorder of an enumeration was attempted"),
		INVALID_TYPE_CHANGE ("attempt was made to change the type of an Attribute Definition which has already been created on the server"),
		CANNOT_CHANGE_DIFFERENT_OBJECT_INSTANCE ("a different object instance representing the same remote object has already been modified"),
		CANNOT_COPY_OBJECT_WITH_NO_PARENT ("an object with no current parent cannot be copied to a new parent"),
		CANNOT_MOVE_OBJECT_WITH_NO_PARENT ("an object with no current parent cannot be moved to a new parent"),
		CANNOT_COPY_OBJECT_OF_THIS_KIND ("cannot copy an object of kind: %1s"),
		CANNOT_MOVE_OBJECT_OF_THIS_KIND ("cannot move an object of kind: %1s"),
		CANNOT_RELEASE_LOCK ("cannot remove a lock on a changed object"),
		INVALID_TREE_LOCK ("attempt was made to place a tree lock on a new object"),
		CANNOT_CHANGE_TYPE_SYSTEM ("attempt was made to modify a type object in a session without a writable type system"),
		UNRESOLVED_ATTRIBUTE_DEFINITION ("attempt to use an unresolved attribute definition"),
		INVALID_STATE_CHANGE ("an invalid state change was attempted"),
		INVALID_PARAMETER ("The given parameter is invalid : %1s"),
		END_OF_VIEW ("The search operation reached the end of the view"),
		MULTIPLE_DATA_MODELS_UNSUPPORTED ("Multiple data models for a given session are not supported"),
		BASELINE_NOT_FOUND ("Baseline identified by '%1s' was not found."),
		DOCUMENT_NOT_FOUND ("Document identified by '%1s' was not found."),
		DOCUMENT_DELETED ("Document identified by '%1s' was soft deleted."),
		OBJECT_NOT_FOUND ("Object identified by '%1s' was not found."),
		OBJECT_DELETED ("Object identified by '%1s' was soft deleted."),
		OBJECT_NOT_DELETED ("Object identified by '%1s' was not soft deleted."),
		/**
		 * Together with DATE_ATTRIBUTE_NOT_PARSABLE, this is the only template with two slots: the
		 * operation first, then the object.
		 */
		NO_LOCK ("The object is not locked. A lock is required for this operation: operation, object: %1s, %2s"),
		NOT_READABLE ("Cannot read object identified by '%1s'."),	
		NOT_MODIFIABLE ("Cannot modify object identified by '%1s'."),
		EXTERNAL_LINK_NOT_FOUND("External link identified by '%1s' was not found."),
		VIEW_INCONSISTENT("The view order is inconsistent with the order of a fragment obtained from the repository"),
		CANNOT_FIND_VIEW_PRIMARY_VIEW_ELEMENT("Cannot find the primary object of a view fragment returned from the repository in the view");
		
		private final String message;

		private Reason (String message) {
			this.message = message;
		}
		
	    public String getMessage () {
	    	return message;
	    }
	    		
	}

	/**
	 * Passes an explicit empty context array, so an exception built from a reason alone carries no
	 * context values and no cause.
	 */
	public DataModelException(Reason reason) {
		this (reason, (Throwable)null, new Object[0]);
	}

	/**
	 * A Throwable given as the second argument binds to the cause-taking constructor below
	 * instead, because Java picks the more specific varargs overload. For example, new
	 * DataModelException(Reason.NO_ADAPTER, ex) records ex as the cause and has an empty context.
	 */
	public DataModelException(Reason reason, Object... context) {
		this (reason, (Throwable)null, context);
	}

	/**
	 * Every constructor ends here; the (Throwable) casts in the others make their null bind to
	 * this cause parameter.
	 */
	public DataModelException(Reason reason, Throwable throwable, Object... context) {
		super (reason, throwable, context);
	}

	/**
	 * Get the reason as an enum value
	 * @return "Reason" enumeration value
	 */
	public Reason getReason () {
		// The cast cannot fail for instances of this class, because every constructor stores one
		// of its own Reason constants.
		return (Reason) super.reason;
	}
		
}
