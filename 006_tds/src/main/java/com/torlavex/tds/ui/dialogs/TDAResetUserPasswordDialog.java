/*
 * A modal JFace dialog that collects a new password twice and writes it to the directory when OK
 * is pressed. createDialogArea builds the two masked fields, and updatePassword reads them later.
 * The user set through the constructor or setUserObject decides both the write path and the title
 * that configureShell picks. For administrators the value goes straight into LDAP modify requests,
 * and non-Apache servers also get a configuration update. Other users go through the manager's
 * resetPassword. Every failure shows an error dialog and returns false, which keeps the dialog
 * open.
 */
package com.torlavex.tds.ui.dialogs;

import com.ibm.ldap.bp.ext.RereadConfigurationRequest;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Vector;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TDAResetUserPasswordDialog extends Dialog {
	
	/**
	 * These masked fields stay null until createDialogArea runs, so updatePassword can only work
	 * once the dialog has been opened.
	 */
	Text _newPasswordText = null;
	Text _confirmPasswordText = null;
	/**
	 * This user must be non-null before the dialog opens, because configureShell calls
	 * isAdministrator on it to choose the title.
	 */
	TDSUser _tdsUser = null;
	
	public TDAResetUserPasswordDialog(Shell parentShell, TDSUser tdsUser) {
		super(parentShell);
		_tdsUser = tdsUser;
	}

    protected Control createDialogArea(Composite parent){
    	Composite composite = new Composite( parent, SWT.NONE);
    	composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
    	GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginTop = 5;
		gridLayout.marginRight = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginBottom = 5;
		composite.setLayout(gridLayout);
    					
		Group _generalChangeGroup = new Group(composite, SWT.NONE);
    	_generalChangeGroup.setText("Password");
    	GridData gd___generalChangeGroup = new GridData(GridData.FILL, GridData.FILL, true, true);
    	_generalChangeGroup.setLayoutData(gd___generalChangeGroup);
    	GridLayout gridLayout__generalChangeGroup = new GridLayout();
    	gridLayout__generalChangeGroup.numColumns = 2;
    	gridLayout__generalChangeGroup.marginRight = 5;
    	gridLayout__generalChangeGroup.marginTop = 5;
    	gridLayout__generalChangeGroup.marginLeft = 5;
    	gridLayout__generalChangeGroup.marginBottom = 5;
    	_generalChangeGroup.setLayout(gridLayout__generalChangeGroup);
    	
    	Label newPasswordLabel = new Label(_generalChangeGroup, SWT.NONE);
    	newPasswordLabel.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, true, false));    	
    	newPasswordLabel.setText("New Password: ");
    	
    	_newPasswordText = new Text(_generalChangeGroup, SWT.PASSWORD
				| SWT.BORDER);
    	GridData gd__newPasswordText = new GridData(GridData.FILL,
				GridData.CENTER, true, false);
    	gd__newPasswordText.widthHint = 150;
    	gd__newPasswordText.horizontalIndent = 5;
    	_newPasswordText.setLayoutData(gd__newPasswordText);
    	// forceFocus puts the caret in the new-password field when the dialog first appears.
    	_newPasswordText.forceFocus();
    	
    	Label confirmPasswordLabel = new Label(_generalChangeGroup, SWT.NONE);
    	GridData gd_confirmPasswordLabel = new GridData(GridData.FILL,
				GridData.CENTER, true, false);
    	gd_confirmPasswordLabel.verticalIndent = 10;
		confirmPasswordLabel.setLayoutData(gd_confirmPasswordLabel);  
		confirmPasswordLabel.setText("Confirm Password: ");
		
		_confirmPasswordText = new Text(_generalChangeGroup, SWT.PASSWORD
				| SWT.BORDER);
		GridData gd__confirmPasswordText = new GridData(GridData.FILL,
				GridData.CENTER, true, false);
		gd__confirmPasswordText.verticalIndent = 10;
		gd__confirmPasswordText.widthHint = 150;
		gd__confirmPasswordText.horizontalIndent = 5;
		_confirmPasswordText.setLayoutData(gd__confirmPasswordText);  
		return composite;
    }
    /**
     * Calling super only on success means a failed check or write leaves the dialog open with the
     * entered text still in place.
     */
    protected void okPressed() {
    	boolean update = updatePassword();
    	if(update)
    		super.okPressed();
	}
    
	/**
	 * The checks run in order: both fields non-empty, fields equal, then a minimum length of 8 for
	 * administrators only, then the write. For example, an administrator entering "abc1234" in
	 * both fields passes the first two checks but stops at length 7 < 8.
	 */
	private boolean updatePassword() {
		if (_newPasswordText.getText().equals("")
				|| _confirmPasswordText.getText().equals("")) {
			TDAMessageDialog
					.openError(
							getShell(),
							CurrentLocaleProperties.getString("TLS0071"),
							CurrentLocaleProperties.getString("TLS0072"));
			return false;
		}
		else if (!_newPasswordText.getText().equals(
				_confirmPasswordText.getText())) {
			TDAMessageDialog
					.openError(
							getShell(),
							CurrentLocaleProperties.getString("TLS0071"),
							CurrentLocaleProperties.getString("TLS0069"));
			return false;
		}
		// The administrator test runs against the cached session context. Non-administrators skip
		// the length check here and get server-side policy errors through the catch blocks below.
		if (_tdsUser.isAdministrator(LDAPConnection.getInstance().getTDSContext())) {
			if(_newPasswordText.getText().length()<8) {
				TDAMessageDialog
				.openError(
						getShell(),
						CurrentLocaleProperties.getString("TLS0071"),
						CurrentLocaleProperties.getString("TLS0075"));
	
				return false;			
			}

			// Three steps run in order: userPassword on a fixed entry, the admin password
			// attribute in the configuration entry over the DSA context, then a
			// reread-configuration extended operation so the server applies the changed entry. A
			// NamingException stops the remaining steps, and any step already done stays applied.
			if(!TDSUtil.isApacheDirectoryServer()){
		    	Vector modVec = new Vector();
			    modVec.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
		                new BasicAttribute("userPassword", _newPasswordText.getText())));		
			    try {
			    	
					// This DN is fixed in the code and is not taken from _tdsUser.
					LDAPConnection.getInstance().getTDSContext().modifyAttributes("uid=tdsadmin,ou=people,dc=torlavex,dc=com",
					        (ModificationItem[])modVec.toArray(new ModificationItem[0]));
					
					LdapContext dsaContext = LDAPConnection.getInstance().getDSAContext();
					dsaContext.modifyAttributes("cn=TDSAdminGroupEntry,cn=AdminGroup,cn=Configuration", new ModificationItem[]{new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("ibm-slapdAdminPW", _newPasswordText.getText()))});
					dsaContext.extendedOperation(new RereadConfigurationRequest("cn=AdminGroup,cn=Configuration",true));
					
					TDAMessageDialog
					.openSimpleConfirm(
							getShell(),
							CurrentLocaleProperties.getString("TLS0073"),
							CurrentLocaleProperties.getString("TLS0074"));
				} catch (NamingException ne) {
					TDAMessageDialog.openError(getShell(), "Reset Password Error", ne.getMessage());
					return false;
				} 
			} else {
				// On Apache Directory Server, only the selected user's own entry has userPassword
				// replaced.
				try {
					LDAPConnection.getInstance().getTDSContext().modifyAttributes(_tdsUser.getDN(),
					        new ModificationItem[]{new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					                new BasicAttribute("userPassword", _newPasswordText.getText()))});
					
					TDAMessageDialog
				.openSimpleConfirm(
						getShell(),
						CurrentLocaleProperties.getString("TLS0073"),
						CurrentLocaleProperties.getString("TLS0074"));
				
				} catch (NamingException ne) {
					TDAMessageDialog
					.openError(
							getShell(),
							CurrentLocaleProperties.getString("TLS0071"),
							ne.getMessage());
					return false;
				}
			}
		} else {
			try {
				// The account is identified by _tdsUser.getName() here, not by its DN as in the
				// Apache branch.
				LDAPConnection.getInstance().getTdsManager().resetPassword(
						LDAPConnection.getInstance().getTDSContext(),
						_tdsUser.getName(), _newPasswordText.getText());
				
				TDAMessageDialog
				.openSimpleConfirm(
						getShell(),
						CurrentLocaleProperties.getString("TLS0073"),
						CurrentLocaleProperties.getString("TLS0074"));
	
			} catch (TDSPasswordInHistoryException tphe) {
				TDAMessageDialog
						.openError(
								getShell(),
								CurrentLocaleProperties.getString("TLS0071"),
								tphe.getMessage());
				return false;
			} catch (InvalidAttributeValueException iav) {
				// InvalidAttributeValueException is a subclass of NamingException, so its handler
				// has to come before the general NamingException one.
				TDAUtil.getInstance().showErrorDialog(iav);
				return false;
			} catch (NamingException ne) {
				TDAUtil.getInstance().showErrorDialog(ne);
				return false;
			} catch (TDSException tdse) {
				// The message is lowercased and searched for the substring "null" anywhere. For
				// example, "Value is NULL" becomes "value is null", matches, and shows the
				// localized password-policy error instead of the raw exception.
				String msg = tdse.getMessage().toLowerCase();		
				if(Pattern.compile("null").matcher(msg).find())
					TDAUtil.getInstance().showErrorDialog(new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS0076")));				
				else
					TDAUtil.getInstance().showErrorDialog(tdse);
				return false;
			}
		}

		// This line is reached only after one of the three write paths succeeded and its
		// confirmation was shown.
		return true;
	}
	
	/**
	 * The new user takes effect at the next configureShell or updatePassword call. The title is
	 * not reset if the shell already exists.
	 */
	public void setUserObject(TDSUser tdsUser) {
		_tdsUser = tdsUser;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// The same administrator test as in updatePassword chooses the title, so the title matches
		// the path taken as long as the user is not changed in between.
		if (_tdsUser.isAdministrator(LDAPConnection.getInstance().getTDSContext()))
			newShell.setText(CurrentLocaleProperties
					.getString("TLS0077"));
		else
			newShell.setText(CurrentLocaleProperties
					.getString("TLS0078"));
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
	}
}
