/*
 * Provides a modal search dialog over the directory. It builds an LDAP filter from the Name and
 * Description fields and the Find combo choice, runs TDSManager.tdssearch, and shows the hits in a
 * results table that is created on the first Find. The combo text is the state that links the
 * steps: it picks the filter shape, the search type number, the context-menu object type and which
 * branch DoAssignment takes. In find-and-assign mode the Assign button writes the selected results
 * to the reference objects, which callers must set before opening. In license-feature mode the
 * selection is handed back through getLOFeatureVector instead.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAFindContextMenu;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.util.TableColumnSorter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * FindDialog: a dialog from which users can perform Find operations on RDS Objects.
 * 	 Provides options to search 
 *   -- By Name,description for user/Groups,Roles
 *   -- Logon Name for User
 *   
 *   The number of objects displayed is limited by TDAFilterOptionsDialog.getMaxObjectDisplayCount().
 */

public class TDAFindDialog extends Dialog {

	/**
	 * Read-only combo whose item text ("Users", "LogonName", "Groups", "Roles") is compared by the
	 * Find handler, formSearchFilter and DoAssignment. The items it offers depend on _objectType.
	 */
	Combo _findCombo = null; // Properties
	TableViewer _resultsTableViewer = null;
	Table _resultsTable = null;
	Text _nameText = null;
	Text _descriptionText = null;
	

	Button _findBtn;
	Button _cancelButton;
	/**
	 * Object-type code from the constructor. It picks the dialog title and the combo items: 0 all,
	 * 1 users, 2 groups, 3 roles, 4 users and groups, 5 groups and roles, and any other value
	 * falls back to the full list.
	 */
	int _objectType = 0;
	String _dialogTitle;
	String _objectFilter;
	Shell _parentShell;
	Composite _resultTablecomposite;
	Label _tableNameLabel;
	private Label _resultErrorMessageLabel;
	
	/**
	 * When true, an Assign button is added under the results, and the Find handler keeps only
	 * local groups.
	 */
	boolean _findAndAssign = false;
	Button _assignButton = null;
	/**
	 * Objects that the Assign button writes the selected results to. setReferenceObjects replaces
	 * this list with the caller's own instance.
	 */
	ArrayList<Object> _referenceObjects = new ArrayList<Object>();
	
	/**
	 * When true, Assign and the Custom Find path return the selection through _loFeatureVector and
	 * close, instead of writing to the directory.
	 */
	boolean _usedInLicenseFeature=false;
	Vector<Object> _loFeatureVector = null;
	// Set when a directory write of the assignment failed; the dialog then stays open.
	boolean _assignFailed = false;
	
	// Actions
	IAction _assignAction = null;
	IAction _enableAction = null;
	IAction _disableAction = null;	
	IAction _resetPasswordAction = null;
	IAction _propertiesAction = null;	
	IAction _deleteAction = null;	
	IAction _findAction = null;
	IAction _helpAction = null;

	/**
	 * Created together with the results table. It is rebuilt with the object type of each
	 * non-empty result set.
	 */
	TDAFindContextMenu _contextMenu = null ;
	
	/**
	 * Search type used for Users and LogonName searches; -1 means none was given, and 0 is used
	 * instead.
	 */
	short searchType = -1;

	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param findAndAssign
	 */
	public TDAFindDialog(Shell parentShell, boolean findAndAssign)
	{
		// The modal, resizable style must be set before open, because the shell is created from
		// it.
		super(parentShell);
		// Prevent the application (EXCEPT FOR THIS DIALOG) from being used 
		int style = SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER | SWT.CLOSE | SWT.RESIZE;
		setShellStyle(style);
		
		// Default object type to "All".
		_objectType = 0;
		_dialogTitle = "Find Objects";
		
		_findAndAssign = findAndAssign;
	}
	
	/**
	 * Same as the first constructor, but it also records a search type that replaces 0 for Users
	 * and LogonName searches.
	 */
	public TDAFindDialog(Shell parentShell, boolean findAndAssign,short searchType)
	{
		super(parentShell);
		// Prevent the application (EXCEPT FOR THIS DIALOG) from being used 
		int style = SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER | SWT.CLOSE | SWT.RESIZE;
		setShellStyle(style);
		
		// Default object type to "All".
		this.searchType = searchType;
		_objectType = 0;
		_dialogTitle = "Find Objects";
		
		_findAndAssign = findAndAssign;
	}

	/**
	 * Constructor to specify the TDSObject type for the object to be searched
	 * @param parentShell
	 * @param objectType
	 * @param findAndAssign
	 */
	
	public TDAFindDialog(Shell parentShell, int objectType, boolean findAndAssign) 
	{
		super(parentShell);
		// Prevent the application (EXCEPT FOR THIS DIALOG) from being used 
		int style = SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER | SWT.CLOSE | SWT.RESIZE;
		setShellStyle(style);
		
		// The type also drives fillCombo. Type 5 has combo items but no title case of its own, so
		// it gets "Find Objects".
		_objectType = objectType;
		
		_findAndAssign = findAndAssign;
		
		switch(_objectType)	{
			case 0:
				_dialogTitle = "Find Objects";
			break;

			case 1:
				_dialogTitle = "Find Users";
			break;

			case 2:
				_dialogTitle = "Find Groups";
			break;

			case 3:
				_dialogTitle = "Find Roles";
			break;
							
			case 4:
				_dialogTitle="Find Users and Groups";
			break;
			
			default:
				_dialogTitle = "Find Objects";
			break;
		}
	}

	
	/**
	 * Builds the dialog through the three-argument constructor and then turns on license-feature
	 * mode with no result vector yet.
	 */
	public TDAFindDialog(Shell parentShell, int objectType, boolean findAndAssign, boolean usedInLicenseFeature)
	{
		this(parentShell,objectType,findAndAssign) ;
		_usedInLicenseFeature = usedInLicenseFeature ;
		_loFeatureVector=null ;
	}
	
	/**
	 * Configure shell
	 * 
	 * @param newShell
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		
		// The title comes from the constructor's type switch, and the icon comes from the shared
		// image registry under "productIcon".
		newShell.setText(_dialogTitle);
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
	}
	
	
	/**
	 * Create contents of the dialog and remember the parent shell.
	 * 
	 * @param parent
	 * @return Control
	 */
	protected Control createContents(Composite parent) {
		// The shell is kept so the Find handlers can re-pack it after the results table grows. The
		// dialog area and the button bar are stacked in one margin-free composite that fills the
		// shell.
		_parentShell = parent.getShell();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);

		composite.setLayoutData(data);
		applyDialogFont(composite);
		initializeDialogUnits(composite);
		dialogArea = createDialogArea(composite);
		buttonBar = createButtonBar(composite);
		return composite;
	}
	
	/**
	 * Builds two radio modes: Find Options, with the combo and the Name and Description fields,
	 * and Custom Find, with a Customize... button. The selection listeners keep the two radios,
	 * the fields and the Find button's enabled state consistent.
	 */
	protected Control createDialogArea(Composite parent) 
	{
		
		Group composite = new Group(parent, SWT.NONE);
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		composite.setLayoutData(gd_composite);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 2;
		gridLayout_1.marginBottom = 5;
		gridLayout_1.marginRight = 22;
		gridLayout_1.marginLeft = 10;
		composite.setLayout(gridLayout_1);
		
		final Button _findButton = new Button(composite, SWT.RADIO);
		_findButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd__findButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd__findButton.horizontalIndent = 5;
		_findButton.setLayoutData(gd__findButton);
		_findButton.setText("Find Options");
		_findButton.setSelection(true); //Default the find options tab

		final Group findGroup = new Group(composite, SWT.NONE);
		GridData gd_findGroup = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_findGroup.horizontalIndent = 15;
		findGroup.setLayoutData(gd_findGroup);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginRight = 10;
		gridLayout.marginLeft = 10;
		gridLayout.numColumns = 2;
		findGroup.setLayout(gridLayout);
		
		Label findLabel = new Label(findGroup, SWT.NONE);
		GridData gd_findLabel = new GridData();
		findLabel.setLayoutData(gd_findLabel);
		findLabel.setText("Find: ");
		_findCombo = new Combo(findGroup, SWT.READ_ONLY);
		GridData gd__findCombo = new GridData(200, SWT.DEFAULT);
		_findCombo.setLayoutData(gd__findCombo);
		fillCombo();

		Label nameLabel = new Label(findGroup, SWT.NONE);
		GridData gd_nameLabel = new GridData();
		gd_nameLabel.verticalIndent = 7;
		nameLabel.setLayoutData(gd_nameLabel);
		nameLabel.setText("Name: ");

		_nameText = new Text(findGroup, SWT.BORDER);

		GridData gd__nameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__nameText.verticalIndent = 7;
		_nameText.setLayoutData(gd__nameText);
		// The Find button stays disabled until Name or Description holds text. Both listeners
		// rerun the same emptiness test, so clearing one field while the other still has text
		// keeps Find enabled.
		_nameText.forceFocus();
		_nameText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent modifyevent) {
				if ((_nameText.getText() == null || _nameText.getText().isEmpty()) &&
						(_descriptionText.getText() == null || _descriptionText.getText().isEmpty()))
					_findBtn.setEnabled(false);
				else
					_findBtn.setEnabled(true);
			}
		});
		
		Label descriptionLabel = new Label(findGroup, SWT.NONE);
		GridData gd_descriptionLabel = new GridData();
		gd_descriptionLabel.verticalIndent = 7;
		descriptionLabel.setLayoutData(gd_descriptionLabel);
		descriptionLabel.setText("Description: ");

		_descriptionText = new Text(findGroup, SWT.BORDER);

		GridData gd__descriptionText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__descriptionText.verticalIndent = 7;
		_descriptionText.setLayoutData(gd__descriptionText);
		_descriptionText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent modifyevent) {
				if ((_nameText.getText() == null || _nameText.getText().isEmpty()) &&
						(_descriptionText.getText() == null || _descriptionText.getText().isEmpty()))
					_findBtn.setEnabled(false);
				else
					_findBtn.setEnabled(true);
			}
		});

		final Button _customizeFindButton = new Button(composite, SWT.RADIO);
		_customizeFindButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd__customizeFindButton = new GridData();
		gd__customizeFindButton.horizontalIndent = 5;
		gd__customizeFindButton.verticalIndent = 12;
		_customizeFindButton.setLayoutData(gd__customizeFindButton);
		_customizeFindButton.setText("Custom Find");
		_customizeFindButton.setSelection(false);

		final Button customizeButton = new Button(composite, SWT.NONE);
		GridData gd_customizeButton = new GridData();
		gd_customizeButton.verticalIndent = 9;
		gd_customizeButton.horizontalIndent = 10;
		customizeButton.setLayoutData(gd_customizeButton);
		customizeButton.setText("Customize...");
		customizeButton.setEnabled(false);
		
		_findButton.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// Going back to Find Options re-checks the fields, because Find may have been
				// disabled while Custom Find was selected.
				if(_findButton.getSelection()){
					findGroup.setEnabled(true);
					_customizeFindButton.setSelection(false);
					_nameText.setEnabled(true);
					_descriptionText.setEnabled(true);
					customizeButton.setEnabled(false);
					if ((_nameText.getText() == null || _nameText.getText().isEmpty()) &&
							(_descriptionText.getText() == null || _descriptionText.getText().isEmpty()))
						_findBtn.setEnabled(false);
					else
						_findBtn.setEnabled(true);
				}
				else{
					findGroup.setEnabled(false);
					_customizeFindButton.setSelection(true);
					_nameText.setEnabled(false);
					_descriptionText.setEnabled(false);
					customizeButton.setEnabled(true);
					_findBtn.setEnabled(false);
				}
			}
		});

		_customizeFindButton.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// Custom Find always disables the built-in Find button, so searches then go only
				// through the Customize... dialog.
				if(_customizeFindButton.getSelection()){
					findGroup.setEnabled(false);
					_findButton.setSelection(false);
					_nameText.setEnabled(false);
					_descriptionText.setEnabled(false);
					customizeButton.setEnabled(true);
					_findBtn.setEnabled(false);
				}else{
					findGroup.setEnabled(true);
					_findButton.setSelection(true);
					_nameText.setEnabled(true);
					_descriptionText.setEnabled(true);
					customizeButton.setEnabled(false);
					if ((_nameText.getText() == null || _nameText.getText().isEmpty()) &&
							(_descriptionText.getText() == null || _descriptionText.getText().isEmpty()))
						_findBtn.setEnabled(false);
					else
						_findBtn.setEnabled(true);
				}
			}
		});
		
		// Create the SWT.POP_UP menu and associate it with the button:
		final Menu menu = new Menu (customizeButton);
		customizeButton.setMenu (menu);
		customizeButton.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				// Old results are cleared before the custom dialog opens. That dialog gets the
				// same reference-object list instance, so its assignments target the same objects.
				if((_resultsTableViewer != null) && (_resultsTableViewer.getTable() != null) && (_resultsTableViewer.getTable().getItemCount() > 0))
					_resultsTableViewer.getTable().removeAll();
				
				TDACustomizeFindDialog custFindDialog = new TDACustomizeFindDialog(getShell(), _objectType, _findAndAssign, _usedInLicenseFeature,false,null);
				
				custFindDialog.setReferenceObjects(getReferenceObjects());
				custFindDialog.open();//opens returns only when custom find dialog is closed
				// open() blocks until the custom dialog closes. In license mode its result vector
				// is copied here, and this dialog then closes as well, so the caller reads a
				// single vector.
				if(_usedInLicenseFeature){
					setLOFeatureVector(custFindDialog.getLOFeatureVector());
					close() ;//after closing the custom find dialog close this find dialog
				}
			}
		});
		
		return composite;
	}
	

	/**
	 * Populate the find combo based on the object type.
	 */
	
	void fillCombo(){
		// Items are inserted at explicit indexes in display order, and the first one is selected
		// so the combo is never blank. For example, type 4 shows Users, LogonName and Groups with
		// Users selected.
		if(_findCombo != null) {
			switch(_objectType) {			
				case 0:	// All
					_findCombo.add("Users", 0);
					_findCombo.add("LogonName", 1);
					_findCombo.add("Groups", 2);
					_findCombo.add("Roles", 3);
				break;

				case 1:
					_findCombo.add("Users", 0);
					_findCombo.add("LogonName", 1);
				break;
					
				case 2:
					_findCombo.add("Groups", 0);																
				break;

				case 3:	
					_findCombo.add("Roles", 0);										
				break;
												
				case 4:
					_findCombo.add("Users", 0);
					_findCombo.add("LogonName", 1);
					_findCombo.add("Groups", 2);
				break;
				
				case 5:
					_findCombo.add("Groups", 0);
					_findCombo.add("Roles", 1);
				break;
				
				default :
					_findCombo.add("Users", 0);
					_findCombo.add("LogonName", 1);
					_findCombo.add("Groups", 2);
					_findCombo.add("Roles", 3);
				break;								
			}			
		}
		_findCombo.select(0);
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	protected Control createButtonBar(Composite parent) {

		// Replaces the standard button bar with a right-aligned two-column composite holding Find
		// and Cancel.
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.END, SWT.CENTER, false, false);
		gd.verticalIndent = 5;
		buttonComposite.setLayoutData(gd);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 2;
		gridLayout_3.marginBottom = 5;
		gridLayout_3.marginTop = 5;
		buttonComposite.setLayout(gridLayout_3);
		
		createButtonsForButtonBar(buttonComposite);
		return buttonComposite;
	}


	/**
	 * Create a push button.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param label
	 *            the label for the button
	 * @param defaultButton
	 *            <code>true</code> if this button should be the default
	 *            button, and <code>false</code> otherwise
	 * 
	 * @return button
	 */
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		// Ignores the id argument and creates a plain 60-pixel-wide button. A default button is
		// registered on the shell, so Enter triggers Find.
		Button button = new Button(parent, SWT.NONE);
		GridData gridData = new GridData(60, SWT.DEFAULT);
		button.setLayoutData(gridData);
		button.setText(label);
		if (defaultButton) {
			Shell shell = parent.getShell();
			if (shell != null) {
				shell.setDefaultButton(button);
			}
		}
		return button;
	}

	/**
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {	
		
		// Find is created as the default button and starts disabled, because both text fields are
		// empty when the dialog opens.
		_findBtn = createButton(parent, 0, "Find", true);		
		_findBtn.setEnabled(false);
		_findBtn.addListener(SWT.Selection, new Listener () {
			
			// Runs one search on the UI thread. It builds the filter, chooses attributes and a
			// search type from the combo, collects up to the display cap, falls back to local
			// objects on connection errors, and then fills the table or shows the no-match
			// message.
			public void handleEvent (Event e) {
				Vector<Object> resultObjects = new Vector<Object>();							
	    	 	String searchFilter = "";	    	 			    	 		    	 
		    	 
				// The results area is built lazily, on the first Find, in the parent of the button
				// bar, so it appears below the buttons.
				if( _resultTablecomposite == null)
					createTableViewer(parent.getParent());	    	 
	    	 
				TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.FINE, "********************** Find Dialog Search Started **********************");				
				TDSLogger.getInstance().printFilters("Raw Filter Received ", searchFilter);			
				// The filter must be built before the Roles branch below, which derives the
				// administrator role from it.
				searchFilter = formSearchFilter( );
				TDSLogger.getInstance().printFilters("Filter Updated from Find Dialog ", searchFilter);
		    	 
				// Users and LogonName default to 0 unless a search type was supplied, Groups uses
				// 1 and Roles uses 7. Users and Groups also request extra attributes.
				short searchTypeValue = 0;				    	
				String[] userAttrs = null;
		    	  
				if (_findCombo.getText().equalsIgnoreCase("Users")) {
					if(searchType != -1){
						  searchTypeValue = searchType;
				    } else {
					  searchTypeValue = 0;
				    }
					userAttrs = new String[]{"tdsChangePassword","tdsPasswordMustChange","tdsDOORSUserId","tdsUserMayUseCmdLinePwd","tdsRadiusUserName","tdsRadius2FactorAuthenticationRequired","tdsFullyQualifiedObjectId","rdsIsUserAccountLocked","pwdAccountLockedTime"};							
				} else if (_findCombo.getText().equalsIgnoreCase("LogonName")) {
					if(searchType != -1){
						searchTypeValue = searchType;
					} else {
						searchTypeValue = 0;
					}
					userAttrs = new String[]{"tdsChangePassword","tdsPasswordMustChange","tdsDOORSUserId","tdsUserMayUseCmdLinePwd","tdsRadiusUserName","tdsRadius2FactorAuthenticationRequired","tdsFullyQualifiedObjectId","rdsIsUserAccountLocked","pwdAccountLockedTime"};	
				} else if (_findCombo.getText().equalsIgnoreCase("Groups")) {
				    searchTypeValue = 1;
					userAttrs = new String[]{"tdsDOORSGroupId"};
				    
				} else if (_findCombo.getText().equalsIgnoreCase("Roles")) {
			        searchTypeValue = 7;

			        // For Roles, a directory administrator role that matches the filter is added
			        // ahead of the search hits.
			        TDSRole adminRole = TDAUtil.getInstance().deduceSearchFilterForDirAdminRole(searchFilter);
			        if (adminRole != null) {
			            resultObjects.add(adminRole);
			        }
			    }
		    	 
				/**
				 * Perform the search...All RDS Objects like Roles,Groups,Users can be found
				 */
				 
				TDSNamingEnumeration namingEnum = null;
				
				try  {
					TDSLogger.getInstance().printFilters("Filter Sending for search from Find Dialog ", searchFilter);
					// Search the LDAP Server for particular filter
					namingEnum = TDSManager.getInstance().tdssearch(LDAPConnection.getInstance().getTDSContext(), searchFilter,userAttrs,searchTypeValue);
	
					int objectCount = 0;
					// Hits are counted only when non-null, and the loop stops once the count
					// reaches the cap from TDAFilterOptionsDialog. For example, with a cap of 50,
					// the 50th object ends the read. Non-local groups skipped in find-and-assign
					// mode still count toward the cap.
					int maxObjectCount = TDAFilterOptionsDialog.getMaxObjectDisplayCount();
					// Get all the search output results in a Vector object to view in a table
					while (namingEnum.hasMore() ) {
						// Any returned hit clears an error message left by an earlier search.
						_resultErrorMessageLabel.setText("");
						
						TDSObject obj = namingEnum.next();
						
						if(obj != null) {
							if (obj instanceof TDSGroup && _findAndAssign) {
								TDSGroup group = (TDSGroup) obj;
								if (group.getLocal()) {
									resultObjects.add(obj);//Add only if group is local
								}
							} else {					
								resultObjects.add(obj);
							}
							objectCount++ ;
							if(objectCount >= maxObjectCount) {
								break;
							}
						}
					}
				}
				catch (NamingException ne)
				{
					_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
					// A communication failure, or a message about an LDAP read timeout, is treated
					// as an unreachable corporate server. The search then loads local users for
					// types 0, 8 and 9, or local groups for types 1, 4 and 2, under the same cap.
					if (ne instanceof CommunicationException || (ne.getMessage() != null && ne.getMessage().contains("LDAP response read timed out")))
					{
						int maxObjectCount = TDAFilterOptionsDialog.getMaxObjectDisplayCount();
						_resultErrorMessageLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
						_resultErrorMessageLabel.setText("Corporate Server Connection Error, Displyaing only Local RDS Objects");
						try
						{
							if(searchTypeValue == 0 || searchTypeValue == 8 || searchTypeValue == 9)
							{
								resultObjects.addAll(TDSManager.getInstance().getAllLocalUsers(LDAPConnection.getInstance().getTDSContext(), searchFilter, userAttrs, maxObjectCount));
							}
							else if(searchTypeValue == 1 || searchTypeValue == 4 || searchTypeValue == 2)
							{
								resultObjects.addAll(TDSManager.getInstance().getAllLocalGroups(LDAPConnection.getInstance().getTDSContext(), searchFilter, userAttrs, maxObjectCount));
							}
						}
						catch (TDSException e1)
						{
						}
						catch (NamingException exception)
						{
							// A naming error during the local fallback whose lower-cased message
							// contains "timeout" replaces the red message with a hint to raise the
							// timeout.
							String message = exception.getMessage().toLowerCase();
							Pattern p = Pattern.compile("timeout");
							if(p.matcher(message).find())
							{
								_resultErrorMessageLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
								_resultErrorMessageLabel.setText("RDS Connection Error, Increase Timeout.");
							}
						}
					}
				}catch (Exception ee) {
					_tdsatLog.info("EXCEPTION :" +ee.getMessage());					
				}
				 
				 // A non-empty result vector becomes the table input, and the context menu is
				 // rebuilt for object type 0 (users and logon names), 1 (groups) or 2 (roles).
				 if (resultObjects != null && resultObjects.size() != 0){
					 // Set the input as result found in vector
					int tdsObjType = 0;
					if (_findCombo.getText().equalsIgnoreCase("Users")) 
						tdsObjType = 0;
					else if (_findCombo.getText().equalsIgnoreCase("LogonName")) 
						tdsObjType = 0;
					else if (_findCombo.getText().equalsIgnoreCase("Groups")) 
						tdsObjType = 1;
					else if (_findCombo.getText().equalsIgnoreCase("Roles")) {
						tdsObjType = 2;
						// In operation mode 2 the first inactive role is not displayed
						Iterator<Object> iter = resultObjects.iterator();
						// Every element is cast to TDSRole here. In operation mode 2, only the
						// first inactive role is removed. The loop breaks right after remove,
						// because removing from the Vector during iteration would make the next
						// iterator call throw.
						while(iter.hasNext()) {
							TDSRole role = (TDSRole) iter.next();
							if(role.isInactiveRole() && TDAUtil.getInstance().getTDSOperationMode() == 2) {
								resultObjects.remove(role);
								break;
							}
						}
					}
					_resultsTableViewer.setInput(resultObjects); 
					_contextMenu.clearPopUpManager() ;
					_contextMenu.createContextMenu(tdsObjType) ;
								 	
				}
				else{
					// With no hits, the input is a String. The content provider wraps it as a
					// single row, and Assign is disabled because nothing assignable is listed.
					_resultsTableViewer.setInput("No items match the current search criteria");
					_contextMenu.clearPopUpManager() ;
					if(_assignButton != null)
						_assignButton.setEnabled(false);
				}
				// Re-packing resizes the shell to fit the newly created or refilled table.
				_parentShell.pack(true);
			}
		});	 
		
		
		
		// Cancel sets CANCEL_ID explicitly, because createButton does not register ids with the
		// dialog.
		_cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);		
		_cancelButton.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				setReturnCode(IDialogConstants.CANCEL_ID);
				close();
			}
		});
	}	
		
	
	/**----------------------------------------------------
	* Create a table viewer to dispaly the result of the search 
	* using the SWT.TABLE control showing columns like name and description
	* of the RDS Object 
	-----------------------------------------------------*/
		
	public void createTableViewer(Composite parent) 
	{		
		// label provider and content provider should subclass LabelProvider and ContentProvider
		_resultTablecomposite = new Composite(parent, SWT.NONE);
		// Holds a header label, a red-capable error label, the results table and, in
		// find-and-assign mode, the Assign button, in that order.
		_resultTablecomposite.setLayout(new GridLayout());
		GridData gd_table_comp = new GridData(SWT.FILL, SWT.FILL, true, true);
		_resultTablecomposite.setLayoutData(gd_table_comp);
		
		_tableNameLabel = new Label(_resultTablecomposite, SWT.NONE);
		_tableNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		_tableNameLabel.setText("Find Results: ");
		
		_resultErrorMessageLabel = new Label(_resultTablecomposite, SWT.NONE);
		_resultErrorMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		_resultErrorMessageLabel.setText("");
		
		_resultsTableViewer = new TableViewer(_resultTablecomposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		_resultsTableViewer.setLabelProvider(new FindResultsLabelProvider());
		_resultsTableViewer.setContentProvider(new FindResultsContentProvider());
		
		// The context menu is bound to the viewer and is rebuilt later for each result set.
		_contextMenu = new TDAFindContextMenu(_resultsTableViewer);
	    
		_resultsTable = _resultsTableViewer.getTable();	
		_resultsTable.setHeaderVisible(true);
		GridData gd_table_1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_table_1.heightHint = 150;
		_resultsTable.setLayoutData(gd_table_1);
		
		String[] colNames = new String[] { "Name", "Description" };
		int[] colWidths = new int[] {160, 300};
		
		// Add columns to the table
		int colIndex = 0;
		for (String name : colNames) 
		{
			// Create the column
			int colIdx = colIndex;
			// colIdx is a per-iteration copy of colIndex, so each comparator keeps its own column
			// index. The comparator sorts by the label provider's text, with null treated as "".
			// Column 0, Name, is given setSorter(cSorter,1) as the default sort.
			final TableColumn column = new TableColumn(_resultsTable, SWT.NULL);
			column.setText(name);
			column.setMoveable(true);
			
			// Need this for use in the TableColumnSorter class				
			TableColumnSorter cSorter =new TableColumnSorter(_resultsTableViewer,column) {
				
				protected int doCompare(Viewer v, Object e1, Object e2) {
					ITableLabelProvider lp = (ITableLabelProvider) _resultsTableViewer.getLabelProvider();
					String t1 = lp.getColumnText(e1, colIdx);
					String t2 = lp.getColumnText(e2, colIdx);
					if (t1 == null) {
						t1 = "";
					}
					
					if (t2 == null) {
						t2 = "";
					}
					return t1.compareTo(t2);
				}
			};
			
			// Set widths and mark column for sorting
			column.setWidth(colWidths[colIdx]);
			switch(colIdx) {
				//This is Name column make it default User List sort column				
				case 0 : 
					cSorter.setSorter(cSorter,1);
				break;
			}
			
			colIndex++;
		}
			 
		// Enables Assign whenever the first selected element is a directory object. The one
		// exception is outside Apache Directory Server, where an administrator role keeps Assign
		// disabled. Selecting the no-match String row disables it.
		_resultsTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// based on selection enable actions			
				IStructuredSelection selection = (IStructuredSelection) _resultsTableViewer.getSelection();
				
				if(!selection.isEmpty()) {
					Object object =selection.getFirstElement();
					
					if(object instanceof TDSObject) {					
						if(_assignButton != null) {
							if(!TDSUtil.isApacheDirectoryServer()){
								if (object instanceof TDSRole) {
					    			   TDSRole role = (TDSRole)object;
					    			   if (!role.isAdministratorRole()) {
					    				   _assignButton.setEnabled(true);
					    			   }else {
					    				   _assignButton.setEnabled(false);
					    			   } 
					    		   } else {
					    			   _assignButton.setEnabled(true);
					    		   }
							}
							else{
								_assignButton.setEnabled(true);
							}
						}						
					}	
					else {
						if(_assignButton != null) {
							_assignButton.setEnabled(false);
						}
					}					
				}
				// Context-menu actions are refreshed on every selection change. The menu is
				// created here only if it does not exist yet.
				if(_contextMenu!= null)
				{
					_contextMenu.updateActions() ;
				}
				else 
				{
					_contextMenu = new TDAFindContextMenu(_resultsTableViewer);
				}
			}
		});
		
		/** ******************************************************
		 * Add Assign Button to the Find result window
		 * should be able to accomplish assignments 
		 * 1. Groups to Users selected by User in Find Result Window or a User in Tree
		 * 2. Role to Users selected by User in Find Result Window or a User in Tree					
		 *********************************************************/		
		if (_findAndAssign) {
			// Assign starts disabled, because a freshly created table has no selection. The check
			// below covers a selection that already exists.
			_assignButton = new Button(_resultTablecomposite, SWT.NONE);
			GridData assignButtonGridData = new GridData(SWT.END, SWT.CENTER, false, false);
			assignButtonGridData.widthHint = 60;
			_assignButton.setLayoutData(assignButtonGridData);
			_assignButton.setText("Assign");
			_assignButton.setEnabled(false);
			
			IStructuredSelection selection = (IStructuredSelection) _resultsTableViewer.getSelection();			
			if( (_resultsTable.getSelectionCount() >0) && (selection.getFirstElement() instanceof TDSObject) )
			{				
				_assignButton.setEnabled(true);	
			}
			
			_assignButton.addListener (SWT.Selection, new Listener () {
				public void handleEvent (Event e) 
				{
					// License mode collects selected users for which the license attribute check
					// returns false, plus any selected groups. setLOFeatureVector and close run
					// inside the loop body, and the return skips every directory write.
					if(_usedInLicenseFeature){
						IStructuredSelection selection = (IStructuredSelection) _resultsTableViewer.getSelection();
						Vector<Object> objVector=new Vector<Object>() ;
						for(Iterator<Object> iter=selection.iterator(); iter.hasNext();){
							Object object=iter.next();
	
							if(object instanceof TDSUser){						
								TDSUser user=(TDSUser)object;
								boolean check= TDAUtil.getInstance().performLicenseAttributesCheck(getShell(),user);
								if(!check){
									objVector.add(object);
								}
							}
							if(object instanceof TDSGroup){	
								TDSGroup group=(TDSGroup)object;
								objVector.add(object);
							}
							setLOFeatureVector(objVector);
							close();
						}
						return;
					}
					// The failure flag is reset before the assignments. The dialog then closes
					// only if no DoAssignment call set it, so the user can retry after an error
					// dialog. An empty or null reference list just disables Assign.
					if ( (_referenceObjects != null) && (!_referenceObjects.isEmpty()) ) {
						_assignFailed = false;
						if(_referenceObjects.size() !=1) {
							Iterator<Object> refObjectsIterator = _referenceObjects.iterator();
							while (refObjectsIterator.hasNext()) {
								Object object = refObjectsIterator.next();
								DoAssignment(object);
							}
						}else{
							DoAssignment(_referenceObjects.get(0));
						}
						if (!_assignFailed)
							close();
					} else {
						_assignButton.setEnabled(false);
					}
				}
				
			});
		}
	}

	// Assigns the objects selected in the result table to the given reference object
	protected void DoAssignment(Object _referenceObject) {		
		// Copies the current table selection into a vector, then branches on the reference
		// object's type and on the combo text. A reference user gets groups or roles, a reference
		// group gets users or groups, and a reference role gets users. Failures show error dialogs
		// and set _assignFailed.
		IStructuredSelection selection = (IStructuredSelection) _resultsTableViewer.getSelection();
		Vector<Object> objVector=new Vector<Object>() ;
		for(Iterator<Object> iter=selection.iterator(); iter.hasNext();){
		
			Object object=iter.next();
			objVector.add(object);
		}
		// Type casting the current reference object to respective Type like user, group or Role
		if (_referenceObject instanceof TDSUser) {
		TDSUser tdsUser = (TDSUser) _referenceObject;
			if (objVector != null) {
				// For Groups						
				if (_findCombo.getText().equalsIgnoreCase("Groups")) {					
					for (int i = 0; i < objVector.size(); i++) {
						// The cast relies on the table holding only groups after a Groups search.
						TDSGroup tdsGroup = (TDSGroup) objVector.get(i);
						Vector<String> vec = new Vector<String>();
						vec.add(tdsUser.getDN());
						try {							
							// Each group gets the user's DN as a uniquemember value and is
							// rebound; a failure for one group is shown and the rest continue.
							tdsGroup.addAttributeMultipleValues("uniquemember", vec, true);
							LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(), tdsGroup);
						} catch (NamingException ne) {
							_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
							_assignFailed = true;
							TDAUtil.getInstance().showErrorDialog(ne);
						}
					}					
				}
	
				// For Roles
				if (_findCombo.getText().equalsIgnoreCase("Roles")) {
					// Each role is assigned on its own. An attribute-in-use error is logged and
					// its role DN collected, a naming error sets the failure flag, and a
					// TDSException shows an error naming the user's cn without setting the flag.
					Vector<String> vec = new Vector<String>();
					for (int i = 0; i < objVector.size(); i++) {
	
						TDSRole tdsRole = null;
						try {
							tdsRole = (TDSRole) objVector.get(i);
							tdsUser.setRole(LDAPConnection.getInstance().getTDSContext(), tdsRole);						
						} catch (AttributeInUseException aiue) {
		
							_tdsatLog.info("Attibute in use :" +aiue.getMessage());
							vec.add(tdsRole.getDN());
		
						} catch (NamingException e) {
		
							_tdsatLog.info("NAMING EXCEPTION :");
							_assignFailed = true;
							TDAUtil.getInstance().showErrorDialog(e);
		
						}  catch (TDSException tdse) {
		
							_tdsatLog.info("RDS EXCEPTION :" +tdse.getMessage());
		
							try {
								TDAUtil.getInstance().showErrorDialog(tdse, tdsUser.getAttrIdVal("cn"));
							} catch (NamingException ne) {
								_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
		
							}
		
						}
					}
				}
			}
		} else if (_referenceObject instanceof TDSGroup) {
			TDSGroup tdsGroup = (TDSGroup) _referenceObject;
			if (objVector != null) {						
				// All selected user DNs are added in one call and written with one rebind. A
				// naming error therefore fails the whole batch and keeps the dialog open.
				if (_findCombo.getText().equalsIgnoreCase("Users") || _findCombo.getText().equalsIgnoreCase("LogonName")) {
					try {					
						Vector<String> vec = new Vector<String>();
						for (int i = 0; i < objVector.size(); i++) {
							TDSUser user = (TDSUser) objVector.get(i);
							vec.add(user.getDN());
						}
						tdsGroup.addAttributeMultipleValues("uniquemember", vec, true);
						LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(),tdsGroup);
					} catch (NamingException ne) {
						_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
						_assignFailed = true;
						TDAUtil.getInstance().showErrorDialog(ne);
					}
				}
				// For Group Group Association.						
				if (_findCombo.getText().equalsIgnoreCase("Groups")) {
					// Each selected group is checked for cycles before its DN is added. A group
					// matching the reference DN is refused. So is a group whose nested groups
					// include the reference group; for example, with reference A and selected B
					// nesting A, B is skipped.
					Vector<String> vec = new Vector<String>();
					for (int i = 0; i < objVector.size(); i++) {
						TDSGroup group = (TDSGroup) objVector.get(i);										
						// Group cannot be added to itself
						if(tdsGroup.getDN().equalsIgnoreCase(group.getDN())) {
							TDAMessageDialog.openError(_resultsTable.getShell(), "Cyclic Dependency Error", "Group ' " +group.getName()+" ' cannot be added as a cyclic member.");
						} else {										
							// If the nested-group lookup throws, nGroups stays null and the group
							// counts as non-cyclic.
							Vector<TDSGroup> nGroups = null;
							try
							{
								nGroups = TDSManager.getInstance().getNestedGroups(LDAPConnection.getInstance().getTDSContext(), group);
							} catch (NamingException e) {					
							}
							boolean isCyclic = false;
							if (nGroups != null && nGroups.size() != 0) {
								// Check whether the reference group is among the nested groups
								for(int j=0;j<nGroups.size();j++)
								{
									TDSGroup nGroup = nGroups.get(j);
									if(nGroup.getDN().equalsIgnoreCase(tdsGroup.getDN()))
									{
										isCyclic = true;
										TDAMessageDialog.openError(_resultsTable.getShell(), "Cyclic Dependency Error", "Group ' " +group.getName()+" ' cannot be added as a cyclic member.");
										break;
									}
								}
							} 
							if(!isCyclic) {
								vec.add(group.getDN());
							}
						}
					}
					// A single write adds all accepted group DNs. It runs even when every group
					// was refused as cyclic.
					try
					{
						tdsGroup.addAttributeMultipleValues("uniquemember", vec, true);
						LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(),tdsGroup);
					} catch (NamingException ne) {
						_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
						_assignFailed = true;
						TDAUtil.getInstance().showErrorDialog(ne);
					}									
				}					
			}
		}else if(_referenceObject instanceof TDSRole) {
			TDSRole tdsRole = (TDSRole) _referenceObject;	
			TDSUser user = null;
			if ( (objVector != null) && (_findCombo.getText().equalsIgnoreCase("Users") || _findCombo.getText().equalsIgnoreCase("LogonName")) ) {
				try {
					// In operation mode 0, every user is checked before any write. An
					// administrator role cannot go to an inactive user, and an inactive role
					// cannot go to a user who is an administrator. The first violation throws and
					// skips assignRoleToUsers, so no user gets the role.
					if (TDAUtil.getInstance().getTDSOperationMode() == 0){
						for (int i = 0; i < objVector.size(); i++) {
							user = (TDSUser) objVector.get(i);

							if (tdsRole.isAdministratorRole()) {
								if(user.isInactiveUser(LDAPConnection.getInstance().getTDSContext())) {
									throw new TDSException("Disabled user {0} cannot be assigned the Directory Administrator role.");
								}
							} else {
								if(tdsRole.isInactiveRole() && user.isAdministrator(LDAPConnection.getInstance().getTDSContext())) {
									throw new TDSException("Directory Administrator {0} cannot be made inactive.");
								}
							}
						}
					}
					tdsRole.assignRoleToUsers(LDAPConnection.getInstance().getTDSContext(), objVector);
				} catch (NamingException ne) {
					_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
					_assignFailed = true;
					TDAUtil.getInstance().showErrorDialog(ne);
				} catch (TDSException tdse) {
					_tdsatLog.info("RDS EXCEPTION :" +tdse.getMessage());
					try {
						// The error names the cn of the user the loop last reached, which is the
						// offending user when a check threw.
						TDAUtil.getInstance().showErrorDialog(tdse, user.getAttrIdVal("cn"));
					} catch (NamingException ne) {
						_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
					}
				}
			}
		}			    
	}

		
	/**
	 * Stores the vector that license-mode callers read after the dialog closes. It stays null if
	 * nothing was assigned.
	 */
	public void setLOFeatureVector(Vector<Object> objVec){
			_loFeatureVector = objVec ;
	}
	
	public Vector<Object> getLOFeatureVector(){
		return _loFeatureVector ;
	}
	
	/**************************************************************************
	* Label provider for the result comming from the Find operation.  
	***************************************************************************/
	class FindResultsLabelProvider extends LabelProvider implements ITableLabelProvider 
	{	
		/**
		 * Gives column 0 the cn and column 1 the description of users, groups and roles. A String
		 * row shows its text only in column 0. Attribute lookup failures leave the cell empty.
		 */
		public String getColumnText(Object element, int columnIndex) 
		{
			String result = "";
			
			if ( (element instanceof String) ) {
				String str = (String)element;
				if (columnIndex == 0) {
					result = str;
				}
			} else if (element instanceof TDSUser) {
				TDSUser tdsUser = (TDSUser) element;		
				switch (columnIndex) {
					case 0 : // User Name
					try {
						result = tdsUser.getAttrIdVal("cn", "");
					} catch (NamingException ne) {
					}
					break;
		
					case 1 : // Description
					try {
						result = tdsUser.getAttrIdVal("description", "");
					} catch (NamingException ne) {
					}
					break;
					
					default :
					break;
				}
			} else if (element instanceof TDSGroup) {
				TDSGroup tdsGroup = (TDSGroup) element;		
				switch (columnIndex) {
					case 0 : //Group Name
					try {
						result = tdsGroup.getAttrIdVal("cn", "");
					} catch (NamingException ne) {
					}
					break;
		
					case 1 : // Description
					try {
						result = tdsGroup.getAttrIdVal("description", "");
					} catch (NamingException ne) {
					}
					break;
					
					default :
					break;
				}
			} else if (element instanceof TDSRole) {
					TDSRole tdsRole = (TDSRole) element;		
					switch (columnIndex) {
						case 0://Role Name
						try {
							result = tdsRole.getAttrIdVal("cn", "");
						} catch (NamingException ne) {
						}
						break;
			
						case 1 : // Description
						try {
							result = tdsRole.getAttrIdVal("description", "");
						} catch (NamingException ne) {
						}
						break;
						
						default : break;
			    }
			} 
			return result;			
		}
		
		/**
		 * Only column 0 has an icon. Users are checked first for inactive, then for locked, and
		 * otherwise count as enabled, each with a local and a corporate variant. Groups are told
		 * apart by locality, and all roles share one icon.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			
			if(columnIndex != 0){ //If column index is not zero then return
				return null ;
			}
			
			if (element instanceof TDSUser) {
				try {
					TDSUser user = (TDSUser) element;
					if (user.isInactiveUser(LDAPConnection.getInstance().getTDSContext())) {
						if(user.isLocal()) {
							return TDAUtil.getInstance().getImageRegistry().get("disabledUser");
						} else {
							return TDAUtil.getInstance().getImageRegistry().get("disabledCorporateUser");
						}
					} else if (user.isLockedUser(LDAPConnection.getInstance().getTDSContext())) {
						if(user.isLocal()) {
							return TDAUtil.getInstance().getImageRegistry().get("lockedUser");
						} else {
							return TDAUtil.getInstance().getImageRegistry().get("lockedCorporateUser");
						}						
					} else {
						if(user.isLocal()) {		
							return TDAUtil.getInstance().getImageRegistry().get("enabledUser");
						} else {
							return TDAUtil.getInstance().getImageRegistry().get("enabledCorporateUser");
						}
					}
				}catch (Exception ne) {
					// A failed user status check is logged, and the user row falls through to no
					// icon.
					_tdsatLog.info("Exception :" +ne.getMessage());
				}		
			} else if (element instanceof TDSGroup) {
				TDSGroup group = (TDSGroup) element;
						
				if(group.getLocal()) {
					return TDAUtil.getInstance().getImageRegistry().get("enabledGroups");		
				} else {
					return TDAUtil.getInstance().getImageRegistry().get("enabledCorpGroups");
				}
			} else if (element instanceof TDSRole) {
				return TDAUtil.getInstance().getImageRegistry().get("roles");					
			}
			
			return null;
		}				
	}
		
		
	/*************************************************************************
	*  Content provider for the result coming from the Find operation.  
	*************************************************************************/
	class FindResultsContentProvider implements IStructuredContentProvider
	{
		/**
		 * A Vector input becomes its elements. Any other input is cast to String and shown as a
		 * single row, which is how the no-match message is displayed.
		 */
		public Object[] getElements(Object inputElement)
		{
			if ((inputElement != null) && (inputElement instanceof Vector)) {
				Vector<Object> groupArray = (Vector<Object>)inputElement;
				return groupArray.toArray();
			} 
			return new String[]{(String)inputElement};
		} 
		
		public void dispose()
		 {
			// Do nothing
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// Do nothing
		} 
	} 
	
	/**
	 * Build the search filter from the name and description fields
	 * @return the search filter
	 */
	
   private String formSearchFilter( )
    {
	    // Builds an AND filter from the fields. For example, with Users selected, name "jo" gives
	    // "(&(cn=jo*))", and an empty name with description "x" gives "(&(description=x*)(cn=*))".
	    // Terms are appended to one buffer, so later branches keep the earlier terms.
	    String searchFilter = null;
		StringBuffer sb = new StringBuffer("");
		String name=_nameText.getText();
		String desciption= _descriptionText.getText();
			
		// removing the * ones 
		if (name.equals("*") ){
			// A lone "*" counts as empty, so it falls into the match-all branch below instead of
			// producing "**".
			name="";
		}
		
		if (desciption.equals("*") ){
			desciption="";
		}
		
		// Both values go through TDSUtil.haveSpecialCharacters before they are placed into the
		// filter text.
		name=TDSUtil.haveSpecialCharacters(name);
		desciption=TDSUtil.haveSpecialCharacters(desciption);
		if((!name.equals(""))){			
			if(_findCombo.getText().equalsIgnoreCase("Users") || 
					_findCombo.getText().equalsIgnoreCase("Groups") || 
					_findCombo.getText().equalsIgnoreCase("Roles"))
				searchFilter = sb.append("(cn=").append(name).append("*").append(")").toString();
			
			if(_findCombo.getText().equalsIgnoreCase("LogonName")) {
				// In operation mode 1, a logon-name search matches either the directory's logon
				// attribute or uid, joined with "|". In other modes only uid is matched.
				if(TDAUtil.getInstance().getTDSOperationMode() == 1) {
					try { 
						String attrName = TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());	
	
						searchFilter = sb.append("(").append("|").
													append("(").append(attrName).append("=").append(name).append("*").append(")").
													append("(").append("uid").append("=").append(name).append("*").append(")").
											  append(")").toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					searchFilter = sb.append("(").append("uid").append("=").append(name).append("*").append(")").toString();
				}
			}
		}
				 
		// The description term is appended after any name term. For example, name "jo" and
		// description "x" give "(cn=jo*)(description=x*)" inside the AND.
		if (!desciption.equals("")){
			searchFilter = sb.append("(description=").append(desciption).append("*").append(")").toString();
		}	

		// An empty name still adds a match-all term for the chosen combo item, so a
		// description-only search stays limited to that object class's naming attribute.
		if (name.equals("")){							
									
			if(_findCombo.getText().equalsIgnoreCase("Users") || 
					_findCombo.getText().equalsIgnoreCase("Groups") || 
					_findCombo.getText().equalsIgnoreCase("Roles"))
				searchFilter = sb.append("(cn=*)").toString();
			if(_findCombo.getText().equalsIgnoreCase("LogonName")) {
				if(TDAUtil.getInstance().getTDSOperationMode() == 1) {
					try { 
						String attrName = TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());
	
						searchFilter = sb.append("(").append("|").
													append("(").append(attrName).append("=").append("*").append(")").
													append("(").append("uid").append("=").append("*").append(")").
											  append(")").toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					searchFilter = sb.append("(uid=*)").toString();
				}
			}
																											
		}						
		
		// The combined terms are wrapped in "(&...)" and passed through reomveMultipleasterisks
		// before they are logged and returned.
		searchFilter = new StringBuffer("(&").append(searchFilter).append(")").toString();
		searchFilter = TDAUtil.getInstance().reomveMultipleasterisks(searchFilter);
			
		_tdsatLog.info("searchFilter is ******* "+searchFilter);
	
						
		return searchFilter;
	}
	 /**
	  * 
	  * @param refObject
	  */
		
	public void setReferenceObject(Object refObject) {
		// Appends to the current list rather than replacing it, so several calls build a
		// multi-target assignment.
		_referenceObjects.add(refObject);
	}
		
	/**
	 * Returns the first reference object. With an empty list, ArrayList.get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public Object getReferenceObject() {			
		return _referenceObjects.get(0);
	}
	/**
	 * The caller's list instance is stored as given, so changes made through either reference are
	 * visible to both.
	 */
	public void setReferenceObjects(ArrayList<Object> refObject) {
		_referenceObjects = refObject;
	}
	
	public ArrayList<Object> getReferenceObjects() {
		return _referenceObjects;
	}
	/**
	 * Runs a search as an IRunnableWithProgress with an indeterminate monitor. The search runs on
	 * the calling thread, and all widget work is passed to the UI thread through syncExec.
	 */
	public class TDAFindRunnableProgress implements IRunnableWithProgress {

		Composite _parent = null;
		String _searchFilter;
		short _searchType;
		int _maxObjectCount;
		Vector<Object> _resultObjects = null;
		

		/**
		 * The filter, search type and result cap are fixed when the runnable is built, so the
		 * combo and the text fields are not read for the search itself.
		 */
		public TDAFindRunnableProgress(Composite parent,String searchFilter, short searchType, int objectCount) {
			_parent = parent;
			_searchFilter = searchFilter;
			_searchType = searchType;
			_maxObjectCount = objectCount;
		}
		
		public void run(IProgressMonitor monitor) throws InvocationTargetException,InterruptedException {
			Display display = PlatformUI.getWorkbench().getDisplay();
			
			TDSNamingEnumeration namingEnum = null;			
			// The task length is UNKNOWN, so the monitor shows indeterminate progress.
			monitor.beginTask("Search in progress",IProgressMonitor.UNKNOWN);
			_resultObjects = new Vector<Object>();
			
			try {
				// Search the LDAP Server for particular filter
				namingEnum = TDSManager.getInstance().tdssearch(LDAPConnection.getInstance().getTDSContext(),_searchFilter, null,_searchType);
				
				int objectCount = 0;
				// Get all the search output results in a Vector object to view in a table
				while (namingEnum.hasMore() ) {					
					// Cancellation is checked before each result is read, and it ends the search
					// with InterruptedException. Unlike the Find button path, no attributes are
					// requested and groups are not limited to local ones.
					if (monitor.isCanceled())
						throw new InterruptedException();
					TDSObject obj = namingEnum.next();
					if(obj != null) {
						_resultObjects.add(obj);														
						objectCount++ ;
						if(objectCount >= _maxObjectCount) {
							break;
						}
					}
				}
			}
			catch (NamingException ne) {
				_tdsatLog.info("NAMING EXCEPTION :" +ne.getMessage());
			}catch (InterruptedException ie) {				
				_tdsatLog.info("Interrupted EXCEPTION :" +ie.getMessage());
				// The interruption is rethrown after logging, so the caller sees the cancel. The
				// table update below is then skipped.
				throw ie;
			}catch (Exception ee) {
				_tdsatLog.info("EXCEPTION :" +ee.getMessage());				
			}
							
				
			// Widgets may be touched only on the UI thread. syncExec builds the table if needed
			// and fills it, and it blocks until that work is done.
			display.syncExec(new Runnable() {
				public void run() {
					 if( _resultTablecomposite == null)
						createTableViewer(_parent.getParent());
		
					 if (_resultObjects != null && _resultObjects.size() != 0){
						 // Set the input as result found in vector
						_resultsTableViewer.setInput(_resultObjects); 
						_contextMenu.clearPopUpManager() ;
						int tdsObjType = 0;
						// LogonName has no case here and keeps the default object type 0, the same
						// as Users.
						if (_findCombo.getText().equalsIgnoreCase("Users")) 
							tdsObjType = 0;
						else if (_findCombo.getText().equalsIgnoreCase("Groups")) 
							tdsObjType = 1;
						else if (_findCombo.getText().equalsIgnoreCase("Roles")) 
							tdsObjType = 2;
						
						_contextMenu.createContextMenu(tdsObjType) ;
						 	
					}
					else{
						_resultsTableViewer.setInput("No items match the current search criteria");
						_contextMenu.clearPopUpManager() ;
						if(_assignButton != null)
							_assignButton.setEnabled(false);
					}
		
					_parentShell.pack(true);
					// The monitor is marked done inside the UI runnable, so it finishes only after
					// the table has been updated.
					monitor.done();
				}
			});	
			
		}
			
	}

}
