/*
 * Builds the migration type page: radio buttons choose user or group migration, and two check
 * boxes choose whether Change project security data is migrated and whether it overwrites existing
 * data. saveDataToModel copies all three choices into the wizard model when the controls are
 * created, on each selection event and again in getNextPage, so the model matches the buttons when
 * the page is left forward.
 */
package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.ui.model.TDAMigrationWizardModel;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;

/**
 * Directory server migration, second page: users or groups, and whether the Change project
 * security data is migrated too (overwriting existing data or not). The choice goes into the
 * wizard model.
 */
public class TDADSMigrationTypeSelectionPage extends WizardPage implements Listener {

	/**
	 * Model object passed in by the caller; this page writes the migration type and both security
	 * flags to it.
	 */
	private TDAMigrationWizardModel _wizardModel;

	private Button _userMigrationButton;

	private Button _groupMigrationButton;

	private Button _projectSecurityButton;

	private Button _projectSecurityOverwriteButton;

	public TDADSMigrationTypeSelectionPage(String pageName, String title, ImageDescriptor titleImage,
			TDAMigrationWizardModel wizardModel) {
		super(pageName, title, titleImage);
		_wizardModel = wizardModel;
		setDescription("Select the type of the objects to migrate from the directory server.");
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		setControl(composite);

		Group typeGroup = new Group(composite, SWT.NONE);
		typeGroup.setText("Migration Type Selection");
		typeGroup.setLayout(new GridLayout());
		typeGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_userMigrationButton = new Button(typeGroup, SWT.RADIO);
		_userMigrationButton.setText("User Migration");
		_userMigrationButton.setSelection(true);
		_groupMigrationButton = new Button(typeGroup, SWT.RADIO);
		_groupMigrationButton.setText("Group Migration");

		Group securityGroup = new Group(composite, SWT.NONE);
		securityGroup.setText("Change Project Security");
		securityGroup.setLayout(new GridLayout());
		securityGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_projectSecurityButton = new Button(securityGroup, SWT.CHECK);
		_projectSecurityButton.setText("Migrate the Change project security data");
		_projectSecurityOverwriteButton = new Button(securityGroup, SWT.CHECK);
		_projectSecurityOverwriteButton.setText("Overwrite the existing project security data");
		// Overwrite starts disabled and is enabled only while the security box is checked.
		_projectSecurityOverwriteButton.setEnabled(false);

		_userMigrationButton.addListener(SWT.Selection, this);
		_groupMigrationButton.addListener(SWT.Selection, this);
		_projectSecurityButton.addListener(SWT.Selection, this);
		_projectSecurityOverwriteButton.addListener(SWT.Selection, this);
		saveDataToModel();
	}

	public void handleEvent(Event event) {
		if (event.widget == _projectSecurityButton) {
			_projectSecurityOverwriteButton.setEnabled(_projectSecurityButton.getSelection());
			// Unchecking the security box also clears overwrite, so the model never holds
			// overwrite true with security migration false.
			if (!_projectSecurityButton.getSelection())
				_projectSecurityOverwriteButton.setSelection(false);
		}
		// Runs for every listened button, including the overwrite box, which has no other
		// handling.
		saveDataToModel();
	}

	public IWizardPage getNextPage() {
		saveDataToModel();
		return super.getNextPage();
	}

	private void saveDataToModel() {
		// Type is 0 for user migration and 1 for group migration.
		_wizardModel.setMigrationType(_userMigrationButton.getSelection() ? 0 : 1);
		_wizardModel.setChangeProjectSecurityMigration(_projectSecurityButton.getSelection());
		_wizardModel.setChangeProjectSecurityMigrationOverwrite(_projectSecurityOverwriteButton.getSelection());
	}
}
