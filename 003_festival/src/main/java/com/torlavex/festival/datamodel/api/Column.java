/*
 * Declares a view column: title, guid, width, alignment, the attribute name it shows, and flags
 * for identifier, main, object number, object level, link and DXL columns.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

public interface Column {
	String getTitle();
	Guid getGuid();
	int getWidth();
	String getAlignment();
	boolean isIdentifier();
	boolean isMainColumn();
	boolean isObjectNumber();
	boolean isObjectLevel();
	boolean isLink();
	boolean isDXL();
	String getAttrName();
}
