/*
 * Applies filter settings chosen in a dialog to the users, groups or roles tree node, then shows
 * the matching view with that node as its input. The dialog class holds the chosen settings in
 * static state. run() reads them through static getters after open() returns and dispose() clears
 * them. run() writes the enabled flag, maximum object count and search filter onto the node picked
 * by the search object type, then calls showView and setInput so the table reloads. In operation
 * mode 1 the users case also updates the corporate user node and view.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.GroupNode;
import com.torlavex.tds.node.model.RoleNode;
import com.torlavex.tds.node.model.UserNode;
import com.torlavex.tds.ui.corporate.views.TDACorporateUsersView;
import com.torlavex.tds.ui.dialogs.TDAFilterOptionsDialog;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAGroupsView;
import com.torlavex.tds.ui.views.TDAOperationView;
import com.torlavex.tds.ui.views.TDARolesView;
import com.torlavex.tds.ui.views.TDAUsersView;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

public class TDAFilterOptionsAction extends Action implements	ISelectionListener, ActionFactory.IWorkbenchAction {
	
	// Variables.
	IWorkbenchWindow _window = null;
	/**
	 * Passed to setId so the action has a fixed identity within the workbench.
	 */
	private static final String _filterOptionsActionID = "com.torlavex.tds.ui.action.TDAFilterOptionsAction";
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
    /**
     * Class Constructor.
     *  
     */
    public TDAFilterOptionsAction(IWorkbenchWindow window) {
	    _window = window;		
		setId(_filterOptionsActionID);
		setText("Filter Options...");
        setToolTipText("Filter Options");
		// Registration ties the enabled state to selection events in this window through
		// selectionChanged.
		window.getSelectionService().addSelectionListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		
		// Launch filter options dialog.
		TDAFilterOptionsDialog filterDialog =  new TDAFilterOptionsDialog(_window.getShell()); 		
		// The values below come from static getters on the dialog class, not from this instance,
		// and are read after open() returns.
		filterDialog.open();
		
		// Query filter options user has selected.
		boolean foEnabled = TDAFilterOptionsDialog.isFilterOptionsEnabled();
		int foSearchObjectType = TDAFilterOptionsDialog.getSearchObjectType();
        String foSearchFilter = TDAFilterOptionsDialog.getFOSearchFilter();
		IViewPart viewPart = null;
		IViewPart corporateviewPart = null;
		TableViewer viewer = null;
		TableViewer corporateTableviewer = null;
		int foMaxObjectCount = TDAFilterOptionsDialog.getMaxObjectDisplayCount();
		
        // Query the operating mode.
        int _operationMode = TDAUtil.getInstance().getTDSOperationMode();
        
		// Display the filter enabled status in the status line.
		viewPart = _window.getActivePage().findView("com.torlavex.tds.ui.views.tdausersview");		
		// findView returns null when the users view is not open on the active page, so the status
		// line is only updated when the view is open.
		if (viewPart != null) {
			TDAUtil.getInstance().setStatusMessage(viewPart.getViewSite().getActionBars().getStatusLineManager(), "filterenabled", "Filter Enabled: "+foEnabled);
		}
		
        // In operation mode 1 the corporate users view is also looked up here; corporateviewPart
        // is reassigned by showView in the users case below.
        if (_operationMode == 1) {          
           corporateviewPart = _window.getActivePage().findView("com.torlavex.tds.ui.corporate.views.tdacorporateusersview");
            
           if (viewPart != null) {
               TDAUtil.getInstance().setStatusMessage(viewPart.getViewSite().getActionBars().getStatusLineManager(), "filterenabled", "Filter Enabled: "+foEnabled);
           }
        }
		
        // Nodes and views are only touched when filtering is enabled; the search object type then
        // picks one target (0 users, 1 groups, 2 roles) and any other value does nothing.
        if (foEnabled) {
            switch (foSearchObjectType) {
                
            	case 0 :
            			try {
                            // The node gets its settings before showView, so setInput hands the
                            // view a node that already carries the new flag, count and filter;
                            // showView opens or activates the view and throws PartInitException if
                            // the part cannot be created.
                            UserNode userNode = (UserNode)TDAOperationView.getUserNode();
			                userNode.setFOEnabled(foEnabled);
			                userNode.setFOMaxObjectCount(foMaxObjectCount);
			                userNode.setFOSearchFilter(foSearchFilter);
			                
                            viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdausersview");	            
                            viewer = ((TDAUsersView)viewPart).getViewer();
                            viewer.setInput(userNode);			                        
				            
				            // Only in mode 1 is the corporate user node given the same three
				            // settings and pushed into the corporate users view, so both tables
				            // use the same filter.
				            if (_operationMode == 1) {                                    
                                UserNode corpUserNode = (UserNode)TDAOperationView.getCorporateUserNode();
	                            corpUserNode.setFOEnabled(foEnabled);
	                            corpUserNode.setFOMaxObjectCount(foMaxObjectCount);
	                            corpUserNode.setFOSearchFilter(foSearchFilter);
                                
	                            corporateviewPart = _window.getActivePage().showView("com.torlavex.tds.ui.corporate.views.tdacorporateusersview");	            
	                            corporateTableviewer = ((TDACorporateUsersView)corporateviewPart).getViewer();
	                            corporateTableviewer.setInput(corpUserNode);
				            }
            	}
            	catch (PartInitException pie) {
            	    // A failed showView is only logged at info level; settings already written to
            	    // the node stay applied.
            	    _tdsatLog.info("PART INIT EXCEPTION :"+pie.getMessage());
            	}
            break;
            
            case 1 :
                	try {
	                    // The group node receives the settings, and the groups view input is set
	                    // to the node fetched again from TDAOperationView.
	                    GroupNode groupNode = (GroupNode)TDAOperationView.getGroupNode();
	                    groupNode.setFOEnabled(foEnabled);
	                    groupNode.setFOMaxObjectCount(foMaxObjectCount);
	                    groupNode.setFOSearchFilter(foSearchFilter);
                        viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdagroupsview");	
	                    viewer = ((TDAGroupsView)viewPart).getViewer();
	                    viewer.setInput(TDAOperationView.getGroupNode());
                	}
                	catch (PartInitException pie) {
                	    _tdsatLog.info("PART INIT EXCEPTION :"+pie.getMessage());
                	}
            break;

            case 2 :
            		try {
                        // Roles use the normal roles node: the same three settings are copied and
                        // the roles view is reloaded from it.
                        RoleNode roleNode = (RoleNode)TDAOperationView.getNormalRolesNode();
                        roleNode.setFOEnabled(foEnabled);
                        roleNode.setFOMaxObjectCount(foMaxObjectCount);
                        roleNode.setFOSearchFilter(foSearchFilter);
                        
	                    viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdarolesview");	
	                    viewer = ((TDARolesView)viewPart).getViewer();
	                    viewer.setInput(TDAOperationView.getNormalRolesNode());
            		}
            		catch (PartInitException pie) {
            		    _tdsatLog.info("PART INIT EXCEPTION :"+pie.getMessage());
            		}
            break;
            
            default :        
            break;
    	}
        }
		else { 
            
            // With filtering disabled nothing is reloaded here; unless the dialog was cancelled
            // the user is told to refresh the views by hand.
            if (!filterDialog.isCancelled()) {				
				TDAMessageDialog.openInformation(_window.getShell(), "Filter Options", "Filter options have been modified and hence require a refresh of the respective views.");
			}
		}
    }
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {		
	    // Clears the filter settings the dialog class keeps statically, so they do not carry over
	    // once the action is disposed.
	    TDAFilterOptionsDialog.resetFilterOptions();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Any selection change in the window enables the action, whatever was selected.
		setEnabled(true);
	}
}
