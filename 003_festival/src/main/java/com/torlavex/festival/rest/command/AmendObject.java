package com.torlavex.festival.rest.command;

import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Command that amends one object; callers supply its id and content before it runs.
 */
public interface AmendObject extends ActionCommand {

	/**
	 * 
	 * @param node
	 * @param tags
	 * @param idMap
	 * @param contextMap
	 */
	public void setContent(Document node, Map<SpecialTag, Object> tags, Map<String, String> idMap, CommandContextMap<CommandContextMap.CommandKey, CommandContext> contextMap);
   
	/**
	 * set the id of the object
	 * @param id
	 */
	public void setId(String id);
	
	public void setIsRequirement(boolean b);
	
	/**
	 * Returns whatever id was last passed to setId.
	 */
	public String getId();
	
	/**
	 * Keys for extra content handed to setContent alongside the XML document.
	 */
	public enum SpecialTag {
        ATTACHMENT
	}
}
