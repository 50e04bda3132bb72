package com.torlavex.tds.install.panels;

import com.torlavex.tds.install.actions.GenericValidations;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

/*
 * Installer Custom Panel
 */
public class DirectoryManagerPasswordPanel extends CustomCodePanel
{
	public static final String SCCS_ID = "@(#) %full_filespec:  DirectoryManagerPasswordPanel.java!6:java:1 %";

	private String panelTitle;
	
	private Label passwordLabel = new Label();
	private Label retypePasswordLabel = new Label();
	private TextField passwordField = new TextField(30);
	private TextField retypePasswordField = new TextField(30);
	private static final char maskChar = '*';
	
	private String dmPassword;
	private String dmRetypePassword;
	
    private GUIAccess gui;
    private GridBagLayout	 layout 	= new GridBagLayout();
    private GridBagConstraints constraints 	= new GridBagConstraints();
    private Insets 		ins 		= new Insets(2,2,2,2);
    

    public Frame f;
        
	public boolean setupUI( CustomCodePanelProxy proxy )
	{
        // Configure components.
        passwordLabel.setText(proxy.getValue("install.tds.dirServerConfigDialog.password"));
        retypePasswordLabel.setText(proxy.getValue("install.tds.dirServerConfigDialog.confirmPassword"));
        panelTitle = proxy.getValue("GetUserInput.ba50c7269b08.title");
        
        // Children are removed before being added again, so a repeated setupUI call does not
        // duplicate them.
        this.removeAll();

        gui = (GUIAccess)proxy.getService(GUIAccess.class);
        f = gui.getFrame();

        // Configure components and add them to the panel.
        this.setLayout(layout);
        
        setComponentConstraints(passwordLabel, 0, 0, 23);
        
        passwordField.setEchoChar(maskChar);
        // The background is set explicitly to white on the first password field only. The retype
        // field keeps its default.
        passwordField.setBackground(Color.WHITE);
        setComponentConstraints(passwordField, 0, 1, 0);
        
        setComponentConstraints(retypePasswordLabel, 0, 2, 0);
        
        retypePasswordField.setEchoChar(maskChar);
        setComponentConstraints(retypePasswordField, 0, 3, 0);
        
        
		return true;
	}

	/**
	 * This method always returns true. The outcome reaches the installer only through the flag
	 * variables and $DM_PWD$.
	 */
	public boolean okToContinue()
	{
		dmPassword = passwordField.getText();
		dmRetypePassword = retypePasswordField.getText();
	
        // Set user-entered values into installer variables.
        
		// Reset the related variables.
        customCodePanelProxy.setVariable("$PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$RETYPE_PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORDS_NO_MATCH$", false);
		
        
        int validPW = validatePassword(dmPassword, dmRetypePassword);
        
		// The branches are checked in order and only the first match raises its flag. A return of
		// 5 therefore raises only $PASSWORD_MIN_LENGTH_INVALID$.
		if(validPW == 1){
			// Password is empty.Please enter a password in the Administrator Password field.
	        customCodePanelProxy.setVariable("$PASSWORD_EMPTY$", true);
	        return true;
		}
		else if(validPW == 2){
			// Re-Type Password is empty.Please enter the same password in the Re-type Password field as specified above.
	        customCodePanelProxy.setVariable("$RETYPE_PASSWORD_EMPTY$", true);
	        return true;
		}
		else if(validPW == 3){
			// The passwords do not match. Please enter the same password in both fields.
	        customCodePanelProxy.setVariable("$PASSWORDS_NO_MATCH$", true);
	        return true;
		}
		else if(validPW == 5) {
			// LDAP server password should be minimum of 8 characters
	        customCodePanelProxy.setVariable("$PASSWORD_MIN_LENGTH_INVALID$", true);
	        return true;
		}
		else if(validPW == 5) {
			// LDAP server password should have at least one upper case letter
	        customCodePanelProxy.setVariable("$PASSWORD_MIN_UPPERCASE_CHAR_INVALID$", true);
	        return true;
		}
		else if(validPW == 5) {
			// LDAP server password should satisfy complexity check
	        customCodePanelProxy.setVariable("$PASSWORD_COMPLEXITY_CHECK_INVALID$", true);
	        return true;
		}
		
		
		// Initialize the decision variable(s):

        customCodePanelProxy.setVariable("$PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$RETYPE_PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORDS_NO_MATCH$", false);
        // The minimum-length, uppercase and complexity flags are cleared only here, on the success
        // path. They are not part of the reset at the top of this method.
        customCodePanelProxy.setVariable("$PASSWORD_MIN_LENGTH_INVALID$", false);
        customCodePanelProxy.setVariable("$PASSWORD_MIN_UPPERCASE_CHAR_INVALID$", false);
        customCodePanelProxy.setVariable("$PASSWORD_COMPLEXITY_CHECK_INVALID$", false);

        // The password is stored only after every check has passed.
        customCodePanelProxy.setVariable("$DM_PWD$",dmPassword);
        
		return true;
	}            
	
	/**
	 * The shared constraints object is safe to reuse because GridBagLayout.setConstraints keeps
	 * its own copy for each component.
	 */
	public void setComponentConstraints(Component comp, int colx, int rowy, int span)
	{
		constraints.insets 	= ins;
		constraints.fill 	= GridBagConstraints.BOTH;
		constraints.weightx 	= 1;
		constraints.gridx 	= colx;
		constraints.gridy 	= rowy;
		constraints.gridwidth 	= span;
		layout.setConstraints(comp, constraints);
		this.add(comp);
	}

	public String getTitle()
	{
		return panelTitle;
	}
	
	/**
	 * Returns 1 for a null or empty password, 2 for a null or empty retype, and 3 when the two
	 * differ. It returns 5 only when both match and GenericValidations.checkPasswordLength(pwd, 8)
	 * returns true, and -1 otherwise. The length check runs only after the match check, so a
	 * mismatch is always reported first.
	 */
	private int validatePassword(String pwd, String retypePwd){
		
		int valid = -1;
		
		// Password is empty.Please enter a password in the Administrator Password field.
		if(pwd == null || pwd.equals(""))
			return 1;
		else if(retypePwd == null || retypePwd.equals(""))
			// Re-Type Password is empty.Please enter the same password in the Re-type Password field as specified above.
			return 2;
		else if(!pwd.equals("") && !pwd.equals(null))
			if(!pwd.equals(retypePwd))
				// The passwords do not match. Please enter the same password in both fields.
				return 3;
			else
				if(!pwd.equals("") && !pwd.equals(null)) {
					// The second argument, 8, is the minimum length named in the LDAP message in
					// okToContinue.
					if(GenericValidations.checkPasswordLength(pwd, 8))
						return 5;
				}
		
		return valid;
	}
}
