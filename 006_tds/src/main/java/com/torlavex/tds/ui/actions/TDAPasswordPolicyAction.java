/*
 * Workbench action that opens a dialog to edit the password policy shown in the password policy
 * view, then reloads that view's table. The constructor registers the action as a selection
 * listener on the window. After that, selectionChanged stores the most recently selected view part
 * in _viewPart and enables or disables the action by that view's site id. run later reads the
 * stored part and does nothing unless it is a TDAPasswordPolicyView.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.engine.ldap.jndi.PasswordPolicy;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.OperationNode;
import com.torlavex.tds.ui.dialogs.TDAPasswordPolicyDialog;
import com.torlavex.tds.ui.views.TDAPasswordPolicyView;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Class TDAPasswordPolicyAction.
 * 
 */
public class TDAPasswordPolicyAction extends Action implements
		ISelectionListener,ActionFactory.IWorkbenchAction {
        

	/** The _view part. */
	IViewPart _viewPart = null;

	/** The _window. */
	IWorkbenchWindow _window = null;

	
    /** The _pwd policy action id. */
	private static final String _pwdPolicyActionID = "com.torlavex.tds.ui.action.TDAPasswordPolicyAction";

	/** The _tdsat log. */
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Instantiates a new TDA password policy action.
	 * 
	 * @param window
	 *            the window
	 */
	public TDAPasswordPolicyAction(IWorkbenchWindow window) {
		_window = window;
		setText("Edit Password Policy...");
		setId(_pwdPolicyActionID);
		// Registering here makes selectionChanged run on each selection change in the window,
		// which keeps _viewPart current before run reads it.
		window.getSelectionService().addSelectionListener(this);
	}

	/**
	 * Run.
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		TableViewer viewer = null;

		if (_viewPart != null) {
			if (_viewPart instanceof TDAPasswordPolicyView) {
				try {
					_tdsatLog.info("Dislaying Password policy dialog.");
					// The same viewer supplies the dialog's parent shell and is also the target of
					// the reload after the dialog.
					viewer = ((TDAPasswordPolicyView) _viewPart).getViewer();
					// Only the element at index 0 of the object returned by
					// createPasswordPolicyObject is passed to the dialog for editing.
					PasswordPolicy _passwordPolicy = (((TDAPasswordPolicyView) _viewPart)
							.createPasswordPolicyObject()).get(0);
                    TDAPasswordPolicyDialog pwdPolicyDialog = new TDAPasswordPolicyDialog(viewer.getTable().getShell(), _passwordPolicy);
                    pwdPolicyDialog.open();
                    
					// The input is rebuilt by a second createPasswordPolicyObject call rather than
					// reusing _passwordPolicy, so the table shows whatever that call returns after
					// the dialog.
					viewer.setInput(((TDAPasswordPolicyView) _viewPart)
							.createPasswordPolicyObject());

				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Selection changed.
	 * 
	 * @param part
	 *            the part
	 * @param selection
	 *            the selection
	 * 
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		_tdsatLog.info("Selection changed...");

		try {

			// _viewPart is replaced only when the part is a view part; for any other part the
			// previous view stays stored while the action is disabled.
			if (part instanceof IViewPart) {
				_viewPart = (IViewPart) part;
				String id = _viewPart.getSite().getId();
				// Ids are compared case-insensitively. The password policy view always enables the
				// action, and the operation view enables it only when the selection object is an
				// OperationNode. Any other view disables it.
				if (id
						.equalsIgnoreCase("com.torlavex.tds.ui.views.tdapasswordpolicyview")) {
					this.setEnabled(true);
				} else if (id
						.equalsIgnoreCase("com.torlavex.tds.ui.views.tdsoperationview")) {

					if (selection instanceof OperationNode) {

						this.setEnabled(true);

					} else
						this.setEnabled(false);

				} else {
					this.setEnabled(false);
				}
			} else {
				this.setEnabled(false);
			}

		} catch (Exception e) {
			// Any exception while reading the site id or changing enablement leaves the action
			// disabled.
			e.printStackTrace();
			this.setEnabled(false);
		}

	}

	/**
	 * Dispose.
	 * 
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {
		// Nothing to clean up.
	}

}
