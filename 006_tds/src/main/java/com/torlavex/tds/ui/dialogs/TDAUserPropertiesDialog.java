/*
 * Builds a tabbed properties dialog for one directory user and writes the user's edits back
 * through the shared LDAP context from LDAPConnection. Text fields are filled from the user's
 * attributes, and Modify and Selection listeners copy edits into a TDAUserPropertiesDialogModel,
 * which the save code mostly reads. Group, role and Windows-information removals reach the
 * directory at once from their button handlers. Name, contact, logon, password, two-factor,
 * license-flag and Windows-information changes wait for okPressed. okPressed takes one of two save
 * paths: for a non-local user in operation mode 1 it writes to the mapped user's entry, otherwise
 * to the user's own entry. The user must be known before the dialog area is built, through the
 * two-argument constructor or setReferenceTDSUser.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseManager;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseOptionFileEntry;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAUserPropertiesDialogModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Extends the JFace Dialog, whose open() calls configureShell and createDialogArea. okPressed is
 * overridden so the dialog closes only when a save path calls close itself.
 */
public class TDAUserPropertiesDialog extends Dialog {
	
	private Table table;
	    private Table _rolesTable;
	TableViewer _memberOfTableViewer = null;
	TableViewer _rolesTableViewer;
	private Table _memberOfTable;
	/**
	 * User being edited. The save code mirrors each value it sends to the directory into this
	 * object with addAttribute or removeAttribute, so later reads of the object see the new
	 * values.
	 */
	private TDSUser _tdsUser = null;
	Text _userLogonNameText = null;
	Text _fullNameText = null;
	Text _firstNameText = null;
	Text _lastNameText = null;
	Text _descriptionText = null;
	Text _phNumberText = null;
	Text _faxNumberText = null;
	Text _postalAddressText = null;
	Text _ntLogonNameText = null;
	Text _emailText = null;
	Text _unixLogonNameText = null;
	Text _synergyUserNameText = null;
	Button _allowPasswordChangeButton = null;
	TableViewer _licensesTableViewer;
	private Table _licenseTable;
	/**
	 * Result of TDAUtil.localeSetting(). When it equals NON-US, ignoring case, the top name row is
	 * labelled, loaded and stored as the last name and the second row as the first name.
	 */
	String _localeInfo = null; 
	/**
	 * Carries edited values from the listeners to the save methods; most attributes are written
	 * only when the matching getter is non-null. The group, role and license tables also reload
	 * their input from it after the find and license dialogs close.
	 */
	TDAUserPropertiesDialogModel _propDialogModel = null;	 
	/**
	 * Entry mapped to a non-local user. updateDialogData takes it from the model only in operation
	 * mode 1 for a non-local user, otherwise it stays null; in that mode it is also null when the
	 * model returns none.
	 */
	TDSUser _mapppedTDSUser = null;
	TableViewer _windowsUserInfoTableViewer = null;
	/**
	 * User whose Windows user information the table shows and the add and edit dialogs receive.
	 * updateDialogData sets it to _tdsUser, then to the mapped user for a non-local user in
	 * operation mode 1.
	 */
	TDSUser _currentTDSUser = null;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	 public TDAUserPropertiesDialog(Shell parentShell) {
		// _tdsUser is still null here, so the model starts without a user. setReferenceTDSUser has
		// to be called before open, because building the dialog area and pressing OK both call
		// methods on _tdsUser.
		super(parentShell);
		_propDialogModel = new TDAUserPropertiesDialogModel(_tdsUser);
	}
	 /**
	  * With this form the model receives the user at construction, so no setReferenceTDSUser call
	  * is needed before open.
	  */
	 public TDAUserPropertiesDialog(Shell parentShell,TDSUser tdsUser) {
		super(parentShell);
		_tdsUser = tdsUser;
		_propDialogModel = new TDAUserPropertiesDialogModel(_tdsUser);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	
	 protected Control createDialogArea(Composite parent) {
		// Called by JFace while the dialog opens. Builds the General, Member Of, Assigned Roles,
		// Assigned Licenses and Security Settings tabs in that order, then adds the two-factor
		// group and a Windows System Information tab unless the server version is 4.3.0.0. The
		// order matters: the General fields must exist before updateDialogData fills them, and
		// updateDialogData must run before the Windows table is loaded, since it chooses
		// _currentTDSUser.
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginRight = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginWidth = 0;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,true, false));

		TabFolder tabFolder = new TabFolder(container, SWT.NONE);
		GridData gd_tabFolder = new GridData(SWT.FILL, GridData.CENTER, true,false);
		tabFolder.setLayoutData(gd_tabFolder);

		TabItem generalTabItem = new TabItem(tabFolder, SWT.NONE);
		generalTabItem.setText("General");

		Composite generalTabComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginTop = 7;
		gridLayout_1.marginBottom = 7;
		// Five columns: each label takes one cell and each text field spans the other four, so
		// every field sits on its own row, while separators span all five.
		gridLayout_1.numColumns = 5;
		generalTabComposite.setLayout(gridLayout_1);
		generalTabItem.setControl(generalTabComposite);

		Label userLogonLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_userLogonLabel = new GridData();
		userLogonLabel.setLayoutData(gd_userLogonLabel);
		userLogonLabel.setText("* User Logon Name: ");

		// The logon name is only shown. It is created read-only and disabled, no code here enables
		// it, and neither save path writes it back.
		_userLogonNameText = new Text(generalTabComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_userLogonNameText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		_userLogonNameText.setLayoutData(gd_userLogonNameText);
		_userLogonNameText.setEditable(false);
		_userLogonNameText.setEnabled(false);

		Label firstNameLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_firstNameLabel = new GridData();
		gd_firstNameLabel.verticalIndent = 5;
		firstNameLabel.setLayoutData(gd_firstNameLabel);
		firstNameLabel.setText("* First Name: ");

		_firstNameText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd__firstNameText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd__firstNameText.verticalIndent = 5;
		_firstNameText.setLayoutData(gd__firstNameText);
		// Focus starts in the first name field. updateDialogData moves it to the NT logon field
		// when it disables the identity fields.
		_firstNameText.forceFocus();

		Label lastNameLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_lastNameLabel = new GridData();
		gd_lastNameLabel.verticalIndent = 5;
		lastNameLabel.setLayoutData(gd_lastNameLabel);
		lastNameLabel.setText("* Last Name: ");

		_lastNameText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_lastNameText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_lastNameText.verticalIndent = 5;
		_lastNameText.setLayoutData(gd_lastNameText);

		_localeInfo = TDAUtil.getInstance().localeSetting();
		// Swaps only the labels. In NON-US mode the top row reads Last Name and updateDialogData
		// fills it from sn, while the row below reads First Name and is filled from givenName. The
		// Modify listeners route both rows the same way, so the widget names no longer match what
		// the rows hold.
		if (_localeInfo.equalsIgnoreCase("NON-US")) {
			firstNameLabel.setText("* Last Name: ");
			lastNameLabel.setText("* First Name");
		}

		Label fullNameLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_fullNameLabel = new GridData();
		gd_fullNameLabel.verticalIndent = 5;
		fullNameLabel.setLayoutData(gd_fullNameLabel);
		fullNameLabel.setText("* Full Name: ");

		_fullNameText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_fullNameText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_fullNameText.verticalIndent = 5;
		_fullNameText.setLayoutData(gd_fullNameText);

		Label seperator1 = new Label(generalTabComposite, SWT.HORIZONTAL| SWT.SEPARATOR);
		GridData gd_seperator1 = new GridData(SWT.FILL, GridData.CENTER,true, false, 5, 1);
		gd_seperator1.verticalIndent = 5;
		gd_seperator1.horizontalIndent = 1;
		seperator1.setLayoutData(gd_seperator1);

		Label descriptionLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_descriptionLabel = new GridData(SWT.LEFT,SWT.FILL, false, true);
		gd_descriptionLabel.verticalIndent = 5;
		descriptionLabel.setLayoutData(gd_descriptionLabel);
		descriptionLabel.setText("Description: ");

		_descriptionText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_descriptionText = new GridData(SWT.FILL, SWT.FILL, true,true, 4, 1);
		gd_descriptionText.verticalIndent = 5;
		_descriptionText.setLayoutData(gd_descriptionText);

		Label phNoLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_phNoLabel = new GridData();
		gd_phNoLabel.verticalIndent = 5;
		phNoLabel.setLayoutData(gd_phNoLabel);
		phNoLabel.setText("Phone Number");

		_phNumberText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_phNumberText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_phNumberText.verticalIndent = 5;
		_phNumberText.setLayoutData(gd_phNumberText);

		Label emailLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_emailLabel = new GridData();
		gd_emailLabel.verticalIndent = 5;
		emailLabel.setLayoutData(gd_emailLabel);
		emailLabel.setText("Email: ");

		_emailText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_emailText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_emailText.verticalIndent = 5;
		_emailText.setLayoutData(gd_emailText);

		Label faxNoLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_faxNoLabel = new GridData();
		gd_faxNoLabel.verticalIndent = 5;
		faxNoLabel.setLayoutData(gd_faxNoLabel);
		faxNoLabel.setText("Fax Number: ");

		_faxNumberText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_faxNumberText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_faxNumberText.verticalIndent = 5;
		_faxNumberText.setLayoutData(gd_faxNumberText);

		Label postalAddressLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_postalAddressLabel = new GridData();
		gd_postalAddressLabel.verticalIndent = 5;
		postalAddressLabel.setLayoutData(gd_postalAddressLabel);
		postalAddressLabel.setText("Postal Address: ");

		_postalAddressText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_postalAddressText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_postalAddressText.verticalIndent = 5;
		_postalAddressText.setLayoutData(gd_postalAddressText);

		Label label_5 = new Label(generalTabComposite, SWT.HORIZONTAL| SWT.SEPARATOR);
		GridData gd_label_5 = new GridData(SWT.FILL, GridData.CENTER,true, false, 5, 1);
		gd_label_5.verticalIndent = 5;
		label_5.setLayoutData(gd_label_5);
		label_5.setText("Label");

		Label ntLognNameLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_ntLognNameLabel = new GridData();
		gd_ntLognNameLabel.verticalIndent = 5;
		ntLognNameLabel.setLayoutData(gd_ntLognNameLabel);
		ntLognNameLabel.setText("NT Logon Name: ");

		_ntLogonNameText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_ntLogonNameText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_ntLogonNameText.verticalIndent = 5;
		_ntLogonNameText.setLayoutData(gd_ntLogonNameText);

		Label unixLogonNameLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_unixLogonNameLabel = new GridData();
		gd_unixLogonNameLabel.verticalIndent = 5;
		unixLogonNameLabel.setLayoutData(gd_unixLogonNameLabel);
		unixLogonNameLabel.setText("UNIX Logon Name: ");

		_unixLogonNameText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_unixLogonNameText = new GridData(SWT.FILL,GridData.CENTER, true, false, 4, 1);
		gd_unixLogonNameText.verticalIndent = 5;
		_unixLogonNameText.setLayoutData(gd_unixLogonNameText);

		Label synergyUserNameLabel = new Label(generalTabComposite, SWT.NONE);
		GridData gd_synergyUserNameLabel = new GridData(SWT.LEFT,SWT.FILL, false, true);
		gd_synergyUserNameLabel.verticalIndent = 5;
		synergyUserNameLabel.setLayoutData(gd_synergyUserNameLabel);
		synergyUserNameLabel.setText("Synergy User Name: ");

		_synergyUserNameText = new Text(generalTabComposite, SWT.BORDER);
		GridData gd_synergyUserNameText = new GridData(SWT.FILL, SWT.FILL, true,true, 4, 1);
		gd_synergyUserNameText.verticalIndent = 5;
		_synergyUserNameText.setLayoutData(gd_synergyUserNameText);
		
		// Loads the stored values before the Modify listeners exist, so the setText calls there
		// push nothing into the model. Only edits made afterwards reach the model through these
		// listeners.
		updateDialogData();
		addModifyListeners();	

		TabItem memberOfTabItem = new TabItem(tabFolder, SWT.NONE);
		memberOfTabItem.setText("Member Of");

		final Composite memberOfComposite = new Composite(tabFolder,SWT.NONE);
		memberOfComposite.setLayout(new GridLayout());
		memberOfTabItem.setControl(memberOfComposite);
		// Groups come from the model's groups vector. MemberOfContentProvider turns a Vector into
		// rows and shows nothing for any other input, including null.
		_memberOfTableViewer = new TableViewer(memberOfComposite,SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		_memberOfTableViewer.setLabelProvider(new MemberOfLabelProvider());
		_memberOfTableViewer.setContentProvider(new MemberOfContentProvider());
		_memberOfTable = _memberOfTableViewer.getTable();
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_table.heightHint = 150;
		_memberOfTable.setLayoutData(gd_table);

		_memberOfTable.setHeaderVisible(true);

		TableColumn memberOfNameTabCol = new TableColumn(_memberOfTable,SWT.NONE);
		memberOfNameTabCol.setWidth(150);
		memberOfNameTabCol.setText("Name");

		TableColumn memberOfDescriptionTabCol = new TableColumn(_memberOfTable,SWT.NONE);
		memberOfDescriptionTabCol.setWidth(220);
		memberOfDescriptionTabCol.setText("Description");
		_memberOfTableViewer.setInput(_propDialogModel.getGroupsVector());
		
		final Composite memberOfButtonComposite = new Composite( memberOfComposite, SWT.NONE);
		memberOfButtonComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		memberOfButtonComposite.setLayout(gridLayout_2);

		// Add starts disabled and is enabled below only in operation modes 0, 1 and 2. Its handler
		// opens TDAFindDialog with the user as reference, the int argument 2 and true. It then
		// re-reads the groups vector from the model, so groups added in the find dialog appear
		// once it closes.
		final Button memberOfAddButton = new Button(memberOfButtonComposite, SWT.NONE);
		GridData gd_memberOfAddButton = new GridData(60, -1);
		memberOfAddButton.setLayoutData(gd_memberOfAddButton);
		memberOfAddButton.setText("Add");
		memberOfAddButton.setEnabled(false);
		Menu menu = new Menu(memberOfAddButton);
		memberOfAddButton.setMenu(menu);
		memberOfAddButton.addListener(SWT.Selection, new Listener() {
			 public void handleEvent(Event e) {
				TDAFindDialog findDialog = new TDAFindDialog(
						TDAUserPropertiesDialog.this.getShell(),
						2, true);
				findDialog.setReferenceObject(_propDialogModel.getUserObject());
				findDialog.open();				
				_memberOfTableViewer.setInput(_propDialogModel.getGroupsVector());							
			}
		});
		final Button  memberOfRemoveButton = new Button(memberOfButtonComposite, SWT.NONE);
		memberOfRemoveButton.setLayoutData(new GridData(60, -1));
		memberOfRemoveButton.setText("Remove");
		memberOfRemoveButton.setEnabled(false);
		// In operation modes 0, 1 and 2, Add is enabled and Remove gets its handler plus the
		// selection listener that enables it. In any other mode both buttons stay disabled and
		// Remove has no handler.
		if(TDAUtil.getInstance().getTDSOperationMode() == 0 || 
				TDAUtil.getInstance().getTDSOperationMode() == 2 ||
				TDAUtil.getInstance().getTDSOperationMode() == 1) {
			memberOfAddButton.setEnabled(true);			
			// Removes the user from each selected group right away, not on OK.
			// removeUsersFromGroup gets a one-element DN vector, the changed group object is
			// rebound at its DN, and only then is its row dropped. A NamingException for one group
			// is logged and the loop goes on, so that group keeps its row and later groups are
			// still processed.
			memberOfRemoveButton.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event e){
					IStructuredSelection selection = (IStructuredSelection)_memberOfTableViewer.getSelection();
					Vector<String> userDN = new Vector<String>();
					userDN.add(_propDialogModel.getUserObject().getDN());					
					if(!selection.isEmpty()) {
						Iterator<TDSGroup> iter = selection.iterator();
						while(iter.hasNext()) {
							TDSGroup tdsGroup = iter.next();
							try{
								TDSManager.getInstance().removeUsersFromGroup(userDN,tdsGroup,LDAPConnection.getInstance().getTDSContext());
								LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(),tdsGroup);
								_memberOfTableViewer.remove(tdsGroup);
							}catch(NamingException ne){
								_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());								
							}
						}
					} else {
						memberOfRemoveButton.setEnabled(false);
					}
				}
			});
			// Remove is enabled only when every selected group is local. For example, selecting
			// local group A alone enables it; adding non-local group B to the selection reaches B,
			// disables Remove and returns.
			_memberOfTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
				public void selectionChanged(SelectionChangedEvent event){
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					if(!selection.isEmpty()){
						memberOfRemoveButton.setEnabled(true);						
						Iterator<TDSGroup> iter = selection.iterator();
						// only local groups can be removed
						while(iter.hasNext()){
							TDSGroup tdsGroup = iter.next();
							if(tdsGroup.getLocal()) {}
							else{
								memberOfRemoveButton.setEnabled(false);
								return;
							}
						}						
					}else{
						memberOfRemoveButton.setEnabled(false);
					}					
				}
			});
		}
		
		TabItem assignedRolesTabItem = new TabItem(tabFolder,
				SWT.NONE);
		assignedRolesTabItem.setText("Assigned Roles");

		final Composite assignedRolesComposite = new Composite(tabFolder,
				SWT.NONE);
		assignedRolesComposite.setLayout(new GridLayout());
		assignedRolesTabItem.setControl(assignedRolesComposite);
		_rolesTableViewer = new TableViewer(assignedRolesComposite, SWT.MULTI
				| SWT.BORDER | SWT.FULL_SELECTION);
		_rolesTableViewer.setLabelProvider(new AssignedRolesLabelProvider());
		_rolesTableViewer.setContentProvider(new AssignedRolesContentProvider());
		_rolesTable = _rolesTableViewer.getTable();
		_rolesTable.setHeaderVisible(true);
		GridData gd_table_1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_table_1.heightHint = 150;
		_rolesTable.setLayoutData(gd_table_1);
		
		TableColumn rolesTableNameTableCol = new TableColumn(_rolesTable,SWT.NONE);
		rolesTableNameTableCol.setWidth(150);
		rolesTableNameTableCol.setText("Name");
		
		TableColumn rolesTableDescriptionCol = new TableColumn(_rolesTable,SWT.NONE);
		rolesTableDescriptionCol.setWidth(220);
		rolesTableDescriptionCol.setText("Description");
		// Initial rows are the model's roles vector. After a removal the table switches to a fresh
		// getRoles result.
		_rolesTableViewer.setInput(_propDialogModel.getRolesVector());
		
		Composite rolesButtonComposite = new Composite(assignedRolesComposite, SWT.NONE);
		rolesButtonComposite.setLayoutData(new GridData());
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 2;
		rolesButtonComposite.setLayout(gridLayout_3);

		Button rolesAddButton = new Button(rolesButtonComposite, SWT.NONE);
		rolesAddButton.setLayoutData(new GridData(60, -1));
		rolesAddButton.setText("Add");
		
		// Add is always enabled for roles. Its handler opens TDAFindDialog with the user as
		// reference, the int argument 3 and true, then reloads the table from the model's roles
		// vector.
		rolesAddButton.addListener(SWT.Selection, new Listener(){
			 public void handleEvent(Event e){
				 _tdsatLog.info("Assign roles to the user");
				 TDAFindDialog findDialog = new TDAFindDialog(
						 	TDAUserPropertiesDialog.this.getShell(), 
						 	3, true);
				 findDialog.setReferenceObject(_propDialogModel.getUserObject());
				 findDialog.open();				
				 _rolesTableViewer.setInput(_propDialogModel.getRolesVector());
			}
		});
		
		final Button rolesRemoveButton = new Button(rolesButtonComposite, SWT.NONE);
		rolesRemoveButton.setLayoutData(new GridData(60, -1));
		rolesRemoveButton.setText("Remove");
		rolesRemoveButton.setEnabled(false);
		// Unassigns each selected role at once through removeRole on the shared context and drops
		// its row; a NamingException is logged and the loop continues. Afterwards the table is
		// reloaded with tdsUser.getRoles on the shared context. If that read fails, the whole
		// dialog is cancelled and unsaved edits are not written.
		rolesRemoveButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				_tdsatLog.info("Unassign roles from the user");
				IStructuredSelection selection = (IStructuredSelection) _rolesTableViewer.getSelection();
				TDSUser tdsUser = _propDialogModel.getUserObject();
				if(!selection.isEmpty()){
					Iterator<TDSRole> iter = selection.iterator();
					while(iter.hasNext()){
						try{
							TDSRole tdsRole = iter.next();
							tdsUser.removeRole(LDAPConnection.getInstance().getTDSContext(),tdsRole);
							_rolesTableViewer.remove(tdsRole);
						}catch(NamingException ne){
							_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						}						
					}
					// The rows just removed were the selection, so when every removal succeeded
					// the count is zero and Remove turns off until a new selection.
					if(_rolesTable.getSelectionCount()==0) {
						rolesRemoveButton.setEnabled(false);
					}
				}else{
					rolesRemoveButton.setEnabled(false);
				}
				try{
					_rolesTableViewer.setInput(tdsUser.getRoles(LDAPConnection.getInstance().getTDSContext()));
				}catch(NamingException ne){
					_tdsatLog.info("NAMING EXCEPTION on setting input to viewer :" + ne.getMessage());
					TDAUserPropertiesDialog.this.cancelPressed();
				}
				
			}
		});
		// For the administrator DN, any selection containing a role keeps Remove disabled,
		// whatever the role. For every other user, any non-empty selection enables it.
		_rolesTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event){
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if(!selection.isEmpty()){
					Iterator< ?> iterator = selection.iterator();
					while(iterator.hasNext()){
						Object object = iterator.next();
						if(object instanceof TDSRole){
							TDSRole role = (TDSRole)object;
							_tdsatLog.info("ROLE DN :" + role.getDN());
							// roles of the administrator cannot be removed
							if(_propDialogModel.getUserObject().getDN().equalsIgnoreCase("uid=tdsadmin,ou=people,dc=torlavex,dc=com")){
								rolesRemoveButton.setEnabled(false);
								return;
							}														
						}						
					}
						rolesRemoveButton.setEnabled(true);					
						
					}else{
						rolesRemoveButton.setEnabled(false);
					}
				}
				
		});
		
		TabItem assignedLicensesTabItem = new TabItem(tabFolder, SWT.NONE);
		assignedLicensesTabItem.setText("Assigned Licenses");

		Composite licenseComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.marginTop = 5;
		gridLayout_4.marginRight = 5;
		gridLayout_4.marginLeft = 5;
		gridLayout_4.marginBottom = 5;
		licenseComposite.setLayout(gridLayout_4);
		assignedLicensesTabItem.setControl(licenseComposite);
		_licensesTableViewer = new TableViewer(licenseComposite, SWT.MULTI
				| SWT.BORDER | SWT.FULL_SELECTION);
		// Hash lookup lets the viewer find an element's row quickly, which speeds the update call
		// the Include handler makes for each selected entry.
		_licensesTableViewer.setUseHashlookup(true);

		_licenseTable = _licensesTableViewer.getTable();
		GridData gd_table___licenseTable = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		gd_table___licenseTable.heightHint = 150;
		_licenseTable.setLayoutData(gd_table___licenseTable);

		_licenseTable.setHeaderVisible(true);

		// Column 0 shows only the checked or unchecked image of the entry's access flag, and
		// column 1 shows the feature name. Both columns are created with explicit indexes before
		// the providers are set.
		TableColumn licenseSelectTableCol = new TableColumn(_licenseTable, SWT.NONE,0);
		licenseSelectTableCol.setWidth(20);
		licenseSelectTableCol.setText("*");

		TableColumn licenseFeatureNameTableCol = new TableColumn(_licenseTable,SWT.NONE, 1);
		licenseFeatureNameTableCol.setWidth(350);
		licenseFeatureNameTableCol.setText("Name");
		_licensesTableViewer.setLabelProvider(new AssignedLicensesTableLabelProvider());
		_licensesTableViewer.setContentProvider(new AssignedLicensesContentProvider());
		// Input is the model's vector of option-file entries. The same vector, read back with
		// getInput, is what both save paths pass to updateLicenseEntries.
		_licensesTableViewer.setInput(_propDialogModel.getLOFileEntriesVector());

		Composite assignedLicensesButtonComposite = new Composite(licenseComposite, SWT.NONE);
		assignedLicensesButtonComposite.setLayoutData(new GridData());
		GridLayout gridLayout_assignedLicensesButtonComposite = new GridLayout();
		gridLayout_assignedLicensesButtonComposite.marginTop = 5;
		gridLayout_assignedLicensesButtonComposite.marginRight = 5;
		gridLayout_assignedLicensesButtonComposite.marginLeft = 5;
		gridLayout_assignedLicensesButtonComposite.marginBottom = 5;
		gridLayout_assignedLicensesButtonComposite.numColumns = 2;
		assignedLicensesButtonComposite
				.setLayout(gridLayout_assignedLicensesButtonComposite);

		// Include applies its checked state to every selected entry in memory and refreshes those
		// rows so their image changes; nothing is written until OK. For example, with three rows
		// selected, ticking it sets all three entries to allowed and shows three checked images.
		final Button _includeExcludeButton = new Button(assignedLicensesButtonComposite, SWT.CHECK);
		_includeExcludeButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		_includeExcludeButton.setText("Include");
		_includeExcludeButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				boolean accessAllowed = _includeExcludeButton.getSelection();
				IStructuredSelection selection = (IStructuredSelection) _licensesTableViewer.getSelection(); 
				if(!selection.isEmpty()){
					Iterator< ?> iter = selection.iterator();
					while(iter.hasNext()){
						TDSLicenseOptionFileEntry licEntry = (TDSLicenseOptionFileEntry)iter.next();
						licEntry.setAccessString(accessAllowed);						
						_licensesTableViewer.update(licEntry,null );						
					}
				}
			}
		});
		Button _assignLicenseButton = new Button(assignedLicensesButtonComposite, SWT.NONE);
		GridData gd__assignLicenseButton = new GridData();
		gd__assignLicenseButton.horizontalIndent = 10;
		_assignLicenseButton.setLayoutData(gd__assignLicenseButton);
		_assignLicenseButton.setText("Assign License Feature...");
		// Reads the license CVD host name and port number from the directory first. If either
		// comes back as an empty string, an error is shown and no dialog opens. Otherwise
		// TDAAddLicenseFeatureDialog opens for _tdsUser and the table is reloaded from the model's
		// vector afterwards. A TDSException from either read is logged and shown.
		_assignLicenseButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {				
				String hostName = "";
				String portNo = "";
				try
				{					
					hostName = TDSManager.getInstance().getLicenseCVDHostName(LDAPConnection.getInstance().getTDSContext());
					portNo = TDSManager.getInstance().getLicenseCVDPortNumber(LDAPConnection.getInstance().getTDSContext());
					if(hostName.equals("") || portNo.equals("")){
						TDAMessageDialog.openError(getShell(),"Error","No features available. Configure the license CVD information.");
					} else {
						TDAAddLicenseFeatureDialog featureDialog = new TDAAddLicenseFeatureDialog(getShell(), _tdsUser);
						featureDialog.open();
						_licensesTableViewer.setInput(_propDialogModel.getLOFileEntriesVector());
					}
				}catch(TDSException tdse){
					_tdsatLog.info("TDSException " + tdse.getMessage());
					TDAUtil.getInstance().showErrorDialog(tdse);
				}
			}
		});
		// Syncs the Include box to the entry only when exactly one row is selected. With several
		// rows selected the box keeps its last state, and clicking it then applies that state to
		// all of them.
		_licensesTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event ){
				_tdsatLog.info("Selection...entered");
				if(_licenseTable.getSelectionCount()==1) {
					TDSLicenseOptionFileEntry licenseEntry = (TDSLicenseOptionFileEntry)((IStructuredSelection)event.getSelection()).getFirstElement();
					_includeExcludeButton.setSelection(licenseEntry.getAccessString());
				}
			}
		});
		TabItem othersTabItem = new TabItem(tabFolder, SWT.NONE);
		othersTabItem.setText("Security Settings");

		Composite othersComposite = new Composite(tabFolder, SWT.NONE);
		othersComposite.setLayout(new GridLayout());
		othersTabItem.setControl(othersComposite);

		Group passwordGroup = new Group(othersComposite, SWT.NONE);
		passwordGroup.setText("Password Privileges");

		GridData gd_passwordGroup = new GridData(SWT.FILL, GridData.CENTER,true, false);
		gd_passwordGroup.verticalIndent = 10;
		passwordGroup.setLayoutData(gd_passwordGroup);
		passwordGroup.setLayout(new GridLayout());

		_allowPasswordChangeButton = new Button(passwordGroup, SWT.CHECK);
		GridData gd_allowPasswordChangeButton = new GridData();
		gd_allowPasswordChangeButton.verticalIndent = 10;
		_allowPasswordChangeButton.setLayoutData(gd_allowPasswordChangeButton);
		_allowPasswordChangeButton.setText("Grant password change");
		// Every click copies the box into the model. updateUserObject always writes
		// tdsChangePassword as on or off from that model flag.
		_allowPasswordChangeButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				_propDialogModel.setPasswordChangeAllowed(_allowPasswordChangeButton.getSelection());
			}
		});
		// Chooses whose stored security settings are shown. For a non-local user in operation mode
		// 1, the box is disabled and the mapped user, possibly null, is used without loading the
		// password flag. Otherwise the flag comes from _tdsUser and is copied into both the box
		// and the model, so saving without a click writes the stored value back.
		TDSUser user = null;	
		try{
			if(TDAUtil.getInstance().getTDSOperationMode() == 1 && !_tdsUser.isLocal()){
				_allowPasswordChangeButton.setEnabled(false);			
				user = _mapppedTDSUser;
			} else {
				user = _tdsUser;			
				_allowPasswordChangeButton.setSelection(user.canUserChangePassword());
				_propDialogModel.setPasswordChangeAllowed(user.canUserChangePassword());
			}			
		}catch(NamingException ne){
			_tdsatLog.info("NAMING EXCEPTON " + ne.getMessage());
		}
		if(!TDAUtil.getServerVersion().equals("4.3.0.0")) {
			try {
				Group radiusGroup = new Group(othersComposite, SWT.NONE);
				radiusGroup.setText ("Two Factor Authentication Configuration");
				
				GridData gd_radiusGroup = new GridData(SWT.FILL, GridData.CENTER,true, false);
				gd_radiusGroup.verticalIndent = 20;
				radiusGroup.setLayoutData(gd_radiusGroup);
				radiusGroup.setLayout(new GridLayout());
									 
				final Button allowTwoFactorButton = new Button(radiusGroup, SWT.CHECK);
				 GridData gd_allowTwoFactorButton = new GridData();
				gd_allowTwoFactorButton.verticalIndent = 10;
				allowTwoFactorButton.setLayoutData(gd_allowTwoFactorButton);
				allowTwoFactorButton.setText("Enable two factor authentication"); 
				
				final Composite radiusComposite = new Composite(radiusGroup, SWT.NONE);
				GridData gd__radiusComposite = new GridData(SWT.FILL, GridData.CENTER,true, false);			
				radiusComposite.setLayoutData(gd__radiusComposite);
				GridLayout gridLayout_22 = new GridLayout();
				gridLayout_22.numColumns = 2;
				radiusComposite.setLayout(gridLayout_22);
				
				Label radiusUserNameLabel = new Label(radiusComposite, SWT.NONE);
				GridData gd_radiusUserNameLabel = new GridData();
				gd_radiusUserNameLabel.horizontalIndent = 20;				
				radiusUserNameLabel.setLayoutData(gd_radiusUserNameLabel);
				radiusUserNameLabel.setText("Radius User Name: ");
				
				final Text radiusUserNameText =  new Text(radiusComposite, SWT.BORDER);
				GridData gd___radiusUserNameText = new GridData(SWT.FILL, GridData.CENTER,true, false);
				radiusUserNameText.setLayoutData(gd___radiusUserNameText);
				// Stores the trimmed text in the model on every change. That includes the setText
				// made below while loading and the clearing done when two-factor is turned off.
				radiusUserNameText.addListener(SWT.Modify, new Listener(){
					public void handleEvent(Event event) {
						_propDialogModel.setRadiusUserName(radiusUserNameText.getText().trim());
					}
				});
				final Button allowButton = new Button(radiusGroup, SWT.CHECK);
				GridData gd_allowButton = new GridData();
				gd_allowButton.verticalIndent = 10;
				allowButton.setLayoutData(gd_allowButton);
				allowButton.setText("May use the password command line switch");
				
				allowButton.addListener(SWT.Selection, new Listener(){
					public void handleEvent(Event event) {
						_propDialogModel.setCmdLinePwdEnabled(allowButton.getSelection());
					}
				});
				
				// Turning two-factor off clears the radius name field, and through its Modify
				// listener the model's name becomes empty too. The save code then removes the
				// stored radius name, if there is one. Turning two-factor on only re-enables the
				// field.
				allowTwoFactorButton.addListener(SWT.Selection, new Listener(){
					public void handleEvent(Event event) {
						_propDialogModel.set2FactorAuthenticationRequired(allowTwoFactorButton.getSelection());
						if(allowTwoFactorButton.getSelection()){
							radiusComposite.setEnabled(true);
						} else {
							radiusUserNameText.setText("");
							radiusComposite.setEnabled(false);
						}
					}
				});
				
				// A missing attribute defaults to "0". Any stored value above 0 checks the box,
				// and a non-numeric value throws NumberFormatException, which this catch does not
				// handle. If user is null here, as it is when the mapped user is missing, the
				// stored state is not loaded.
				if(user != null) {
				int val = Integer.parseInt(user.getAttrIdVal("tdsRadius2FactorAuthenticationRequired","0"));
				if(val>0) allowTwoFactorButton.setSelection(true);
				else allowTwoFactorButton.setSelection(false);
				// The model copies are set from the checkboxes, so saving without touching them
				// writes the loaded state back. The radius name reaches the model through its
				// Modify listener when setText runs below.
				_propDialogModel.set2FactorAuthenticationRequired(allowTwoFactorButton.getSelection());
				val = Integer.parseInt(user.getAttrIdVal("tdsUserMayUseCmdLinePwd","0"));
				if(val>0) allowButton.setSelection(true);
				else allowButton.setSelection(false);				
				_propDialogModel.setCmdLinePwdEnabled(allowButton.getSelection());				
				String radUserName = user.getAttrIdVal("tdsRadiusUserName","");
				radiusUserNameText.setText(radUserName);
				// The radius fields are editable only while two-factor is ticked, the same rule
				// the checkbox handler applies.
				if(allowTwoFactorButton.getSelection()) {
					radiusComposite.setEnabled(true);
				} else {
					radiusComposite.setEnabled(false);
				}
				}
			}catch(NamingException ne){
				_tdsatLog.info("NAMING EXCEPTON " + ne.getMessage());
			}
			TabItem _windowsSystemInformationTabItem = new TabItem(tabFolder, SWT.NONE);
			_windowsSystemInformationTabItem.setText("Windows System Information");
			
			Composite windowsInfoComposite = new Composite(tabFolder, SWT.NONE);
			windowsInfoComposite.setLayout(new GridLayout());
			_windowsSystemInformationTabItem.setControl(windowsInfoComposite);
			_windowsUserInfoTableViewer = new TableViewer(windowsInfoComposite, SWT.BORDER);
			_windowsUserInfoTableViewer.setLabelProvider(new WindowsUserInformationTableLabelProvider());
			_windowsUserInfoTableViewer.setContentProvider(new WindowsUserInformationTableContentProvider());
			table = _windowsUserInfoTableViewer.getTable();
			table.setHeaderVisible(true);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			TableColumn sysUserNameTableColumn = new TableColumn(table, SWT.NONE, 0);
			sysUserNameTableColumn.setWidth(200);
			sysUserNameTableColumn.setText("System User Name");
			TableColumn domainUserNameTableColumn = new TableColumn(table, SWT.NONE, 1);
			domainUserNameTableColumn.setWidth(300);
			domainUserNameTableColumn.setText("User Domain Name");
			// Column properties are set to the header texts. The viewer uses them to name columns
			// for cell editing.
			_windowsUserInfoTableViewer.setColumnProperties(new String[] {sysUserNameTableColumn.getText(), domainUserNameTableColumn.getText()});
			Composite winButtonComposite = new Composite(windowsInfoComposite, SWT.NONE);
			GridData gd_winButtonComposite = new GridData(SWT.FILL, SWT.CENTER,true, false);
			gd_winButtonComposite.verticalIndent = 10;
			winButtonComposite.setLayoutData(gd_winButtonComposite);
			GridLayout gridLayout_5 = new GridLayout();
			gridLayout_5.numColumns = 3;
			winButtonComposite.setLayout(gridLayout_5);
			
			// Loads the table and the model's Windows vector from _currentTDSUser. It must run
			// after updateDialogData has chosen that user and after the viewer exists.
			refreshWinUserInfoTable();			
			final Button _winInfoAddButton = new Button(winButtonComposite, SWT.NONE);
			_winInfoAddButton.setText("Add");
			final Button _winInfoEditButton = new Button(winButtonComposite, SWT.NONE);
			_winInfoEditButton.setText("Edit");
			final Button _winInfoRemoveButton = new Button(winButtonComposite, SWT.NONE);
			_winInfoRemoveButton.setText("Remove");
			_winInfoRemoveButton.setEnabled(false);
			_winInfoEditButton.setEnabled(false);
			// Opens TDAAddWin32UserInformationDialog in add mode with the current user and the
			// table's current vector. On OK the table shows the dialog's complete vector, and the
			// changed entries are merged into the model's vector, from which the save code rebinds
			// each entry. On cancel nothing changes.
			_winInfoAddButton.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event) {
					TDAAddWin32UserInformationDialog winDialog = null;
						winDialog= new TDAAddWin32UserInformationDialog(getShell(), _currentTDSUser,(Vector) _windowsUserInfoTableViewer.getInput(),false,null);
					winDialog.open();
					if(winDialog.getReturnCode()==Dialog.OK){
						_windowsUserInfoTableViewer.setInput(winDialog.getCompleteWinUserInformationVector());
						updateDialogWinUserInformationVector(winDialog.getModifiedUserInformationVector());						
					}					
				}
			});			
			// Works like Add but in edit mode, with the first selected entry, which the selection
			// listener makes the only one. On cancel the current input is set again, so the viewer
			// rebuilds its rows from it.
			_winInfoEditButton.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event) {
					TDAAddWin32UserInformationDialog winDialog = null;
						winDialog= new TDAAddWin32UserInformationDialog(getShell(), _currentTDSUser,(Vector) _windowsUserInfoTableViewer.getInput(),true,((IStructuredSelection)_windowsUserInfoTableViewer.getSelection()).getFirstElement());
					winDialog.open();
					if(winDialog.getReturnCode()==Dialog.OK){
						_windowsUserInfoTableViewer.setInput(winDialog.getCompleteWinUserInformationVector());
						updateDialogWinUserInformationVector(winDialog.getModifiedUserInformationVector());						
					} else {						
						_windowsUserInfoTableViewer.setInput(_windowsUserInfoTableViewer.getInput());
					}					
				}
			});			
			// Deletes each selected entry from the directory at once with unbind and drops its
			// row. It then removes from the model's vector the first entry with the same name and
			// the same tdsWindowsUserDomainName, both ignoring case, so the save code does not
			// rebind it. For example, removing u1 in D1 also removes a model entry u1 in d1 but
			// leaves u1 in D2. If unbind fails, both the row and the model entry stay.
			_winInfoRemoveButton.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event event) {
					IStructuredSelection selection = (IStructuredSelection)_windowsUserInfoTableViewer.getSelection();
					Vector<TDSWindowsUserInformation> winUserInfoVector = null;												
					winUserInfoVector = _propDialogModel.getWinUserInfovector();					
					if(!selection.isEmpty()){
						Iterator< ?> iter = selection.iterator();
						while(iter.hasNext()) {
							TDSWindowsUserInformation winUserInfo = (TDSWindowsUserInformation)iter.next();
							try{
								LDAPConnection.getInstance().getTDSContext().unbind(winUserInfo.getDN());
								_windowsUserInfoTableViewer.remove(winUserInfo);
								Iterator< TDSWindowsUserInformation> winIterator = winUserInfoVector.iterator();
								while(winIterator.hasNext()) {
									TDSWindowsUserInformation winInfo = winIterator.next();
									try{
										if(winInfo.getName().equalsIgnoreCase(winUserInfo.getName())) {
											String currentDName = winInfo.getAttrIdVal("tdsWindowsUserDomainName","");
											String domainName = winUserInfo.getAttrIdVal("tdsWindowsUserDomainName","");
											if(currentDName.equalsIgnoreCase(domainName)){
												winIterator.remove();
												break;
											}
										}
									}catch(NamingException ne){
										_tdsatLog.info("NAMING EXCEPTION .." + ne.getMessage());
									}
								}
							}catch(NamingException ne){
								_tdsatLog.info("NAMING	 EXCEPTION :" + ne.getMessage());								
							}
						}
					} else {
						_winInfoRemoveButton.setEnabled(false);
					}
					_windowsUserInfoTableViewer.refresh();
				}
			});			
			// Edit needs exactly one selected row and Remove at least one. The counts come from
			// the table rather than from the event's selection.
			_windowsUserInfoTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
				public void selectionChanged(SelectionChangedEvent event ) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					if(table.getSelectionCount()!=0){
						if(table.getSelectionCount()==1) {
							_winInfoEditButton.setEnabled(true);
						} else{
							_winInfoEditButton.setEnabled(false);
						}
						_winInfoRemoveButton.setEnabled(true);
					}else {
						_winInfoRemoveButton.setEnabled(false);
						_winInfoEditButton.setEnabled(false);
					}
				}
			});			
		}
		return container;
	}	
	
	/**
	 * Any exception while reading is swallowed and leaves the vector null. The content provider
	 * then shows an empty table, and the model's vector is set to null, which
	 * updateDialogWinUserInformationVector handles by taking the changed vector whole.
	 */
	private void refreshWinUserInfoTable() {
		Vector<TDSWindowsUserInformation> winUserInfoVec = null;
		try{
			winUserInfoVec = _currentTDSUser.getWindowsUserInformation(LDAPConnection.getInstance().getTDSContext());
		}catch(Exception e){}
		_windowsUserInfoTableViewer.setInput(winUserInfoVec);
		_propDialogModel.setWinUserInfovector(winUserInfoVec);		
	}
	
	/**
	 * Wires each General field to the model. The first and last name listeners also keep the full
	 * name in step. Setting the full name text fires its own listener, so the model's full name
	 * follows as well.
	 */
	public void addModifyListeners() {		
		_firstNameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				String firstName = _firstNameText.getText();
				// Splitting on single spaces with limit -1 keeps empty trailing pieces, so the
				// full name is synced only when the first name has no space at all. For example,
				// typing Ann gives one piece and syncs. Typing Ann followed by a space gives two
				// pieces, Ann and an empty string, and leaves the full name alone.
				String[] fName = firstName.split(" ", -1);
				if(fName!=null && fName.length == 1) {					
					String fullName = _fullNameText.getText().trim();
					// An empty full name is built from the first name plus the trimmed last name
					// when there is one. For example, first Ann with last Lee gives Ann Lee, and
					// first Ann with no last name gives Ann.
					if(fullName.equals("")) {
						String lastName = _lastNameText.getText().trim();
						if(!lastName.equals("")) {
							fullName = firstName.trim() + " " + lastName;
						} else {
						fullName = firstName;
						}
						_propDialogModel.setFullName(fullName);
						_fullNameText.setText(fullName);
					} else {
						String[] fullNameSplit = fullName.split(" ",-1); 
						if(fullNameSplit != null) {
							// A one-word full name is completed only if it equals the last name,
							// ignoring case: full Lee with last Lee becomes Ann Lee. A two-word
							// full name has its first word replaced: Anne Lee becomes Ann Lee.
							// With three or more pieces, which two spaces in a row also produce,
							// the full name is left as typed.
							switch(fullNameSplit.length) {
								case 1: 
										String fStr = fullNameSplit[0].trim(); 
										if(fStr.equalsIgnoreCase(_lastNameText.getText().trim())){
											fullName = _firstNameText.getText().trim() + " " + fStr;
											_propDialogModel.setFullName(fullName);
											_fullNameText.setText(fullName);
										}										
									break;
								case 2: 
									fullNameSplit[0] = _firstNameText.getText();
									fullName = fullNameSplit[0].trim() + " " + fullNameSplit[1].trim();
									_propDialogModel.setFullName(fullName);
									_fullNameText.setText(fullName);
									break;
							}
						}
					}
				}
				// In NON-US mode the top row holds the last name, so its trimmed text is stored as
				// the model's last name; otherwise it is stored as the first name.
				if (_localeInfo.equalsIgnoreCase("NON-US")) {					
					_propDialogModel.setLastName(firstName.trim());
				} else {
					_propDialogModel.setFirstName(firstName.trim());
				}								
			}
		});
		
		_lastNameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				String lastName = _lastNameText.getText();
				String[] lName = lastName.split(" ", -1);
				
				// Mirrors the first name listener for the second row. An empty full name becomes
				// first plus last, and a one-word full name equal to the first name gets the last
				// name appended. In a two-word full name the second word is replaced; for example,
				// full Ann Lea with new last name Lee becomes Ann Lee.
				if(lName!=null && lName.length == 1) {
					String fullName = _fullNameText.getText().trim();					
					if(fullName.equals("")) {
						String firstName = _firstNameText.getText().trim();						
						if(!firstName.equals(""))
							fullName = firstName.trim() + " " + lastName;
						else
							fullName = lastName;
						_propDialogModel.setFullName(fullName);
						_fullNameText.setText(fullName);
					} else {
						String[] fullNameSplit = fullName.split(" ",-1); 
						if(fullNameSplit != null) {
							switch(fullNameSplit.length) {
								case 1: 
										String fStr = fullNameSplit[0].trim(); 
										if(fStr.equalsIgnoreCase(_firstNameText.getText().trim())){
											fullName = fStr + " " + _lastNameText.getText().trim();
											_propDialogModel.setFullName(fullName);
											_fullNameText.setText(fullName);
										}										
									break;
								case 2: 
									fullNameSplit[1] = _lastNameText.getText();
									fullName = fullNameSplit[0].trim() + " " + fullNameSplit[1].trim();
									_propDialogModel.setFullName(fullName);
									_fullNameText.setText(fullName);
									break;
							}
						}
					}
				}
				
				// Routing is swapped as for the top row, so in NON-US mode this row feeds the
				// model's first name.
				if (_localeInfo.equalsIgnoreCase("NON-US")) {					
					_propDialogModel.setFirstName(lastName.trim());
				} else {
					_propDialogModel.setLastName(lastName.trim());
				}
			}
		});
		
		_fullNameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setFullName(_fullNameText.getText());
			}
		});

		_descriptionText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setDescription(_descriptionText.getText());
			}
		});

		_postalAddressText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setPostalAddress(_postalAddressText.getText());
			}
		});

		_emailText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setEmail(_emailText.getText());
			}
		});

		_phNumberText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setTelephoneNo(_phNumberText.getText());
			}
		});

		_faxNumberText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setFax(_faxNumberText.getText());
			}
		});
		
		// Besides the model, the NT and UNIX logon listeners write the text straight into the
		// local _tdsUser object on every change. Nothing reaches the directory until a save path
		// runs, and a NamingException from addAttribute is ignored.
		_ntLogonNameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setNtLogonName(_ntLogonNameText.getText());
				try{
					_tdsUser.addAttribute("tdsOSNTUserName", _ntLogonNameText.getText());
				}catch(NamingException ne){						
				}
			}
		});
		
		_unixLogonNameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setUnixLogonName(_unixLogonNameText.getText());
				try{
					_tdsUser.addAttribute("tdsOSPosixUserName", _unixLogonNameText.getText());
				}catch(NamingException ne){						
				}
			}
		});
		
		_synergyUserNameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				_propDialogModel.setSynergyLogonName(_synergyUserNameText.getText());	
			}
		});		
	}
	
	/**
	 * Must be called before open when the one-argument constructor was used. It replaces the
	 * edited user and passes it to the model.
	 */
	public void setReferenceTDSUser(TDSUser tdsUser){
		this._tdsUser = tdsUser;
		_propDialogModel.setUserObject(this._tdsUser);
	}
	
	/**
	 * Fills the General fields from _tdsUser, then picks _currentTDSUser. For a non-local user in
	 * operation mode 1, it also locks the identity fields and loads the logon names from the
	 * mapped user. A NamingException or TDSException is logged and stops filling the remaining
	 * fields, leaving them empty.
	 */
	private void updateDialogData(){         
		if(_tdsUser != null){                     
			try {
				// Local users log on by uid. For other users the attribute name comes from
				// getUserLogonAttribute on the shared context.
				String userLogonAttribute = "uid";                 
				if(!_tdsUser.isLocal()) {					 
					userLogonAttribute = LDAPConnection.getInstance().getTdsManager().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());					
				}                
				// Only the logon name uses the one-argument getAttrIdVal. The other fields use the
				// two-argument form, with an empty default for missing attributes.
				_userLogonNameText.setText(_tdsUser.getAttrIdVal(userLogonAttribute));                                  
				_fullNameText.setText(_tdsUser.getAttrIdVal("cn",""));
				_firstNameText.setText(_tdsUser.getAttrIdVal("givenName",""));                                  
				_lastNameText.setText(_tdsUser.getAttrIdVal("sn",""));
				// In NON-US mode the two name rows are refilled swapped, sn to the top row and
				// givenName to the second, matching the swapped labels.
				if (_localeInfo.equalsIgnoreCase("NON-US")) {
					_firstNameText.setText(_tdsUser.getAttrIdVal("sn",""));
					_lastNameText.setText(_tdsUser.getAttrIdVal("givenName",""));
				}                                
				_descriptionText.setText(_tdsUser.getAttrIdVal("description",""));
				_phNumberText.setText(_tdsUser.getAttrIdVal("telephoneNumber",""));                                  
				_emailText.setText(_tdsUser.getAttrIdVal("mail",""));
				_faxNumberText.setText(_tdsUser.getAttrIdVal("facsimileTelephoneNumber",""));                                  
				_postalAddressText.setText(_tdsUser.getAttrIdVal("postalAddress",""));
				_ntLogonNameText.setText(_tdsUser.getAttrIdVal("tdsOSNTUserName",""));                                  
				_unixLogonNameText.setText(_tdsUser.getAttrIdVal("tdsOSPosixUserName",""));
				_synergyUserNameText.setText(_tdsUser.getAttrIdVal("tdsSYNERGYUserName",""));
		 }catch(NamingException ne){
			 _tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
		 }catch(TDSException e){
			 _tdsatLog.info("RDS EXCEPTION :" + e.getMessage());
		 }
	}
	// By default the Windows tab works on the edited user itself; the branch below switches it to
	// the mapped user.
	_currentTDSUser = _tdsUser;
	// non-local user in operation mode 1: only the NT and UNIX logon names are editable here
	if(TDAUtil.getInstance().getTDSOperationMode() == 1 && !_tdsUser.isLocal()){
		_userLogonNameText.setEnabled(false);
		_fullNameText.setEnabled(false);
		_lastNameText.setEnabled(false);
		_firstNameText.setEnabled(false);
		_descriptionText.setEnabled(false);
		_phNumberText.setEnabled(false);
		_emailText.setEnabled(false);
		_faxNumberText.setEnabled(false);
		_postalAddressText.setEnabled(false);
		
		_ntLogonNameText.setEnabled(true);
		_ntLogonNameText.forceFocus();
		_unixLogonNameText.setEnabled(true);		
		// The mapped user comes from the model and may be null. In that case _currentTDSUser
		// becomes null too, and the NT, UNIX and synergy fields keep the edited user's values.
		_mapppedTDSUser = _propDialogModel.getMappedTDSUser();
		_currentTDSUser=_mapppedTDSUser;
		if(_mapppedTDSUser != null){
			try {								
				_ntLogonNameText.setText(_mapppedTDSUser.getAttrIdVal("tdsOSNTUserName",""));                                  
				_unixLogonNameText.setText(_mapppedTDSUser.getAttrIdVal("tdsOSPosixUserName",""));
				_synergyUserNameText.setText(_mapppedTDSUser.getAttrIdVal("tdsSYNERGYUserName",""));
			}catch(NamingException ne){
				 _tdsatLog.info("NAMING EXCEPTION ..." + ne.getMessage());
			 }					
		}		
	}
	}

	
	 /**
	  * Delegates to Dialog, which sets the CANCEL return code and closes. The role Remove handler
	  * calls it when reloading the roles fails.
	  */
	 protected void cancelPressed() {
		super.cancelPressed();
	}

	
	/**
	 * Replaces the default OK handling, which would close at once; here the dialog closes only
	 * when a save path succeeds and calls close. The return code is set to OK before either path
	 * runs.
	 */
	protected void okPressed() {
		setReturnCode(Dialog.OK);		
		if(TDAUtil.getInstance().getTDSOperationMode() == 1 && !_tdsUser.isLocal()) {
			try{
			// On this path the license entries are saved before the user entry. A TDSException is
			// shown, but the user save still runs.
			if(_licensesTableViewer.getInput() != null){
				TDSLicenseManager.getInstance().updateLicenseEntries(LDAPConnection.getInstance().getTDSContext(),(Vector) _licensesTableViewer.getInput());
			}
			}catch(TDSException tdse){
				_tdsatLog.info("RDS Exception: " + tdse.getMessage());
				TDAUtil.getInstance().showErrorDialog(tdse);
			}
			// updateExtendedUserObject returns false after showing an error or warning, so the
			// dialog stays open for another try.
			boolean dialogClose = updateExtendedUserObject();
			if(dialogClose)
					this.close();
		} else {
			// validateUserPropertyDialog returns true unconditionally, so updateUserObject always
			// runs, and it closes the dialog itself when everything succeeds.
			boolean validUser = validateUserPropertyDialog();
			if (validUser)
					updateUserObject();
		}
	}
	
/**
 * Save path for a non-local user in operation mode 1. Every directory write goes to the mapped
 * user's DN, while the local _tdsUser object is kept in step through addAttribute and
 * removeAttribute. It returns true only when the whole sequence finished; false keeps the dialog
 * open after an error was shown. A missing mapped entry is shown as an error and returns false.
 */
private boolean updateExtendedUserObject(){		
		// Collects REPLACE items that are sent to the mapped entry in one modifyAttributes call
		// near the end. The tdsDOORSUserId and radius removals below are separate immediate calls
		// instead.
		Vector<ModificationItem> _modVec = new Vector<ModificationItem>();
		TDSUser mappedTDSUser = _propDialogModel.getMappedTDSUser();
		try {			
			if(mappedTDSUser == null) {
				throw new TDSException("Mapped user entry not found.");
			}
			// NT and UNIX names are sent only when non-empty, so clearing either field leaves the
			// stored value unchanged.
			if(_propDialogModel.getNtLogonName()!=null && !_propDialogModel.getNtLogonName().equals("")) {
				_tdsUser.addAttribute("tdsOSNTUserName",_propDialogModel.getNtLogonName());
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsOSNTUserName", _propDialogModel.getNtLogonName())));
			}
			if(_propDialogModel.getUnixLogonName()!=null && !_propDialogModel.getUnixLogonName().equals("")) {
				_tdsUser.addAttribute("tdsOSPosixUserName",_propDialogModel.getUnixLogonName());
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsOSPosixUserName", _propDialogModel.getUnixLogonName())));
			}
			if(_propDialogModel.getSynergyLogonName()!= null) {
				_tdsUser.getAttrIdVal("tdsSYNERGYUserName","");				
				String synergyLogonName = _propDialogModel.getSynergyLogonName();
				// The ASCII check runs before any directory write, so a warning here leaves the
				// mapped entry untouched. The local _tdsUser object may already hold the new NT
				// and UNIX names.
				if(!TDSUtil.checkForASCII(synergyLogonName)){
					TDAMessageDialog.openWarning(getShell(),"Error","Synergy User Name should be ASCII Compliant");
					return false;
				}
				// The uniqueness search runs whenever the name is non-empty. A match counts as a
				// clash only when the name differs, ignoring case, from the mapped entry's stored
				// value, so the mapped entry does not clash with itself.
				if(!synergyLogonName.equals("")){
					SearchControls cntls = new SearchControls();
					cntls.setReturningObjFlag(true);
					cntls.setSearchScope(SearchControls.SUBTREE_SCOPE); 
					// The name is passed as filter argument {0}, not concatenated into the filter.
					// JNDI escapes filter arguments, so characters such as "*" or ")" in a name
					// are matched literally. The search covers the whole people subtree, so any
					// inetOrgPerson with the same value counts as a clash when the name changed.
					NamingEnumeration<SearchResult> nEnum = LDAPConnection.getInstance().getTDSContext().search("ou=people,dc=torlavex,dc=com","(& (objectclass=inetOrgPerson)(tdsSYNERGYUserName={0}))",new Object[] { synergyLogonName },cntls);
					if(nEnum.hasMore() && !synergyLogonName.equalsIgnoreCase(mappedTDSUser.getAttrIdVal("tdsSYNERGYUserName",""))) {
						_tdsatLog.info("Synergy UserName clash :");
						// InvalidAttributeValueException is a NamingException, so the catch at the
						// end shows it and the method returns false.
						throw new InvalidAttributeValueException("Another entry with the same Synergy User Name already exists.");
					}
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsSYNERGYUserName", _propDialogModel.getSynergyLogonName())));  
					_tdsUser.addAttribute("tdsSYNERGYUserName", _propDialogModel.getSynergyLogonName());
				} else { 					
					// An empty name becomes a REPLACE item with a null value, except on Apache
					// Directory Server, where nothing is sent for it.
					if(!TDSUtil.isApacheDirectoryServer()) {						
						_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsSYNERGYUserName",null)));
						_tdsUser.addAttribute("tdsSYNERGYUserName", null);
					}
				}
			}  
			if(!TDAUtil.getServerVersion().equals("4.3.0.0")) {
				// Both flags are written as the decimal text of the model's int values, in the
				// local object and in the batch alike.
				_tdsUser.addAttribute("tdsRadius2FactorAuthenticationRequired",Integer.toString(_propDialogModel.is2FactorAuthenticationEnabled()));				
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsRadius2FactorAuthenticationRequired", Integer.toString(_propDialogModel.is2FactorAuthenticationEnabled()))));				
				_tdsUser.addAttribute("tdsUserMayUseCmdLinePwd",Integer.toString(_propDialogModel.isCmdLinePwdEnabled()));
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsUserMayUseCmdLinePwd", Integer.toString(_propDialogModel.isCmdLinePwdEnabled()))));
				// The old radius name is read from the mapped entry before any change. It feeds
				// the tdsDOORSUserId swap and the removals below.
				String radiusUserName = mappedTDSUser.getAttrIdVal("tdsRadiusUserName","");
				// With two-factor on, a null or empty radius name throws TDSException, which shows
				// an error and returns false before the batch is sent. Otherwise the new name
				// joins the batch, and tdsDOORSUserId is changed right away by adding the new
				// value, then removing the old one. For example, old r1 and new r2 adds r2, then
				// removes r1. Failures of these two calls are only logged.
				if(_propDialogModel.is2FactorAuthenticationEnabled()>0) {
					if(_propDialogModel.getRadiusUserName()==null){
						throw new TDSException("Radius User Name cannot be empty.");
					}
					if(_propDialogModel.getRadiusUserName().equals("")) {
						throw new TDSException("Radius User Name cannot be empty.");
					} else {				
						_tdsUser.addAttribute("tdsRadiusUserName",_propDialogModel.getRadiusUserName());
						_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsRadiusUserName", _propDialogModel.getRadiusUserName())));
						try{							
							LDAPConnection.getInstance().getTDSContext().modifyAttributes(mappedTDSUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("tdsDOORSUserId", _propDialogModel.getRadiusUserName())) });
							LDAPConnection.getInstance().getTDSContext().modifyAttributes(mappedTDSUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute("tdsDOORSUserId",radiusUserName)) });
							
						}catch(NamingException ne){
							_tdsatLog.info("ATTRIBUTE NOT FOUND " + ne.getMessage());
						}
					}
				}else {
					// With two-factor off, the local attribute is dropped. When a radius name was
					// stored, it and the matching tdsDOORSUserId value are removed from the mapped
					// entry at once, and each failure is only logged.
					_tdsUser.removeAttribute("tdsRadiusUserName");
					if(!radiusUserName.equals("")) {
						try{
							LDAPConnection.getInstance().getTDSContext().modifyAttributes(mappedTDSUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute("tdsRadiusUserName", radiusUserName)) });
							LDAPConnection.getInstance().getTDSContext().modifyAttributes(mappedTDSUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute("tdsDOORSUserId",radiusUserName)) });
						}catch(NamingException anfe){
							_tdsatLog.info("ATTRIBUTE NOT FOUND " + anfe.getMessage());
						}
					}
				}				
			}	
			if(TDAUtil.getServerVersion().equals("4.3.0.0")) {
				_tdsUser.removeAttribute("tdsRadiusUserName");
				_tdsUser.removeAttribute("tdsRadius2FactorAuthenticationRequired");
				_tdsUser.removeAttribute("tdsUserMayUseCmdLinePwd");
				_tdsUser.removeAttribute("tdsFullyQualifiedObjectId");
			}			
			// Sends the batch to the mapped entry; by then the immediate tdsDOORSUserId and radius
			// changes above are already applied. A NamingException here shows an error and returns
			// false, so the dialog stays open.
			LDAPConnection.getInstance().getTDSContext().modifyAttributes(mappedTDSUser.getDN(), _modVec.toArray(new ModificationItem[_modVec.size()]));
			if(!TDAUtil.getServerVersion().equals("4.3.0.0")) {
				// Writes tdsFullyQualifiedObjectId back with the mapped entry's own current value,
				// as a separate call after the batch.
				LDAPConnection.getInstance().getTDSContext().modifyAttributes(mappedTDSUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsFullyQualifiedObjectId",mappedTDSUser.getAttrIdVal("tdsFullyQualifiedObjectId")))});
				// Rebinds each Windows information entry at its DN. A failure for one entry is
				// logged and the rest are still written.
				Vector<TDSWindowsUserInformation> winUserInfoVector = _propDialogModel.getWinUserInfovector();
				if(winUserInfoVector!=null) {
			    	for(int i=0; i<winUserInfoVector.size(); i++) {
			    		TDSWindowsUserInformation winUserInfo = winUserInfoVector.get(i);
			    		try{
			    			LDAPConnection.getInstance().getTDSContext().rebind(winUserInfo.getDN(),winUserInfo);
			    		}catch(NamingException ne){
			    			_tdsatLog.info("NAING EXCEPTION.." + ne.getMessage());
			    		}
			    	}
			    	_tdsatLog.info("Applied windows user information");
			    }
			}
			return true;		
		}catch(NamingException ne){
			_tdsatLog.info("NAMING EXCEPTION " + ne.getMessage());
			TDAUtil.getInstance().showErrorDialog(ne);			
			return false;
		}catch(TDSException tdse){
			TDAUtil.getInstance().showErrorDialog(tdse);
			return false;
		}
}
	

	private boolean validateUserPropertyDialog() {
		return true;
	}

	/**
	 * Save path for local users and for every user outside operation mode 1. Builds a batch of
	 * REPLACE items for the user's own DN, mirroring each value into _tdsUser. It then writes the
	 * Windows entries, the batch, tdsFullyQualifiedObjectId and the license entries, and closes
	 * the dialog. A validation error returns early with the dialog open and the batch unsent.
	 */
	private void updateUserObject() {
		LdapContext context = LDAPConnection.getInstance().getTDSContext();
		Vector<ModificationItem> _modVec = new Vector<ModificationItem>();
		// Stored synergy name before any edit, read so that an exception cannot stop the save. It
		// decides whether the uniqueness search runs and is restored into _tdsUser after a clash.
		String validSynergyLogonName = "";
		try{
			validSynergyLogonName = _tdsUser.getAttrIdVal("tdsSYNERGYUserName","");
		}catch(Exception e){}
		try {
			// An empty full name stops the save with an error. A non-empty one is written to cn
			// only when both name rows hold text, read from the widgets rather than the model. For
			// example, full Ann Lee with an empty first name row writes no cn and shows no error.
			if (_propDialogModel.getFullName() != null) {
				String fullName = _propDialogModel.getFullName();
				String firstName = _firstNameText.getText();
				String lastName = _lastNameText.getText();
				if (fullName.equals("")) {
					TDAMessageDialog.openError(getShell(), "Error","Full Name attribute cannot be empty");
					return;
				}
				if (firstName != null && lastName != null && !firstName.isEmpty() && !lastName.isEmpty()) {
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
							new BasicAttribute("cn", fullName)));
					_tdsUser.addAttribute("cn", fullName);
				}				
			}
			// Whatever the locale, the model's last name holds the value meant for sn, because the
			// Modify listeners route the swapped rows. A null value leaves sn out, while an empty
			// one stops the save with an error.
			if (_propDialogModel.getLastName() != null) {
				String lastName = _propDialogModel.getLastName();
				if (lastName.equals("")){
					TDAMessageDialog.openError(getShell(), "Error","Last Name attribute cannot be empty");
					return;
				}else{
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("sn", lastName)));
					_tdsUser.addAttribute("sn", _propDialogModel.getLastName());						
				}
			}
			// Same rule for givenName: a null value leaves it out, and an empty one stops the save
			// with an error.
			if (_propDialogModel.getFirstName() != null) {
				String firstName = _propDialogModel.getFirstName();
				if (firstName.equals("")){
					TDAMessageDialog.openError(getShell(), "Error","First Name attribute cannot be empty");
					return;
				}else{
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("givenName", _propDialogModel.getFirstName())));
					_tdsUser.addAttribute("givenName", _propDialogModel.getFirstName());					
				}
			}
			// For the optional fields, a non-empty value is replaced as given. An empty value
			// sends a REPLACE with no values, which removes the attribute from the entry, and
			// stores an empty string in the local object. A null model value leaves the attribute
			// out.
			if (_propDialogModel.getDescription() != null) {
				String description = _propDialogModel.getDescription();
				if(!description.equals("")){
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("description", _propDialogModel.getDescription())));
					_tdsUser.addAttribute("description", _propDialogModel.getDescription());
				} else {
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("description")));
					_tdsUser.addAttribute("description", "");
				}
			}
			// Email follows the same rule: non-empty text is written as entered, and empty text
			// removes the attribute.
			if (_propDialogModel.getEmail()!= null) {
				String email = _propDialogModel.getEmail();
				if(!email.equals("")){
					boolean matchFound = true;
					if (matchFound == false) {
						TDAMessageDialog.openError(getShell(), "Error", "Invalid email");
						return;
					} else {
						_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("mail", _propDialogModel.getEmail())));
						_tdsUser.addAttribute("mail", _propDialogModel.getEmail());						
		         		}
				} else{
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("mail")));
					_tdsUser.addAttribute("mail", "");
				}
			}
			if (_propDialogModel.getFax() != null) {
				String faxNo = _propDialogModel.getFax();
				if(!faxNo.equals("")) {
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("facsimileTelephoneNumber", _propDialogModel.getFax())));
					_tdsUser.addAttribute("facsimileTelephoneNumber", _propDialogModel.getFax()); 
				} else {
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("facsimileTelephoneNumber")));
					_tdsUser.addAttribute("facsimileTelephoneNumber","");
				}
			}
			if (_propDialogModel.getPostalAddress() != null) {
				String postalAdd = _propDialogModel.getPostalAddress();
				if(!postalAdd.equals("")){
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("postalAddress", _propDialogModel.getPostalAddress())));
					_tdsUser.addAttribute("postalAddress", _propDialogModel.getPostalAddress());
				}else{
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("postalAddress")));
					_tdsUser.addAttribute("postalAddress", "");
				}
			}
			if (_propDialogModel.getTelephoneNo() != null) {
				String telephoneNo = _propDialogModel.getTelephoneNo();
				if(!telephoneNo.equals("")){
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("telephoneNumber", _propDialogModel.getTelephoneNo())));
					_tdsUser.addAttribute("telephoneNumber", _propDialogModel.getTelephoneNo());
				}else{
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("telephoneNumber")));
					_tdsUser.addAttribute("telephoneNumber", "");
				}
			}
			// As on the mapped path, NT and UNIX names are written only when non-empty, so
			// clearing them does not remove the stored values.
			if(_propDialogModel.getNtLogonName()!=null && !_propDialogModel.getNtLogonName().equals("")) {
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsOSNTUserName",_propDialogModel.getNtLogonName())));
				_tdsUser.addAttribute("tdsOSNTUserName",_propDialogModel.getNtLogonName());
			}
			if(_propDialogModel.getUnixLogonName()!=null && !_propDialogModel.getUnixLogonName().equals("")) {
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsOSPosixUserName",_propDialogModel.getUnixLogonName())));
				_tdsUser.addAttribute("tdsOSPosixUserName",_propDialogModel.getUnixLogonName());
			}
			
			if(_propDialogModel.getSynergyLogonName()!= null) {
				String synergyLogonName = _propDialogModel.getSynergyLogonName();
				if(!TDSUtil.checkForASCII(synergyLogonName)){
					TDAMessageDialog.openWarning(getShell(),"Error","Synergy User Name should be ASCII Compliant");
					return;
				}
				// The search runs only when the name differs from the stored one, ignoring case,
				// so an unchanged name sends nothing. For example, stored jdoe with entered JDoe
				// skips both the search and the write, so that case change is not saved. Entered
				// jsmith is searched and, with no hit, written.
				if(!synergyLogonName.equals("")) {	
					if(!synergyLogonName.equalsIgnoreCase(validSynergyLogonName)) {
						SearchControls cntls = new SearchControls();
						cntls.setReturningObjFlag(true);
						cntls.setSearchScope(SearchControls.SUBTREE_SCOPE); 
						NamingEnumeration<SearchResult> nEnum = LDAPConnection.getInstance().getTDSContext().search("ou=people,dc=torlavex,dc=com","(& (objectclass=inetOrgPerson)(tdsSYNERGYUserName={0}))",new Object[] { synergyLogonName },cntls);
						// Unlike the mapped path, any hit counts as a clash here, because a name
						// equal to the stored one never reaches the search.
						if(nEnum.hasMore()) {
							_tdsatLog.info("Synergy UserName clash :");
							throw new InvalidAttributeValueException("Another entry with the same Synergy User Name already exists.");
						}					
						_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsSYNERGYUserName", _propDialogModel.getSynergyLogonName())));  
						_tdsUser.addAttribute("tdsSYNERGYUserName", _propDialogModel.getSynergyLogonName());
					}
				} else { 
					if(!TDSUtil.isApacheDirectoryServer()) {						
						_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsSYNERGYUserName",null)));
						_tdsUser.addAttribute("tdsSYNERGYUserName", null);
					}
				}
			}							
			// The password flag is always written as on or off, because the model copy was loaded
			// when the dialog was built.
			boolean allowed = _propDialogModel.isPasswordChangeAllowed();
			_tdsUser.userCanChangePassword(allowed);
			if (allowed) {
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsChangePassword", "on")));
			} else {
				_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsChangePassword", "off")));
			}
			// As in updateExtendedUserObject, the RADIUS attributes are written only when the
			// server version is not 4.3.0.0.
			if(!TDAUtil.getServerVersion().equals("4.3.0.0")) {
			_tdsUser.addAttribute("tdsRadius2FactorAuthenticationRequired",Integer.toString(_propDialogModel.is2FactorAuthenticationEnabled()));				
			_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsRadius2FactorAuthenticationRequired", Integer.toString(_propDialogModel.is2FactorAuthenticationEnabled()))));				
			_tdsUser.addAttribute("tdsUserMayUseCmdLinePwd",Integer.toString(_propDialogModel.isCmdLinePwdEnabled()));
			_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsUserMayUseCmdLinePwd", Integer.toString(_propDialogModel.isCmdLinePwdEnabled()))));
			// The old radius name comes from the local object here, not from a mapped entry. The
			// rest follows updateExtendedUserObject: the tdsDOORSUserId add and remove are sent at
			// once, and their failures are only logged.
			String radiusUserName = _tdsUser.getAttrIdVal("tdsRadiusUserName","");
			if(_propDialogModel.is2FactorAuthenticationEnabled()>0) {
				if(_propDialogModel.getRadiusUserName()==null){
					throw new TDSException("Radius User Name cannot be empty.");
				}
				if(_propDialogModel.getRadiusUserName().equals("")) {
					throw new TDSException("Radius User Name cannot be empty.");
				} else {				
					_tdsUser.addAttribute("tdsRadiusUserName",_propDialogModel.getRadiusUserName());
					_modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsRadiusUserName", _propDialogModel.getRadiusUserName())));
					try{
						LDAPConnection.getInstance().getTDSContext().modifyAttributes(_tdsUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("tdsDOORSUserId", _propDialogModel.getRadiusUserName())) });
						LDAPConnection.getInstance().getTDSContext().modifyAttributes(_tdsUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute("tdsDOORSUserId",radiusUserName)) });
					}catch(NamingException ne){
						_tdsatLog.info("ATTRIBUTE NOT FOUND " + ne.getMessage());
					}
				}
			} else {
				_tdsUser.removeAttribute("tdsRadiusUserName");
				if(!radiusUserName.equals("")) {
					try{
						context.modifyAttributes(_tdsUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute("tdsRadiusUserName", radiusUserName)) });
						LDAPConnection.getInstance().getTDSContext().modifyAttributes(_tdsUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute("tdsDOORSUserId",radiusUserName)) });
					}catch(NamingException anfe){
						_tdsatLog.info("ATTRIBUTE NOT FOUND " + anfe.getMessage());
					}
				}
			}
			}
			// Windows entries are rebound before the main batch, so they are stored even if the
			// batch write below fails.
			Vector<TDSWindowsUserInformation> winUserInfoVector = _propDialogModel.getWinUserInfovector();
			
			if(winUserInfoVector!=null) {
		    	for(int i=0; i<winUserInfoVector.size(); i++) {
		    		TDSWindowsUserInformation winUserInfo = winUserInfoVector.get(i);
		    		try{
		    			LDAPConnection.getInstance().getTDSContext().rebind(winUserInfo.getDN(),winUserInfo);
		    		}catch(NamingException ne){
		    			_tdsatLog.info("NAING EXCEPTION.." + ne.getMessage());
		    		}
		    	}
		    	_tdsatLog.info("Applied windows user information");
		    }
			// the administrator entry itself is never modified
			if(_tdsUser.getDN().equalsIgnoreCase("uid=tdsadmin,ou=people,dc=torlavex,dc=com")){
			
			} else{
				// All collected REPLACE items go to the user's own DN in one call.
				context.modifyAttributes(_tdsUser.getDN(), _modVec.toArray(new ModificationItem[_modVec.size()]));
			}
			// Rewrites tdsFullyQualifiedObjectId, in its own call, with the value held by the
			// local object.
			if(!TDAUtil.getServerVersion().equals("4.3.0.0"))
				LDAPConnection.getInstance().getTDSContext().modifyAttributes(_tdsUser.getDN(), new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsFullyQualifiedObjectId",_tdsUser.getAttrIdVal("tdsFullyQualifiedObjectId")))});
			// License entries are saved last. A TDSException is shown, but close still runs.
			try{
				if(_licensesTableViewer.getInput() != null){
					TDSLicenseManager.getInstance().updateLicenseEntries(LDAPConnection.getInstance().getTDSContext(),(Vector) _licensesTableViewer.getInput());
				}
				}catch(TDSException tdse){
					_tdsatLog.info("RDS Exception: " + tdse.getMessage());
					TDAUtil.getInstance().showErrorDialog(tdse);
				}
			close();
		}catch(InvalidAttributeValueException iave){
			_tdsatLog.info("Invalid Attributes: " + iave.getMessage());
			if(!TDSUtil.isApacheDirectoryServer()){				
				TDAMessageDialog.openError(getShell(),"Error","Another entry with the same Synergy User Name already exists.");
				try{
					_tdsUser.addAttribute("tdsSYNERGYUserName", validSynergyLogonName);
				}catch(Exception e){}				
				return;
			} else {
				TDAMessageDialog.openError(getShell(),"Error",iave.getMessage());
			}			
		}catch(NamingException ne){
			_tdsatLog.info("Naming Exception: " + ne.getMessage());
			TDAMessageDialog.openError(getShell(),"Error",ne.getMessage());
			return;
		}catch(Exception e){
			_tdsatLog.info("Exception: " + e.getMessage());
		}
	}

	
	 /**
	  * Sets the window title and the icon stored under productIcon in the shared image registry.
	  */
	 protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Properties");
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
	}

	/**
	 * Column 0 shows a group's cn and column 1 its description; a NamingException leaves the cell
	 * empty.
	 */
	class MemberOfLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			String result = "";
			if (element instanceof TDSGroup) {
				TDSGroup tdsGroup = (TDSGroup) element; 
				switch (columnIndex) {
				case 0:
					try {
						
						result = tdsGroup.getAttrIdVal("cn","");
					} catch (NamingException e) {
					}
					break;
				case 1:
					try {
						
						result = tdsGroup.getAttrIdVal("description","");
					} catch (NamingException e) {
					}
					break;
				}
			}
			return result;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			// Local groups get the enabledGroups image and all others enabledCorpGroups; only
			// column 0 has an image.
			if ((columnIndex == 0) & (element instanceof TDSGroup)) {
				TDSGroup group = (TDSGroup) element;
				if(group.getLocal()){
					return TDAUtil.getInstance().getImageRegistry().get("enabledGroups");				
				}else{
					return TDAUtil.getInstance().getImageRegistry().get("enabledCorpGroups");
				}
				
			}
			return null;
		}
	}

	/**
	 * Turns a Vector input into rows, while null or any other type yields no rows, which is how a
	 * failed load shows as an empty table. The other content providers below follow the same rule.
	 */
	class MemberOfContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if ((inputElement == null) || !(inputElement instanceof Vector)) {
				return new Object[] {};
			} else {
				Vector<TDSGroup> groupArray = (Vector<TDSGroup>) inputElement;
				return groupArray.toArray();
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Same layout as the group labels, cn then description, with the roles image in column 0.
	 */
	class AssignedRolesLabelProvider extends LabelProvider implements
			ITableLabelProvider {
			public String getColumnText(Object element, int columnIndex) {
		       String result = "";
		       if (element instanceof TDSRole) {
		        TDSRole tdsRole = (TDSRole) element;
		        switch (columnIndex) {
		        case 0:
		         try {
		          result = tdsRole.getAttrIdVal("cn", "");
		         } catch (NamingException e) {
		         }
		         break;
		        case 1:
		         try {
		          result = tdsRole.getAttrIdVal("description", "");
		         } catch (NamingException e) {
		         }
		         break;
		        }
		       }
		       return result;
		      }

		public Image getColumnImage(Object element, int columnIndex) {
			if ((columnIndex == 0) & (element instanceof TDSRole)) {
				return TDAUtil.getInstance().getImageRegistry().get("roles");
			}
			return null;
		}
	}

	class AssignedRolesContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if ((inputElement == null) || !(inputElement instanceof Vector)) {
				return new Object[] {};
			} else {
				Vector<TDSRole> groupArray = (Vector<TDSRole>) inputElement;
				return groupArray.toArray();
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Column 0 has no text, only a checked or unchecked image from getAccessString, which the
	 * Include box sets. Column 1 shows the feature name.
	 */
	class AssignedLicensesTableLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			String result = "";
			if (element instanceof TDSLicenseOptionFileEntry) {
				TDSLicenseOptionFileEntry tdsLicenseEntry = (TDSLicenseOptionFileEntry) element;
				switch (columnIndex) {
				case 1:
					result = tdsLicenseEntry.getFeatureName();
					break;
				}
			}
			return result;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			if ((columnIndex == 0)
					& (element instanceof TDSLicenseOptionFileEntry)) {
				TDSLicenseOptionFileEntry tdsLicenseEntry = (TDSLicenseOptionFileEntry) element;
				return tdsLicenseEntry.getAccessString() ? TDAUtil.getInstance()
						.getImageRegistry().get("checked") : TDAUtil
						.getInstance().getImageRegistry().get("unchecked");
			}
			return null;
		}
	}
	
	class AssignedLicensesContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if ((inputElement == null) || !(inputElement instanceof Vector)) {
				return new Object[] {};
			} else {
				Vector<TDSLicenseOptionFileEntry> groupArray = (Vector<TDSLicenseOptionFileEntry>) inputElement;
				return groupArray.toArray();
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	class  WindowsUserInformationTableContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if((inputElement == null) || !(inputElement instanceof Vector)) {
				return new Object[]{};
			}else{
				Vector<TDSWindowsUserInformation> winUserInfoVector  = (Vector<TDSWindowsUserInformation>)inputElement;
				return winUserInfoVector.toArray();
			}			
		}		
		public void dispose(){			
		}		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}	
	}
	
	/**
	 * Column 0 reads tdsWindowsUserSystemName without a default, and column 1 reads the domain
	 * name with an empty default. A NamingException is logged and leaves the cell empty.
	 */
	class WindowsUserInformationTableLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			String result = "";
			if(element instanceof TDSWindowsUserInformation) {
				TDSWindowsUserInformation winUserInfo = (TDSWindowsUserInformation)element;
				try{
					switch (columnIndex) {
						case 0:
							result = winUserInfo.getAttrIdVal("tdsWindowsUserSystemName");
							break;
						case 1:
							result = winUserInfo.getAttrIdVal("tdsWindowsUserDomainName","");
							break;
					}
				}catch(NamingException ne){
					_tdsatLog.info("NAMING EXCEPTION..." + ne.getMessage());
				}				
			}			
			return result;
		}
		
		public Image getColumnImage(Object element, int columnIndex){
			return null;
		}
	}
	
	/**
	 * Merges entries changed in the add or edit dialog into the model's vector, which the save
	 * code rebinds. A changed entry is skipped when an entry with the same name and the same
	 * tdsWindowsUserDomainName, ignoring case, is already present. For example, with u1 in DOM
	 * present, a changed u1 in dom is skipped, while u1 in OTHER is appended. When the model has
	 * no vector yet, it is set to the changed vector.
	 */
	private void updateDialogWinUserInformationVector(Vector<TDSWindowsUserInformation> modifiedWinInfoVector) {
		if(modifiedWinInfoVector != null){
			for(int i=0; i<modifiedWinInfoVector.size(); i++) {
				TDSWindowsUserInformation modifWinUser = modifiedWinInfoVector.get(i);
				boolean duplicateFound = false;
				Vector<TDSWindowsUserInformation> winUserInfoVector = null;												
				winUserInfoVector = _propDialogModel.getWinUserInfovector();
				if(winUserInfoVector!=null) {
					Iterator<TDSWindowsUserInformation> winUserIter = winUserInfoVector.iterator();
					while(winUserIter.hasNext()) {
						try{
							TDSWindowsUserInformation winUserInfo = winUserIter.next(); 
							if(modifWinUser.getName().equalsIgnoreCase(winUserInfo.getName())){
								String currentDName = modifWinUser.getAttrIdVal("tdsWindowsUserDomainName","");
								String domainName = winUserInfo.getAttrIdVal("tdsWindowsUserDomainName","");
								if(currentDName.equalsIgnoreCase(domainName)){								
									duplicateFound =true;
									break;
								}
							}
						}catch(NamingException ne){
							_tdsatLog.info("NAMING EXCEPTION .." + ne.getMessage());
						}
					}	
					if(!duplicateFound) {
						winUserInfoVector.add(modifWinUser);
					}
				} else {
					_propDialogModel.setWinUserInfovector(modifiedWinInfoVector);
				}
			}
		}
	}
}
