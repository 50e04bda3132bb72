/*
 * Runs a wizard page that collects the corporate admin DN, a password entered twice and a user
 * logon attribute for a new partition. Each edit or combo selection goes to handleEvent. That
 * method sets or clears an error message for the widget that changed, then calls
 * canFlipToNextPages, which checks all fields and the password match and decides whether the page
 * is complete. getNextPage copies the DN, password and attribute into the model of the owning
 * TDACorporatePartitionCreationWizard and returns that wizard's search base page. Both handleEvent
 * and getNextPage cast getWizard() to that class, so the page works only inside that wizard.
 */
package com.torlavex.tds.ui.corporate.wizards;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class TDACorporatePartitionConfigurationPage extends WizardPage implements Listener {

	/**
	 * Store the reference to Corporate admin distinguished name 
	 */
	Text _adminDNText = null;

	/**
	 * Store the reference to Corporate admin password
	 */
	Text _passwordText = null;

	/**
	 * Store the reference to confirm password
	 */
	Text _confirmPasswordText = null;

	/**
	 * Store the reference to Primary search base
	 */
	Text _primarySearchBaseText = null;

	/**
	 * Store the reference to the partition logon attribute
	 */
	Combo _partitionAttributeCombo = null;
	
	/**
	 * Constructor accepting PageName
	 * 
	 * @param pageName
	 *            Name of the page.
	 */
	public TDACorporatePartitionConfigurationPage(String pageName) {
		super(pageName);
	}

	/**
	 * Constructor accepting PageName, description and TitleImage
	 * 
	 * @param pageName
	 *            Name of the page.
	 * @param title
	 *            Description/Title of the page.
	 * @param titleImage
	 *            Title image ref.
	 */
	public TDACorporatePartitionConfigurationPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * @see IDialogPage#createControl
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// The composite must be registered as the page control before the page can be shown in a
		// wizard dialog.
		setControl(composite);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginTop = 20;
		gridLayout.marginRight = 10;
		gridLayout.marginLeft = 10;
		gridLayout.marginBottom = 10;
		composite.setLayout(gridLayout);
		
		Group corporateAdminAccountGroup = new Group(composite, SWT.NONE);
		corporateAdminAccountGroup.setText("Corporate Admin Account Information");
		GridData gd_corporateAdminAccountGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		corporateAdminAccountGroup.setLayoutData(gd_corporateAdminAccountGroup);
		GridLayout gridLayout_1 = new GridLayout();
		// Three columns: the DN text spans two, and the password row uses a filler label in its
		// third cell.
		gridLayout_1.numColumns = 3;
		gridLayout_1.marginTop = 5;
		gridLayout_1.marginRight = 5;
		gridLayout_1.marginLeft = 5;
		gridLayout_1.marginBottom = 5;
		corporateAdminAccountGroup.setLayout(gridLayout_1);
		
		Label adminUserDnLabel = new Label(corporateAdminAccountGroup, SWT.NONE);
		adminUserDnLabel.setText("* Admin User DN: ");
		_adminDNText = new Text(corporateAdminAccountGroup, SWT.BORDER);
		GridData gd__adminDNText = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd__adminDNText.heightHint = 18;
		_adminDNText.setLayoutData(gd__adminDNText);
		// Every keystroke in the DN field triggers validation through handleEvent.
		_adminDNText.addListener(SWT.Modify, this);

		Label passwordLabel = new Label(corporateAdminAccountGroup, SWT.NONE);
		GridData gd_passwordLabel = new GridData();
		gd_passwordLabel.verticalIndent = 10;
		passwordLabel.setLayoutData(gd_passwordLabel);
		passwordLabel.setText("* Password: ");
		
		_passwordText = new Text(corporateAdminAccountGroup, SWT.PASSWORD | SWT.BORDER);
		GridData gd__passwordText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__passwordText.heightHint = 18;
		gd__passwordText.verticalIndent = 10;
		_passwordText.setLayoutData(gd__passwordText);
		_passwordText.addListener(SWT.Modify, this);
		
		// This filler occupies the third column after the password field, so the confirm-password
		// label starts a new row.
		Label ll = new Label(corporateAdminAccountGroup, SWT.NONE);
		GridData gridData_ll = new GridData(SWT.FILL, SWT.CENTER, true, true);
		ll.setLayoutData(gridData_ll);
		
		Label confirmPasswordLabel = new Label(corporateAdminAccountGroup, SWT.NONE);
		GridData gd_confirmPasswordLabel = new GridData();
		gd_confirmPasswordLabel.verticalIndent = 10;
		confirmPasswordLabel.setLayoutData(gd_confirmPasswordLabel);
		confirmPasswordLabel.setText("* Confirm Password: ");
		
		_confirmPasswordText = new Text(corporateAdminAccountGroup, SWT.PASSWORD | SWT.BORDER);
		GridData gd__confirmPasswordText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__confirmPasswordText.heightHint = 18;
		gd__confirmPasswordText.verticalIndent = 10;
		_confirmPasswordText.setLayoutData(gd__confirmPasswordText);
		_confirmPasswordText.addListener(SWT.Modify, this);
				
		/** Partition Attribute Group **/
		Group configurePartitionLogonGroup = new Group(composite, SWT.NONE);
		GridData gd_configurePartitionLogonGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_configurePartitionLogonGroup.verticalIndent = 30;
		configurePartitionLogonGroup.setLayoutData(gd_configurePartitionLogonGroup);
		configurePartitionLogonGroup.setText("Configure Partition Logon Attribute");
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 2;
		gridLayout_3.marginTop = 5;
		gridLayout_3.marginRight = 5;
		gridLayout_3.marginLeft = 5;
		gridLayout_3.marginBottom = 5;
		configurePartitionLogonGroup.setLayout(gridLayout_3);
		
		Label userLogonAttributeLabel = new Label(configurePartitionLogonGroup, SWT.NONE);
		userLogonAttributeLabel.setText("* User Logon Attribute: ");
		
		_partitionAttributeCombo = new Combo(configurePartitionLogonGroup, SWT.READ_ONLY);
		GridData gd__partitionAttributeCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__partitionAttributeCombo.horizontalIndent = 10;
		gd__partitionAttributeCombo.widthHint = 300;
		_partitionAttributeCombo.setLayoutData(gd__partitionAttributeCombo);
		// add items to the combo box
		String userLogonAttribute = TDSProperties.getProperty("CORPORATE_USERLOGON_ATTRIBUTE");
		if (userLogonAttribute != null) {
			String[] attrStrings = userLogonAttribute.split(",");
			for (int i = 0; i < attrStrings.length; i++) {
				_partitionAttributeCombo.add(attrStrings[i], i);
			}
		}
		// select the first one by default
		_partitionAttributeCombo.select(0);

		_partitionAttributeCombo.addListener(SWT.Selection, this);

		// At creation all fields are empty, so this sets the mandatory-field message and leaves
		// the page incomplete.
		setPageComplete(canFlipToNextPages());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		// The cast throws ClassCastException if the page is placed in any other wizard.
		TDACorporatePartitionCreationWizard wizard = (TDACorporatePartitionCreationWizard) this.getWizard();
		TDACorporatePartitionWizardModel model = wizard.getWizardModel();

		Widget widget = event.widget;

		// Each branch clears the error message when its own field is non-empty. That matters
		// because canFlipToNextPages stops at any existing message; it then re-checks every field
		// and may set a new message.
		if (widget == _adminDNText) {
			if (_adminDNText.getText().equals("")) {
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
			} else {
				setErrorMessage(null);
			}
		}

		if (widget == _passwordText) {
			if (_passwordText.getText().equals("")) {
				setErrorMessage("Passwords cannot be empty");
			} else {
				setErrorMessage(null);
			}
		}

		if (widget == _confirmPasswordText) {
			if (_confirmPasswordText.getText().equals("")) {
				setErrorMessage("Passwords cannot be empty");
			} else {
				setErrorMessage(null);
			}
		}

		if (widget == _partitionAttributeCombo) {
			// Only a user selection writes the attribute to the model at once; the default
			// selection reaches the model through saveDataToModel.
			model.setPartitionLogonAttribute(_partitionAttributeCombo.getText());
			setErrorMessage(null);
		}

		// Worked example: with the DN filled and the password "ab", typing "a" into the confirm
		// field clears the message and then sets the mismatch message. Typing "b" clears it again,
		// and the check returns true.
		setPageComplete(canFlipToNextPages());
		
	}

	/**
	 * The confirmation password is only used for validation and is not copied into the model.
	 */
	private void saveDataToModel() {
		// set the values to wizard model
		TDACorporatePartitionCreationWizard wizard = (TDACorporatePartitionCreationWizard) this.getWizard();
		TDACorporatePartitionWizardModel model = wizard.getWizardModel();
		model.setPartitionAdminDN(_adminDNText.getText());
		model.setPartitionPassword(_passwordText.getText());
		model.setPartitionLogonAttribute(_partitionAttributeCombo.getText());
	}

	/**
	 * Decides whether to enable flip to other pages.
	 * 
	 * @return true - If the page can be flipped to other pages, else false.
	 */
	public boolean canFlipToNextPages() {
		// An existing message blocks completion without re-checking; handleEvent clears it first
		// for non-empty fields.
		if (getErrorMessage() != null) {
			return false;
		} else {
			if (_adminDNText.getText().equals("")) {
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
				return false;
			} else if (_passwordText.getText().equals("") || _confirmPasswordText.getText().equals("")) {
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
				return false;
			} else if (!_passwordText.getText().equals(_confirmPasswordText.getText())) {
				// The mismatch text is looked up from the current locale's properties by key.
				setErrorMessage(CurrentLocaleProperties.getString("TLS0069"));
				return false;
			} else {
				return true;
			}
		}

	}

	/**
	 * Saves the entered values to the wizard model and returns the search
	 * base page.
	 * 
	 * @return the search base page of the wizard.
	 * 
	 * @see IWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage() {
		IWizardPage nextPage = null;

		// save the values entered to the model
		saveDataToModel();		
		
		nextPage = ((TDACorporatePartitionCreationWizard) getWizard())
					.getSearchBasePage();
			
		return nextPage;
	}
}
