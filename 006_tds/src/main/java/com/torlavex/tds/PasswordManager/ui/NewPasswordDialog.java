/*
 * Shows a modal title-area dialog where the user types a new directory password and confirms it,
 * checks it live against the server's password policy, and then submits the change. Each edit in
 * either field copies both texts into the shared user details, enables or disables OK, and sets
 * the error line. A policy link appears only when the server policy keeps a password history or
 * checks syntax. Pressing OK runs a helper validation and then the server-side change; a failure
 * reopens a fresh copy of this dialog with the same details, and a success closes it and opens the
 * current-password dialog. Closing without OK, and Cancel, restart the application instead.
 */
package com.torlavex.tds.PasswordManager.ui;

import com.torlavex.tds.PasswordManager.model.PasswordChangeUserDetails;
import com.torlavex.tds.PasswordManager.util.PasswordChangerUtil;
import com.torlavex.tds.PasswordManager.util.PasswordManagerHelper;
import com.torlavex.tds.PasswordManager.util.RDSPasswordUtil;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSPasswordCannotChangeException;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPrivilegeException;
import com.torlavex.tds.engine.ldap.jndi.PasswordManager;
import com.torlavex.tds.engine.ldap.jndi.PasswordPolicy;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Lifecycle: create() builds the area and buttons, the modify listeners keep the presence flags
 * and the user details in step, and okPressed() decides whether to reopen this dialog or move on.
 */
public class NewPasswordDialog extends TitleAreaDialog {
	private Text						rdsnewPasswordText;

	private Text						rdsconfirmPasswordText;

	/**
	 * Every recreated copy of this dialog gets this same object, so the user name and current
	 * password carry over to a retry; initilizeData() writes the new and matching passwords into
	 * it.
	 */
	private PasswordChangeUserDetails	userDetails;

	private TDSMachineDetails			machineDetails;

	/**
	 * Set only when OK is pressed; okPressed() reads the stored exception reason only when this is
	 * non-null.
	 */
	private PasswordManagerHelper		userValidation;

	/**
	 * Set after a successful change so that okPressed() opens the current-password dialog once
	 * super.okPressed() has run.
	 */
	private boolean						passwordChanged			= false;

	/**
	 * Tracks whether the field holds at least one character; the field's modify listener updates
	 * it, and updateButtons() and updateErrorMessages() read it.
	 */
	protected boolean					isrdsconfirmPasswordTextpresent		= false;

	protected boolean					isrdsnewPasswordTextpresent		= false;

	/**
	 * Gates close(): until OK is pressed, closing the window restarts the application instead of
	 * closing the dialog.
	 */
	private boolean						isOkPressed				= false;

	protected NewPasswordDialog(Shell parentShell, PasswordChangeUserDetails userDetails, TDSMachineDetails machineDetails) {
		super(parentShell);
		this.userDetails = userDetails;
		this.machineDetails = machineDetails;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Rational Directory Server Password Manager");
		newShell.setImage(PasswordChangerUtil.getInstance().getImageRegistry().get("productIcon"));
		newShell.setSize(600, 350);
		PasswordChangerUtil.positionCenter(newShell);
	}
	
	@Override
	public boolean close() {
		// Returning false keeps the dialog open while the application restarts; recreateDialog()
		// and recreateCurrentPasswordDialog() also call close(), and they run on the OK path,
		// where this flag is already true.
		if (!isOkPressed){
			PasswordChangerUtil.restartApplication();
			return false;
		}
		return super.close();
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);

		final GridData grid_URL = new GridData();
		grid_URL.widthHint = 200;
		grid_URL.horizontalIndent = 10;
		grid_URL.verticalIndent = 6;

		final GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.widthHint = 300;
		gridData.horizontalIndent = 15;
		gridData.verticalIndent = 6;

		final Label rdsUserNameLabel = new Label(composite, SWT.NONE);
		rdsUserNameLabel.setLayoutData(grid_URL);
		rdsUserNameLabel.setText("* New Password : ");

		rdsnewPasswordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		rdsnewPasswordText.setLayoutData(gridData);
		rdsnewPasswordText.setMessage("<Enter New Password>");

		// Each edit refreshes the presence flag, copies both fields into userDetails, and then
		// updates OK and the message; the order matters because updateErrorMessages() checks the
		// values just copied and may disable OK after updateButtons() enabled it.
		rdsnewPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if (rdsnewPasswordText.getText() != null && !rdsnewPasswordText.getText().isEmpty()) {
					isrdsnewPasswordTextpresent = true;
				}else{
					isrdsnewPasswordTextpresent = false;
				}
				initilizeData();
				updateButtons();
				updateErrorMessages();
			}
		});

		final Label rdsUserCurrentPassword = new Label(composite, SWT.NONE);
		rdsUserCurrentPassword.setLayoutData(grid_URL);
		rdsUserCurrentPassword.setText("* Re-enter New Password: ");
		rdsconfirmPasswordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		rdsconfirmPasswordText.setLayoutData(gridData);
		rdsconfirmPasswordText.setMessage("<Confirm New Password>");

		// Mirrors the new-password listener, so an edit in either field reruns the same checks.
		rdsconfirmPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if (rdsconfirmPasswordText.getText() != null && !rdsconfirmPasswordText.getText().isEmpty()) {
					isrdsconfirmPasswordTextpresent = true;
				}else{
					isrdsconfirmPasswordTextpresent = false;
				}
				initilizeData();
				updateButtons();
				updateErrorMessages();
			}
		});

		// Failures to look up the policy are swallowed, and the dialog then shows no policy link.
		PasswordPolicy currentRDSPasswordPolicy = null;
		try{
			currentRDSPasswordPolicy = TDSManager.getInstance().getPasswordPolicy(userDetails.get_tdsContext());
		}catch(TDSPasswordPolicyException e){
			//do nothing
		}catch(NamingException e){
			//do nothing
		}
		
		// Example: a policy with history 0 and syntax checking off shows no link; history 5 shows
		// it.
		if (currentRDSPasswordPolicy != null && (currentRDSPasswordPolicy.getPasswordinHistory() > 0 || currentRDSPasswordPolicy.getPasswordCheckSyntax())){
			final FormToolkit _toolkit = new FormToolkit(composite.getDisplay());
			final Hyperlink link = _toolkit.createHyperlink(composite, "Password Policy", SWT.WRAP | SWT.READ_ONLY);
			GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
			gd.verticalIndent = 8;
			gd.horizontalIndent = 10;
			link.setLayoutData(gd);

			link.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(final HyperlinkEvent e) {
					// The policy view gets the same user and machine details, so it reads the
					// policy of the same directory context.
					final PasswordPolicyDisplay policyDiag = new PasswordPolicyDisplay(composite.getShell(), userDetails, machineDetails);
					policyDiag.create();
					policyDiag.open();
				}
			});
		}
		return composite;
	}

	/**
	 * Message priority: an empty new password first, then a policy failure (whose message
	 * performPolicyLocalValidations() has already set), then a missing confirmation, then a
	 * mismatch; when all checks pass, the empty message set by the policy check stays.
	 */
	protected void updateErrorMessages() {
		if (!isrdsnewPasswordTextpresent) {
			setMessage("Enter Valid Password", IMessageProvider.ERROR);
		} else if (performPolicyLocalValidations()) {
			if(!isrdsconfirmPasswordTextpresent) {
				setMessage("Enter Confirm Password", IMessageProvider.ERROR);
			}else if (!performLocalValidations()){
				setMessage("Entered Passwords Does not match.", IMessageProvider.ERROR);
				// Overrides the enabling done by updateButtons() and by the policy check, so OK
				// stays off while the two entries differ.
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
		}
	}
	
	/**
	 * Sets the message and the OK state itself. Administrators need at least 8 characters whether
	 * or not syntax checking is on; with syntax checking, the policy minimum length and then the
	 * server's validatePassword() also apply. Example: policy minimum 10, a non-administrator, 9
	 * characters, fails at the length step with a message that names 10. Returns false on any
	 * failure, including lookup exceptions.
	 */
	private boolean performPolicyLocalValidations(){
		boolean valid = false;
		// Read from userDetails, which the modify listener has just filled from the text field.
		String password = userDetails.getNewPassword();
		try{
			PasswordPolicy _pwdPolicy = TDSManager.getInstance().getPasswordPolicy(userDetails.get_tdsContext()); 
			if (_pwdPolicy.getPasswordCheckSyntax()){
				if (userDetails.getTdsUser().isAdministrator(userDetails.get_tdsContext())){
					if (password.length() < 8){
						setMessage("CRRDB1009E:" + CurrentLocaleProperties.getString("CRRDB1009E") + "Reason:" + 
								"Minimum length of password for " +
								 "Administrators should be equal " + 
								 "or more than 8", IMessageProvider.ERROR);
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						return valid;
					}
				}	
				if (password.length() < _pwdPolicy.getPasswordMinLength()){
					setMessage("CRRDB1009E:" + CurrentLocaleProperties.getString("CRRDB1009E") + "Reason:" + 
								"Minimum length of password should be equal " +
								 "or more than " + Integer.toString(_pwdPolicy.getPasswordMinLength()), IMessageProvider.ERROR);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
					return valid;
				}
				// Reached only after both length checks pass; the server decides the remaining
				// syntax rules.
				valid = PasswordManager.validatePassword(userDetails.get_tdsContext(), password);
				if(valid){
					setMessage("");
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}else{
					setMessage("CRRDB1009E:" + CurrentLocaleProperties.getString("CRRDB1009E"), IMessageProvider.ERROR);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
				return valid;
			}else{
				if (userDetails.getTdsUser().isAdministrator(userDetails.get_tdsContext())){
					if (password.length() < 8){
						setMessage("CRRDB1009E:" + CurrentLocaleProperties.getString("CRRDB1009E") + "Reason:" + 
								"Minimum length of password for " +
								 "Administrators should be equal " + 
								 "or more than 8", IMessageProvider.ERROR);
						getButton(IDialogConstants.OK_ID).setEnabled(false);
						return valid;
					}
				}	
				setMessage("");
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				return true;
			}
		}catch(NamingException ne){
			// A message that contains "null" in any case is replaced by the generic CRRDB1009E
			// text; any other message is shown as thrown.
			String msg = ne.getMessage().toLowerCase();
			final Pattern nullPattern = Pattern.compile("null");
			Matcher nullMatcher = nullPattern.matcher(msg);
			if (nullMatcher.find()){
				setMessage("CRRDB1009E:" + CurrentLocaleProperties.getString("CRRDB1009E"), IMessageProvider.ERROR);
			}else{
				setMessage(ne.getMessage(), IMessageProvider.ERROR);
			}
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return valid;
		}catch(TDSException tdse){
			// Same message handling as the naming case above.
			String msg = tdse.getMessage().toLowerCase();
			final Pattern nullPattern = Pattern.compile("null");
			Matcher nullMatcher = nullPattern.matcher(msg);
			if (nullMatcher.find()){
				setMessage("CRRDB1009E:" + CurrentLocaleProperties.getString("CRRDB1009E"), IMessageProvider.ERROR);
			}else{
				setMessage(tdse.getMessage(), IMessageProvider.ERROR);
			}
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return valid;
		}
	}
	
	/**
	 * Enables OK only when both fields are non-empty; updateErrorMessages() runs after this and
	 * can turn it off again.
	 */
	protected void updateButtons() {
		if(isrdsnewPasswordTextpresent && isrdsconfirmPasswordTextpresent){
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		if (IDialogConstants.OK_ID == buttonId) {
			this.isOkPressed = true;
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		}
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Ok", true);
		// OK starts disabled until both fields have text.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected void cancelPressed() {
		// Cancel does not close the dialog; it restarts the application, as close() does when OK
		// was never pressed.
		PasswordChangerUtil.restartApplication();
	}

	@Override
	protected void okPressed() {
		final boolean validation_status = validateData();
		if (!validation_status){
			String Message;
			String exceptionReason = null;
			if (userValidation != null) {
				exceptionReason = PasswordManagerHelper.getExceptionReasonMessge();
			}
			Message = "Your Password is not policy compliance, Press OK to Re-enter";
			PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", Message, exceptionReason);
				recreateDialog();
		}else if(validation_status){
			final boolean status = ChangePassword();
			if (status){
				PasswordChangerMessageDialog.openInformation(getParentShell(), "Password successfully changed", "Your Password has successfully changed, Press OK to exit");
				passwordChanged = true;
			}
		}
		super.okPressed();
		if (passwordChanged){
			recreateCurrentPasswordDialog();
		}
	}

	/**
	 * Copies both raw field texts, empty strings included, into the shared details that every
	 * later check reads.
	 */
	private void initilizeData(){
		this.userDetails.setNewPassword(this.rdsnewPasswordText.getText());
		this.userDetails.setMatchingNewPassword(this.rdsconfirmPasswordText.getText());
	}

	/**
	 * For servers other than Apache Directory Server, length, reuse of the current password
	 * (ignoring case) and history are checked before the change. Returns true only on success.
	 */
	private boolean ChangePassword(){
		try {
			if (!TDSManager.getInstance().isApacheDirectoryServer()){
				boolean lengthStatus = RDSPasswordUtil.getInstance().performPasswordLengthCheck(userDetails.get_tdsContext(), userDetails);
				if (!lengthStatus){
					PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", "Your New Password Length is too short, Press OK to Re-enter", "Password Too Short");
					recreateDialog();
					return false;
				}
				// The comparison ignores case, so "Secret1" and "secret1" count as the same
				// password.
				if(userDetails.getCurrentPassword().equalsIgnoreCase(userDetails.getNewPassword())){
					PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", "Your new password and current passwords can not be same. Press ok to renter", "New and current passwords are same");
					recreateDialog();
					return false;
				}
				// Its return value is ignored; only an exception from it stops the change.
				RDSPasswordUtil.getInstance().performPasswordinHistoryCheck(userDetails.get_tdsContext(), userDetails);
			}
			
			// Runs for every server type once the checks above pass.
			TDSManager.getInstance().changeUserPassword(userDetails.get_tdsContext(), userDetails.getUserName(), userDetails.getCurrentPassword(), userDetails.getNewPassword());
		}catch (NamingException e) {
			// Naming errors and unexpected errors only record the reason and return false without
			// showing a dialog, so okPressed() simply closes.
			PasswordManagerHelper.setExceptionReasonMessge(e.getMessage());
			return false;
		}catch(TDSException e){
				PasswordManagerHelper.setExceptionReasonMessge(e.getMessage());
				// Each failure kind gets its own dialog; all of them reopen this dialog for
				// another try except the cannot-change case, which restarts the application.
				if (e instanceof TDSPasswordInHistoryException){
					PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", "Your New Password is found in history, Press OK to Re-enter", PasswordManagerHelper.getExceptionReasonMessge());
					recreateDialog();
				}else if (e instanceof TDSPasswordCannotChangeException){
					PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", "You do not have permission to change the Password.", PasswordManagerHelper.getExceptionReasonMessge());
					PasswordChangerUtil.restartApplication();
				}else if (e instanceof TDSPrivilegeException){
					PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", "You Do not have permission to change Password, Press OK to Re-enter", PasswordManagerHelper.getExceptionReasonMessge());
					recreateDialog();
				}else {
					PasswordChangerMessageDialog.openError(getParentShell(), "Password Failure", "Your Password is not policy compliance, Press OK to Re-enter", PasswordManagerHelper.getExceptionReasonMessge());
					recreateDialog();
				}
			return false;
		}catch(Exception e){
			PasswordManagerHelper.setExceptionReasonMessge(e.getMessage());
			return false;
		}
		return true;
	}

	private boolean validateData(){
		// Builds a new helper on each OK press from the current details.
		this.userValidation = new PasswordManagerHelper(userDetails, machineDetails);
		return this.userValidation.validateNewPassword();
	}

	/**
	 * Returns true only when the new password is non-empty, the matching value is non-null, and
	 * the two are identical including case, since compareTo gives 0 only for equal strings.
	 */
	private boolean performLocalValidations(){
		if (userDetails.getNewPassword() != null && !userDetails.getNewPassword().isEmpty()){
			if (userDetails.getMatchingNewPassword() != null && !userDetails.getNewPassword().isEmpty()){
				if (userDetails.getNewPassword().compareTo(userDetails.getMatchingNewPassword()) != 0){
					return false;
				}	
			}else{
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Closes this instance and opens a new one that shares the same details; open() blocks by
	 * default, so the retry runs inside this call.
	 */
	private void recreateDialog(){
		close();
		final NewPasswordDialog newDiag = new NewPasswordDialog(getParentShell(), userDetails, machineDetails);
		newDiag.create();
		newDiag.open();
	}

	/**
	 * Moves on to the current-password dialog after a successful change; that dialog is built from
	 * the parent shell alone.
	 */
	private void recreateCurrentPasswordDialog(){
		close();
		final CurrentPasswordDialog newDiag = new CurrentPasswordDialog(getParentShell());
		newDiag.create();
		newDiag.open();
	}
}
