/*
 * Provides the workbench action that launches the corporate partition creation wizard in a modal
 * dialog. Whether it is enabled depends on the directory: it is disabled whenever a partition
 * already exists. A NamingException from that lookup is logged and also disables it. The check
 * runs once in the constructor and again on every selection change, so a partition created
 * elsewhere disables the action at the next selection.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.UserNode;
import com.torlavex.tds.ui.corporate.wizards.TDACorporatePartitionCreationWizard;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This Action opens the corporate partition creation wizard.
 * 
 * 
 */
public class TDACreatePartitionAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

    IWorkbenchWindow _window = null;

    /**
     * Read once in the constructor and not refreshed afterwards.
     */
    int _operationMode = 0;

    private static final String _partitionActionID = "com.torlavex.tds.ui.action.TDACreatePartitionAction"; //$NON-NLS-1$

    private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

    public TDACreatePartitionAction(IWorkbenchWindow window) {
        super();
        _window = window;
        setId(_partitionActionID);
        _operationMode = TDAUtil.getInstance().getTDSOperationMode();
        setText("Partition"); //$NON-NLS-1$
        setToolTipText("Create Partition"); //$NON-NLS-1$
        setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("createPartition")); //$NON-NLS-1$
        try {
            // Sets the initial state before the listener is registered, so the action is correct
            // before any selection event arrives.
            if (TDSManagerHelper.partitionExists(LDAPConnection.getInstance().getTDSContext()) != null) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
            }
        } catch (NamingException ne) {
            _tdsatLog.info(ne.getMessage());
            setEnabled(false);
        }

        window.getSelectionService().addSelectionListener(this);
    }

    public void run() {
        TDACorporatePartitionCreationWizard partitionWizard = new TDACorporatePartitionCreationWizard();
        // A new wizard and dialog are created on each run.
        TDAWizardDialog wizardDialog = new TDAWizardDialog(_window.getShell(), partitionWizard);
        wizardDialog.open();

    }

    /**
     * Inner dialog subclass that fixes the shell style and gives the window the product icon from
     * the shared image registry.
     */
    class TDAWizardDialog extends WizardDialog {

        public TDAWizardDialog(Shell shell, IWizard newWizard) {
            super(shell, newWizard);
            // close box, border, application modal
            setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);

        }

        /**
         * Calling super first lets the base class set up the shell before the icon is applied.
         */
        protected void configureShell(Shell newShell) {
            super.configureShell(newShell);
            newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon")); //$NON-NLS-1$
        }

    }

    public void dispose() {

    }

    /**
     * With no partition, the action is enabled in the corporate partition view. In the operation
     * view it is enabled only when the selection is a UserNode, and it is disabled elsewhere;
     * parts that are not views always disable it. The directory is queried on every selection
     * event.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
       if (part instanceof IViewPart) {
            IViewPart viewPart = (IViewPart) part;
            String id = viewPart.getSite().getId();
            try{
                 if (TDSManagerHelper.partitionExists(LDAPConnection.getInstance().getTDSContext()) != null) {
                     this.setEnabled(false);
                 }
                 else {
                     if (!id.equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporatepartitionview")) { //$NON-NLS-1$
                    	 if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdsoperationview")) { //$NON-NLS-1$
                    		if(selection instanceof UserNode)
                    			setEnabled(true);
                    		else
                    			setEnabled(false);
                    	}
                     	else
                     		setEnabled(false);
                     } else {
                    	 setEnabled(true);
                     }
                 }    
            }   
            catch(NamingException ne){
                _tdsatLog.info(ne.getMessage());
                setEnabled(false);
            }
        } else
            setEnabled(false);

    }
}
