/*
 * Holds one fixed set of nine yes/no operation rights for an object and offers two derived views:
 * an element-wise AND with another permission set, and an eight-character code string. Every field
 * is final and set once in the constructor, so an instance never changes after creation. Combining
 * always builds a new object rather than altering either input. toString delegates to the code
 * string, so printing a permission set shows that compact form.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@Immutable
@ThreadSafe
public final class ObjectOperationPermissionsImpl  implements ObjectOperationPermissions {
	private final boolean canCreateChild;
	private final boolean canDelete;
	private final boolean canCreateSiblings;
	private final boolean isReadable;
	private final boolean canStartLink;
	private final boolean canEndLink;
	private final boolean canUndelete;
	private final boolean canStartMove;
	private final boolean canStartCopy;
	
	/**
	 * Argument order differs from field order: siblings comes second and undelete fourth.
	 * Positional calls must follow this signature, as the combine method does.
	 */
	public ObjectOperationPermissionsImpl(boolean canCreateChild, boolean canCreateSiblings,
			 boolean canDelete, boolean canUndelete,
			 boolean isReadable,
			boolean canStartLink, boolean canEndLink, boolean canStartMove,
			boolean canStartCopy) {
		super();
		this.canCreateChild = canCreateChild;
		this.canDelete = canDelete;
		this.canUndelete = canUndelete;
		this.canCreateSiblings = canCreateSiblings;
		this.isReadable = isReadable;
		this.canStartLink = canStartLink;
		this.canEndLink = canEndLink;
		this.canStartMove = canStartMove;
		this.canStartCopy = canStartCopy;
	}

	public boolean canCreateChildren() {
		return canCreateChild;
	}

	public boolean canDelete() {
		return canDelete;
	}

	public boolean canCreateSiblings() {
		return canCreateSiblings;
	}
	
	public boolean isReadable() {
		return isReadable;
	}

	public boolean canStartLink() {
		return canStartLink;
	}

	public boolean canEndLink() {
		return canEndLink;
	}

	public boolean canUndelete() {
		return canUndelete;
	}

	public boolean canStartMove() {
		return canStartMove;
	}

	public boolean canStartCopy() {
		return canStartCopy;
	}


	@Override
	public String toString() {
		return getCompactRepresentation();
	}
	
	/**
	 * Each right survives only if both sets grant it. Example: if this set allows delete and
	 * undelete and the other allows only undelete, the result allows only undelete, which shows as
	 * 'U' in the delete slot.
	 */
	public ObjectOperationPermissions combineToLessPermissivePermissions(
			ObjectOperationPermissions otherOperationPermissions) {
		boolean canCreateChild = canCreateChildren() && otherOperationPermissions.canCreateChildren();
		boolean canCreateSiblings = canCreateSiblings() && otherOperationPermissions.canCreateSiblings();
		boolean canDelete = canDelete() && otherOperationPermissions.canDelete();
		boolean canUndelete = canUndelete() && otherOperationPermissions.canUndelete();
		boolean isReadable = isReadable() && otherOperationPermissions.isReadable();
		boolean canStartLink = canStartLink() && otherOperationPermissions.canStartLink();
		boolean canEndLink = canEndLink() && otherOperationPermissions.canEndLink();
		boolean canStartMove = canStartMove() && otherOperationPermissions.canStartMove();
		boolean canStartCopy = canStartCopy() && otherOperationPermissions.canStartCopy();
		
		return new ObjectOperationPermissionsImpl(
				canCreateChild, canCreateSiblings, 
				canDelete, canUndelete,
				isReadable,
				canStartLink, canEndLink, canStartMove, 
				canStartCopy);
	}
	
	/**
	 * Each of the eight checks appends exactly one character, so the result is always eight
	 * characters long, with '-' for a cleared right. Example: if only create-child, undelete and
	 * readable are set, the result is "C-UR----".
	 */
	public String getCompactRepresentation() {
		StringBuffer representation = new StringBuffer();
		if(canCreateChild) {
			representation.append('C');
		} else {
			representation.append('-');
		}
		if(canCreateSiblings) {
			representation.append('S');
		} else {
			representation.append('-');
		}
		
		// Delete and undelete share one slot. 'D' wins when both are set, so 'U' appears only when
		// delete is denied.
		if(canDelete) {
			representation.append('D');
		} else if(canUndelete) {
			representation.append('U');
		} else {
			representation.append('-');
		}
		
		if(isReadable) {
			representation.append('R');
		} else {
			representation.append('-');
		}
		
		if(canStartLink) {
			representation.append('L');
		} else {
			representation.append('-');
		}
		if(canEndLink) {
			representation.append('E');
		} else {
			representation.append('-');
		}
		if(canStartMove) {
			representation.append('M');
		} else {
			representation.append('-');
		}
		if(canStartCopy) {
			representation.append('C');
		} else {
			representation.append('-');
		}
		return representation.toString();
	}

}
