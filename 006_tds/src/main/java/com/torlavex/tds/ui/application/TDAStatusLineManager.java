package com.torlavex.tds.ui.application;

import org.eclipse.jface.action.StatusLineManager;

/**
 * This class is used to set the text on the status line. It extends from
 * StatusLineManager which implements IStatusLineManager
 */
public class TDAStatusLineManager extends StatusLineManager
{
	/**
	 * The three default group markers are removed, so items added later cannot be placed relative
	 * to these groups.
	 */
	public TDAStatusLineManager()
	{
		super();
		remove("BEGIN_GROUP");
		remove("MIDDLE_GROUP");
		remove("END_GROUP");
	}

}
