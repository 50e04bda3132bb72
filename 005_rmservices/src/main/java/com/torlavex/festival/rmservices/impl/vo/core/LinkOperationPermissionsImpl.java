/*
 * Permissions on a link. Only unlinking is covered: a boolean plus a one-character compact string
 * derived from it. Link equality compares that string.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.rmservices.vo.core.LinkOperationPermissions;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@Immutable
@ThreadSafe
public class LinkOperationPermissionsImpl implements LinkOperationPermissions {

	/**
	 * "U" marks that unlinking is allowed and "-" that it is not. The two strings must stay
	 * distinct so equality can tell the two states apart.
	 */
	private static final String CAN_UNLINK_STR		= "U";
	private static final String CANNOT_UNLINK_STR	= "-";
	
	private final String			compactRepresentation;
	private final boolean			canUnlink;
	
	
	public LinkOperationPermissionsImpl(boolean canUnlink) {
		this.canUnlink = canUnlink;
		
		if (canUnlink) {
			this.compactRepresentation = CAN_UNLINK_STR;
		} else {
			this.compactRepresentation = CANNOT_UNLINK_STR;
		}
	}
	
	@Override
	public boolean canUnlink() {	return canUnlink;	}

	@Override
	public String getCompactRepresentation() {	return compactRepresentation;	}
}
