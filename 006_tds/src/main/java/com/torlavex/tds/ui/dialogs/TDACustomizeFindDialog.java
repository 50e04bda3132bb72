/*
 * A modal SWT find dialog: the user picks a field from a popup menu, a condition and a value, and
 * adds them as rows that are joined into one LDAP filter string. Find then either searches the
 * directory and shows hits in a results table built on first use, or, in no-search mode, stores
 * the filter and rows for the caller and closes. Picking a field sets the current object type (0
 * users, 1 groups, 7 roles), which drives the search type, the requested attributes, the context
 * menu and the assignment rules. With find-and-assign, an Assign button writes memberships or role
 * assignments between the selected hits and the reference objects the caller set before opening,
 * or collects the selection for the license feature. Callers read the outcome through the getters
 * after the dialog closes.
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
import com.torlavex.tds.ui.model.TDAMigrationWizardModel;
import com.torlavex.tds.ui.util.TDAFindContextMenu;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.util.TableColumnSorter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;

import org.eclipse.core.runtime.IProgressMonitor;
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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This is the main Find Dialog class.
 *
 */
public class TDACustomizeFindDialog extends Dialog implements SelectionListener,Listener
{
	/**
	 * Chosen by the constructor. It picks the title and which top-level cascades
	 * createFieldButtonMenu adds. Values it does not list fall back to all three cascades.
	 */
	private int _objectType = 0;
	
	private String _dialogTitle = null;

	/**
	 * Stays null until the first Find, when createTableViewer builds it.
	 */
	TableViewer _resultsTableViewer = null;	
	TableViewer _conditionTableViewer = null;
	
	/**
	 * The null check on this field before each results display makes sure the results area is
	 * built once per dialog.
	 */
	Composite _findResultsTablecomposite = null;
	Label _tableNameLabel = null;
	Table _resultsTable = null;
	Combo _conditionCombo = null;
	Text _fieldText = null;
	Text _valueText = null;
	Button _addButton = null;
	Button _removeButton = null;
	Button _fieldButton = null;	
	Button _findButton = null;
	Button _cancelButton = null;	
	Menu _fieldButtonMenu = null;

	/**
	 * Copied from _findObjectTypeCurrent on every sub-menu pick so widgetSelected can tell whether
	 * the object type changed.
	 */
	int _findObjectTypePrevious = 0; // Initial Dialog box Find Object(user/Group) Type
	/**
	 * Set by widgetSelected to 0, 1 or 7 from the parent cascade of the picked field. An Ok in
	 * no-search mode rewrites it to 0, 1 or 2 from the field label. Callers read it through
	 * getFOSearchObjectType.
	 */
	int _findObjectTypeCurrent = 0; // Initial Dialog box Find Object(user/Group) Type
	/**
	 * Raised when the object type changed and cleared by the next Add, which then starts a fresh
	 * condition list instead of appending to rows built for another type.
	 */
	boolean _clearConditionVector = false;
	
	/**
	 * The same Vector instance is the input of the condition table, so removing entries and
	 * calling refresh keeps the table in step. It is null until the first Add unless a list was
	 * passed in no-search mode.
	 */
	Vector<TDAFindCondition> _conditionVector = null;
	/**
	 * Maps each menu label to an LDAP attribute name. It is filled while the menus are built, and
	 * formSearchFilter translates a row's label through it. Several labels share an attribute, for
	 * example "Full Name", "Group Name" and "Role Name" all map to cn.
	 */
	HashMap<String,String> _fieldAttrMap = null;

	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	private final String TDA_FIND_USERS = "Users";
	private final String TDA_FIND_GROUPS = "Groups";
	private final String TDA_FIND_ROLES = "Roles";

	private Shell _parentShell;
	
	/**
	 * When true, createTableViewer adds the Assign button and the Find handler lists only local
	 * groups.
	 */
	boolean _findAndAssign = false;

	/**
	 * When true, the default button reads "Ok" and the Find handler hands the filter and rows back
	 * instead of displaying results.
	 */
	boolean _noSearch = false;
	
	Button _assignButton = null;
	
	/**
	 * Targets of an assignment, such as a user, a group, a role or a migration wizard model.
	 * setReferenceObject appends to this list and setReferenceObjects replaces it. A
	 * TDAMigrationWizardModel as the first element sends Find down the migration search path.
	 */
	ArrayList<Object> _referenceObjects = new ArrayList<Object>(); // selected user or group to assign
	
	/**
	 * The filter string handed back to the caller. It is written by Find/Ok, by Cancel and by the
	 * migration branch of DoAssignment.
	 */
	String _filterOptionsSearchFilter = null;
	
	/**
	 * When true, Assign gathers the selected results into _loFeatureVector and closes, without
	 * writing to the directory.
	 */
	boolean _usedInLicenseFeature = false;
	Vector<Object> _loFeatureVector = null;
	// Set when a directory write of the assignment failed; the dialog then stays open.
	boolean _assignFailed = false;
	/**
	 * Popup menu on the results table. It is rebuilt for the current object type after each search
	 * that returns hits.
	 */
	TDAFindContextMenu _contextMenu = null;
	
	/**
	 * @param parentShell
	 */
	public TDACustomizeFindDialog(Shell parentShell,boolean findAndAssign) 
	{
		// With no object type argument, _objectType stays 0, so the field menu offers users,
		// groups and roles.
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		_findAndAssign = findAndAssign;
		_objectType = 0;
		_dialogTitle = "Find Objects";
		_findObjectTypeCurrent = 0;
		_findObjectTypePrevious = 0;
		_noSearch = false;
		_usedInLicenseFeature = false;
		_loFeatureVector = null;
	}
	
	/**
	 * @param parentShell
	 */
	public TDACustomizeFindDialog(Shell parentShell,int objectType,boolean findAndAssign) 
	{
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		_findAndAssign = findAndAssign;
		_objectType = objectType;
		// Only 0 to 3 get a specific title; any other value gets the generic "Find Objects".
		switch(_objectType)
		{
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
				_dialogTitle = "Find Users And Groups";
				break;		
			default:
				_dialogTitle = "Find Objects";
		}
			
		_findObjectTypeCurrent  = 0;
		_findObjectTypePrevious  = 0;
		_noSearch = false;
		_usedInLicenseFeature = false;
		_loFeatureVector = null;
	}
	
	/**
	 * @param parentShell
	 * @param usedInLicenseFeature
	 * @param nosearch
	 * @param conditionVector
	 */
	public TDACustomizeFindDialog(Shell parentShell,int objectType, boolean findAndAssign,boolean usedInLicenseFeature,boolean nosearch,Vector<TDAFindCondition> conditionVector)
	{
		// Delegates first, so the title and type come from the two-argument path. A condition list
		// is kept only when nosearch is true; createDialogArea then prefills the inputs and the
		// table from it. Otherwise _conditionVector stays null.
		this(parentShell,objectType,findAndAssign);
		
		_noSearch = nosearch;
		
		_usedInLicenseFeature = usedInLicenseFeature;
		_loFeatureVector = null;
		
		if (_noSearch)
			_conditionVector = conditionVector;
	}
	 
	/**
	 * Configures the title, image and size values of the 
	 * dialog
	 */
	protected void configureShell(Shell newShell) 
	{
		// The size is fixed at 800 by 500 before centring, so positionCenter works from those
		// bounds.
		super.configureShell(newShell);
		newShell.setText(_dialogTitle);
		Image productIcon = TDAUtil.getInstance().getImageRegistry().get("productIcon");
		newShell.setImage(productIcon);
		newShell.setSize( 800, 500 );
		TDAUtil.positionCenter(newShell);
	}
	
	protected Control createContents(Composite parent) 
	{
		// Replaces the default layout with a zero-margin composite holding the custom dialog area
		// and button bar. The shell is kept in _parentShell so the search handlers can pack it
		// once the results table has been added below.
		_parentShell = parent.getShell();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;		
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		applyDialogFont(composite);		
		// initialize the dialog units
		initializeDialogUnits(composite);		
		// Stores into the inherited dialogArea and buttonBar fields, which the default
		// createContents would otherwise fill.
		dialogArea = createDialogArea(composite);
		buttonBar = createButtonBar(composite);		
		return composite;
	}
	
	/**
	 * Creates dialog area.This includes the main table and associated
	 * composite for Find Dialog.
	 * a tab folder for the selected field
	 *
	 * @param parent Composite
	 * @return dialog area control
	 */
	protected Control createDialogArea(Composite parent) 
	{
		
		// Builds one "Custom Search" tab: a header row with the Field button and labels, then the
		// field, condition and value inputs, the Add/Remove buttons and the condition table.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		composite.setLayout(new GridLayout());
		
		TabFolder findTabeFolder = new TabFolder(composite,SWT.NONE);
		findTabeFolder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		TabItem customSearchTabItem = new TabItem(findTabeFolder,SWT.NONE);
		customSearchTabItem.setText("Custom Search");
		
		Composite customSearchComposite = new Composite(findTabeFolder, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginRight = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginBottom = 5;
		gridLayout.marginTop = 5;
		gridLayout.numColumns = 3;
		customSearchComposite.setLayout(gridLayout);
		customSearchTabItem.setControl(customSearchComposite);
		
		Composite fieldLabelComposite = new Composite(customSearchComposite, SWT.NONE);
		fieldLabelComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,3,1));
		GridLayout fieldLabelGridLayout = new GridLayout();
		fieldLabelGridLayout.numColumns = 3;
		fieldLabelComposite.setLayout(fieldLabelGridLayout);

		// The Field button opens _fieldButtonMenu instead of acting itself; menu item picks come
		// back through widgetSelected.
		_fieldButton = new Button(fieldLabelComposite,SWT.NONE);
		GridData gd__fieldButton = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd__fieldButton.widthHint = 60;
		_fieldButton.setLayoutData(gd__fieldButton);
		_fieldButton.setText("Field");
			
		// Create Menu
		_fieldButtonMenu = new Menu(_fieldButton);
		_fieldButton.setMenu(_fieldButtonMenu);
		_fieldButtonMenu.setVisible(false);
		_fieldButton.addListener(SWT.Selection, new Listener() 
		{
			public void handleEvent(Event event) 
			{
				// Menu locations are in display coordinates, so the position is the sum of the x
				// and y offsets of the shell and of each nested composite down to the button, plus
				// fixed pixel offsets.
				Rectangle shellRect = getShell().getBounds();
				Rectangle fbRect = _fieldButton.getBounds();
				Rectangle compRect = composite.getBounds();
				Rectangle tabFolderRect = findTabeFolder.getBounds();
				Rectangle searchCompRect = customSearchComposite.getBounds();
				Rectangle fBLabelCompRect = fieldLabelComposite.getBounds();
				
				// Show the menu just below the Field button
				Point pt = new Point(shellRect.x + compRect.x + tabFolderRect.x + searchCompRect.x + fBLabelCompRect.x + fbRect.x + 5 ,shellRect.y + compRect.y + tabFolderRect.y + searchCompRect.y + fBLabelCompRect.y + fbRect.y + fbRect.height + 21);
				_fieldButtonMenu.setLocation(pt.x, pt.y);
				_fieldButtonMenu.setVisible(true);
			}
		});		
		// Building the menu here also creates and fills _fieldAttrMap, so the map is ready before
		// any Add or Find can read it.
		createFieldButtonMenu(_fieldButtonMenu);
		
		Label conditionLabel = new Label(fieldLabelComposite,SWT.NONE);
		GridData gd_conditionLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		// Negative indents pull the labels left so they sit over the input columns below.
		gd_conditionLabel.horizontalIndent = -15;
		gd_conditionLabel.verticalIndent = 3;
		conditionLabel.setLayoutData(gd_conditionLabel);
		conditionLabel.setText("Condition: ");
		
		Label _valueLabel = new Label(fieldLabelComposite,SWT.NONE);
		GridData gd__valueLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd__valueLabel.horizontalIndent = -50;
		gd__valueLabel.verticalIndent = 3;
		_valueLabel.setLayoutData(gd__valueLabel);
		_valueLabel.setText("Value: ");
		
		// Read-only and disabled: its text is set only by widgetSelected. Its Modify event,
		// handled in handleEvent, enables the condition combo and the value box.
		_fieldText = new Text(customSearchComposite,SWT.READ_ONLY | SWT.BORDER);
		_fieldText.setEnabled(false);

		GridData gd__fieldText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__fieldText.verticalIndent = 5;
		gd__fieldText.widthHint = 140;
		_fieldText.setLayoutData(gd__fieldText);	
		_fieldText.addListener(SWT.Modify, this);
				
		_conditionCombo = new Combo(customSearchComposite,SWT.READ_ONLY);
		GridData gd__conditionCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__conditionCombo.widthHint = 80;
		gd__conditionCombo.verticalIndent = 5;
		_conditionCombo.setLayoutData(gd__conditionCombo);
		fillConditionCombo();
		
		// Starts disabled and is enabled by the first field pick.
		_valueText = new Text(customSearchComposite,SWT.NONE | SWT.BORDER);		
		GridData gd__valueText = new GridData(SWT.FILL, SWT.CENTER, true, false);		
		gd__valueText.widthHint = 150;
		gd__valueText.verticalIndent = 5;
		_valueText.setLayoutData(gd__valueText);		
		
		_valueText.setEnabled(false);
		_valueText.addListener(SWT.Modify, this);
		Label conditionTextLabel = new Label(customSearchComposite,SWT.NONE);
		GridData gd_conditionTextLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_conditionTextLabel.verticalIndent = 13;
		conditionTextLabel.setLayoutData(gd_conditionTextLabel);
		conditionTextLabel.setText("Condition List: ");
		
		Composite buttonComposite = new Composite(customSearchComposite, SWT.NONE);
		GridData gd_buttonComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_buttonComposite.verticalIndent = 5;
		buttonComposite.setLayoutData(gd_buttonComposite);
		GridLayout buttonGridLayout = new GridLayout();
		buttonGridLayout.numColumns = 2;
		buttonComposite.setLayout(buttonGridLayout);
		
		// Enabled only while validateCustomfinddialog sees both a field and a value.
		_addButton = new Button(buttonComposite, SWT.NONE);
		GridData gd__addButton = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__addButton.widthHint = 60;
		_addButton.setLayoutData(gd__addButton);
		_addButton.setText("Add");
		_addButton.setEnabled(false);
		_addButton.addListener(SWT.Selection,this);
		
		_removeButton = new Button(buttonComposite, SWT.MAX | SWT.PUSH);
		_removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_removeButton.setText("Remove");
		_removeButton.setEnabled(false);
		_removeButton.addListener(SWT.Selection,this);
		
		// Built after the inputs, so in the three-column grid it takes the next row and spans all
		// columns.
		createConditionListTableViewer(customSearchComposite);
		
		// Prefills the inputs from the last row passed in. For example, a list ending in ("Group
		// Name", "Starts With", "dev") shows "Group Name", selects combo index 0 and shows "dev".
		// Setting the field text fires Modify, which enables the combo, the value box and Add.
		if (_noSearch)
		{
			if (_conditionVector != null && _conditionVector.size() != 0)
			{
				TDAFindCondition findCondition = _conditionVector.get(_conditionVector.size()-1);
				_fieldText.setText(findCondition.getField());
				_conditionCombo.select(_conditionCombo.indexOf(findCondition.getCondition()));
				_valueText.setText(findCondition.getValue());
			}
			_conditionTableViewer.setInput(_conditionVector);
		}
		return composite;
	}	
	
	/**
	 * Fill ConditionCombo for Custom Find Dialog
	 */
	private void fillConditionCombo()
	{
		// These labels must match the strings formSearchFilter compares against
		// (case-insensitively), or the row produces no clause. "Starts With" is preselected, and
		// the combo stays disabled until a field is picked.
		_conditionCombo.add("Starts With",0);
		_conditionCombo.add("Ends With",1);
		_conditionCombo.add("Is(Exactly)",2);
		_conditionCombo.add("Is Not",3);
		_conditionCombo.add("Present",4);
		_conditionCombo.add("Not Present",5);
		_conditionCombo.select(0);
		_conditionCombo.setEnabled(false);
		_conditionCombo.addListener(SWT.Modify, this);
	}
	/**
	 * Create ConditionList TableViewerfor Custom Find Dialog 
	 * and add to parent.
	 * @param the parent composite
	 * 
	 */
	private void createConditionListTableViewer(Composite parent)
	{
		// SWT.MULTI lets Remove delete several selected rows at once.
		_conditionTableViewer = new TableViewer(parent,SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);	
		_conditionTableViewer.setLabelProvider(new ConditionListLabelProvider());
		_conditionTableViewer.setContentProvider(new ConditionListContentProvider());
		
		_conditionTableViewer.setUseHashlookup(true);
		// The input may still be null here; the content provider then returns no rows.
		_conditionTableViewer.setInput(_conditionVector);
		
		Table _conditionTable = _conditionTableViewer.getTable();
		GridData conditionTableGridData = new GridData(SWT.FILL,SWT.CENTER,true,false,3,1);
		conditionTableGridData.heightHint = 80;
		_conditionTable.setLayoutData(conditionTableGridData);

		TableColumn fieldNameTableCol = new TableColumn(_conditionTable,SWT.NONE);
		fieldNameTableCol.setWidth(120);
		fieldNameTableCol.setText("Field");
		
		TableColumn conditionTableCol = new TableColumn(_conditionTable,SWT.NONE);
		conditionTableCol.setWidth(120);
		conditionTableCol.setText("Condition");
	
		TableColumn valueTableCol = new TableColumn(_conditionTable,SWT.NONE);
		valueTableCol.setWidth(120);
		valueTableCol.setText("Value");
		
		// Remove follows the selection, while Find is switched on in both branches. _findButton is
		// created later in createButtonBar, but this listener fires only on user clicks, after
		// both exist.
		_conditionTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent sel){
				IStructuredSelection selection = (IStructuredSelection)sel.getSelection();
				if (!selection.isEmpty()){
					_removeButton.setEnabled(true);
					_findButton.setEnabled(true);
				}else{
					_removeButton.setEnabled(false);
					_findButton.setEnabled(true);
				}
			}
			
		});
	}
	
	/**
	 * <p>
	 * Content provider for the condition list table viewer
	 * </p>
	 *	
	 */
	class ConditionListContentProvider implements IStructuredContentProvider
	{
		/**
		 * Any input that is not a Vector, null included, yields an empty table.
		 */
		public Object[] getElements(Object inputElement) 
		{
            if(inputElement!=null && inputElement instanceof Vector)
            {
                Vector<TDAFindCondition> conditionVector = (Vector)inputElement;
                return conditionVector.toArray();
            }
            return new Object[0]; 
		}
		public void dispose() 
		{
		}
		public void inputChanged(Viewer viewer, Object oldInput, 
		Object newInput) 
		{
		}
	}

	/**
	 * LabelProvider for the condition list table viewer
	 */
	class ConditionListLabelProvider extends LabelProvider implements ITableLabelProvider 
	{
	
		/**
		 * Column 0 shows the menu label, column 1 the condition text and column 2 the value. Other
		 * elements or columns show "".
		 */
		public String getColumnText(Object element, int columnIndex) 
		{
			String result = "";
			if(element instanceof TDAFindCondition)
			{
				TDAFindCondition findCondition = (TDAFindCondition)element;
				switch (columnIndex) 
				{
					case 0 : result = findCondition.getField();
					break;
					case 1 : result = findCondition.getCondition();
					break;
					case 2 : result = findCondition.getValue();
					break;
					default:break;
				} 
			}
			return result;
		}
		
		public Image getColumnImage(Object element, int columnIndex) 
		{			
			return null;
		}
	}	
	
	/**
	 * This is to validate the Custom Find Dialog Data.
	 * @return false if the criteria in Custom Find dialog is not valid.
	 * otherwise , returns true.
	 */
	private boolean validateCustomfinddialog()
	{
		// Both the field and the value must be non-empty, even for "Present" and "Not Present".
		// Any exception while reading the widgets counts as invalid. Whitespace-only values pass
		// here, and Add later stores them trimmed to "".
		_tdsatLog.info("Validating Custom Find Dialog..");
		boolean validate = true;
		try
		{
			if(_fieldText.getText().equals("") || _valueText.getText().equals(""))
				validate = false;				
		}catch(Exception e)
		{
			validate = false;
		}
				
		return validate;
	}
	
	/**
	 * Creates the main Custom Find Dialog buttons.
	 * Create Button bar control
	 * @param parent Composite
	 * @return button bar control
	 */
	protected Control createButtonBar(Composite parent) 
	{
		// Replaces the default button bar with a right-aligned two-column composite that holds
		// just Find/Ok and Cancel.
		Composite buttonComposite = new Composite(parent,SWT.NONE);
		GridData gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		buttonComposite.setLayoutData(gd);
		
		GridLayout buttonBarLayout = new GridLayout();
		buttonBarLayout.numColumns = 2;
		buttonBarLayout.marginBottom = 5;
		buttonBarLayout.marginTop = 5;
		buttonComposite.setLayout(buttonBarLayout);
		
		createButtonsForButtonBar(buttonComposite);
		return buttonComposite;
	}
	
	protected void createButtonsForButtonBar(Composite parent)
	{
		// The same button acts as Find or Ok; its listener branches on _noSearch.
		String buttonName = "Find";
		if (_noSearch)
			buttonName = "Ok";
		_findButton = createButton(parent, IDialogConstants.OK_ID, buttonName,true);
		// Stays disabled until Add succeeds or the condition table's selection changes.
		_findButton.setEnabled(false);
		_findButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) 
        	{
				String searchFilter = "";
				// The search type is captured before the no-search branch can rewrite
				// _findObjectTypeCurrent.
				short searchType = (short)_findObjectTypeCurrent;
				// Caps how many hits are collected; the loop below stops once the count reaches
				// this value.
				int maxObjectCount = TDAFilterOptionsDialog.getMaxObjectDisplayCount();
				
				TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.FINE,"********************** Custom Find Dialog **********************");
				TDSLogger.getInstance().printFilters("Filter before construction from custom Find Dialog ",searchFilter);
				searchFilter = generateSearchFilter();
				TDSLogger.getInstance().printFilters("Filter after construction from custom Find Dialog ",searchFilter);				
				_tdsatLog.info("Initial Search filter : " + searchFilter);
				
				// With a migration model as the first reference object, the search goes to the
				// model's legacy directory. In no-search mode nothing happens in this branch.
				if(!_referenceObjects.isEmpty() && _referenceObjects.get(0) instanceof TDAMigrationWizardModel)
				{				
					if(!_noSearch)
					{
						performGroupSearchForMigration(parent, searchFilter);
					}
				}
				else
				{	
					// No-search: stores the filter and rows, then derives the type from the field
					// label. Group labels give 1, role labels give 2 and anything else gives 0.
					// For example, "Role Description" gives 2, while the menu path uses 7 for
					// roles.
					if(_noSearch)
					{
						setFilterOptionsSearchFilter(searchFilter);
						setFOConditionVector(_conditionVector);
						
						if(_fieldText.getText().equalsIgnoreCase("Group Name") || _fieldText.getText().equalsIgnoreCase("Group Description"))
							_findObjectTypeCurrent = 1;
						else if(_fieldText.getText().equalsIgnoreCase("Role Name") || _fieldText.getText().equalsIgnoreCase("Role Description"))
							_findObjectTypeCurrent = 2;
						else
							_findObjectTypeCurrent = 0;							
						
						close();
	                }
					
					Vector<Object> resultObjects = new Vector<Object>();			
					TDSNamingEnumeration namingEnum = null;			
					String userAttrs[] = null;			
					// Type 0 requests a fixed list of user attributes. Type 7 asks
					// deduceSearchFilterForDirAdminRole for a role matching the filter and puts it
					// first in the results, then searches with no attribute list. Type 1 requests
					// the group id attribute.
					if(searchType == 0)
					{
						userAttrs = new String[9];			
						userAttrs[0] = "tdsChangePassword";
						userAttrs[1] = "tdsPasswordMustChange";
						userAttrs[2] = "tdsDOORSUserId";
						userAttrs[3] = "tdsUserMayUseCmdLinePwd";
						userAttrs[4] = "tdsRadiusUserName";
						userAttrs[5] = "tdsRadius2FactorAuthenticationRequired";
						userAttrs[6] = "tdsFullyQualifiedObjectId";
						userAttrs[7] = "rdsIsUserAccountLocked";
						userAttrs[8] = "pwdAccountLockedTime";
					}
					else if(searchType == 7)
					{
						TDSRole adminRole = TDAUtil.getInstance().deduceSearchFilterForDirAdminRole(searchFilter);
	    				if(adminRole != null)
	    					resultObjects.add(adminRole);    				
					}
					else if(_findObjectTypeCurrent == 1)
					{
						// Forces the directory search type to groups.
						searchType = 1;// We are making searchType as 1 ie groups.
						userAttrs = new String[1];			
						userAttrs[0] = "tdsDOORSGroupId";
					}
				
					try
					{
						TDSLogger.getInstance().printFilters("Filter before calling tdssearch from custom Find Dialog ",searchFilter);						
		            	// Counts every non-null hit, including non-local groups skipped in assign
		            	// mode. For example, with a limit of 100 where 30 of the first 100 hits
		            	// are non-local groups, the loop stops after 100 hits and lists 70.
		            	namingEnum = TDSManager.getInstance().tdssearch(LDAPConnection.getInstance().getTDSContext(),searchFilter,userAttrs,searchType);
		            	TDSObject obj = null;
		            	int objectCount = 0;
		            	while (namingEnum.hasMore()) 
		            	{     
		            		obj = namingEnum.next();
		            		if (obj != null)             			
		            		{
		            			// When assigning, only local groups are listed.
		            			if (obj instanceof TDSGroup && _findAndAssign)
		            			{
		            				TDSGroup group = (TDSGroup)obj;
		            				if (group.getLocal())
		            					resultObjects.add(obj);
		            			}
		            			else
		            				resultObjects.add(obj);
		            			objectCount++;
	            				if (objectCount >= maxObjectCount)
	            					break;
		            	    }
		                } 
		            }catch(NamingException ne )
		            {
		            	_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
		            }catch(Exception ee)
		            {
		            	_tdsatLog.info("EXCEPTION :" + ee.getMessage());
		            }
		            
		            if (!_noSearch)
		            {
	            		// The results area is built once, under the parent of the button bar's
	            		// composite, so it appears below the search controls.
	            		if(_findResultsTablecomposite == null)
							createTableViewer(parent.getParent());					
						
						// A String input is wrapped into a single row by
						// FindResultsContentProvider, and FindResultsLabelProvider shows it in the
						// Name column only.
						if( resultObjects ==null || resultObjects.size() ==0)
						{
							if(_contextMenu != null)
								_contextMenu.clearPopUpManager();
							_resultsTableViewer.setInput("No items match the current search criteria");
						}
						else
						{
							
							// Maps the object type to the context-menu type: 0 to 0, 1 to 1 and 7
							// to 2. Other values keep 0.
							if(_contextMenu != null)
							{
								_contextMenu.clearPopUpManager();
								
								//If the findObject type is user(ie)zero then passing the type as zero.
								int tdsObjType = 0; 
								if( _findObjectTypeCurrent == 0)	
									tdsObjType = 0; 
		            			//The object type is group ie find object type  as one then passing the type as 1
								else if(_findObjectTypeCurrent == 1 )
									tdsObjType = 1; 
		            			
		            			// The findObject type is Role Group so passing the type as 2.
								else if(_findObjectTypeCurrent == 7)
								{
									tdsObjType = 2;
									
									// remove the first inactive role when the operation mode is not 0.
									Iterator<Object> iter = resultObjects.iterator();
									while (iter.hasNext())
									{
										TDSRole role = (TDSRole)iter.next();
										if (role.isInactiveRole() && TDAUtil.getInstance().getTDSOperationMode() != 0)
										{
											//then remove.
											resultObjects.remove(role);
											break;
										}
									}
								}
								_contextMenu.createContextMenu(tdsObjType);
							}
							else
							{
								// Reached when _contextMenu was set to null by the migration
								// search. This branch passes the object type value as it stands.
								_contextMenu = new TDAFindContextMenu(_resultsTableViewer); 
								 _contextMenu.createContextMenu(_findObjectTypeCurrent);
							}
							
							_resultsTableViewer.setInput(resultObjects);
						}				
						// Resizes the shell so the newly added results area fits.
						_parentShell.pack(true);
		            }
		            else
		            	setFilterOptionsSearchFilter(searchFilter);
				}
			}
		});
		
		// Cancel still runs generateSearchFilter and records the filter for the caller. An empty
		// filter also nulls the condition list, so getFOConditionVector then returns null.
		_cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
				"Cancel", false);
		_cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) 
        	{
				_filterOptionsSearchFilter = generateSearchFilter();
				if (_filterOptionsSearchFilter == null || _filterOptionsSearchFilter.equals(""))
					_conditionVector = null;
				// The return code is set before close so open() reports Cancel.
				setReturnCode(IDialogConstants.CANCEL_ID);
				close();
			}
		});		
	}
		
	/*
	 * Method to perform Group Search for Migration Wizard
	 */
	private void performGroupSearchForMigration(Composite parent, String searchFilter)
	{
		// Searches the legacy directory context of the migration model for groups (type 1) with no
		// attribute list, using the same hit limit. Results go into the shared results table.
		Vector<Object> resultObjects = new Vector<Object>();			
		TDSNamingEnumeration namingEnum = null;			
		String userAttrs[] = null;			
		
		TDAMigrationWizardModel wizModel = (TDAMigrationWizardModel)_referenceObjects.get(0);
	
		try
		{            	
			namingEnum = TDSManager.getInstance().tdssearch(wizModel.getLegacyDSContext(),searchFilter,userAttrs,(short)1);
			TDSObject obj = null;
			int objectCount = 0;
			while (namingEnum.hasMore()) 
			{     
	    		obj = namingEnum.next();
				if (obj != null)             			
	    		{
          			resultObjects.add(obj);
          			objectCount++;
        			if (objectCount >= TDAFilterOptionsDialog.getMaxObjectDisplayCount())
        				break;
	    	    }
	        } 
	    }catch(NamingException ne )
	    {
	    	_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
	    }catch(Exception ee)
	    {
	    	_tdsatLog.info("EXCEPTION :" + ee.getMessage());
	    }
	    
  		if(_findResultsTablecomposite == null)
			createTableViewer(parent.getParent());					
		
		if( resultObjects ==null || resultObjects.size() ==0)
			_resultsTableViewer.setInput("No items match the current search criteria");
		else
		{
			_resultsTableViewer.setInput(resultObjects);		
		}				
		// Nulling the context menu makes the next regular search create a fresh one instead of
		// clearing this one.
		_contextMenu = null;
		_parentShell.pack(true);
	}
	/**
	 * Creates a button of uniform width with the given label and
	 * registers it as the shell's default button when requested.
	 * @param parent the parent composite
	 * @param id the id of the button
	 * @param label the label from the button
	 * @param defaultButton <code>true</code> if the button is to be the
	 *   default button, and <code>false</code> otherwise
	 * 
	 * @return the new button
	 */
	protected Button createButton(Composite parent, int id, String label,
	boolean defaultButton) 
	{
		// The id is not used by this body; the callers attach their own selection listeners. The
		// width hint of 60 gives both buttons the same width, and -1 keeps the default height.
		Button button = new Button(parent, SWT.NONE);
		//In order to Set Uniform width to the main dialog buttons set here.
		button.setLayoutData(new GridData(60,-1));
		button.setText(label);
		if (defaultButton) 
		{
			Shell shell = parent.getShell();
			if (shell != null) 
			{
				// The default button is triggered by Enter in the shell, which here is Find/Ok.
				shell.setDefaultButton(button);				
			}
		}
		return button;
	}
	
	/**
	 * Generate FindDialog SearchFilter
	 */
	private String generateSearchFilter()
	{
		// Joins each row's clause with no surrounding operator, so rows are concatenated side by
		// side. For example, ("Full Name", "Starts With", "an") and ("Email", "Ends With", "org")
		// give "(cn=an*)(mail=*org)" if escaping leaves those letters unchanged. A null or empty
		// list gives "". Either result then goes through reomveMultipleasterisks.
		String searchFilter = "";
		if (_conditionVector != null && _conditionVector.size() != 0)
		{
			StringBuffer searchFilterBuffer = new StringBuffer();
			for(int i=0;i<_conditionVector.size();i++)
			{
				TDAFindCondition findCondition = _conditionVector.get(i);
				String conStr = formSearchFilter(findCondition.getField(),findCondition.getCondition(),findCondition.getValue());
				searchFilterBuffer.append(conStr);
			}
			
			searchFilter = searchFilterBuffer.toString();
		}
		
		searchFilter = TDAUtil.getInstance().reomveMultipleasterisks(searchFilter);
		
		TDSLogger.getInstance().printFilters("Filter after construction from custom Find Dialog inside generateSearchFilter() ",searchFilter);
		return searchFilter;
	}
	
	/**
	 * 
	 * Create a TableViewer with Table settings for Find Dialog
	 * 
	 */
	public void createTableViewer(Composite parent)
	{		
		// Builds the label, the two-column results table with sorters, the selection listener and,
		// in assign mode, the Assign button. The context menu is created here too.
		_findResultsTablecomposite = new Composite(parent,SWT.NONE);
		_findResultsTablecomposite.setLayout(new GridLayout());
		GridData gd_table_comp = new GridData(SWT.FILL,SWT.FILL,true,true);
		_findResultsTablecomposite.setLayoutData(gd_table_comp);
		
		_tableNameLabel = new Label(_findResultsTablecomposite,SWT.NONE);
		_tableNameLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		_tableNameLabel.setText("Find Results: ");
			
		int tableStyle = SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER;
		
		_resultsTableViewer = new TableViewer(_findResultsTablecomposite,tableStyle);
		
		_resultsTableViewer.setLabelProvider(new FindResultsLabelProvider());
		_resultsTableViewer.setContentProvider (new FindResultsContentProvider());
		
		_contextMenu = new TDAFindContextMenu(_resultsTableViewer); 
		
		_resultsTable = _resultsTableViewer.getTable();
		_resultsTable.setHeaderVisible(true);
		
		GridData resultsTableGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		resultsTableGridData.heightHint = 200;
		resultsTableGridData.widthHint = 750;
		_resultsTable.setLayoutData(resultsTableGridData);		
		
		final String [] colNames = {"Name","Description"};
		
		int columnCounter = 0;
	    // colIdx is a final copy per pass, so each sorter compares the text of its own column.
	    for (final String name : colNames) 
	    {
	    	final int colIdx = columnCounter;
	        final TableColumn column = new TableColumn(_resultsTable, SWT.NONE);
	        column.setText(name);
	        column.setMoveable(true);	        
	        TableColumnSorter cSorter = new TableColumnSorter(_resultsTableViewer, column)
	        {	            
	        	protected int doCompare(Viewer v,Object e1,Object e2) 
		    	{
		            ITableLabelProvider lp = ((ITableLabelProvider)_resultsTableViewer.getLabelProvider());
		            String t1 = lp.getColumnText(e1, colIdx);
		            String t2 = lp.getColumnText(e2, colIdx);
		            // Null texts become "" so compareTo cannot fail. The comparison is
		            // case-sensitive, so "Zeta" sorts before "alpha".
		            t1 = (t1 == null) ? "" : t1;
		            t2 = (t2 == null) ? "" : t2;
		            return t1.compareTo(t2);
		        }
		   };

		   switch (colIdx) 
		   {
		   	case 0:					
		   		column.setWidth(300);	
		   		// Only the Name column gets the initial sorter call.
		   		cSorter.setSorter(cSorter,1);
		   		break;
		   	case 1:
		   		column.setWidth(350);
		   		break;	
		   	default:break;
		   }
		   columnCounter++;
	    } 
		_resultsTableViewer.addSelectionChangedListener(
				new ISelectionChangedListener()
				{

					public void selectionChanged(SelectionChangedEvent event)
					{
						IStructuredSelection selection = (IStructuredSelection)event.getSelection();
						// An empty selection leaves the Assign button as it was; only the context
						// menu update is skipped.
						if (!selection.isEmpty())
						{
							if(selection.getFirstElement() instanceof TDSObject)
							{
								Object object = selection.getFirstElement();
								
								if(_assignButton != null)
								{
									// Administrator roles cannot be assigned from here unless the
									// directory is an Apache Directory Server. Every other
									// directory object enables Assign, and a String row (the "no
									// items" message) disables it.
									if(!TDSUtil.isApacheDirectoryServer())
									{
										if(object instanceof TDSRole)
										{
											TDSRole role = (TDSRole)object;
											if(!role.isAdministratorRole())
												_assignButton.setEnabled(true);
											else
												_assignButton.setEnabled(false);
										}
										else
											_assignButton.setEnabled(true);
									}
									else
									{
										if(_assignButton != null)
											_assignButton.setEnabled(true);
									
									}
								}
								else
								{
									if(_assignButton != null)
										_assignButton.setEnabled(true);
								}
							}
							else
							{
								if(_assignButton != null)
									_assignButton.setEnabled(false);
							}
							
					    	if(_contextMenu != null)
					    		_contextMenu.updateActions();	
					    	else	
					    		 _contextMenu = new TDAFindContextMenu(_resultsTableViewer); 
						}//End if if (!selection.isEmpty())
					}//End of selectionChanged
				});//End of AddselectionChangeListener	
		
		if (_findAndAssign)
		{
			// Create Assign button and add listener
			_assignButton = new Button(_findResultsTablecomposite,SWT.NONE);
			
			GridData assignButtonGridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			assignButtonGridData.widthHint = 60;
			_assignButton.setLayoutData(assignButtonGridData); 
			_assignButton.setText("Assign");
			_assignButton.setEnabled(false);
			// The table has just been created, so the button normally starts disabled until a row
			// is selected.
			if (_resultsTable.getSelectionCount() > 0) {
				_assignButton.setEnabled(true);
			}
			
			_assignButton.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event e) 
				{
					// License path: each selected user goes through the license attributes check,
					// all selected objects are stored for getLOFeatureVector, and the dialog
					// closes with no directory write.
					if (_usedInLicenseFeature)
					{
						IStructuredSelection selection = (IStructuredSelection)_resultsTableViewer.getSelection();
						Vector<Object> objVector = new Vector<Object>();
						Iterator iter = selection.iterator();
						while (iter.hasNext())
						{
							Object object = iter.next();
							if (object instanceof TDSUser)
							{
								TDSUser user = (TDSUser)object;
								TDAUtil.getInstance().performLicenseAttributesCheck(getShell(),user);
							}		
							objVector.add(object);
				        }	
						setLOFeatureVector(objVector);
						close();
					}
					else
					{
						// Clears the failure flag, then runs DoAssignment once per reference
						// object; both branches make the same per-object call. The dialog closes
						// only if no write set _assignFailed, so after an error the user can
						// change the selection and retry.
						if (_referenceObjects != null && !_referenceObjects.isEmpty())
						{
							_assignFailed = false;
							if(_referenceObjects.size()!=1)
							{
								for(Object referneceObject : _referenceObjects) 
									DoAssignment(referneceObject);
							}
							else
							{
								Object object = _referenceObjects.get(0);
								DoAssignment(object);
							}
							if (!_assignFailed)
								close();
						}
						else
							_assignButton.setEnabled(false);
					}
				}
			});			
		}
	}
	
	
	/**
	 * Method to perform the assignment operation
	 */
	protected void DoAssignment(Object _referenceObject)
	{		
		// Copies the current selection. The type switches below cast each element to the class
		// implied by _findObjectTypeCurrent.
		IStructuredSelection selection = (IStructuredSelection)_resultsTableViewer.getSelection();
		Vector<Object> objVector = new Vector<Object>();
		Iterator iter = selection.iterator();
		while (iter.hasNext())
		{
			Object object = iter.next();
			objVector.add(object);
		}
		
		// User target: type 1 adds the user's DN to each selected group, and type 7 gives the user
		// each selected role.
		if( _referenceObject instanceof  com.torlavex.tds.engine.ldap.jndi.TDSUser)
    	{
			TDSUser tdsUser = (TDSUser)_referenceObject;
			if (objVector != null)
			{
				if(_findObjectTypeCurrent == 1)
				{
					for(int i=0;i < objVector.size(); i++)
    				{
    					TDSGroup tdsGroup = (TDSGroup) objVector.get(i);
    					Vector<String> vec = new Vector<String>();
    					vec.add(tdsUser.getDN());
    					try
    					{
    						// Each group is rewritten separately. A naming failure on one group is
    						// shown and the loop continues with the rest.
    						tdsGroup.addAttributeMultipleValues("uniquemember",vec,true);
    						LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(),tdsGroup);
    					}catch(NamingException ne){
    						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
    						_assignFailed = true;
    						TDAUtil.getInstance().showErrorDialog(ne);
    					}
    				}
				}
				// An AttributeInUseException puts the role's DN into vec and is otherwise only
				// logged. A TDSException shows an error with the user's cn. Neither of these two
				// sets _assignFailed, so the dialog can still close.
				if(_findObjectTypeCurrent == 7)
    			{
					Vector<String> vec = new Vector<String>();
    				for(int i=0;i < objVector.size(); i++)
    				{
    					 TDSRole tdsRole = null; 
    					try
    					{
    						tdsRole = (TDSRole)objVector.get(i);
							tdsUser.setRole(LDAPConnection.getInstance().getTDSContext(),tdsRole);
    					}
    					catch(AttributeInUseException aiue)
    					{
    						_tdsatLog.info("Attibute in use :" + aiue.getMessage());
    						vec.add(tdsRole.getDN());
    					}
    					catch(NamingException e)
    					{
    						_tdsatLog.info("NAMING EXCEPTION :");
    						_assignFailed = true;
    						TDAUtil.getInstance().showErrorDialog(e);
    					}
    					catch(TDSException tdse)
    					{
    						_tdsatLog.info("RDS EXCEPTION :" + tdse.getMessage());
    						try
    						{
    							TDAUtil.getInstance().showErrorDialog(tdse, tdsUser.getAttrIdVal("cn"));
    						}
    						catch(NamingException ne)
    						{
    							_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
    						}
    					}
    				}
    			}
			}				
    	}
		else if( _referenceObject instanceof  com.torlavex.tds.engine.ldap.jndi.TDSGroup)
    	{			
			// Group target: type 0 adds all selected user DNs in one uniquemember write and
			// rebind. Type 1 adds the selected groups after cycle checks.
			TDSGroup tdsGroup = (TDSGroup)_referenceObject;
			if (objVector != null)
			{
				if(_findObjectTypeCurrent == 0)
				{
					Vector<String> vec = new Vector<String>();
					for(int i=0;i < objVector.size(); i++)
					{
						TDSUser user = (TDSUser) objVector.get(i);
						vec.add(user.getDN());
					}
					try
					{
						tdsGroup.addAttributeMultipleValues("uniquemember",vec,true);
						LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(),tdsGroup);
					}catch(NamingException ne)
					{
						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						_assignFailed = true;
						TDAUtil.getInstance().showErrorDialog(ne);
					}
				}			
				if(_findObjectTypeCurrent == 1)
	        	{
					Vector<String> vec = new Vector<String>();
					for(int i=0;i < objVector.size(); i++)
					{
						TDSGroup group = (TDSGroup) objVector.get(i);
						// Check if we are not adding ourself to ourself
	                	if (tdsGroup.getDN().equalsIgnoreCase(group.getDN()))
	                	{
							TDAMessageDialog.openError(_resultsTable.getShell(),"Cyclic Dependency Error","Group ' "+
	                								group.getName()+" ' cannot be added as a cyclic member.");
	                	}
	                	else
	                	{
		                	// Fetch the nested groups of the candidate to detect cycles
	                		Vector<TDSGroup> nGroups = null;
	        				try {
	        					// If fetching nested groups fails, nGroups stays null and the
	        					// candidate is treated as not cyclic.
	        					nGroups = TDSManager.getInstance().getNestedGroups(LDAPConnection.getInstance().getTDSContext(), group);
	        				}
	        				catch(NamingException ne) 
	        				{}
	        				// Are we a cyclic member?
	        				boolean isCyclic = false;
	        				if(nGroups != null && nGroups.size() !=0)
	        				{
	        					for(int j=0;j<nGroups.size(); j++)
	        					{
	        						TDSGroup nGroup = nGroups.get(j);
	        						if(nGroup.getDN().equalsIgnoreCase(tdsGroup.getDN()))
	        						{
	        							isCyclic = true;
	        							TDAMessageDialog.openError(_resultsTable.getShell(),"Cyclic Dependency Error","Group ' "+
	        													group.getName()+" ' cannot be added as a cyclic member.");
	        							break;
	        						}
	        					}
	        				}
	        				if (!isCyclic)
	            				vec.add(group.getDN());
		        		}
					}
					// The write runs even when every candidate was rejected and vec is empty.
					try
					{
						tdsGroup.addAttributeMultipleValues("uniquemember",vec,true);
						LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(),tdsGroup);
					}catch(NamingException ne)
					{
						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						_assignFailed = true;
						TDAUtil.getInstance().showErrorDialog(ne);
					}
    			}
			}
    	}
		else if(_referenceObject instanceof TDSRole)
		{
			// Role target: only type 0 (users) is handled. In operation mode 0, each user is
			// checked first, and the first violation throws before assignRoleToUsers runs, so no
			// user is assigned.
			TDSRole tdsRole = (TDSRole)_referenceObject;
			if (objVector != null)
			{
				if(_findObjectTypeCurrent == 0)
				{
					TDSUser user = null;
					try
					{
						if(TDAUtil.getInstance().getTDSOperationMode() == 0)
	    				{
	    					for(int i=0; i< objVector.size(); i++)
		    				{
	    						user = (TDSUser)objVector.get(i);
		    					if(tdsRole.isAdministratorRole())
		    					{
		    						if(user.isInactiveUser(LDAPConnection.getInstance().getTDSContext()))
		    							throw new TDSException("Disabled user {0} cannot be assigned the Directory Administrator role.");	
		    					}
		    					else if(tdsRole.isInactiveRole())
		    					{
		    						if(user.isAdministrator(LDAPConnection.getInstance().getTDSContext()))
		    							throw new TDSException("Directory Administrator {0} cannot be made inactive.");
		    					}
		    				}
	    				}
						
	    				tdsRole.assignRoleToUsers(LDAPConnection.getInstance().getTDSContext(), objVector);	
					}catch(NamingException ne)
					{
						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						_assignFailed = true;
						TDAUtil.getInstance().showErrorDialog(ne);
					}
					catch(TDSException tdse)
					{
						_tdsatLog.info("RDS EXCEPTION :" + tdse.getMessage());
						try
						{
							// user holds the user being checked when the TDSException was thrown.
							// This error path does not set _assignFailed.
							TDAUtil.getInstance().showErrorDialog(tdse, user.getAttrIdVal("cn"));
						}
						catch(NamingException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						}
					}
				}
			}
		}
		//Handling the call for Migration Wizard.
		else if(_referenceObject instanceof TDAMigrationWizardModel)
		{
			// Migration: no directory write. The first selected group becomes a one-clause filter
			// and condition. For example, a group named "Dev" gives "((cn=Dev))" and the row
			// ("cn", "=", "Dev"). The caller reads them through getFilterOptionsSearchFilter and
			// getFOConditionVector.
			TDAMigrationWizardModel model = (TDAMigrationWizardModel)_referenceObject;
			
			if(_findObjectTypeCurrent == 1)
			{
				IStructuredSelection sel = (IStructuredSelection)_resultsTableViewer.getSelection();
				TDSGroup tdsGroup = (TDSGroup)sel.getFirstElement();
				
				String srchFilter = "";

				StringBuffer sBuffer = new StringBuffer("(");
				sBuffer.append("(cn=").append(tdsGroup.getName()).append("))");
				
				srchFilter = sBuffer.toString();
				this._filterOptionsSearchFilter = srchFilter;
				
				Vector<TDAFindCondition> vec = new Vector<TDAFindCondition>();
				vec.add(new TDAFindCondition("cn","=",tdsGroup.getName()));
				this._conditionVector = vec;
			}
		}
	}
	
	/**
	 * @param objVec
	 */
	public void setLOFeatureVector(Vector<Object> objVec)
	{
		// Set only by the license branch of Assign; stays null otherwise.
		_loFeatureVector = objVec;
	}
	
	/**
	 * @return the objects selected for the license feature
	 */
	public Vector<Object> getLOFeatureVector()
	{
		return _loFeatureVector;
	}
	/**
	 * <p>
	 * Label provider for the find results table viewer
	 * </p>
	 *	
	 */
	class FindResultsLabelProvider extends LabelProvider implements ITableLabelProvider 
	{
			public FindResultsLabelProvider()
			{	
				super();
			}
			
			/**
			 * @param element
			 * @param columnIndex
			 */
			public String getColumnText(Object element, int columnIndex) {
				// A String row fills only the Name column. For users, groups and roles, column 0
				// is cn and column 1 is description, with "" as the default. A NamingException
				// also leaves "".
				String result = "";
				if(element instanceof String)
				{
					String str = (String)element;
					if(columnIndex==0)
						result = str;
				}
				else
				{					
					if(element instanceof TDSUser)
					{
						TDSUser tdsUser = (TDSUser)element;
						switch (columnIndex) {
							case 0 : try{ result = tdsUser.getAttrIdVal("cn","");}catch(NamingException ne){}
							break;
							case 1 : try{ result = tdsUser.getAttrIdVal("description","");}catch(NamingException ne){}
							break;
							default:break;
						} 
					}
					else if(element instanceof TDSGroup)
					{
						TDSGroup tdsGroup = (TDSGroup)element;
						switch (columnIndex) {
							case 0: try{ result = tdsGroup.getAttrIdVal("cn","");}catch(NamingException ne){}
							break;
							case 1 : try{ result = tdsGroup.getAttrIdVal("description","");}catch(NamingException ne){}
							break;
							default:break;
						} 
					}
					else if(element instanceof TDSRole)
					{
						TDSRole tdsRole = (TDSRole)element;
						switch(columnIndex)
						{
							case 0: try{ result = tdsRole.getAttrIdVal("cn","");}catch(NamingException ne){}
							break;
							case 1: try{ result = tdsRole.getAttrIdVal("description","");}catch(NamingException ne){}
							break;
							default:break;
						}
					}
				}
		        
		        return result;
			}
			
			public Image getColumnImage(Object element, int columnIndex) 
			{
				Image image = null;
				
				// Icons appear only in column 0. For users, the inactive check wins over the
				// locked check, which wins over enabled, each with a local or corporate variant.
				// Any exception gives no icon.
				if(columnIndex == 0)
				{
			        if(element instanceof TDSUser)
			        {
			        	try{
		        			TDSUser user = (TDSUser) element;
		    				if(user.isInactiveUser(LDAPConnection.getInstance().getTDSContext())) {
		    					if (user.isLocal())
		    						image = TDAUtil.getInstance().getImageRegistry().get("disabledUser");
		    					else
		    						image = TDAUtil.getInstance().getImageRegistry().get("disabledCorporateUser");
		    				}
		    				else if(user.isLockedUser(LDAPConnection.getInstance().getTDSContext())){
		    					if (user.isLocal())
		    						image = TDAUtil.getInstance().getImageRegistry().get("lockedUser");
		    					else
		    						image = TDAUtil.getInstance().getImageRegistry().get("lockedCorporateUser");
		    				}
		    				else {
		    					if (user.isLocal())
		    						image = TDAUtil.getInstance().getImageRegistry().get("enabledUser");
		    					else			    				
		    						image = TDAUtil.getInstance().getImageRegistry().get("enabledCorporateUser");
		    				}
		        		} catch(Exception ne) {
		    				_tdsatLog.info("Exception :" + ne.getMessage());
		    				image = null;
		    			}
			        }
			        else if(element instanceof com.torlavex.tds.engine.ldap.jndi.TDSGroup)
					{
			        	TDSGroup group = (TDSGroup)element;
			        	if (group.getLocal())
			        		image = TDAUtil.getInstance().getImageRegistry().get("enabledGroups");
			        	else
			        		image = TDAUtil.getInstance().getImageRegistry().get("enabledCorpGroups");
					}
			        else if(element instanceof TDSRole)
			        {
			        	image = TDAUtil.getInstance().getImageRegistry().get("roles");
			        }
				}
				return image;
			}
	}	
	
	/**
	 * <p>
	 * Content provider for the find results table viewer
	 * </p>
	 */
	class FindResultsContentProvider implements IStructuredContentProvider
	{		
		public Object[] getElements(Object inputElement) 
		{
            // A Vector gives one row per element. Any other input is cast to String, so a
            // non-String input would throw ClassCastException. A null input becomes one null row,
            // which the label provider shows as "".
            if(inputElement!=null && inputElement instanceof Vector)
            {
                Vector<Object> groupArray = (Vector)inputElement;
                return groupArray.toArray();
            }
            return new String [] {(String)inputElement};
		}
		public void dispose() 
		{
		}
		public void inputChanged(Viewer viewer, Object oldInput, 
		Object newInput) 
		{
		}
	}
	
	/*******************************************
	 * form SearchFilter
	 * @param field
	 * @param condition
	 * @param conditionValue
	 * @return
	 *********************************************/
	private String formSearchFilter(String field, String condition,String conditionValue) 
	{
		// Builds one parenthesised clause from a row. For example, ("Last Name", "Ends With",
		// "son") maps to sn and gives "(sn=*son)" if escaping leaves "son" unchanged. A lone "*"
		// value is emptied, so "Starts With" "*" gives "(cn=*)". A condition text not listed here
		// returns null.
		String conditionString = null;
		StringBuffer sb = new StringBuffer("");
		// a lone "*" value is treated as empty
		if (conditionValue != null  && conditionValue.equals("*"))
			conditionValue = "";
		// escape special characters in the value
		conditionValue = TDSUtil.haveSpecialCharacters(conditionValue);

		// Get Field name for label
		if (_fieldAttrMap != null) {
			// The row stores the menu label, and this lookup turns it into the attribute name.
			field = _fieldAttrMap.get(field);
		}
		_tdsatLog.info("FIELD NAME : " + field);
		// (attributeName=Value*)
		if (condition.equalsIgnoreCase("Starts With")) {

			conditionString = sb.append("(").append(field)
					.append("=").append(conditionValue)
					.append("*").append(")").toString();
		}
		// (attributeName=*Value)
		else if (condition.equalsIgnoreCase("Ends With")) {

			conditionString = sb.append("(").append(field)
					.append("=").append("*").append(conditionValue).append(")").toString();
		}
		// (attributeName=Value)
		else if (condition.equalsIgnoreCase("Is(Exactly)")) {

			conditionString = sb.append("(").append(field)
					.append("=").append(conditionValue).append(")").toString();
		}
		/* (!(attributeName=conditionValue) ) */
		else if (condition.equalsIgnoreCase("Is Not")) {

			conditionString = sb.append("(").append("!").append("(").append(field)
					.append("=").append(conditionValue).append(")").append(")").toString();
		}
		/* (attributeName=*conditionValue*) */
		else if (condition.equalsIgnoreCase("Present")) {

			// "Present" matches the value anywhere in the attribute: "ab" gives "(cn=*ab*)". With
			// an empty value, it gives "(cn=**)", which reomveMultipleasterisks then processes.
			conditionString = sb.append("(").append(field)
					.append("=").append("*").append(conditionValue).append("*")
					.append(")").toString();
		}
		/* (!(attributeName=*conditionValue*)) */
		else if (condition.equalsIgnoreCase("Not Present")) {

			conditionString = sb.append("(").append("!").append("(").append(field)
					.append("=").append("*").append(conditionValue).append("*")
					.append(")").append(")").toString();
		}

		return conditionString;
			
		
	}
	
	/**
	 * Create Field Button Menu
	 * @param fieldButtonMenu
	 */
	private void createFieldButtonMenu(Menu fieldButtonMenu)
	{
		_tdsatLog.info("Creating Field button Menu..");
		// A fresh map is created on each call, so only the labels of the cascades built here are
		// mapped. Type 1 gives users, 2 groups, 3 roles, 4 users and groups, 5 groups and roles,
		// and 0 or any other value gives all three.
		_fieldAttrMap = new HashMap<String,String>();
		
		switch(_objectType)
		{
			case 0:
				createUserButtonAndMenu(fieldButtonMenu);
				createGroupButtonAndMenu(fieldButtonMenu);
				createRoleButtonAndMenu(fieldButtonMenu);
				break;
			case 1:				
				createUserButtonAndMenu(fieldButtonMenu);	
				break;
			case 2:
				createGroupButtonAndMenu(fieldButtonMenu);				
				break;
			case 3:
				createRoleButtonAndMenu(fieldButtonMenu);
				break;
			case 4:
				createUserButtonAndMenu(fieldButtonMenu);
				createGroupButtonAndMenu(fieldButtonMenu);
				break;	
			case 5:
				createGroupButtonAndMenu(fieldButtonMenu);
				createRoleButtonAndMenu(fieldButtonMenu);
				break;
			default:
				createUserButtonAndMenu(fieldButtonMenu);
				createGroupButtonAndMenu(fieldButtonMenu);
				createRoleButtonAndMenu(fieldButtonMenu);
		}		
	}
	
	/**
	 * Create User Menu Button and SubMenu
	 * @param fieldButtonMenu
	 */
	private void createUserButtonAndMenu(Menu fieldButtonMenu)
	{
		MenuItem fieldUserMenuItem  = new MenuItem(fieldButtonMenu,SWT.CASCADE);
		fieldUserMenuItem.setText(TDA_FIND_USERS);
		Menu usersSubMenu = new Menu(fieldUserMenuItem);
		fieldUserMenuItem.setMenu(usersSubMenu);
		// The cascade item also reports to widgetSelected. Its menu is the popup, which has no
		// parent item, so the type stays the same while its text still goes into the field box.
		fieldUserMenuItem.addSelectionListener(this);
		createUsersSubMenu(usersSubMenu);
	}
	
	/**
	 * Create Group Menu Button and Sub Menu.
	 * @param fieldButtonMenu
	 */
	private void createGroupButtonAndMenu(Menu fieldButtonMenu)
	{
		MenuItem filedGroupMenuItem  = new MenuItem(fieldButtonMenu,SWT.CASCADE);
		filedGroupMenuItem.setText(TDA_FIND_GROUPS);		
		filedGroupMenuItem.addSelectionListener(this);
		Menu groupsSubMenu = new Menu(filedGroupMenuItem);
		filedGroupMenuItem.setMenu(groupsSubMenu);
		createGroupSubMenu(groupsSubMenu);
	}
	
	/**
	 * Create the Roles button and its subMenu in the main dialog box.
	 * @param fieldButtonMenu
	 */
	private void createRoleButtonAndMenu(Menu fieldButtonMenu)
	{
		MenuItem filedRoleMenuItem  = new MenuItem(fieldButtonMenu,SWT.CASCADE);
		filedRoleMenuItem.setText(TDA_FIND_ROLES);		
		filedRoleMenuItem.addSelectionListener(this);
		Menu groupsSubMenu = new Menu(filedRoleMenuItem);
		filedRoleMenuItem.setMenu(groupsSubMenu);
		createRoleSubMenu(groupsSubMenu);
	}
	
	/**
	 * @param usersSubMenu
	 */
	private void createUsersSubMenu(Menu usersSubMenu)
	{
		_tdsatLog.fine("Creating Users Sub Menu..");
		MenuItem userFirstNameItem  = new MenuItem(usersSubMenu,SWT.PUSH);
		userFirstNameItem.setText("Full Name");
		userFirstNameItem.addSelectionListener(this);
		_fieldAttrMap.put(userFirstNameItem.getText(),"cn");
		
		MenuItem userLastNameItem  = new MenuItem(usersSubMenu,SWT.PUSH);
		userLastNameItem.setText("Last Name");
		userLastNameItem.addSelectionListener(this);
		_fieldAttrMap.put(userLastNameItem.getText(),"sn");
		
		MenuItem userLogonNameItem  = new MenuItem(usersSubMenu,SWT.PUSH);
		userLogonNameItem.setText("User Logon Name");
		userLogonNameItem.addSelectionListener(this);
		// The logon label maps to uid. In operation mode 1 the attribute is read from the
		// directory instead, and any failure keeps uid.
		String attrName = "uid";
		// In operation mode 1 the logon attribute is read from the directory
		if(TDAUtil.getInstance().getTDSOperationMode() == 1)
	    {
				try
				{
					attrName = TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());
				}	
				catch(Exception e){
				}
	    }
		_fieldAttrMap.put(userLogonNameItem.getText(),attrName);
		
		MenuItem userEmailItem  = new MenuItem(usersSubMenu,SWT.PUSH);
		userEmailItem.setText("Email");
		userEmailItem.addSelectionListener(this);
		_fieldAttrMap.put(userEmailItem.getText(),"mail");
		
		MenuItem userPhoneNumberItem  = new MenuItem(usersSubMenu,SWT.PUSH);
		userPhoneNumberItem.setText("Telephone Number");
		userPhoneNumberItem.addSelectionListener(this);
		_fieldAttrMap.put(userPhoneNumberItem.getText(),"telephoneNumber");
		
		MenuItem userFaxNumberItem  = new MenuItem(usersSubMenu,SWT.PUSH);
		userFaxNumberItem.setText("Fax Number");
		userFaxNumberItem.addSelectionListener(this);
		_fieldAttrMap.put(userFaxNumberItem.getText(),"facsimileTelephoneNumber");
		
		MenuItem synergyUserNameItem  = new MenuItem(usersSubMenu,SWT.PUSH);
		synergyUserNameItem.setText("Synergy User Name");
		synergyUserNameItem.addSelectionListener(this);
		_fieldAttrMap.put(synergyUserNameItem.getText(),"tdsSYNERGYUserName");
		
		MenuItem systemLogonName  = new MenuItem(usersSubMenu,SWT.PUSH);
		systemLogonName.setText("System User Name");
		systemLogonName.addSelectionListener(this);
		_fieldAttrMap.put(systemLogonName.getText(),"tdsOSNTUserName");
	
	}
	
	/**
	 * @param groupsSubMenu
	 */
	private void createGroupSubMenu(Menu groupsSubMenu)
	{
		_tdsatLog.fine("Creating Group Sub Menu..");
		MenuItem groupNameItem  = new MenuItem(groupsSubMenu,SWT.PUSH);
		groupNameItem.setText("Group Name");
		groupNameItem.addSelectionListener(this);
		_fieldAttrMap.put(groupNameItem.getText(),"cn");
		
		MenuItem groupDescriptionItem  = new MenuItem(groupsSubMenu,SWT.PUSH);
		groupDescriptionItem.setText("Group Description");
		groupDescriptionItem.addSelectionListener(this);
		_fieldAttrMap.put(groupDescriptionItem.getText(),"description");
	}
	
	/**
	 * @param rolesSubMenu
	 */
	private void createRoleSubMenu(Menu rolesSubMenu)
	{
		_tdsatLog.fine("Creating Group Sub Menu..");
		MenuItem roleNameItem  = new MenuItem(rolesSubMenu,SWT.PUSH);
		roleNameItem.setText("Role Name");
		roleNameItem.addSelectionListener(this);
		_fieldAttrMap.put(roleNameItem.getText(),"cn");
		
		MenuItem roleDescriptionItem  = new MenuItem(rolesSubMenu,SWT.PUSH);
		roleDescriptionItem.setText("Role Description");
		roleDescriptionItem.addSelectionListener(this);
		_fieldAttrMap.put(roleDescriptionItem.getText(),"description");
	}
	
	public void widgetSelected(SelectionEvent e) 
	{
		// A sub-menu pick takes its type from the parent cascade's text. For example, with the
		// type at 0 (users), picking "Group Name" sets previous to 0 and current to 1, raises
		// _clearConditionVector, and puts "Group Name" in the field box, so the next Add starts a
		// new list.
		if(e.widget instanceof MenuItem)
		{
			MenuItem mItem = (MenuItem)e.widget;
			MenuItem parentItem = mItem.getParent().getParentItem();
			
			if(parentItem != null)
			{
				_findObjectTypePrevious = _findObjectTypeCurrent;				
				if(parentItem.getText().equalsIgnoreCase(TDA_FIND_USERS))
					_findObjectTypeCurrent = 0;				
				else if(parentItem.getText().equalsIgnoreCase(TDA_FIND_GROUPS))
					_findObjectTypeCurrent = 1;
				else if(parentItem.getText().equalsIgnoreCase(TDA_FIND_ROLES)) 
					_findObjectTypeCurrent = 7;  
				if(_findObjectTypeCurrent != _findObjectTypePrevious)
					_clearConditionVector = true;				
			}			
			_fieldText.setText(mItem.getText());
		}
	}
	public void widgetDefaultSelected(SelectionEvent e) {}
	
	/*
	 * Hanlder for Custom Find Dialog
	 * getting called for listeners.
	 */
	public void handleEvent(Event e) 
	{
		// The field box becomes non-empty only through a menu pick, so its Modify event is when
		// the other inputs are enabled.
		if(e.widget == _fieldText)
		{
			_conditionCombo.setEnabled(true);
			_valueText.setEnabled(true);
			_addButton.setEnabled(validateCustomfinddialog());
		}
		else if( e.widget== _conditionCombo)
		{
			_addButton.setEnabled(validateCustomfinddialog());
		}
		else if(e.widget == _valueText)
		{
			_addButton.setEnabled(validateCustomfinddialog());
		}
		else if(e.widget == _addButton)
		{
			TDAFindCondition findCondition = null;
			// Reads the list back from the table, which holds the same Vector instance as
			// _conditionVector.
			if (_conditionTableViewer != null)
				_conditionVector = (Vector)_conditionTableViewer.getInput();
			
			if (_clearConditionVector)
			{
				_clearConditionVector = false;
				_conditionVector = null;
			}		
				
			// Rejects a second row with the same field and condition (case-insensitive), whatever
			// its value. For example, if ("Email", "Starts With", "a") exists, ("Email", "Starts
			// With", "b") is refused, while ("Email", "Ends With", "b") is added.
			if(_conditionVector != null)
			{
				Iterator<TDAFindCondition> iter = _conditionVector.iterator();
				while (iter.hasNext())
				{
					TDAFindCondition cond = iter.next();
					if(cond.getField().equalsIgnoreCase(_fieldText.getText()) && cond.getCondition().equalsIgnoreCase(_conditionCombo.getText()))
					{
						TDAMessageDialog.openInformation(getShell(),"Invalid search criteria","Invalid search criteria.Please re-enter again.");
						return;
					}
				}
				
			}				
			else
				_conditionVector = new Vector<TDAFindCondition>();
			// The value is trimmed only here, after validation has passed.
			findCondition = new TDAFindCondition(_fieldText.getText(),_conditionCombo.getText(),_valueText.getText().trim());
			_conditionVector.add(findCondition);
			_conditionTableViewer.setInput(_conditionVector);
			_findButton.setEnabled(true);
		}
		else if(e.widget == _removeButton)
		{			
			// Removal matches by identity, since TDAFindCondition has no equals, which works
			// because the selection holds the very instances in the list. Once the table is empty,
			// Find is disabled too.
			IStructuredSelection selection = (IStructuredSelection)_conditionTableViewer.getSelection();			
			if (!selection.isEmpty())
			{
				Iterator<TDAFindCondition> iter = selection.iterator();
				while (iter.hasNext())
				{
					TDAFindCondition condition = iter.next();
					_conditionVector.remove(condition);
		        }
				_conditionTableViewer.refresh();
				if(_conditionTableViewer.getTable().getItemCount() == 0)
				{
					_removeButton.setEnabled(false);
					_findButton.setEnabled(false);
				}
			}
			else
			{
				_removeButton.setEnabled(false);
				_findButton.setEnabled(false);
			}
		}
	}
	
	/** Objects to assign user/group to */
	public void setReferenceObject(Object refObject) 
	{
		// Appends, so repeated calls build up several targets for one Assign.
		_referenceObjects.add(refObject);
	}
	
	/** Objects to assign user/group to */
	public Object getReferenceObject() 
	{
		// Throws IndexOutOfBoundsException when no reference object has been set.
		return _referenceObjects.get(0);
	}

	public void setReferenceObjects(ArrayList<Object> refObject) 
	{
		_referenceObjects = refObject;
	}
	
	/** Objects to assign user/group to */
	public ArrayList<Object> getReferenceObjects() 
	{
		return _referenceObjects;
	}
	
	// Accessors for the condition vector and search object type
	public void setFOConditionVector(Vector<TDAFindCondition> resultObject)
	{
		// Only in no-search mode is the list kept and shown in the table. Otherwise the list is
		// cleared to null.
		if (_noSearch)
		{
			_conditionVector = resultObject;
			if(_conditionTableViewer != null)
				_conditionTableViewer.setInput(_conditionVector);
		}
		else
			_conditionVector = null;
	}
	
	public Vector<TDAFindCondition> getFOConditionVector()
	{
		return _conditionVector;
	}
	
	public int getFOSearchObjectType()
	{
		return _findObjectTypeCurrent;
	}
	
	public String getFilterOptionsSearchFilter()
	{
		return _filterOptionsSearchFilter;
	}
	
	public void setFilterOptionsSearchFilter(String searchFilter)
	{
		_filterOptionsSearchFilter = searchFilter;
	}
	

	public class TDAFindRunnableProgress implements IRunnableWithProgress 
	{
		/**
		 * Same search and display flow as the Find handler, shaped for a progress dialog. It
		 * searches with no attribute list, then updates the results table on the UI thread.
		 */
		Composite _parent = null;
		String _searchFilter;
		short _searchType;
		int _maxObjectCount;
		Vector<Object> _resultObjects = null;
		public TDAFindRunnableProgress(Composite parent,String searchFilter,short searchType,int objectCount)
		{
			_parent = parent;
			_searchFilter = searchFilter;
			_searchType = searchType;
			_maxObjectCount = objectCount;
		}
		public void run(IProgressMonitor monitor)throws InvocationTargetException, InterruptedException 
		{
			// Uses the workbench display, so a running workbench is required.
			Display display = PlatformUI.getWorkbench().getDisplay();
			TDSNamingEnumeration namingEnum = null;		
			
            monitor.beginTask("Search in progress",IProgressMonitor.UNKNOWN);            
            _resultObjects = new Vector<Object>();
            	
            try
            {            	
            	namingEnum = TDSManager.getInstance().tdssearch(LDAPConnection.getInstance().getTDSContext(),_searchFilter,null,_searchType);
            	TDSObject obj = null;
            	int objectCount = 0;
            	while (namingEnum.hasMore()) 
            	{     
            		// Cancellation is checked before each hit. The InterruptedException is
            		// rethrown after logging, which skips the syncExec below, so the table is left
            		// unchanged and monitor.done is not called by this method.
            		if (monitor.isCanceled())
        				throw new InterruptedException();
            		
            		obj = namingEnum.next();
            		if (obj != null)             			
            		{
            			_resultObjects.add(obj);
            			objectCount++;
            			if (objectCount >= _maxObjectCount)
            				break;
            	    }
                } 
            }catch(NamingException ne )
            {
            	_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
            }catch(InterruptedException ie )
            {
            	_tdsatLog.info("Interrupted EXCEPTION :" + ie.getMessage());
            	throw ie;
            }catch(Exception ee)
            {
            	_tdsatLog.info("EXCEPTION :" + ee.getMessage());
            }
            // syncExec waits until the UI thread has built or filled the table, so run returns
            // only after the display is updated.
            display.syncExec(new Runnable() 
            {
            	public void run() 
				{
		            if(_findResultsTablecomposite == null)
						createTableViewer(_parent.getParent());					
					
					if( _resultObjects ==null || _resultObjects.size() ==0)
					{
						if(_contextMenu != null)
							_contextMenu.clearPopUpManager();
						_resultsTableViewer.setInput("No items match the current search criteria");
					}
					else
					{
						_resultsTableViewer.setInput(_resultObjects);				
						
						if(_contextMenu != null)
						{
							_contextMenu.clearPopUpManager();
							// Maps the object type to the context-menu type: 0 to 0, 1 to 1 and 7
							// to 2.
							int tdsObjType = 0;
	            			// The findObject type is user ie zero so passing the type as 0.
							if( _findObjectTypeCurrent == 0)	
								tdsObjType = 0; 
	            			//The object type is group ie find object type  as one then passing the type as 1
							else if(_findObjectTypeCurrent == 1 )
								tdsObjType = 1; 
	            			// The findObject type is Role Group so passing the type as 2.
							else if(_findObjectTypeCurrent == 7)
								tdsObjType = 2;
							
							 _contextMenu.createContextMenu(tdsObjType);
						}
						else
						{
							_contextMenu = new TDAFindContextMenu(_resultsTableViewer); 
							_contextMenu.createContextMenu(_findObjectTypeCurrent);
						}
					}				
					_parentShell.pack(true);
		            monitor.done();
				}
            	
		    });
			
		}
		
	}	
	
	
	public class TDAFindCondition
	{
		/**
		 * One condition row, holding the menu label, the condition text and the raw value. It is
		 * an inner class, so instances need an enclosing dialog. It has no equals, so lists
		 * compare rows by identity.
		 */
		String fieldNameStr = "";
		String conditionStr;
		String valueStr;
		
		public TDAFindCondition()
		{
			fieldNameStr = "";
			conditionStr = "";
			valueStr = "";
		}
		public TDAFindCondition(String fldName,String condition,String valStr)
		{
			fieldNameStr = fldName;
			conditionStr = condition;
			valueStr = valStr;
		}
		public String getField()
		{
			return fieldNameStr;
		}
		public String getCondition()
		{
			return conditionStr;
		}
		 public String getValue()
		 {
		 	return valueStr; 
		 }
		 public void setField(String s)
		 {
		 	fieldNameStr = s;
		 }
		 public void setCondition(String s)
		 {
		 	conditionStr = s;
		 }
		 public void setValue(String s)
		 {
		 	valueStr = s;
		 }
	}
}
