/*
 * Builds the two-factor authentication page of TDAUserRegistrationWizard. It has a checkbox that
 * enables a RADIUS user name field, a command-line password switch checkbox, and a Windows login
 * check whose Configure button opens a dialog for Windows user details. Every widget event goes
 * through handleEvent, which enables or disables controls, validates the user name and updates the
 * Windows information vector in the owning wizard's model. handleEvent then marks the page
 * incomplete and calls canFlipToNextPages, which adjusts the error message and saves the name and
 * both two-factor checkboxes into the model. The page starts complete, so it can be passed without
 * touching any control.
 */
package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAAddWin32UserInformationDialog;
import com.torlavex.tds.ui.model.TDAUserRegistrationModel;

import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TDARadiusConfigurationPage extends WizardPage implements Listener
{
	private Text _radiusUserNameText;
	Button _allowTwoFactorButton;
	Button _requireCmdLinePwdButton;
	Label _radiusUserNameLabel;
	/**
	 * Holds the user name label and field so that the two-factor checkbox enables or disables both
	 * together.
	 */
	Composite _radiusComposite;
	Button _windowsSystemLoginButton;
	Button _addWin32UserInformation;
	
	Logger _tdsatlog = TDSLogger.getInstance().getTDSATLogger();
	
	public TDARadiusConfigurationPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setPageComplete(true);
	}

	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginWidth = 10;
		composite.setLayout(gridLayout_1);
	
		Group radiusConfigurationGroup = new Group(composite, SWT.NONE);
		
		GridData gd_radiusConfigurationGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_radiusConfigurationGroup.verticalIndent = 10;
		radiusConfigurationGroup.setLayoutData(gd_radiusConfigurationGroup);
		radiusConfigurationGroup.setText("Two Factor Authentication Configuration");
		GridLayout gridLayout = new GridLayout();
		radiusConfigurationGroup.setLayout(gridLayout);
		
		_allowTwoFactorButton = new Button(radiusConfigurationGroup, SWT.CHECK);
		_allowTwoFactorButton.setText("Enable two factor authentication");
		_allowTwoFactorButton.addListener(SWT.Selection, this);
		
		_radiusComposite = new Composite(radiusConfigurationGroup,SWT.NONE);
		GridData gd__radiusComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_radiusComposite.setLayoutData(gd__radiusComposite);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		_radiusComposite.setLayout(gridLayout_2);
		
		_radiusUserNameLabel = new Label(_radiusComposite, SWT.NONE);
		GridData gd_radiusUserNameLabel = new GridData();
		gd_radiusUserNameLabel.horizontalIndent = 20;
		_radiusUserNameLabel.setLayoutData(gd_radiusUserNameLabel);
		_radiusUserNameLabel.setText("Radius User Name: ");
	
		_radiusUserNameText = new Text(_radiusComposite,SWT.BORDER);
		GridData gd___radiusUserNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_radiusUserNameText.setLayoutData(gd___radiusUserNameText);
		_radiusUserNameText.addListener(SWT.Modify,this);
		
		_requireCmdLinePwdButton = new Button(radiusConfigurationGroup, SWT.CHECK);
		GridData gd__requireCmdLinePwdButton=new GridData();
		gd__requireCmdLinePwdButton.verticalIndent = 10;
		_requireCmdLinePwdButton.setLayoutData(gd__requireCmdLinePwdButton);
		_requireCmdLinePwdButton.setText("May use the password command line switch");
		
		_requireCmdLinePwdButton.addListener(SWT.Selection,this);
		setControl(composite);
		
		// Starts disabled to match the unchecked two-factor box, and handleEvent toggles it
		// together with that box.
		_radiusComposite.setEnabled(false);		
			
		
		Composite windowsUserInfoComposite = new Composite(radiusConfigurationGroup, SWT.NONE);
		GridData gd_windowsUserInfoComposite = new GridData();
		gd_windowsUserInfoComposite.verticalIndent = 5;
		windowsUserInfoComposite.setLayoutData(gd_windowsUserInfoComposite);
		GridLayout gridLayout_3 = new GridLayout();
		
		gridLayout_3.marginWidth = 0;
		gridLayout_3.horizontalSpacing = 0;
		gridLayout_3.numColumns = 2;
		windowsUserInfoComposite.setLayout(gridLayout_3);
		
		_windowsSystemLoginButton = new Button(windowsUserInfoComposite, SWT.CHECK);
		_windowsSystemLoginButton.setText("Enable windows system login conformity check");
		_windowsSystemLoginButton.addListener(SWT.Selection,this);
		_windowsSystemLoginButton.setSelection(false);
		
		_addWin32UserInformation = new Button(windowsUserInfoComposite, SWT.NONE);
		GridData gd__addWin32UserInformation = new GridData();
		gd__addWin32UserInformation.horizontalIndent = 10;
		_addWin32UserInformation.setLayoutData(gd__addWin32UserInformation);
		_addWin32UserInformation.setText("Configure...");
		_addWin32UserInformation.addListener(SWT.Selection, this);
		// Configure can be used only while the Windows check is selected.
		_addWin32UserInformation.setEnabled(false);
	}
	
	public void handleEvent(Event event)
	{
		if(event.widget == _allowTwoFactorButton){
			if(_allowTwoFactorButton.getSelection()){
				_radiusComposite.setEnabled(true);
			}else{
				// Clearing the text fires a Modify event that reenters handleEvent for the field.
				// The box is already unchecked, so that pass sets no message, and the error is
				// then cleared two lines below.
				_radiusUserNameText.setText("");
				_radiusComposite.setEnabled(false);
				setErrorMessage(null);
			}
		}else if(event.widget == _radiusUserNameText){
			// The empty-name rule applies only while two-factor is enabled; with the box
			// unchecked, typing sets no message.
			if(_allowTwoFactorButton.getSelection()){
				if(_radiusUserNameText.getText().equals("")){
					setErrorMessage("Radius User Name cannot be empty");
				}else{
					setErrorMessage(null);
				}
			}
		}else if(event.widget == _windowsSystemLoginButton){
			boolean selection = _windowsSystemLoginButton.getSelection();
			_addWin32UserInformation.setEnabled(selection);
			// Unchecking discards Windows details configured earlier by setting the model's vector
			// to null.
			if(!selection) {
				TDAUserRegistrationWizard wizard = (TDAUserRegistrationWizard)getWizard();
				TDAUserRegistrationModel model = wizard.getWizardModel();
				model.setWinUserInfovector(null);
			}
		}else if(event.widget == _addWin32UserInformation){
			// The dialog is seeded from the user object held in the wizard's model.
			TDAUserRegistrationWizard wizard = ((TDAUserRegistrationWizard)getWizard());
			TDAUserRegistrationModel model = wizard.getWizardModel();
			
			TDSUser user = model.getTDSUserObject();
			displayWinUserInformationDialog(user);			
		}
				
		// The page is set incomplete on every event and is never set complete again here, so after
		// any change Next stays disabled and the wizard's canFinish checks this page through
		// canFlipToNextPages.
		setPageComplete(false);
		canFlipToNextPages();		
	}
	
	private void displayWinUserInformationDialog(TDSUser user)
	{
		// Stays empty when the attribute lookup fails, so the dialog still opens, with an empty
		// id.
		String doorsUserID="";
		
		try{	
			// Reads the attribute named in the call, with an empty default.
			doorsUserID = user.getAttrIdVal("tdsDOORSUserId","");
		 }catch(NamingException ne){
			 _tdsatlog.info("NAMING EXCEPTION..."+ne.getMessage());
		 }
		 
		 TDAAddWin32UserInformationDialog winUserInfoDialog = new TDAAddWin32UserInformationDialog(getShell(),doorsUserID, null, false, null);
		 
		 winUserInfoDialog.open();
		 
		 TDAUserRegistrationWizard wizard = (TDAUserRegistrationWizard)getWizard();
		 TDAUserRegistrationModel model = wizard.getWizardModel();
		 
		 // After open returns, the model's Windows vector is replaced with whatever the dialog
		 // reports, so opening Configure again overwrites earlier details.
		 model.setWinUserInfovector(winUserInfoDialog.getCompleteWinUserInformationVector());
	}	
	
	private void saveDataToModel()
	{
		TDAUserRegistrationWizard wizard = (TDAUserRegistrationWizard)getWizard();
		TDAUserRegistrationModel model = wizard.getWizardModel();
		
		// The name is saved even when two-factor is off. In that case the field is empty, because
		// unchecking clears it and the disabled field takes no typing.
		model.setRadiusUserName(_radiusUserNameText.getText());
		model.setCmdLinePwdEnabled(_requireCmdLinePwdButton.getSelection());
		model.set2FactorAuthenticationRequired(_allowTwoFactorButton.getSelection());
	}
	
	public boolean canFlipToNextPages()
	{	
		// A message that is already set stops the call before anything is saved.
		if(getErrorMessage()!= null) return false;
		
		if(_allowTwoFactorButton.getSelection()){
			if(_radiusUserNameText.getText().equals("")){
				// The message is set here, but the method still saves and returns true. The
				// message takes effect on the next call, which stops at the first check.
				setErrorMessage("Radius User Name cannot be empty");
			}else{
				setErrorMessage(null);
			}
		}else{		
			setErrorMessage(null);
		}
		
		saveDataToModel();
		
		return true;		
	}
	
	
}
