/*
 * Opens the help URL supplied by TDAUtil in a browser created through the workbench browser
 * support. The constructor sets label, tooltip and icon, registers for selection events and picks
 * a help resource path from the operation mode. run() does the browser work and logs a failure
 * instead of throwing it.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.util.TDAUtil;

import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class TDAHelpAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {
	
	// Variables.
	IWorkbenchWindow _window = null;
	private static final String _helpActionID = "com.torlavex.tds.ui.action.TDAHelpAction";
	String _helpResourcesPath = null;	
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
 	
    /**
     * Class Constructor.
     *  
     */
    public TDAHelpAction(IWorkbenchWindow window) {
        _window = window;
		setId(_helpActionID);
		setText("Help");
		setToolTipText("Help");
		setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("help"));		
		window.getSelectionService().addSelectionListener(this);
		
		// Every case, including the default, assigns the same relative path, so the operation mode
		// does not change _helpResourcesPath.
		switch (TDAUtil.getInstance().getTDSOperationMode()) {
		    
		    case 0 :
		        _helpResourcesPath = "rds-help/index.jsp";
            break;
		    
            case 1 :
		        _helpResourcesPath = "rds-help/index.jsp";
            break;
		        
		    case 2 :
		        _helpResourcesPath = "rds-help/index.jsp";
            break;
		    
            default :
                _helpResourcesPath = "rds-help/index.jsp";
		}
	 }
  	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
	    
	    IWebBrowser browser = null;
	   
	    /* Get Handle to the Web Browser Support Service */
	    IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
	    // The URL comes from TDAUtil; toExternalForm on the next line requires it to be non-null.
	    URL helpURL = TDAUtil.getInstance().getHelpURL();
	    _tdsatLog.info("HELP URL :"+helpURL.toExternalForm());
	    
	    try {
		    // createBrowser takes a browser ID string; an exception from creating the browser or
		    // opening the URL is caught and logged, so it does not leave run().
		    browser = support.createBrowser("HELLL");
		    browser.openURL(helpURL);
	    }
	    catch (Exception ex) {
	        _tdsatLog.info("EXCEPTION :"+ex.getMessage());
	    }
	    _tdsatLog.info("Browser opened successfully"); 
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {
		//No Imp.
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Enabled on every selection change in the window.
		setEnabled(true);
	}
}
