/*
 * Workbench action that opens a rename dialog for the single group selected in either the groups
 * view or the corporate groups view. selectionChanged stores the latest view part and enables the
 * action only for those group views. It also requires exactly one selected row and the
 * GROUP_RENAME_CONFIGURATION property to equal "true". run then re-reads the viewer of the stored
 * part, checks the selection again, and passes the selected group's name to TDACreateObjectDialog.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.corporate.views.TDACorporateGroupsView;
import com.torlavex.tds.ui.dialogs.TDACreateObjectDialog;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAGroupsView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Class TDARenameAction.
 * 
 */
public class TDARenameAction extends Action implements ISelectionListener,
		ActionFactory.IWorkbenchAction {
	
	/** The _window. */
	IWorkbenchWindow _window = null;

	/** The _view part. */
	IViewPart _viewPart = null;
	
	/** The _viewer. */
	TableViewer _viewer = null;
	
	/** The _rename action id. */
	private static final String _renameActionID = "com.torlavex.tds.ui.action.TDARenameAction";
	
	/** The operation mode. */
	int _operationMode = 0;
	
	/** The tdsat log. */
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Instantiates a new TDA rename action.
	 * 
	 * @param window the window
	 */
	public TDARenameAction(IWorkbenchWindow window) {
		_window = window;
		setId(_renameActionID);

		setText("Rename");
		setToolTipText("Rename");
		setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("Rename"));
		this._operationMode = TDAUtil.getInstance().getTDSOperationMode();
		// Registering here makes selectionChanged maintain _viewPart, which run depends on.
		window.getSelectionService().addSelectionListener(this);		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {
		// Nothing to clean up.
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// When _viewPart is null or any other kind of view, both checks are false and run does
		// nothing.
		if (_viewPart instanceof TDAGroupsView || _viewPart instanceof TDACorporateGroupsView) {
			try
			{
				_tdsatLog.info("Renaming the group.. : " + _viewPart);
				if(_viewPart instanceof TDAGroupsView ) 
					_viewer = ((TDAGroupsView)_viewPart).getViewer();
				else if(_viewPart instanceof TDACorporateGroupsView ) 
					_viewer = ((TDACorporateGroupsView)_viewPart).getViewer();
				_tdsatLog.info("Viewer obtained.");
			
				// The _viewer field is reassigned on every run from the currently stored part
				// rather than being kept from an earlier run.
				IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
				if (!selection.isEmpty()) 
				{
					TDSGroup tdsGroup;
					
					// The selection count is taken from the table widget. When two or more rows
					// are selected, no dialog opens even though the selection is not empty.
					int selectionCount = _viewer.getTable().getSelectionCount();
					if (selectionCount == 1) {
						// A selected element that is not a TDSGroup makes this cast throw; the
						// catch below logs only the message at SEVERE.
						tdsGroup = (TDSGroup) selection.getFirstElement();
						// dialog mode 4: rename an existing group
						TDACreateObjectDialog createGroupDialog = new TDACreateObjectDialog(_window.getShell(), 4, tdsGroup.getName());
						// The action only opens the dialog; it does not reload the group viewer
						// afterwards.
						createGroupDialog.open();
					}
				}
			}

			catch (Exception pe) {
				_tdsatLog.log(Level.SEVERE, pe.getMessage());
			}	
		}

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		_tdsatLog.info("Selection changed...");
		// The property is read on every selection event, before the part is checked.
		String groupRenameConfiguration = TDSProperties.getProperty("GROUP_RENAME_CONFIGURATION");
		if (part instanceof IViewPart) {
			_viewPart = (IViewPart) part;
			String id = _viewPart.getSite().getId();
			// Enabling checks the same group views that run() acts on.
			if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdagroupsview") || _viewPart instanceof TDACorporateGroupsView){
				IStructuredSelection sel = null;
				if (_viewPart instanceof TDAGroupsView)
					sel = (IStructuredSelection) ((TDAGroupsView) _viewPart).getViewer().getSelection();
				else if (_viewPart instanceof TDACorporateGroupsView)
					sel = (IStructuredSelection) ((TDACorporateGroupsView) _viewPart).getViewer().getSelection();  
				if(!sel.isEmpty())
				{
					// The enabled state follows the size of the viewer's structured selection, so
					// selecting two or more groups disables the action.
					if(sel.size() == 1){
						// With a single selection the action is enabled only when the property is
						// exactly "true"; a missing property throws here.
						this.setEnabled(groupRenameConfiguration.equals("true"));
					}
					else 
						this.setEnabled(false);
				}
				else
					this.setEnabled(false);
			}
			else
				this.setEnabled(false);
		}
		else
			this.setEnabled(false);
	}
}
