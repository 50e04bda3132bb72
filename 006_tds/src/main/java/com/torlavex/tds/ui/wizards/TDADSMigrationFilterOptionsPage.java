/*
 * Builds the last page of the directory server migration wizard: two radio buttons choose all
 * objects or a filter, a read-only text shows the filter produced by the customize find dialog,
 * and a text holds the object limit. Each selection, dialog result and edit of the limit runs
 * canFlipToNextPages, which checks the controls and only on success copies the limit, filter flag
 * and filter into the wizard model, so the model keeps the last valid choice. handleEvent then
 * asks the container to refresh its buttons.
 */
package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.ui.dialogs.TDACustomizeFindDialog;
import com.torlavex.tds.ui.model.TDAMigrationWizardModel;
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

/**
 * Directory server migration, last page: all objects or only those matching a filter built with
 * the customize find dialog, and the largest number of objects to read. The choice goes into the
 * wizard model.
 */
public class TDADSMigrationFilterOptionsPage extends WizardPage implements Listener {

	/**
	 * Model object passed in by the caller; the dialog's condition vector and the checked options
	 * are written to it.
	 */
	private TDAMigrationWizardModel _wizardModel;

	private Button _allObjectsButton;

	private Button _customFilterButton;

	private Button _customizeButton;

	private Text _filterText;

	private Text _maxCountText;

	public TDADSMigrationFilterOptionsPage(String pageName, String title, ImageDescriptor titleImage,
			TDAMigrationWizardModel wizardModel) {
		super(pageName, title, titleImage);
		_wizardModel = wizardModel;
		setDescription("Select the objects to migrate from the directory server.");
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		setControl(composite);

		Group filterGroup = new Group(composite, SWT.NONE);
		filterGroup.setText("Filter Options");
		filterGroup.setLayout(new GridLayout(2, false));
		filterGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_allObjectsButton = new Button(filterGroup, SWT.RADIO);
		_allObjectsButton.setText("Migrate all the objects");
		_allObjectsButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		_allObjectsButton.setSelection(true);
		_customFilterButton = new Button(filterGroup, SWT.RADIO);
		_customFilterButton.setText("Migrate the objects matching the filter");
		_customizeButton = new Button(filterGroup, SWT.PUSH);
		_customizeButton.setText("Customize...");
		_customizeButton.setEnabled(false);
		// Read-only, so the filter changes only through the customize dialog result set in
		// handleEvent.
		_filterText = new Text(filterGroup, SWT.BORDER | SWT.READ_ONLY);
		_filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label maxCountLabel = new Label(filterGroup, SWT.NONE);
		maxCountLabel.setText("Maximum number of objects: ");
		_maxCountText = new Text(filterGroup, SWT.BORDER);
		// Default limit; the check at the end of createControl writes it into the model, with the
		// filter disabled.
		_maxCountText.setText("2000");
		_maxCountText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		_allObjectsButton.addListener(SWT.Selection, this);
		_customFilterButton.addListener(SWT.Selection, this);
		_customizeButton.addListener(SWT.Selection, this);
		_maxCountText.addListener(SWT.Modify, this);
		canFlipToNextPages();
	}

	public void handleEvent(Event event) {
		// Both radio buttons report selection, so Customize is enabled just while the filter
		// option is selected.
		if (event.widget == _customFilterButton || event.widget == _allObjectsButton) {
			_customizeButton.setEnabled(_customFilterButton.getSelection());
		} else if (event.widget == _customizeButton) {
			TDACustomizeFindDialog dialog = new TDACustomizeFindDialog(getShell(), SWT.NONE, true, false, true,
					_wizardModel.getMigrationFOConditionVector());
			// The model's current conditions go into the dialog, and after open returns they and
			// the resulting filter are read back; a null filter clears the text, which then fails
			// the check while the filter option is selected.
			dialog.setFOConditionVector(_wizardModel.getMigrationFOConditionVector());
			dialog.open();
			_wizardModel.setMigrationFOConditionVector(dialog.getFOConditionVector());
			String filter = dialog.getFilterOptionsSearchFilter();
			_filterText.setText(filter == null ? "" : filter);
		}
		canFlipToNextPages();
		// The container re-queries the page state only when asked, so without this call the
		// buttons would not follow the new validity.
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Checks the options and, when they are valid, writes them to the model. An error message
	 * tells what is wrong otherwise.
	 */
	public boolean canFlipToNextPages() {
		int maxCount;
		try {
			// Trimmed, so " 15 " gives 15; empty text, letters or a value beyond int range such as
			// 3000000000 throw and return false.
			maxCount = Integer.parseInt(_maxCountText.getText().trim());
		} catch (NumberFormatException nfe) {
			setErrorMessage("Maximum number of objects should be an integer.");
			return false;
		}
		if (maxCount <= 0) {
			setErrorMessage("Maximum number of objects cannot be zero or less.");
			return false;
		}
		boolean filterEnabled = _customFilterButton.getSelection();
		if (filterEnabled && _filterText.getText().trim().length() == 0) {
			setErrorMessage("Customize the filter or choose to migrate all the objects.");
			return false;
		}
		// Reached only with a positive limit and, when filtering, a non-blank filter; the filter
		// is stored trimmed, and null when all objects are chosen.
		setErrorMessage(null);
		_wizardModel.setMaxMigrationObjectCount(maxCount);
		_wizardModel.setMigrationSearchFilterEnabled(filterEnabled);
		_wizardModel.setMigrationSearchFilter(filterEnabled ? _filterText.getText().trim() : null);
		return true;
	}
}
