/*
 * Collects an LDAP URL, a user name and the current password in a JFace title-area dialog, checks
 * them, and on success passes the gathered user and machine details to NewPasswordDialog. Modify
 * listeners on the three inputs keep three presence flags, and those flags drive both the OK
 * button state (updateButtons) and the title-area message (updateErrorMessages). Pressing OK runs
 * a fixed sequence: initilizeData parses the URL, reads the stored admin password and opens an
 * admin context; CheckIfUserIsLocal then looks the user up, followed by lock and inactive checks
 * and the current-password check in validateData. Most failures show an error and call
 * recreateDialog, which swaps this dialog for a fresh one holding the same URL and user name.
 * Cancel, or a close before OK, restarts the application.
 */
package com.torlavex.tds.PasswordManager.ui;

import com.torlavex.tds.PasswordManager.model.PasswordChangeUserDetails;
import com.torlavex.tds.PasswordManager.util.PasswordChangerUtil;
import com.torlavex.tds.PasswordManager.util.PasswordManagerHelper;
import com.torlavex.tds.PasswordManager.util.RDSConnectionPreference;
import com.torlavex.tds.PasswordManager.util.RDSPasswordUtil;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import org.eclipse.jface.dialogs.Dialog;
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

/**
 * This is the class used to instantiate a User Interface window , which is used to get current password of the RDS user account 
 *
 */

public class CurrentPasswordDialog extends TitleAreaDialog{
	
	/**
	 * Read-only combo, so the user can only pick a URL from the saved connection preferences, or
	 * the localhost default when there are none.
	 */
	private Combo rdsURLText; 
	private Text rdsUserNameText;
	private Text rdsPasswordText;
	/**
	 * Filled during okPressed with the user name, the current password, the admin context and the
	 * looked-up user, then handed to NewPasswordDialog.
	 */
	private PasswordChangeUserDetails  userDetails = new PasswordChangeUserDetails();
	/**
	 * Set from the parsed URL in initilizeData and stays null until OK has been pressed with a
	 * non-empty URL.
	 */
	private TDSMachineDetails machineDetails = null;
	/**
	 * One flag per input, and OK is enabled only while all three are true; updateErrorMessages
	 * also clears this one when the URL text does not parse.
	 */
	protected boolean isrdsURLTextpresent = false;
	protected boolean isrdsUserNameTextpresent = false ; 
	protected boolean isrdsPasswordTextpresent = false;
	/**
	 * Set before okPressed runs so that close() really closes the dialog instead of restarting the
	 * application.
	 */
	private boolean isOkPressed = false; //used to indicate that OK button is pressed
	
	
	
	/**
	 * 
	 * @return PasswordChangeUserDetails
	 */
	public PasswordChangeUserDetails getUserDetails() {
		return userDetails;
	}		
	
	
	/**
	 * 
	 * @return TDSMachineDetails
	 */
	public TDSMachineDetails getMachineDetails() {
		// Null until initilizeData has parsed the URL.
		return machineDetails;
	}


		public CurrentPasswordDialog(Shell parentShell) {
		super(parentShell);
		}

		
		
	/**
	 * Overriden from super class , used to set the dialog UI window properties
	 * @param newShell
	 */
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText("Rational Directory Server Password Manager");
			newShell.setImage(PasswordChangerUtil.getInstance().getImageRegistry().get("productIcon"));
			newShell.setSize(525, 350);
			PasswordChangerUtil.positionCenter(newShell);
  	}
		
  
		/**
		 * This method is used to create the User Iterface Dialog Window
		 * @param parent
		 * @return Control
		 */
		
		protected Control createDialogArea(Composite parent) {
		  
			
			Composite composite  = new Composite(parent, SWT.NONE);
    		
			// Two columns, so each label sits beside its input and the three pairs form three
			// rows.
			GridLayout gridLayout = new GridLayout(2,false);
			composite.setLayout(gridLayout);
    		
			GridData grid_URL = new GridData();
    		grid_URL.widthHint = 150 ;
    		grid_URL.horizontalIndent = 10;
    		grid_URL.verticalIndent = 6;
    		
    		GridData grid_URL_Text = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	    grid_URL_Text.widthHint = 250 ;
    	    grid_URL_Text.horizontalIndent = 15;
    	    grid_URL_Text.verticalIndent = 6;
    		Label rdsURLLabel = new Label(composite, SWT.NONE);
    		rdsURLLabel.setLayoutData(grid_URL);
    		rdsURLLabel.setText("* RDS URL: ");
    		
    		rdsURLText = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
    		rdsURLText.setLayoutData(grid_URL_Text);
    		
    		
    		// Each saved preference adds its URL in list order, and an empty list adds one
    		// localhost entry, so index 0 always exists for the select below.
    		List<RDSConnectionPreference> existingprefs = PasswordChangerUtil.getInstance().fetchExistingPreferences();
    		List<String> urlList = new ArrayList<String>();
    		
    		if(existingprefs.size() != 0){
    			for(int index = 0;index < existingprefs.size();index++){
    				String rdsURL = (existingprefs.get(index)).getRdsURLText();
    				rdsURLText.add(rdsURL);
    			}
    		}
    		else{
    			rdsURLText.add("ldap://localhost:1389");
    		}
    		
    		// select does not fire the modify listener, so the URL flag is set by hand
    		rdsURLText.select(0);
    		isrdsURLTextpresent = true;
    		// Fires on later changes of the combo text and recomputes the URL flag. It then
    		// refreshes the OK button before the message.
    		rdsURLText.addModifyListener(new ModifyListener() {
				
				public void modifyText(ModifyEvent modifyevent) {
					if(rdsURLText.getText()!= null && ! rdsURLText.getText().isEmpty())
						{isrdsURLTextpresent = true;
						}						
					else isrdsURLTextpresent = false;
					updateButtons();
					updateErrorMessages();		
					
				}	
				
			});
    		
    		Label rdsUserNameLabel	= new Label(composite, SWT.NONE);
    		rdsUserNameLabel.setLayoutData(grid_URL);
    		rdsUserNameLabel.setText("* User Name: ");
    		
    		rdsUserNameText = new Text(composite, SWT.BORDER);
    		rdsUserNameText.setLayoutData(grid_URL_Text);
    		rdsUserNameText.setMessage("Enter User Name");
    		// Same pattern as the URL listener. Any non-empty text counts as present, because
    		// isEmpty does not trim, so a name made only of spaces passes.
    		rdsUserNameText.addModifyListener(new ModifyListener() {
				
				public void modifyText(ModifyEvent modifyevent) {
					if(rdsUserNameText.getText()!= null && ! rdsUserNameText.getText().isEmpty())
					{isrdsUserNameTextpresent = true;
					}
					else isrdsUserNameTextpresent = false;
					updateButtons();
					updateErrorMessages();
					
				}
			});
    		
    		Label rdsUserCurrentPassword = new Label(composite, SWT.NONE);
    		rdsUserCurrentPassword.setLayoutData(grid_URL);
    		rdsUserCurrentPassword.setText("* Current Password: ");
    	
    		
    		rdsPasswordText = new Text(composite, SWT.PASSWORD | SWT.BORDER);
    		rdsPasswordText.setLayoutData(grid_URL_Text);
    		rdsPasswordText.setMessage("Enter Current Password");
    		// Same presence rule for the password, which SWT.PASSWORD masks as it is typed.
    		rdsPasswordText.addModifyListener(new ModifyListener() {
				
				public void modifyText(ModifyEvent modifyevent) {
					if(rdsPasswordText.getText()!= null && ! rdsPasswordText.getText().isEmpty())
					{isrdsPasswordTextpresent = true;
					}
					else isrdsPasswordTextpresent = false;
					updateButtons();
					updateErrorMessages();
					
				}
			});
    		
    		// This warning stays until the first edit makes updateErrorMessages replace it.
    		setMessage("Enter Valid RDS URL and User Details",IMessageProvider.WARNING);
    		return composite;
		} 
		
		/**
		 * Overriden method that restarts the application instead of closing, unless OK was pressed
		 */
		public boolean close(){
			
			// Before OK, a close request restarts the application and returns false, so the dialog
			// is not closed by this call.
			if(!isOkPressed){
				PasswordChangerUtil.restartApplication();
				return false;
			}else{
				// After OK this is a real close; okPressed and recreateDialog rely on it to
				// dismiss this dialog before opening the next one.
				return super.close();
			}
			
		}
		
		
		/**
		 * Used to update all validation errors in the UI TitleArea
		 */
		
		protected void updateErrorMessages()
		{
			// When all three fields are present the URL is also parsed. A syntax error clears the
			// URL flag and disables OK, so OK needs both presence and valid syntax.
			if (isrdsURLTextpresent && isrdsUserNameTextpresent && isrdsPasswordTextpresent) 
			{
				try {
					TDSUtil.parseURL(rdsURLText.getText());
					isrdsURLTextpresent = true;
					setMessage("Press OK, to Continue", IMessageProvider.INFORMATION);
					updateButtons();
				} catch (URISyntaxException e) {
					setMessage("Invalid URL Syntax", IMessageProvider.ERROR);
					isrdsURLTextpresent = false;
					updateButtons();
				}
			}
			
			else if(!isrdsURLTextpresent) {
				setMessage("Enter Valid RDS URL",IMessageProvider.ERROR);
			}
			else if (!isrdsUserNameTextpresent) {
				setMessage("Enter Valid User Name",IMessageProvider.ERROR);
			}
			else if (!isrdsPasswordTextpresent) {
				setMessage("Enter Valid Password",IMessageProvider.ERROR);
			} 
			
		}
		
		/**
		 * Used to enable or disable 'ok' button
		 */
		protected void updateButtons()
		{
			// getButton returns the OK button built in createButtonsForButtonBar. Listeners fire
			// only on edits made after create(), so the button exists by then.
			if (isrdsURLTextpresent && isrdsUserNameTextpresent && isrdsPasswordTextpresent) 
			{
				getButton(Dialog.OK).setEnabled(true); 
			} else {
				getButton(Dialog.OK).setEnabled(false);
			} 
		}
 
		
		/**
 		 *  Click listener for OK/Cancel button
 		 */
		protected void buttonPressed(int buttonId) {
			// The flag is set first so that every close made while OK is handled goes through
			// super.close rather than restarting.
			if (buttonId == Dialog.OK) {
				isOkPressed = true;
				okPressed();
			} else if (CANCEL == buttonId)
				cancelPressed();
		}
		
		
		/**
		 * Used to create Buttons in the User Interface Dialog Window
		 * @param parent
		 */
		protected void createButtonsForButtonBar(Composite parent) {
			// OK starts disabled, and only updateButtons enables it once all three flags are true.
			createButton(parent, Dialog.OK, "Ok", true);
	        getButton(Dialog.OK).setEnabled(false);
			createButton(parent, CANCEL, "Cancel", false);
			
		}	
		
		
		/**
		 * Handles OK button functionality
		 * Sequentially Validates(Initialisation,Presence in rds list ,locked or inactive  and valid or not) of rds user
		 * Also validates presence of rds url in RDS Connectivity Preference(rds_pwdManager_connectionprops.ser)  
		 * Rejects an RDS configured in OS mode
		*/   
		protected void okPressed() {
			
			// The admin connection comes first, because the user lookup and the lock checks below
			// need its context.
			boolean initilization_status = initilizeData();
			
			if(!initilization_status){
				recreateDialog();
			}
			else if(initilization_status){
				 // Codes from CheckIfUserIsLocal pick the message below; any other non-zero code
				 // keeps the generic text.
				 short userIsLocal_status = CheckIfUserIsLocal();
				 if(userIsLocal_status != 0){
					 String Message = "Some Error in UserName";
					 if(userIsLocal_status == 1){
						 Message = userDetails.getUserName() + " is invalid user name, Press OK to re-enter";
					 }
					 else if(userIsLocal_status == 2){
						
						 Message = userDetails.getUserName() + " is an Administrator User, Press OK to re-enter";
					 }
					 else if(userIsLocal_status == 3){
						 Message = userDetails.getUserName() + " is not RDS Local User, Press OK to re-enter";
					 }
					 else if(userIsLocal_status ==4){
						 
						 Message = "Multiple Local Users found with " + userDetails.getUserName() + " username, Press OK to re-enter unique name";
					 }
					 else if(userIsLocal_status ==5){
						 
						 Message = userDetails.getUserName() + " is not having Privilege to Change Password, Press OK to re-enter";
						 
					 }
					 PasswordChangerMessageDialog.openError(getShell(), "Error", Message);
					 recreateDialog();
				 }
				 else {
					 // Uses the user found by CheckIfUserIsLocal and the admin context. Both
					 // checks run, and each failure shows its own error and recreates the dialog.
					 boolean isLocked = userDetails.getTdsUser().isLockedUser(userDetails.get_tdsContext());
					 if(isLocked){
						 PasswordChangerMessageDialog.openError(getShell(),"Error",userDetails.getUserName() + " user account is currently Locked, Contact Administrator to unlock the user account");
						 recreateDialog();
					 }
					 boolean isInactive = userDetails.getTdsUser().isInactiveUser(userDetails.get_tdsContext());
					 if(isInactive){
						
						 PasswordChangerMessageDialog.openError(getShell(), "Error",userDetails.getUserName() + " user account is currently Inactive, Contact Administrator to Activate the user account");
						 recreateDialog();
					 }
					 // The current password is checked only when the account is neither locked nor
					 // inactive.
					 if(!isLocked && !isInactive){
						 boolean validation_status = this.validateData();
						 // On a false result the reason left in PasswordManagerHelper decides the
						 // outcome. "Password not correct for user" means bad credentials, any
						 // other non-empty reason is shown as exception detail, and a null or
						 // empty reason counts as success.
						 if(!validation_status){
							 if(PasswordManagerHelper.getExceptionReasonMessge() != null && PasswordManagerHelper.getExceptionReasonMessge().contains("Password not correct for user")){
								 PasswordChangerMessageDialog.openError(getShell(), "Error", "Invalid user name or password, Press OK to re-enter");
								 recreateDialog();
							 }
							 else if(PasswordManagerHelper.getExceptionReasonMessge() != null && !PasswordManagerHelper.getExceptionReasonMessge().isEmpty()){
								 PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", "Exception Occoured : Not able to continue with Password Change" , PasswordManagerHelper.getExceptionReasonMessge()); 
								 recreateDialog();
							 }
							 else{
								 validation_status = true;
							 }
						 }
						 else{
							 // A true result from validateCurrentPassword is reported to the user
							 // as an expired password, and the flow goes on to the new-password
							 // step.
							 PasswordChangerMessageDialog.openInformation(getShell(), "Information", "User password expired, press OK to continue.");
						 }
						 if (initilization_status && validation_status) {
							
							
							 // With isOkPressed true, close() really dismisses this dialog before
							 // the new-password dialog opens with the same details.
							 if(userDetails.get_tdsContext()!=null){
								close();
								NewPasswordDialog dialogNewPassword = new NewPasswordDialog(this.getParentShell(), userDetails, machineDetails);
								dialogNewPassword.create();
								dialogNewPassword.open();
							 }else{
								 recreateDialog();
							 }
						}
						 
					 }
					
				 }
				 
				
			}
			
			// Reached on every path, including after recreateDialog or after the new-password
			// dialog returns.
			super.okPressed();
		}
		
		
		
		/**
		 * Used to check if User is a Local User
		 * @return validation status: 0 valid, 1 not found, 2 administrator, 5 no privilege to change password
		 */
		
		private short CheckIfUserIsLocal(){
			try{	
				
				// The comparison ignores case, so "TDSAdmin" also returns 2, and it does so
				// without any directory lookup.
				if(userDetails.getUserName().equalsIgnoreCase("tdsadmin")){
					return 2;
				}
				// Attributes fetched along with the matching user entry.
				String userAttrs[] = { "tdsChangePassword", 
						"tdsPasswordMustChange", "rdsIsUserAccountLocked",
						"pwdAccountLockedTime", "rdsUserAuthFailureCount",
						"pwdHistory"
						};
				// The filter is "uid=" plus the user name after it passes through
				// TDSUtil.haveSpecialCharacters, and the search runs in the admin context.
				List<TDSUser> userlist =  TDSManager.getInstance().getAllLocalUsers(userDetails.get_tdsContext(),"uid="+TDSUtil.haveSpecialCharacters(userDetails.getUserName()), userAttrs , 1);
				
				// Exactly one match is required, and both zero and several matches return 1. The
				// match is stored in userDetails and in the RDSPasswordUtil instance, and its
				// change-password permission chooses 0 or 5.
				if(userlist.size() == 1)
				{userDetails.setTdsUser(userlist.get(0));
				RDSPasswordUtil.getInstance().setTdsUser(userlist.get(0));
					if(userlist.get(0).canUserChangePassword()==true){
						return 0;
					}
					else
					return 5;
				}
			
				else
				return 1;
			} catch (TDSException e) {
				// Lookup failures are reported the same way as a missing user.
				return 1;
			} catch (NamingException e) {
				return 1;
			}
			
		}
		
		
		
		/**
		 * Closes this dialog and opens a new one keeping the entered URL and user name
		 */
	
		private void recreateDialog(){
			
			// Read before close(), because closing disposes this dialog's widgets.
			String filledURL = rdsURLText.getText();
			String filledUserName = rdsUserNameText.getText();
			
			
			// Clears the shared reason so that the next OK attempt does not act on a stale
			// message.
			PasswordManagerHelper.setExceptionReasonMessge("");	
			this.close();
			CurrentPasswordDialog newDiag = new CurrentPasswordDialog(this.getParentShell());
			
			//Keep the rds url and rds username fields, clear the password field
			newDiag.create();
			// create() must run first so the new dialog's widgets exist. Setting the user name
			// fires that dialog's listener, which updates its flag and message.
			newDiag.rdsURLText.setText(filledURL);
			newDiag.rdsUserNameText.setText(filledUserName);
			
			newDiag.rdsPasswordText.setText("");
		
			// Dialog sets blockOnOpen, so this call blocks until the new dialog closes.
			newDiag.open();
			
			
		}
		
		/**
		 * Used to initilise data and connect to the RDS as administrator
		 * @return true if the connection is established and the RDS is not in OS mode
		 */	
		private boolean initilizeData(){
			
			// Empty server and port -1 are the defaults that the checks below treat as missing.
			String serverName=""; 
			int tdsPort = -1;
			boolean isSSL = false;
			String userName = "";
			String password = "";
			
			
			if(rdsURLText.getText()!=null && !rdsURLText.getText().equals("")){
				try {
					machineDetails = TDSUtil.parseURL(rdsURLText.getText());
					}catch (URISyntaxException use) {
					PasswordChangerMessageDialog.openError(this.getShell(), "LDAP URL Error", use.getMessage());
					return false;
				}
			
				
					serverName	= machineDetails.getMachineName();
					tdsPort		= machineDetails.getPortNumber();
					isSSL		= machineDetails.getSSLState();
					userName    = rdsUserNameText.getText() ;
					password = rdsPasswordText.getText();
				
				
			
			
			if(!serverName.equals("")) {
				// A loopback name is replaced by the name InetAddress reports for it; if
				// resolution fails, the original name is kept.
				if(serverName.equalsIgnoreCase("localhost") || serverName.equalsIgnoreCase("127.0.0.1")){
					 
					try {
						
						InetAddress localhost = InetAddress.getByName(serverName);
						serverName = localhost.getHostName();
					} catch (UnknownHostException e) {
					}
				}
				// A parsed port of -1 means the URL had no port.
				if(tdsPort == -1) {
					PasswordChangerMessageDialog.openError(this.getShell(), "Error", 
							"Port number field in the LDAP URL should not be empty");
					return false;
				}
			}
			else{
				PasswordChangerMessageDialog.openError(this.getShell(), "Error", 
						"Server/HostName field in the LDAP URL should not be empty");
				return false;
			}
			
			// Checked again here even though OK requires non-empty fields.
			if(!userName.equals("")){
				userDetails.setUserName(userName);
			}
			else{
				PasswordChangerMessageDialog.openError(this.getShell(), "Error",
						"RDS User Name cannot be empty");
				return false;
			}
						
			
			if(!password.equals("")){
				userDetails.setCurrentPassword(password);
			}
			else{
				PasswordChangerMessageDialog.openError(this.getShell(), "Error", 
						"Password field cannot be empty");
				return false;
			}
			
			// Null means no admin password is stored for this URL. fetchFromPreferences has
			// already shown its message, so this branch returns false silently.
			String adminPassword = fetchFromPreferences();
			
			if(adminPassword != null){
			// The context is opened as tdsadmin with the stored password, not as the user, and a
			// null context means the connection failed.
			userDetails.createContext(machineDetails, "tdsadmin", adminPassword);
			
			
				if(userDetails.get_tdsContext()!=null){
						
					try{
							// An operation mode of 2 is rejected with the OS-mode message, and any
							// other mode lets initialization succeed.
							if(TDSManager.getInstance().getOperationMode(userDetails.get_tdsContext()) == 2){
							PasswordChangerMessageDialog.openError(this.getShell(), "Error", "This RDS is Configured in OS-Mode, Password Change is not allowed.");
							return false;
							}else{
							return true;
							}
						}
						catch (TDSException tds) {
							PasswordChangerMessageDialog.openError(this.getShell(), "Error", "RDS Connection is unsuccessful , Please retry");
							return false;
						}
				}
				else{
					PasswordChangerMessageDialog.openError(this.getShell(), "Error", "RDS Connection is unsuccessful , Please retry");
					return false;
				}
			}
			else{
				return false;
			}
		}
			else{
					PasswordChangerMessageDialog.openError(this.getShell(), "Login Error", "Invalid URL");
					return false;
				}
			
		}	
		
		/**
		 * Fetches stored admin password from rds_pwdManager_connectionprops.ser file  
		 * @return admin password
		 */
		private String fetchFromPreferences(){
			
			ObjectInput in = null;
			try{
				
				// A relative path, resolved against the process working directory.
				FileInputStream fis = new FileInputStream("rds_pwdManager_connectionprops.ser");
				in = new ObjectInputStream(fis);
	   
	    
				// The deserialized object is discarded, and the password is looked up through
				// PasswordChangerUtil using the current combo text.
				in.readObject();
				String adminPassword = PasswordChangerUtil.getInstance().getRDSConnectionPreferenceMap(rdsURLText.getText());
			
				if(adminPassword==null){
					PasswordChangerMessageDialog.openInformation(this.getShell(), "Error",
							"RDS URL is not registered by Administrator" );
					}
				
				in.close();
				return adminPassword;
		    
			}catch (FileNotFoundException fnfe) {
				
				// A missing file, an I/O error and an unknown class all show the same "not
				// registered" message and fall through to return null.
				PasswordChangerMessageDialog.openInformation(this.getShell(), "Error",
						"RDS URL is not registered by Administrator" );
			}
			catch (IOException ioe) {
				PasswordChangerMessageDialog.openInformation(this.getShell(), "Error",
						"RDS URL is not registered by Administrator" );
			}
			catch (ClassNotFoundException cnfe) {
				PasswordChangerMessageDialog.openInformation(this.getShell(), "Error",
						"RDS URL is not registered by Administrator" );
			}
			finally{
				if(in!=null){
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return null;
		}
		
		/**
		 * Handles cancel functionality to quit the application
		 */
		
		@Override
		protected void cancelPressed() {
			
			// super.cancelPressed is not called, so Cancel restarts the application instead of
			// closing the dialog.
			PasswordChangerUtil.restartApplication();
					
		}
		
		
		/**
		 * Used to validate current password of the RDS user account
		 * @return validation status
		 */
		
		private boolean validateData() {
		 
			// A new helper is built for each check; when it returns false, okPressed reads the
			// static exception reason it leaves behind.
			PasswordManagerHelper userValidation = new PasswordManagerHelper(userDetails, machineDetails);
			return userValidation.validateCurrentPassword();
		}		
			
		
}
