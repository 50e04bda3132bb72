package com.torlavex.tds.ui.actions;

import com.torlavex.tds.logger.TDSLogger;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * TDAExitAction -- This class implements the exit menu action&tool item.
 * When user has done his administration and wants to logout, this Action 
 * is called. On selection, the workbench window is closed.
 *
 */
public class TDAExitAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction
{	
	public static final String _exitActionID = "com.torlavex.tds.ui.action.TDAExitAction";
	private IWorkbenchWindow _window = null;
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	public TDAExitAction(IWorkbenchWindow window)
	{
		_window = window;
		setId(_exitActionID); 
		setText("Logout");
		setToolTipText("Logout");
		window.getSelectionService().addSelectionListener(this);	
	}

	public void run()
	{
		_tdsatLog.info("Logging out of the session, closing the window");
		// Closing the workbench window is the whole logout. No LDAP disconnect is done here.
		_window.close();
	}
	
	public void dispose()
	{
		
	}
	
	
	/**
	 * Logout stays available whatever the selection is. Permission checks are left to the other
	 * actions.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		//All the actions will be enabled at this point
		//Restricting and allowing user operations will be handled at the 
		//respective Action classes
		setEnabled(true);				
	}

}
