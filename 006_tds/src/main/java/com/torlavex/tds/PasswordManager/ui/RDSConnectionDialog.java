/*
 * Collects a directory URL and an administrator password and checks them. On success it opens a
 * directory context, saves the URL for later runs and passes the password to PasswordChangerUtil.
 * Modify listeners on the URL combo and the password field set the three presence flags, and
 * updateButtons and updateErrorMessages read those flags to enable OK and to set the banner
 * message. Pressing OK runs initilizeData, which validates in a fixed order and stops at the first
 * error dialog; whatever it returns, the admin application is restarted afterwards. Cancel, the
 * User Login button and any close before OK also restart an application rather than simply
 * closing.
 */
package com.torlavex.tds.PasswordManager.ui;

import com.torlavex.tds.PasswordManager.model.AdministratorUserDetails;
import com.torlavex.tds.PasswordManager.util.PasswordChangerUtil;
import com.torlavex.tds.PasswordManager.util.RDSConnectionPreference;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RDSConnectionDialog extends TitleAreaDialog {
	private Combo												rdsURLText;
	private Text												rdsUserNameText;
	private Text												rdsPasswordText;
	private AdministratorUserDetails							userDetails = new AdministratorUserDetails();
	private TDSMachineDetails 									machineDetails = null;
	/**
	 * These presence flags are kept up to date by the listeners. OK is enabled only while all
	 * three are true, and updateErrorMessages clears the URL flag when the text does not parse.
	 */
	protected boolean											isrdsURLTextpresent=false, isrdsUserNameTextpresent=false,
	isrdsPasswordTextpresent=false;
	
	/**
	 * Set only in buttonPressed for OK. Until it is set, close() refuses to close and restarts the
	 * admin application instead.
	 */
	private boolean 	isOkPressed = false;
	
	/**
	 * Holds the URLs added during this dialog's life, but presistPreferences checks only its first
	 * element for duplicates.
	 */
	private List<RDSConnectionPreference> _preferenceList = new ArrayList();
	
	/**
	 * @return Returns the machineDetails.
	 */
	public TDSMachineDetails getMachineDetails() {
		// Null until initilizeData parses a URL. After a successful name lookup, its machine name
		// holds the host name rather than the typed address.
		return machineDetails;
	}
	
	
	
	public RDSConnectionDialog(Shell parentShell) {
		super(parentShell);
	}
	
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Rational Directory Server Password Manager Administration");
		newShell.setImage(PasswordChangerUtil.getInstance().getImageRegistry().get("productIcon"));
		newShell.setSize(525, 350);
		PasswordChangerUtil.positionCenter(newShell);
	}
	
	
	@SuppressWarnings("deprecation")
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		// Initialize layout
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
	
		
		GridData grid_URL = new GridData();
		grid_URL.widthHint = 150;
		grid_URL.horizontalIndent = 10;
		grid_URL.verticalIndent = 6;
		
		
		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.widthHint = 250;
		gridData.horizontalIndent = 15;
		gridData.verticalIndent = 6;
		
		// Directory URL field
		Label rdsURLLabel = new Label(composite, SWT.NONE);
		rdsURLLabel.setLayoutData(grid_URL);
		rdsURLLabel.setText("* RDS URL: "); //$NON-NLS-1$
		
		rdsURLText 	= new Combo(composite,SWT.DROP_DOWN | SWT.BORDER);
		rdsURLText.setLayoutData(gridData);
		
		List<RDSConnectionPreference> existingprefs = PasswordChangerUtil.getInstance().fetchExistingPreferences();
		List<String> validURLList = new ArrayList<String>();
		
		// Saved URLs fill the drop-down in their stored order, and if none are saved a single
		// local default is offered. Either way entry 0 is selected, so the URL flag starts true
		// while the password flag starts false and OK stays disabled.
		if(existingprefs != null && existingprefs.size() != 0) {
			String prefObjectLabel = null;
			for(int index=0;index<existingprefs.size();index++){
				prefObjectLabel = existingprefs.get(index).getRdsURLText();
				rdsURLText.add(prefObjectLabel);
			}
		}
		else
		{
			rdsURLText.add("ldap://localhost:1389");
		}
		rdsURLText.select(0);
		isrdsURLTextpresent = true;
		
		// Fires on typing, on selection and on the setText in initilizeData. Each change
		// recomputes the flag and then refreshes both the OK button and the message.
		rdsURLText.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent event) {
				
				if(rdsURLText.getText() == null || rdsURLText.getText().isEmpty()) {
					isrdsURLTextpresent = false;
				}
				else {
					isrdsURLTextpresent = true;
				}
				updateButtons();
				updateErrorMessages();
			}
		});
		
		// Directory userName field
		Label rdsUserNameLabel = new Label(composite, SWT.NONE);
		rdsUserNameLabel.setLayoutData(grid_URL);
		rdsUserNameLabel.setText("Administrator Name: "); //$NON-NLS-1$
		
		// The name field is read-only and prefilled, so its flag is set true once and needs no
		// listener.
		rdsUserNameText 	= new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		rdsUserNameText.setLayoutData(gridData);
		rdsUserNameText.setMessage("Enter User Name");
		rdsUserNameText.setText("tdsadmin"); //$NON-NLS-1$
		isrdsUserNameTextpresent = true;
		
		// Admin password field
		Label rdsUserCurrentPassword = new Label(composite, SWT.NONE);
		rdsUserCurrentPassword.setLayoutData(grid_URL);
		rdsUserCurrentPassword.setText("* Admin Password: "); //$NON-NLS-1$
		
		rdsPasswordText 	= new Text(composite, SWT.BORDER | SWT.PASSWORD);	
		rdsPasswordText.setLayoutData(gridData);
		rdsPasswordText.setMessage("Enter Current Password");
		
		
		rdsPasswordText.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent event) {
				
				if(rdsPasswordText.getText() == null || rdsPasswordText.getText().isEmpty()) {
					isrdsPasswordTextpresent = false;
				}
				else {
					isrdsPasswordTextpresent = true;
				}
				updateButtons();
				updateErrorMessages();
			}
		});

		
		// This warning stays in the title area until the first edit triggers updateErrorMessages.
		setMessage("Enter Valid RDS URL and User Details", IMessageProvider.WARNING);
		
		return composite;
	}
	
	@Override
	public boolean close() {
		// Returning false skips the base close entirely; the dialog closes through super.close
		// only after OK has been pressed.
		if(!isOkPressed) {
			PasswordChangerUtil.restartAdminApplication();
			return false;
		}
		return super.close();
	}
	
	protected void updateErrorMessages() {

		// Syntax is checked only when all three fields are filled; otherwise the first missing
		// field, in URL, name, password order, is reported. A URL that fails to parse sets the URL
		// flag false, which disables OK until the next edit recomputes the flag.
		if(isrdsURLTextpresent && isrdsUserNameTextpresent && isrdsPasswordTextpresent) {
		
			try
			{
				TDSUtil.parseURL(rdsURLText.getText());
				isrdsURLTextpresent = true;
				setMessage("Press OK, to Continue", IMessageProvider.INFORMATION);
				updateButtons();
			}
			catch (URISyntaxException exception)
			{
				setMessage("Invalid URL Syntax", IMessageProvider.ERROR);
				isrdsURLTextpresent = false;
				updateButtons();
				return;
			}
		}
		else if(!isrdsURLTextpresent ) {
			setMessage("Enter Valid RDS URL", IMessageProvider.ERROR);
		}
		else if(!isrdsUserNameTextpresent) {
			setMessage("Enter Valid User Name", IMessageProvider.ERROR);
		}
		else if(!isrdsPasswordTextpresent) {
			setMessage("Enter Valid Password", IMessageProvider.ERROR);
		}
	}

	/**
	 * Updates buttons on UI
	 */
	protected void updateButtons() {

		// getButton needs the button bar, which TitleAreaDialog creates after the dialog area. The
		// listeners fire only on later edits, so the OK button already exists when this runs.
		if(isrdsURLTextpresent && isrdsUserNameTextpresent && isrdsPasswordTextpresent) {	
		    getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
		else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}
	
	protected void buttonPressed(int buttonId) {
		if (IDialogConstants.OK_ID == buttonId) {
			// The flag is set before okPressed so that any close() from this point on passes
			// through to super.close.
			isOkPressed = true;
			okPressed();
		}
		else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		}
		else if(11 == buttonId) {
			UserLoginButtonPressed();
		}
	}
	
	
	protected void createButtonsForButtonBar(Composite parent) {
		
		// 11 is the id of the "User Login.." button
		createButton(parent, 11, "User Login..", true);
		createButton(parent, IDialogConstants.OK_ID, "Ok", true);
		// OK starts disabled and is enabled by a listener once the URL and password are both
		// non-empty.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}
	
	@Override
	protected void okPressed() {
		
		if(initilizeData()) {
			PasswordChangerMessageDialog.openInformation(
					this.getShell(),
					"RDS Connection Status", 
					"RDS Connection Successful, User can proceed for password change." 
			);
		}
		// Runs after a successful connection and after every validation failure alike.
		PasswordChangerUtil.restartAdminApplication();
	}
	
	private void addPreference() {
		// Uses the current combo text, which initilizeData may already have rewritten from an IP
		// address to a host name.
		_preferenceList.add(new RDSConnectionPreference(rdsURLText.getText()));
		presistPreferences();
	}
	
	/**
	 * Persists the url information in a file for further logins.
	 */
	private void presistPreferences() {
		ObjectOutputStream	out	= null;
		try {
		List<RDSConnectionPreference> prefProps = new ArrayList();
		// Saved entries are read before the FileOutputStream opens, because opening it truncates
		// the file at once. The path is relative, so it resolves against the process working
		// directory.
		List<RDSConnectionPreference> existingprefs = PasswordChangerUtil.getInstance().fetchExistingPreferences();
		FileOutputStream fos = new FileOutputStream("rds_pwdManager_connectionprops.ser");
		out				= new ObjectOutputStream(fos);
		if (existingprefs != null)
			prefProps.addAll(existingprefs);
		
		boolean alreadyPresisted = false;
		for(RDSConnectionPreference pref : prefProps) {
			if(pref.getRdsURLText().equalsIgnoreCase(_preferenceList.get(0).getRdsURLText())) {
				alreadyPresisted = true;
			}
		}
		
		if(!alreadyPresisted) {
			prefProps.addAll(_preferenceList);
		}
		// The whole list is written as one serialized object that replaces the file's former
		// content. Any open or write exception is caught with no message shown.
		out.writeObject(prefProps);
		out.flush();
		}
		catch(FileNotFoundException fileNotFoundException){
		}
		catch(IOException ioException){
		}
	}

	private void addAdminPassword() {
		// Stores the password under the URL text, which by this point may be in host-name form.
		PasswordChangerUtil.getInstance().addToRDSConnectionPreferenceMap(rdsURLText.getText(), rdsPasswordText.getText());
	}
	
	/**
	 * If the target m/c is already present, we prompt the user with questionaire.
	 * 
	 * @return true if the machine is already registered and the user declined to continue
	 */
	private boolean doesPreferenceExist() {
		// If the new URL, or any saved URL before a match, fails to parse, the search stops and
		// false is returned, so registration goes on.
		try {
			List<RDSConnectionPreference> existingprefs = PasswordChangerUtil.getInstance().fetchExistingPreferences();
			String newURLMachineName = rdsURLText.getText();
			TDSMachineDetails newmachineDetails = TDSUtil.parseURL(newURLMachineName);
			if(existingprefs != null && existingprefs.size() != 0) {
				String existingURLMachineName = null;
				TDSMachineDetails existingmachineDetails = null;
				for(int index=0;index<existingprefs.size();index++){
					existingURLMachineName = existingprefs.get(index).getRdsURLText();
					existingmachineDetails = TDSUtil.parseURL(existingURLMachineName);
					if(existingmachineDetails.getMachineName().equalsIgnoreCase(newmachineDetails.getMachineName())) {
						boolean answer = 
							PasswordChangerMessageDialog.openQuestion(
								this.getShell(), 
								"LDAP Registration", 
								"This Machine is already registered with " + existingURLMachineName + ", " +
						"Do you want to continue register this URL?");

						if(answer) {
							return false;
						}
						else {
							PasswordChangerUtil.restartAdminApplication();
							return true;
						}
					}
				}
			}
		}
		catch(URISyntaxException uriSyntaxException) {
			
		}
		return false;
	}
	
	private boolean initilizeData()
	{
		String serverName   = "";
		int tdsPort         = -1;
		String userName     = "";
		String password     = "";
		
		if(rdsURLText.getText() != null && !rdsURLText.getText().equals("") ){
			try{
				machineDetails = TDSUtil.parseURL(rdsURLText.getText());
			}catch(URISyntaxException use){
				PasswordChangerMessageDialog.openError(
						this.getShell(), 
						"LDAP URL Error", 
						use.getMessage()
				);
				return false;
			}
			
			serverName  = machineDetails.getMachineName();
			tdsPort     = machineDetails.getPortNumber();
			machineDetails.getSSLState();
			userName = rdsUserNameText.getText();
			password = rdsPasswordText.getText();
			// Check for the server name
			if(!serverName.equals("")){
				if(serverName.equalsIgnoreCase("localhost") || serverName.equalsIgnoreCase("127.0.0.1")){
					PasswordChangerMessageDialog.openError(
							this.getShell(),
							"Error",
							"Server/HostName field in the LDAP URL can not be localhost."
					);
					return false;
				}
				// Code to read the machine name from the IP address.
				
				try{
					String ipAddress = serverName; 
					serverName = InetAddress.getByName(ipAddress).getHostName();
					machineDetails.setMacName(serverName);
					rdsURLText.setText(rdsURLText.getText().replace(ipAddress,serverName));
				}catch(UnknownHostException unknownHostException){
					//Do Nothing --;
				}
			} else {
				PasswordChangerMessageDialog.openError(
						this.getShell(),
						"Error",
						"Server/HostName field in the LDAP URL should not be empty"
				);
				return false;
			}
				
			// Check for the port number
			if(tdsPort == -1){
				PasswordChangerMessageDialog.openError(
						this.getShell(),
						"Error",
						"Port number field in the LDAP URL should not be empty"
				);
				return false;
			}
			
			if(userName.equals("")){
				PasswordChangerMessageDialog.openError(
						this.getShell(),
						"Error",
						"RDS Administrator Name cannot be empty"
				);
				return false;
				
			} else {
				userDetails.setAdminUserName(userName);
				if(password.equals("")){
					PasswordChangerMessageDialog.openError(
							this.getShell(),
							"Error",
							"Password field cannot be empty"
					);
					return false;
				} else {
					userDetails.setAdminPassword(password);	
			
					// A true result means the user declined to register again and a restart has
					// already been requested. Control then falls through to the final return
					// false.
					boolean URLExists = doesPreferenceExist();
					
					if(!URLExists) {
						userDetails.createContext(machineDetails);
						// A null context after createContext counts as a failed connection, and
						// nothing is persisted in that case.
						if(userDetails.get_tdsContext() != null) {
							addPreference();
							addAdminPassword();
						}else{
							PasswordChangerMessageDialog.openError(
									this.getShell(),
									"Error",
									"RDS Connection is unsuccessful , Please retry"
							);
							return false;
						}
						return true;
					}
				}
			}
		} else {
			PasswordChangerMessageDialog.openError(
					this.getShell(),
					"Login Error",
					"Invalid URL"
			);
			return false;
		}
		return false;
	}
	
	@Override
	protected void cancelPressed() {
		// The base cancel handling is not called, so only the admin restart runs.
		PasswordChangerUtil.restartAdminApplication();
	}
	
	
	@SuppressWarnings("deprecation")
	private void UserLoginButtonPressed() {
		// Ignores every field entered in this dialog and only requests the application restart.
		PasswordChangerUtil.restartApplication();
	}
	
}
