/*
 * Collects a partition's name, description, host, port and up to three check-box options on a
 * wizard page, and validates them as the user edits. Every text field and check box sends its
 * Modify or Selection event to handleEvent. handleEvent sets or clears the page error message for
 * the widget that changed, writes some values straight into the shared wizard model, and then
 * recomputes page completion through canFlipToNextPage. canFlipToNextPage blocks while any error
 * message stands, and otherwise requires a name, a host and a port that parses as an int.
 * getNextPage copies every field into the model before handing over to the configuration page.
 */
package com.torlavex.tds.ui.corporate.wizards;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Widget;

public class TDACorporatePartitionDetailsPage extends WizardPage implements Listener
{
	// Ui Components
	Text			_partitionNameText			= null;
	Text			_partitionDescriptionText	= null;
	Text			_hostNameText				= null;
	Text			_portNumberText				= null;
	Button			_enableSslButton			= null;
	Button			_allowBlankPassword			= null;
	Button			_partitonIsTheButton		= null;

	Logger			_tdsatLog					= TDSLogger.getInstance().getTDSATLogger();

	public TDACorporatePartitionDetailsPage(String pageName)
	{
		super(pageName);
		// The page starts incomplete; only handleEvent later changes completion, through
		// setPageComplete.
		setPageComplete(false);
	}

	public TDACorporatePartitionDetailsPage(String pageName, String title, ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
		setPageComplete(false);
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginTop = 20;
		compositeLayout.marginRight = 10;
		compositeLayout.marginLeft = 10;
		compositeLayout.marginBottom = 20;

		composite.setLayout(compositeLayout);

		// The composite is registered as the page control before its children are added, so the
		// wizard has the page's root widget.
		setControl(composite);

		Group partitionInformationGroup = new Group(composite, SWT.NONE);
		partitionInformationGroup.setText("Partition Information");
		GridData gd_partitionInformationGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		partitionInformationGroup.setLayoutData(gd_partitionInformationGroup);
		GridLayout partitionInformationLayout = new GridLayout();
		partitionInformationLayout.numColumns = 2;
		partitionInformationLayout.marginTop = 20;
		partitionInformationLayout.marginRight = 5;
		partitionInformationLayout.marginLeft = 5;
		partitionInformationLayout.marginBottom = 20;
		partitionInformationGroup.setLayout(partitionInformationLayout);

		Label partitionNameLabel = new Label(partitionInformationGroup, SWT.NONE);
		partitionNameLabel.setLayoutData(new GridData());
		partitionNameLabel.setText("* Partition Name: ");

		_partitionNameText = new Text(partitionInformationGroup, SWT.BORDER);
		GridData gd__partitionNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__partitionNameText.heightHint = 18;
		gd__partitionNameText.horizontalIndent = 10;
		_partitionNameText.setLayoutData(gd__partitionNameText);
		_partitionNameText.addListener(SWT.Modify, this);
		// The name field is created with focus, so the user can start with the first mandatory
		// field.
		_partitionNameText.forceFocus();

		Label partitionDescriptionLabel = new Label(partitionInformationGroup, SWT.NONE);
		GridData gd_partitionDescriptionLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_partitionDescriptionLabel.verticalIndent = 10;
		partitionDescriptionLabel.setLayoutData(gd_partitionDescriptionLabel);
		partitionDescriptionLabel.setText("   Partition Description: ");

		_partitionDescriptionText = new Text(partitionInformationGroup, SWT.BORDER);
		GridData gd__partitionDesctionText = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd__partitionDesctionText.heightHint = 18;
		gd__partitionDesctionText.horizontalIndent = 10;
		gd__partitionDesctionText.verticalIndent = 10;
		_partitionDescriptionText.setLayoutData(gd__partitionDesctionText);
		_partitionDescriptionText.addListener(SWT.Modify, this);

		Label hostNameipLabel = new Label(partitionInformationGroup, SWT.NONE);
		GridData gd_hostNameipLabel = new GridData();
		gd_hostNameipLabel.verticalIndent = 10;
		hostNameipLabel.setLayoutData(gd_hostNameipLabel);
		hostNameipLabel.setText("* Host Name: ");

		_hostNameText = new Text(partitionInformationGroup, SWT.BORDER);
		GridData gd__hostNameText = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd__hostNameText.heightHint = 18;
		gd__hostNameText.horizontalIndent = 10;
		gd__hostNameText.verticalIndent = 10;
		_hostNameText.setLayoutData(gd__hostNameText);
		_hostNameText.addListener(SWT.Modify, this);

		Label portNumberLabel = new Label(partitionInformationGroup, SWT.NONE);
		GridData gd_portNumberLabel = new GridData();
		gd_portNumberLabel.verticalIndent = 10;
		portNumberLabel.setLayoutData(gd_portNumberLabel);
		portNumberLabel.setText("* Port Number: ");

		_portNumberText = new Text(partitionInformationGroup, SWT.BORDER);
		GridData gd__portNumberText = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd__portNumberText.heightHint = 18;
		gd__portNumberText.horizontalIndent = 10;
		gd__portNumberText.verticalIndent = 10;
		_portNumberText.setLayoutData(gd__portNumberText);
		_portNumberText.addListener(SWT.Modify, this);

		_enableSslButton = new Button(partitionInformationGroup, SWT.CHECK);
		_enableSslButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd__enableSslButton = new GridData();
		gd__enableSslButton.verticalIndent = 15;
		_enableSslButton.setLayoutData(gd__enableSslButton);
		_enableSslButton.setText(" Enable TLS");
		_enableSslButton.setSelection(false);
		_enableSslButton.addListener(SWT.Selection, this);
		// An empty label fills the second column of the two-column grid, so the next check box
		// starts on a new row.
		new Label(partitionInformationGroup, SWT.NONE);

		_allowBlankPassword = new Button(partitionInformationGroup, SWT.CHECK);
		_allowBlankPassword.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// Spans both grid columns, so it needs no filler label after it.
		GridData gd___allowBlankPassword = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd___allowBlankPassword.verticalIndent = 10;
		_allowBlankPassword.setLayoutData(gd___allowBlankPassword);
		_allowBlankPassword.setText(" Allow Blank Password");
		_allowBlankPassword.setSelection(false);
		_allowBlankPassword.addListener(SWT.Selection, this);

		// The domain controller option is not offered for server version 4.3.0.0
		if (!(TDAUtil.getServerVersion().equals("4.3.0.0")))
		{
			_partitonIsTheButton = new Button(partitionInformationGroup, SWT.CHECK);
			GridData gd__partitonIsTheButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
			gd__partitonIsTheButton.verticalIndent = 10;
			_partitonIsTheButton.setLayoutData(gd__partitonIsTheButton);
			_partitonIsTheButton.setText(" Configured partition is a Windows Domain Controller");
			_partitonIsTheButton.addListener(SWT.Selection, this);
		}

		// The result is discarded, but the call has a side effect: all three mandatory fields are
		// still empty here, so it sets the mandatory-field message and the page opens showing it.
		canFlipToNextPage();
	}

	public void handleEvent(Event event)
	{
		// The cast requires this page to belong to a TDACorporatePartitionCreationWizard; any
		// other wizard raises ClassCastException here.
		TDACorporatePartitionWizardModel model = ((TDACorporatePartitionCreationWizard) getWizard()).getWizardModel();

		Widget widget = event.widget;

		if (widget == _partitionNameText)
		{
			if (_partitionNameText.getText().equals(""))
			{
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
			}
			else
			{
				setErrorMessage(null);
			}
		}

		if (widget == _partitionDescriptionText)
		{
			// Only non-empty text is written to the model here; the empty branch just clears the
			// error message.
			if (!_partitionDescriptionText.getText().equals(""))
			{
				model.setPartitionDescription(_partitionDescriptionText.getText());
			}
			else
			{
				setErrorMessage(null);
			}
		}

		if (widget == _hostNameText)
		{
			if (_hostNameText.getText().equals(""))
			{
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
			}
			else
			{
				setErrorMessage(null);
			}
		}

		if (widget == _portNumberText)
		{
			// The port check only requires that the text parses as an int: "389" clears the
			// message, while "38a" sets the number message.
			if (!_portNumberText.getText().equals(""))
			{
				try
				{
					Integer.parseInt(_portNumberText.getText());
					setErrorMessage(null);
				}
				catch (NumberFormatException nfe)
				{
					setErrorMessage("Port Number attribute should be a number.");
				}
			}
			else
			{
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
			}
		}

		if (widget == _enableSslButton)
		{
			// Check-box values go into the model as soon as they change; saveDataToModel writes
			// them again on getNextPage.
			model.setPartitionSSLEnabled(_enableSslButton.getSelection());
			setErrorMessage(null);
		}
		if (widget == _allowBlankPassword)
		{
			model.setAllowBlankPwd(_allowBlankPassword.getSelection());
			setErrorMessage(null);
		}

		if ((widget == _partitonIsTheButton) && !(TDAUtil.getServerVersion().equals("4.3.0.0")))
		{
			model.setDomainController(_partitonIsTheButton.getSelection());
			setErrorMessage(null);
		}

		// Each branch above looks only at its own widget, so a cleared message may hide another
		// problem; canFlipToNextPage puts it back. Example: the host is empty and the user types a
		// name; the name branch clears the message, then canFlipToNextPage finds the empty host,
		// sets the mandatory message again and returns false.
		setPageComplete(canFlipToNextPage());
	}

	public boolean canFlipToNextPage()
	{
		// Any standing message blocks, including one just set by handleEvent, so the checks below
		// run only when no error is showing.
		if (getErrorMessage() != null)
		{
			return (false);
		}
		else if (_partitionNameText.getText().equals("")
			|| _hostNameText.getText().equals("") || _portNumberText.getText().equals(""))
		{
			// Besides returning false, this sets the page message, so calling this method can
			// change what the user sees.
			setErrorMessage("Fill all the mandatory attribute fields marked as *");
			return (false);
		}
		else
		{
			try
			{
				// The parsed value is thrown away; the model keeps the port as text, see
				// saveDataToModel.
				Integer.parseInt(_portNumberText.getText());
			}
			catch (NumberFormatException nfe)
			{
				setErrorMessage("Port Number attribute should be a number.");
				return (false);
			}
			return (true);
		}
	}

	// Return the next page
	public IWizardPage getNextPage()
	{
		// Runs on every call, so the model holds whatever the fields contain when the wizard asks
		// for the next page.
		saveDataToModel();

		return ((TDACorporatePartitionCreationWizard) getWizard()).getConfigurationPage();
	}

	/**
	 * Convenience function which saves all the data to the model
	 */
	private void saveDataToModel()
	{
		TDACorporatePartitionWizardModel model = ((TDACorporatePartitionCreationWizard) getWizard()).getWizardModel();

		// Name, host and port are copied as the raw field text, not trimmed.
		model.setPartitionName(_partitionNameText.getText());
		if(!_partitionDescriptionText.getText().equals(""))
       {
           model.setPartitionDescription(_partitionDescriptionText.getText());
       }
		model.setPartitionHostName(_hostNameText.getText());
		model.setPartitionPortNumber(_portNumberText.getText());
		model.setPartitionSSLEnabled(_enableSslButton.getSelection());
		model.setAllowBlankPwd(_allowBlankPassword.getSelection());
		// The same version test as in createControl, so the domain-controller box is read only
		// when it was created.
		if (!(TDAUtil.getServerVersion().equals("4.3.0.0")))
		{
			model.setDomainController(_partitonIsTheButton.getSelection());
		}
	}
}
