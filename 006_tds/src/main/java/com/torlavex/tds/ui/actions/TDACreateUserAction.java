/*
 * Opens a user-registration wizard in a modal dialog and enables itself only for views and
 * selections that involve users. Each time it runs, `run` re-reads the operation mode. In mode 1
 * it first asks the LDAP context whether a partition exists and shows a localized error instead of
 * the wizard when none is found. The constructor subscribes to the window's selection service, so
 * `selectionChanged` decides the enabled state from the active part's site ID and the selected
 * element.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.node.model.UserNode;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.wizards.TDAUserRegistrationWizard;

import javax.naming.NamingException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class TDACreateUserAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction 
{
	IWorkbenchWindow _window = null;
	/**
	 * Assigned on every `run` rather than at construction, so the check always uses the mode in
	 * effect when the action is triggered.
	 */
	int _operationMode = 0;
	
	private static final String _userActionID = "com.torlavex.tds.ui.action.TDACreateUserAction";

	public TDACreateUserAction(IWorkbenchWindow window)
	{
		_window = window;
		setId(_userActionID);
		setText("User");
		setToolTipText("Create User");
		setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("createUser"));
		window.getSelectionService().addSelectionListener(this);
	}
	
	public void run()
	{	
		_operationMode = TDAUtil.getInstance().getTDSOperationMode();			
		try {
			// A null result from `partitionExists` counts as "no partition", so in mode 1 the
			// wizard never opens until a partition is present.
			if(_operationMode == 1 &&
					(TDSManagerHelper.partitionExists(LDAPConnection.getInstance().getTDSContext()) == null)) {
				TDAMessageDialog.openError(_window.getShell(), CurrentLocaleProperties.getString("TLS0067"), CurrentLocaleProperties.getString("TLS0068"));				
			} else {
				TDAUserRegistrationWizard userRegistrationizard = new TDAUserRegistrationWizard();				
				TDAWizardDialog wizardDialog = new TDAWizardDialog(_window.getShell(), userRegistrationizard);
				wizardDialog.open();
			}		
		} catch(NamingException e) {}
	}
	
	/**
	 * A wizard dialog with close and border styles only, application-modal. It sets the product
	 * icon after the superclass has configured the shell.
	 */
	class TDAWizardDialog extends WizardDialog {
		public TDAWizardDialog(Shell shell,	IWizard newWizard) {
			super(shell, newWizard);
			setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		}		
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
		}
	}
	
	public void dispose()
	{
		
	}
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		if(part instanceof IViewPart)
		{
			IViewPart viewPart =(IViewPart)part;	
			String id = viewPart.getSite().getId();

			// Checks run in order, and view IDs compare case-insensitively. The users view enables
			// regardless of the selection. The operation view needs the selection object itself to
			// be a `UserNode`. Any other view enables only when the first element of a tree
			// selection is a `UserNode`.
			if(id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdausersview"))
				setEnabled(true);
			else if(id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdsoperationview") && selection instanceof UserNode)
				setEnabled(true);
			else if(selection instanceof TreeSelection && 
					(((TreeSelection)selection).getFirstElement() instanceof UserNode))
				setEnabled(true);
			else
				setEnabled(false);

		} else {
			// Parts that are not views, such as editors, always disable the action.
			setEnabled(false);		
		}
	}

}
