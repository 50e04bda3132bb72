/*
 * Collects a Windows system user name, domain name and SID for one user and records them in an
 * in-memory vector that the caller supplies. The mode is fixed when the dialog is built. In add
 * mode, edits enable the Add button. Its handler builds a TDSWindowsUserInformation, rejects
 * duplicates, and appends the new entry to both the complete vector and the modified vector. In
 * opened mode, the fields are prefilled from the selected entry. okPressed then either replaces
 * that entry and unbinds its directory entry when the name changed, or removes cleared attributes
 * from the directory and updates the selected object. Callers read both vectors through the
 * getters after the dialog closes.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/** Dialog to add or edit the Windows system user information of a user. While adding, the ADD button
 * stays disabled until a system user name has been entered.
 */
public class TDAAddWin32UserInformationDialog extends Dialog implements Listener {
	
	/**
	 * Input fields created in createDialogArea, so they are null before the dialog area exists.
	 */
	private Text _userSIDText;
	private Text _userDomainNameText;
	private Text _systemUserNameText;
	
	/**
	 * Created only in add mode; in opened mode it stays null, so only add-mode code paths may
	 * touch it.
	 */
	Button _addButton = null;
	/**
	 * Passed as the first constructor argument of every TDSWindowsUserInformation built by this
	 * dialog.
	 */
	String _doorsUserID = ""; 
	/**
	 * Holds the caller's vector by reference, so adds and removals made here are visible to the
	 * caller without copying.
	 */
	Vector<TDSWindowsUserInformation> _winUserInfoVector = null;
	/**
	 * Collects only the entries this dialog created, separately from the complete list.
	 */
	Vector<TDSWindowsUserInformation> _modifiedWinUserInfoVector = null;
	TDSWindowsUserInformation _selectedWinInfoObject = null;
	
	/**
	 * True means an existing entry is shown for editing, false means add mode; read by
	 * createDialogArea, addEventListeners and okPressed.
	 */
	boolean _dialogOpened = false;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	/**
	 * Constructor with the DOORS user id
	 * @param parentShell
	 * @param doorsUserID
	 * @param winUserInfoVector
	 * @param opened
	 * @param selectedElement
	 */
	public TDAAddWin32UserInformationDialog(Shell parentShell, String doorsUserID, 
									Vector<TDSWindowsUserInformation> winUserInfoVector, 
									boolean opened, Object selectedElement) {
		// A null vector is replaced by an empty one, and a selectedElement of any other type
		// leaves no selection.
		super(parentShell);
		
		if(winUserInfoVector == null) {
			_winUserInfoVector = new Vector<TDSWindowsUserInformation>();
		} else _winUserInfoVector = winUserInfoVector;
		
		if(selectedElement instanceof TDSWindowsUserInformation) {
			_selectedWinInfoObject = (TDSWindowsUserInformation)selectedElement;
		}
		
		_modifiedWinUserInfoVector = new Vector<TDSWindowsUserInformation>();
		_doorsUserID = doorsUserID;
		_dialogOpened = opened;
		
	}
	
	/**
	 * Constructor with only user information
	 * @param parentShell
	 * @param user
	 * @param winUserInfoVector
	 * @param opened
	 * @param selectedElement
	 */
	public TDAAddWin32UserInformationDialog(Shell parentShell, TDSUser user,
			Vector<TDSWindowsUserInformation> winUserInfoVector,
			boolean opened, Object selectedElement) {
		super(parentShell);
		if(winUserInfoVector == null) {
			_winUserInfoVector = new Vector<TDSWindowsUserInformation>();
		} else _winUserInfoVector = winUserInfoVector;
		
		if(selectedElement instanceof TDSWindowsUserInformation) {
			_selectedWinInfoObject = (TDSWindowsUserInformation)selectedElement;
		}
		
		_modifiedWinUserInfoVector = new Vector<TDSWindowsUserInformation>();
		// The id comes from the user's tdsFullyQualifiedObjectId attribute, with a random UUID
		// string passed as the default; on NamingException the id keeps its initial empty string.
		try {
			_doorsUserID = user.getAttrIdVal("tdsFullyQualifiedObjectId", UUID.randomUUID().toString());
		}catch(NamingException ne) {}
		_dialogOpened = opened;
	}
	
	/**
	 * Leaves both vectors and the selection null, and _dialogOpened false, so the dialog runs in
	 * add mode.
	 */
	public TDAAddWin32UserInformationDialog(IShellProvider parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		GridLayout glayout = null;
		glayout = new GridLayout();
		glayout.marginRight = 5;
		glayout.marginLeft = 5;
		glayout.marginTop = 5;
		glayout.marginBottom = 5;
		
		composite.setLayout(glayout);
		
		Group windowsGroup;
		windowsGroup = new Group(composite, SWT.NONE);
		GridData gd_windowsGroup;
		gd_windowsGroup = new GridData (SWT.FILL, SWT.CENTER, true, false);
		gd_windowsGroup.verticalIndent = 10;
		windowsGroup.setLayoutData (gd_windowsGroup);
		windowsGroup.setText("Windows System User Information");
		GridLayout gridLayout_1 = new GridLayout ();
		gridLayout_1.numColumns = 2;
		windowsGroup.setLayout(gridLayout_1);
		
		Label systemUserLabel = new Label(windowsGroup, SWT.NONE);
		systemUserLabel.setText("* System User Name: ");
		
		_systemUserNameText = new Text(windowsGroup, SWT.BORDER);
		GridData gd__systemUserNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__systemUserNameText.widthHint = 150;
		gd__systemUserNameText.horizontalIndent = 5;
		
		_systemUserNameText.setLayoutData(gd__systemUserNameText);
		_systemUserNameText.forceFocus();
		
		Label userDomainNameLabel = new Label(windowsGroup, SWT.NONE);
		GridData gd_userDomainNameLabel = new GridData();
		gd_userDomainNameLabel.verticalIndent = 10;
		userDomainNameLabel.setLayoutData(gd_userDomainNameLabel);
		userDomainNameLabel.setText("User Domain Name: ");
		
		_userDomainNameText = new Text(windowsGroup, SWT.BORDER);
		GridData gd__userDomainNameText;
		gd__userDomainNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__userDomainNameText.horizontalIndent = 5;
		gd__userDomainNameText.verticalIndent = 10;
		_userDomainNameText.setLayoutData(gd__userDomainNameText);
		
		Label windowLabel = new Label(windowsGroup, SWT.NONE);
		GridData gd_windowLabel = new GridData();
		gd_windowLabel.verticalIndent = 10;
		windowLabel.setLayoutData(gd_windowLabel);
		windowLabel.setText("User SID: ");
		
		// Read-only, so the SID can only be filled from the selected entry in opened mode.
		_userSIDText = new Text (windowsGroup, SWT.BORDER | SWT.READ_ONLY);
		GridData gd__userSIDText = new GridData (SWT.FILL, SWT.CENTER, true, false);
		gd__userSIDText.horizontalIndent = 5;
		gd__userSIDText.verticalIndent = 10;
		_userSIDText.setLayoutData(gd__userSIDText);
		
		// In opened mode no modify listeners are registered, so the prefill setText calls below
		// never reach handleEvent, which would need the null _addButton.
		addEventListeners();
		
		if(!_dialogOpened) {
			Composite addComposite = new Composite(composite, SWT.NONE);
			addComposite.setLayout(new GridLayout());
			
			_addButton = new Button(addComposite, SWT.NONE);
			_addButton.setText("Add");
			_addButton.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event event) {
					// A false result covers success, an empty name and a NamingException alike, so
					// the fields are cleared and Add is disabled in all three cases; true means a
					// duplicate was found and the input is kept.
					if(!createTDSWinUserObject()) {
						_systemUserNameText.setText("");
						_userDomainNameText.setText("");
						_userSIDText.setText("");
						_addButton.setEnabled(false);
					} else {
						TDAMessageDialog.openError(getShell(), "Error", "Windows user information entry already exists.");
					}
				}
			});
			// Starts disabled because the name field is empty; handleEvent enables it on typing.
			_addButton.setEnabled(false);
		} else {
			/* This is the case when the dialog is opened to display the system information */
			if(_selectedWinInfoObject != null) {
				try {
					// The system name is read without a default, while domain and SID default to
					// empty strings.
					_systemUserNameText.setText(_selectedWinInfoObject.getAttrIdVal("tdsWindowsUserSystemName"));
					_userDomainNameText.setText(_selectedWinInfoObject.getAttrIdVal("tdsWindowsUserDomainName", ""));
					_userSIDText.setText(_selectedWinInfoObject.getAttrIdVal("tdsWindowsUserSID", ""));
				} catch (NamingException ne) {
					_tdsatLog.info(new StringBuilder("NAMING EXCEPTIOn").append(ne.getMessage()).toString());
				}
			}
		}
		return composite;
	}
	
	/**
	 * Registers this dialog as the Modify listener of all three fields, but only in add mode.
	 */
	public void addEventListeners() {		
		if(!_dialogOpened) {
			_systemUserNameText.addListener(SWT.Modify, this);
			_userDomainNameText.addListener(SWT.Modify, this);
			_userSIDText.addListener(SWT.Modify, this);
		}
	}
	
	/**
	 * Returns true only when populateWinUserVector reports a duplicate; domain and SID are
	 * attached only when non-blank after trimming.
	 */
	private boolean createTDSWinUserObject() {
		boolean objectCreated = false;
		String systemUserNameText = _systemUserNameText.getText().trim();
		
		if(systemUserNameText.equals("")) {
			TDAMessageDialog.openError(getShell(), "Error", "Windows system user name cannot be empty.");
			return objectCreated;
		}
		TDSWindowsUserInformation winUserInfo = null;
		try {
			winUserInfo = new TDSWindowsUserInformation(_doorsUserID, systemUserNameText);
			if(!_userDomainNameText.getText().trim().equals(""))
				winUserInfo.addAttribute("tdsWindowsUserDomainName", _userDomainNameText.getText().trim());
			
			if(!_userSIDText.getText().trim().equals(""))
				winUserInfo.addAttribute("tdsWindowsUserSID", _userSIDText.getText().trim());
			
			objectCreated = populateWinUserVector(winUserInfo);
		} catch(NamingException ne) {
			_tdsatLog.info(new StringBuilder("NAMING EXCEPTION ..").append(ne.getMessage()).toString());
		}
		return objectCreated;
	}
	
	/* Checks if the Vector has a similar value, if true then return with the true
	 * otherwise populate the Vector *winUserInfoVector* and *modifiedWinUserInformation* with the same */
	private boolean populateWinUserVector(TDSWindowsUserInformation winUserInfo) {
		
		/* Step will ensure that if the user information already exists in the internal datar structures */
		if(TDAUtil.getInstance().performWinUserInfoIntegrityCheck(winUserInfo))
			return true;
		
		// Two entries are duplicates when both name and domain match ignoring case, with a missing
		// domain read as empty: "JDoe"/"" equals "jdoe"/"", but "jdoe"/"CORP" differs from
		// "jdoe"/"".
		Iterator<TDSWindowsUserInformation> iter = _winUserInfoVector.iterator();
		TDSWindowsUserInformation currentWinUserInfo;
		
		boolean duplicateFound = false;
		
		while(iter.hasNext()) {
			currentWinUserInfo = iter.next();
			try {
				if(currentWinUserInfo.getName().equalsIgnoreCase(winUserInfo.getName())) {
					String currentDName = currentWinUserInfo.getAttrIdVal("tdsWindowsUserDomainName", "");
					String domainName = winUserInfo.getAttrIdVal("tdsWindowsUserDomainName", "");
					if(currentDName.equalsIgnoreCase(domainName)) {
						duplicateFound = true;
						break;
					}
				}
			}catch(NamingException ne) {
				// An entry whose attributes cannot be read is logged and treated as not matching.
				_tdsatLog.info(ne.getMessage());
			}
		}
		// A new entry goes into both vectors, so the modified vector lists it for the caller.
		if(!duplicateFound) {
			_winUserInfoVector.add(winUserInfo);
			_modifiedWinUserInfoVector.add(winUserInfo);
		}
		return duplicateFound;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Add Windows User Information");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		Widget widget = event.widget;
		// Only the name field can disable Add; an edit to domain or SID enables it even while the
		// name is blank, and the Add handler then rejects the empty name.
		if(widget == _systemUserNameText) {
			if(_systemUserNameText.getText().trim().equals("")) {
				_addButton.setEnabled(false);
			} else _addButton.setEnabled(true);
		} else if(widget == _userDomainNameText) {
			_addButton.setEnabled(true);
		} else if (widget == _userSIDText) {
			_addButton.setEnabled(true);
		}
	}
	
	@Override
	protected void okPressed() {
		
		/* If the dialog has been opened to display existing information */
		if(_dialogOpened) {
			// With no selected entry, OK closes the dialog without changing anything.
			if(_selectedWinInfoObject != null) {
				/* If the text is empty then don't update anything and just return with an appropriate message */
				if(_systemUserNameText.getText().trim().equals("")) {
					TDAMessageDialog.openError(getShell(), "Error", "Windows system user name cannot be empty.");
					return;
				}
				String sysUserName = "";	
				try {
					// A case-insensitive comparison, so a change that only alters letter case is
					// handled as the same name in the else branch below.
					sysUserName = _selectedWinInfoObject.getAttrIdVal("tdsWindowsUserSystemName");
					// The old entry is unbound from the directory only after the duplicate check
					// passes, so when updateUserInformationVector reports a duplicate and this
					// method returns, the old directory entry is kept and the dialog stays open.
					if(!sysUserName.equalsIgnoreCase(_systemUserNameText.getText().trim())) {
						/* Now we can add the new windows user object in the store */
						TDSWindowsUserInformation winInfoObject = null;
						winInfoObject = new TDSWindowsUserInformation(_doorsUserID, _systemUserNameText.getText().trim());
						if(!_userDomainNameText.getText().trim().equals(""))
							winInfoObject.addAttribute("tdsWindowsUserDomainName", _userDomainNameText.getText().trim());
						if(!_userSIDText.getText().trim().equals(""))
							winInfoObject.addAttribute("tdsWindowsUserSID", _userSIDText.getText().trim());
						
						// True means the new name and domain already exist; the dialog stays open
						// and the vector has been restored by updateUserInformationVector.
						if(updateUserInformationVector(_selectedWinInfoObject, winInfoObject)) {
							TDAMessageDialog.openError(getShell(), "Error", "Windows user information entry already exists.");
							return;
						} else {
							/* Then we need to delete the current windows user information object */
							LDAPConnection.getInstance().getTDSContext().unbind(_selectedWinInfoObject.getDN());
							_modifiedWinUserInfoVector.add(winInfoObject);
						}
					} else {
						try {
							// Each cleared field is removed from the directory entry right away,
							// before the integrity check below; a failure is only logged, and the
							// next step still runs.
							if(_userDomainNameText.getText().trim().equals("")) {
								LDAPConnection.getInstance().getTDSContext().modifyAttributes(_selectedWinInfoObject.getDN(), 
										new ModificationItem[]{new ModificationItem(DirContext.REMOVE_ATTRIBUTE, 
										(new BasicAttribute("tdsWindowsUserDomainName", null)))});
							}
						}catch(NamingException ne) {
							_tdsatLog.info(new StringBuilder("NAMING EXCEPTION 1 ...").append(ne.getMessage()).toString());
						}
						try {
							if (_userSIDText.getText().trim().equals("")) {
								LDAPConnection.getInstance().getTDSContext().modifyAttributes(_selectedWinInfoObject.getDN(), 
										new ModificationItem[]{new ModificationItem(DirContext.REMOVE_ATTRIBUTE, 
										(new BasicAttribute("tdsWindowsUserSID", null)))});
							}
						} catch (NamingException ne) {
							_tdsatLog.info(new StringBuilder("NAMING EXCEPTION 2...").append(ne.getMessage()).toString());
						}
						
						// A temporary copy used only for the integrity check, with domain and SID
						// set even when blank.
						TDSWindowsUserInformation selWinInfo = new TDSWindowsUserInformation(_doorsUserID, _systemUserNameText.getText().trim());
						selWinInfo.addAttribute("tdsWindowsUserDomainName", _userDomainNameText.getText().trim());
						selWinInfo.addAttribute("tdsWindowsUserSID", _userSIDText.getText().trim());
						if(TDAUtil.getInstance().performWinUserInfoIntegrityCheck(selWinInfo)) {
							TDAMessageDialog.openError(getShell(), "Error", "Windows user information entry already exists.");
							return;
						}
						// The selected object is updated in memory only after the integrity check
						// passes.
						_selectedWinInfoObject.addAttribute("tdsWindowsUserDomainName", _userDomainNameText.getText().trim());
						_selectedWinInfoObject.addAttribute("tdsWindowsUserSID", _userSIDText.getText().trim());
					}
				} catch(NamingException ne) {
					// Any NamingException here is only logged, and the dialog still closes through
					// super.okPressed.
					_tdsatLog.info(new StringBuilder("nAMING EX").append(ne.getMessage()).toString());
				}
			}
			super.okPressed();
		} else {
			/* While adding
			 * 
			 * if the add button has been clicked => the text fields are cleared and therefore
			 * there is an explicit check for *_addButton.isEnabled()*
			 */
			
			if(_addButton.isEnabled()) {
				// After a duplicate the input is kept and Add stays enabled, so OK keeps being
				// refused until the user changes the name or clears it.
				TDAMessageDialog.openError(getShell(), "Error", "Click on Add button to configure.");
				return;
			}
			super.okPressed();
		}
	}
	
	/* This method will change the data structures if a particular element has been changed when
	 * the dialog is opened from the general information page of the user object */
	private boolean updateUserInformationVector(TDSWindowsUserInformation oldWinUserInfo, TDSWindowsUserInformation newWinUserInfo) {
		
		// Removes the first entry whose name matches the old entry ignoring case, then adds the
		// new one through populateWinUserVector. On a duplicate, the removed entry is appended
		// back at the end of the vector. If no entry matches, nothing is added and the result is
		// false.
		if(TDAUtil.getInstance().performWinUserInfoIntegrityCheck(newWinUserInfo))
			return true;
		
		Iterator<TDSWindowsUserInformation> iter = _winUserInfoVector.iterator();
		TDSWindowsUserInformation currentWinUserInfo = null;
		
		boolean refactorObject = false, duplicateFound = false;
		while(iter.hasNext()) {
			currentWinUserInfo = iter.next();
			
			try {
				if(currentWinUserInfo.getName().equalsIgnoreCase(oldWinUserInfo.getName())) {
					// Removing through the iterator avoids a ConcurrentModificationException, and
					// the break leaves currentWinUserInfo pointing at the removed entry for the
					// restore below.
					iter.remove();
					refactorObject = true;
					break;
				}
			}catch(NamingException ne) {
				_tdsatLog.info(ne.getMessage());
			}
		}
		if(refactorObject) {
			duplicateFound = populateWinUserVector(newWinUserInfo);
			if(duplicateFound)
				_winUserInfoVector.add(currentWinUserInfo);
		}
		return duplicateFound;
	}
	
	/**
	 * Returns the live vector shared with the caller, which includes every add and replace made
	 * here.
	 */
	public Vector<TDSWindowsUserInformation> getCompleteWinUserInformationVector() {
		return _winUserInfoVector;
	}
	
	/**
	 * Returns the live vector of entries created in this dialog; it starts empty in the
	 * constructors that take a vector.
	 */
	public Vector<TDSWindowsUserInformation> getModifiedUserInformationVector() {
		return _modifiedWinUserInfoVector;
	}
}
