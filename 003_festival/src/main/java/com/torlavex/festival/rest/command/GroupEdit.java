package com.torlavex.festival.rest.command;

import com.torlavex.festival.rest.ActionCommand;

/**
 * Command that groups child commands added one at a time.
 */
public interface GroupEdit extends ActionCommand {

	/**
	 * add a child action command
	 * @param action
	 */
	public void addCommand(ActionCommand action);
	
}
