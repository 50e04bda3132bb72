/*
 * Opens the migration wizard in a modal dialog when the migration property allows it, and
 * otherwise shows an error dialog. The action does not listen for selections and sets no enabled
 * state of its own.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.wizards.TDAMigrationWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class TDAMigrationAction extends Action implements ActionFactory.IWorkbenchAction {

	private final IWorkbenchWindow _window;
	private static final String _migrateActionID = "com.torlavex.tds.ui.action.TDAMigrationAction";
    
	/**
     * Class constructor.
     *  
     */
    public TDAMigrationAction(IWorkbenchWindow window) {
	    _window = window;
	    setId(_migrateActionID);
	    setText("Migrate");
	    setToolTipText("Migrate");
	    setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("migration"));
    }
        
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	
	@Override
	public void run() {
	    
	    // The property defaults to "false" when unset. Only a value equal to false, ignoring case,
	    // blocks the wizard: "FALSE" shows the error, while "true", "yes" or an empty string open
	    // the wizard.
	    String migrationEnabled = TDSProperties.getProperty("ENABLE_RDA_BASED_MIGRATION","false");
		if (migrationEnabled.equalsIgnoreCase("false"))
		{
			TDAMessageDialog.openError(_window.getShell(), "RDA Migration not Enabled", "RDA migration feature has been deprecated. For more information please see RDS Help. " );
		}
		else
		{
	    	TDAMigrationWizard migrationWizard = new TDAMigrationWizard();
	    	
	    	TDAWizardDialog wizardDialog = new TDAWizardDialog(_window.getShell(), migrationWizard);
	    	
	    	wizardDialog.open();
	    }
	}
	
	/**
	 * Wizard dialog whose shell style is limited to a close box, a border and application
	 * modality, so it gets no resize, minimize or maximize trim.
	 */
	class TDAWizardDialog extends WizardDialog
	{
	    public TDAWizardDialog(Shell shell, IWizard newWizard)
	    { 
	        super (shell,newWizard);
	        setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);        
	    }
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	
	public void dispose() {
		//No Imp.
	}
 }
