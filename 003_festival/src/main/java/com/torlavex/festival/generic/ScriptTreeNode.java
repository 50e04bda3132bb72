package com.torlavex.festival.generic;

import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * A node of the script tree, giving the basic details of an object.
 */
public interface ScriptTreeNode {
	/**
	 * Basic details only, as returned for listings of projects, folders and items.
	 */
	Guid getGuid();
	String getPrimaryAttributeValue();
	Kind.KindType getType();

	void setPrimaryAttributeValue(String primaryAttribute);

	void setType(Kind.KindType type);
}
