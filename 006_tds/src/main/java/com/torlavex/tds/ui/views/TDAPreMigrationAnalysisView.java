/*
 * Shows the result of a pre-migration analysis and carries out the migration the user picks. The
 * left table lists record categories from the migration domain model. Choosing a category shows
 * its users or groups in the right checkbox table and sets which buttons are enabled. Each
 * object's checkbox is mirrored into its enabled flag, and only enabled objects are migrated. The
 * Migrate button runs MigrationRunnableWithProgress in a progress dialog, which either binds each
 * object into the target directory or merges it into the one existing entry it conflicts with,
 * then reports the counts. createPartControl must run before setMigrationDomainModel, because the
 * latter drives the buttons and viewers built there.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSPasswordPolicy;
import com.torlavex.tds.engine.ldap.jndi.TDSPreference;
import com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.migration.MigrationException;
import com.torlavex.tds.migration.RDSApplicationDataMigration;
import com.torlavex.tds.migration.analysis.IMigrationObjectDomain;
import com.torlavex.tds.migration.analysis.IMigrationObjectTaskViewer;
import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;
import com.torlavex.tds.ui.dialogs.TDAMigrationUserObjectPropertiesDialog;
import com.torlavex.tds.ui.dialogs.TDAObjectPropertiesDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAMigrationWizardModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.part.ViewPart;

/**
 * Holds the analysis state shared by the listeners and the migration runnable: the domain model,
 * the two directory contexts and the source, type and mode codes that decide which categories,
 * columns and merge controls appear.
 */
public class TDAPreMigrationAnalysisView extends ViewPart   implements Listener 
{
	Button 				_migrateButton;
	Button 				_mergeButton;
	Button 				_mergeOverwrite;
	Button 				_closeButton;
	TableViewer 		_categorisedMigrationTableViewer;
	Table 				_categorisedMigrationTable;
	CheckboxTableViewer _migrationObjectsCheckboxTableViewer;
	Table 				_migrationObjectsCheckboxTable;
	/**
	 * Mode 1 adds the unmapped category to the category list and stops performMerge from copying
	 * contact and name attributes.
	 */
	int					_operationMode = 0;
	/**
	 * Read during migration: 2 makes users go through rebind instead of bind and skips the default
	 * password policy, while 1, 3 and 4 also copy preference objects. During a merge, 0 drops the
	 * five-part id values taken from the legacy entry.
	 */
	int					_migrationSource = 0;
	/**
	 * Types 0 and 2 get the user columns and the merge controls. Type 1 gets the group columns and
	 * the mapped and unmapped categories.
	 */
	int					_migrationType   = 0;
	boolean				_migrateProjectSecurity = false;
	boolean 			_migrateProjectSecurityOverwrite = false;
	/**
	 * Read from the Overwrite checkbox just before each run. During a merge it lets source values
	 * replace non-empty target attributes and lets preference objects be rebound.
	 */
	boolean				_mergeUserPreferenceOverwrite = false;
	MigrationObjectsDomainModel _dModel = null;
	TDAMigrationWizardModel		_migWizardModel = null; 
	/**
	 * Flipped on each click of the first column header, so successive clicks alternate between
	 * checking and unchecking every object.
	 */
	boolean _tabColSelected = false;
	/**
	 * Stays null when the lookup in the constructor fails, and then migrated users get no default
	 * password policy.
	 */
	TDSPasswordPolicy _passwordPolicy = null;
	LdapContext			_tdsContext = null;
	/**
	 * Comes from the wizard model. It is the search base for preference objects, and those
	 * searches are skipped while it is null.
	 */
	LdapContext			_legacyDSContext  = null;
	IWorkbenchWindow _window = null;
	Logger _log = TDSLogger.getInstance().getTDSATLogger();
	Logger _migDebugLogger = null;
	Logger _migErrorLogger = null;
	/**
	 * The migration loggers are created here before any run needs them. A failure to get the
	 * context or to look up the policy is only logged, which leaves the later fields null.
	 */
	public TDAPreMigrationAnalysisView()
	{
		try
		{
			_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			TDSLogger.getInstance().setErrorMessageAppendLogAttribute(true);
			TDSLogger.createMigrationLogger(TDAUtil.getInstance().getSessionMigrationErrorLogPath());
			_migDebugLogger = TDSLogger.getInstance().getMigrationDebugLogger();
			_migErrorLogger = TDSLogger.getInstance().getMigrationErrorLogger();
			
			_tdsContext = LDAPConnection.getInstance().getTDSContext();
			_operationMode = TDAUtil.getInstance().getTDSOperationMode();
			 
			_passwordPolicy = (TDSPasswordPolicy) _tdsContext.lookup("cn=Password Policy, dc=torlavex,dc=com");	
			
		}
		catch(NamingException ne )
		{
			_log.info("NAMING EXCEPTION : "+ne.getMessage());
		}
		catch (Exception tdse)
		{
			_log.info("TDSException : "+tdse.getMessage());
		}
	}
	/**
	 * Needs createPartControl to have run first, because it sets the buttons and viewer inputs
	 * built there. It fills the category table and shows the current objects with every row
	 * checked.
	 */
	public  void setMigrationDomainModel(TDAMigrationWizardModel model)
	{
		_migWizardModel = model;
		_dModel = _migWizardModel.getMigrationDomainModel();
		_migrationSource = _migWizardModel.getMigrationSource();
		_migrationType   = _migWizardModel.getMigrationType();
		 _migrateProjectSecurity = _migWizardModel.getChangeProjectSecurityMigration();
		 _migrateProjectSecurityOverwrite = _migWizardModel.getChangeProjectSecurityMigrationOverwrite();
		 _legacyDSContext = _migWizardModel.getLegacyDSContext();
		// Migrate starts enabled only when the current object vector has entries.
		if ( _dModel.getMigrationDomainRef().getVectorObject().size() != 0 )
			_migrateButton.setEnabled(true);
		else
			_migrateButton.setEnabled(false);
		// Merge is offered only for user migrations and only while the second category row is
		// selected.
		if ( ( _migrationType == 0 ||  _migrationType == 2 ) &&
						  _categorisedMigrationTableViewer.getTable().getSelectionIndex() == 1   )
			_mergeButton.setEnabled(true);
		// The status line shows the number of users and groups, as counted by getObjectCount, not
		// the raw vector size.
		getViewSite().getActionBars().getStatusLineManager().setMessage("No of Objects: "+getObjectCount(_dModel.getMigrationDomainRef()));
		_categorisedMigrationTableViewer.setInput(_dModel);
		_migrationObjectsCheckboxTableViewer.setInput(_dModel.getMigrationDomainRef());
		_migrationObjectsCheckboxTableViewer.setAllChecked(true);
		
	}
	public TDAMigrationWizardModel getMigrationWizardModel () {
		return _migWizardModel;
	}
	/**
	 * Builds a four-column grid. The button row, the merge checkboxes and the log link share the
	 * top row, and the sash below spans all four columns and takes the remaining space.
	 */
	public void createPartControl(Composite parent)
	{	
		//Create a composite at the top.. 
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		composite.setLayout(gridLayout);	
		createButtons(composite);
		// Create a horizontal SashForm at bottom ..
		SashForm sash = new SashForm ( composite, SWT.BORDER);
		// Spanning four columns and grabbing both directions lets the two tables fill the view
		// under the controls.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		sash.setLayoutData(gridData);
		createMigrationTableViewers(sash);
		initializeToolBar();

	}
	public void createButtons ( Composite parent )
	{
		Composite migrationToolBarComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		migrationToolBarComposite.setLayout(layout);
		_migrateButton = new Button(migrationToolBarComposite, SWT.PUSH);
		_migrateButton.setText("Migrate");
		GridData gridData2 = new GridData();
		gridData2.verticalIndent = 1;
		_migrateButton.setLayoutData(gridData2);
		_migrateButton.addListener(SWT.Selection, new Listener () 
		{
			public void handleEvent(Event event)
			{
				// Runs the migration inside a modal progress dialog on the active window's shell.
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				try
				{
					// Merge mode is fixed when the runnable is created. Changing the checkbox
					// during the run has no effect on it.
					IRunnableWithProgress rp = new MigrationRunnableWithProgress(isMergeEnabled());
					// The overwrite flag is set before dialog.run, so the runnable reads the right
					// value. A hidden Overwrite checkbox counts as not selected.
					_mergeUserPreferenceOverwrite = (_mergeOverwrite.isVisible() )&&( _mergeOverwrite.getSelection()) ;
					// With fork set, run executes outside the UI thread, and with cancelable set,
					// a cancel makes the runnable throw InterruptedException at its next object.
					dialog.run(true,true,rp);
					// The newline arguments put a blank line between the totals. For 10 total, 8
					// migrated and 2 failed the message reads "Total Records : 10", then "Migrated
					// Records : 8", then "Failed Records : 2", each separated by two line breaks.
					Object[] messageArguments = new Object[] {((MigrationRunnableWithProgress)rp).getTotalRecords(),"\n","\n",((MigrationRunnableWithProgress)rp).getMigratedObjectsCount(),"\n","\n",((MigrationRunnableWithProgress)rp).getFailedObjectsCount()};
					MessageFormat formatter = new MessageFormat("");
					formatter.applyPattern("Total Records : {0} {1} {2}"
							+"Migrated Records : {3} {4} {5}"
							+"Failed Records : {6}");
					String informationMessage = formatter.format(messageArguments);
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Migration Result", informationMessage);
				}
				catch ( InterruptedException ie )
				{
					_migDebugLogger.info("Interrupted exception occured .."+ie.getMessage());
				}
				catch (Exception e )
				{
					_migDebugLogger.info("EXCEPTION OCCURED .."+e.getMessage());
				}
				// Migrated objects were removed from the vector during the run, so the table is
				// refreshed and Migrate is enabled again only if the selected category, or the
				// whole domain when nothing is selected, still holds users or groups.
				_migrationObjectsCheckboxTableViewer.refresh();
				Object selectedCategory = ((IStructuredSelection)_categorisedMigrationTableViewer.getSelection()).getFirstElement();
				if( getObjectCount(selectedCategory != null ? (IMigrationObjectDomain)selectedCategory : _dModel.getMigrationDomainRef()) == 0 )
					_migrateButton.setEnabled(false);
				else
					_migrateButton.setEnabled(true);
			}
		});
		
		_closeButton = new Button(migrationToolBarComposite, SWT.PUSH);
		GridData gridData_1 = new GridData();
		gridData_1.verticalIndent = 1;
		_closeButton.setLayoutData(gridData_1);
		_closeButton.setText("Close");
		_closeButton.addListener(SWT.Selection, new Listener () 
		{
			public void handleEvent(Event event)
			{
				// Hiding the view by its id leads to dispose, which releases the models. The error
				// log is then closed, and any failure there is ignored.
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				window.getActivePage().hideView(window.getActivePage().findView("com.torlavex.tds.ui.views.premigrationanalysisview"));
				try 
				{
					TDSLogger.closeMigrationErrorLogging();
				} 
				catch (Exception e) 
				{
				}
			}
		});
		
		// The merge controls exist only for user migrations. They start hidden, and the category
		// selection listener shows them.
		if ( ( _migrationType == 0 || _migrationType == 2 ))
		{
			_mergeButton = new Button(parent, SWT.CHECK);
			GridData gridData_mergeButton = new GridData();
			gridData_mergeButton.verticalIndent = 4;
			gridData_mergeButton.horizontalIndent = 6;
			_mergeButton.setLayoutData(gridData_mergeButton);
			_mergeButton.setText("Merge");
			_mergeButton.setVisible(false);
			
			GridData gridData_mergeOverWriteButton = new GridData();
			gridData_mergeOverWriteButton.verticalIndent = 4;
			gridData_mergeOverWriteButton.horizontalIndent = 3;
			_mergeOverwrite = new Button ( parent, SWT.CHECK );
			_mergeOverwrite.setText("Overwrite");
			_mergeOverwrite.setLayoutData(gridData_mergeOverWriteButton);
			_mergeOverwrite.setVisible(false);
			
			// Keeps Migrate in step with the Merge checkbox. On the first category, merging
			// disables Migrate. On other categories, Migrate needs both Merge and at least one
			// object. Overwrite can be used only with Merge on the third category row.
			_mergeButton.addListener(SWT.Selection,new Listener() {
				public void handleEvent ( Event event ) {
					// Takes the vector size of the selected category. This assumes a category row
					// is selected whenever Merge can be clicked.
					int objCount  = ((IMigrationObjectDomain)((IStructuredSelection)_categorisedMigrationTableViewer.getSelection()).getFirstElement()).getVectorObject().size();
					if ( _categorisedMigrationTableViewer.getTable().getSelectionIndex() != 0 ) {
						if ( (_mergeButton.getSelection()) && ( objCount != 0 ))
							_migrateButton.setEnabled(true);
						else
							_migrateButton.setEnabled(false);
					}
					else {
						if ( _mergeButton.getSelection() )
							_migrateButton.setEnabled(false);
						else {
							if ( objCount != 0 )
								_migrateButton.setEnabled(true);
						}
					}
					if ( _mergeButton.getSelection() && _categorisedMigrationTable.getSelectionIndex() == 2)
						_mergeOverwrite.setEnabled(true);
					else {
						_mergeOverwrite.setEnabled(false);
						_mergeOverwrite.setSelection(false);
					}
				}
			});
		}
		
		// Opens this session's migration error log through its HTTP URL in a workbench browser.
		// Any failure is only logged.
		Link downloadLogLink = new Link ( parent, SWT.NONE );
		GridData gd_link = new GridData();
		gd_link.horizontalIndent = 5;
		gd_link.verticalIndent = 4;
		downloadLogLink.setLayoutData(gd_link);
		downloadLogLink.setText("<A>Download the migration error report.</A>");
		downloadLogLink.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected ( SelectionEvent e )
			{
				IWebBrowser webBrowser = null;
				IWorkbenchBrowserSupport wbb = PlatformUI.getWorkbench().getBrowserSupport();
			
				try {
					webBrowser = wbb.createBrowser("HELLL");
					webBrowser.openURL(TDAUtil.getInstance().getSessionMigrationErrorLogHttpURL());
				}
				catch ( Exception ex ) {
					_log.info("EXXXX "+ex.getMessage());
				}
			}
		});
		
	}
	
	public void createMigrationTableViewers ( SashForm sash )
	{		
		// The category table has one column. Its rows are domain objects supplied by
		// CategorisedMigrationTableContentProvider.
		_categorisedMigrationTableViewer = new TableViewer(sash, SWT.BORDER | SWT.FULL_SELECTION);
		_categorisedMigrationTableViewer.setLabelProvider(new CategorisedMigrationTableLabelProvider());
		_categorisedMigrationTableViewer.setContentProvider(new CategorisedMigrationTableContentProvider());
		_categorisedMigrationTable = _categorisedMigrationTableViewer.getTable();
		final TableColumn tabCol = new TableColumn(_categorisedMigrationTable, SWT.LEFT,0);
		tabCol.setText("Record Type");
		tabCol.setWidth(160);
		_categorisedMigrationTable.setHeaderVisible(true);
		_categorisedMigrationTable.setSelection(0);
		_categorisedMigrationTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			// Sets buttons and default checks by category name. The flag decides whether the
			// category's objects start checked and enabled. Duplicate records start unchecked with
			// Migrate off until Merge is checked. Unmapped records can be migrated for type 0, or
			// for type 1 when there are any. Mapped records can be migrated only for type 1. Other
			// categories can be migrated when not empty, and conflicting records start unchecked.
			public void selectionChanged(SelectionChangedEvent se )
			{
				boolean flag = true;
				IStructuredSelection sel = (IStructuredSelection)se.getSelection();
				Object ele = sel.getFirstElement();
				// The count covers only users and groups. It feeds the status line and limits the
				// loop that syncs enabled flags further down.
				int count = getObjectCount ((IMigrationObjectDomain)ele);
				getViewSite().getActionBars().getStatusLineManager().setMessage("No of Objects: "+count);
				int migType = _migrationType;
				if ((((IMigrationObjectDomain)ele).getName()).equalsIgnoreCase("Duplicate Records"))
				{
					if ( ( migType == 0 || migType == 2 ))
					{
						_mergeButton.setVisible(true);
						_mergeButton.setSelection(false);
						_mergeButton.setEnabled(true);
						_mergeOverwrite.setVisible(true);
						_mergeOverwrite.setEnabled(false);
						_migrateButton.setEnabled(false);
					}
					else
						_migrateButton.setEnabled(false);
					flag = false;	
				}
				else if ( (((IMigrationObjectDomain)ele).getName()).equalsIgnoreCase("Unmapped Records"))
				{
					if ( ( migType == 0 || migType == 2 ))
					{
						_mergeButton.setVisible(false);
						_mergeOverwrite.setVisible(false);
						_mergeOverwrite.setSelection(false);
					}
					if ( (  migType == 1 && ((IMigrationObjectDomain)ele).getVectorObject().size() != 0) || (migType == 0) )  {
						_migrateButton.setEnabled(true);
						flag = true;
					}
					else {
						_migrateButton.setEnabled(false);
						flag = false;
					}
				}
				else if ( (((IMigrationObjectDomain)ele).getName()).equalsIgnoreCase("Mapped Records"))
				{
					if ( migType == 1 )
					{
						if( ( ( IMigrationObjectDomain )ele ).getVectorObject().size() != 0 ) {
							_migrateButton.setEnabled(true);
							flag = true;
						}
						else {
							_migrateButton.setEnabled(false);
							flag = false;
						}
					}
					else 
					{
						_migrateButton.setEnabled(false);
						flag = false;
					}
				}
				// check if there are some objects which can be migrated.. then we'd allow to migrate..
				else
				{
					if ( ((IMigrationObjectDomain)ele).getVectorObject().size() != 0 )
						_migrateButton.setEnabled(true);
					else
						_migrateButton.setEnabled(false);
					if ( (migType == 0) || (migType == 2 ))
					{
						// Rows other than the first show Merge. Going back to the first row clears
						// it, so a stale merge choice cannot carry over.
						if ( _categorisedMigrationTable.getSelectionIndex() != 0 )
						{
							_mergeButton.setVisible(true);
							_mergeButton.setEnabled(true);
						}
						else {
							_mergeButton.setEnabled(false);
							_mergeButton.setVisible(false);
							_mergeButton.setSelection(false);
						}
						// Overwrite is visible only on the third row. Leaving that row resets it
						// so it is not applied without being seen.
						if ( _categorisedMigrationTable.getSelectionIndex() != 2)
						{
							_mergeOverwrite.setVisible(false);
							_mergeOverwrite.setEnabled(false);
							_mergeOverwrite.setSelection(false);
						}
						else
							_mergeOverwrite.setVisible(true);
					}
					flag = true;
					if ( ((IMigrationObjectDomain)ele).getName().equalsIgnoreCase("Conflicting Records"))
						flag = false;
				}
				// Setting the input rebuilds the rows from the chosen category, after which every
				// row is checked or unchecked together.
				_migrationObjectsCheckboxTableViewer.setInput(ele);
				_migrationObjectsCheckboxTableViewer.setAllChecked(flag);
				// The run reads each object's enabled flag, not the checkbox, so the flags are set
				// here to match the checkboxes just applied. For example, choosing conflicting
				// records leaves both unchecked and disabled.
				for ( int index = 0; index < count; index++ ) {
					Object element = _migrationObjectsCheckboxTableViewer.getElementAt(index);
					if ( element instanceof TDSUser ){
						((TDSUser)element).setEnabled(flag);
					}
					else if ( element instanceof TDSGroup )
						((TDSGroup)element).setEnabled(flag);
				}
			}
		});
		_migrationObjectsCheckboxTableViewer = CheckboxTableViewer.newCheckList(sash,SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION );
		_migrationObjectsCheckboxTableViewer.setLabelProvider(new MigrationObjectsTableLabelProvider());	
		_migrationObjectsCheckboxTableViewer.setContentProvider(new MigrationObjectsTableContentProvider());
		_migrationObjectsCheckboxTable = _migrationObjectsCheckboxTableViewer.getTable();
		_migrationObjectsCheckboxTable.setLinesVisible(false);
		_migrationObjectsCheckboxTable.setHeaderVisible(true);
		
		final TableColumn tabCol0 = new TableColumn ( _migrationObjectsCheckboxTable, SWT.LEFT, 0 );
		tabCol0.setText("*");
		tabCol0.setWidth(20);
		tabCol0.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event e)
			{
				// The toggle runs only on the first two rows, or on the third row for user
				// migrations with Merge checked. It sets both the checkbox and the enabled flag of
				// every object, and then notifies the domain so listeners update each row.
				int migType = _migrationType;
				if ( !_tabColSelected ) 
					_tabColSelected = true;
				else
					_tabColSelected = false;
				
				if ( ( _categorisedMigrationTable.getSelectionIndex() < 2 )
						||
						( ( _categorisedMigrationTable.getSelectionIndex() == 2 ) 
						  && ( ( migType == 0 ) ||
								( migType == 2 ) )
						  && ( _mergeButton.getSelection() ) )
					)
				{
						// Acts on the domain's current object vector. An empty or null vector
						// changes nothing, but the table is still refreshed.
						Vector<Object> objectVector = _dModel.getMigrationDomainRef().getVectorObject();
						if ( (objectVector != null ) && ( objectVector.size() != 0 ) )
						{
							Iterator<Object> iter = objectVector.iterator();
							while ( iter.hasNext() )
							{
								Object element = iter.next();
								if ( element instanceof TDSUser )
								{
									TDSUser tdsUser = (TDSUser)element;
									tdsUser.setEnabled(_tabColSelected);
								}
								else if ( element instanceof TDSGroup )
									((TDSGroup)element).setEnabled(_tabColSelected);
								_migrationObjectsCheckboxTableViewer.setChecked(element,_tabColSelected);
								// This notification reaches updateMigrationObject of the content
								// provider, which redraws that one row.
								_dModel.getMigrationDomainRef().migrationObjectChanged(element);
							}
						}
					_migrationObjectsCheckboxTableViewer.refresh();
				}
			}
		});
		final TableColumn tabCol1 = new TableColumn ( _migrationObjectsCheckboxTable, SWT.LEFT , 1 );
		final TableColumn tabCol2 = new TableColumn ( _migrationObjectsCheckboxTable, SWT.LEFT, 2 );
		final TableColumn tabCol3 = new TableColumn ( _migrationObjectsCheckboxTable, SWT.LEFT, 3 );
		TableColumn tabCol4 = new TableColumn ( _migrationObjectsCheckboxTable, SWT.LEFT, 4 );
		// The column titles match the indices that MigrationObjectsTableLabelProvider reads.
		// Column 0 holds only the checkbox.
		int migType = _migrationType;
		if ( ( migType == 0 ) ||
			 ( migType == 2 )
			  )
		{
			tabCol1.setText("Full Name");
			tabCol1.setWidth(230);
			tabCol2.setText("UserID");
			tabCol2.setWidth(80);
			tabCol3.setText("Telephone Number");
			tabCol3.setWidth(80+50);
			tabCol4.setText("Description");
			tabCol4.setWidth(200+100);
		}
		else if ( ( migType == 1 ) )
		{
			tabCol1.setText("Group Name");
			tabCol1.setWidth(230);
			tabCol2.setText("Description");
			tabCol2.setWidth(200);
			tabCol3.setText("Group Owner");
			tabCol3.setWidth(80);
			tabCol4 = null;
		}
		// Properties opens the dialog only when exactly one row is selected. Double-click opens it
		// for the first selected element.
		Menu tabViewerMenu = new Menu(_migrationObjectsCheckboxTable);
		MenuItem mItem = new MenuItem(tabViewerMenu,SWT.CASCADE);
		mItem.setText("Properties");
		mItem.addListener(SWT.Selection, new Listener ()
		{
			public void handleEvent(Event e)
			{
				if( _migrationObjectsCheckboxTable.getSelectionCount() == 1 )
				{
					IStructuredSelection sel = (IStructuredSelection) _migrationObjectsCheckboxTableViewer.getSelection();
					showMigrationObjectPropertiesDialog(sel);
				}
			}
		});
		_migrationObjectsCheckboxTable.setMenu(tabViewerMenu);
			// The category table gets one fifth of the width and the object table four fifths.
			sash.setWeights(new int[] {1,4});
		// Add check state listener to the tables
		_migrationObjectsCheckboxTableViewer.addCheckStateListener( new ICheckStateListener(){
			// Mirrors each checkbox change into the object's enabled flag, which decides whether
			// the run migrates it.
			public void checkStateChanged(CheckStateChangedEvent event){
				Object element = event.getElement();
				boolean selection = event.getChecked();
				if ( element instanceof TDSUser){
					((TDSUser)element).setEnabled(selection);
				}
				else if ( element instanceof TDSGroup)
					((TDSGroup)element).setEnabled(selection);
			}
		});
		// Add double click listener to check box viewer table 
		_migrationObjectsCheckboxTableViewer.addDoubleClickListener( new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent dce){
				IStructuredSelection sel = (IStructuredSelection) dce.getSelection();
				showMigrationObjectPropertiesDialog(sel);
			}
		});
		
	}
	/**
	 * Chooses the categories shown from the source and type codes. For sources 0, 1, 3 and 4 with
	 * type 0, the rows are migratable, conflicting and duplicate, plus unmapped in mode 1. This
	 * order is why row index 2 means duplicates elsewhere in this view. Type 1 lists mapped then
	 * unmapped. Source 2 lists migratable and unmapped only in mode 1, and otherwise lists
	 * nothing.
	 */
	class CategorisedMigrationTableContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object element) {
			if ( element instanceof MigrationObjectsDomainModel ) 
			{
				Vector<Object> objectVector = new Vector<Object>();
				switch ( _migrationSource )
				{	
					case 0:
					case 1:
					case 3:
					case 4:
					{
						if ( _migrationType == 0 ) 
						{
							objectVector.add(((MigrationObjectsDomainModel)element).getMigObject());
							objectVector.add(((MigrationObjectsDomainModel)element).getConObject());
							objectVector.add(((MigrationObjectsDomainModel)element).getDupObject());
							if ( _operationMode == 1 )
								objectVector.add(((MigrationObjectsDomainModel)element).getUnMappedObject());
						}
						else if ( _migrationType == 1 ) 
						{
							objectVector.add(((MigrationObjectsDomainModel)element).getMappedObject());
							objectVector.add(((MigrationObjectsDomainModel)element).getUnMappedObject());
						}
					}
					break;
					case 2:
					{
						if ( _operationMode == 1 )
						{
							objectVector.add(((MigrationObjectsDomainModel)element).getMigObject());
							objectVector.add(((MigrationObjectsDomainModel)element).getUnMappedObject());
						}
					}
					break;
					default:
					break;
				}
				Object [] objs = objectVector.toArray();
				// toArray never returns null, so the result is always the collected array,
				// possibly empty.
				return ( objs == null ) ? new Object[0]: objs;
			}
			 return new Object[0];
		}
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	class CategorisedMigrationTableLabelProvider extends LabelProvider {
		public String getText ( Object element )
		{
			// A Vector row is labeled by the text of its first element. Any other row uses its own
			// toString.
			if ( element instanceof Vector )
			{
				String objectName = ((Vector)element).get(0).toString();
				return ( objectName );
			}
			else
			 return element.toString();
		}
	}
	/**
	 * Besides supplying rows, it registers itself as the change listener of the current domain
	 * input and drops that registration from the old one. This is what lets migrationObjectChanged
	 * redraw a single row.
	 */
	class MigrationObjectsTableContentProvider implements IStructuredContentProvider , IMigrationObjectTaskViewer
	{
		public Object[] getElements(Object element) {
			if ( element instanceof Vector )
			{
				Object [] elements = (( Vector )element ).toArray();
				return (elements == null)? new Object[0]:elements;
			}		
			else if ( element instanceof IMigrationObjectDomain ){
				// Rows come from the domain's listAllObjects, and a null result is shown as an
				// empty table.
				Object [] elements =  ((IMigrationObjectDomain) element).listAllObjects();
				return (elements == null)? new Object[0]:elements;
			}
			else
			return new Object[0];
		}
		public void dispose()
		{
			
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
			if(newInput != null && ( newInput instanceof IMigrationObjectDomain) ) {
				((IMigrationObjectDomain)newInput).addChangeListener
				(this,(IMigrationObjectDomain)newInput );				
			}
			if (oldInput != null && (oldInput instanceof IMigrationObjectDomain)){
				((IMigrationObjectDomain)oldInput).removeChangeListener(this);
			}
		}

		public void updateMigrationObject(Object element){
			_migrationObjectsCheckboxTableViewer.update(element,null);
		}
	}
	
	class MigrationObjectsTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * Users fill columns 1 to 4 from their cn, uid, telephone and description attributes.
		 * Groups fill columns 1 to 3 from their name, description and owner. Any other index, or a
		 * failed lookup, gives an empty cell.
		 */
		public String getColumnText(Object element, int index) 
		{
			String result = "";
			if ( element instanceof TDSUser){
				TDSUser tdsUser = (TDSUser)element;
				try 
				{
					switch (index)
					{
						case 1:
							result = tdsUser.getAttrIdVal("cn");
						break;
						case 2:
							result = tdsUser.getAttrIdVal("uid");
						break;
						case 3:
							result = tdsUser.getAttrIdVal("telephoneNumber");
						break;
						case 4:
							result = tdsUser.getAttrIdVal("description");
						break;
					}
				}
				catch ( NamingException ne )
				{					
				}
			}
			else if ( element instanceof TDSGroup ){
				TDSGroup tdsGroup = (TDSGroup) element;
				try 
				{
					switch (index)
					{
						case 1:
							result = tdsGroup.getName();
						break;
						case 2:
							result = tdsGroup.getAttrIdVal("description");
						break;
						case 3:
							result = tdsGroup.getAttrIdVal("owner");
						break;
					}
				}
				catch (NamingException ne )
				{
					result = "";
				}
			}
			return result;
		}
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}		
	}
	
	/**
	 * For a conflicting user, the dialog model is given the rebuilt conflict attributes and the
	 * names of the conflicting entries. After the dialog closes, the object taken back from the
	 * dialog model is reported as changed so its row redraws.
	 */
	public void showMigrationObjectPropertiesDialog( IStructuredSelection selection)
	{
		_log.info("Entered");
		
		if (!selection.isEmpty()) 
		{
			Object element = selection.getFirstElement();
			if ( element instanceof TDSUser )
			{
				TDSUser tdsUser = (TDSUser)element;
				TDAMigrationUserObjectPropertiesDialog userPropertiesDialog = null;
				try
				{
				userPropertiesDialog = new TDAMigrationUserObjectPropertiesDialog(_window.getShell());
				userPropertiesDialog.getMigrationObjectDialogModel().setUserObject(tdsUser);
				if ( tdsUser.getConflictStatus() )
				{
					// Iterates over a clone of the conflict vector. A Vector iterator is
					// fail-fast, so this keeps the loop valid even if updateConflictVectors
					// changes the original vector.
					Vector<TDSUser> vec = (Vector<TDSUser>)tdsUser.getConflictObjectVector().clone();
					Iterator<TDSUser> iter = vec.iterator();
					TDSUser user = null;
					while ( iter.hasNext() )
					{
						user = iter.next();
						tdsUser.updateConflictVectors(user);
					}
					userPropertiesDialog.getMigrationObjectDialogModel().setConflictLabelVector(tdsUser.getConflictAttributesVector());
					userPropertiesDialog.getMigrationObjectDialogModel().setConflictStatus(updateConflictObjectsStatus(tdsUser));
				}
				else
				{
					userPropertiesDialog.getMigrationObjectDialogModel().setConflictStatus("");
					userPropertiesDialog.getMigrationObjectDialogModel().setConflictLabelVector(null);
				}
				}
				catch ( NamingException ne )
				{
					_log.info("NAMING : "+ne.getMessage());
				}
				// The dialog still opens after a NamingException, just without the conflict
				// details that failed to load.
				userPropertiesDialog.open();
				tdsUser = userPropertiesDialog.getMigrationObjectDialogModel().getUserObject();
				_migWizardModel.getMigrationDomainModel().getMigrationDomainRef().migrationObjectChanged(tdsUser);
			}
			else if ( element instanceof TDSGroup)
			{
				TDSGroup tdsGroup = (TDSGroup)element;
				// Group properties use the general object dialog with type code 3 and work on the
				// group object directly.
				TDAObjectPropertiesDialog groupPropDialog = new TDAObjectPropertiesDialog(_window.getShell(),3, tdsGroup);
				groupPropDialog.open();
				_migWizardModel.getMigrationDomainModel().getMigrationDomainRef().migrationObjectChanged(tdsGroup);
			}
			
		}
	}
	
	/**
	 * Lists the names of the conflicting entries, each followed by a newline. For conflicts named
	 * a and b it returns "a\nb\n", and with no conflicts it returns null.
	 */
	public String updateConflictObjectsStatus ( TDSUser tdsUser) 
	{
		StringBuffer sb = null;
		
		Vector<TDSUser> userVector = tdsUser.getConflictObjectVector();
		if ( userVector == null || ( userVector.size() == 0 ))
			return  null;
		TDSUser user = null;
		Iterator<TDSUser> iter = userVector.iterator();
		sb = new StringBuffer();
		while( iter.hasNext() )
		{
			user = iter.next();
			sb = sb.append(user.getName()).append("\n"); 
		}
		return sb.toString(); 
	}
	/**
	 * Counts only TDSUser and TDSGroup elements. For a vector holding a user, a group and a string
	 * it returns 2, and a null or empty vector gives 0.
	 */
	public int getObjectCount(IMigrationObjectDomain element)
	{
		int count = 0 ;
		Vector<Object> migObjects = null;
		migObjects = element.getVectorObject();
		if ( migObjects == null || ( migObjects.size() == 0)  )
			return count;
		Iterator<Object> iter = migObjects.iterator();
		while ( iter.hasNext() )
		{
			Object object = iter.next();
			if ( object instanceof TDSUser )
			{
				count++;
			}
			else if ( object instanceof TDSGroup )
			{
				count++;
			}
		}
		return count;
	}
	
	public void setFocus() {
	}
	public void handleEvent(Event event) {
	}
	/**
	 * Merge applies only to migration types 0 and 2, and then only while the Merge checkbox is
	 * selected.
	 */
	public boolean isMergeEnabled(){
		int migType = _migrationType;
		if ( ( migType == 0 || ( migType == 2 ) ))
			return _mergeButton.getSelection();
		else
			return false;
	}
	/**
	 * Carries the counters that the view reads after dialog.run returns. The search fields are
	 * shared and reset by each helper that searches preferences.
	 */
	public class MigrationRunnableWithProgress implements IRunnableWithProgress
	{
		SearchControls cntls = null;
		String srchFilter = null;
		SearchResult sRes = null;
		NamingEnumeration<SearchResult> answer = null;
		int num_of_records = 0;
		int num_failed_records = 0;
		/**
		 * Set to the vector size at the start of the run, so it includes unchecked objects that
		 * are never attempted.
		 */
		int total_records = 0;
		boolean mergeEnabled = false;
		public MigrationRunnableWithProgress(boolean mergeEnabled ){ 
			this.mergeEnabled = mergeEnabled; 
		}
		public void run(IProgressMonitor monitor) 
			throws InvocationTargetException, InterruptedException
		{
			// The total amount of work is unknown, so the monitor shows indefinite progress and is
			// checked only for cancel.
			monitor.beginTask("Migration in progress...", IProgressMonitor.UNKNOWN);
			Vector<Object> objects = null;
			Iterator<Object> iter = null;
			// Project security data is migrated first, by constructing the migration object. A
			// failure there is logged, and the object migration still goes ahead.
			if ( _migrateProjectSecurity )
			{
				// You are migrating the project security..
				try
				{
					_log.info("Migrating the Project Security Information Node...");
					_log.info("The overwrite option is: "+_migrateProjectSecurityOverwrite);
					new RDSApplicationDataMigration(_legacyDSContext, _tdsContext,_migrateProjectSecurityOverwrite, _migDebugLogger, _migErrorLogger);
				}
				catch(  MigrationException me )
				{
					_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",me.getMessage());
					_log.info("Naming Exception :"+me.getMessage());
				}
				catch ( NamingException ne )
				{
					_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",ne.getMessage());
					_log.info("Naming Exception :"+ne.getMessage());
				}
			}
			if ( _dModel.getMigrationDomainRef() != null )
			{
				boolean migrationStatus = false;
				objects = _dModel.getMigrationDomainRef().getVectorObject();
				total_records = objects.size();
				iter = objects.iterator();
				// In merge mode only enabled users are handled. A user merged without error is
				// removed from the vector. Groups cannot be merged, so they are only logged as an
				// error and not counted.
				if ( mergeEnabled )
				{
					while ( iter.hasNext() )
					{
						if ( monitor.isCanceled() )
			    			throw new InterruptedException();

						Object element = iter.next();
						if ( element instanceof TDSUser )
						{
							TDSUser mergeToBeUser = (TDSUser)element;
							if ( mergeToBeUser.getEnabled() )
							{
								if ( performMerge(mergeToBeUser) )
								{
									migrationStatus = true;
									iter.remove();
								}
							}					
						}
						else if ( element instanceof TDSGroup )
						{
							_log.info("NO Group Merge suported");
							_migErrorLogger.log(Level.SEVERE,"Migration Error","Migration failed");
						}
					}
				}
				else
				{
					while ( iter.hasNext() )
					{
						if ( monitor.isCanceled() )
			    			throw new InterruptedException();
						Object element = iter.next();
						if ( element instanceof TDSUser )
						{
							TDSUser tdsUser = (TDSUser)element;
							// For each enabled user: allow password changes, strip the legacy
							// account-state attributes unless the target is an Apache Directory
							// Server, then write the entry. Source 2 rebinds, which replaces an
							// existing entry, while other sources bind, which fails if the name
							// exists.
							try
							{
								if ( tdsUser.getEnabled() )
								{
									tdsUser.userCanChangePassword(true);
									if (!TDSUtil.isApacheDirectoryServer()){
									tdsUser.removeAttribute("rdshistorypasswords");
									tdsUser.removeAttribute("rdsPasswordModifyTimestamp");
									tdsUser.removeAttribute("rdsIsUserAccountLocked");
									tdsUser.removeAttribute("rdsUserAuthFailureCount");
									if(!TDAUtil.getInstance().isApacheDirectoryServer())
										tdsUser.removeAttribute("rdsPasswordLockOutDurationTimestamp");
									}
									
										try {
											if (_migrationSource != 2)
												_tdsContext.bind(tdsUser.getDN(),tdsUser);
											else
												_tdsContext.rebind(tdsUser.getDN(),tdsUser);
										}
										catch ( InvalidAttributeValueException iave )
										{
											// If the rejection names the telephone number syntax,
											// the phone attribute is dropped and the write is
											// tried once more. A failure on that retry falls
											// through to the outer catches. Any other rejection
											// counts as failed, and continue keeps the user in the
											// vector.
											_migErrorLogger.log(Level.SEVERE,"Migration WARNING ...!",iave.getMessage());
											String errMessage = iave.getMessage().toLowerCase();
											String invalidPhoneMsg = "'telephonenumber' is syntactically incorrect";
											Pattern p = Pattern.compile(invalidPhoneMsg);
											Matcher m = p.matcher(errMessage);
											
											if ( m.find() )
											{
												tdsUser.removeAttribute("telephoneNumber");
												if (_migrationSource != 2)
													_tdsContext.bind(tdsUser.getDN(),tdsUser);
												else
													_tdsContext.rebind(tdsUser.getDN(),tdsUser);
											}
											else
											{
												num_failed_records++;
												_log.info("Invalid Attribute Value Exception :"+iave.getMessage());
												_migDebugLogger.info("Invalid Attribute Value Exception :"+iave.getMessage());
												_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",iave.getMessage());
												TDSLogger.getInstance().LogMigrationFailureRecord(tdsUser);
												continue;
											}
										}
										
									// Success is counted as soon as the entry is written. A later
									// failure in the password policy or preferences is only logged
									// and does not undo the count.
									migrationStatus = true;
									num_of_records++;
									
									TDSLogger.getInstance().LogMigrationSuccessRecord(tdsUser);

									try {
									if ( _passwordPolicy != null && 
											_migrationSource != 2)
									{
										// Apply the default password policy for the migrated entries.
										TDSManager.getInstance().applyDefaultPasswordPolicy(tdsUser, _tdsContext);
									}
									
									switch ( _migrationSource ) 
									{	
										case 1:
										case 3:
										case 4:
										{
											// Migrate the preferences only when the preferences store is set..
											String prefDN = "";
											// Preferences are copied only when the legacy context
											// is set. Sources 3 and 4 search one preferences
											// subtree and source 1 searches another. The
											// preference object is copied first, then its
											// extension.
											if ( _legacyDSContext != null )
											{
												if ( _migrationSource == 3
													 || _migrationSource == 4 )
													prefDN = "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
												else
													prefDN = "ou=Preferences,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com";
												processPreferenceObject (tdsUser,prefDN);
												processPreferenceExtObject (tdsUser,prefDN);
											}
										}
										break;
										default:
									}
									}
									catch ( NamingException pe )
									{
										_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",pe.getMessage());
									}
									_log.info("User Object would be removed now..."+tdsUser.getDN()+" iter :"+iter);
									// Removing the migrated user from the vector drops it from the
									// table and keeps a second run from binding it again.
									iter.remove();
							   }	
							}
							catch ( NameAlreadyBoundException nae )
							{
								num_failed_records++;
								tdsUser.setEnabled(false);
								_dModel.getDupObject().getVectorObject().add(tdsUser);
								_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",nae.getMessage());
								iter.remove();
								TDSLogger.getInstance().LogMigrationFailureRecord(tdsUser);
							}
							catch ( NamingException ne )
							{
								num_failed_records++;
								_log.info("Naming Exception :"+ne.getMessage());
								_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",ne.getMessage());
								TDSLogger.getInstance().LogMigrationFailureRecord(tdsUser);		
							}						
							catch ( Exception e)
							{
								_log.info("Exception occured :"+e.getMessage());
							}
	
						}
						else if ( element instanceof TDSGroup )
						{
							TDSGroup tdsGroup = (TDSGroup)element;
							try 
							{
								if ( tdsGroup.getEnabled())
								{
									tdsGroup.getAttrIdVal("tdsCorporateDN");
									// A group listed among the mapped objects already exists in
									// the target, so it is rebound. Any other group is bound as a
									// new entry.
									List<Object> mappedObjects = Arrays.asList ( _dModel.getMappedObjects());
									if(mappedObjects.contains(tdsGroup))
										_tdsContext.rebind(tdsGroup.getDN(),tdsGroup);
									else
										_tdsContext.bind(tdsGroup.getDN(),tdsGroup);
									num_of_records++;
									TDSLogger.getInstance().LogMigrationSuccessRecord(tdsGroup);
									migrationStatus = true;
									iter.remove();
								}
							}
							catch ( NameAlreadyBoundException nae )
							{
								num_failed_records++;
								_migErrorLogger.log(Level.SEVERE,"Entry - "+ ((TDSGroup)element).getDN()+" already exists.");
								_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",nae.getMessage());
								TDSLogger.getInstance().LogMigrationFailureRecord(tdsGroup);
							}
							catch ( NamingException ne )
							{
								num_failed_records++;
								_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",ne.getMessage());
								_log.info("Naming Exception :"+ne.getMessage());
								TDSLogger.getInstance().LogMigrationFailureRecord(tdsGroup);
							}
						}
					}
				}
				// The target is marked as migrated only when at least one object went in or was
				// merged.
				if ( migrationStatus )
					updateMigrationStatus();	
				
			}
			monitor.done();
		}
		private void updateMigrationStatus()
		{
			try 
			{
				// Replaces the flag attribute on the configuration entry with "1". A failure is
				// only logged and does not change the counts.
				_tdsContext.modifyAttributes(
						"cn=TDSConfigurationSettings,dc=torlavex,dc=com", 
						new ModificationItem[] 
						{ 
							new ModificationItem (
									DirContext.REPLACE_ATTRIBUTE, 
									new BasicAttribute ("tdsInstanceIsMigrated", "1")) 
						});
			} 
			catch (NamingException ne) 
			{
				_log.info("NAMING EXCEPTION :"+ne.getMessage());
			}			
		}
		/**
		 * Merges a legacy user into the one target entry it conflicts with. The id and attribute
		 * lists are rebuilt from both sides, contact and name fields are filled or overwritten,
		 * and preference objects can be replaced. It returns true only after the final modify
		 * succeeds. A user with no conflict, or with more than one, is logged as failed without
		 * raising num_failed_records.
		 */
		public boolean performMerge(TDSUser mergeToBeUser)
		{
			TDSUser tdsUser;
			boolean mergePerformed = false;
			Attribute doorsUserAttribute = null;
			Attribute doorsUserIDAttributesToMerge = null;
			Vector<String> userAttribute = null;
			try
			{
				tdsUser = null;
				if ( mergeToBeUser.getConflictStatus() ) 
				{
					// Conflicting with only one object..	
					Vector<TDSUser> conflictUsers = mergeToBeUser.getConflictObjectVector(); 
					
					if ( conflictUsers == null || conflictUsers.size() != 1 )
					{
						_log.info("Multiple conflict objects scenario...");
						_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!","Cannot merge on account of multiple conflicting objects");
						TDSLogger.getInstance().LogMigrationFailureRecord(mergeToBeUser);
						return false; 
					}
					_log.info("Conflict vec ;"+conflictUsers.get(0));
					tdsUser = conflictUsers.get(0);
				}
				// Check for the tdsdoorsuserattribute ..
				userAttribute = mergeToBeUser.getAttrIdVals("tdsDOORSUserAttribute");
				// Collects the source values the target lacks and sets the attribute to null when
				// none are new. When the source has values, the block further down rebuilds this
				// attribute from scratch.
				if ( userAttribute != null && ( userAttribute.size() != 0 ) )
				{
					doorsUserAttribute = new BasicAttribute("tdsDOORSUserAttribute");
					Vector<String> tdsUserAttr = tdsUser.getAttrIdVals("tdsDOORSUserAttribute");
					for ( int i =0; i < userAttribute.size(); i++ ){
						if ( !tdsUserAttr.contains(userAttribute.get(i))) {	
							_log.info("FOUND....");
							doorsUserAttribute.add(userAttribute.get(i));
						}
						else
							_log.info("NOT FOUND");
					}
					// check if something is found in the attribute ..
					if ( !( doorsUserAttribute.getAll().hasMoreElements()))
						doorsUserAttribute = null;
				}
				
				// Check for the tdsdoorsuserid ..
				Vector<String> legacyObjectIdValues = mergeToBeUser.getAttrIdVals("tdsDOORSUserId");
				// Each id value is "db:perm" or "db:user:perm". Values with another number of
				// colon parts are kept as is only if they split on '-' into exactly five parts.
				// The target's values go into a map keyed by database and then user, and legacy
				// values override the same key.
				if ( legacyObjectIdValues.isEmpty() == false ) {				
					Vector<String> tdsUserObjectIdValues = tdsUser.getAttrIdVals("tdsDOORSUserId");
				tdsUser.getAttrIdVal("tdsFullyQualifiedObjectId");
					Map<String,Map<String,String>> doorsDBPermissions = new HashMap<String,Map<String,String>>();
					String doorsDatabaseId = null;
					String doorsUserId = null;
					String doorsUserPermission = null;
					String defaultUserId = "";
					doorsUserIDAttributesToMerge = new BasicAttribute("tdsDOORSUserId");
					// Add all the current values of the TDS user ..
					for(String tdsUserObjectIdValue : tdsUserObjectIdValues) {
						StringTokenizer tokenizer = new StringTokenizer(tdsUserObjectIdValue,":");
						int tokenCount = tokenizer.countTokens();
						// Check for fully qualified User Id objects
						if ( tokenCount != 2 && tokenCount != 3 ) {
							// Five-part target values are kept as is. Other values that fit
							// neither form are dropped from the rebuilt list.
							StringTokenizer tokenizer2 = new StringTokenizer(tdsUserObjectIdValue,"-");
							if ( tokenizer2.countTokens() == 5 ) {
								doorsUserIDAttributesToMerge.add(tdsUserObjectIdValue);
							}
							continue;
						}
						else {
						// A two-part value is stored under the empty user id. For example,
						// "7:read" maps database 7 and user "" to read.
						doorsDatabaseId = tokenizer.nextToken();
						if ( tokenCount == 3 )
							defaultUserId = tokenizer.nextToken();
						else
							defaultUserId = "";
						doorsUserId = defaultUserId;
						doorsUserPermission = tokenizer.nextToken();
						Map<String,String> userPermissionsMap = doorsDBPermissions.get(doorsDatabaseId);

						if(userPermissionsMap == null) {
							userPermissionsMap = new HashMap<String,String>();
							doorsDBPermissions.put(doorsDatabaseId, userPermissionsMap);
						}

						userPermissionsMap.put(doorsUserId, doorsUserPermission);
						}	
					}
					// Then, override with the legacy user's data where there is a common db id..
					for(String legacyObjectIdValue : legacyObjectIdValues)
					{
						StringTokenizer tokenizer = new StringTokenizer(legacyObjectIdValue,":");
						int tokenCount = tokenizer.countTokens();
						if ( tokenCount != 2 && tokenCount != 3 ) {
							StringTokenizer tokenizer2 = new StringTokenizer(legacyObjectIdValue,"-");
							// Five-part legacy values are carried over only when the source code
							// is not 0.
							if ( tokenizer2.countTokens() == 5 && _migrationSource != 0) {
								doorsUserIDAttributesToMerge.add(legacyObjectIdValue);
							}
							continue;
						}
						else {
							doorsDatabaseId = tokenizer.nextToken();
							if ( tokenCount == 3 )
								defaultUserId = tokenizer.nextToken();
							else
								defaultUserId = "";
							doorsUserId = defaultUserId;
							doorsUserPermission = tokenizer.nextToken();
							Map<String,String> userPermissionsMap = doorsDBPermissions.get(doorsDatabaseId);

							if(userPermissionsMap == null) {
								userPermissionsMap = new HashMap<String,String>();
								doorsDBPermissions.put(doorsDatabaseId, userPermissionsMap);
							}
							// Disregard the "" user id once a named user id exists for the database
							if ( !doorsUserId.equals("") && userPermissionsMap.containsKey("") ) {
								// A named user replaces the empty-user entry for that database.
								// With target "7:read" and legacy "7:alice:write", only
								// "7:alice:write" remains.
								userPermissionsMap.remove("");
							}
							userPermissionsMap.put(doorsUserId, doorsUserPermission);
						}	
					}

						// Every map entry is written back as "db:user:perm", so a two-part value
						// returns with an empty middle. With target "7:read" and legacy "8:x:w",
						// the result is "7::read" and "8:x:w".
						for(String doorsDatabaseId1 : doorsDBPermissions.keySet()) {
							Map<String,String> userPermissionsMap = doorsDBPermissions.get(doorsDatabaseId1);

							for(String doorsUserId1 : userPermissionsMap.keySet()) {
								String doorsUserPermission1 = userPermissionsMap.get(doorsUserId1);
								doorsUserIDAttributesToMerge
								.add(new StringBuffer()
								.append(doorsDatabaseId1)
							      .append(":")
							      .append(doorsUserId1)
							      .append(":")
							      .append(doorsUserPermission1).toString());
							}
						}

					// Delete all the values for "tdsDOORSUserId" attribute the values will be reentered from hash table...
						Vector<Object> deleteVec = new Vector<Object>();
						// All current target id values are removed in their own modify call before
						// the final one. The ADD queued below then writes the complete merged set
						// instead of adding to the old values.
						for(String tdsUserObjectIdValue : tdsUserObjectIdValues) {
							deleteVec.add(new ModificationItem (
									DirContext.REMOVE_ATTRIBUTE, 
									new BasicAttribute ("tdsDOORSUserId", tdsUserObjectIdValue)));
						}
						if ( !deleteVec.isEmpty())
							_tdsContext.modifyAttributes(tdsUser.getDN(), deleteVec.toArray(new ModificationItem[0]));
				}
				
				// fetch source usersattribute values..
				Vector<String> sourceDoorsUserAttributeValues = mergeToBeUser.getAttrIdVals("tdsDOORSUserAttribute");
				// Attribute values are "db:valconst:option:perm". The map is keyed by database and
				// then valconst, holding "option:perm", and source values override the target's.
				// Every value needs at least four colon parts, or nextToken throws
				// NoSuchElementException, which the NamingException catch below does not handle.
				if(sourceDoorsUserAttributeValues.isEmpty() == false) {
					// fetch dest doors user attribute values
					Vector<String> destDoorsUserAttributeValues = tdsUser.getAttrIdVals("tdsDOORSUserAttribute");
						// Rebuilt from scratch, so the partial attribute gathered above is
						// replaced. With target "7:A:x:r" and source "7:A:y:w" plus "7:B:x:r", the
						// result is "7:A:y:w" and "7:B:x:r".
						doorsUserAttribute = new BasicAttribute("tdsDOORSUserAttribute");
					
					// Hash map structure - <databaseid, <valconst, option:permission> >
					Map<String,Map<String,String>> doorsUserAttributes = new HashMap<String,Map<String,String>>();
					// fill the default dest user attributes ...
					for(String destUserAttributeValues : destDoorsUserAttributeValues) {
						StringTokenizer destTokenizer = new StringTokenizer(destUserAttributeValues,":");
						String destDatabaseId = destTokenizer.nextToken();
						String destValConstant = destTokenizer.nextToken();
						String destOption = destTokenizer.nextToken();
						String destPermission = destTokenizer.nextToken();
						String destOptionPermission = destOption + ":" + destPermission;
						Map<String,String> userAttributePermissionMap = doorsUserAttributes.get(destDatabaseId);

						if(userAttributePermissionMap == null) {
							userAttributePermissionMap = new HashMap<String,String>();
							doorsUserAttributes.put(destDatabaseId, userAttributePermissionMap);
						}

						userAttributePermissionMap.put(destValConstant, destOptionPermission);
					}
					// override source of same database /valconstant combination ..
					for(String sourceUserAttributeValues : sourceDoorsUserAttributeValues) {
						StringTokenizer srcTokenizer = new StringTokenizer(sourceUserAttributeValues, ":");
						String srcDatabaseId = srcTokenizer.nextToken();
						String srcValConstant = srcTokenizer.nextToken();
						String srcOption = srcTokenizer.nextToken();
						String srcPermission = srcTokenizer.nextToken();
						String srcOptionPermission = srcOption + ":" + srcPermission;
						Map<String,String> userAttributePermissionMap = doorsUserAttributes.get(srcDatabaseId);

						if(userAttributePermissionMap == null) {
							userAttributePermissionMap = new HashMap<String,String>();
							doorsUserAttributes.put(srcDatabaseId, userAttributePermissionMap);
						}
						userAttributePermissionMap.put(srcValConstant, srcOptionPermission);
					}

					// build the merged doors user attribute values ...
					for(String doorsDatabaseId1 : doorsUserAttributes.keySet()) {
						Map<String,String> userAttributesMap = doorsUserAttributes.get(doorsDatabaseId1);

						for(String doorsValConstant : userAttributesMap.keySet()) {
							String doorsOptionPermission = userAttributesMap.get(doorsValConstant);
							doorsUserAttribute
							.add(new StringBuffer()
									.append(doorsDatabaseId1)
									.append(":")
									.append(doorsValConstant)
									.append(":")
									.append(doorsOptionPermission).toString());
						}
					}
					
					// Delete all the values for "tdsDoorsUserAttribute" attribute the values will be reentered from hash table...
						Vector<Object> deleteVec = new Vector<Object>();
						// As with the ids, the target's old values are removed first so the ADD in
						// modVec writes only the merged set.
						for(String destUserAttributeValues : destDoorsUserAttributeValues) {
							deleteVec.add(new ModificationItem (
									DirContext.REMOVE_ATTRIBUTE, 
									new BasicAttribute ("tdsDOORSUserAttribute", destUserAttributeValues)));
						}
						
						if ( !deleteVec.isEmpty())
							_tdsContext.modifyAttributes(tdsUser.getDN(), deleteVec.toArray(new ModificationItem[0]));
				}
				// Both rebuilt attributes and any field replacements go into one modify call on
				// the target entry.
				Vector<Object> modVec = new Vector<Object>();
				if ( doorsUserAttribute != null) 
					modVec.add(new ModificationItem (DirContext.ADD_ATTRIBUTE, doorsUserAttribute));
				
				if (doorsUserIDAttributesToMerge != null )
					modVec.add(new ModificationItem (DirContext.ADD_ATTRIBUTE, doorsUserIDAttributesToMerge));
				
				// Outside mode 1, each contact and name field is queued for replacement following
				// the rule in updateAttributeModifyVector. A missing value reads as the empty
				// string.
				if(_operationMode != 1) {
					
				String newAttributeValue = "";
				String currentAttributeValue = "";

				// Check for the mail attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("mail","");
				currentAttributeValue = tdsUser.getAttrIdVal("mail","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "mail", modVec);
				
				// Check for the telephone attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("telephoneNumber","");
				currentAttributeValue = tdsUser.getAttrIdVal("telephoneNumber","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "telephoneNumber", modVec);
				
				// Check for the fax attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("facsimileTelephoneNumber","");
				currentAttributeValue = tdsUser.getAttrIdVal("facsimileTelephoneNumber","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "facsimileTelephoneNumber",modVec);
				
				// Check for the name attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("cn","");
				currentAttributeValue = tdsUser.getAttrIdVal("cn","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "cn",modVec);
				// Check for the desc attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("description","");
				currentAttributeValue = tdsUser.getAttrIdVal("description","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "description",modVec);
				// Check for the address attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("postalAddress","");
				currentAttributeValue = tdsUser.getAttrIdVal("postalAddress","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "postalAddress", modVec);
				
				// Check for the first name attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("givenName","");
				currentAttributeValue = tdsUser.getAttrIdVal("givenName","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "givenName",modVec);
				
				// Check for the last name attribute ..
				newAttributeValue = mergeToBeUser.getAttrIdVal("sn","");
				currentAttributeValue = tdsUser.getAttrIdVal("sn","");
					updateAttributeModifyVector(newAttributeValue, currentAttributeValue, "sn",modVec);
				}
					_tdsContext.modifyAttributes(tdsUser.getDN(), modVec.toArray(new ModificationItem[0]));
					
					// With Overwrite chosen, the legacy user's preference objects are copied with
					// rebind, which replaces existing target entries. Binding new ones is
					// processPreferenceObject's job. Extension objects are not copied here.
					if ( _mergeUserPreferenceOverwrite )
					{
						
						String prefDN = "";
						switch ( _migrationSource ) 
						{	
							case 1:
							case 3:
							case 4:
							{
								// Migrate the preferences only when the preferences store is set..
								if ( _legacyDSContext != null )
								{
									if ( _migrationSource == 3
											|| _migrationSource == 4 )
										prefDN = "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
									else
										prefDN = "ou=Preferences,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com";
									// Search this sub tree for the preference object ..
									cntls = new SearchControls();
									cntls.setReturningObjFlag(true);
									cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);
								
									// The user's name is escaped before it goes into the filter,
									// so characters such as parentheses in a name cannot change
									// the search.
									srchFilter = new StringBuffer("(& ")
									.append("(cn=")
									.append(escapeFilterValue(mergeToBeUser.getName()))
									.append(") ")
									.append("(objectclass=javaSerializedObject)")
									.append(")")
									.toString();

									answer = _legacyDSContext.search(prefDN,srchFilter,cntls);

									while ( answer.hasMore() )
									{
										sRes = answer.next();

										_migDebugLogger.info("----NAME : "+sRes.getName()+"  fff "+sRes.getClassName());
										try
										{
											Object obj = sRes.getObject(); 
											if ( obj instanceof TDSPreference )
											{
												TDSPreference userPref = (TDSPreference)obj;
												// Each preference is written at the DN the object
												// itself reports. A failure is logged and the loop
												// moves on to the next result.
												_tdsContext.rebind(userPref.getDN(), 
														userPref);
											}
										}
										
										catch ( NamingException ne )
										{
											_migErrorLogger.log(Level.SEVERE,ne.getMessage());
										}
									}
									answer.close();
								}
							}
							break;
							default:
						}
						
					}
					// A merged user counts as migrated once the modify and the optional preference
					// step succeed.
					num_of_records++;
					TDSLogger.getInstance().LogMigrationSuccessRecord(mergeToBeUser);
					mergePerformed = true;
					_log.info("Merge performed...");
			}
			catch ( NamingException ne )
			{
				num_failed_records++;
				_log.info("Naming Exception :"+ne.getMessage());
				_migErrorLogger.log(Level.SEVERE,"Migration Exception ...!",ne.getMessage());
				TDSLogger.getInstance().LogMigrationFailureRecord(mergeToBeUser);
			}
			return mergePerformed;
		}
		/**
		 * Queues a REPLACE only when the source has a value, the values differ and either the destination is empty or
		 * overwrite was chosen. For example, source "x@a" and empty destination gives a replace.
		 * Source "x@a" and destination "y@a" gives a replace only with overwrite.
		 */
		private void updateAttributeModifyVector( String sourceAttr, String destAttr, String attrName, Vector<Object> modVec){
			if(!sourceAttr.isEmpty() && ( destAttr.isEmpty()|| _mergeUserPreferenceOverwrite ) && !sourceAttr.equals(destAttr))
				modVec.add(new ModificationItem (DirContext.REPLACE_ATTRIBUTE, new BasicAttribute (attrName, sourceAttr)));
		}
		// Escapes the characters that have a meaning in an LDAP search filter value
		private String escapeFilterValue(String value) {
			if ( value == null )
				return null;
			StringBuffer escaped = new StringBuffer();
			// Each special character becomes a backslash and its two hex digits. For example,
			// "a*(b)" becomes "a\2a\28b\29", and other characters pass through unchanged.
			for ( int i = 0; i < value.length(); i++ ) {
				char c = value.charAt(i);
				switch ( c ) {
					case '\\':
						escaped.append("\\5c");
					break;
					case '*':
						escaped.append("\\2a");
					break;
					case '(':
						escaped.append("\\28");
					break;
					case ')':
						escaped.append("\\29");
					break;
					case '\0':
						escaped.append("\\00");
					break;
					default:
						escaped.append(c);
				}
			}
			return escaped.toString();
		}
		/**
		 * Searches the whole subtree under prefDN for serialized objects whose cn is the user's
		 * name, and binds each TDSPreference at its own DN. An existing entry is logged and left
		 * as is. A failure of the search itself goes to the caller, which only logs it.
		 */
		public void processPreferenceObject (TDSUser userObject,String prefDN ) throws NamingException, MigrationException{
			cntls = new SearchControls();
			cntls.setReturningObjFlag(true);
			cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		
			srchFilter = new StringBuffer("(& ")
			.append("(cn=")
			.append(escapeFilterValue(userObject.getName()))
			.append(") ")
			.append("(objectclass=javaSerializedObject)")
			.append(")")
			.toString();

			answer = _legacyDSContext.search(prefDN,srchFilter,cntls);

			while ( answer.hasMore() )
			{
				sRes = answer.next();
				_migDebugLogger.info("----NAME : "+sRes.getName()+"  fff "+sRes.getClassName());
				try
				{
					Object obj = sRes.getObject(); 
					if ( obj instanceof TDSPreference )
					{
						TDSPreference userPref = (TDSPreference)obj;
						_tdsContext.bind(userPref.getDN(),userPref);	
					}
				}
				catch ( NameAlreadyBoundException nae )
				{
					_migErrorLogger.log(Level.SEVERE,nae.getMessage());
				}
				catch ( NamingException ne )
				{
					_migErrorLogger.log(Level.SEVERE,ne.getMessage());
				}
			}
			answer.close();
		}
		/**
		 * Works like processPreferenceObject, but for the extension object. For a user named jdoe
		 * the filter matches cn=jdoeExt, and each TDSPreferenceExtension found is bound at its own
		 * DN.
		 */
		public void processPreferenceExtObject (TDSUser userObject,String prefDN) throws NamingException, MigrationException{
			_migDebugLogger.info("Processing PreferenceExtension Objects");
			cntls = new SearchControls();
			cntls.setReturningObjFlag(true);
			cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		
			// The extension object is named after the preference object with "Ext" appended
			srchFilter = new StringBuffer("(& ")
			.append("(cn=")
			.append(escapeFilterValue(userObject.getName()))
			.append("Ext")
			.append(") ")
			.append("(objectclass=synergyPersonExt)")
			.append(")")
			.toString();

			answer = _legacyDSContext.search(prefDN,srchFilter,cntls);

			while ( answer.hasMore() )
			{
				sRes = answer.next();
				_migDebugLogger.info("----NAME : "+sRes.getName()+"  fff "+sRes.getClassName());
				try
				{
					Object obj = sRes.getObject(); 
					if ( obj instanceof TDSPreferenceExtension )
					{
						TDSPreferenceExtension userPrefExt = (TDSPreferenceExtension)obj;
						_tdsContext.bind(userPrefExt.getDN(),userPrefExt);	
					}
				}
				catch ( NameAlreadyBoundException nae )
				{
					_migErrorLogger.log(Level.SEVERE,nae.getMessage());
				}
				catch ( NamingException ne )
				{
					_migErrorLogger.log(Level.SEVERE,ne.getMessage());
				}
			}
			answer.close();
		}
		/**
		 * These getters are meant to be read after dialog.run returns. Total includes objects that
		 * were skipped, so migrated plus failed can be lower than it.
		 */
		public int getTotalRecords()
		{
			return total_records;
		}
		public int getMigratedObjectsCount()
		{
			return num_of_records;
		}
		public int getFailedObjectsCount()
		{
			return num_failed_records;
		}
	}
	/**
	 * Closes the wizard model, empties every category vector, disposes the buttons, clears the
	 * tables and closes the domain model and error log. The first exception skips the remaining
	 * steps, but super.dispose still runs.
	 */
	public void dispose()
	{
		_log.info( "View is getting closed.." );
		try 
		{
			_log.info("Closing all migration objects..");
			_migWizardModel.closeMigrationWizardModel();
			_migWizardModel = null;
			_dModel.getDupObject().getVectorObject().removeAllElements();
			_dModel.getConObject().getVectorObject().removeAllElements();
			_dModel.getMappedObject().getVectorObject().removeAllElements();
			_dModel.getUnMappedObject().getVectorObject().removeAllElements();
			_dModel.getMigObject().getVectorObject().removeAllElements();
			_dModel.getMigrationDomainRef().getVectorObject().removeAllElements();
			_closeButton.dispose();
			_migrateButton.dispose();
			_mergeButton.dispose();
			_categorisedMigrationTable.removeAll();
			_migrationObjectsCheckboxTable.removeAll();
			
			_migrationObjectsCheckboxTableViewer = null;
			_migrationObjectsCheckboxTable = null;
			_categorisedMigrationTable = null;
			_categorisedMigrationTableViewer = null;
			_dModel.closeMigrationDomainObjectModel();
			_dModel = null;
			TDSLogger.closeMigrationErrorLogging();
			_log.info("Closed all open objects..");
		}
		catch (Exception ex )
		{
			_log.info("Exception...."+ex.getMessage());
		}
		super.dispose();
	}
	/**
	 * Only fetches the view's tool bar manager and adds no contributions to it.
	 */
	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();
	}
}
