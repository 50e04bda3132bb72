/*
 * Collects a new user's password, its confirmation and two change-password checkboxes for
 * TDAUserRegistrationWizard, which must host the page because saving casts to it. Each keystroke
 * or checkbox click goes to handleEvent. handleEvent sets or clears the page error message, partly
 * by calling validatePassword, which checks the text against the server's password policy.
 * handleEvent then recomputes completion through canFlipToNextPage. That method refuses while any
 * error message is set, adds messages of its own for empty or mismatched fields, and on success
 * writes every value into the registration model. The error message is the state these methods
 * share, and a stale message blocks Next until an event clears it.
 */
package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.PasswordManager;
import com.torlavex.tds.engine.ldap.jndi.PasswordPolicy;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAUserRegistrationModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TDAPasswordDetailsPage extends WizardPage implements Listener{
	
	private Text _confirmPasswordText;
	private Text _passwordText;
	Button _userMustChangeButton;
	Button _userCanChangeButton;
	PasswordPolicy _pwdPolicy=null;

	public TDAPasswordDetailsPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		// Next stays disabled until an event finds both fields filled, matching and valid.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginWidth = 10;
		composite.setLayout(gridLayout_1);
		
		setControl(composite);
		
		Group passwordComposite = new Group(composite, SWT.NONE);
		
		GridData gd_passwordComposite = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_passwordComposite.verticalIndent = 40;
		gd_passwordComposite.horizontalIndent = 10;
		passwordComposite.setLayoutData(gd_passwordComposite);
		
		passwordComposite.setText("Password");
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 10;
		gridLayout.marginBottom = 10;
		gridLayout.marginTop = 5;
		
		gridLayout.numColumns = 2;
		passwordComposite.setLayout(gridLayout);
	
		Label passwordLabel = new Label(passwordComposite, SWT.NONE);
		GridData gd_passwordLabel = new GridData();
		passwordLabel.setLayoutData(gd_passwordLabel);
		passwordLabel.setText("* Password: ");
		
		_passwordText = new Text(passwordComposite, SWT.BORDER|SWT.PASSWORD);
		GridData gd__passwordText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__passwordText.heightHint = 18;
		
		_passwordText.setLayoutData(gd__passwordText);
		_passwordText.addListener(SWT.Modify, this);
		// Every mouse action on the field forces keyboard focus to it, even when another control
		// would otherwise keep focus.
		_passwordText.addMouseListener(new MouseListener(){
			
			public void mouseDoubleClick(MouseEvent e){
				_passwordText.forceFocus();
			}
			
			public void mouseDown(MouseEvent e){
				_passwordText.forceFocus();
			}
			
			public void mouseUp(MouseEvent e){
				_passwordText.forceFocus();
			}		
			
		});
		
		Label confirmPasswordLabel = new Label(passwordComposite, SWT.NONE);
		GridData gd_confirmPasswordLabel = new GridData();
		gd_confirmPasswordLabel.verticalIndent = 10;
		confirmPasswordLabel.setLayoutData(gd_confirmPasswordLabel);
		confirmPasswordLabel.setText("* Confirm Password: ");
		_confirmPasswordText = new Text(passwordComposite, SWT.BORDER|SWT.PASSWORD);
		GridData gd__confirmPasswordText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__confirmPasswordText.heightHint = 18;
		gd__confirmPasswordText.verticalIndent = 10;
		_confirmPasswordText.setLayoutData(gd__confirmPasswordText);
		
		_confirmPasswordText.addListener(SWT.Modify, this);
		// The checkboxes are children of the outer composite, not the password group, so they sit
		// below the group in the single-column layout.
		_userMustChangeButton = new Button(composite, SWT.CHECK);
		_userMustChangeButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd_userMustChangeButton = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_userMustChangeButton.horizontalIndent = 20;
		gd_userMustChangeButton.verticalIndent = 30;
		_userMustChangeButton.setLayoutData(gd_userMustChangeButton);
		_userMustChangeButton.setText("User must change the password at next logon");
		_userMustChangeButton.addListener(SWT.Selection,this);
		_userCanChangeButton = new Button(composite, SWT.CHECK);
		_userCanChangeButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd_userCanChangeButton = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_userCanChangeButton.horizontalIndent = 20;
		gd_userCanChangeButton.verticalIndent = 30;
		_userCanChangeButton.setLayoutData(gd_userCanChangeButton);
		_userCanChangeButton.setText("User can change the password");
		_userCanChangeButton.addListener(SWT.Selection,this);
		// The can-change option starts checked, and that default reaches the model on the first
		// successful canFlipToNextPage.
		_userCanChangeButton.setSelection(true);
	}
	
	public void handleEvent(Event event)
	{
		if(event.widget == _passwordText){
			// Empty text is rejected locally with a message and no server call.
			if(_passwordText.getText().equals("")){
				setErrorMessage(CurrentLocaleProperties.getString("TLS0079"));
			}else{
				boolean validPassword=validatePassword(_passwordText.getText());
				// The message is cleared only on success. On failure, the message validatePassword
				// set, or else the earlier one, stays in place.
				if(validPassword){
					setErrorMessage(null);
				}
			}
		}else if(event.widget == _confirmPasswordText){
			if(_confirmPasswordText.getText().equals("")){
				setErrorMessage(CurrentLocaleProperties.getString("TLS0079"));
			}else if(!_confirmPasswordText.getText().equals(_passwordText.getText())){
				setErrorMessage(CurrentLocaleProperties.getString("TLS0069"));
			}else{
				// The two fields are equal at this point, so validating the first one also covers
				// the confirmation.
				boolean validPassword=validatePassword(_passwordText.getText());
				if(validPassword){
					setErrorMessage(null);
				}
			}
		}else if(event.widget == _userCanChangeButton){
			// Either checkbox rechecks the password and clears any pending message only when it passes,
			// which lets canFlipToNextPage below check the fields again.
			if(_passwordText.getText().equals("") || validatePassword(_passwordText.getText())){
				setErrorMessage(null);
			}
		}else if(event.widget == _userMustChangeButton){
			if(_passwordText.getText().equals("") || validatePassword(_passwordText.getText())){
				setErrorMessage(null);
			}
		}
		// canFlipToNextPage can add a message and, when it passes, saves to the model, so every
		// event that leaves the page valid rewrites the model's password.
		setPageComplete(canFlipToNextPage());
	}
	
	private boolean validatePassword(String str )
	{
		LdapContext tdsContext;
		boolean validPassword=false;
		try{
			// The policy is fetched from the server on each call, so every keystroke costs a
			// policy lookup plus, past the length check, a validation request.
			_pwdPolicy = LDAPConnection.getInstance().getTdsManager().getPasswordPolicy(LDAPConnection.getInstance().getTDSContext());
			// Length is checked locally first: with a minimum of 8, 'abc12' has length 5, so the
			// minimum-length message is set and false is returned without asking the server.
			if(str.length()<_pwdPolicy.getPasswordMinLength()){
				setErrorMessage("Minimum length of password should be equal or more than "+ Integer.toString(_pwdPolicy.getPasswordMinLength()));
				return false;
			}
			tdsContext=LDAPConnection.getInstance().getTDSContext();
			// The server decides the result beyond length; if anything above throws, this
			// assignment is skipped and validPassword stays false.
			validPassword=PasswordManager.validatePassword(tdsContext,str);
		}catch(NamingException ne){
			// The lower-cased message is searched for the substring null anywhere, so a message
			// such as 'Value is NULL' maps to the localized text for key TLS0076, while any other
			// message is shown as it is.
			String errorMessage=ne.getMessage().toLowerCase();
			Pattern p=Pattern.compile("null");
			Matcher m=p.matcher(errorMessage);
			if(m.find()){
				setErrorMessage(CurrentLocaleProperties.getString("TLS0076"));
			}else{
				setErrorMessage(ne.getMessage());
			}
		}catch(TDSException tdse){
			// The same substring mapping applies to a TDSException from any of the calls in the
			// try block.
			String errorMessage=tdse.getMessage().toLowerCase();
			Pattern p=Pattern.compile("null");
			Matcher m=p.matcher(errorMessage);
			if(m.find()){
				setErrorMessage(CurrentLocaleProperties.getString("TLS0076"));
			}else{
				setErrorMessage(tdse.getMessage());
			}
		}
		return validPassword;
	}
	
	/**
	 * Saves the password text and both checkbox states. Only canFlipToNextPage calls it, and only
	 * after all of its checks pass.
	 */
	private void saveDataToModel()
	{
		TDAUserRegistrationWizard wizard = (TDAUserRegistrationWizard)getWizard();
		TDAUserRegistrationModel model = wizard.getWizardModel();
		
		model.setPassword(_passwordText.getText());
		model.setCanChangePassword(_userCanChangeButton.getSelection());
		model.setMustChangePassword(_userMustChangeButton.getSelection());
	}
	
	@Override
	public boolean canFlipToNextPage()
	{
		// Any message left by handleEvent or validatePassword blocks the page before the field
		// checks run.
		if(getErrorMessage()!= null) return false;
		if( _passwordText.getText().equals("") || _confirmPasswordText.getText().equals("")){
			// This message stays set after returning, so later calls fail at the first check until
			// an event clears it.
			setErrorMessage(CurrentLocaleProperties.getString("TLS0080"));
			return false;
		}else{
		    if(!_passwordText.getText().equals(_confirmPasswordText.getText()) ){
			setErrorMessage(CurrentLocaleProperties.getString("TLS0069"));
			return false;
		   }
		}
		
		// Saving here keeps the model in step with the last state of the fields that passed every
		// check.
		saveDataToModel();
		
		return true;
	}

}
