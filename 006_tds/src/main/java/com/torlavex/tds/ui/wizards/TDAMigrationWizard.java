/*
 * Runs a three-page migration wizard that gathers a source, a migration type and filter options
 * into the shared TDAMigrationWizardModel singleton, then starts an analysis import on Finish. An
 * XML file source (0) goes to MigrationManager with the uploaded stream and a session error log.
 * Sources 1 to 4 go to LegacyMigrationManager with the legacy directory context and a positional
 * filter vector. Both paths end by storing the resulting domain model in the wizard model and
 * reopening the pre-migration analysis view with it. The server context is opened once in the
 * constructor and reused by both import paths.
 */
package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.migration.MigrationException;
import com.torlavex.tds.migration.MigrationManager;
import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;
import com.torlavex.tds.migration.legacy.LegacyMigrationManager;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAMigrationWizardModel;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAPreMigrationAnalysisView;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.ldap.LdapContext;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class TDAMigrationWizard extends Wizard
{
	/**
	 * The pages are kept as fields because canFinish compares the container's current page with
	 * them by identity, and performFinish casts the filter page to read its state.
	 */
	IWizardPage _fileAndDSMigrationSourcePage  = null;  
	public IWizardPage _directoryServerMigTypeSelectionPage = null;
	IWizardPage _directoryServerFilterOptionsPage = null;
		
	/**
	 * Stays null when client library setup fails in the constructor, and both import paths still
	 * receive it as it is.
	 */
	LdapContext _tdsContext = null;
	TDAMigrationWizardModel _wizardModel = null;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	public TDAMigrationWizard()
	{
		setNeedsProgressMonitor(true);
		setWindowTitle("Migration Configuration Wizard");
		// The model is a process-wide instance, so the stream is cleared here; otherwise a stream
		// left over from an earlier run would pass the upload check in performFinish for source 0.
		_wizardModel = TDAMigrationWizardModel.getInstance();
		_wizardModel.setMigrationFileInputStream(null);
		TDSManager mgr=TDSManager.getInstance();

		try{
			mgr.initClientLib();
			_tdsContext = LDAPConnection.getInstance().getTDSContext();
		}catch(TDSException tdse){
			_tdsatLog.info("TDSEXCEPTION "+tdse.getMessage());
		}		
	}
	
	public void addPages()
	{
		_fileAndDSMigrationSourcePage = new TDAMigrationSourceSelectionPage("com.torlavex.tds.ui.wizard.TDAMigrationFileSourcePage", "Enter the migration configuration details.", null,_wizardModel);
		addPage(_fileAndDSMigrationSourcePage);
		
		_directoryServerMigTypeSelectionPage = new TDADSMigrationTypeSelectionPage("com.torlavex.tds.ui.wizard.TDADSMigrationTypeSelectionPage", "Select the migration type.", null,_wizardModel);
		addPage(_directoryServerMigTypeSelectionPage);

		_directoryServerFilterOptionsPage = new TDADSMigrationFilterOptionsPage("com.torlavex.tds.ui.wizard.TDADSMigrationFilterOptionsPage", "Select the filter options.", null,_wizardModel);
		addPage(_directoryServerFilterOptionsPage);
	}
	
	public boolean canFinish()
	{	
		// migration source 0 is the XML file source
		if((getContainer().getCurrentPage()==_fileAndDSMigrationSourcePage)&&
			(_wizardModel.getMigrationSource() == 0)){
			return true;
		}else if(getContainer().getCurrentPage()==_directoryServerFilterOptionsPage){
			return true;
		}
		
		return false;
		
	}
	
	public boolean performFinish()
	{
		switch(_wizardModel.getMigrationSource()){
			case 0:
				// A null stream means no file has been uploaded, so the wizard shows an error and
				// stays open instead of importing.
				if(_wizardModel.getMigrationFileInputStream() == null){
					TDAMessageDialog.openError(getShell(),"Migration Error","Upload the xml file to the server.");
					return false;
				}else{
					performFileBasedMigration();
				}
				break;
				
			// Sources 1 to 4 share the legacy path. Any other value matches no case and reaches
			// return true without starting an import.
			case 1:
			case 2:
			case 3:
			case 4:
				
				TDADSMigrationFilterOptionsPage filterPage = (TDADSMigrationFilterOptionsPage)_directoryServerFilterOptionsPage;
				
				// When the filter page rejects its input, the page's current error message is
				// shown and returning false keeps the wizard open.
				if(!filterPage.canFlipToNextPages()){
					MessageDialog.openError(getShell(),"Migration Error",((TDADSMigrationFilterOptionsPage)_directoryServerFilterOptionsPage).getErrorMessage());
					return false;
				}else{
					performLegacyDSBasedMigration();
				}			
				break;
		}
		
		// Both import methods report failures in their own dialogs and return nothing, so the
		// wizard closes here even when the import failed.
		return true;
	}
	
	/**
	 * Performs XML file based analysis. Populates the Pre Migration Analysis View part
	 */
	private void performFileBasedMigration()
	{
		MigrationManager manager=new MigrationManager();
		
		try{
			String errLogName=TDAUtil.getInstance().getSessionMigrationErrorLogPath(); 
			_tdsatLog.info("ERROR LOG NAME :"+errLogName);
			manager.startImport(_tdsContext, _wizardModel.getMigrationType(), _wizardModel.getMigrationFileInputStream(), errLogName);	
			
			// The domain model is read from the parser after startImport returns. This call still
			// uses _wizardModel, which the finally block sets to null only afterwards.
			displayPreMigrationAnalysisData(manager._iMigParser.getDomainModel());
		}catch(MigrationException me){
			_tdsatLog.info("Migration Exception ...");
			MessageDialog.openError(getShell(),"Migration Error",me.getMessage());
			return;
		}catch(PartInitException pie){
			MessageDialog.openError(getShell(),"Migration Error","Unable to open the Migration Analysis View");
			return;
		}finally{
			// After the file import ends, whatever the outcome, this field is null, so
			// getWizardModel returns null from then on.
			_wizardModel = null;
			manager = null;
		}		
	}
	
	
	/**
	 * Performs legacy Directory Server based analysis
	 */
	private void performLegacyDSBasedMigration()
	{
		LegacyMigrationManager manager=new LegacyMigrationManager();
		// add(index, value) on an empty vector with indices 0 to 5 in sequence appends each value,
		// so each one lands at exactly the index written; reordering these lines moves values to
		// other positions.
		Vector<Object> filterVector = new Vector<Object>();
		
		try{
		
			String searchFilter=_wizardModel.getMigrationSearchFilter();
			int migrationType = _wizardModel.getMigrationType();
 			
 			if(_wizardModel.isMigrationSearchFilterEnabled()){
 				filterVector.add(0, true);
 			}else{
 				filterVector.add(0, false);
 			}
 			
 			filterVector.add(1, searchFilter);
 			filterVector.add(2, migrationType);
 			filterVector.add(3, _wizardModel.getMaxMigrationObjectCount());
 			filterVector.add(4, _wizardModel.getMigrationFileInputStream());
 			filterVector.add(5, _wizardModel.getMigrationSource());
 			
			// Migration type 0 and a fixed relative error log path are passed here. The selected
			// type travels in the vector at index 2.
			manager.startImport(_tdsContext, 0, "../migErr.txt", _wizardModel.getLegacyDSContext(), filterVector);
			
			displayPreMigrationAnalysisData(manager._iLegacyMigrant.getDomainModel());
		}catch(MigrationException me){
			_tdsatLog.info("Migration Exception ...");
			MessageDialog.openError(getShell(),"Migration Error",me.getMessage());
			return;
		}catch(PartInitException pie){
			MessageDialog.openError(getShell(),"Migration Error","Unable to open the Migration Analysis View");
			return;
		}
	}
	
	/**
	 * Stores the domain model and reopens the Pre Migration Analysis View with it.
	 */
	private void displayPreMigrationAnalysisData(MigrationObjectsDomainModel migDomainModel)throws PartInitException
	{
		TDAPreMigrationAnalysisView viewPart = null;
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// findView returns null when the view is not open, and in that case there is nothing to
		// hide.
		viewPart = (TDAPreMigrationAnalysisView)window.getActivePage().findView("com.torlavex.tds.ui.views.premigrationanalysisview");
		if(viewPart != null){
			// Hiding the view first makes showView below open a new view instance rather than
			// bring forward the one that holds the previous analysis.
			window.getActivePage().hideView(viewPart);
		}
		// The model is stored after the old view's dispose has closed the shared model, and before
		// the view opens so the reopened view can read it through the model passed on the next lines.
		_wizardModel.setMigrationDomainModel(migDomainModel);
	
		// showView returns an IViewPart, so this cast relies on the view id being registered to
		// TDAPreMigrationAnalysisView.
		viewPart = (TDAPreMigrationAnalysisView)window.getActivePage().showView("com.torlavex.tds.ui.views.premigrationanalysisview");
		viewPart.setMigrationDomainModel(_wizardModel);			
	}
	
	public TDAMigrationWizardModel getWizardModel()
	{
		return _wizardModel;
	}
}
