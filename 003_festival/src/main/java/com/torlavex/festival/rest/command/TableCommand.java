/*
 * ActionCommand whose content is an XML DOM Document supplied together with an object id.
 */
package com.torlavex.festival.rest.command;

import com.torlavex.festival.rest.ActionCommand;

import org.w3c.dom.Document;

public interface TableCommand extends ActionCommand {

	public void setContent(String objectId, Document content);
	
}
