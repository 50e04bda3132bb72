/*
 * Builds and drives the wizard page where the user enters LDAP search bases for a corporate
 * partition. createControl puts a single-base box and a user/group box behind two radio buttons,
 * then reads the server version once; below "5.1" only the single box stays visible. Every click
 * and keystroke goes through handleEvent, which checks the filled boxes with
 * TDAUtil.isValidLdapName, reports the outcome through the page error message, writes the search
 * base type into the wizard model and asks the container to refresh its buttons.
 * canFlipToNextPages and canFlipToNextPage read that error message and the empty boxes, and
 * saveDataToModel copies trimmed text into the wizard model once the input passes.
 */
package com.torlavex.tds.ui.corporate.wizards;

import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;
import com.torlavex.tds.ui.util.TDAUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * The page registers itself as the SWT listener for all its input widgets, so one handleEvent
 * serves every control.
 */
public class TDACorporatePartitionSearchBasesPage extends WizardPage implements Listener {
	
	/**
	 * Holds the primary search base; it is the only input shown below server 5.1, and it is read
	 * in single mode otherwise.
	 */
	Text _singleSearchBaseText = null;
	
	Text _userSearchBaseText=null;
	Text _groupSearchBaseText=null;
	Button _singleSearchBaseButton=null;
	Button _multipleSearchBasesButton=null;
	Button _configureMetaGroupsButton=null;
	
	/**
	 * These two composites wrap the two input sets; the radio handlers enable one and disable the
	 * other, which blocks input to the text boxes inside the disabled one.
	 */
	Composite _mBaseComposite=null;
	Composite _sBaseComposite=null;
	/**
	 * Set once in createControl from the server version string; it decides which widgets are
	 * visible, whether Next can be enabled and which model fields saveDataToModel fills.
	 */
	boolean isServer51OrAbove=false;
	
	/**
	 * Constructor for TDACorporatePartitionSearchBasesPage.
	 * @param pageName
	 */
	public TDACorporatePartitionSearchBasesPage(String pageName) {
		super(pageName);
	}

	/**
	 * Constructor for TDACorporatePartitionSearchBasesPage.
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public TDACorporatePartitionSearchBasesPage(
			String pageName,
			String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		Composite composite = new Composite(parent,SWT.NULL);
		
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginRight = 10;
		compositeLayout.marginLeft = 10;
		compositeLayout.marginTop = 10;
		compositeLayout.marginBottom = 15;
		composite.setLayout(compositeLayout);
		// WizardPage needs its top control registered through setControl; every other widget on
		// the page hangs below this composite.
		setControl(composite);

		//Group to contain search base details.
		Group searchBaseGroup = new Group(composite, SWT.NONE);
		
		GridData searchBaseGroupGridData = new GridData(SWT.FILL,SWT.FILL,true,true); 
		searchBaseGroup.setLayoutData(searchBaseGroupGridData);
		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		fillLayout.marginWidth = 10;
		fillLayout.marginHeight = 10;
		fillLayout.spacing = 5;
		searchBaseGroup.setLayout(fillLayout);
		searchBaseGroup.setText("Configure Search Bases");
		
		Composite searchBasesComposite = new Composite(searchBaseGroup, SWT.NONE);
		GridLayout groupLayout = new GridLayout();
		groupLayout.marginTop=5;
		groupLayout.marginRight=5;
		groupLayout.marginLeft=10;
		searchBasesComposite.setLayout(groupLayout);

		// Both radio buttons share searchBasesComposite, so they form one SWT radio group:
		// selecting one clears the other, and both receive a Selection event.
		_singleSearchBaseButton = new Button(searchBasesComposite, SWT.RADIO);
		GridData singleSearchBaseButtonGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		_singleSearchBaseButton.setLayoutData(singleSearchBaseButtonGridData);
		_singleSearchBaseButton.setText("Primary Search Base");
		
		_sBaseComposite = new Composite(searchBasesComposite,SWT.BORDER);
		GridData sBaseCompositeGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		sBaseCompositeGridData.verticalIndent=5;
		_sBaseComposite.setLayoutData(sBaseCompositeGridData);
		
		GridLayout sBaseLayout = new GridLayout();
		sBaseLayout.marginRight=5;
		sBaseLayout.marginLeft=5;
		sBaseLayout.marginBottom=5;
		sBaseLayout.marginTop=5;
		sBaseLayout.numColumns=2;
		_sBaseComposite.setLayout(sBaseLayout);
		
		Label primarySearchLabel = new Label(_sBaseComposite,SWT.NONE);
		primarySearchLabel.setText("* Primary Search Base: ");
		
		_singleSearchBaseText = new Text(_sBaseComposite, SWT.BORDER);
		GridData singleSearchBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		_singleSearchBaseText.setLayoutData(singleSearchBaseTextGridData);

		_multipleSearchBasesButton = new Button(searchBasesComposite, SWT.RADIO);
		GridData multipleSearchBasesButtonGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		multipleSearchBasesButtonGridData.verticalIndent=10;
		_multipleSearchBasesButton.setLayoutData(multipleSearchBasesButtonGridData);
		_multipleSearchBasesButton.setText("Multiple Search Bases");
		
		_mBaseComposite = new Composite(searchBasesComposite, SWT.BORDER);
		GridData mBaseCompositeGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		mBaseCompositeGridData.verticalIndent=5;
		_mBaseComposite.setLayoutData(mBaseCompositeGridData);

		GridLayout mBaseLayout = new GridLayout();
		mBaseLayout.marginRight=5;
		mBaseLayout.marginTop=5;
		mBaseLayout.marginBottom=5;
		mBaseLayout.numColumns=2;
		mBaseLayout.marginLeft=5;
		_mBaseComposite.setLayout(mBaseLayout);

		Label userSearchBaseLabel = new Label(_mBaseComposite,SWT.NONE);
		userSearchBaseLabel.setText("* User Search base: ");
		
		_userSearchBaseText = new Text(_mBaseComposite, SWT.BORDER);
		GridData userSearchBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		_userSearchBaseText.setLayoutData(userSearchBaseTextGridData);

		Label groupSearchLabel = new Label(_mBaseComposite,SWT.NONE);
		GridData groupSearchLabelGridData = new GridData();
		groupSearchLabelGridData.verticalIndent=3;
		groupSearchLabel.setLayoutData(groupSearchLabelGridData);
		groupSearchLabel.setText("* Group Search Base: ");
		
		_groupSearchBaseText = new Text(_mBaseComposite, SWT.BORDER);
		GridData groupSearchBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		groupSearchBaseTextGridData.verticalIndent=3;
		_groupSearchBaseText.setLayoutData(groupSearchBaseTextGridData);

		_configureMetaGroupsButton = new Button(_mBaseComposite, SWT.CHECK);
		GridData configureMetaGroupsButtonGridData = new GridData(SWT.FILL,SWT.CENTER,true,false,2,1);
		configureMetaGroupsButtonGridData.horizontalIndent=5;
		configureMetaGroupsButtonGridData.verticalIndent=10;
		_configureMetaGroupsButton.setLayoutData(configureMetaGroupsButtonGridData);
		_configureMetaGroupsButton.setText("Configure MetaGroup Information");

		// Listeners are added before the version check, but the setSelection call that follows
		// does not fire a Selection event, so handleEvent first runs on the user's own input.
		addEventListeners();
		
		// compareToIgnoreCase compares the strings character by character, so "5.1" or "5.2" gives
		// zero or more and takes this branch, while "5.0" or "4.9" does not.
		if (TDAUtil.getServerVersion().compareToIgnoreCase("5.1") >= 0)  {
			isServer51OrAbove=true;
			_singleSearchBaseButton.setSelection(true);
			// Single mode starts selected, so the multiple box starts disabled to match it.
			_mBaseComposite.setEnabled(false);
		} else {
			isServer51OrAbove=false;
			// The hidden widgets keep their grid cells because no GridData.exclude is set; only
			// the single text box stays visible and usable.
			_singleSearchBaseButton.setVisible(false);
			_multipleSearchBasesButton.setVisible(false);
			_mBaseComposite.setVisible(false);
		}

	}

	/**
	 * Wires both radios, all three text boxes and the meta group checkbox to handleEvent; it must
	 * run after every one of these widgets exists, because each field is dereferenced here.
	 */
	private void addEventListeners() {
		_singleSearchBaseButton.addListener(SWT.Selection, this);
		_multipleSearchBasesButton.addListener(SWT.Selection, this);
		
		_userSearchBaseText.addListener(SWT.Modify, this);
		_groupSearchBaseText.addListener(SWT.Modify, this);
		_singleSearchBaseText.addListener(SWT.Modify, this);
		
		_configureMetaGroupsButton.addListener(SWT.Selection,this);

	}
	
	/**
	 * Each event passes through three stages: validate the widget that fired, write the search
	 * base type into the wizard model, then refresh the container buttons and save the model if
	 * the page can proceed. Only the error message carries the validation outcome to the later
	 * stages.
	 */
	public void handleEvent(Event event) {

		Widget widget = event.widget;

		if (widget == _singleSearchBaseButton) {
			// The event also arrives when this radio loses its selection to the other one, so the
			// current state is read instead of being assumed true.
			boolean selection = _singleSearchBaseButton.getSelection();
			_sBaseComposite.setEnabled(selection);
			_mBaseComposite.setEnabled(!selection);
			// Selecting single mode checks a filled text box as a DN; when the box is empty, a
			// message left over from the other mode stays.
			if (selection==true) {
				if(!_singleSearchBaseText.getText().trim().equals(""))
					if(TDAUtil.isValidLdapName(_singleSearchBaseText.getText().trim()))
						setErrorMessage(null);
					else
						setErrorMessage("Please enter a valid DN in single search base box");
			}
		}
		else if (widget == _multipleSearchBasesButton) {
			boolean selection = _multipleSearchBasesButton.getSelection();
			_sBaseComposite.setEnabled(!selection);
			_mBaseComposite.setEnabled(selection);
			// Checks the user and group boxes as DNs only when both are filled; otherwise an old
			// error stays.
			if (selection==true) {
				if(!(_userSearchBaseText.getText().trim().equals("")) && !(_groupSearchBaseText.getText().trim().equals(""))) {
					boolean isUserbaseValid = TDAUtil.isValidLdapName(_userSearchBaseText.getText().trim());
					boolean isGroupbaseValid = TDAUtil.isValidLdapName(_groupSearchBaseText.getText().trim());
					if(isUserbaseValid && isGroupbaseValid)
						setErrorMessage(null);
					else if(!isUserbaseValid && !isGroupbaseValid)
						setErrorMessage("Please enter a valid DN in user and group search base boxes");
					else if(!isUserbaseValid)
						setErrorMessage("Please enter a valid DN in user search base box");
					else
						setErrorMessage("Please enter a valid DN in group search base box");
				}
			}
		} else if( widget==_singleSearchBaseText) {
			// The condition reduces to: the trimmed box is non-empty and either single mode is
			// selected or the server is below 5.1, where this radio is hidden and never selected.
			// Example: on a pre-5.1 server, typing "ou=x" sends it to isValidLdapName; on 5.1 in
			// multiple mode the same edit leaves the message unchanged.
			if(((_singleSearchBaseButton.getSelection() && !(_singleSearchBaseText.getText().trim().equals(""))) ||
					(!isServer51OrAbove && !(_singleSearchBaseText.getText().trim().equals("")))) && !(_singleSearchBaseText.getText().trim().equals("")))
				if(TDAUtil.isValidLdapName(_singleSearchBaseText.getText().trim()))
					setErrorMessage(null);
				else
					setErrorMessage("Please enter a valid DN in single search base box");
		} else if( widget==_userSearchBaseText || widget==_groupSearchBaseText ) {
			// Runs only in multiple mode, and unlike the radio handler it treats an empty box as
			// invalid. Example: a valid user base and an empty group box give the group-box
			// message.
			if(_multipleSearchBasesButton.getSelection()) {
				boolean isUserbaseValid = false;
				boolean isGroupbaseValid = false;
				if(_userSearchBaseText.getText()!=null && !(_userSearchBaseText.getText().trim().equals("")))
					isUserbaseValid = (TDAUtil.isValidLdapName(_userSearchBaseText.getText().trim()));
				if(_groupSearchBaseText.getText()!=null && !(_groupSearchBaseText.getText().trim().equals("")))
					isGroupbaseValid = (TDAUtil.isValidLdapName(_groupSearchBaseText.getText().trim()));
				if(isUserbaseValid && isGroupbaseValid)
					setErrorMessage(null);
				else if(!isUserbaseValid && !isGroupbaseValid) //neither is valid
					setErrorMessage("Please enter a valid DN in user and group search base boxes");
				else if(!isUserbaseValid) //user search base is not valid
					setErrorMessage("Please enter a valid DN in user search base box");
				else if(isUserbaseValid && !isGroupbaseValid) //group search base is not valid
					setErrorMessage("Please enter a valid DN in group search base box");
			}
		}
		
		// Search base type: 0 = single, 1 = multiple, 2 = multiple with meta groups
		((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel().setPartitionSearchBaseType(0);
		// In multiple mode the page completion flag is refreshed from canFlipToNextPages; in
		// single mode it is left unchanged, and the type keeps the 0 written just above.
		if (_multipleSearchBasesButton.getSelection()) {
			((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel().setPartitionSearchBaseType(1);
			if(_configureMetaGroupsButton.getSelection())
				((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel().setPartitionSearchBaseType(2);
			
			getWizard().getContainer().updateButtons();
			setPageComplete(canFlipToNextPages());
		}
		
		// updateButtons makes the JFace container query canFlipToNextPage, which can itself set
		// the mandatory-field message.
		getWizard().getContainer().updateButtons();
		
		// canFlipToNextPages can also set an error message when a required box is empty, and the
		// model is written only when it returns true.
		if(canFlipToNextPages()==true)
			saveDataToModel();
		
		
	}

	/**
	 * Returns false while any error message is showing. In single mode, and always below 5.1, it
	 * requires the single box; in multiple mode it requires both the user and group boxes. A
	 * missing box sets the mandatory-field message, which keeps this method and canFlipToNextPage
	 * returning false until a branch in handleEvent clears it.
	 */
	public boolean canFlipToNextPages() {
		if(getErrorMessage()!=null)
			return false;
		
		if(!_singleSearchBaseButton.getSelection() && isServer51OrAbove) {
			if(_multipleSearchBasesButton.getSelection()) {
				if(_userSearchBaseText.getText().trim().equals("") || _groupSearchBaseText.getText().trim().equals("")) {
					setErrorMessage("Fill all the mandatory attribute fields marked as *");
					return false;
				}
			}
		} else {
			if(_singleSearchBaseText.getText().trim().equals("")) {
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Always false below 5.1, so the container keeps Next disabled there. Otherwise it applies
		// the same rules as canFlipToNextPages, except that it returns false instead of true when
		// neither radio is selected.
		if(isServer51OrAbove==false)
			return false;
		
		if(getErrorMessage()!=null)
			return false;
		
		if(_singleSearchBaseButton.getSelection()) {
			if(_singleSearchBaseText.getText().trim().equals("")) {
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
				return false;
			} else
				return true;
		} else if(_multipleSearchBasesButton.getSelection()) {
			if(_userSearchBaseText.getText().trim().equals("") || _groupSearchBaseText.getText().trim().equals("")) {
				setErrorMessage("Fill all the mandatory attribute fields marked as *");
				return false;
			} else
				return true;
		} else
			return false;
			
	}
	
	/**
	 * Below 5.1 only the single base string is stored and the type is left alone. From 5.1 the
	 * selected mode decides: single stores type 0 and the single base; multiple stores type 1 and
	 * both bases, and raises the type to 2 when the meta group box is ticked.
	 */
	private void saveDataToModel() {
		TDACorporatePartitionWizardModel model = ((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel();
		if(isServer51OrAbove!=true)
			model.setPartitionSearchBase(_singleSearchBaseText.getText().trim());
		else {
			if(_singleSearchBaseButton.getSelection()) {
				model.setPartitionSearchBaseType(0);
				model.setPartitionSearchBase(_singleSearchBaseText.getText().trim());
			} else {
				if(_multipleSearchBasesButton.getSelection()) {
					model.setPartitionSearchBaseType(1);
					model.setPartitionUserSearchBase(_userSearchBaseText.getText().trim());
					model.setPartitionGroupSearchBase(_groupSearchBaseText.getText().trim());
					if(_configureMetaGroupsButton.getSelection())
						model.setPartitionSearchBaseType(2);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	public IWizardPage getNextPage() {
		// Below 5.1 there is no next page. The model is saved again before going to the meta group
		// page, so it holds the current boxes at that moment; every other 5.1-or-above case goes
		// to the meta schema page.
		if(isServer51OrAbove==false)
			return null;
		else if(_multipleSearchBasesButton.getSelection() && _configureMetaGroupsButton.getSelection()) {
			saveDataToModel();
			return ((TDACorporatePartitionCreationWizard)getWizard()).getMetaGroupConfigurationPage();
		}
		else
			return ((TDACorporatePartitionCreationWizard)getWizard()).getMetaSchemaConfigurationPage();
	}

}
