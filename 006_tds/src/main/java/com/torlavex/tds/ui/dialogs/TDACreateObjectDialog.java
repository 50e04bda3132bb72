/*
 * Builds a modal SWT dialog that creates a group or role entry in the LDAP directory, or renames
 * an existing group, depending on the integer type passed to a constructor. A constructor fixes
 * the title, labels, reference object and rename-only flag, and createDialogArea reads these to
 * lay out one or two text fields. okPressed switches on the same type to reach createLDAPRole,
 * renameLDAPGroup or createLDAPGroup. Each of these writes through the shared LDAPConnection
 * context, refreshes the groups or roles view when it is the active part, shows a confirmation,
 * and only then closes the dialog via super.okPressed; on failure an error dialog appears and the
 * dialog stays open. Role creation first runs a filtered subtree search, with the name escaped by
 * escapeFilterValue, to reject a duplicate name.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAGroupsView;
import com.torlavex.tds.ui.views.TDARolesView;

import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * 
 * TDACreateObjectDialog provides the dialog that is used for creating
 * new groups and roles and for renaming groups in the LDAP Directory
 *
 *
 */
public class TDACreateObjectDialog extends Dialog {
	
	//Logger reference
	private Logger _tdsatLog;
		
	//Security Store composite
	private Composite _composite;
	
	//Security Store Object Name Text field
	private Text _objectNameText;
	
	//Security Store Object Description TExt Field
	private Text _objectDescriptionText;
	
	/**
	 * Selects the dialog mode: 2 builds a role dialog, 4 (three-argument constructor only) a group
	 * rename, and any other value a group creation; okPressed switches on the same value.
	 */
	private int _objectType = 0;
	/**
	 * Title and field labels are filled in by the constructors before the dialog opens and are
	 * read by configureShell and createDialogArea; in rename mode the second label stays empty and
	 * unused.
	 */
	private String _objectDialogTitle = "";
	private String _objectTextLabel1 = "";
	private String _objectTextLabel2 = "";
	
	//Status object
	private IStatus _status;
	
	/**
	 * Active workbench window captured at construction; the create and rename methods take its
	 * active page's active part to decide which view to refresh.
	 */
	private IWorkbenchWindow _window;
	
	private String _errorMessage;
	
	/**
	 * Meaning depends on mode: the parent DN string for a group, the current group name for a
	 * rename, or an owning TDSDoorsDatabase or TDSApplicationServer (or null) for a role.
	 */
	private Object _referenceObject;
	
	/**
	 * When true, createDialogArea omits the description row and prefills the name; it is set only
	 * in rename mode and cleared again once the area is built.
	 */
	private boolean _singleTextField = false;
	
	IViewPart _viewPart = null;
	
	TableViewer _viewer =null;
	
	/**
	 * Single-argument form: a role gets no reference object and anything else becomes a group
	 * under the fixed Groups container; type 4 is not handled here, so it yields a Create Group
	 * dialog.
	 */
	public TDACreateObjectDialog(Shell parentShell, int objectType) {
		super(parentShell);
		_tdsatLog = TDSLogger.getInstance().getTDSATLogger();
		_tdsatLog.info("Creating new instance of 'Create Object' dialog...");
		setDefaultImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
		_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		_objectType = objectType;
		switch(_objectType) {
		case 2:
			_objectDialogTitle = "Create Role";
			_objectTextLabel1 = "Name: \t";
			_objectTextLabel2 = "Description:\t";
			_referenceObject = null;
			break;
		default:
			_objectDialogTitle = "Create Group";
			_objectTextLabel1 = "Name: \t";
			_objectTextLabel2 = "Description:\t";
			_referenceObject = "ou=Groups,dc=torlavex,dc=com";
		}
	}
	
	/**
	 * Takes the reference object from the caller; in rename mode (4) refObject must be non-null
	 * because its toString() becomes the old group name, and no description label is set.
	 */
	public TDACreateObjectDialog(Shell parentShell, int objectType, Object refObject) {
		super(parentShell);
		_tdsatLog = TDSLogger.getInstance().getTDSATLogger();
		_tdsatLog.info("Creating new instance of 'Create Object' dialog...");
		setDefaultImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
		_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		_objectType = objectType;
		switch(_objectType) {
		case 2:
			_objectDialogTitle = "Create Role";
			_objectTextLabel1 = "Name: \t";
			_objectTextLabel2 = "Description:\t";
			_referenceObject = refObject;
			break;
		case 4:
			_objectDialogTitle = "Rename Group";
			_objectTextLabel1 = "Name: \t";
			_referenceObject = refObject.toString();
			_singleTextField = true;
			break;
		default:
			_objectDialogTitle = "Create Group";
			_objectTextLabel1 = "Name: \t";
			_objectTextLabel2 = "Description:\t";
			_referenceObject = refObject;
		}
	}

	/**
	 * Creates the content for the <code>Create Group</code>dialog
	 */
	protected Control createDialogArea(Composite parent) {
		_tdsatLog.fine("Creating the 'Create Group' dialog");
		_composite = new Composite(parent, SWT.NONE);
		_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.marginTop = 10;
		compositeLayout.marginRight = 5;
		compositeLayout.marginLeft = 5;
		compositeLayout.marginBottom = 5;
		_composite.setLayout(compositeLayout);
		
		Group groupComposite = new Group(_composite, SWT.NONE);
		groupComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		groupComposite.setText(_objectDialogTitle);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginRight = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginBottom = 5;
		// GROUPDIALOG_GRIDCOLUMNS is 2, so each label and its text field share one row.
		gridLayout.numColumns = TDADialogConstants.GROUPDIALOG_GRIDCOLUMNS;
		groupComposite.setLayout(gridLayout);
		
		Label groupNameLabel = new Label(groupComposite, SWT.NONE);
		GridData gridData = new GridData();
		gridData.verticalIndent = 6;
		groupNameLabel.setLayoutData(gridData);
		groupNameLabel.setText(_objectTextLabel1);
		
		//create text field for entering Single Name
		_objectNameText = new Text(groupComposite, SWT.BORDER);
		GridData groupNameGridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		groupNameGridData.verticalIndent = 6;
		groupNameGridData.widthHint = 200;
		_objectNameText.setLayoutData(groupNameGridData);
		_objectNameText.forceFocus();
		
		// createLDAPGroup and createLDAPRole read the description field, so it is built in every
		// mode except rename, where it stays null and is never read.
		if(!_singleTextField) {
			Label descriptionLabel = new Label(groupComposite, SWT.NONE);
			GridData descriptionLabelGridData = new GridData();
			descriptionLabelGridData.verticalIndent = 10;
			descriptionLabel.setLayoutData(descriptionLabelGridData);
			descriptionLabel.setText(_objectTextLabel2);
			
			//create text field for entering Group Description
			_objectDescriptionText = new Text(groupComposite, SWT.BORDER);
			GridData descriptionTextGridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
			descriptionTextGridData.verticalIndent = 10;
			_objectDescriptionText.setLayoutData(descriptionTextGridData);
		} else {
			// Rename mode: the flag is cleared and the name field is prefilled with the current
			// group name, which renameLDAPGroup also reads from _referenceObject.
			_singleTextField = false;
			if(_referenceObject != null) {
				_objectNameText.setText(_referenceObject.toString());
			}
		}
		
		return _composite;
	}
	
	/**
	 * Creates the buttons for <code>Create Group</code> dialog
	 * Displays three buttons
	 * "Ok"
	 * "Cancel"
	 * "Help"
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		_tdsatLog.fine("Creating buttons for 'Create Object' dialog");
		parent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button createGroupButton = createButton(parent, IDialogConstants.OK_ID, "Ok", true);
		createGroupButton.setToolTipText(_objectDialogTitle);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		Button helpButton = createButton(parent, IDialogConstants.HELP_ID, "Help", false);
		helpButton.setToolTipText("Help");
	}
	
	/**
	 * This method acts as a EventHandler such that<br>
	 * How to deal with the events triggered 
	 */
	protected void buttonPressed(int buttonId) {
		// Ids other than OK, Cancel and Help are ignored.
		if(IDialogConstants.OK_ID == buttonId){
			okPressed();
		}else if(IDialogConstants.CANCEL_ID == buttonId){
			cancelPressed();
		}else if(IDialogConstants.HELP_ID == buttonId){
			helpPressed();
		}
	}
	
	/**
	 * Validates the entered name when the <code>Ok</code> button is clicked
	 * and creates or renames the Security Store object.
	 */
	protected void okPressed() {
		_tdsatLog.info(" Validating 'Create Object' dialog ");
		// Only an exactly empty string is rejected, so a name made of spaces passes on to the LDAP
		// methods; after this error the dialog stays open.
		if((_objectNameText.getText()).equals("")) {
			_tdsatLog.warning("Object Name is empty");
			TDAMessageDialog.openError(this.getShell(), "Error", "Name attribute cannot be empty");
			return;
		} else
		{
			// Apart from a declined rename, no branch closes the dialog itself; each LDAP method
			// calls super.okPressed only after it succeeds.
			switch(_objectType) {
			case 2:
				createLDAPRole();
				break;
			case 4:
				boolean ans = TDAMessageDialog.openConfirm(this.getShell(), 
						"Group Rename Confirmation", 
						"Changing a group name may affect ACLs in Rational Change. Do you wish to change the name?");
				if(ans) {
					renameLDAPGroup();
				} else {
					// Declining closes the dialog with no directory change.
					close();
				}				
				break;
			default:
				createLDAPGroup();
			}
			
			
		}
			
	}

	@Override
    protected void configureShell(Shell newShell) {
       super.configureShell(newShell);
        // The title comes from _objectDialogTitle, which the constructors set before the shell
        // exists.
        newShell.setText(_objectDialogTitle);   
        newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
    }
	
	private void renameLDAPGroup() {
		_tdsatLog.info("Renaming group in the LDAP");
		boolean _renameGroup = false;
		TDSGroup _tdsGroup=null;
		// Old DN is cn= plus the current name passed through TDSUtil.haveSpecialCharacters, under
		// the Groups container; renaming Dev to QA first looks up cn=Dev there.
		String _tdsGroupDN = new StringBuilder("cn=").append(
							 TDSUtil.haveSpecialCharacters(_referenceObject.toString())).append(",").append(
							 "ou=Groups,dc=torlavex,dc=com").toString();  	
		
		try {	
			// If the old group cannot be looked up, control goes straight to the outer catches and
			// no rename is tried.
			_tdsGroup = (TDSGroup) LDAPConnection.getInstance().getTDSContext().lookup(_tdsGroupDN);
			try {
				// The new name is looked up as typed, without haveSpecialCharacters; a non-null
				// result shows an error and leaves the dialog open, while a NamingException from
				// this lookup is what lets the rename go ahead in the catch below.
				if(LDAPConnection.getInstance().getTDSContext().lookup(new StringBuilder("cn=").append(
						   _objectNameText.getText()).append(",").append("ou=Groups,dc=torlavex,dc=com")
						   .toString()) != null) {
					TDAMessageDialog.openError(this.getShell(), "Error", "Group Name already exists");
				} 
			} catch(NamingException ne) {
				if(_objectNameText.getText() == null) {
					TDAMessageDialog.openError(this.getShell(), "Error", "Group Name attribute cannot be empty");
					return;
				} else {
				// Exceptions thrown from here on leave this catch block and reach the outer
				// catches, so a failed rename shows an error dialog and _renameGroup stays false.
				String oldName = _tdsGroup.getDN();
				String newName= new StringBuilder("cn=").append(TDSUtil.haveSpecialCharacters
							(_objectNameText.getText())).append(",ou=Groups,dc=torlavex,dc=com").toString();
				// JNDI LDAP property telling the provider to remove the old RDN value from the
				// entry on rename; addToEnvironment sets it on the shared context, so it stays in
				// effect for later operations on that context.
				LDAPConnection.getInstance().getTDSContext().addToEnvironment("java.naming.ldap.deleteRDN", "true");
				LDAPConnection.getInstance().getTDSContext().rename(oldName, 
						newName);
				// Reading the entry back under the new DN throws if it is not there, which sends
				// control to the outer catches before any success message.
				_tdsGroup = (TDSGroup) LDAPConnection.getInstance().getTDSContext().lookup(newName);
						
				Object[] messageArguments = {_objectNameText.getText()};
				MessageFormat formatter = new MessageFormat("");
				formatter.applyPattern("Group has been renamed to \"{0}\" successfully.");
				String informationMessage = formatter.format(messageArguments);
				_tdsatLog.info(new StringBuilder(_objectNameText.getText()).append(" group has been renamed").toString());
				// The active part is cast to IViewPart and refreshed only when its site id matches
				// the groups view, compared without case; other views are left as they are.
				IViewPart viewPart=(IViewPart)(_window.getActivePage().getActivePart());
				if(viewPart.getSite().getId().equalsIgnoreCase("com.torlavex.tds.ui.views.tdagroupsview")) {
					TDAGroupsView _gv=(TDAGroupsView)viewPart;
					_gv.getViewer().refresh();		
				} 
				TDAMessageDialog.openSimpleConfirm(
						PlatformUI.getWorkbench().
						getActiveWorkbenchWindow().getShell(),
						"Group Renamed", 
						informationMessage);
				_renameGroup = true;
				}
			}
		} catch(CommunicationException ce) {
			TDAUtil.getInstance().showErrorDialog(ce);
		} catch(NameAlreadyBoundException nabe){
			// Unlike the other handlers, this one also passes the group object to the error
			// dialog.
			TDAUtil.getInstance().showErrorDialog(nabe,_tdsGroup);
		} catch(NamingException ne) {
			TDAUtil.getInstance().showErrorDialog(ne);
		} catch(Exception e) {
			TDAUtil.getInstance().showErrorDialog(e);
		}
		// The dialog closes only after a completed rename; every error path leaves it open for
		// another try.
		if(_renameGroup) {
			super.okPressed();	
		}
		_tdsatLog.info("Binding group to the context.Here group dn is ...");
	}
	/**
	 * Creates new group in the Security Store
	 */
	private void createLDAPGroup() {
		boolean createGroup = false;
		TDSGroup _tdsGroup=null;
		try {
			_tdsatLog.info("Creating group in the LDAP");
			String groupDN="";
			// The group is built from the name text as typed; the description attribute is added
			// only when that field is non-empty.
			_tdsGroup= new TDSGroup(_objectNameText.getText());	
			if(!(_objectDescriptionText.getText()).equals("")){
				_tdsGroup.addAttribute("description", _objectDescriptionText.getText());
			}
			// A null or empty-string reference object falls back to the Groups container;
			// otherwise its string form is the parent, e.g. name Ops with parent ou=X gives
			// cn=Ops,ou=X, with the name passed through haveSpecialCharacters.
			if(!(_referenceObject == null || _referenceObject.equals(""))) { 
				 groupDN = new StringBuffer("cn").append("=")
				 .append(TDSUtil.haveSpecialCharacters(_tdsGroup.getName()))
				 .append(",").append(_referenceObject).toString();
			} else { 
				groupDN = new StringBuffer("cn").append("=").append
				(TDSUtil.haveSpecialCharacters(_tdsGroup.getName()))
				.append(",").append("ou=Groups,dc=torlavex,dc=com").toString(); 
			}
			// The logged DN is read before setDN, so it shows the value the TDSGroup held from its
			// constructor.
			_tdsatLog.info(new StringBuilder("Binding group to the context.Here group dn is ...")
						  .append(_tdsGroup.getDN()).toString());
			_tdsGroup.setDN(groupDN);			
			// An existing entry with this DN surfaces as NameAlreadyBoundException, handled below
			// together with the group object.
			LDAPConnection.getInstance().getTDSContext().bind(groupDN,_tdsGroup);
			
			Object[] messageArguments = {_objectNameText.getText()};
			MessageFormat formatter = new MessageFormat("");
			formatter.applyPattern("Group \"{0}\" created successfully.");
			String informationMessage = formatter.format(messageArguments);
			_tdsatLog.info(new StringBuilder(_objectNameText.getText()).append(" group have been created").toString());
			IViewPart viewPart=(IViewPart)(_window.getActivePage().getActivePart());
			if(viewPart.getSite().getId().equalsIgnoreCase("com.torlavex.tds.ui.views.tdagroupsview")) {
				TDAGroupsView _gv=(TDAGroupsView)viewPart;
				_gv.getViewer().refresh();		
			} 
			TDAMessageDialog.openSimpleConfirm(
					PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().getShell(),
					"Group Creation", 
					informationMessage);
			createGroup = true;
		} catch(CommunicationException ce) {
			TDAUtil.getInstance().showErrorDialog(ce);
		} catch(NameAlreadyBoundException nabe){
			TDAUtil.getInstance().showErrorDialog(nabe,_tdsGroup);
		} catch(NamingException ne) {
			TDAUtil.getInstance().showErrorDialog(ne);
		} catch(Exception e) {
			TDAUtil.getInstance().showErrorDialog(e);
		}
		// Closing happens only after bind, refresh and confirmation have all run without an
		// exception.
		if(createGroup) {
			super.okPressed();	
		}
	}
	
	private void createLDAPRole() {
		boolean createRole = false;
		try {
			_tdsatLog.info("Creating role in the LDAP");
			// The role is built from the untrimmed name, while the duplicate check below uses the
			// trimmed one.
			TDSRole _tdsRole = new TDSRole(_objectNameText.getText());
			if(!(_objectDescriptionText.getText()).equals("")){
				_tdsRole.addAttribute("description", _objectDescriptionText.getText());
			}
			
			// The duplicate check runs before any owner attribute is added or anything is bound; a
			// match shows an error and returns with the dialog still open.
			boolean lookup = performLookup(_objectNameText.getText().trim());
			
			if(lookup) {
				TDAMessageDialog.openError(this.getShell(), "Error", "Role object with the name \'" + _objectNameText.getText() + "\'" +  " already exists.");
				return;
			}
			
			
			// Only a TDSDoorsDatabase or TDSApplicationServer reference adds an owner-id
			// attribute; any other reference, or null, binds the role without one, matching the
			// filters performLookup builds.
			if(!(_referenceObject == null || _referenceObject.equals(""))) { 
				String objectID = "";
				try {
					if(_referenceObject instanceof TDSDoorsDatabase) {
						objectID = ((TDSDoorsDatabase)_referenceObject).
								getAttrIdVal("tdsDOORSDatabaseId");						
						_tdsRole.addAttribute("tdsDOORSDatabaseId",objectID);
					} else if(_referenceObject instanceof TDSApplicationServer) {
						objectID = ((TDSApplicationServer)_referenceObject).
						getAttributeIdVal("tdsFullyQualifiedObjectId");	
						_tdsRole.addAttribute("tdsFullyQualifiedObjectId",objectID);
					}  
				} catch(NamingException ne) {
					// Logged and rethrown so the outer NamingException handler shows the error and
					// the role is not bound.
					_tdsatLog.info(new StringBuilder("NAMING EXCEPTION :").append(ne.getMessage()).toString());
					throw ne;
				}
				 
			} 
			_tdsatLog.info(new StringBuilder("Binding role to the context.Here Object dn is ...")
					      .append(_tdsRole.getDN()).toString());
			// The role is bound under the DN the TDSRole itself reports, not one computed here.
			LDAPConnection.getInstance().getTDSContext().bind(_tdsRole.getDN(),_tdsRole);
			
			Object[] messageArguments = {_objectNameText.getText()};
			MessageFormat formatter = new MessageFormat("");
			formatter.applyPattern("Role \"{0}\" created successfully.");
			String informationMessage = formatter.format(messageArguments);
			_tdsatLog.info(new StringBuilder(_objectNameText.getText()).append(" role have been created").toString());
			IViewPart viewPart=(IViewPart)(_window.getActivePage().getActivePart());
			if(viewPart.getSite().getId().equalsIgnoreCase("com.torlavex.tds.ui.views.tdarolesview")) {
				TDARolesView _rv=(TDARolesView)viewPart;
				_rv.getViewer().refresh();		
			} 
			TDAMessageDialog.openSimpleConfirm(
					PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().getShell(),
					"Role Creation", 
					informationMessage);
			createRole = true;
		} catch(CommunicationException ce) {
			TDAUtil.getInstance().showErrorDialog(ce);
		} catch(NameAlreadyBoundException nabe){
			// Unlike group creation, no object is passed to the error dialog here.
			TDAUtil.getInstance().showErrorDialog(nabe);
		} catch(NamingException ne) {
			TDAUtil.getInstance().showErrorDialog(ne);
		} catch(Exception e) {
			TDAUtil.getInstance().showErrorDialog(e);
		}
		if(createRole) {
			super.okPressed();	
		}
	}
	
	
	
	/**
	 * Performs help event and  
	 * opens the help URL in a browser
	 */
	public void helpPressed() {
		//Get the WorkbenchBrowserSupport instance
	    IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();  
	   
	    //Get the predefined URL
	    URL helpURL = TDAUtil.getInstance().getHelpURL();
	    
	    // A failure to create the browser or open the URL is only logged at info level, and the
	    // dialog stays open.
	    IWebBrowser browser = null;
	    try {
	        
	    	//Create a browser
	    	browser = support.createBrowser("HELP");
	    	//display the help in the browser.
	         browser.openURL(helpURL);
	    } catch(PartInitException pe) {
	    	_tdsatLog.info(pe.getMessage());
	    }catch(Exception e) {
	    	_tdsatLog.info(e.getMessage());
	    }
	}
	
	/**
	 * Replaces whatever reference the constructor set; the OK handlers read it at click time, and
	 * rename prefill reads it when the dialog area is built, so for that it must be called before
	 * open.
	 */
	public void setReferenceObject(Object refAttr) {
		_referenceObject = refAttr;
	}

	/**
	 * Returns true when a torlavexRole with this cn exists under the Roles unit, restricted to
	 * the same owner id when the reference object is a DOORS database or application server.
	 */
	private boolean performLookup(String name) throws NamingException {

		NamingEnumeration<SearchResult> nEnum = null;

		boolean lookedUp = false;

		String searchFilter = "";

		// Subtree scope searches the Roles container and every level below it.
		SearchControls cntls = new SearchControls();

		cntls.setReturningObjFlag(true); //return the bound objects with the results

		cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// Escaping the typed name keeps filter metacharacters in it literal.
		name = escapeFilterValue(name);

		// Base filter, e.g. name a*b becomes (& (objectclass=torlavexRole)(cn=a\2ab)), matching
		// the name under every owner.
		searchFilter = new StringBuilder("(& (objectclass=")
				       .append("torlavexRole")
				       .append(")(")
				       .append("cn")
				       .append("=")
				       .append(name)
				       .append("))").toString();
		
		try {
			// With an owner reference the filter gains its id, e.g. id 42 and name QA give
			// (&(objectclass=torlavexRole)(tdsDOORSDatabaseId=42)(cn=QA)), so the same name under
			// another owner is not a duplicate.
			if (_referenceObject instanceof TDSDoorsDatabase) {
				String objectID = ((TDSDoorsDatabase) _referenceObject)
						.getAttrIdVal("tdsDOORSDatabaseId", "");
				
				searchFilter = new StringBuilder("(&")
							   .append("(")
							   .append("objectclass")
							   .append("=")
							   .append("torlavexRole")
							   .append(")(")
							   .append("tdsDOORSDatabaseId")
							   .append("=")
							   .append(objectID)
							   .append(")")
							   .append("(")
							   .append("cn")
							   .append("=")
							   .append(name)
							   .append("))").toString();
				
			} else if (_referenceObject instanceof TDSApplicationServer) {
				// The same narrowing for an application server, keyed by
				// tdsFullyQualifiedObjectId.
				String objectID = ((TDSApplicationServer) _referenceObject)
						.getAttributeIdVal("tdsFullyQualifiedObjectId", "");
				searchFilter = new StringBuilder("(&")
								.append("(")
								.append("objectclass")
								.append("=")
								.append("torlavexRole")
								.append(")(")
								.append("tdsFullyQualifiedObjectId")
								.append("=")
								.append(objectID)
								.append(")")
								.append("(")
								.append("cn")
								.append("=")
								.append(name)
								.append("))").toString();
			}
			
			nEnum = LDAPConnection.getInstance().getTDSContext().search(
					"ou=Roles,dc=torlavex,dc=com", searchFilter, null, cntls);
			// One match is enough; the enumeration is not read further.
			if (nEnum.hasMoreElements()) {
				lookedUp = true;
			}
		} catch(NamingException ne) {
			_tdsatLog.info(new StringBuilder("NAMING EXCEPTION :").append(ne.getMessage()).toString());
			// Rethrown so createLDAPRole's handlers report it and no role is bound.
			throw ne;
		}
		
		return lookedUp;
		
		
		
	}

	// Escapes the characters that have a special meaning in an LDAP search filter value
	private static String escapeFilterValue(String value) {
		// Each special character becomes a backslash and two hex digits, e.g. R&D (old) becomes
		// R&D \28old\29, and all other characters are copied unchanged; the input is scanned once,
		// so the backslash added by an escape is not escaped again.
		StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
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
}
