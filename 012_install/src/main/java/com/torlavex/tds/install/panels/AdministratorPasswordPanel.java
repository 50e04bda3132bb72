package com.torlavex.tds.install.panels;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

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
public class AdministratorPasswordPanel extends CustomCodePanel
{
	public static final String SCCS_ID = "@(#) %full_filespec:  AdministratorPasswordPanel.java!7:java:1 %";

	private String panelTitle;
	
	private Label passwordLabel = new Label();
	private Label retypePasswordLabel = new Label();
	private TextField passwordField = new TextField(30);
	private TextField retypePasswordField = new TextField(30);
	private static final char maskChar = '*';
	
	private String adminPassword;
	private String adminRetypePassword;
	
    private GUIAccess gui;
    private GridBagLayout	 layout 	= new GridBagLayout();
    private GridBagConstraints constraints 	= new GridBagConstraints();
    private Insets 		ins 		= new Insets(2,2,2,2);
    

    public Frame f;
        
	public boolean setupUI( CustomCodePanelProxy proxy )
	{
        // Configure components.
        passwordLabel.setText(proxy.getValue("install.tds.adminServerConfigDialog.password"));
        retypePasswordLabel.setText(proxy.getValue("install.tds.adminServerConfigDialog.confirmPassword"));
        panelTitle = proxy.getValue("GetUserInput.ba9144419b09.title");
        
        // The labels get their text before this call, but children are removed before they are
        // added. This keeps a repeated setupUI call from stacking duplicate components.
        this.removeAll();

        gui = (GUIAccess)proxy.getService(GUIAccess.class);
        f = gui.getFrame();

        // Configure components and add them to the panel.
        this.setLayout(layout);
        
        // A span of 1 occupies a single cell. A span of 0 is GridBagConstraints.REMAINDER, which
        // ends the row, so each following component gets a row of its own.
        setComponentConstraints(passwordLabel, 0, 0, 1);
        
        passwordField.setEchoChar(maskChar);
        setComponentConstraints(passwordField, 0, 1, 0);
        
        setComponentConstraints(retypePasswordLabel, 0, 2, 0);
        
        retypePasswordField.setEchoChar(maskChar);
        setComponentConstraints(retypePasswordField, 0, 3, 0);
        
        
		return true;
	}

	/**
	 * This method always returns true, so navigation is never blocked here. The result reaches the
	 * installer only through the flag variables, which later installer logic has to test.
	 */
	public boolean okToContinue()
	{
		adminPassword = passwordField.getText();
		adminRetypePassword = retypePasswordField.getText();
	
        // Set user-entered values into installer variables.
        
		// Reset the related variables.
        customCodePanelProxy.setVariable("$PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$RETYPE_PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORDS_NO_MATCH$", false);
		
        
        // At most one flag is raised per attempt, in the order empty password, empty retype,
        // mismatch. All three were cleared just above so that a flag from an earlier attempt does
        // not linger.
        int validPW = validatePassword(adminPassword, adminRetypePassword);
        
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
		
		// Initialize the decision variable(s):

        customCodePanelProxy.setVariable("$PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$RETYPE_PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORDS_NO_MATCH$", false);

        // The password variable is written only when every check passed, so a failed attempt
        // leaves its previous value in place.
        customCodePanelProxy.setVariable("$ADMIN_PASSWORD$",adminPassword);
        
		return true;
	}            
	
	/**
	 * One GridBagConstraints object is reused for every component. This works because
	 * GridBagLayout.setConstraints stores a copy, so changing the fields for the next call does
	 * not alter components already added.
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
	 * Returns 1 for a null or empty password, 2 for a null or empty retype, 3 when both are filled
	 * but differ, and -1 otherwise. Both checks are exact and case-sensitive with no trimming, so
	 * "abc " and "abc" count as a mismatch.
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
		
		return valid;
	}
}
