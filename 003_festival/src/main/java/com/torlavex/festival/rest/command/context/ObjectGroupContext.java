/*
 * Read-only lookups over two id maps, one for attachment ids and one for object ids. Both lookups
 * return null for unknown ids.
 */
package com.torlavex.festival.rest.command.context;

import java.util.Collections;
import java.util.Map;

public class ObjectGroupContext implements CommandContext {

	private Map<String, String> attachIdXmlToDoors;
	
	private Map<String, String> idXmlToDoors;
	
	public ObjectGroupContext(Map<String, String> attachidMap, Map<String, String> idMap) {
		// unmodifiableMap wraps rather than copies, so later changes to the passed-in maps still
		// show through, and a null argument throws NullPointerException.
		attachIdXmlToDoors = Collections.unmodifiableMap(attachidMap);
		idXmlToDoors = Collections.unmodifiableMap(idMap);
	}
	public String getAttachUrnFromId(String id) {
		return attachIdXmlToDoors.get(id);		
	}
	
	public String getGuidFromId(String id) {
		return idXmlToDoors.get(id);
	}
}
