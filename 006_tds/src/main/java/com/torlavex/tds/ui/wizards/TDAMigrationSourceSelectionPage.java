package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.migration.TDSMigrationConstants;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAMigrationWizardModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.supplemental.fileupload.FileUploadHandler;
import org.eclipse.rap.rwt.supplemental.fileupload.FileUploadReceiver;
import org.eclipse.rap.rwt.supplemental.fileupload.IFileUploadDetails;
import org.eclipse.rap.rwt.widgets.FileUpload;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * 
 * This class is the first page of the wizard, which provides options for
 * automatic migration of user and group data from an existing authoritative
 * data store.
 * 
 **/
public class TDAMigrationSourceSelectionPage extends WizardPage implements
	Listener {

    /**
     * A drop-down which allows users to select from where TDS will be migrated.
     */
    Combo _migrationSourceCombo = null;

    /**
     * A <code>Group</code> object, which holds all the options which allows
     * users to select the type of migration they wish to do.
     */
    Group _migrationTypeGroup = null;

    /**
     * Radio button that allows for user import.
     * 
     */
    Button _userImportButton = null;

    /**
     * Radio button that allows for group import.
     * 
     */
    Button _groupImportButton = null;

    /**
     * A <code>Group</code> object, which holds all the fields required for
     * migrating from legacy user directory store.
     */
    Group _legacyTypeGroup = null;

    /**
     * A <code>Text</code> object which holds the path to the xml data file.
     */
    Text _xmlFileUploadText = null;

    /**
     * A browse button which allows the user to browse and select xmlDatafile.
     */
    FileUpload _xmlFileBrowseButton = null;

    /**
     * A button which hands the uploaded xml data file over to the wizard
     * model.
     */
    Button _xmlFileUploadButton = null;

    /**
     * A <code>FileUpload</code> object for an error file.
     */
    FileUpload _errorFileUpload = null;

    /**
     * A StackLayout helps in switching between the two panels present in the
     * page.
     */
    StackLayout _stackLayout = null;

    /**
     * A <code>Composite</code> object on which the object of
     * <code>StackLayout</code> is set.
     */
    Composite _stackedComposite = null;

    /**
     * A <code>Text</code> object which holds the host name of the directory
     * data store.
     */
    Text _hostNameText = null;

    /**
     * A <code>Text</code> object which holds the port number of the directory
     * data store.
     */
    Text _portNumberText = null;

    /**
     * A <code>Text</code> object holding the value for administrative user's
     * distinguished name.
     */
    Text _userLogonText = null;

    /**
     * A <code>Text</code> object holding the value for administrative user's
     * password.
     */
    Text _passwordText = null;

    /**
     * The operation mode of the RAP session.
     * 
     */
    int _operationMode = 0;

    /**
     * An object of <code>TDAMigrationWizardModel</code> holding all the user
     * data required from this page.
     */
    TDAMigrationWizardModel _wizardModel = null;

    /**
     * Used for logging messages
     */
    Logger _tdsatLog = null;

    private IFileUploadDetails xmlfileDetails = null;
    private InputStream inputStream;
    private FileUploadReceiver _xmlFileReceiver;

    {
	_tdsatLog = TDSLogger.getInstance().getTDSATLogger();
    }

    /**
     * The constructor.
     * 
     * @param pageName
     *            The wizard page's name.
     */
    public TDAMigrationSourceSelectionPage(String pageName) {

	super(pageName);

    }

    /**
     * The constructor.
     * 
     * @param pageName
     *            The wizard page's name.
     * @param title
     *            The wizard page's title.
     * @param titleImage
     *            The wizard page's title-image.
     * @param wizardModel
     *            The model holding the data of the wizard.
     */
    public TDAMigrationSourceSelectionPage(String pageName, String title,
	    ImageDescriptor titleImage, TDAMigrationWizardModel wizardModel) {

	super(pageName, title, titleImage);
	// Only this constructor sets the mode and model; with the single-argument constructor the
	// model stays null, and the handlers that use it would throw NullPointerException.
	_operationMode = TDAUtil.getInstance().getTDSOperationMode();
	_wizardModel = wizardModel;
    }

    /**
     * @param parent
     *            The parent <code>Composite</code> on which this would be
     *            drawn.
     */
    public void createControl(Composite parent) {

	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout gridLayout = new GridLayout();
	gridLayout.numColumns = 2;
	gridLayout.marginTop = 10;
	gridLayout.marginRight = 10;
	gridLayout.marginLeft = 10;
	gridLayout.marginBottom = 10;
	composite.setLayout(gridLayout);

	setControl(composite);

	Label selectMigrationTypeLabel = new Label(composite, SWT.NONE);
	GridData selectMigrationTypeLabelData = new GridData();
	selectMigrationTypeLabelData.horizontalIndent = 6;
	selectMigrationTypeLabelData.verticalIndent = 10;
	selectMigrationTypeLabel.setLayoutData(selectMigrationTypeLabelData);
	selectMigrationTypeLabel.setText("Select the migration source: ");

	_migrationSourceCombo = new Combo(composite, SWT.READ_ONLY);
	GridData migrationSourceComboData = new GridData(GridData.FILL,
		GridData.CENTER, true, false);
	migrationSourceComboData.verticalIndent = 5;
	_migrationSourceCombo.setLayoutData(migrationSourceComboData);

	// The combo indices are the migration source codes stored in the model: 0 is the XML file and
	// 1 is a directory server.
	_migrationSourceCombo.add("XML Data File", 0);
	_migrationSourceCombo
		.add("Directory Server", 1);
	_migrationSourceCombo.select(0);

	_stackedComposite = new Composite(composite, SWT.NONE);
	_stackLayout = new StackLayout();
	_stackedComposite.setLayout(_stackLayout);
	GridData stackedCompositeData = new GridData(GridData.FILL,
		GridData.CENTER, true, false, 2, 1);
	stackedCompositeData.verticalIndent = 25;
	stackedCompositeData.horizontalIndent = 6;
	_stackedComposite.setLayoutData(stackedCompositeData);

	_migrationTypeGroup = new Group(_stackedComposite, SWT.NONE);
	_migrationTypeGroup.setText("Migration Type Selection");
	GridLayout migrationTypeLayout = new GridLayout();
	migrationTypeLayout.marginBottom = 5;
	migrationTypeLayout.marginTop = 10;
	_migrationTypeGroup.setLayout(migrationTypeLayout);

	_userImportButton = new Button(_migrationTypeGroup, SWT.RADIO);
	GridData userImportButtonData = new GridData(GridData.FILL,
		GridData.CENTER, true, false);
	userImportButtonData.verticalIndent = 4;
	userImportButtonData.horizontalIndent = 12;
	_userImportButton.setLayoutData(userImportButtonData);
	_userImportButton.setText("User Migration");

	_groupImportButton = new Button(_migrationTypeGroup, SWT.RADIO);
	GridData groupImportButtonData = new GridData(GridData.FILL,
		GridData.CENTER, true, false);
	groupImportButtonData.verticalIndent = 15;
	groupImportButtonData.horizontalIndent = 12;
	_groupImportButton.setLayoutData(groupImportButtonData);
	_groupImportButton.setText("Group Migration");

	_userImportButton.setSelection(true);
	_groupImportButton.setSelection(false);

	Composite fileSelectionGroup = new Composite(_migrationTypeGroup, SWT.NONE);
	GridData fileSelectionGroupData = new GridData(GridData.FILL,
		GridData.CENTER, true, false);
	fileSelectionGroupData.verticalIndent = 10;
	fileSelectionGroupData.horizontalIndent = 8;
	fileSelectionGroup.setLayoutData(fileSelectionGroupData);
	GridLayout fileSelectionLayout = new GridLayout();
	fileSelectionLayout.numColumns = 2;
	fileSelectionGroup.setLayout(fileSelectionLayout);

	Label enterTheXmlLabel = new Label(fileSelectionGroup, SWT.NONE);
	enterTheXmlLabel.setText("Enter the xml data file location: ");

	Composite xmlFileComposite = new Composite(fileSelectionGroup,
		SWT.NONE);
	GridData xmlFileCompositeData = new GridData(GridData.FILL,
		GridData.CENTER, true, false);
	xmlFileComposite.setLayoutData(xmlFileCompositeData);
	xmlFileComposite.setLayout(new GridLayout(3, false));

	_xmlFileUploadText = new Text(xmlFileComposite, SWT.BORDER | SWT.READ_ONLY);
	_xmlFileUploadText.setSize(400, -1);
	_xmlFileBrowseButton = new FileUpload(xmlFileComposite, SWT.BORDER);
	_xmlFileBrowseButton.setText("Browse");

	_xmlFileUploadButton = new Button(xmlFileComposite, SWT.BORDER);
	_xmlFileUploadButton.setText("Upload");

	// The receiver only keeps the stream and details of the latest upload; nothing reaches the
	// model until Upload is pressed.
	_xmlFileReceiver = new FileUploadReceiver() {
	    public void receive(InputStream dataStream, IFileUploadDetails details)
		    throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int read;
		while ((read = dataStream.read(chunk)) != -1) {
		    buffer.write(chunk, 0, read);
		}
		inputStream = new ByteArrayInputStream(buffer.toByteArray());
		xmlfileDetails = details;
	    }
	};

	_xmlFileBrowseButton.addSelectionListener(new SelectionListener() {

	    public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing

	    }

	    public void widgetSelected(SelectionEvent e) {
		FileUpload selectedFile = (FileUpload) e.getSource();

		// Creating an instance of FileUploadHandler with the file
		// receiver
		FileUploadHandler uploadhandler = new FileUploadHandler(
			_xmlFileReceiver);

		// Getting the URL for the file(instance of FileUploadHandler)
		// that was created
		String url = uploadhandler.getUploadUrl();

		// Uploading the file which is selected
		selectedFile.submit(url);

		// The name shown is the browser-side file name; the stream may not have arrived yet, since
		// it comes later through the receiver.
		_xmlFileUploadText.setText(selectedFile.getFileName());
		// The result is ignored here, so the page-complete state is not updated by this call.
		canFlipToNextPage();

	    }

	});

	_xmlFileUploadButton.addSelectionListener(new SelectionListener() {

	    public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing

	    }

	    public void widgetSelected(SelectionEvent e) {

		// Both values are set together by the receiver, so either one being null means no upload
		// has completed.
		if (xmlfileDetails == null || inputStream == null) {

		    MessageDialog.openError(_xmlFileUploadButton.getShell(),
			    TDSMigrationConstants.FILENOTSELECTED_MESSAGE_TITLE,
			    TDSMigrationConstants.FILENOTSELECTED_MESSAGE);
		} else {
		    _tdsatLog.info("filename : " + xmlfileDetails.getFileName());
		    _tdsatLog.info("stream : " + inputStream);

		    // Only the stream is handed to the model; the file name is used only for the log and
		    // the dialog.
		    _wizardModel.setMigrationFileInputStream(inputStream);

		    MessageDialog.openInformation(_xmlFileUploadButton.getShell(),
			    "File Upload", xmlfileDetails.getFileName());
		    canFlipToNextPage();
		}
	    }
	});

	_legacyTypeGroup = new Group(_stackedComposite, SWT.NONE);
	_legacyTypeGroup.setText("Directory Server Information");
	GridLayout legacyTypeLayout = new GridLayout();
	legacyTypeLayout.numColumns = 3;
	_legacyTypeGroup.setLayout(legacyTypeLayout);

	Label serverNameLabel = new Label(_legacyTypeGroup, SWT.NONE);
	GridData serverNameLabelData = new GridData();
	serverNameLabelData.verticalIndent = 4;
	serverNameLabelData.horizontalIndent = 12;
	serverNameLabel.setLayoutData(serverNameLabelData);
	serverNameLabel.setText("* HostName/IP Address: ");

	_hostNameText = new Text(_legacyTypeGroup, SWT.BORDER);
	GridData hostNameTextData = new GridData(GridData.FILL,
		GridData.CENTER, true, false, 2, 1);
	hostNameTextData.verticalIndent = 4;
	_hostNameText.setLayoutData(hostNameTextData);

	Label portNumberLabel = new Label(_legacyTypeGroup, SWT.NONE);
	GridData portNumberLabelData = new GridData();
	portNumberLabelData.verticalIndent = 2;
	portNumberLabelData.horizontalIndent = 12;
	portNumberLabel.setLayoutData(portNumberLabelData);
	portNumberLabel.setText("* Port Number: ");

	_portNumberText = new Text(_legacyTypeGroup, SWT.BORDER);
	GridData portNumberTextData = new GridData(GridData.FILL,
		GridData.CENTER, true, false, 2, 1);
	portNumberTextData.verticalIndent = 2;
	_portNumberText.setLayoutData(portNumberTextData);

	Label userLogonNameLabel = new Label(_legacyTypeGroup, SWT.NONE);
	GridData userLogonNameLabelData = new GridData();
	userLogonNameLabelData.verticalIndent = 2;
	userLogonNameLabelData.horizontalIndent = 12;
	userLogonNameLabel.setLayoutData(userLogonNameLabelData);
	userLogonNameLabel.setText("* Admin DN: ");

	_userLogonText = new Text(_legacyTypeGroup, SWT.BORDER);
	GridData userLogonTextData = new GridData(GridData.FILL, GridData.CENTER,
		true, false, 2, 1);
	userLogonTextData.verticalIndent = 2;
	_userLogonText.setLayoutData(userLogonTextData);

	Label passwordLabel = new Label(_legacyTypeGroup, SWT.NONE);
	GridData passwordLabelData = new GridData();
	passwordLabelData.verticalIndent = 2;
	passwordLabelData.horizontalIndent = 12;
	passwordLabel.setLayoutData(passwordLabelData);
	passwordLabel.setText("* Password: ");

	_passwordText = new Text(_legacyTypeGroup, SWT.BORDER | SWT.PASSWORD);
	GridData passwordTextData = new GridData(GridData.FILL, GridData.CENTER,
		true, false, 2, 1);
	passwordTextData.verticalIndent = 2;
	_passwordText.setLayoutData(passwordTextData);

	// The XML panel is shown first to match the default combo selection of index 0.
	_stackLayout.topControl = _migrationTypeGroup;
	// Must run after all legacy Text widgets exist, because it writes into each of them.
	updateLegacyDSPanel();

	// Listeners are added after the fields are pre-filled, so filling them from the model does not
	// fire validation.
	addEventListeners();

    }

    /**
     * Populates the values on this wizard page if they are set in the wizard
     * model.
     * 
     */
    private void updateLegacyDSPanel() {
	if (_wizardModel != null) {
	    _hostNameText.setText(((_wizardModel.getLegacyDSHostName() != null) ? _wizardModel
		    .getLegacyDSHostName() : ""));

	    _portNumberText
		    .setText(((Integer.toString(_wizardModel
			    .getLegacyDSPortNumber()) != null) ? Integer
			    .toString(_wizardModel.getLegacyDSPortNumber()) : ""));

	    _userLogonText
		    .setText(((_wizardModel.getLegacyDSAdminDN() != null) ? _wizardModel
			    .getLegacyDSAdminDN()
			    : ""));
	}
    }

    /**
     * Registers event listeners for the UI components on the page.
     */
    public void addEventListeners() {

	_migrationSourceCombo.addListener(SWT.Selection, this);
	_userImportButton.addListener(SWT.Selection, this);
	_groupImportButton.addListener(SWT.Selection, this);
	_hostNameText.addListener(SWT.Modify, this);
	_portNumberText.addListener(SWT.Modify, this);
	_userLogonText.addListener(SWT.Modify, this);
	_passwordText.addListener(SWT.Modify, this);
    }

    /**
     * Listens for the user actions. This event handler handles the combo-box
     * selection event.
     * 
     * @param event
     *            The event that occurred.
     */
    public void handleEvent(Event event) {

	Widget widget = event.widget;
	if (widget == _migrationSourceCombo) {

	    int index = _migrationSourceCombo.getSelectionIndex();
	    // Case 2 blanks the stack, but the combo never yields index 2; an index of -1 leaves the
	    // panel as it was.
	    switch (index) {
	    case 0:
		_stackLayout.topControl = _migrationTypeGroup;
		_stackedComposite.layout();
		break;
	    case 1:
		_stackLayout.topControl = _legacyTypeGroup;
		_stackedComposite.layout();
		break;
	    case 2:
		_stackLayout.topControl = null;
		_stackedComposite.layout();
		break;
	    }

	    _wizardModel.setMigrationSource(_migrationSourceCombo
		    .getSelectionIndex());

	    // The Next button state has to be refreshed after the source changes, because the required
	    // fields differ between panels.
	    getWizard().getContainer().updateButtons();
	}

	// Runs for every registered event, including each keystroke in the text fields, so validation
	// and saving to the model happen on every edit.
	setPageComplete(canFlipToNextPage());

    }

    /**
     * Verifies if the user has provided valid values for the fields available
     * on this page. In case the values are empty or otherwise invalid, an
     * error message prompts the user for corrections.
     * 
     * @return True if the required fields for this page are populated properly.
     *         Otherwise false.
     */
    @Override
    public boolean canFlipToNextPage() {

	String hostName;
	String portNumberStr;
	String adminDN;
	String password;

	// Cases 2 and 3 cannot come from the combo, which has only two entries, but a source of 3 can
	// be set on the model by getNextPage. Any other index leaves the current error message
	// unchanged.
	switch (_migrationSourceCombo.getSelectionIndex()) {

	case 0:
	    // xml migration is selected.
	    if (_wizardModel.getMigrationFileInputStream() == null) {

		setErrorMessage("Upload the file to the server.");
	    } else {
		// Once a stream is present, this branch saves the data to the model but returns false
		// without reaching the shared check below.
		setErrorMessage(null);
		saveDataToModel();
		return false;
	    }

	    break;
	case 1:
	case 3:
	    // Migration from legacy directories is selected.
	    hostName = _hostNameText.getText().trim();
	    portNumberStr = _portNumberText.getText().trim();
	    adminDN = _userLogonText.getText().trim();
	    password = _passwordText.getText().trim();

	    // The fields are trimmed first, so input made only of spaces counts as empty; "  " behaves
	    // like "".
	    if (hostName.equals("") || portNumberStr.equals("")
		    || adminDN.equals("") || password.equals("")) {
		setErrorMessage("Attributes marked * cannot be empty");
	    } else {
		try {
		    // The parsed value is thrown away; the port is checked only for format, not range, so
		    // "0" or "99999" passes. A value outside the int range, such as "99999999999", fails
		    // here with NumberFormatException.
		    Integer.parseInt(portNumberStr);

		    setErrorMessage(null);
		} catch (NumberFormatException nfe) {
		    _tdsatLog.info("NUMBER FORMAT EXCEPTION..."
			    + nfe.getMessage());
		    setErrorMessage("Port number attribute value should be a number.");
		}
	    }
	    break;
	case 2:
	    // Migration from TDS directories is selected.
	    setErrorMessage(null);
	    break;

	}
	if (this.getErrorMessage() != null) {
	    return false;
	} else {
	    // Saving here is a side effect of every successful check, and this method also runs from
	    // the Browse and Upload handlers and from each Modify event.
	    saveDataToModel();
	    return true;
	}
    }

    private void saveDataToModel() {

	if (_wizardModel != null) {
	    _wizardModel.setMigrationSource(_migrationSourceCombo
		    .getSelectionIndex());

	    switch (_migrationSourceCombo.getSelectionIndex()) {

	    case 0:
		// migrating from a xml file to the current TDS.

		if (_userImportButton.getSelection()) {
		    _wizardModel.setMigrationType(0);
		} else {
		    _wizardModel.setMigrationType(1);
		}
		break;

	    case 1:
	    case 3:
		// migrating from a legacy TDS
		String hostName = _hostNameText.getText().trim();

		// Only reached after canFlipToNextPage has confirmed that the trimmed port text parses as
		// an int; calling this method by any other path with non-numeric text would throw
		// NumberFormatException.
		int portNumber = Integer.parseInt(_portNumberText.getText()
			.trim());
		String adminDN = _userLogonText.getText().trim();
		String password = _passwordText.getText().trim();

		_wizardModel.setLegacyDSHostName(hostName);
		_wizardModel.setLegacyDSPortNumber(portNumber);
		_wizardModel.setLegacyDSAdminDN(adminDN);
		_wizardModel.setLegacyDSAdminPassword(password);
		break;

	    case 2:
		// migrating from the current TDS.

		_wizardModel.setLegacyDSContext(LDAPConnection.getInstance()
			.getTDSContext());
		break;
	    }

	}
    }

    /**
     * Overridden from the <code>WizardPage</code> class. Unless the current
     * TDS is the migration source, this connects to the given directory server
     * and stores the resulting context in the wizard model.
     * 
     * @return The directory server migration type selection page of the
     *         wizard, or <code>null</code> if connecting to the directory
     *         server failed.
     */
    public IWizardPage getNextPage() {

	// Every source except index 2 reaches this point, including index 0 (XML file), so a directory
	// connection is attempted with whatever host, port and admin DN the model holds. A failure
	// shows an error and returns null, which keeps the wizard on this page.
	if (_wizardModel.getMigrationSource() != 2) {

	    String hostName = _wizardModel.getLegacyDSHostName();
	    int portNumber = _wizardModel.getLegacyDSPortNumber();
	    String adminDN = _wizardModel.getLegacyDSAdminDN();
	    String password = _wizardModel.getLegacyDSAdminPassword();

	    LdapContext lContext = null;
	    try {

		lContext = TDSManager
			.getInstance()
			.getLegacyTDSContext(
				hostName,
				portNumber,
				adminDN,
				password,
				"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory",
				false);

		String objproperty = lContext.getEnvironment().get(
			"java.naming.factory.object").toString();

		// The object factory reported by the returned context decides the source code stored in
		// the model: 4 for this factory, 3 for the second one and 1 otherwise. This overwrites the
		// combo index written earlier, so later pages see 3 or 4 even though the combo only offers
		// indices 0 and 1.
		if (objproperty
			.equalsIgnoreCase("com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory")) {
		    // next TDA instance
		    _wizardModel.setMigrationSource(4);
		} else if (objproperty
			.equalsIgnoreCase("com.torlavex.tds.engine.ldap.jndi.legacy.TDSSUNONEDirObjectFactory")) {
		    _wizardModel.setMigrationSource(3);
		} else {
		    _wizardModel.setMigrationSource(1);
		}

		_wizardModel.setLegacyDSContext(lContext);
	    } catch (NamingException ne) {
		TDAUtil.getInstance().showErrorDialog(ne);
		return null;
	    } catch (TDSException tdse) {
		TDAUtil.getInstance().showErrorDialog(tdse);
		return null;
	    }
	}

	// Assumes the owning wizard is a TDAMigrationWizard; any other wizard type makes this cast
	// throw ClassCastException.
	return ((TDAMigrationWizard) getWizard()).
	    _directoryServerMigTypeSelectionPage;
    }
}
