/*
 * ActionCommand variant whose only extra input is a description string.
 */
package com.torlavex.festival.rest.command;

import com.torlavex.festival.rest.ActionCommand;

public interface CreateDocument extends ActionCommand {
	
	public void setDescription(String description);
}
