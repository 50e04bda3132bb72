/*
 * Builds the workbench's menu bar, two toolbars and status line for the directory console.
 * makeActions runs first: it creates each action once, registers it with the advisor and records
 * it by id in a static map. fillMenuBar, fillCoolBar and fillStatusLine then place those same
 * instances, so they rely on makeActions having run. The partition action is offered only when
 * TDAUtil reports operation mode 1. Other classes reach the actions through getGlobalAction, which
 * reads the shared map.
 */
package com.torlavex.tds.ui.application;

import com.torlavex.tds.engine.ldap.jndi.TDSConfigurationSettings;
import com.torlavex.tds.ui.actions.TDAAboutAction;
import com.torlavex.tds.ui.actions.TDACreateGroupAction;
import com.torlavex.tds.ui.actions.TDACreatePartitionAction;
import com.torlavex.tds.ui.actions.TDACreateRoleAction;
import com.torlavex.tds.ui.actions.TDACreateUserAction;
import com.torlavex.tds.ui.actions.TDADeleteAction;
import com.torlavex.tds.ui.actions.TDAExitAction;
import com.torlavex.tds.ui.actions.TDAFilterOptionsAction;
import com.torlavex.tds.ui.actions.TDAFindAction;
import com.torlavex.tds.ui.actions.TDAHelpAction;
import com.torlavex.tds.ui.actions.TDAMigrationAction;
import com.torlavex.tds.ui.actions.TDAPreferenceAction;
import com.torlavex.tds.ui.actions.TDARefreshAction;
import com.torlavex.tds.ui.dialogs.TDAFilterOptionsDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.HashMap;

import javax.naming.NamingException;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * This class will create and fill the menubar, the toolbar and the status line.
 */
public class  TDAActionBarAdvisor extends ActionBarAdvisor
{
	/**
	 * Each action is held here between makeActions and the fill methods. Several, such as find and
	 * refresh, go into both a menu and a toolbar, so one instance backs both controls.
	 */
	ActionFactory.IWorkbenchAction _exitAction;
	ActionFactory.IWorkbenchAction _createUserAction;
	ActionFactory.IWorkbenchAction _createGroupAction;
	ActionFactory.IWorkbenchAction _createRoleAction;
	ActionFactory.IWorkbenchAction _deleteAction;
	ActionFactory.IWorkbenchAction _refreshAction;
	ActionFactory.IWorkbenchAction _findAction;
	ActionFactory.IWorkbenchAction _helpAction;
	ActionFactory.IWorkbenchAction _aboutAction;
	ActionFactory.IWorkbenchAction _migrateAction;
	ActionFactory.IWorkbenchAction _filterOptionsAction;
	ActionFactory.IWorkbenchAction _editPreferenceAction;
	ActionFactory.IWorkbenchAction _savePreferenceAction;
	ActionFactory.IWorkbenchAction _propertiesAction;
	ActionFactory.IWorkbenchAction _passwordPolicyAction;
	ActionFactory.IWorkbenchAction _createPartitionAction;

	/**
	 * Static, so it is shared by every advisor instance and replaced by each makeActions call. It
	 * stays null until the first call, so getGlobalAction used before then throws
	 * NullPointerException.
	 */
	static HashMap<String, IWorkbenchAction> _actionMap = null;

	public TDAActionBarAdvisor(IActionBarConfigurer configurer)
	{
		super(configurer);
	}

/**
 * This method creates all the menuactions and associates them with the
 * required buttons
 */
	protected void makeActions(final IWorkbenchWindow window)
	{
		_actionMap = new HashMap<String,IWorkbenchAction>();

		// Every action takes the same three steps: it is created for this window, registered so
		// the advisor disposes it with the window, and stored under its own id. If two actions
		// report the same id, the later put replaces the earlier entry.
		_exitAction = new TDAExitAction(window);
		register(_exitAction);
		_actionMap.put(_exitAction.getId(), _exitAction);

		_createPartitionAction = new TDACreatePartitionAction(window);
		register(_createPartitionAction);
		_actionMap.put(_createPartitionAction.getId(), _createPartitionAction);

		_createUserAction = new TDACreateUserAction(window);
		register(_createUserAction);
		_actionMap.put(_createUserAction.getId(),_createUserAction);

		_createGroupAction = new TDACreateGroupAction(window);
		register(_createGroupAction);
		_actionMap.put(_createGroupAction.getId(),_createGroupAction);

		_createRoleAction = new TDACreateRoleAction(window);
		register(_createRoleAction);
		_actionMap.put(_createRoleAction.getId(),_createRoleAction);

		_findAction = new TDAFindAction(window);
		register(_findAction);
		_actionMap.put(_findAction.getId(), _findAction);

		_refreshAction = new TDARefreshAction(window);
		register(_refreshAction);
		_actionMap.put(_refreshAction.getId(), _refreshAction);

		_deleteAction = new TDADeleteAction(window);
		register(_deleteAction);
		_actionMap.put(_deleteAction.getId(), _deleteAction);

		_aboutAction = new TDAAboutAction(window);
		register(_aboutAction);
		_actionMap.put(_aboutAction.getId(),_aboutAction);

		_helpAction = new TDAHelpAction(window);
		register(_helpAction);
		_actionMap.put(_helpAction.getId(),_helpAction);

		_filterOptionsAction = new TDAFilterOptionsAction(window);
		register(_filterOptionsAction);
		_actionMap.put(_filterOptionsAction.getId(),_filterOptionsAction);

		// The edit and save preference entries are two instances of one class, told apart by the
		// PREFERENCE_ACTION argument. Each is stored under whatever id that instance reports.
		_editPreferenceAction = new TDAPreferenceAction(window, TDAPreferenceAction.PREFERENCE_ACTION.EDIT_PREFERENCES);
		register(_editPreferenceAction);
		_actionMap.put(_editPreferenceAction.getId(), _editPreferenceAction);

		_savePreferenceAction = new TDAPreferenceAction(window, TDAPreferenceAction.PREFERENCE_ACTION.SAVE_PREFERENCES);
		register(_savePreferenceAction);
		_actionMap.put(_savePreferenceAction.getId(), _savePreferenceAction);

		_migrateAction = new TDAMigrationAction(window);
		register(_migrateAction);
		_actionMap.put(_migrateAction.getId(),_migrateAction);

	}
/**
 * This method is used to fill the menubar.
 */
	protected void fillMenuBar(IMenuManager menuBar)
	{
		// The first menu, labelled Console, holds migration and exit with a separator line between
		// them.
		MenuManager fileMenu = new MenuManager("Console", "ConsoleId");
		menuBar.add(fileMenu);
		
		// for migration sub menu
		fileMenu.add(_migrateAction);
		fileMenu.add(new Separator());
		// for exit sub menu
		fileMenu.add(_exitAction);
		
		MenuManager actionMenu = new MenuManager("Action", "ActionId");
		menuBar.add(actionMenu);
		actionMenu.add(_findAction);
		actionMenu.add(new Separator());
		// New is a submenu nested inside Action, so its entries appear one level below find and
		// refresh.
		MenuManager newMenu = new MenuManager("New", "NewId");
		actionMenu.add(newMenu);
		// Operation mode is read from the TDAUtil singleton each time the menu is built. Only mode
		// 1 adds the partition entry, ahead of user, group and role.
		if(TDAUtil.getInstance().getTDSOperationMode() == 1)
		{
			newMenu.add(_createPartitionAction);
		}
		newMenu.add(_createUserAction);
		newMenu.add(_createGroupAction);
		newMenu.add(_createRoleAction);
		actionMenu.add(new Separator());
		actionMenu.add(_refreshAction);
		TDSConfigurationSettings configSettings = null;
		try {
			String dn = "cn=TDSConfigurationSettings,dc=torlavex,dc=com";
			configSettings = (TDSConfigurationSettings) LDAPConnection.getInstance().getTDSContext().lookup(dn.toString());
			// reads the trusted OS authentication setting; the value itself is not used
			Integer.parseInt(configSettings.getAttrIdVal("tdsTrustedOSAuth"));
		} catch (NamingException e) {
		}


	}
/**
 * This method is used to fill the status line.
 */
	protected void fillStatusLine(IStatusLineManager statusLine)
	{
		// Each status item gets its own id string: login, objectcount or filterenabled. The login
		// text uses the user name LDAPConnection holds when the status line is built.
		IContributionItem statusItem = new TDAStatusContributionItem("login");
		((TDAStatusContributionItem) statusItem).setText("User Logon Name: "+ LDAPConnection.getInstance().getUserName());
		statusLine.add(statusItem);

		TDAStatusContributionItem noOfObjectsItem = new TDAStatusContributionItem("objectcount");
		// The object count starts at 0 when the window opens.
		noOfObjectsItem.setText("No of Objects: 0");
		statusLine.add(noOfObjectsItem);

		TDAStatusContributionItem filterEnabledItem = new TDAStatusContributionItem("filterenabled");
		// The filter state is read once from TDAFilterOptionsDialog and turned into text when the
		// status line is built.
		filterEnabledItem.setText("Filter Enabled: " + TDAFilterOptionsDialog.isFilterOptionsEnabled());
		statusLine.add(filterEnabledItem);
	}
/**
 * This method is used to create the toolbar.
 * It contains two toolbars. MAIN toolbar is used to reperesnt the actions on the menubar.TASKS toolbar is to represent
 * the tasks available for the active views.
 */
	protected void fillCoolBar(ICoolBarManager coolBar)
	{
		// MAIN is added to the cool bar before TASKS, so it sits first.
		createToolBar(coolBar, "MAIN");
		createToolBar(coolBar, "TASKS");
	}

	private void createToolBar(ICoolBarManager coolBar, String name)
	{
		// FLAT gives buttons without raised borders, and RIGHT puts any label text to the right of
		// the icon.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		coolBar.add(new ToolBarContributionItem(toolbar, name));

		// The comparison ignores case, so MAIN matches. Every other name, including TASKS, falls
		// through to find, refresh, delete and help.
		if(name.equalsIgnoreCase("Main"))
		{
			if(TDAUtil.getInstance().getTDSOperationMode() == 1)
			{
				toolbar.add(_createPartitionAction);
			}

			toolbar.add(_createUserAction);
			toolbar.add(_createGroupAction);
			toolbar.add(_createRoleAction);
		}
		else
		{
			toolbar.add(_findAction);
			toolbar.add(_refreshAction);
			toolbar.add(_deleteAction);
			toolbar.add(_helpAction);
		}
	}

	/**
	 * Looks up an action by the id it reported in makeActions; returns null for an unknown id.
	 */
	public static IWorkbenchAction getGlobalAction(String actionID)
	{
		return _actionMap.get(actionID);
	}
}
