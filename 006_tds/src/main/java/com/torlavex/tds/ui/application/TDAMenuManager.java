package com.torlavex.tds.ui.application;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This class is used to create and add the menus and the sub menus to
 * the menubar.
 *
 */
public class TDAMenuManager extends MenuManager
{
/**
 * Constructor
 */
	public TDAMenuManager()
	{
		super();
	}
/**
 * Constructor with one parameter
 */
	public TDAMenuManager(String text)
	{
		super(text);
	}
/**
 * Constructor with two parameters
 */
	public TDAMenuManager(String text, String id)
	{
		super(text,id);
	}

	/**
	 * Nested TDAMenuManager items become cascade items labelled with their id, not their text;
	 * other items are filled at their own position j in the parent menu.
	 */
	public void fill(Menu parent, int index)
	{
		IContributionItem[] contItems = getItems();
		//Check if the contItems is null or length is zero then return
		if (contItems == null || contItems.length == 0) {
			return;
		}
		// add the menuItem objects
		for (int j = 0; j < contItems.length; j++) {
			if(contItems[j] instanceof TDAMenuManager)
			{
				MenuItem mItem = new MenuItem(parent, SWT.CASCADE);
				mItem.setText(contItems[j].getId());
				Menu m = new Menu(mItem);
				mItem.setMenu(m);
				contItems[j].fill(m, 0);
			}
			else
			{
				// add the menu items
				contItems[j].fill(parent, j);
			}
		}
	}
}
