package com.torlavex.tds.ui.actions;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAFindDialog;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * TDAFindAction is used to help
 * search for objects either in the overall tree or within 
 * a particular object group node.
 */ 
public class TDAFindAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction{
    
    /**
     * Window whose shell parents the dialog and whose selection service this action listens to.
     */
    IWorkbenchWindow window = null;
    
    //Id to help identify this action.
    private static final String _findActionID = "com.torlavex.tds.ui.action.TDAFindAction";
    
    //Short value to define the node with which Find/Search action has to be invoked.
    short searchType = -1;
    
    //Variable to help with logging
	 private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
    
    //Class constructor.
    public TDAFindAction(IWorkbenchWindow window)
    {
        this.window = window;
        setId(_findActionID);
        setText("Find");
        setToolTipText("Find");
        setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("find"));
        window.getSelectionService().addSelectionListener(this);
    }
    
    //Class constructor
    public TDAFindAction(IWorkbenchWindow window,short searchType)
    {
        this.window = window;
        setId(_findActionID);
        this.searchType = searchType;
        setText("Find");
        setToolTipText("Find");
        setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("find"));
        window.getSelectionService().addSelectionListener(this);
    }
    
	// (non-Javadoc)
	 //@see org.eclipse.jface.action.Action#run()

	@Override
	public void run() {
		
	    // -1 is the default from the one-argument constructor and means no fixed node type, so the
	    // dialog opens without a search type.
	    if (searchType !=-1)
	    {
			TDAFindDialog findDialog =  new TDAFindDialog(window.getShell(), false,searchType); 
	        
			findDialog.open();
	    }
	    else
	    {
			TDAFindDialog findDialog =  new TDAFindDialog(window.getShell(), false); 
	        
			findDialog.open();
	    }
	}
	
	// (non-Javadoc)
	// @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()

	public void dispose() {
		//No Imp.
	}

	// (non-Javadoc)
	 //@see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Any selection change re-enables Find; nothing in this class ever disables it.
		setEnabled(true);
	}
}
