package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkOperationPermissions;

import java.util.Objects;

import net.jcip.annotations.Immutable;

/**
 * The VO implementation of the ExternalLinkContent object for the Commons model
 */
@Immutable
public class ExternalLinkContentImpl implements ExternalLinkContent {

	private final String name;
	private final String description;
	private final String path;
	private final boolean isUrl;
	private final ExternalLink.Direction direction;
	private final String externalId;
	private final LinkOperationPermissions operationPermissions;

	/**
	 * Constructor
	 */
	public ExternalLinkContentImpl(ExternalLink el, LinkOperationPermissions opPermissions) {
		name = el.getName();
		description=el.getDescription();
		path=el.getPath();
		isUrl=el.isURL();
		direction=el.getDirection();
		// hashCode() covers name, path, direction, description and isUrl, so two links differing
		// in any of those get a different id. Permissions are not part of the hash, and the id is
		// only as unique as a 32-bit hash.
		externalId=Integer.toHexString(this.hashCode()); //we want this to change if any parts change
		operationPermissions = opPermissions;
	}

    /**Get the user-defined description of the external link.
     *
     */
    public String getDescription() {
    	return description;
    }

    /**Get the type of this link: internal or external.
     *
     */
    public com.torlavex.festival.rmservices.vo.core.LinkContent.Type getType() {
    	return LinkContent.Type.EXTERNAL;
    }



    /**Get the direction of this link.
     */
    public com.torlavex.festival.rmservices.vo.core.LinkContent.Direction getDirection() {
    	// Any direction other than IN, including null, maps to OUT.
    	return this.direction==ExternalLink.Direction.IN?LinkContent.Direction.IN:LinkContent.Direction.OUT;
    }

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public boolean isURL() {
		return isUrl;
	}

    /**
     * Compares this object with the specified object for order.  Returns a
     * negative integer, zero, or a positive integer as this object is less
     * than, equal to, or greater than the specified object. compareTo("b","a") > 0
     * and compareTo("a","b") < 0
     * @param compareObject the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object, or zero
     * if the specified object is not an ExternalLinkContent.
     */
    public int compareTo(Object compareObject) {

		if( compareObject instanceof ExternalLinkContent ) {
			ExternalLinkContent compareLink = (ExternalLinkContent)compareObject;
			String compareName = null;

			// Fields are compared in order name, path, direction, description; the first
			// difference decides. A null field on this side is skipped, so the result depends on
			// which operand is null.
			if(name != null && !name.equals((compareName=compareLink.getName())) ) {
				return compareName == null ? 1 : name.compareTo(compareName);
			}

			if(path != null && !path.equals((compareName=compareLink.getPath())) ) {
				return compareName == null ? 1 : path.compareTo(compareName);
			}

			// Directions are ordered by their string form, not by enum ordinal.
			if(direction != null && !direction.toString().equals((compareName=compareLink.getDirection().toString())) ) {
				return direction.toString().compareTo(compareName);
			}

			if(description != null && !description.equals((compareName=compareLink.getDescription())) ) {
				return compareName == null ? 1 : description.compareTo(compareName);
			}
		}

		// A non-ExternalLinkContent argument compares as equal, as the Javadoc states.
		return 0;
	}

	@Override
	public boolean equals(Object testEqual)
	{
		if(testEqual instanceof ExternalLinkContentImpl)
		{
			ExternalLinkContentImpl v = (ExternalLinkContentImpl)testEqual;
	        // Permissions are compared by their compact string form. A null text or direction
	        // field equals only a null field.
	        if(!Objects.equals(v.description, this.description)) return false;
	        if(!Objects.equals(v.name, this.name)) return false;
	        if(!Objects.equals(v.direction, this.direction)) return false;
	        if(!Objects.equals(v.path, this.path)) return false;
	        // Because of operator precedence, this negates v.isUrl before comparing it with
	        // this.isUrl.
	        if(!v.isUrl==this.isUrl) return false;

	        if(!v.operationPermissions.getCompactRepresentation().equals(this.operationPermissions.getCompactRepresentation())) return false;

			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Nulls are mapped to "" so hashing never throws, and a null field hashes the same as an
		// empty one.
		String descriptionStr = description==null?"":description;
		String isUrlStr = isUrl?"true":"false";
		String nameStr = name==null?"":name;
		String pathStr = path==null?"":path;
		String dir = direction==null?"":direction.toString();

		// XOR of the parts: two fields holding the same string cancel to zero, and swapping values
		// between fields gives the same hash.
		int hash =
			 nameStr.hashCode() ^
			 pathStr.hashCode() ^
			 dir.hashCode() ^
			 descriptionStr.hashCode() ^
			 isUrlStr.hashCode();

		return hash;
	}


	public boolean isEcho() { return false; }

	public String getExternalId() {
		return externalId;
	}

	public LinkOperationPermissions getOperationPermissions() {
		return operationPermissions;
	}

}
