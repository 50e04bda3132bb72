/*
 * Shows a dialog that assigns one license feature to a given user. createDialogArea fills a
 * read-only combo with product feature names fetched through TDSManager over the shared LDAP
 * context, and adds an Include check box. okPressed hands the choice to updateDialog, which finds
 * the user's logon name, builds a single TDSLicenseOptionFileEntry and passes it to
 * TDSLicenseManager. The dialog closes only when that update succeeds, and the combo and check box
 * stay in fields because updateDialog reads them after the area is built.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseManager;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseOptionFileEntry;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This JFace Dialog assigns a new license feature to a user.
 * 
 */

public class TDAAddLicenseFeatureDialog extends Dialog {
	

	/*********** Private Members **************/
    /*Logger*/
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
   /*Performs Include or Exclude*/
	Button _includeexcludeButton = null;
   /*Loads Feature Names*/
	Combo _featureCombo = null;
  /*Stores the List of all Licence Feature Entries*/
	Vector<TDSLicenseOptionFileEntry>  licenseFeaturesVector  = null;
   /*User Object*/
	TDSUser _tdsUser = null;
	
	/************ Constructor ***********/
	
	public TDAAddLicenseFeatureDialog(Shell parentShell, TDSUser tdsUser) {

		super(parentShell);
		// The user is dereferenced in updateDialog without a null check, so a non-null user is
		// required.
		_tdsUser = tdsUser;

	}
	
	/*********** Event Handlers ***********/
	
	/**
	 * This method creates the main Dialog Area.
	 * 
	 * @param parent
	 *            Parent Composite.
	 */
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginTop = 10;
		compositeLayout.marginRight = 5;
		compositeLayout.marginLeft = 5;
		compositeLayout.marginBottom = 5;
		composite.setLayout(compositeLayout);
		
		Group addNewLicenseGroup = new Group(composite, SWT.NONE);
		addNewLicenseGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
						true, false));
		addNewLicenseGroup.setText("Assign a new License Feature");
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 2;
		groupLayout.marginTop = 5;
		groupLayout.marginRight = 5;
		groupLayout.marginLeft = 5;
		groupLayout.marginBottom = 5;
		addNewLicenseGroup.setLayout(groupLayout);
		
		Label selectTheLicenseLabel = new Label(addNewLicenseGroup, SWT.NONE);
		selectTheLicenseLabel.setText("Select the license feature: ");
		
		// READ_ONLY limits the choice to the fetched names, so getText later returns one of them,
		// or an empty string when none were loaded.
		_featureCombo = new Combo(addNewLicenseGroup, SWT.READ_ONLY);
		GridData gd__featureCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__featureCombo.widthHint = 200;
		gd__featureCombo.horizontalIndent = 10;
		_featureCombo.setLayoutData(gd__featureCombo);
		Vector<String> featureVector = null;
		try {
			// The names are fetched from the server each time the dialog area is built, using the
			// shared connection context.
			featureVector = 
					 TDSManager.getInstance().getLicense_ProductFeatureNames(
							LDAPConnection.getInstance().getTDSContext());
			if(featureVector != null) {
				for(int i=0; i<featureVector.size(); i++) {
					
					// Adding at index i keeps the order in which the server returned the names.
					_featureCombo.add(featureVector.get(i), i);
				}
			}
			
			// Preselects the first name so a feature is chosen by default; this is skipped when
			// the fetch throws.
			_featureCombo.select(0);
		}catch(TDSException tdse) {
			// On failure the combo stays empty and the dialog still opens.
			_tdsatLog.info("TDSException: "+tdse.getMessage());
		}
		
	    _includeexcludeButton = new Button(addNewLicenseGroup, SWT.CHECK);
		_includeexcludeButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd_includeexcludeButton = new GridData();
		gd_includeexcludeButton.verticalIndent = 10;
		_includeexcludeButton.setLayoutData(gd_includeexcludeButton);
		_includeexcludeButton.setText("Include");
		// Checked means include; the selection becomes the first argument of the license entry.
		_includeexcludeButton.setSelection(true);
		return composite;

	}
	
	/**
	 * Sets the title and the image of the dialog shell.
	 * 
	 * @param newShell
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Assign New License Feature");
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get(
				"productIcon"));
	}
	
	protected void okPressed() {
		boolean update = updateDialog();
		
		if(update) {
			// super.okPressed closes the dialog, so a failed update leaves it open with the user's
			// choices intact.
			super.okPressed();
		}
	}
	
	/******* Helper Methods ********/
	
	private boolean updateDialog() {
		boolean updated = false;
	    // A fresh local vector is built on each call and holds exactly one entry.
	    Vector<TDSLicenseOptionFileEntry>  licenseFeaturesVector  = new Vector<TDSLicenseOptionFileEntry>();
	    
	    String osName = "";
	    
	    // Used only in the error message; in operation mode 1 it is replaced by the configured
	    // attribute name.
	    String osAttribute= "NT Logon Name/UNIX Logon Name";

	    try {

	    	// In mode 1 the attribute name comes from the
	    	// CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE property; otherwise the NT name is tried
	    	// first, then the POSIX name, e.g. an empty tdsOSNTUserName and a tdsOSPosixUserName
	    	// of "jdoe" give "jdoe".
	    	if(TDAUtil.getInstance().getTDSOperationMode() != 1) {
	    		osName =  _tdsUser.getAttrIdVal("tdsOSNTUserName", "");
	    		if(osName == null || osName.equals("")) {
	    			osName =  _tdsUser.getAttrIdVal("tdsOSPosixUserName", "");
	    		}	    		
	    	} else {
	    		String licenseLogonAttribute = 
	    			TDSProperties.getProperty("CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE", "");
	    		osAttribute = licenseLogonAttribute;
	    		osName =  _tdsUser.getAttrIdVal(licenseLogonAttribute, "");
	    	}
	    	
	    	// Stops before any server call when no logon name is found, returning false so the
	    	// dialog stays open.
	    	if(osName == null || osName.equals("")) {
	    		TDAMessageDialog.openError(getShell(), "Error", "License Assignment requires '"+osAttribute+"' attribute value to be non-empty.");
	    		return false;
	    	}
	    	// The entry carries the include flag, the trimmed feature name, the fixed type "USER"
	    	// and the logon name.
	    	licenseFeaturesVector.add( new TDSLicenseOptionFileEntry( _includeexcludeButton.getSelection(),
		                                                     _featureCombo
		                                                     .getText().trim(), "USER", osName));


			TDSLicenseManager.getInstance().updateLicenseEntries(
					LDAPConnection.getInstance().getTDSContext(),
					licenseFeaturesVector);
			updated = true;
		} catch (NamingException ne) {
			// Both failure paths log the message, show an error dialog and leave updated false, so
			// okPressed keeps the dialog open.
			_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			TDAUtil.getInstance().showErrorDialog(ne);
		} catch (TDSException tdse) {
			_tdsatLog.info("RDS EXCEPTION :" + tdse.getMessage());
			TDAUtil.getInstance().showErrorDialog(tdse);
		}
		return updated;
	}
}
