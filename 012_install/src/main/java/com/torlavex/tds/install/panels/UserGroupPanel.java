/*
 * Shows the account and group that the installed server runs as, prefilled from installer
 * variables, and turns the entries into installer flags. setupUI builds the form and fills both
 * text fields, and okToContinue later reads those fields back. Rows are stacked top to bottom
 * through setComponentConstraints, and all components share one GridBagConstraints object.
 */
package com.torlavex.tds.install.panels;

import com.torlavex.tds.install.actions.GenericValidations;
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
public class UserGroupPanel extends CustomCodePanel
{
	public static final String SCCS_ID = "@(#) %full_filespec:  UserGroupPanel.java!2:java:1 %";

	private String panelTitle;
	
	private Label infoText1 = new Label();
	private Label infoText2 = new Label();
	
	private Label userLabel = new Label();
	private Label groupLabel = new Label();
	private TextField userField = new TextField(30);
	private TextField groupField = new TextField(30);
	
	private String user;
	private String group;
	
    private GUIAccess gui;
    private GridBagLayout	 layout 	= new GridBagLayout();
    private GridBagConstraints constraints 	= new GridBagConstraints();
    private Insets 		ins 		= new Insets(2,2,2,2);
    

    public Frame f;
        
	public boolean setupUI( CustomCodePanelProxy proxy )
	{
        // Get default user, group values.
		String userValue = proxy.substitute("$TDS_EXECUTE_USER$");
		// The defaults come from substituting the installer variables, so each field opens with
		// the current value of its variable, trimmed before display.
		String groupValue = proxy.substitute("$TDS_EXECUTE_GROUP$");
        
        // Configure components.
        infoText1.setText(proxy.getValue("install.tds.userGroupDialog.infoText1"));
        infoText1.setAlignment(Label.LEFT);
        infoText2.setText(proxy.getValue("install.tds.userGroupDialog.infoText2"));
        infoText2.setAlignment(Label.LEFT);
        
        userLabel.setText(proxy.getValue("install.tds.userGroupDialog.userLabel"));
        groupLabel.setText(proxy.getValue("install.tds.userGroupDialog.groupLabel"));
        panelTitle = proxy.getValue("install.tds.userGroupDialog.title");
        
        // Clearing first keeps a repeated setupUI call from adding every component a second time
        // and duplicating the rows.
        this.removeAll();

        gui = (GUIAccess)proxy.getService(GUIAccess.class);
        f = gui.getFrame();

        // Configure components and add them to the panel.
        this.setLayout(layout);
        
        setComponentConstraints(infoText1, 0, 0, 1);
        setComponentConstraints(infoText2, 0, 1, 0);
        
        setComponentConstraints(userLabel, 0, 2, 0);
        userField.setText(userValue.trim());
        // The user is shown for reference only; the group field stays editable, and only the group
        // is written back on continue.
        userField.setEditable(false);
        setComponentConstraints(userField, 0, 3, 0);
        
        setComponentConstraints(groupLabel, 0, 4, 0);
        groupField.setText(groupValue.trim());
        setComponentConstraints(groupField, 0, 5, 0);
        
        
		return true;
	}

	/**
	 * This method always returns true. It sets flag variables for later installer logic and writes
	 * the group back when both values are filled.
	 */
	public boolean okToContinue()
	{
		user = userField.getText();
		group = groupField.getText();
	
		// Reset the related variables.
        customCodePanelProxy.setVariable("$TDS_EXECUTE_USER_EMPTY$", false);
        // Both flags are cleared on every call so a flag raised on an earlier attempt does not
        // linger once the value has been filled in.
        customCodePanelProxy.setVariable("$TDS_EXECUTE_GROUP_EMPTY$", false);
		
        
        // Flag an empty user or group value.
        if (GenericValidations.isNullOrEmpty(user)) {
	        customCodePanelProxy.setVariable("$TDS_EXECUTE_USER_EMPTY$", true);
        }
        else if (GenericValidations.isNullOrEmpty(group)) {
        	// The group is checked only when the user is filled, so at most one flag is set per
        	// call; with both fields empty, only the user flag is raised.
        	customCodePanelProxy.setVariable("$TDS_EXECUTE_GROUP_EMPTY$", true);
        }
        else {
		
    		// Initialize the decision variable(s):
            customCodePanelProxy.setVariable("$TDS_EXECUTE_USER_EMPTY$", false);
            customCodePanelProxy.setVariable("$TDS_EXECUTE_GROUP_EMPTY$", false);
            customCodePanelProxy.setVariable("$TDS_EXECUTE_GROUP$", group);
        }
		
		return true;
	}            
	
	/**
	 * Each call overwrites all six shared constraint fields, and GridBagLayout keeps its own copy
	 * per component, so earlier components keep their settings. A span of 0 equals
	 * GridBagConstraints.REMAINDER, making the component the last in its row, while gridy numbers
	 * the rows explicitly.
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

	/**
	 * Returns null until setupUI has run.
	 */
	public String getTitle()
	{
		return panelTitle;
	}
}
