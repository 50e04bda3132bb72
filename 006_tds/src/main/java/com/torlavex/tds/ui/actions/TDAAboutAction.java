/*
 * Provides a workbench action that opens the About dialog, parented to its window's shell. The
 * constructor registers the action as a selection listener on that window. Every selection change
 * simply re-enables it, so selection never disables it.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAAboutDialog;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This action will open the 'About..' dialog of TDS
 */
public class TDAAboutAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

    IWorkbenchWindow _window = null;

    private static final String _aboutActionID = "com.torlavex.tds.ui.action.TDAAboutAction" ; //$NON-NLS-1$

    private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

    public TDAAboutAction(IWorkbenchWindow window) {
        super();
        _window = window;
        setId(_aboutActionID);
        setText("About..."); //$NON-NLS-1$
        setToolTipText("About"); //$NON-NLS-1$
        window.getSelectionService().addSelectionListener(this);
    }

    public void run() {
        // A new dialog is built on each run, so no dialog state carries over between invocations.
        TDAAboutDialog aboutDialog = new TDAAboutDialog(_window.getShell());
        aboutDialog.open();
    }

    public void dispose() {

    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        setEnabled(true);
    }
}
