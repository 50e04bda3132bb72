/*
 * Builds an Eclipse view with two tabs for setting up licensing and assigning license features to
 * users, storing its settings in LDAP through TDSManager and reading features from the license
 * server through TDSLicenseManager. On the General tab, the options file path and CVD host and
 * port are applied with Configure. Its feature table lets the user flip each feature's user-based
 * flag and write the changed features back with Save. On the Assign tab, a combo of the LDAP
 * feature names selects which option file entries appear, and only entries whose entity name
 * matches an LDAP user are shown. Include toggles and Add dialog results build up in
 * _updatedLicenseFeaturesVector until Submit sends them to updateLicenseEntries. The tab listener
 * refuses to change tab while either tab holds unsaved changes, and
 * performLDAPToCVDSynchronisation reconciles the server's feature list with the LDAP feature names
 * whenever the features are reloaded.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSCVDFeatureObject;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseManager;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseOptionFileEntry;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAFindDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.ViewPart;

/**
 * <em>The class provides the view to configure the license options file and the
 *  License CVD, and to assign license features to users.</em>
 */
public class TDALicenseConfigurationView extends ViewPart {
	
	/**
	 * Scrolled form that hosts the tab folder; setFocus passes focus to it.
	 */
	ScrolledForm _licenseForm = null;
	/**
	 * Toolkit created in createPartControl and disposed in dispose, so it lives exactly as long as
	 * the view's controls.
	 */
	FormToolkit  _toolkit = null;
	/**
	 * Options file path; when its trimmed text is empty, the Assign tab cannot be opened and both
	 * table loaders leave the options table empty.
	 */
	Text _optionsPathText = null;
	/**
	 * Read-only feature combo; its trimmed text is the feature name used to fetch option file
	 * entries and to build new ones.
	 */
	Combo _featureCombo = null;
	TableViewer  _licenseOptionsTableViewer = null;  
	Table _licenseOptionsTable = null;  
	/**
	 * Pending option file entries awaiting Submit; created lazily by updateLOFeatureTable or
	 * updateLicenseVector, emptied by Cancel and by a successful Submit, and exposed through the
	 * getter and setter below.
	 */
	Vector<TDSLicenseOptionFileEntry> _updatedLicenseFeaturesVector = null;
	/**
	 * The enabled state of this button doubles as the flag for unsaved Assign-tab changes, checked
	 * by the combo listener and the tab listener.
	 */
	Button _submitButton = null; 
	Button _cancelButton = null; 
	Text _hostNameText = null;
	Text _portNoText = null;
	/**
	 * Shared logger from the TDSLogger singleton; most failures in this view are only logged at
	 * info level.
	 */
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	/**
	 *  Selection index of the license feature when the feature selection is changed.
	 */
	int _featureSelectionIndex = 0; 
	/**
	 * Viewer for the server feature table; its input is always the static _cvdFeatureVector.
	 */
	TableViewer _licenseFeaturesTableViewer = null;
	Table _licenseFeaturesTable = null;
	
	/**
     * Vector of type TDSCVDFeatureObject.
     */
	static Vector<TDSCVDFeatureObject> _cvdFeatureVector = null;
	
	/**
     * Vector of modified features. Once <code>Save</code> button is 
     * clicked the features are removed.
     */
	Vector<TDSCVDFeatureObject> _modifiedFeatureNamesVector = null;
	
	/**
	 * Feature table group, kept disabled until a synchronisation or a Configure run has loaded
	 * features.
	 */
	Group _licensesFeatureTableGroup = null;
	
	/**
	 * Constructor.
	 */
	public TDALicenseConfigurationView(){	
		// Only records the view name through TDAUtil; all widgets are built later in
		// createPartControl.
		TDAUtil.getInstance().printViewName("License Configuration View");
	}
	
	/**
	 * This method initializes and lays out the widgets for License configuration.
	 */
	public void createPartControl(Composite parent) {
		// The toolkit must use the parent's display so the scrolled form and the later adapt call
		// share its colours.
		_toolkit = new FormToolkit(parent.getDisplay());
		_licenseForm = _toolkit.createScrolledForm(parent);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		_licenseForm.getBody().setLayout(layout);
		
		// TabFolder
		TabFolder tabFolder = new TabFolder (_licenseForm.getBody(), SWT.NONE);
		// The tab folder fills and grows with the form body, which is the body's only column.
		tabFolder.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));
		
		// General Tab item
		final TabItem generalTabItem = new TabItem (tabFolder, SWT.NONE);
		generalTabItem.setText ("General");
		final Composite generalComposite = new Composite (tabFolder, SWT.NONE);
		GridLayout gridLayout_1 = new GridLayout ();
		gridLayout_1.marginRight = 5;
		gridLayout_1.marginLeft = 5;
		gridLayout_1.marginBottom = 10;
		gridLayout_1.marginTop = 10;
		gridLayout_1.numColumns = 1;
		generalComposite.setLayout (gridLayout_1);
		// The composite becomes the General tab's content; everything on that tab is parented to
		// it.
		generalTabItem.setControl (generalComposite);
		
		// License Options File Group
		Group _configureLOFileGroup = new Group(generalComposite,SWT.NONE);
		_configureLOFileGroup.setText("License Options File");
		GridData  gd___generalChangeGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_configureLOFileGroup.setLayoutData(gd___generalChangeGroup);
		GridLayout gridLayout__generalChangeGroup = new GridLayout();
		gridLayout__generalChangeGroup.numColumns = 2;
		gridLayout__generalChangeGroup.marginRight = 5;
		gridLayout__generalChangeGroup.marginTop = 5;
		gridLayout__generalChangeGroup.marginLeft = 5;
		gridLayout__generalChangeGroup.marginBottom = 5;
		_configureLOFileGroup.setLayout(gridLayout__generalChangeGroup);
		
		Label nameLabel = new Label(_configureLOFileGroup,SWT.NONE);
		GridData gd_nameLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false,false);		
		nameLabel.setLayoutData(gd_nameLabel);
		nameLabel.setText("Specify the License Options file path: ");
						
		// The path field takes the second column and stretches with the group.
		_optionsPathText = new Text(_configureLOFileGroup, SWT.BORDER);
		GridData  gd___optionsPathText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_optionsPathText.setLayoutData(gd___optionsPathText);
		
		 // License Info Group
		Group _configureLOFeatureGroup = new Group(generalComposite,SWT.NONE);
		_configureLOFeatureGroup.setText("License CVD Information");
		GridData  gd____configureLOFeatureGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd____configureLOFeatureGroup.verticalIndent = 20;
		_configureLOFeatureGroup.setLayoutData(gd____configureLOFeatureGroup);
				
		GridLayout gridLayout___configureLOFeatureGroup = new GridLayout();
		gridLayout___configureLOFeatureGroup.numColumns = 2;
		gridLayout___configureLOFeatureGroup.marginRight = 5;
		gridLayout___configureLOFeatureGroup.marginTop = 5;
		gridLayout___configureLOFeatureGroup.marginLeft = 5;
		gridLayout___configureLOFeatureGroup.marginBottom = 5;
		_configureLOFeatureGroup.setLayout(gridLayout___configureLOFeatureGroup);
		
		Label hostNameLabel = new Label(_configureLOFeatureGroup,SWT.NONE);
		GridData gd_hostNameLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false,false);		
		hostNameLabel.setLayoutData(gd_hostNameLabel);
		hostNameLabel.setText("Host Name/IP Address: ");
						
		// Host name or IP address of the license server; it is trimmed before use everywhere.
		_hostNameText = new Text(_configureLOFeatureGroup, SWT.BORDER);
		GridData  gd____hostNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd____hostNameText.widthHint = 150;
		_hostNameText.setLayoutData(gd____hostNameText);
		
		Label portNoLabel = new Label(_configureLOFeatureGroup, SWT.NONE);
		GridData gd_portNoLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd_portNoLabel.verticalIndent = 5;
		portNoLabel.setLayoutData(gd_portNoLabel);
		portNoLabel.setText("Port Number: ");
						
		// Port number field; its trimmed text is parsed with Integer.parseInt on Configure and
		// during synchronisation, so non-numeric text raises NumberFormatException there.
		_portNoText = new Text(_configureLOFeatureGroup, SWT.BORDER);
		GridData  gd____portNoText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd____portNoText.verticalIndent = 5;
		gd____portNoText.widthHint = 150;
		_portNoText.setLayoutData(gd____portNoText);
		
		Composite buttonComposite = new Composite(generalComposite,SWT.NONE);
		GridData buttonComp_GD = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		buttonComposite.setLayoutData(buttonComp_GD);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 1;
		buttonComposite.setLayout(gridLayout_3);
		
		// Configure starts disabled and is enabled only by the modify listeners below once all
		// three fields hold non-blank text.
		final Button _configureButton = new Button(buttonComposite,SWT.PUSH);
		_configureButton.setText("Configure");
		GridData gdd = new GridData();
		gdd.verticalIndent = 15;
		_configureButton.setLayoutData(gdd);
		
		_configureButton.setLayoutData(new GridData(60, -1));
		_configureButton.setEnabled(false);
		
		// Retrieve Options FilePath,host name and port number from LDAP.
		String optionsPath = "";
		String cvdHostName = "";
		String cvdPortNumber = "";
		
		// Each value keeps its "" default if a read throws; an exception on the first read leaves
		// all three empty, and the error is only logged.
		try{
			optionsPath = TDSManager.getInstance().getLicenseOptionsFilePath(LDAPConnection.getInstance().getTDSContext());
			cvdHostName = TDSManager.getInstance().getLicenseCVDHostName(LDAPConnection.getInstance().getTDSContext());
			cvdPortNumber = TDSManager.getInstance().getLicenseCVDPortNumber(LDAPConnection.getInstance().getTDSContext());
		}catch(TDSException tdse){
			_tdsatLog.info("RDS Exception: "+tdse.getMessage());
		}
		
		// Only the path is trimmed here, but the host and port are trimmed wherever they are used
		// later.
		_optionsPathText.setText(optionsPath.trim());
		_hostNameText.setText(cvdHostName);
		_portNoText.setText(cvdPortNumber);
		if(optionsPath.equals("") || cvdHostName.equals("") || cvdPortNumber.equals("")){
			// Do nothing
		}else{
			_configureButton.setEnabled(false);
		}
		// The same check is attached to all three fields, so editing any one re-evaluates
		// Configure; e.g. path "a.opt", host "srv", port "  " keeps it disabled. The texts were
		// set before these listeners were added, so loading stored values does not enable
		// Configure.
		_optionsPathText.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event){
				if(!_optionsPathText.getText().trim().equals("") && !_hostNameText.getText().trim().equals("") &&  !_portNoText.getText().trim().equals(""))
					_configureButton.setEnabled(true);
				else
					_configureButton.setEnabled(false);
					
			}
		});
		
		// Same enablement rule as the path field, triggered by edits to the host.
		_hostNameText.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event){
				if(!_optionsPathText.getText().trim().equals("") && !_hostNameText.getText().trim().equals("") &&  !_portNoText.getText().trim().equals(""))
					_configureButton.setEnabled(true);
				else
					_configureButton.setEnabled(false);
					
			}
		});
		// Same enablement rule, triggered by edits to the port.
		_portNoText.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event){
				if(!_optionsPathText.getText().trim().equals("") && !_hostNameText.getText().trim().equals("") &&  !_portNoText.getText().trim().equals(""))
					_configureButton.setEnabled(true);
				else
					_configureButton.setEnabled(false);
					
			}
		});
				
		// _licenseFeaturesTable Group. [CVD Attributes]
		_licensesFeatureTableGroup = new Group(generalComposite,SWT.NONE);
		_licensesFeatureTableGroup.setText("License CVD Feature Entries");
		GridData  gd___licensesFeatureTableGroup = new GridData(SWT.FILL, SWT.FILL, true, true);
		_licensesFeatureTableGroup.setLayoutData(gd___licensesFeatureTableGroup);
		GridData ggd___licensesFeatureTableGroup = new GridData();
		ggd___licensesFeatureTableGroup.verticalIndent = 15;
		ggd___licensesFeatureTableGroup.horizontalSpan = 2;
		_licensesFeatureTableGroup.setLayoutData(ggd___licensesFeatureTableGroup);
		GridLayout gridLayout___licensesFeatureTableGroup = new GridLayout();
		gridLayout___licensesFeatureTableGroup.numColumns = 2;
		gridLayout___licensesFeatureTableGroup.marginRight = 5;
		gridLayout___licensesFeatureTableGroup.marginTop = 5;
		gridLayout___licensesFeatureTableGroup.marginLeft = 5;
		gridLayout___licensesFeatureTableGroup.marginBottom = 5;
		_licensesFeatureTableGroup.setLayout(gridLayout___licensesFeatureTableGroup);
		
		// Full-row, multi-select table, so the User-based check box can act on several features at
		// once.
		_licenseFeaturesTableViewer = new TableViewer(_licensesFeatureTableGroup,SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
		_licenseFeaturesTableViewer.setLabelProvider(new LicenseFeaturesTableLabelProvider());
		_licenseFeaturesTableViewer.setContentProvider(new LicenseFeaturesTableContentProvider());
		_licenseFeaturesTable = _licenseFeaturesTableViewer.getTable(); 
		GridData gd__licenseFeaturesTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd__licenseFeaturesTable.widthHint = 400;
		gd__licenseFeaturesTable.heightHint = 250;
		gd__licenseFeaturesTable.verticalIndent = 5;
		_licenseFeaturesTable.setLayoutData(gd__licenseFeaturesTable);
		_licenseFeaturesTable.setHeaderVisible(true);
		
		// Column 0 shows the checked or unchecked image for the user-based flag; column 1 shows
		// the feature name with a user icon (see LicenseFeaturesTableLabelProvider).
		final TableColumn tabCol_feature1 = new TableColumn(_licenseFeaturesTable, SWT.NONE);
		tabCol_feature1.setWidth(20);
		tabCol_feature1.setText("*");
		
		final TableColumn tabCol_feature2 = new TableColumn(_licenseFeaturesTable, SWT.NONE);
		tabCol_feature2.setWidth(550);
		tabCol_feature2.setText("Name");
				  
		// The check box sets the user-based flag of every selected feature row; on a single
		// selection it is synced from that row.
		final Button _includeFeaturesButton =  new Button(_licensesFeatureTableGroup, SWT.CHECK);
		_includeFeaturesButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		_includeFeaturesButton.setText("User-based");
		
		Composite featureButtonComposite = new Composite(_licensesFeatureTableGroup,SWT.NONE);
		GridData gd_featureButtonComposite = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_featureButtonComposite.horizontalSpan = 2;
		featureButtonComposite.setLayoutData(gd_featureButtonComposite);
		GridLayout gridLayout_featureButtonComposite = new GridLayout();
		gridLayout_featureButtonComposite.numColumns = 2;
		featureButtonComposite.setLayout(gridLayout_featureButtonComposite);
		
		// Save and Cancel stay disabled until the check box changes at least one feature.
		final Button updateFeaturesButton = new Button(featureButtonComposite,SWT.NONE);
		GridData gd_updateFeaturesButton = new GridData(60,-1);
		updateFeaturesButton.setLayoutData(gd_updateFeaturesButton);
		updateFeaturesButton.setText("Save");
		updateFeaturesButton.setEnabled(false);
		
		final Button cancelFeaturesButton = new Button(featureButtonComposite,SWT.NONE);
		GridData gd_cancelFeaturesButton = new GridData(60, -1);
		cancelFeaturesButton.setLayoutData(gd_cancelFeaturesButton);
		cancelFeaturesButton.setText("Cancel");
		cancelFeaturesButton.setEnabled(false);
		
		updateFeaturesButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				// Nothing has been changed, so there is nothing to write.
				if(_modifiedFeatureNamesVector == null || _modifiedFeatureNamesVector.size() == 0)
					return;
				
				// Writes the changed features to LDAP, then reloads the stored names for the
				// Assign combo. If the reload throws, featureVector stays null and the combo is
				// cleared.
				try{
					// Store the modified features in LDAP.
					TDSManager.getInstance().setLicense_ProductFeatureNames(LDAPConnection.getInstance().getTDSContext(),_modifiedFeatureNamesVector);
					
					Vector<String> featureVector = null;
					try{
						// Retrieve the updated feature names from LDAP.
						featureVector = TDSManager.getInstance().getLicense_ProductFeatureNames(LDAPConnection.getInstance().getTDSContext());
					}
					catch (TDSException tdse){
						// Do nothing
					}
					// Refreshes the Assign tab's combo so it lists the feature names just stored.
					resetFeatureComboWidget(featureVector);
				}
				catch (TDSException tdse){
					// Write failures are only logged; the view shows no dialog here.
					_tdsatLog.info("TDSEXception .."+tdse.getMessage());
				}
				// The pending list is emptied and the buttons disabled whether or not the write
				// succeeded.
				_modifiedFeatureNamesVector.removeAllElements();
				updateFeaturesButton.setEnabled(false);
				cancelFeaturesButton.setEnabled(false);
			}
		});
		
		// Cancel disables both buttons and lets refreshCVDFeatureTable flip the modified features'
		// flags and clear the pending list.
		cancelFeaturesButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				cancelFeaturesButton.setEnabled(false);
				updateFeaturesButton.setEnabled(false);
				refreshCVDFeatureTable();
			}
		});
		
		// Applies the check box state to each selected feature, redraws its row and records it
		// once in the pending list; contains() uses the feature object's equals.
		_includeFeaturesButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				// Mark the selected features as user based or not, according to the check box.
				IStructuredSelection selection= (IStructuredSelection)(_licenseFeaturesTableViewer.getSelection());
				boolean enabled = _includeFeaturesButton.getSelection();

				// With no selection, nothing changes and Save and Cancel keep their state.
				if(!selection.isEmpty()){
					Iterator<TDSCVDFeatureObject> cvdfeatures = (Iterator<TDSCVDFeatureObject>)(selection.iterator());
					updateFeaturesButton.setEnabled(true);
					cancelFeaturesButton.setEnabled(true);
					if(_modifiedFeatureNamesVector == null)
						_modifiedFeatureNamesVector =  new Vector<TDSCVDFeatureObject>();
					
					while(cvdfeatures.hasNext()){
						TDSCVDFeatureObject cvdFeatureObject = (TDSCVDFeatureObject)cvdfeatures.next();
						cvdFeatureObject.setUserBased(enabled);
						_licenseFeaturesTableViewer.update(cvdFeatureObject,null);
						if(!_modifiedFeatureNamesVector.contains(cvdFeatureObject))
							_modifiedFeatureNamesVector.add(cvdFeatureObject);
					}
					
				}
				
			}
		});
		
		// Only a single selection syncs the check box; with several rows selected it keeps
		// whatever state it had.
		_licenseFeaturesTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
		      public void selectionChanged(SelectionChangedEvent event) {
		    	  _tdsatLog.info("Selection...entered");
		    	  if(_licenseFeaturesTable.getSelectionCount() == 1){
		    	        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		    	        TDSCVDFeatureObject cvdFeatureObject = (TDSCVDFeatureObject)selection.getFirstElement();
		    	        // Shows the selected feature's current flag, so the next click inverts it
		    	        // for the whole selection.
		    	        _includeFeaturesButton.setSelection(cvdFeatureObject.isUserBased());   
		    	  }
		      }
		});
	
		// Retrieve & Populate the license feature names from LDAP.
		Vector<String> featureVector = null;
		
		// The group stays disabled unless the synchronisation below finds features.
		_licensesFeatureTableGroup.setEnabled(false);
		// Clean existing data
		if(_cvdFeatureVector != null)
			_cvdFeatureVector.removeAllElements();
		
		// Get the available features from License Server and synchronize it with LDAP side Product Feature Names.
		if(!_hostNameText.getText().trim().equals("") && !_portNoText.getText().trim().equals("")){
			featureVector = performLDAPToCVDSynchronisation();
		}
		
		// _cvdFeatureVector is static, so it can still be null here; the content provider then
		// returns an empty array.
		_licenseFeaturesTableViewer.setInput(_cvdFeatureVector);
		// Applies the configuration in this order: store the path, point TDSLicenseManager at the
		// new server, fetch its features, store host and port, then synchronise. A non-numeric
		// port raises NumberFormatException after the path has already been stored in LDAP.
		_configureButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){	
				try{
					TDSManager.getInstance().setLicenseOptionsFilePath(LDAPConnection.getInstance().getTDSContext(),_optionsPathText.getText().trim());
					// Call CVD related Methods
					TDSLicenseManager.getInstance().setCVDConfig(_hostNameText.getText().trim(), Integer.parseInt(_portNoText.getText().trim()));
					
					// Clean existing data
					if(_cvdFeatureVector != null && _cvdFeatureVector.size() != 0 )
						_cvdFeatureVector.removeAllElements();
					
					// The fetched list is replaced again inside performLDAPToCVDSynchronisation,
					// which fetches from the same server.
					_cvdFeatureVector = TDSLicenseManager.getInstance().getFeaturesList();
					TDSManager.getInstance().setLicenseCVDHostName(LDAPConnection.getInstance().getTDSContext(),_hostNameText.getText().trim());
					TDSManager.getInstance().setLicenseCVDPortNumber(LDAPConnection.getInstance().getTDSContext(), Integer.parseInt(_portNoText.getText().trim()));
					
					// The returned LDAP feature names feed the Assign combo.
					Vector<String> featureVector = performLDAPToCVDSynchronisation();
					// Reset Form widgets
					resetFeatureComboWidget(featureVector);
					_licensesFeatureTableGroup.setEnabled(true);
					// A disabled Configure marks the configuration as applied; the tab listener
					// refuses to open Assign while it is enabled.
					_configureButton.setEnabled(false);
				}
				catch (TDSException tdse){
					// The exception is both logged and shown; the fields keep their text so the
					// user can correct and retry.
					_tdsatLog.info("RDS Exception: "+tdse.getMessage());
					TDAUtil.getInstance().showErrorDialog(tdse);
				}
				catch (NumberFormatException nfe){
					// Raised by Integer.parseInt when the port field is not a decimal integer.
					TDAUtil.getInstance().showErrorDialog(nfe);
				}
			}
		});
		
		
        // License Assignment Tab item
		TabItem assignTabItem = new TabItem (tabFolder, SWT.NONE);
		assignTabItem.setText ("Assign");
		Composite assignComposite = new Composite (tabFolder, SWT.NONE);
		GridLayout gridLayout_2 = new GridLayout ();
		gridLayout_2.marginRight = 5;
		gridLayout_2.marginLeft = 5;
		gridLayout_2.marginTop = 25;
		gridLayout_2.marginBottom = 10;
		gridLayout_2.numColumns = 2;
		assignComposite.setLayout (gridLayout_2);
		assignComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		assignTabItem.setControl (assignComposite); 
		
		// Tab Selection listener
		tabFolder.addListener(SWT.Selection,new Listener(){
			public void handleEvent (Event event)
			{
				_tdsatLog.info("TabFolder selected :");
				
				// Before the Assign item is shown, check that the options file path is set,
				// the configuration is applied and no feature changes are unsaved. If not,
				// show an error message and go back to the General item.
				if (event.item == assignTabItem) {
					// Checks run in this order, and the first failing one shows its error, moves
					// back to General and stops.
					if(_optionsPathText.getText().trim().equals("")){
						TDAUtil.getInstance().showErrorDialog(new TDSException("Invalid License options file."));
						tabFolder.setSelection(generalTabItem);
						return;
					}
					
					// Configure is still enabled only while the fields have been edited since the
					// last apply.
					if(_configureButton.isEnabled()){
						TDAUtil.getInstance().showErrorDialog(new TDSException("Press the Configure button to configure the License options file path."));
						tabFolder.setSelection(generalTabItem);
						return;
					}
					
					// Features flipped on General but not saved yet block the Assign tab.
					if(_modifiedFeatureNamesVector != null && _modifiedFeatureNamesVector.size() != 0){
						TDAUtil.getInstance().showErrorDialog(new TDSException("License CVD has unsaved feature data."));
						tabFolder.setSelection(generalTabItem);
						return;
					}
				}
				
				// Check the availability of the options file path configuration in LDAP.
				String optionFilePath = "";
				// Switching to General reloads state from LDAP, unless Assign has unsubmitted
				// changes.
				if (event.item == generalTabItem) {
					try{
						// Check License Data in changed or not. If yes, show warning dialog.
						if(_submitButton.getEnabled()){
							TDAUtil.getInstance().showErrorDialog(new TDSException("License options file has unsaved data.Click submit button to save it."));
							_featureCombo.select(_featureSelectionIndex);
							tabFolder.setSelection(assignTabItem);
							return;
						}
						
						optionFilePath = TDSManager.getInstance().getLicenseOptionsFilePath(LDAPConnection.getInstance().getTDSContext());
						// An empty path is returned when no license options file
						// is stored in LDAP.
						if(optionFilePath.equals("")){
							TDAUtil.getInstance().showErrorDialog(new TDSException("Invalid License options file."));
							tabFolder.setSelection(generalTabItem);
						}
						else{
							// The stored path replaces the field text; disabling Configure
							// afterwards matters because setText fires the modify listener, which
							// may have enabled it.
							_optionsPathText.setText(optionFilePath.trim());
							_configureButton.setEnabled(false);
						}
					}catch(TDSException tdse){
						_tdsatLog.info("RDS Exception :"+tdse.getMessage());
						TDAUtil.getInstance().showErrorDialog(tdse);
						tabFolder.setSelection(generalTabItem);
					}
					
					// perform synchronisation and set the available feature names in the combo box.
					Vector<String> featureVector = performLDAPToCVDSynchronisation();
					// Reset combo feature names
					resetFeatureComboWidget(featureVector);
					// Nothing else in this listener applies once General has been handled.
					return;
				}
			}
		});
		
		// Label Section
		Label selectTheLicenseLabel = new Label(assignComposite,SWT.NONE);
		GridData gd_selectTheLicenseLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false,false);		
		selectTheLicenseLabel.setLayoutData(gd_selectTheLicenseLabel);
		selectTheLicenseLabel.setText("Select the license feature: ");
				
		// Combo Box
		_featureCombo = new Combo(assignComposite, SWT.READ_ONLY);
		GridData gd__featureCombo= new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__featureCombo.horizontalIndent = 10;
		_featureCombo.setLayoutData(gd__featureCombo);
		
		// Reset combo feature names
		resetFeatureComboWidget(featureVector);
				
		Group _licensesOptionsGroup = new Group(assignComposite,SWT.NONE);
		_licensesOptionsGroup.setText("License Options File Entries");
		GridData  gd__licensesOptionsGroup = new GridData(SWT.FILL, SWT.FILL, true, true);
		_licensesOptionsGroup.setLayoutData(gd__licensesOptionsGroup);
		GridData gData = new GridData();
		gData.verticalIndent = 15;
		gData.horizontalSpan = 2;
		_licensesOptionsGroup.setLayoutData(gData);
		GridLayout gridLayout__licensesOptionsGroup = new GridLayout();
		gridLayout__licensesOptionsGroup.numColumns = 2;
		gridLayout__licensesOptionsGroup.marginRight = 5;
		gridLayout__licensesOptionsGroup.marginTop = 5;
		gridLayout__licensesOptionsGroup.marginLeft = 5;
		gridLayout__licensesOptionsGroup.marginBottom = 5;
		_licensesOptionsGroup.setLayout(gridLayout__licensesOptionsGroup);
		
		// Full-row, multi-select options table, so Include can act on several entries at once.
		_licenseOptionsTableViewer = new TableViewer(_licensesOptionsGroup, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
		_licenseOptionsTableViewer.setLabelProvider(new LicenseOptionsTableLabelProvider());
		_licenseOptionsTableViewer.setContentProvider(new LicenseOptionsTableContentProvider());
		_licenseOptionsTable = _licenseOptionsTableViewer.getTable(); 
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_table.widthHint = 400;
		gd_table.heightHint = 300;
		gd_table.verticalIndent = 5;
		_licenseOptionsTable.setLayoutData(gd_table);
		_licenseOptionsTable.setHeaderVisible(true);
		
		final TableColumn tabCol0 = new TableColumn(_licenseOptionsTable, SWT.NONE);
		tabCol0.setWidth(20);
		tabCol0.setText("*");
		
		final TableColumn tabCol1 = new TableColumn(_licenseOptionsTable, SWT.NONE);
		tabCol1.setWidth(550);
		tabCol1.setText("Name");
		
		// Retrieve and populate the license accessible users for the selected 
		// license feature. 
		configureLOFeatureTableInput();
		
		// Switching features while Submit is enabled would lose the pending entries, so the
		// previous index is restored and the table is not reloaded.
		_featureCombo.addListener(SWT.Selection, new Listener(){
			public void handleEvent (Event event){
				// Check License Data in changed or not. If yes, show warning dialog.
				if(_submitButton.getEnabled()){
					TDAUtil.getInstance().showErrorDialog(new TDSException("License options file has unsaved data.Click submit button to save it."));
					_featureCombo.select(_featureSelectionIndex);
					return;
				}
				
				configureLOFeatureTableInput();
			}
		});
		// Records the index the combo starts with, as the point to return to on a blocked switch.
		_featureSelectionIndex = _featureCombo.getSelectionIndex();
		
		// Include sets the access flag of each selected option file entry.
		final Button _includeExcludeButton =  new Button(_licensesOptionsGroup, SWT.CHECK);
		_includeExcludeButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		_includeExcludeButton.setText("Include");
		_includeExcludeButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent (Event event){
				// Each selected entry gets the new access flag and a redraw. The collected entries
				// then go to updateLicenseVector with type 1, which replaces pending entries whose
				// flag differs.
				boolean accessAllowed = _includeExcludeButton.getSelection();
				IStructuredSelection selection = (IStructuredSelection)(_licenseOptionsTableViewer.getSelection());
				if(!selection.isEmpty()){
					Iterator<TDSLicenseOptionFileEntry> iter = (Iterator<TDSLicenseOptionFileEntry>)selection.iterator();
					Vector<TDSLicenseOptionFileEntry> licVector = new Vector<TDSLicenseOptionFileEntry>();
					
					while(iter.hasNext()){
						TDSLicenseOptionFileEntry licEntry = (TDSLicenseOptionFileEntry)iter.next();
						licEntry.setAccessString(accessAllowed);
						_licenseOptionsTableViewer.update(licEntry,null);
						licVector.add(licEntry);
					}
					updateLicenseVector(licVector, 1);
				}
				// Submit and Cancel are enabled even when no row was selected, and the current
				// combo index becomes the index to restore on a blocked switch.
				_submitButton.setEnabled(true);
				_cancelButton.setEnabled(true);
				_featureSelectionIndex = _featureCombo.getSelectionIndex();
			}
		});
		
		// A single selection syncs the Include box with that entry's access flag; several selected
		// rows leave it unchanged.
		_licenseOptionsTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
		      public void selectionChanged(SelectionChangedEvent event) {
		    	  _tdsatLog.info("Selection...entered");
		    	  if(_licenseOptionsTable.getSelectionCount() == 1){
		    	        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		    	        TDSLicenseOptionFileEntry licenseEntry = (TDSLicenseOptionFileEntry)selection.getFirstElement();
		    	        _includeExcludeButton.setSelection(licenseEntry.getAccessString());
		    	  }
		      }
		});
		Composite licensesButtonComposite = new Composite(_licensesOptionsGroup,SWT.NONE);
		GridData gd_licensesButtonComposite = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd_licensesButtonComposite.horizontalSpan = 2;
		licensesButtonComposite.setLayoutData(gd_licensesButtonComposite);
		GridLayout gridLayout_licensesButtonComposite = new GridLayout();
		gridLayout_licensesButtonComposite.numColumns = 1;
		licensesButtonComposite.setLayout(gridLayout_licensesButtonComposite);
		
		// Add opens the user search dialog and turns the users it returns into new entries for the
		// selected feature.
		final Button _licensesAddButton = new Button(licensesButtonComposite,SWT.NONE);
		_licensesAddButton.setLayoutData(new GridData(60,-1));
		_licensesAddButton.setText("Add");
		_licensesAddButton.addListener(SWT.Selection,new Listener(){
			public void handleEvent(Event e){
				
				// Popup the user page for license assignment.
				_tdsatLog.info("Assign licenses to the user");
				// The view reads the dialog's vector once open returns; a null vector makes
				// updateLOFeatureTable change nothing except creating the pending list.
				TDAFindDialog findDialog =  new TDAFindDialog(_licenseOptionsTable.getShell(),1,true, true);
				findDialog.open();
				
			    // Populate the users selected
			   updateLOFeatureTable(findDialog.getLOFeatureVector());
			}
		});
		
		 // Submit Button Group
		Composite submitButtonComposite = new Composite(assignComposite,SWT.NONE);
		gdd = new GridData();
		gdd.horizontalSpan = 2;
		submitButtonComposite.setLayoutData(gdd);
		submitButtonComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		GridLayout gridLayout_submitButtonComposite = new GridLayout();
		gridLayout_submitButtonComposite.numColumns = 2;
		submitButtonComposite.setLayout(gridLayout_submitButtonComposite);
				
		// Submit starts disabled and is enabled by Include or Add; its enabled state is the
		// unsaved-changes flag.
		_submitButton = new Button(submitButtonComposite,SWT.PUSH);
		_submitButton.setText("Submit");
		gdd = new GridData();
		gdd.widthHint = 60;
		gdd.horizontalSpan = 1;
		gdd.heightHint = -1;
		gdd.verticalIndent = 10;
		gdd.horizontalAlignment = SWT.CENTER;
		gdd.verticalAlignment = SWT.CENTER;
		gdd.grabExcessHorizontalSpace = false;
		gdd.grabExcessVerticalSpace = false;
		_submitButton.setLayoutData(gdd);
		_submitButton.setEnabled(false);
		
		_cancelButton = new Button(submitButtonComposite,SWT.PUSH);
		_cancelButton.setText("Cancel");
		gdd  = new GridData(SWT.CENTER, SWT.CENTER, false,false);
		gdd.verticalIndent = 10;
		gdd.widthHint = 60;
		_cancelButton.setEnabled(false);
		_cancelButton.setLayoutData(gdd);
		// Cancel drops the pending entries and reloads the table from LDAP for the current
		// feature.
		_cancelButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				_cancelButton.setEnabled(false);
				_submitButton.setEnabled(false);
				if(_updatedLicenseFeaturesVector != null && _updatedLicenseFeaturesVector.size() != 0)
					_updatedLicenseFeaturesVector.removeAllElements();
				configureLOFeatureTableInput();
			}
		});
		
		// On success, the buttons are disabled, the table is reloaded and the pending list is
		// cleared. On TDSException, everything is left as it was, so the same changes can be
		// submitted again.
		_submitButton.addListener(SWT.Selection,new Listener(){
			public void handleEvent (Event event){
				try{
					TDSLicenseManager.getInstance().updateLicenseEntries(LDAPConnection.getInstance().getTDSContext(), _updatedLicenseFeaturesVector);
					
					// Set flag to be false
					_cancelButton.setEnabled(false);
					_submitButton.setEnabled(false);
					// Reload the table so that the submitted entries are shown.
					configureLOFeatureTableInput();
					// Clear the vector
					_updatedLicenseFeaturesVector.removeAllElements();
				}catch(TDSException tdse){
					_tdsatLog.info("RDS EXCEPTION :"+tdse.getMessage());
					_tdsatLog.log(Level.SEVERE,"RDS EXCEPTION :"+ tdse.getMessage());
					TDAUtil.getInstance().showErrorDialog(tdse);
				}
			}
		});
		// Gives the tab folder the toolkit's form colours; the children's own backgrounds are left
		// alone.
		_toolkit.adapt(tabFolder, true, false);
	}

	/**
	 * Method to configure input to license option files table. Here we retrieve the input data based
	 * on the values stored in license feature combo and also calls services to check the corresponding
	 * user. 
	 */
	private void configureLOFeatureTableInput(){
		// Loads the current feature's entries from LDAP and keeps only those whose entity name
		// matches an LDAP user. The table input stays null, and the table empty, when the path or
		// feature is blank or the fetch fails.
		Vector<TDSLicenseOptionFileEntry> licenseVector = null;
		Vector<TDSLicenseOptionFileEntry> validatedLicenseVector = null; //(Valid Corporate User).
		if(!_optionsPathText.getText().trim().equals("")){
			try{
				if(!_featureCombo.getText().trim().equals("")){
					// The feature name is the combo text; the 0 argument is passed unchanged to
					// TDSLicenseManager.
					licenseVector = TDSLicenseManager.getInstance().getLicenseFeatures(LDAPConnection.getInstance().getTDSContext(),0,_featureCombo.getText().trim());
				}
			}catch(TDSException tdse){
				_tdsatLog.info("TDSException :"+tdse.getMessage());
				TDAUtil.getInstance().showErrorDialog(tdse);
			}
			
			if(licenseVector != null){
				validatedLicenseVector = new Vector<TDSLicenseOptionFileEntry>();
				
				String licenseFeatureLogonAttribute = "";
				String searchFilter = "";
				TDSNamingEnumeration nEnum = null;
				// Runs one LDAP search per entry, so the cost grows with the number of entries for
				// the feature.
				for(int i = 0; i < licenseVector.size();i++){
					TDSLicenseOptionFileEntry fileEntry = (TDSLicenseOptionFileEntry)licenseVector.get(i);
					String osName = fileEntry.getEntityName();
					nEnum = null;
					searchFilter = "";
					// In mode 1 the filter matches the attribute named by the
					// CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE property; if that property is
					// empty, searchFilter stays "".
					if(TDAUtil.getInstance().getTDSOperationMode() == 1){
						licenseFeatureLogonAttribute = TDSProperties.getProperty("CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE", "");
						if(licenseFeatureLogonAttribute != null && !licenseFeatureLogonAttribute.equals(""))
							searchFilter = new StringBuffer("(").append(licenseFeatureLogonAttribute).append("=").append(escapeFilterValue(osName)).append(")").toString();
					}else{
						// Otherwise the name may match either the NT or the POSIX user name; for
						// "ann" this builds "(| (tdsOSNTUserName=ann) (tdsOSPosixUserName=ann))".
						searchFilter = new StringBuilder("(| (")
							.append("tdsOSNTUserName")
							.append("=").append(escapeFilterValue(osName)).append(")")
							.append(" (")
							.append("tdsOSPosixUserName")
							.append("=").append(escapeFilterValue(osName)).append("))").toString();
					}
							
					try{
						nEnum = TDSManager.getInstance().tdssearch(LDAPConnection.getInstance().getTDSContext(), searchFilter, null, (short) 0);
						// One search result is enough to keep the entry; entries with no match are
						// dropped from the table but stay in LDAP.
						if(nEnum.hasMore()){
							validatedLicenseVector.add(fileEntry);
						}
					}catch (NamingException ne){
						// A failed search shows a dialog for that entry and leaves it out, then
						// the loop goes on with the next entry.
						_tdsatLog.info("TDSException :"+ne.getMessage());
						TDAUtil.getInstance().showErrorDialog(ne);
					}
				}
			}
		}
		// A null input is shown as an empty table by LicenseOptionsTableContentProvider.
		_licenseOptionsTableViewer.setInput(validatedLicenseVector);
	}
	
	/**
	 * Method to update the license option table with the passed object vector.The contents of the vector is 
	 * of type TDSUser.
	 */
	private void updateLOFeatureTable(Vector<Object> objectVector){
		// Turns each TDSUser returned by the search dialog into a new entry for the current
		// feature, merges them into the pending list and redisplays the table.
		if(_updatedLicenseFeaturesVector == null)
			_updatedLicenseFeaturesVector = new Vector<TDSLicenseOptionFileEntry>();
		
		if(objectVector == null)
			return;
		else{
			Vector<TDSLicenseOptionFileEntry> assignedLicensesVector = new Vector<TDSLicenseOptionFileEntry>();
			String osName = "";
			for(int i = 0; i <objectVector.size();i++){
				// Elements are cast to TDSUser, so the dialog's vector must hold only TDSUser
				// objects.
				TDSUser tdsUser = (TDSUser)objectVector.get(i);
				try{
					// Outside mode 1 the NT user name is used, and the POSIX name only when the NT
					// name is missing or empty. In mode 1 the attribute named by the property is
					// read.
					if(TDAUtil.getInstance().getTDSOperationMode() != 1){
						osName = tdsUser.getAttrIdVal("tdsOSNTUserName","");
						if(osName == null || osName.equals(""))							
							osName = tdsUser.getAttrIdVal("tdsOSPosixUserName","");
					}else{
						String licenseLogonAttribute = TDSProperties.getProperty("CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE", "");
						osName = tdsUser.getAttrIdVal(licenseLogonAttribute,"");
					}
					// New entries are created with access allowed (true), the current feature name
					// and the keyword "USER".
					TDSLicenseOptionFileEntry loEntry = new TDSLicenseOptionFileEntry(true, _featureCombo.getText().trim(),"USER",osName);
					assignedLicensesVector.add(loEntry);
				}catch(NamingException ne){
					_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
					_tdsatLog.log(Level.SEVERE,"NAMING EXCEPTION :"+ne.getMessage());
					TDAUtil.getInstance().showErrorDialog(ne);
				}
			}
			
			// Update licenses into the license vector.
			updateLicenseVector(assignedLicensesVector,0);
			
			// Refresh the table 
			refreshLOFeatureTable(_updatedLicenseFeaturesVector);
			// Submit and Cancel are enabled even if every user turned out to be a duplicate.
			_submitButton.setEnabled(true);
			_cancelButton.setEnabled(true);
			_featureSelectionIndex = _featureCombo.getSelectionIndex();
		}
	}
	
	/**
	 * Method to update the local licenseFeaturesVector with the added licenseFeaturesVector.
	 * 
	 * @param licenseVector Vector containing the passed license vector.
	 * @param attributeType License feature attribute type. 0 represents a new feature/user addition and
	 * attribute Type 1 represent update.
	 */
	private void updateLicenseVector(Vector<TDSLicenseOptionFileEntry> licenseVector, int attributeType){
		// Merges licenseVector into the pending list by comparing each entry's entity name,
		// case-insensitively, with the entries stored in LDAP for the current feature.
		Vector<TDSLicenseOptionFileEntry> boundLicenseVector = new Vector<TDSLicenseOptionFileEntry>();
		if(_updatedLicenseFeaturesVector == null)
			_updatedLicenseFeaturesVector = new Vector<TDSLicenseOptionFileEntry>();
		
		if(licenseVector == null)
			return;
		else{
			// Get existing License options
			try{
				// If this fetch throws, boundLicenseVector stays the empty vector created above,
				// so every name counts as new.
				boundLicenseVector = TDSLicenseManager.getInstance().getLicenseFeatures(LDAPConnection.getInstance().getTDSContext(),0,_featureCombo.getText().trim());
			}catch(TDSException tdse){
				_tdsatLog.info("TDSException :"+tdse.getMessage());
				TDAUtil.getInstance().showErrorDialog(tdse);
			}
			
			// Pending entries join the comparison only when both lists are non-empty; with no
			// stored entries, the type 0 check sees no existing names.
			if(((_updatedLicenseFeaturesVector != null) && (_updatedLicenseFeaturesVector.size() != 0)) && ((boundLicenseVector != null) && (boundLicenseVector.size() != 0)))
				boundLicenseVector.addAll(_updatedLicenseFeaturesVector);
			
			// Type 0 example: stored "alice", pending "bob", incoming "ALICE" and "carol"; "ALICE"
			// matches by name, so only "carol" is appended.
			for(int i = 0; i < licenseVector.size(); i++){
				TDSLicenseOptionFileEntry licenseEntry = (TDSLicenseOptionFileEntry)licenseVector.get(i);
				String entityName = licenseEntry.getEntityName();
				licenseEntry.getEntityKeyword();
				boolean accessString = licenseEntry.getAccessString();
				licenseEntry.getFeatureName();
				boolean duplicateFound = false;
				
				for(int j = 0; j < boundLicenseVector.size(); j++){	
					TDSLicenseOptionFileEntry updatedLicenseEntry = (TDSLicenseOptionFileEntry)boundLicenseVector.get(j);
					String updatedEntityName = updatedLicenseEntry.getEntityName();
					updatedLicenseEntry.getEntityKeyword();
					boolean updatedAccessString = updatedLicenseEntry.getAccessString();
					updatedLicenseEntry.getFeatureName();
					switch(attributeType){
						case 0:{
							if(entityName.equalsIgnoreCase(updatedEntityName))
								duplicateFound = true;
						}break;
						
						// Type 1: when a stored or pending entry has the same name but a different
						// access flag, that entry is removed from the pending list and the
						// incoming one is added. Stored "bob" allowed, and Include unticked on
						// "bob", queues "bob" denied.
						case 1:{
							if(entityName.equalsIgnoreCase(updatedEntityName)){
								if(accessString!=updatedAccessString){
									_updatedLicenseFeaturesVector.remove(updatedLicenseEntry);
									_updatedLicenseFeaturesVector.add(licenseEntry);
								}
							}
						}break;
						default:{
							// Do nothing.
						}
					}
				}
				// Type 1 never appends names that match nothing; only type 0 adds new entries.
				if((attributeType == 0) && (!duplicateFound))
						_updatedLicenseFeaturesVector.add(licenseEntry);
			}
		}
	}

	/**
	 * Method to refresh the Options File table with added user.
	 */
	private void refreshLOFeatureTable(Vector<TDSLicenseOptionFileEntry> licenseFeaturesVector){
		// Rebuilds the options table from the stored entries plus the pending ones, so newly added
		// users appear before Submit. Both lists go through the same user check as
		// configureLOFeatureTableInput.
		Vector<TDSLicenseOptionFileEntry> licenseVector = null;
		Vector<TDSLicenseOptionFileEntry> validatedLicenseVector = null;
		if(!_optionsPathText.getText().trim().equals("")){
			try{
				licenseVector = TDSLicenseManager.getInstance().getLicenseFeatures(LDAPConnection.getInstance().getTDSContext(),0,_featureCombo.getText().trim());
					
			}catch(TDSException tdse){
				_tdsatLog.info("TDSException :"+tdse.getMessage());
				TDAUtil.getInstance().showErrorDialog(tdse);
			}
					
			// The table input stays null when the fetch failed or no pending vector was passed in.
			if((licenseVector != null) && (licenseFeaturesVector != null)){
				// Pending entries are appended to the fetched list, so the table shows stored and
				// new entries together.
				if((_updatedLicenseFeaturesVector != null) && (_updatedLicenseFeaturesVector.size() != 0))
					licenseVector.addAll(_updatedLicenseFeaturesVector);
				
				validatedLicenseVector = new Vector<TDSLicenseOptionFileEntry>();
				String licenseFeatureLogonAttribute = "";
				String searchFilter = "";
				TDSNamingEnumeration nEnum = null;
				for(int i = 0; i < licenseVector.size();i++){
					TDSLicenseOptionFileEntry fileEntry = (TDSLicenseOptionFileEntry)licenseVector.get(i);
					String osName = fileEntry.getEntityName();
					nEnum = null;
					searchFilter = "";
					// Builds the same filters as configureLOFeatureTableInput: the property
					// attribute in mode 1, otherwise an OR of the NT and POSIX user names.
					if(TDAUtil.getInstance().getTDSOperationMode() == 1){
						licenseFeatureLogonAttribute = TDSProperties.getProperty("CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE", "");
						if(licenseFeatureLogonAttribute != null && !licenseFeatureLogonAttribute.equals(""))
							searchFilter = new StringBuffer("(").append(licenseFeatureLogonAttribute).append("=").append(escapeFilterValue(osName)).append(")").toString();
					}else{
						searchFilter = new StringBuilder("(| (")
							.append("tdsOSNTUserName")
							.append("=").append(escapeFilterValue(osName)).append(")")
							.append(" (")
							.append("tdsOSPosixUserName")
							.append("=").append(escapeFilterValue(osName)).append("))").toString();
					}
							
					try{
						nEnum = TDSManager.getInstance().tdssearch(LDAPConnection.getInstance().getTDSContext(), searchFilter, null, (short) 0);
						// Entries, including newly added ones, are shown only when their name
						// matches at least one LDAP entry.
						if(nEnum.hasMore()){
							validatedLicenseVector.add(fileEntry);
						}
					}catch (NamingException ne){
						_tdsatLog.info("TDSException :"+ne.getMessage());
						TDAUtil.getInstance().showErrorDialog(ne);
					}
				}
			}
		}
		// A null input shows an empty table.
		_licenseOptionsTableViewer.setInput(validatedLicenseVector);
	}
	
	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter value.
	 */
	private static String escapeFilterValue(String value){
		// Null input gives null output; every other string is copied character by character.
		if(value == null)
			return null;
		StringBuilder escaped = new StringBuilder();
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			// Filter-special characters become a backslash and two hex digits, as LDAP search
			// filters require; "a*(b)" becomes "a\2a\28b\29". All other characters pass through
			// unchanged.
			switch(c){
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Sets the view focus. This method is called when this view is selected.
	 */
	public void setFocus() {
		// Passes focus to the scrolled form that holds every control of the view.
		_licenseForm.setFocus();
	}

	/**
	 * Dispose the view widget.
	 */
	public void dispose(){
		// The toolkit is disposed before the part itself is disposed.
		_toolkit.dispose();
		super.dispose();
	}
	
	/**
	 * This class implements the Label provider for the license options file table     
	 */
	class LicenseOptionsTableLabelProvider extends LabelProvider implements ITableLabelProvider{
		
		/**
		 * Return the text label for the given column. This method is called as
		 * the label provider for the view.
		 * 
		 * @param element
		 * @param columnIndex
		 */
		public String getColumnText(Object element, int columnIndex){
			// Column 1 shows the entity name; any other column, or an element that is not an
			// option file entry, gets "".
			String result = "";
			if(element instanceof TDSLicenseOptionFileEntry){
				TDSLicenseOptionFileEntry tdsLicenseEntry = (TDSLicenseOptionFileEntry)element;
				switch (columnIndex){
				
					case 1:{
					    result = tdsLicenseEntry.getEntityName();
					    break;
					}
					
					default:
				}
			}
			return result;
		}
		
		/**
		 * Return the Icon image for the given column. This method is called as
		 * the label provider for the view.
		 * 
		 * @param element
		 * @param columnIndex
		 */
		public Image getColumnImage(Object element, int columnIndex){
			// Column 0 shows the "checked" or "unchecked" image for the access flag, and column 1
			// the "enabledUser" image, all from TDAUtil's image registry; other columns get no
			// image.
			if(element instanceof TDSLicenseOptionFileEntry){
				switch (columnIndex){
					case 0:{
						TDSLicenseOptionFileEntry tdsLicenseEntry = (TDSLicenseOptionFileEntry)element;
		  			    return tdsLicenseEntry.getAccessString() ? 
		  			    		TDAUtil.getInstance().getImageRegistry().get("checked") : 
		  			    		TDAUtil.getInstance().getImageRegistry().get("unchecked");
					}
					case 1:{
						return TDAUtil.getInstance().getImageRegistry().get("enabledUser");
					}
					default:
				}
			}
			return null;
		}
	}
	
	/**
	 * This class implements the content provider for the Table.
	 */
	class LicenseOptionsTableContentProvider implements IStructuredContentProvider{
		/**
		 * This method returns the root elements of the Table of type Vector.
		 */
		public Object[] getElements(Object inputElement){
			// A Vector input becomes an array in vector order; null or any other input gives an
			// empty array, so a null input shows an empty table.
			if(inputElement != null && inputElement instanceof Vector){
				Vector<TDSLicenseOptionFileEntry> groupArray = (Vector<TDSLicenseOptionFileEntry>)inputElement;
				return groupArray.toArray();
			}
			else
				return new Object[0];
		}
		
		/**
		 * Holds no resources, so there is nothing to release.
		 */
		public void dispose(){
		}
		
		/**
		 * Reads the input afresh in getElements on each refresh, so input changes need no handling
		 * here.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
		}
	}
	
	/**
	 * This class implements the Label provider for the CVD features table     
	 */
	class LicenseFeaturesTableLabelProvider extends LabelProvider implements ITableLabelProvider{
		/**
		 * Return the text label for the given column. This method is called as
		 * the label provider for the view.
		 * 
		 * @param element
		 * @param columnIndex
		 */
		public String getColumnText(Object element, int columnIndex){
			// Column 1 shows the feature name; other columns and non-feature elements get "".
			String result = "";
			if(element instanceof TDSCVDFeatureObject){
				TDSCVDFeatureObject tdsCVDFeature = (TDSCVDFeatureObject)element;
				switch (columnIndex){
				
					case 1:{
					    result = tdsCVDFeature.getFeatureName();
					    break;
					}
					
					default:
				}
			}
			return result;
		}
		
		/**
		 * Return the Icon image for the given column. This method is called as
		 * the label provider for the view.
		 * 
		 * @param element
		 * @param columnIndex
		 */
		public Image getColumnImage(Object element, int columnIndex){
			// Column 0 maps the user-based flag to the "checked" or "unchecked" image; column 1
			// always shows the "enabledUser" image.
			if(element instanceof TDSCVDFeatureObject){
				switch (columnIndex){
					case 0:{
						TDSCVDFeatureObject cvdFeature = (TDSCVDFeatureObject)element;
		  			    return cvdFeature.isUserBased() ? 
		  			    		TDAUtil.getInstance().getImageRegistry().get("checked") : TDAUtil.getInstance().getImageRegistry().get("unchecked");
					}
					case 1:{
						return TDAUtil.getInstance().getImageRegistry().get("enabledUser");
					}
					default:
				}
			}
			return null;
		}
	}
	
	/**
	 * This class implements the content provider for the Table.
	 */
	class LicenseFeaturesTableContentProvider implements IStructuredContentProvider{
		/**
		 * This method returns the root elements of the Table of type Vector.
		 */
		public Object[] getElements(Object inputElement){
			// Same conversion as the options table: a Vector becomes an array, anything else an
			// empty array.
			if(inputElement != null && inputElement instanceof Vector){
				Vector<TDSCVDFeatureObject> cvdFeatureVector = (Vector<TDSCVDFeatureObject>)inputElement;
				return cvdFeatureVector.toArray();
			}
			else
				return new Object[0];
		}
		/**
		 * Nothing is cached, so a new input needs no handling.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
			
		}
		/**
		 * No resources are held.
		 */
		public void dispose(){
			
		}
	}
	
	/**
	 * Method to get the LOFeatureVector.
	 * @return Vector Return the LOFeatureVector.
	 */
	public Vector<TDSLicenseOptionFileEntry> getAddedLOFeatureVector(){
		// Returns the live pending vector (possibly null); changes made through it show up in the
		// next Submit.
		return _updatedLicenseFeaturesVector;
	}
	
	/**
	 *  Method to set the LicenseFeatureVector.
	 *  @param licenseVector The LicenseFeatureVector to set.
	 */
	public void setAddedLOFeatureVector(Vector<TDSLicenseOptionFileEntry> licenseVector){
		// Replaces the pending vector; later Include and Add merges write into the vector passed
		// in, and null makes the next merge create a new one.
		_updatedLicenseFeaturesVector = licenseVector;
	}
	
	/**
	 * This method returns the feature names stored in LDAP and synchronise between the 
	 * CVD existing features and LDAP stored Feature names. Returns the features stored in
	 * LDAP.
	 * 
	 * @return Vector Features names retrieved from LDAP. Feature names are of type String.
	 */
	private Vector<String> performLDAPToCVDSynchronisation(){
		// Reads the LDAP feature names, reloads the server's features into _cvdFeatureVector, sets
		// each feature's user-based flag from the LDAP names and writes the merged set back to
		// LDAP. Returns the LDAP names, or null if the first read failed.
		Vector<String> featureNameVector = null;
		
		try{
			// Perform LDAP synchronisation here.
			featureNameVector = TDSManager.getInstance().getLicense_ProductFeatureNames(LDAPConnection.getInstance().getTDSContext());
			
			// Call CVD related Methods
			try{
				// A non-numeric port is only logged, and the features are then fetched with the
				// configuration TDSLicenseManager already had.
				TDSLicenseManager.getInstance().setCVDConfig(_hostNameText.getText().trim(), Integer.parseInt(_portNoText.getText().trim()));
			}
			catch(NumberFormatException noEx){
				_tdsatLog.info("Number format exception:"+noEx.getMessage());
			}
			
			// Replaces the static list shared with the feature table and the Save, Cancel and
			// Configure handlers.
			_cvdFeatureVector = TDSLicenseManager.getInstance().getFeaturesList();
		
			// With stored names, the flags are reconciled; with none, the whole server list is
			// stored.
			if((featureNameVector != null) && (featureNameVector.size()!= 0)){
				
				boolean featureFound = false;
				// Collects the LDAP features that the CVD does not offer and the CVD
				// features that were user based before; these are written back to LDAP.
				Vector<TDSCVDFeatureObject> licCVDFeatureVector = new Vector<TDSCVDFeatureObject>();
				// Copies of the server features, keeping the flags exactly as the server returned
				// them.
				Vector<TDSCVDFeatureObject> clonedCVDFeatureVector = new Vector<TDSCVDFeatureObject>();
				
				// Take a copy of _cvdFeatureVector and reset the user based flags of
				// _cvdFeatureVector; they are set again from the LDAP features.
				for(int j = 0; j < _cvdFeatureVector.size(); j++){
					TDSCVDFeatureObject cvdFeatureObject = _cvdFeatureVector.get(j);
					clonedCVDFeatureVector.add(new TDSCVDFeatureObject(cvdFeatureObject.getFeatureName(),
							cvdFeatureObject.isUserBased()));
					cvdFeatureObject.setUserBased(false);
				}
				
				for(int i = 0; i < featureNameVector.size(); i++){
					// Each LDAP name starts as a user-based feature object; it is flipped to false
					// only if the server has no feature with that name.
					TDSCVDFeatureObject featureObject = new TDSCVDFeatureObject(featureNameVector.get(i), true);
					String featureName = featureObject.getFeatureName();
		   			featureFound = false;
		   			for(int j = 0; j < _cvdFeatureVector.size(); j++){
		   				TDSCVDFeatureObject cvdFeatureObject = _cvdFeatureVector.get(j);
			   			String cvdFeatureName = cvdFeatureObject.getFeatureName();
			   				
			   			// Names match case-insensitively, and only the first matching server
			   			// feature is marked.
			   			if(featureName.equalsIgnoreCase(cvdFeatureName)){
			   				cvdFeatureObject.setUserBased(true);
			   				featureFound = true;
			   				break;
			   			}
		   			}
		   			// set user based to false in LDAP if the feature names obtained from LDAP does 
		   			// not have any matching with CVD features
		   			if(!featureFound){
		   				featureObject.setUserBased(false);
		   				licCVDFeatureVector.add(featureObject);
		   			}
				}	// end of for(int i = 0; i < featureNameVector.size(); i++)
					
				// Add the CVD features that were user based before the reset.
				for(int i = 0; i < clonedCVDFeatureVector.size(); i++){
					TDSCVDFeatureObject clonedCVDFeatureObj = (TDSCVDFeatureObject)clonedCVDFeatureVector.get(i);
					if(clonedCVDFeatureVector.get(i).isUserBased()){
						// Index i lines up with _cvdFeatureVector because the copies were added in
						// the same order.
						if(!licCVDFeatureVector.contains(clonedCVDFeatureObj)){
							licCVDFeatureVector.add(clonedCVDFeatureObj);
							(_cvdFeatureVector.get(i)).setUserBased(true);
						}
					} // end if(clonedCVDFeatureVector.get(i).isUserBased()) 
				}
					
				// Update Product Feature names in LDAP
				if((licCVDFeatureVector != null) && (licCVDFeatureVector.size() != 0)){
					try{
						TDSManager.getInstance().setLicense_ProductFeatureNames(LDAPConnection.getInstance().getTDSContext(), licCVDFeatureVector);
						featureNameVector = TDSManager.getInstance().getLicense_ProductFeatureNames(LDAPConnection.getInstance().getTDSContext());
					}
					catch (TDSException tdse){
						_tdsatLog.info("TDSEXception .."+tdse.getMessage());
					}
					
				}
				// Stored names exist, so the feature table group is made usable.
				_licensesFeatureTableGroup.setEnabled(true);
			}
			else{	// end if(featureNameVector.size()!= 0) 
				
				// No feature names are stored in LDAP yet, so store all the CVD features.
				try{
					// With no stored names, every server feature is written with its server flag,
					// and the names are then read back.
					TDSManager.getInstance().setLicense_ProductFeatureNames(LDAPConnection.getInstance().getTDSContext(), _cvdFeatureVector);
				}
				catch (TDSException tdse){
					_tdsatLog.info("TDSEXception .."+tdse.getMessage());
				}
				
				featureNameVector = TDSManager.getInstance().getLicense_ProductFeatureNames(LDAPConnection.getInstance().getTDSContext());
				if(featureNameVector != null)
					// enabling the cvd Features group
					_licensesFeatureTableGroup.setEnabled(true);
			}
			// The feature table shows the updated server list, which holds the reconciled flags.
			_licenseFeaturesTableViewer.setInput(_cvdFeatureVector);
		}
		catch (TDSException tdse){
			// A failed LDAP read or server fetch is only logged; the caller gets whatever names
			// were read so far.
			_tdsatLog.info("TDSException: "+tdse.getMessage());
		}
		return featureNameVector;
	}
	
	/**
	 * Method to set the feature combo widget with values contained in 
	 * featureVector. This method removes all existing elements and adds the 
	 * feature names stored in feature vector.
	 * @param featureVector Vector containing feature names.Feature names are of type String.
	 */
	private void resetFeatureComboWidget(Vector<String> featureVector){
		// Clears and refills the combo in vector order; a null vector leaves it empty.
		_featureCombo.removeAll();
		if(featureVector != null){
			for(int i = 0; i < featureVector.size(); i++)
				_featureCombo.add((String)featureVector.get(i),i);
		}
		// Select the first element of the list
		_featureCombo.select(0);
	}
	
	/**
	 * This method refreshes the CVD features.
	 */
	private void refreshCVDFeatureTable(){
		// Does nothing to the flags when no feature is pending, but still resets the table input
		// below.
		if(_modifiedFeatureNamesVector == null || _modifiedFeatureNamesVector.size() == 0){
			// Do nothing
		}else{
			// For each pending feature, the first server feature with the same name
			// (case-insensitive) gets the opposite of the pending feature's current flag. Ticking
			// A then pressing Cancel sets A back to false.
			for(int i = 0; i < _modifiedFeatureNamesVector.size(); i++){
				TDSCVDFeatureObject modifiedCVDFeatureObj = (TDSCVDFeatureObject)_modifiedFeatureNamesVector.get(i);
				for(int j = 0; j < _cvdFeatureVector.size(); j++){
					TDSCVDFeatureObject cvdFeatureObj = (TDSCVDFeatureObject)_cvdFeatureVector.get(j);
					if(cvdFeatureObj.getFeatureName().equalsIgnoreCase(modifiedCVDFeatureObj.getFeatureName())){
						// Revert the old values.
						cvdFeatureObj.setUserBased(!modifiedCVDFeatureObj.isUserBased());
						break;
					}
				}
			}
			// Clean modified features.
			_modifiedFeatureNamesVector.removeAllElements();
		}
		// Resets the input so every row is redrawn with the restored flags.
		_licenseFeaturesTableViewer.setInput(_cvdFeatureVector);
	}
}
