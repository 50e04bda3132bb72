/*
 * Collects the users and groups metagroup DNs on a wizard page and stores them, trimmed, in the
 * shared wizard model once both are valid. Modify events from either field go to handleEvent. It
 * checks both fields together with TDAUtil.isValidLdapName and sets one error message naming
 * whichever are invalid. It then asks the container to refresh its buttons, which calls
 * canFlipToNextPage, and saves to the model only if canFlipToNextPages also passes. Two nested
 * providers turn a Vector of TDSMetaDataInformation into table rows and per-column text.
 */
package com.torlavex.tds.ui.corporate.wizards;

import com.torlavex.tds.engine.ldap.jndi.TDSMetaDataInformation;
import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Vector;

import javax.naming.NamingException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class TDACorporatePartitionMetaGroupConfigurationPage extends WizardPage implements Listener
{

	// Ui Components
	Text	_userMetaGroupDNText			= null;
	Text	_groupMetaGroupDNText			= null;

	public TDACorporatePartitionMetaGroupConfigurationPage(String pageName)
	{
		super(pageName);
	}

	public TDACorporatePartitionMetaGroupConfigurationPage(String pageName, String title,
		ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout pageLayout = new GridLayout();
		pageLayout.marginRight = 10;
		pageLayout.marginLeft = 10;
		pageLayout.marginTop = 10;
		pageLayout.marginBottom = 15;
		composite.setLayout(pageLayout);
		setControl(composite);

		Group _metaGroupComposite = new Group(composite, SWT.NULL);
		_metaGroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_metaGroupComposite.setText("Configure Users MetaGroup Information");

		GridLayout metaGroupLayout = new GridLayout();
		metaGroupLayout.numColumns = 2;
		metaGroupLayout.marginRight = 5;
		metaGroupLayout.marginLeft = 5;

		// Setting layout
		_metaGroupComposite.setLayout(metaGroupLayout);

		Label userMetaGroupDNLabel = new Label(_metaGroupComposite, SWT.NULL);
		userMetaGroupDNLabel.setText("* Users MetaGroup DN: ");

		_userMetaGroupDNText = new Text(_metaGroupComposite, SWT.BORDER);
		GridData gd__userMetaGroupDNText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_userMetaGroupDNText.setLayoutData(gd__userMetaGroupDNText);

		Group groupsMetaGroupComposite = new Group(composite, SWT.NULL);
		groupsMetaGroupComposite.setText("Configure Groups MetaGroup Information");
		GridData gd_group = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_group.verticalIndent = 15;
		groupsMetaGroupComposite.setLayoutData(gd_group);

		GridLayout groupsMetaGroupLayout = new GridLayout();
		groupsMetaGroupLayout.numColumns = 2;
		groupsMetaGroupLayout.marginRight = 5;
		groupsMetaGroupLayout.marginLeft = 5;

		// Setting layout
		groupsMetaGroupComposite.setLayout(groupsMetaGroupLayout);

		Label groupMetaGroupDNLabel = new Label(groupsMetaGroupComposite, SWT.NULL);
		groupMetaGroupDNLabel.setText("* Groups MetaGroup DN: ");

		_groupMetaGroupDNText = new Text(groupsMetaGroupComposite, SWT.BORDER);
		GridData gd__groupMetaGroupDNText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_groupMetaGroupDNText.setLayoutData(gd__groupMetaGroupDNText);

		// Listeners are added only after both text fields exist, because handleEvent reads both
		// fields on every event.
		addEventListeners();

	}

	public void addEventListeners()
	{
		_userMetaGroupDNText.addListener(SWT.Modify, this);

		_groupMetaGroupDNText.addListener(SWT.Modify, this);

	}

	public void handleEvent(Event event)
	{
		Widget widget = event.widget;
		// Both flags start false, so an empty or blank field counts as invalid without calling the
		// DN check.
		boolean isUsermetaGroupValid = false;
		boolean isGroupmetaGroupValid = false;

		// The DN is validated in trimmed form, the same form saveDataToModel stores.
		if ((_userMetaGroupDNText.getText() != null) && !_userMetaGroupDNText.getText().trim().equals(""))
		{
			isUsermetaGroupValid = TDAUtil.isValidLdapName(_userMetaGroupDNText.getText().trim());
		}

		if (_groupMetaGroupDNText.getText() != null && !_groupMetaGroupDNText.getText().trim().equals(""))
		{
			isGroupmetaGroupValid = TDAUtil.isValidLdapName(_groupMetaGroupDNText.getText().trim());
		}
		// The branches cover all four combinations. Example: a valid users DN with a blank groups
		// DN skips the first three branches and sets the groups-only message.
		if (isUsermetaGroupValid && isGroupmetaGroupValid)
		{
			setErrorMessage(null);
		}

		else if (!isUsermetaGroupValid && !isGroupmetaGroupValid)
		{
			setErrorMessage("Please enter a valid DN value for user and groups metagroups");
		}

		else if (!isUsermetaGroupValid)
		{
			setErrorMessage("Please enter a valid DN value for users metagroup");
		}

		else if (isUsermetaGroupValid && !isGroupmetaGroupValid)
		{
			setErrorMessage("Please enter a valid DN value for groups metagroup");
		}

		// updateButtons makes the container call canFlipToNextPage, so Next reflects the message
		// set above; this happens before any save.
		getWizard().getContainer().updateButtons();
		// Saves only when no error stands and both fields are non-empty, so the model never
		// receives a DN that failed the check above.
		if (canFlipToNextPages())
		{
			saveDataToModel();
		}
	}

	public boolean canFlipToNextPage()
	{
		if (getErrorMessage() != null)
		{
			return false;
		}

		else if (_userMetaGroupDNText.getText().equals("")
			|| _groupMetaGroupDNText.getText().equals(""))
		{
			// Uses untrimmed text; a field of spaces passes this test, but handleEvent has already
			// set an invalid-DN message for it, which blocks earlier.
			setErrorMessage("Fill all the mandatory attribute fields marked as *");
			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * Applies the same rule as canFlipToNextPage, including setting the mandatory message on an
	 * empty field.
	 */
	public boolean canFlipToNextPages()
	{
		if (getErrorMessage() != null)
		{
			return false;
		}

		else if (_userMetaGroupDNText.getText().equals("")
			|| _groupMetaGroupDNText.getText().equals(""))
		{
			setErrorMessage("Fill all the mandatory attribute fields marked as *");
			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * Convenience function which saves all the data to the model
	 */
	private void saveDataToModel()
	{
		TDACorporatePartitionWizardModel model = ((TDACorporatePartitionCreationWizard) getWizard()).getWizardModel();

		// Both DNs are stored trimmed, matching the form that was validated.
		model.setPartitionGroupMetaGroupDN((_groupMetaGroupDNText.getText().trim()));
		model.setPartitionUserMetaGroupDN((_userMetaGroupDNText.getText().trim()));

	}

	/*
	 * This class provides contents to the table
	 */
	class RDSMetaDataTableContentProvider implements IStructuredContentProvider
	{

		public Object[] getElements(Object inputElement)
		{
			// Input that is not a Vector, including null, yields an empty row array.
			if (inputElement != null && inputElement instanceof Vector)
			{
				// Unchecked cast: the elements are not checked here, but the label provider skips
				// any element that is not a TDSMetaDataInformation.
				Vector<TDSMetaDataInformation> mDataVector = ((Vector<TDSMetaDataInformation>) inputElement);
				return mDataVector.toArray();
			}
			return new Object[] {
			};
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

	}

	/*
	 * This class provides labels to the table
	 */
	class RDSMetaDataTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public String getColumnText(Object element, int columnIndex)
		{
			// Every path that sets no other value returns this empty string, including null or
			// foreign elements.
			String result = "";
			if (element != null && element instanceof TDSMetaDataInformation)
			{
				TDSMetaDataInformation mData = (TDSMetaDataInformation) element;
				try
				{
					// Columns 0 to 2 read the search type, search base and search filter
					// attributes; column 3 and any other index give "". If a lookup throws
					// NamingException, the cell keeps the empty string.
					switch (columnIndex)
					{
						case 0:
							result = mData.getAttrIdVal("rdsSearchTypeMetaData");
							break;
						case 1:
							result = mData.getAttrIdVal("rdsSearchBaseMetaData");
							break;
						case 2:
							result = mData.getAttrIdVal("rdsSearchFilterMetaData");
							break;
						case 3:
							result = "";
							break;

					}
				}
				catch (NamingException e)
				{

				}
			}
			return result;
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			// No column shows an image.
			return null;
		}
	}
}
