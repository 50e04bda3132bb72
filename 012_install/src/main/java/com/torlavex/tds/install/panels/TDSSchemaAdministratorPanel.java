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
public class TDSSchemaAdministratorPanel extends CustomCodePanel
{
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSSchemaAdministratorPanel.java!2:java:1 %";

	private String panelTitle;
	
	private Label adminIDLabel = new Label();
	private Label passwordLabel = new Label();
	private Label retypePasswordLabel = new Label();
	private TextField adminIDField = new TextField(30);
	private TextField passwordField = new TextField(30);
	private TextField retypePasswordField = new TextField(30);
	private static final char maskChar = '*';
	
	private String TDSAdminID;
	private String TDSAdminPassword;
	private String TDSAdminRetypePassword;
	
    private GUIAccess gui;
    private GridBagLayout	 layout 	= new GridBagLayout();
    private GridBagConstraints constraints 	= new GridBagConstraints();
    private Insets 		ins 		= new Insets(2,2,2,2);
    

    public Frame f;
        
	/**
	 * Children are cleared first, so calling setupUI again rebuilds the panel rather than
	 * appending a second set of fields.
	 */
	public boolean setupUI( CustomCodePanelProxy proxy )
	{
        removeAll();
                
        // Configure components.
        adminIDLabel.setText(proxy.getValue("install.tds.schemaAdminConfigDialog.userID"));
        // The admin ID is filled from an installer value and made read-only. The user cannot
        // change it, and its text is still read back in okToContinue.
        adminIDField.setText(proxy.getValue("install.tds.schemaAdminConfigDialog.userIDValue"));
        adminIDField.setEditable(false);
        passwordLabel.setText(proxy.getValue("install.tds.schemaAdminConfigDialog.password"));
        retypePasswordLabel.setText(proxy.getValue("install.tds.schemaAdminConfigDialog.confirmPassword"));
               
        panelTitle = proxy.getValue("install.tds.schemaAdminConfigDialog.panelTitle");
        gui = (GUIAccess)proxy.getService(GUIAccess.class);
        f = gui.getFrame();

        // Configure components and add them to the panel.
        this.setLayout(layout);
        
        // Labels span one cell. Fields use span 0, which is GridBagConstraints.REMAINDER and
        // closes the row, so the grid is one column of six rows.
        setComponentConstraints(adminIDLabel, 0, 0, 1);
        setComponentConstraints(adminIDField, 0, 1, 0);
        
        setComponentConstraints(passwordLabel, 0, 2, 1);
        
        passwordField.setEchoChar(maskChar);
        setComponentConstraints(passwordField, 0, 3, 0);
        
        setComponentConstraints(retypePasswordLabel, 0, 4, 0);
        
        retypePasswordField.setEchoChar(maskChar);
        setComponentConstraints(retypePasswordField, 0, 5, 0);
                
		return true;
	}

	/**
	 * This method always returns true. Failures are reported only through flag variables, and the
	 * ID and password are stored only on success.
	 */
	public boolean okToContinue()
	{
		TDSAdminID = adminIDField.getText();
		TDSAdminPassword = passwordField.getText();
		TDSAdminRetypePassword = retypePasswordField.getText();
	
        // Set user-entered values into installer variables.
        
		// Reset the related variables.
        customCodePanelProxy.setVariable("$TDS_ADMIN_ID_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$RETYPE_PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORDS_NO_MATCH$", false);
		
        // The admin ID is checked before the passwords. When it is empty, only
        // $TDS_ADMIN_ID_EMPTY$ is set and the password checks are skipped.
        int validID = validateAdminID(TDSAdminID);
        if(validID == 4){
        	// Admin ID is empty.Please enter a valid admin ID
	        customCodePanelProxy.setVariable("$TDS_ADMIN_ID_EMPTY$", true);
	        return true;
        }
		
        
        // After a valid ID, at most one password flag is raised, in the order empty password,
        // empty retype, mismatch.
        int validPW = validatePassword(TDSAdminPassword, TDSAdminRetypePassword);
        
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

        customCodePanelProxy.setVariable("$TDS_ADMIN_ID_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$RETYPE_PASSWORD_EMPTY$", false);
        customCodePanelProxy.setVariable("$PASSWORDS_NO_MATCH$", false);

        // Both values are written only when every check passed. A failed attempt leaves any
        // earlier values of these variables unchanged.
        customCodePanelProxy.setVariable("$TDS_ADMIN_PASSWORD$",TDSAdminPassword);
        customCodePanelProxy.setVariable("$TDS_ADMIN_ID$",TDSAdminID);
        
		return true;
	}            
	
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
		return "Rational Directory Server Administration";
	}
	
	/**
	 * Returns 1 for a null or empty password, 2 for a null or empty retype, 3 for a mismatch, and
	 * -1 otherwise. The comparison is exact and case-sensitive.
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
	
	/**
	 * Returns 4 only for a null or empty ID, and -1 otherwise. Whitespace-only IDs pass.
	 */
	private int validateAdminID(String id){
		
		int valid = -1;
		
		// Admin ID is empty.Please enter a valid admin ID
		if(id == null || id.equals(""))
			return 4;
		
		return valid;
	}
}
