/*
 * Value object for a link to another document. It holds the target document's name and GUID, the
 * direction, the link and endpoint GUIDs, the echo and visibility flags, a baseline name and the
 * unlink permissions. Ordering, equality and hashing use only document name, document GUID and
 * direction. The other fields never affect compareTo, equals or hashCode.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkOperationPermissions;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * The VO implementation of the InternalLinkContent object for the Commons model
 */
@ThreadSafe
@Immutable
public class InternalLinkContentImpl implements InternalLinkContent {

	public static final long serialVersionUID = 1L;

	private final int absoluteNumber;
	private final String documentName;
	private final Guid documentGuid;
	private final Guid linkGuid;
	private final Guid linkEndPointGuid;
	private final Direction direction;
	private final boolean isEcho;
	private final String baselineName;
	private final LinkOperationPermissions operationPermissions;
	private final boolean isDocumentVisible;

	/**
	 * Constructor
	 */
	public InternalLinkContentImpl(int absoluteNumber, String documentName, Guid documentGuid, Direction direction, Guid linkGuid, Guid linkEndPointGuid, boolean isEcho, String baselineName, LinkOperationPermissions operationPermissions,  boolean isDocumentVisible) {
		this.absoluteNumber = absoluteNumber;
		this.documentName = documentName;
		this.documentGuid = documentGuid;
		this.direction = direction;
		this.linkGuid = linkGuid;
		this.linkEndPointGuid = linkEndPointGuid;
		this.isEcho = isEcho;
		this.baselineName = baselineName;
		this.operationPermissions = operationPermissions;
		this.isDocumentVisible = isDocumentVisible;
	}

	/**
	 * Compares this object with the specified object for order.
	 * 
	 * @param compareObject
	 *            the Object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object, or
	 *         zero if the specified object is not an InternalLinkContent.
	 */
	public int compareTo(Object compareObject) {

		// Any object that is not an InternalLinkContent compares as 0, the same as an equal link.
		if (compareObject instanceof InternalLinkContent) {
			InternalLinkContent compareLink = (InternalLinkContent) compareObject;
			// The other link's GUID string is built before the names are compared. A null document
			// GUID on the other link therefore throws even when the names differ.
			String compareGuidString = compareLink.getDocumentGuid().toString();

			String compareDocumentName = compareLink.getDocumentName();
			// First key is document name in String order. For example, "Alpha" sorts before "Beta"
			// whatever the GUIDs. A null name on this link throws NullPointerException.
			if (!this.documentName.equals(compareDocumentName)) {
				return this.documentName.compareTo(compareDocumentName);
			}

			// When the names match, GUIDs are ordered by their string form, not by any ordering of
			// Guid itself.
			if (!this.documentGuid.toString().equals(compareGuidString)) {
				return this.documentGuid.toString().compareTo(compareGuidString);
			}

			if (!this.direction.equals(compareLink.getDirection())) {
				// The operands are swapped, so direction sorts in reverse of Direction's own
				// compareTo. If A compareTo B is negative, then a link with direction A sorts
				// after one with direction B.
				return compareLink.getDirection().compareTo(this.direction);
			}
		}

		return 0;
	}

	@Override
	public boolean equals(Object testEqual) {
		// Only an InternalLinkContentImpl can be equal; other InternalLinkContent implementations
		// are not. Any null among the three compared fields on the argument throws
		// NullPointerException.
		if (testEqual instanceof InternalLinkContentImpl) {
			InternalLinkContentImpl v = (InternalLinkContentImpl) testEqual;
			if (!v.documentName.equals(this.documentName)) {
				return false;
			}
			if (!v.documentGuid.equals(this.documentGuid)) {
				return false;
			}
			if (!v.direction.equals(this.direction)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Null fields hash as empty strings, unlike equals and compareTo, which throw on nulls.
		// The result XORs the hashes of name, GUID string and direction string.
		String name = documentName == null ? "" : documentName;
		String guid = documentGuid == null ? "" : documentGuid.toString();
		String dir = direction == null ? "" : direction.toString();

		int hash = name.hashCode() ^ guid.hashCode() ^ dir.hashCode();

		return hash;
	}

	public int getAbsoluteNumber() { return absoluteNumber; }

	public String getDocumentName() { return documentName; }	
	
    public boolean isDocumentVisible() { return isDocumentVisible; }

	public Guid getDocumentGuid() { return documentGuid; }

	public Direction getDirection() { return direction; }

	public Type getType() { return LinkContent.Type.INTERNAL; }

	public Guid getLinkGuid() { return linkGuid; }

	public boolean isEcho() { return isEcho; }

	public String getBaselineName() { return baselineName; }

	public Guid getLinkEndPointGuid() { return linkEndPointGuid; }

	public LinkOperationPermissions getOperationPermissions() { return operationPermissions; }
}
