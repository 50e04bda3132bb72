/*
 * ActionCommand that takes three inputs through setters: the current username, a map of attribute
 * values and a map of base hyperlinks.
 */
package com.torlavex.festival.rest.command;

import com.torlavex.festival.rest.ActionCommand;

import java.util.Map;

public interface DocumentSummary extends ActionCommand {

	public void setCurrentUser(String username);
	
	public void setAttributeValues(Map<String, String> attributeValues);
	
	public void setBaseHyperLinks(Map<String, String> hyperLinks);
	
}
