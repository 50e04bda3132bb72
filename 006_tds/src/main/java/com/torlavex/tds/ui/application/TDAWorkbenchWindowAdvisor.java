/*
 * Builds the main administrator window around the workbench with one FormLayout on the shell. It
 * stacks a banner strip at the top, then a flat toolbar of four drop-down menus and a Logout
 * button, then the locked cool bar, the page area and the status line. The menus are filled with
 * actions held as fields of the action bar advisor that createActionBarAdvisor stores, so that
 * method must run before createWindowContents. preWindowOpen builds the title from the connected
 * server's version, and postWindowOpen puts a ready message in the status line.
 */
package com.torlavex.tds.ui.application;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class TDAWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
	// logging		
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	/**
	 * Set by createActionBarAdvisor and then read by createWindowContents and the Logout listener;
	 * if it were still null there, the first action lookup would throw NullPointerException.
	 */
	private TDAActionBarAdvisor _actionBarAdvisor = null;
	/**
	 * These four tool items are assigned in createWindowContents and stay null until it runs.
	 */
	ToolItem _consoleToolItem = null;
	ToolItem _actionToolItem = null;
	ToolItem _viewToolItem = null;
	ToolItem _helpToolItem = null;

	public TDAWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer actionConfigurer) {
		_actionBarAdvisor = new TDAActionBarAdvisor(actionConfigurer);
		return _actionBarAdvisor;
	}

	/**
	 * Setting a FormLayout on the shell means the cool bar, page and status line created by the
	 * configurer below are positioned only by the FormData given to them here.
	 */
	public void createWindowContents(Shell shell) {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.createMenuBar();

		FormLayout layout = new FormLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);

		// Created directly on the window shell so it takes part in the shell's FormLayout rather
		// than in any workbench composite.
		Composite logo = new Composite(getWindowConfigurer().getWindow()
				.getShell(), SWT.NONE);
		GridLayout gLayout = new GridLayout(2, false);
		gLayout.horizontalSpacing = 0;
		gLayout.marginHeight = 0;
		gLayout.marginWidth = 0;
		gLayout.verticalSpacing = 0;
		logo.setLayout(gLayout);

		logo.setBackgroundImage(TDAUtil.getInstance().getImageRegistry().get(
				"rdsbanner"));
		TDAUtil.addbannerToRDA(logo);
		
		Composite bannerComposite = new Composite(logo, SWT.NONE);
		bannerComposite.setBackgroundImage(TDAUtil.getInstance()
				.getImageRegistry().get("rdsbanner"));
		// Fills and grabs space in both directions so the banner image covers the remaining cell
		// of the two-column grid.
		bannerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		ToolBar windowToolBar = new ToolBar(getWindowConfigurer().getWindow()
				.getShell(), SWT.FLAT | SWT.BORDER | SWT.RIGHT);
		GridData gd_windowToolBar = new GridData(SWT.BEGINNING, SWT.CENTER, true,
				false);
		gd_windowToolBar.horizontalIndent = 2;
		// This GridData is replaced by the FormData set further down, which is the only layout
		// data the shell's FormLayout reads.
		windowToolBar.setLayoutData(gd_windowToolBar);

		final Button logOutButton = new Button(getWindowConfigurer().getWindow()
				.getShell(), SWT.FLAT | SWT.BORDER | SWT.PUSH);
		logOutButton.setText("Logout");
		logOutButton.setImage(TDAUtil.getInstance().getImageRegistry().get(
				"logout"));
		logOutButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		// Logout runs the same exit action as the Console menu's last entry, so both paths execute
		// the same code.
		logOutButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				_actionBarAdvisor._exitAction.run();
			}
		});
		
		// Each menu follows the same steps: a drop-down tool item, an empty Menu parented to the
		// toolbar, the listener from addDropDown that pops it, then a TDAMenuManager whose fill
		// populates it with advisor actions.
		_consoleToolItem = new ToolItem(windowToolBar, SWT.DROP_DOWN);
		_consoleToolItem.setText("Console");
		Menu consoleMenu = new Menu(windowToolBar);
		addDropDown(_consoleToolItem, consoleMenu);

		TDAMenuManager consoleMgr = new TDAMenuManager("Console",
				"ConsoleID"); //$NON-NLS-1$
		consoleMgr.add(_actionBarAdvisor._migrateAction);
		consoleMgr.add(new Separator());
		consoleMgr.add(_actionBarAdvisor._exitAction);
		consoleMgr.fill(consoleMenu, 0);

		_actionToolItem = new ToolItem(windowToolBar, SWT.DROP_DOWN);
		_actionToolItem.setText("Action");
		Menu actionMenu = new Menu(windowToolBar);
		addDropDown(_actionToolItem, actionMenu);

		TDAMenuManager actionMgr = new TDAMenuManager("Action",
				"ActionId"); //$NON-NLS-1$
		TDAMenuManager createObjMgr = new TDAMenuManager("Create New",
				"Create New");
		// The partition action is added only when the operation mode is 1; in any other mode
		// Create New holds just the user, group and role actions.
		if (TDAUtil.getInstance().getTDSOperationMode() == 1) {
			createObjMgr.add(_actionBarAdvisor._createPartitionAction);
		}
		createObjMgr.add(_actionBarAdvisor._createUserAction);
		createObjMgr.add(_actionBarAdvisor._createGroupAction);
		createObjMgr.add(_actionBarAdvisor._createRoleAction);
		actionMgr.add(createObjMgr);
		actionMgr.add(new Separator());
		actionMgr.add(_actionBarAdvisor._deleteAction);
		actionMgr.add(_actionBarAdvisor._refreshAction);
		actionMgr.add(_actionBarAdvisor._findAction);
		actionMgr.fill(actionMenu, 0);

		_viewToolItem = new ToolItem(windowToolBar, SWT.DROP_DOWN);
		_viewToolItem.setText("View");
		Menu viewMenu = new Menu(windowToolBar);
		addDropDown(_viewToolItem, viewMenu);

		TDAMenuManager viewMgr = new TDAMenuManager("View",
				"ViewId"); //$NON-NLS-1$
		viewMgr.add(_actionBarAdvisor._filterOptionsAction);
		viewMgr.add(new Separator());
		viewMgr.add(_actionBarAdvisor._editPreferenceAction);
		viewMgr.add(_actionBarAdvisor._savePreferenceAction);
		viewMgr.fill(viewMenu, 0);

		_helpToolItem = new ToolItem(windowToolBar, SWT.DROP_DOWN);
		_helpToolItem.setText("Help");
		Menu helpMenu = new Menu(windowToolBar);
		addDropDown(_helpToolItem, helpMenu);

		TDAMenuManager helpMgr = new TDAMenuManager("Help",
				"HelpId"); //$NON-NLS-1$
		helpMgr.add(_actionBarAdvisor._aboutAction);
		helpMgr.add(_actionBarAdvisor._helpAction);
		helpMgr.fill(helpMenu, 0);

		// The cast relies on createCoolBarControl returning a CoolBar; locking it stops users from
		// dragging its items around.
		Control toolbar = configurer.createCoolBarControl(shell);
		((CoolBar) toolbar).setLocked(true);

		Control page = configurer.createPageComposite(shell);

		Control statusBar = configurer.createStatusLineControl(shell);
		statusBar.setVisible(true);
		statusBar.setEnabled(true);

		// Logo band: pinned to the top edge, spanning the full width and fixed at 48 pixels high.
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.height = 48;
		data.bottom = new FormAttachment(windowToolBar);
		logo.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(logo, 0);
		data.left = new FormAttachment(0, 5);
		// The toolbar runs from 5 pixels in to 5 pixels short of 90% of the shell width; on a
		// 1000-pixel shell that is x=5 to x=895, and the Logout button is attached 10 pixels past
		// its right edge.
		data.right = new FormAttachment(90, -5);
		windowToolBar.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(logo, 0);
		data.left = new FormAttachment(windowToolBar, 10);
		logOutButton.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(windowToolBar, 2);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		toolbar.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(toolbar,2);
		data.left = new FormAttachment(0,5);
		data.right = new FormAttachment(100,-5);
		// The page ends at 95% of the shell height and the status line is attached below it, so on
		// an 800-pixel shell the page stops at y=760.
		data.bottom = new FormAttachment(95, 0);
		page.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(page, 1);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		statusBar.setLayoutData(data);

		// layout top and bottom
		getWindowConfigurer().getWindow().getShell().layout(true);
		// The page is laid out again with its caches flushed so its children take up the size the
		// shell layout just gave it.
		if(page!=null)
			((Composite)page).layout(true);

	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		
		StringBuffer title = new StringBuffer();
		title.append("Contoso Directory Administrator");
		title.append(" ");
		// Only the first two dotted parts go into the title. For "6.3.0", main is "6", the text
		// after the first dot is "3.0", that is cut at its own first dot to "3", and the title
		// ends with "6.3".
		String version = LDAPConnection.getInstance().getTdsVersion();
		try {
			String mainVersion = version.substring(0, version.indexOf("."));
			String subVersion = version.substring(version.indexOf(".") +1);
			subVersion = subVersion.substring(0,subVersion.indexOf("."));
			title.append(mainVersion);
			title.append(".");
			title.append(subVersion);
		} catch (Exception e) {
			// A null version, or one with fewer than two dots, makes indexOf or substring throw
			// before anything is appended; only the message is logged and the title keeps the bare
			// name and a trailing space.
			_tdsatLog.info(e.getMessage());
		}
		
		configurer.setTitle(title.toString());
		configurer.setShowCoolBar(true);
		configurer.setShellStyle(61);
		configurer.setShowProgressIndicator(true);
	}
		
	/**
	 * Maximizes this window once it exists, overriding any saved size.
	 */
	public void postWindowCreate() {
		getWindowConfigurer().getWindow().getShell()
				.setMaximized(true);
	}
		
	/**
	 * Pops the menu on any selection of the item, whether the arrow or the label is clicked. The
	 * item's bottom-left corner is taken in toolbar coordinates (x=40, y=0, height 22 gives
	 * 40,22), then converted to display coordinates because Menu.setLocation expects those.
	 */
	private void addDropDown(final ToolItem item, final Menu menu) {
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				Rectangle rect = item.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height);
				pt = item.getParent().toDisplay(pt);
				menu.setLocation(pt.x, pt.y);
				menu.setVisible(true);
			}
		});
	}
	
	public void postWindowOpen() {
		//Take care of status line
		IStatusLineManager statusline = getWindowConfigurer().getActionBarConfigurer().getStatusLineManager();
		// The null image argument shows the message text without an icon.
		statusline.setMessage(null, "Status line is ready");
	}
}
