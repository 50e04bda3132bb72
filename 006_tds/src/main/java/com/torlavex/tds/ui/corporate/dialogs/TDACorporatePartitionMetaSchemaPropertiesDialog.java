package com.torlavex.tds.ui.corporate.dialogs;

import com.torlavex.tds.engine.ldap.jndi.TDSMetaDataInformation;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.util.TDAUtil;

import javax.naming.NamingException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that shows or collects one meta schema entry (type, object class, attribute name) for the
 * configured partition and writes it through TDAUtil when OK is pressed.
 */
public class TDACorporatePartitionMetaSchemaPropertiesDialog extends Dialog
{
	Text	_metaSchemaTypeText	= null;
	Text	_metaSchemaFilterText	= null;
	Text	_metaSchemaObjectclassText	= null;
	String _configuredPartition;
	int _metaSchemaType = 0;

	// Reference object to Meta data information object.
	TDSMetaDataInformation _mDataReferenceObject= null;
	// Reference object for creating meta data information object
	TDSMetaDataInformation _mDataReferenceOutObject = null;

	/**
	 * Constructors for the class
	 * 
	 * @param parentShell
	 *            the parent
	 */
	public TDACorporatePartitionMetaSchemaPropertiesDialog(Shell parentShell, String confPartition)
	{
		super(parentShell);
		_metaSchemaType=0;
		_mDataReferenceObject = null;
		_configuredPartition = confPartition;
	}
	/**
	 * Constructors for the class
	 * 
	 * @param parentShell
	 *            the parent
	 */
	public TDACorporatePartitionMetaSchemaPropertiesDialog(Shell parentShell, int metaSchemaType, String confPartition)
	{
		super(parentShell);
		_metaSchemaType=metaSchemaType;
		_mDataReferenceObject = null;
		_configuredPartition = confPartition;
	}
	/**
	 * Constructors for the class
	 * 
	 * @param parentShell
	 *            the parent
	 * @param _referenceObject
	 *            the existing meta data entry shown in the dialog
	 */
	public TDACorporatePartitionMetaSchemaPropertiesDialog(Shell parentShell, int metaSchemaType, String confPartition, TDSMetaDataInformation _referenceObject)
	{
		// Delegates so the type and partition are set the same way as the two-argument form before
		// the reference object is attached.
		this(parentShell, metaSchemaType, confPartition);
		_mDataReferenceObject = _referenceObject;
	}

	/**
	 * Constructs the dialog for the class
	 * 
	 * @param parentShell
	 *            the parent shell provider
	 */
	public TDACorporatePartitionMetaSchemaPropertiesDialog(IShellProvider parentShell)
	{
		// This form leaves the configured partition null, and the new entry is created with that
		// null partition.
		super(parentShell);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginTop = 5;
		gridLayout.marginRight = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginBottom = 5;
		composite.setLayout(gridLayout);

		// MetaSchemaType
		Label metaschematypeLabel = new Label(composite, SWT.NONE);
		metaschematypeLabel.setText("* MetaSchemaType: ");
		_metaSchemaTypeText = new Text(composite, SWT.BORDER);
		_metaSchemaTypeText.setEditable(false);
		_metaSchemaTypeText.setEnabled(false);
		GridData gd__metaSchemaTypeText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__metaSchemaTypeText.widthHint = 150;
		_metaSchemaTypeText.setLayoutData(gd__metaSchemaTypeText);

		// meta Schema Objectclass
		Label objectClassLabel = new Label(composite, SWT.NONE);
		objectClassLabel.setText("* ObjectClass: ");
		_metaSchemaObjectclassText = new Text(composite, SWT.BORDER);
		GridData gd__metaSchemaObjectclassText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_metaSchemaObjectclassText.setLayoutData(gd__metaSchemaObjectclassText);

		// MetaSchemaFilter
		Label label = new Label(composite, SWT.NONE);
		label.setText("* AttributeName:  ");
		_metaSchemaFilterText = new Text(composite, SWT.BORDER);
		GridData gd__metaSchemaFilterText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_metaSchemaFilterText.setLayoutData(gd__metaSchemaFilterText);
		_metaSchemaFilterText.setEditable(true);
		_metaSchemaFilterText.setEnabled(true);

		// Must run after all three Text widgets exist, since updateDialogData writes into them.
		updateDialogData();
		return composite;
	}

	/**
	 * Fills the fields from the reference object, if one was given.
	 */
	private void updateDialogData()
	{
		if (_mDataReferenceObject != null)
		{
			try
			{
				// The type field is read-only; with no reference object it is filled from the
				// type passed to the constructor.
				_metaSchemaTypeText.setText(_mDataReferenceObject.getAttrIdVal("rdsSearchTypeMetaData"));
				_metaSchemaFilterText.setText(_mDataReferenceObject.getAttrIdVal("rdsSearchFilterMetaData"));
				// Only the object class value is trimmed on load; the other two are shown as
				// stored.
				_metaSchemaObjectclassText.setText(_mDataReferenceObject.getAttrIdVal("rdsObjectClassMetaData").trim());

			}
			catch (NamingException ne)
			{
				// A failure on any attribute stops the remaining fields from being filled in.
				TDAUtil.getInstance().showErrorDialog(ne);
			}
		}
		else
		{
			_metaSchemaTypeText.setText(String.valueOf(_metaSchemaType));
		}
	}

	protected void okPressed()
	{
		// close this dialog if valid data is entered in edit and save it by creating /updating subtree.
		boolean valided = true;
		// The return code is set to OK before validation, so it is already OK even if the dialog
		// stays open after a failed check.
		setReturnCode(OK);
		valided = this.validateDialogData();
		// On failed validation the dialog stays open; only a successful write in updateModelData
		// closes it.
		if (valided)
		{
			updateModelData();
		}
	}

	/**
	 * @return true if all mandatory fields are filled in
	 */
	private boolean validateDialogData()
	{
		String dName = ""; //$NON-NLS-1$

		// Each field is trimmed before the check, so whitespace-only input counts as empty; all
		// three fields are required.
		if (_metaSchemaFilterText.getText().trim().equals(dName) || _metaSchemaObjectclassText.getText().trim().equals(dName) || _metaSchemaTypeText.getText().trim().equals(dName))
		{
			TDAMessageDialog.openError(this.getShell(), "Error", "Attributes marked * cannot be left empty."); //$NON-NLS-1$
			return false;
		}

		return true;
	}

	/**
	 * Stores the entered values as a meta schema entry and closes the dialog.
	 */
	private void updateModelData()
	{
		try
		{
			// if not editing the existing MetaGroup then create new object.
			if (_mDataReferenceOutObject == null)
			{
				// The output object is created once and reused, so a second OK after a failed
				// write adds the attributes to the same object again.
				_mDataReferenceOutObject = new TDSMetaDataInformation("UserGroupsPerformanceMetaConfigurationEntry", _configuredPartition);
			}
			// Values are stored trimmed, matching the trimming used in validation.
			_mDataReferenceOutObject.addAttribute("rdsConfiguredPartition", _configuredPartition);
			_mDataReferenceOutObject.addAttribute("rdsSearchTypeMetaData", _metaSchemaTypeText.getText().trim());  
			_mDataReferenceOutObject.addAttribute("rdsObjectClassMetaData", _metaSchemaObjectclassText.getText().trim());
			_mDataReferenceOutObject.addAttribute("rdsSearchFilterMetaData", _metaSchemaFilterText.getText().trim());
			TDAUtil.getInstance().createMetaSchemaEntries(_mDataReferenceOutObject);
			// Close happens only after createMetaSchemaEntries returns; a NamingException keeps
			// the dialog open with the user's input.
			this.close();
		}
		catch (NamingException ne)
		{
			TDAUtil.getInstance().showErrorDialog(ne); 
			ne.printStackTrace();
		}
	}

    /* (non-Javadoc)
     * Method declared on Window.
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("MetaSchema Properties");
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon")); //$NON-NLS-1$
      }
}
