/*
 * Builds a two-column form from the model: a caption and a text field for the user id and five
 * editable attributes, plus a read-only conflict list when the model reports conflicts. The model
 * is read while the dialog area is created, so callers must fill it through
 * `getMigrationObjectDialogModel` before opening the dialog. On OK, each trimmed field that
 * differs from the model is written back through the model's setters.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.ui.model.TDAMigrationUserObjectPropertiesModel;
import com.torlavex.tds.ui.util.TDAUtil;
import java.util.Vector;
import javax.naming.NamingException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows and edits a user read for migration, before it is migrated. Attributes in conflict with a
 * user already in the directory are marked with "!" and the conflicting users are listed. OK
 * writes the edited values back into the user object of the model.
 */
public class TDAMigrationUserObjectPropertiesDialog extends TitleAreaDialog {

	/**
	 * The model is created with the dialog and is never replaced. Callers fill this same instance
	 * and read it back after OK.
	 */
	private TDAMigrationUserObjectPropertiesModel _model = new TDAMigrationUserObjectPropertiesModel();

	private Text _userIDText;
	private Text _fullNameText;
	private Text _surNameText;
	private Text _telephoneText;
	private Text _mailText;
	private Text _descriptionText;

	public TDAMigrationUserObjectPropertiesDialog(Shell parentShell) {
		super(parentShell);
	}

	public TDAMigrationUserObjectPropertiesModel getMigrationObjectDialogModel() {
		return _model;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("User Properties");
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle("Migration User Properties");
		setMessage("Edit the user before it is migrated. Attributes marked with ! conflict with an existing user.");
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// A `NamingException` from any model getter stops building the form and shows an error
		// dialog. Fields after the failing one are never created.
		try {
			Vector<String> conflicts = _model.getConflictLabelVector();
			_userIDText = addField(composite, "User ID", "uid", _model.getUserID(), conflicts);
			// The user id is displayed but cannot be edited, and `okPressed` never writes it back.
			_userIDText.setEditable(false);
			_fullNameText = addField(composite, "Full Name", "cn", _model.getFullName(), conflicts);
			_surNameText = addField(composite, "Surname", "sn", _model.getSurName(), conflicts);
			_telephoneText = addField(composite, "Telephone Number", "telephoneNumber", _model.getTelephoneNo(), conflicts);
			_mailText = addField(composite, "E-mail", "mail", _model.getMailID(), conflicts);
			_descriptionText = addField(composite, "Description", "description", _model.getDescription(), conflicts);
			// The group spans both grid columns so the list sits below the fields at full width.
			String status = _model.getConflictStatus();
			if (status.length() > 0) {
				Group conflictGroup = new Group(composite, SWT.NONE);
				conflictGroup.setText("Conflicts with");
				conflictGroup.setLayout(new GridLayout());
				GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
				data.horizontalSpan = 2;
				conflictGroup.setLayoutData(data);
				Text statusText = new Text(conflictGroup, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
				statusText.setText(status);
				statusText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			}
		} catch (NamingException ne) {
			TDAUtil.getInstance().showErrorDialog(ne);
		}
		return area;
	}

	private Text addField(Composite parent, String label, String attribute, String value, Vector<String> conflicts) {
		Label caption = new Label(parent, SWT.NONE);
		// Conflicts are matched against the LDAP attribute name, not the caption. For example,
		// "cn" in the vector gives the caption "! Full Name: ".
		boolean inConflict = conflicts != null && conflicts.contains(attribute);
		caption.setText((inConflict ? "! " : "") + label + ": ");
		Text text = new Text(parent, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 300;
		text.setLayoutData(data);
		// A null model value shows as an empty field.
		text.setText(value == null ? "" : value);
		return text;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "OK", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	/**
	 * Each comparison uses the trimmed text, so " Smith " against a stored "Smith" counts as
	 * unchanged and calls no setter.
	 */
	protected void okPressed() {
		try {
			// only changed values are written, so an optional attribute left empty stays absent
			if (!_fullNameText.getText().trim().equals(_model.getFullName()))
				_model.setFullName(_fullNameText.getText().trim());
			if (!_surNameText.getText().trim().equals(_model.getSurName()))
				_model.setSurName(_surNameText.getText().trim());
			if (!_telephoneText.getText().trim().equals(_model.getTelephoneNo()))
				_model.setTelephoneNo(_telephoneText.getText().trim());
			if (!_mailText.getText().trim().equals(_model.getMailID()))
				_model.setMailID(_mailText.getText().trim());
			if (!_descriptionText.getText().trim().equals(_model.getDescription()))
				_model.setDescription(_descriptionText.getText().trim());
		} catch (NamingException ne) {
			TDAUtil.getInstance().showErrorDialog(ne);
			// Returning here skips `super.okPressed`, so the dialog stays open after the error.
			return;
		}
		// Closes the dialog with the OK return code.
		super.okPressed();
	}
}
