/*
 * Edits an existing corporate partition entry in a tabbed JFace dialog and writes the changes back
 * to the directory. createDialogArea builds the General, Search Base, optional Meta Schema and
 * Change Account tabs. fillDialogData then copies the partition's attributes into the widgets, and
 * only after that are the listeners attached. From then on, handleEvent copies each edit into the
 * wizard model and switches dependent groups on or off. On OK, validatePropertyDialog checks the
 * input and probes the partition server, and updatePartitionObject writes the attributes and
 * rebinds the entry. A clone taken in the constructor is rebound by restorePartition whenever the
 * dialog ends without a successful OK.
 */
package com.torlavex.tds.ui.corporate.dialogs;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSMetaDataInformation;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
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
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class TDACorporatePartitionPropertiesDialog extends Dialog implements Listener
{
	/**
	 * Holds the partition's "cn" value, set by fillDialogData. It names the meta schema container
	 * DN and is the key for the meta data lookup, and it stays null when the dialog has no
	 * partition.
	 */
	String _partitionName = null;

	TabItem _generalTabItem = null;
	TabItem _changeAccountTabItem = null;

	Text _partitionNameText = null;
	Text _partitionDescriptionText = null;
	Text _hostNameText = null;
	Text _portNumberText = null;
	Text _adminUserText = null;
	Text _passwordText = null;
	Text _confirmPasswordText = null;
	Combo _userLogonAttributeCombo = null;
	Button _allowBlankPasswordButton = null;
	Button _sslEnabledButton = null;
	Button _changeAccountCheckBox = null;
	Group _changeAccountGroup = null;
	/**
	 * Set from the constructor argument; when true, the dialog opens on the Change Account tab
	 * with the account fields already enabled.
	 */
	boolean _changeAccount = false;
	Text _singleSearchBaseText = null;
	Text _userSearchBaseText = null;
	Text _groupSearchBaseText = null;
	Button _singleSearchBaseButton = null;
	Button _multipleSearchBasesButton = null;
	Button _configureMetaGroupsButton = null;
	Text _groupMetaGroupDNText = null;
	Text _userMetaGroupDNText = null;
	Composite _mBaseComposite = null;
	Composite _sBaseComposite = null;
	Group _metaGroupComposite = null;
	/**
	 * Holds only the values the user has edited, because its setters are called from handleEvent
	 * alone. updatePartitionObject uses a null value to mean "keep the stored attribute".
	 */
	TDACorporatePartitionWizardModel _propertiesModel = null;
	/**
	 * The live partition object that the dialog mutates and rebinds. validateDNexistance(String,
	 * boolean) writes into it before OK is confirmed.
	 */
	TDSPartition _tdsPartition = null;
	/**
	 * Snapshot taken before any edits; restorePartition rebinds it under its DN to undo directory
	 * changes.
	 */
	TDSPartition _clonedPartition = null;
	/**
	 * Holds 0 for a single primary search base, 1 for separate user and group search bases, and 2
	 * for separate bases plus meta groups. The constructor reads it from the partition, and
	 * validatePropertyDialog recomputes it from the radio buttons.
	 */
	int _partitionSearchBaseType = 0;
	Button _configuredPartitionIsButton = null;

	// For Meta Schema configuration
	
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	TableViewer _mDataViewer;
	Table _mDataTable;

	Button _addMDataButton;
	Button _editMDataButton;
	Button _deleteMDataButton;
	Button _configureMetaschemaButton;
	/**
	 * Numeric value of the partition's meta schema flag; any value above zero ticks the Configure
	 * MetaSchema box.
	 */
	int _isMetaSchemaConfigured = 0;

	/**
	 * Gates every widget for the radio buttons, the multiple search bases and the meta schema tab.
	 * Those fields stay null when it is false, so each use of them checks this flag first.
	 */
	boolean isServer51OrAbove = false;
	Group _metaSchemaCompositeGroup = null;
	/**
	 * Set only after a successful update, so that close() skips the restore.
	 */
	private boolean isOkPressed = false;
	/**
	 * Set by cancelPressed, which has already restored, so that close() does not restore a second
	 * time.
	 */
	private boolean isCancelPressed = false;
  
    /**
     * Builds a dialog with no partition: the model receives a null partition, there is no clone to
     * restore, and the version-dependent tabs are left out because isServer51OrAbove stays false.
     */
    public TDACorporatePartitionPropertiesDialog(Shell parentShell)
    {
        super(parentShell);
        _changeAccount = false;
        _propertiesModel = new TDACorporatePartitionWizardModel(_tdsPartition);
    }

    /**
     * The partition must not be null, because it is cloned straight away. changeAccount chooses
     * whether the dialog opens on the Change Account tab.
     */
    public TDACorporatePartitionPropertiesDialog(Shell  parentShell, boolean changeAccount, TDSPartition tdsPartition) 
    {
        super(parentShell);
        _changeAccount = changeAccount;
        _tdsPartition = tdsPartition;
        //Clone the partition object to support restore
        _clonedPartition = (TDSPartition)_tdsPartition.clone();
        _propertiesModel = new TDACorporatePartitionWizardModel(_tdsPartition);
		_partitionSearchBaseType = _tdsPartition.getPartitionSearchBaseType();
		isServer51OrAbove = (TDAUtil.getServerVersion().compareToIgnoreCase("5.1") > 0);
    }
 
    /**
     * Builds all tabs inside one tab folder, fills them from the partition, and sets the account
     * group's enabled state. Listeners are attached last so that the initial setText calls do not
     * reach the model.
     */
    protected Control createDialogArea(Composite parent) 
    {
        Composite composite = new Composite(parent, SWT.NONE);        
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		composite.setLayout(new GridLayout());

        TabFolder tabFolder = new TabFolder(composite, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
        // 1. General Properties TAB
		_generalTabItem = new TabItem(tabFolder, SWT.NONE);
		_generalTabItem.setText("General");
		    
		Composite generalComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginRight = 5;
		compositeLayout.marginTop = 10;
		compositeLayout.marginLeft = 5;
		compositeLayout.marginBottom = 10;

		generalComposite.setLayout(compositeLayout);
		_generalTabItem.setControl(generalComposite);

      
		Group _generalGroup = new Group(generalComposite, SWT.NONE);
		_generalGroup.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		GridLayout generalGroupLayout = new GridLayout();
		generalGroupLayout.marginTop = 10;
		generalGroupLayout.marginRight = 5;
		generalGroupLayout.marginLeft = 5;
		generalGroupLayout.marginBottom = 10;
		generalGroupLayout.numColumns = 2;
		_generalGroup.setLayout(generalGroupLayout);
	 	_generalGroup.setText("Partition Information");

	 	Label partitionNameLabel = new Label(_generalGroup, SWT.NONE);
		partitionNameLabel.setText("* Partition Name: ");

		// The partition name is its "cn", the identity used for the meta schema container DN, so
		// it is shown read-only and disabled.
		_partitionNameText = new Text(_generalGroup, SWT.BORDER | SWT.READ_ONLY);
	    GridData gd__partitionNameText = new GridData(SWT.FILL, GridData.CENTER, true, false);
	    gd__partitionNameText.horizontalIndent = 10;
		gd__partitionNameText.widthHint = 180;
		_partitionNameText.setLayoutData(gd__partitionNameText);
	    _partitionNameText.setEnabled(false);
	 	
	    Label descriptionLabel = new Label(_generalGroup, SWT.NONE);
		GridData gd_descriptionLabel = new GridData();
		gd_descriptionLabel.verticalIndent = 5;
		descriptionLabel.setLayoutData(gd_descriptionLabel);
		descriptionLabel.setText("   Description: ");

		_partitionDescriptionText = new Text(_generalGroup, SWT.BORDER);
		GridData gd__partitionDescriptionText = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd__partitionDescriptionText.verticalIndent = 5;
	    gd__partitionDescriptionText.horizontalIndent = 10;
		_partitionDescriptionText.setLayoutData(gd__partitionDescriptionText);

		Label separatorLabel = new Label(_generalGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd_separatorLabel = new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1);
		gd_separatorLabel.verticalIndent = 5;
		separatorLabel.setLayoutData(gd_separatorLabel);
		separatorLabel.setText("Label");
	 	
	 	Label hostNameLabel = new Label(_generalGroup, SWT.NONE);
	 	GridData gd_hostNameLabel = new GridData();
		gd_hostNameLabel.verticalIndent = 5;
		hostNameLabel.setLayoutData(gd_hostNameLabel);
		hostNameLabel.setText("* Host Name: ");
	 	_hostNameText = new Text(_generalGroup, SWT.BORDER);
	 	GridData gd__hostNameText = new GridData(SWT.FILL, GridData.CENTER, true, false);
	    gd__hostNameText.verticalIndent = 5;
	    gd__hostNameText.horizontalIndent = 10;
		_hostNameText.setLayoutData(gd__hostNameText);
		
	 	
		Label portNumberLabel = new Label(_generalGroup, SWT.NONE);
	 	GridData gd_portNumberLabel = new GridData();
		gd_portNumberLabel.verticalIndent = 5;
		portNumberLabel.setLayoutData(gd_portNumberLabel);
		portNumberLabel.setText("* Port Number: ");
	 	_portNumberText = new Text(_generalGroup, SWT.BORDER);      

	 	GridData gd__portNumberText = new GridData(SWT.FILL, GridData.CENTER, true, false);
	 	gd__portNumberText.verticalIndent = 5;
	 	gd__portNumberText.horizontalIndent = 10;
		_portNumberText.setLayoutData(gd__portNumberText);

		Label userLogonLabel = new Label(_generalGroup, SWT.NONE);
		GridData gd_userLogonLabel = new GridData();
		gd_userLogonLabel.verticalIndent = 5;
		userLogonLabel.setLayoutData(gd_userLogonLabel);
		userLogonLabel.setText("* User Logon Attribute: ");
		_userLogonAttributeCombo = new Combo(_generalGroup, SWT.READ_ONLY);
		GridData gd_userLogonAttributeCombo = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd_userLogonAttributeCombo.verticalIndent = 5;
		gd_userLogonAttributeCombo.horizontalIndent = 10;
		_userLogonAttributeCombo.setLayoutData(gd_userLogonAttributeCombo);

		// The property holds a comma-separated list; for example "uid,mail" adds "uid" at index 0
		// and "mail" at index 1. When the property is missing, the combo stays empty.
		String userLogonAttribute = TDSProperties.getProperty("CORPORATE_USERLOGON_ATTRIBUTE");
		if(userLogonAttribute != null) {
			String attrStrings[] = userLogonAttribute.split(",");
			for(int i=0; i<attrStrings.length; i++) {
				_userLogonAttributeCombo.add(attrStrings[i], i);
			}
		}
		// The combo is disabled, so the logon attribute is shown but cannot be changed here. As a
		// read-only SWT combo, it displays only values that match one of its items.
		_userLogonAttributeCombo.setEnabled(false);
	        
        _sslEnabledButton = new Button(_generalGroup, SWT.CHECK);
        _sslEnabledButton.setBackground(Display.getCurrent().getSystemColor(org.eclipse.swt.SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd__sslEnabledButton = new GridData(SWT.LEFT,GridData.CENTER,false,false,2,1);
		gd__sslEnabledButton.verticalIndent = 7;
        _sslEnabledButton.setLayoutData(gd__sslEnabledButton);
        _sslEnabledButton.setText("TLS Enabled");	
		
	 	_allowBlankPasswordButton = new Button(_generalGroup, SWT.CHECK);
	 	_allowBlankPasswordButton.setBackground(Display.getCurrent().getSystemColor(org.eclipse.swt.SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd__allowBlankPasswordButton = new GridData(SWT.LEFT,GridData.CENTER,false,false,2,1);
		gd__allowBlankPasswordButton.verticalIndent = 5;
		_allowBlankPasswordButton.setLayoutData(gd__allowBlankPasswordButton);
	    _allowBlankPasswordButton.setText("Allow Blank Password: ");

		if(!TDAUtil.getServerVersion().equals("4.3.0.0"))
		{
			_configuredPartitionIsButton = new Button(_generalGroup, SWT.CHECK);
	 		GridData gd__configuredPartitionIsButton = new GridData(SWT.LEFT,GridData.CENTER, false, false, 2, 1);
	 		gd__configuredPartitionIsButton.verticalIndent = 5;
	 		_configuredPartitionIsButton.setLayoutData(gd__configuredPartitionIsButton);	    	
	    	_configuredPartitionIsButton.setText("Configured partition is the Windows Domain Controller");
	 		new Label(_generalGroup, SWT.NONE);
	 		// This checkbox gets its listener here rather than in addEventListeners, because it
	 		// exists only under the version test above.
	 		_configuredPartitionIsButton.addListener(SWT.Selection, this);
		}

 		// 2. Search base configuration TAB
        TabItem _searchBaseConfigurationTabItem = new TabItem(tabFolder, SWT.NONE);
        _searchBaseConfigurationTabItem.setText("Search Base Configuration");
		    
		Composite searchBaseComposite = new Composite(tabFolder, SWT.NONE);
		searchBaseComposite.setLayout(new GridLayout());

		_searchBaseConfigurationTabItem.setControl(searchBaseComposite);

		Group configureSearchbaseInformationGroup = new Group(searchBaseComposite, SWT.NONE);
		configureSearchbaseInformationGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		configureSearchbaseInformationGroup.setText("Configure Search base information");
		GridLayout searchBaseGroupLayout = new GridLayout();
		searchBaseGroupLayout.marginRight = 5;
		searchBaseGroupLayout.marginTop = 5;
		searchBaseGroupLayout.marginLeft = 5;
		searchBaseGroupLayout.marginBottom = 5;
		configureSearchbaseInformationGroup.setLayout(searchBaseGroupLayout);
		// The Primary Search Base radio button is created only on newer servers. On older servers
		// the single-base composite below stands alone and is the only search base input.
		if(isServer51OrAbove) {
			_singleSearchBaseButton = new Button(configureSearchbaseInformationGroup, SWT.RADIO);
			GridData gd__singleSearchBaseButton = new GridData(GridData.FILL, GridData.CENTER, true, false);
			_singleSearchBaseButton.setLayoutData(gd__singleSearchBaseButton);
			_singleSearchBaseButton.setText("Primary Search Base");
		}

		// The single search base composite is created for every server version, so
		// _singleSearchBaseText is the one search base field that always exists.
		_sBaseComposite = new Composite(configureSearchbaseInformationGroup, SWT.BORDER );	
		GridData gd__sBaseComposite = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd__sBaseComposite.verticalIndent = 5;
		_sBaseComposite.setLayoutData(gd__sBaseComposite);

		GridLayout groupLayout = new GridLayout();
		groupLayout.marginRight = 5;
		groupLayout.marginLeft = 5;
		groupLayout.numColumns = 2;
		_sBaseComposite.setLayout(groupLayout);

		Label primarySearchLabel = new Label(_sBaseComposite, SWT.NONE);
		primarySearchLabel.setText("* Primary Search Base: ");

		_singleSearchBaseText = new Text(_sBaseComposite, SWT.BORDER);
		GridData gd__singleSearchBaseText = new GridData(SWT.FILL, GridData.CENTER, true, false);
		_singleSearchBaseText.setLayoutData(gd__singleSearchBaseText);	

		// The multiple search base radio, the user and group base fields and the meta group group
		// are all created only when isServer51OrAbove is true.
		if(isServer51OrAbove) {

			//Multiple search base
			_multipleSearchBasesButton = new Button(configureSearchbaseInformationGroup, SWT.RADIO);
			GridData gd__multipleSearchBasesButton = new GridData(GridData.FILL, GridData.CENTER, true, false);
			gd__multipleSearchBasesButton.verticalIndent = 10;
			_multipleSearchBasesButton.setLayoutData(gd__multipleSearchBasesButton);
			_multipleSearchBasesButton.setText("Multiple Search Bases");

			//_mbaseComposite
			_mBaseComposite = new Composite(configureSearchbaseInformationGroup, SWT.BORDER );
			GridData gd__mBaseComposite = new GridData(SWT.FILL, GridData.CENTER, true, false);
			gd__mBaseComposite.verticalIndent = 5;
			_mBaseComposite.setLayoutData(gd__mBaseComposite);
			compositeLayout = new GridLayout();
			compositeLayout.marginTop = 5;
			compositeLayout.marginBottom = 5;
			compositeLayout.marginRight = 5;
			compositeLayout.numColumns = 2;
			compositeLayout.marginLeft = 5;
			_mBaseComposite.setLayout(compositeLayout);


			Label userSearchBaseLabel = new Label(_mBaseComposite, SWT.NONE);
			userSearchBaseLabel.setText("* User Search base: ");

			_userSearchBaseText = new Text(_mBaseComposite, SWT.BORDER);
			GridData gd__userSearchBaseText = new GridData(SWT.FILL, GridData.CENTER, true, false);
			_userSearchBaseText.setLayoutData(gd__userSearchBaseText);

			Label groupSearchLabel = new Label(_mBaseComposite, SWT.NONE);
			GridData gd_groupSearchLabel = new GridData();
			gd_groupSearchLabel.verticalIndent = 3;
			groupSearchLabel.setLayoutData(gd_groupSearchLabel);
			groupSearchLabel.setText("* Group Search Base: ");

			_groupSearchBaseText = new Text(_mBaseComposite, SWT.BORDER);
			GridData gd__groupSearchBaseText = new GridData(SWT.FILL, GridData.CENTER, true, false);
			gd__groupSearchBaseText.verticalIndent = 3;
			_groupSearchBaseText.setLayoutData(gd__groupSearchBaseText);

			// Ticking this box makes validatePropertyDialog choose search base type 2, which also
			// requires both meta group DNs.
			_configureMetaGroupsButton = new Button(_mBaseComposite, SWT.CHECK);

			GridData gd__configureMetaschemaButton = new GridData(SWT.FILL, GridData.CENTER, true, false,2,1);
			gd__configureMetaschemaButton.horizontalIndent = 5;
			gd__configureMetaschemaButton.verticalIndent = 8;
			_configureMetaGroupsButton.setLayoutData(gd__configureMetaschemaButton);
			_configureMetaGroupsButton.setText("Configure MetaGroup Information");

			_metaGroupComposite = new Group(_mBaseComposite, SWT.NONE );	
			GridData gd__metaGroupComposite = new GridData(SWT.FILL, GridData.CENTER, true, false,2,1);
			gd__metaGroupComposite.horizontalIndent = 15;
			_metaGroupComposite.setLayoutData(gd__metaGroupComposite);

			GridLayout metaGroupLayout = new GridLayout();
			metaGroupLayout.numColumns = 2;
			_metaGroupComposite.setLayout(metaGroupLayout);

			Label usersMetagroupLabel = new Label(_metaGroupComposite, SWT.NONE);
			usersMetagroupLabel.setText("* Users MetaGroup DN: ");

			_userMetaGroupDNText = new Text(_metaGroupComposite, SWT.BORDER);
			GridData gd__userMetaGroupDNtext = new GridData(SWT.FILL, GridData.CENTER, true, false);
			_userMetaGroupDNText.setLayoutData(gd__userMetaGroupDNtext);

			Label groupsMetagroupLabel = new Label(_metaGroupComposite, SWT.NONE);
			GridData gd_groupsMetagroupLabel = new GridData();
			gd_groupsMetagroupLabel.verticalIndent = 3;
			groupsMetagroupLabel.setLayoutData(gd_groupsMetagroupLabel);

			groupsMetagroupLabel.setText("* Groups MetaGroup DN: ");

			_groupMetaGroupDNText = new Text(_metaGroupComposite, SWT.BORDER);
			GridData gd__groupMetaDNText = new GridData(SWT.FILL, GridData.CENTER, true, false);
			gd__groupMetaDNText.verticalIndent = 3;
			_groupMetaGroupDNText.setLayoutData(gd__groupMetaDNText);
		}
		// The Meta Schema tab appears only for servers newer than "5.1". Its table rows come from
		// refreshMDataTable.
		if(isServer51OrAbove) {  
			// 3. MetaSchema configuration TAB for 5.1 server.
			TabItem _metaConfigurationTabItem = new TabItem(tabFolder, SWT.NONE);
			_metaConfigurationTabItem.setText("Meta Schema Configuration");
		
			Composite metaSchemaComposite = new Composite(tabFolder, SWT.NONE);
			GridLayout metaSchemaCompositeLayout = new GridLayout();
			metaSchemaCompositeLayout.marginRight = 5;
			metaSchemaCompositeLayout.marginTop = 10;
			metaSchemaCompositeLayout.marginLeft = 5;
			metaSchemaCompositeLayout.marginBottom = 5;
			metaSchemaComposite.setLayout(metaSchemaCompositeLayout);
		
			_metaConfigurationTabItem.setControl(metaSchemaComposite);

			_configureMetaschemaButton = new Button(metaSchemaComposite, SWT.CHECK);
			GridData gd__configureMetaschemaButtonSchema = new GridData();
			gd__configureMetaschemaButtonSchema.verticalIndent = 3;
			_configureMetaschemaButton.setLayoutData(gd__configureMetaschemaButtonSchema);
			_configureMetaschemaButton.setText("Configure MetaSchema");

			_metaSchemaCompositeGroup = new Group(metaSchemaComposite,SWT.NONE);	
			_metaSchemaCompositeGroup.setText("Configure MetaSchema Information");
			GridData gd__metaSchemaComposite = new GridData(SWT.FILL, GridData.CENTER, true, false);
			gd__metaSchemaComposite.verticalIndent = 10;
			_metaSchemaCompositeGroup.setLayoutData(gd__metaSchemaComposite);

			GridLayout metaSchemaGroupLayout = new GridLayout();
			metaSchemaGroupLayout.horizontalSpacing = 10;
			metaSchemaGroupLayout.marginTop = 5;
			metaSchemaGroupLayout.marginBottom = 5;
			metaSchemaGroupLayout.verticalSpacing = 2;
			metaSchemaGroupLayout.marginHeight = 0;
			metaSchemaGroupLayout.marginWidth = 0;
			metaSchemaGroupLayout.numColumns = 2;
			metaSchemaGroupLayout.marginRight = 5;
			metaSchemaGroupLayout.marginLeft = 5;
			_metaSchemaCompositeGroup.setLayout(metaSchemaGroupLayout);

			// The viewer is created before the button column, so in the two-column grid the table
			// takes the left cell and the buttons take the right one.
			createMDataViewers(_metaSchemaCompositeGroup);

			// Buttons right hand side.
			Composite mDataButtonComposite = new Composite(_metaSchemaCompositeGroup, SWT.NONE);
			GridData gd_mDataButtonComposite = new GridData();
			gd_mDataButtonComposite.verticalIndent = 15;
			mDataButtonComposite.setLayoutData(gd_mDataButtonComposite);
			FillLayout mDataButtonFillLayout = new FillLayout(SWT.VERTICAL);
			mDataButtonFillLayout.spacing = 3;
			mDataButtonComposite.setLayout(mDataButtonFillLayout);

			_addMDataButton = new Button(mDataButtonComposite,SWT.NONE);
			_addMDataButton.setText("Add...");

			_editMDataButton = new Button(mDataButtonComposite,SWT.NONE);
			_editMDataButton.setText("Edit...");

			_deleteMDataButton = new Button(mDataButtonComposite,SWT.NONE);
			_deleteMDataButton.setText("Delete");

			// only edit is enabled, add and delete stay disabled
			_addMDataButton.setEnabled(false);
			_editMDataButton.setEnabled(true);
			_deleteMDataButton.setEnabled(false);
		}
		// 4. Change account TAB
        TabItem _changeAccountTabItem = new TabItem(tabFolder, SWT.NONE);
        _changeAccountTabItem.setText("Change Account");
		    
		Composite changeAccountComposite = new Composite(tabFolder, SWT.NONE);

		GridLayout changeAccountLayout = new GridLayout();
		changeAccountLayout.marginTop = 50;
		changeAccountLayout.marginRight = 10;
		changeAccountLayout.marginLeft = 10;
		changeAccountLayout.marginBottom = 5;
		changeAccountComposite.setLayout(changeAccountLayout);
		_changeAccountTabItem.setControl(changeAccountComposite);

		_changeAccountCheckBox = new Button(changeAccountComposite, SWT.CHECK);
		_changeAccountCheckBox.setBackground(Display.getCurrent().getSystemColor(org.eclipse.swt.SWT.COLOR_WIDGET_BACKGROUND));
		_changeAccountCheckBox.setText("Change Account");
		
		_changeAccountGroup = new Group(changeAccountComposite, SWT.NONE);
		_changeAccountGroup.setText("Change Account");

		GridData gd_changeAccountGroup = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd_changeAccountGroup.horizontalIndent = 15;
		gd_changeAccountGroup.verticalIndent = 10;
		_changeAccountGroup.setLayoutData(gd_changeAccountGroup);
		
		groupLayout = new GridLayout();
		groupLayout.numColumns = 2;
		groupLayout.marginTop = 10;
		groupLayout.marginRight = 5;
		groupLayout.marginLeft = 5;
		groupLayout.marginBottom = 10;
		_changeAccountGroup.setLayout(groupLayout);
		
		Label adminUserLabel = new Label(_changeAccountGroup, SWT.NONE);
		adminUserLabel.setText("* Admin User DN: ");

		_adminUserText = new Text(_changeAccountGroup, SWT.BORDER);
		GridData gd__adminUserText = new GridData(SWT.FILL, GridData.CENTER, false, false);
	    gd__adminUserText.widthHint = 300;
	    gd__adminUserText.horizontalIndent = 5;
		_adminUserText.setLayoutData(gd__adminUserText);
		
		Label passwordLabel = new Label(_changeAccountGroup, SWT.NONE);
		GridData gd_passwordLabel = new GridData();
		gd_passwordLabel.verticalIndent = 10;
		passwordLabel.setLayoutData(gd_passwordLabel);
		passwordLabel.setText("* Password: ");

		_passwordText = new Text(_changeAccountGroup, SWT.BORDER | SWT.PASSWORD);
		GridData gd__passwordText = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd__passwordText.verticalIndent = 10;
		gd__passwordText.horizontalIndent = 5;
		_passwordText.setLayoutData(gd__passwordText);
		
		Label confirmPasswordLabel = new Label(_changeAccountGroup, SWT.NONE);
		GridData gd_confirmPasswordLabel = new GridData();
		gd_confirmPasswordLabel.verticalIndent = 10;
		confirmPasswordLabel.setLayoutData(gd_confirmPasswordLabel);
		confirmPasswordLabel.setText("* Confirm Password: ");

		_confirmPasswordText = new Text(_changeAccountGroup, SWT.BORDER | SWT.PASSWORD);
		GridData gd__confirmPasswordText = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd__confirmPasswordText.horizontalIndent = 5;
		gd__confirmPasswordText.verticalIndent = 10;
		_confirmPasswordText.setLayoutData(gd__confirmPasswordText);

		// fillDialogData must run after every widget exists and before addEventListeners. The
		// Modify events from its setText calls then do not reach the model, so the model values
		// stay null until the user edits a field.
		fillDialogData();
		// When the dialog is opened for an account change, it selects the Change Account tab,
		// ticks the box and puts focus on the admin DN field.
		if(_changeAccount) {
		    tabFolder.setSelection(_changeAccountTabItem);
		    _changeAccountCheckBox.setSelection(_changeAccount);
		    _adminUserText.forceFocus();
		}
		
		// Syncs the account fields with the checkbox: they are enabled only when the box was
		// ticked just above, and disabled otherwise.
		boolean selection = _changeAccountCheckBox.getSelection();
		_changeAccountGroup.setEnabled(selection);
		_adminUserText.setEnabled(selection);
		_passwordText.setEnabled(selection);
		_confirmPasswordText.setEnabled(selection);

		addEventListeners();

		return composite;
    }

    /**
     * Routes every editable widget to handleEvent. Text fields report Modify events and buttons
     * report Selection events. The widgets inside the version test exist only on newer servers.
     */
    private void addEventListeners() {
    	_partitionDescriptionText.addListener(SWT.Modify, this);
    	_portNumberText.addListener(SWT.Modify, this);
    	_hostNameText.addListener(SWT.Modify, this);
    	_userLogonAttributeCombo.addListener(SWT.Selection, this);
    	_allowBlankPasswordButton.addListener(SWT.Selection, this);
    	_sslEnabledButton.addListener(SWT.Selection, this);
    	_changeAccountCheckBox.addListener(SWT.Selection, this);
    	_adminUserText.addListener(SWT.Modify, this);
    	_passwordText.addListener(SWT.Modify, this);
    	_confirmPasswordText.addListener(SWT.Modify, this);
    	_singleSearchBaseText.addListener(SWT.Modify,this);
    	if(isServer51OrAbove) {	
    		_configureMetaschemaButton.addListener(SWT.Selection,this);
    		_multipleSearchBasesButton.addListener(SWT.Selection,this);
    		_userSearchBaseText.addListener(SWT.Modify,this);
    		_groupSearchBaseText.addListener(SWT.Modify,this);
    		_configureMetaGroupsButton.addListener(SWT.Selection,this);
    		_groupMetaGroupDNText.addListener(SWT.Modify,this);
    		_userMetaGroupDNText.addListener(SWT.Modify,this);
    		_addMDataButton.addListener(SWT.Selection,this);
    		_editMDataButton.addListener(SWT.Selection,this);
    		_deleteMDataButton.addListener(SWT.Selection,this);
    		_singleSearchBaseButton.addListener(SWT.Selection,this);
    	}

	}

	/**
	 * Copies the partition's attributes into the widgets, using "" as the default for optional
	 * attributes. A NamingException is logged and stops the rest of the population, so later
	 * fields keep their empty state.
	 */
	private void fillDialogData() {
		
		if(_tdsPartition != null) {   	
			try {
				// "cn" is read without a default and stored for later DN building and meta data
				// lookups.
				_partitionName = _tdsPartition.getAttrIdVal("cn");
				_partitionNameText.setText(_partitionName);
				_partitionDescriptionText.setText(_tdsPartition.getAttrIdVal("description",""));
				_partitionDescriptionText.forceFocus();
				_hostNameText.setText(_tdsPartition.getAttrIdVal("tdsHostName",""));
				_portNumberText.setText(_tdsPartition.getAttrIdVal("tdsPortNumber",""));
				_userLogonAttributeCombo.setText(_tdsPartition.getAttrIdVal("tdsPartitionLogonAttribute",""));
				_sslEnabledButton.setSelection(_tdsPartition.isSSLEnabled());
				_allowBlankPasswordButton.setSelection(_tdsPartition.isBlankPasswordAllowed());
				if(!TDAUtil.getServerVersion().equals("4.3.0.0"))				{
					_configuredPartitionIsButton.setSelection(_tdsPartition.isDomainController());
				}
				_singleSearchBaseText.setText(_tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix",""));
				if(isServer51OrAbove) {
					_userSearchBaseText.setText(_tdsPartition.getAttrIdVal("rdsPeopleSearchBaseSuffix",""));
					_groupSearchBaseText.setText(_tdsPartition.getAttrIdVal("rdsGroupSearchBaseSuffix",""));
					_userMetaGroupDNText.setText(_tdsPartition.getAttrIdVal("rdsDoorsGroupForUsers",""));
					_groupMetaGroupDNText.setText(_tdsPartition.getAttrIdVal("rdsDoorsGroupForGroups",""));
					_partitionSearchBaseType = _tdsPartition.getPartitionSearchBaseType();
					// The stored type decides which radio button is selected and which composites
					// are enabled. For example, type 2 selects Multiple Search Bases and also
					// ticks the meta group box; type 0 or any other value falls back to the
					// primary search base.
					switch(_partitionSearchBaseType) {
						case 1:
						{
				       		_multipleSearchBasesButton.setSelection(true);
				       		_mBaseComposite.setEnabled(true);
				       		_sBaseComposite.setEnabled(false);
				    	   	_configureMetaGroupsButton.setSelection(false);
				       		_metaGroupComposite.setEnabled(false);
						}
						break;
						case 2:
						{
								  	_sBaseComposite.setEnabled(false);
								  	_multipleSearchBasesButton.setSelection(true);
								  	_mBaseComposite.setEnabled(true);
								  	_metaGroupComposite.setEnabled(true);
								  	_configureMetaGroupsButton.setSelection(true);
						}
						break;
						default:
						{
											//Falls back to the primary search base
											_singleSearchBaseButton.setSelection(true);
											_sBaseComposite.setEnabled(true);
											_mBaseComposite.setEnabled(false);
							    			_configureMetaGroupsButton.setSelection(false);
							       			_metaGroupComposite.setEnabled(false);
						}
						break;
					}

						// Same button state as when the meta schema tab is created: only Edit is
						// enabled.
						_addMDataButton.setEnabled(false); 
						_editMDataButton.setEnabled(true); 
						_deleteMDataButton.setEnabled(false); 
						
						// The stored flag is parsed as an integer; for example "3" gives 3, which
						// ticks the meta schema box and enables its group.
						_isMetaSchemaConfigured = new Integer(_tdsPartition.getAttrIdVal("rdsPartitionIsMetaSchemaConfigured")).intValue(); 
						if(_isMetaSchemaConfigured > 0)  {
							_configureMetaschemaButton.setSelection(true);
							_metaSchemaCompositeGroup.setEnabled(true);
						}
						else {
							_configureMetaschemaButton.setSelection(false);
							_metaSchemaCompositeGroup.setEnabled(false);
						}

						// Loading the table after the flag is read matters, because
						// refreshMDataTable then writes the entry count back into the same
						// attribute on the partition.
						refreshMDataTable();
				}
			}
			catch (NamingException ne) {
				_tdsatLog.info("NAMING EXCEPTION : "+ne.getMessage());
			}
		}
	}
		
	/*
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) 
	{
	    // Sets the window title and takes the product icon from the shared image registry.
	    super.configureShell(newShell);
	    newShell.setText("Partition Properties");
	    newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
	} 
	
 	/**
 	 * Handles all registered widgets in one method. Each event matches at most one branch. Field
 	 * edits go to the model, while radio and checkbox events only enable or disable the dependent
 	 * composites.
 	 */
 	public void handleEvent(Event event)
 	{   	  
 	    Widget widget = event.widget;
 	    
 	    if(widget == _partitionDescriptionText) {
 	        _propertiesModel.setPartitionDescription(_partitionDescriptionText.getText());
 	    }
 		if(widget == _hostNameText) {
 		    _propertiesModel.setPartitionHostName(_hostNameText.getText());    
 		}
 		if(widget == _portNumberText) {
 		    _propertiesModel.setPartitionPortNumber(_portNumberText.getText());        
 		}
 		if(widget == _userLogonAttributeCombo) {
 		    _propertiesModel.setPartitionLogonAttribute(_userLogonAttributeCombo.getText());
 		}        
 		if(widget == _adminUserText) {
 		    _propertiesModel.setPartitionAdminDN(_adminUserText.getText());
 		}
 		if(widget == _passwordText) {
 		    _propertiesModel.setPartitionPassword(_passwordText.getText());
 		}
 		if(widget == _confirmPasswordText) {
 		    _propertiesModel.setPartitionPassword(_confirmPasswordText.getText());
 		}
 		if (widget == _sslEnabledButton) {
 			_propertiesModel.setPartitionSSLEnabled(_sslEnabledButton.getSelection());
 		}
 		if(widget == _allowBlankPasswordButton) {
 		    _propertiesModel.setAllowBlankPwd(_allowBlankPasswordButton.getSelection());
 		}

		if((widget == _configuredPartitionIsButton) && !(TDAUtil.getServerVersion().equals("4.3.0.0"))) {
			_propertiesModel.setDomainController(_configuredPartitionIsButton.getSelection());
		}

		// SWT sends Selection events to both the button that gains and the one that loses the
		// radio selection, and each branch sets both composites from its own state.
		// _partitionSearchBaseType is not changed here; validatePropertyDialog derives it at OK.
		if(widget == _singleSearchBaseButton) {
			boolean selection = _singleSearchBaseButton.getSelection();

			_sBaseComposite.setEnabled(selection);
			_mBaseComposite.setEnabled(!selection);
		}
		else if(widget == _multipleSearchBasesButton ) {
			boolean selection = _multipleSearchBasesButton.getSelection();

			_sBaseComposite.setEnabled(!selection);
			_mBaseComposite.setEnabled(selection);
		}
		else if(widget == _configureMetaGroupsButton) {
			boolean selection = _configureMetaGroupsButton.getSelection();
			_metaGroupComposite.setEnabled(selection);
		}
 		// The account fields follow the checkbox, and the model records the choice so it knows
 		// whether account changes apply.
 		if(widget == _changeAccountCheckBox) {
 		    boolean selection = _changeAccountCheckBox.getSelection();
		    
		    _changeAccountGroup.setEnabled(selection);
		    _adminUserText.setEnabled(selection);
		    _passwordText.setEnabled(selection);
		    _confirmPasswordText.setEnabled(selection);
 		    
 		    _propertiesModel.setChangeAccountStatus(selection);
 		}

 		// Opens the meta schema properties dialog for a new entry with no existing data, then
 		// reloads the table from the directory.
 		if(widget == _addMDataButton) {
 			TDACorporatePartitionMetaSchemaPropertiesDialog dialog = new TDACorporatePartitionMetaSchemaPropertiesDialog(getShell(),_mDataTable.getItemCount()+2,_partitionName,null);
 			dialog.open();
 			refreshMDataTable();
 		}

 		if(widget == _editMDataButton) {
 			// Edits the first row, whatever is selected. When the lookup succeeds,
 			// refreshMDataTable guarantees at least one row by creating a default entry.
 			TDSMetaDataInformation mDataInfo = (TDSMetaDataInformation)(_mDataViewer.getElementAt(0));
 			TDACorporatePartitionMetaSchemaPropertiesDialog dialog = new TDACorporatePartitionMetaSchemaPropertiesDialog(getShell(),_mDataTable.getItemCount(),_partitionName,mDataInfo);
 			dialog.open();
			refreshMDataTable();		 
 		}

 		// Removes each selected entry from the table and then from the directory by its DN. A
 		// failed removal shows the error and stops, leaving that row already gone from the viewer.
 		// The table allows single selection only, so the loop runs at most once.
 		if(widget == _deleteMDataButton) {
 			IStructuredSelection selection = (IStructuredSelection)(_mDataViewer).getSelection();
	   		if(!selection.isEmpty()) {
	   			Iterator iter = selection.iterator();
	   			while(iter.hasNext()) {
	   				 TDSMetaDataInformation mData = (TDSMetaDataInformation)(iter.next());
	   				 (_mDataViewer).remove(mData);
					try {
						TDAUtil.getInstance().removeRAWLDAPObject(mData.getDN());
					}catch(NamingException ne) {
                        TDAUtil.getInstance().showErrorDialog(ne);
                        return;
					}
	   				 (_mDataViewer).refresh();
	   			}
	   		}
		}

 		// Toggling meta schema configuration enables or disables its group and reloads the table.
 		// When no entries exist, the reload creates the default one again.
 		if(widget == _configureMetaschemaButton) {
 			boolean selection = _configureMetaschemaButton.getSelection();
 			_metaSchemaCompositeGroup.setEnabled(selection);
 			refreshMDataTable();
		}
 	}

 	/**
 	 * When meta schema configuration is unticked, the partition's meta schema container is deleted
 	 * before validation runs, so the deletion happens even if validation then keeps the dialog
 	 * open. The dialog closes only when validation and the directory update both succeed.
 	 */
 	protected void okPressed()
 	{ 
 		// delete if any user has unselected to save the creation of a meta schema.
 		if(isServer51OrAbove) {
 			if(_configureMetaschemaButton.getSelection() == false) {
 				try {
 	 				// For partition "p1" this gives
 	 				// "ou=p1,ou=RDSMetaSchemaInformation,dc=torlavex,dc=com".
 	 				String partitionMDataContainerDN = new StringBuffer("ou=").append(_partitionName).append(",").append("ou=RDSMetaSchemaInformation,dc=torlavex,dc=com").toString();
 	 				// Deletion failures are printed and ignored, so OK continues to validation
 	 				// either way.
 	 				TDAUtil.getInstance().removeRAWLDAPObject(partitionMDataContainerDN);
 	 			} 
 	 			catch(Exception e)  {
 	 				e.printStackTrace();
 	 			}
 			}
 		}
 		// validatePropertyDialog also copies host, port, SSL and account values into _tdsPartition
 		// and contacts the partition server. After that, updatePartitionObject rebinds the entry.
 		boolean update = this.validatePropertyDialog();
 		if(update) 
 		{
 			if (updatePartitionObject()) {
 			// The flag must be set before super.okPressed, which closes the dialog and runs
 			// close(), so that close() does not roll back the update just written.
 			isOkPressed = true;
 			super.okPressed();
 			}
 		}
 	}
 	/* (non-Javadoc)
 	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
 	 */
 	protected void cancelPressed()
 	{ 
 		// delete if any user has unselected to save the creation of a meta schema.
 		if(isServer51OrAbove) {
 			// Same container deletion as in okPressed, with any failure silently ignored.
 			if(_configureMetaschemaButton.getSelection() == false) {
 	 			try {	
 	 				String partitionMDataContainerDN = new StringBuffer("ou=").append(_partitionName).append(",").append("ou=RDSMetaSchemaInformation,dc=torlavex,dc=com").toString();
 	 				TDAUtil.getInstance().removeRAWLDAPObject(partitionMDataContainerDN);
 	 			} catch(Exception e) { }
 			}
 		}
 		
 		//Restore  
 		restorePartition();
 		// The flag is set after restoring and before super.cancelPressed closes the dialog, so
 		// close() does not rebind the clone a second time.
 		isCancelPressed = true;
 		
 		super.cancelPressed();
 	}
 	
 	/**
 	 * Restores the partition when the dialog ends by any path other than the OK and Cancel
 	 * handlers; in JFace, closing the window frame goes straight to close().
 	 */
 	public boolean close()
 	{
 		//If OK / Cancel is NOT pressed good to restore
 		if(!isOkPressed && !isCancelPressed)
 		{
 			restorePartition();
 		}
 		return super.close();		
 	}
 		
 	/**
 	 * Copies the model and widget values into _tdsPartition, rebinds it, and then checks that the
 	 * partition server can be reached. Returns true only when all steps succeed; every failure is
 	 * logged and shown in an error dialog.
 	 */
 	private boolean updatePartitionObject()
 	{
 	    boolean partitionUpdated = false;
 	    
 	    try {	        
 	        // Model values are null until the user edits the matching field, so unedited fields
 	        // keep their stored attributes. Description is removed only when unedited and empty.
 	        if (_propertiesModel.getPartitionDescription() != null) {
 				_tdsPartition.addAttribute("description", _propertiesModel.getPartitionDescription());
 	        } else if (_partitionDescriptionText.getText().equals("")) {
 	            _tdsPartition.removeAttribute("description");   
 	        }
 	        if(_propertiesModel.getPartitionHostName() != null){
 				_tdsPartition.addAttribute("tdsHostName", _propertiesModel.getPartitionHostName());
 	        }
 	        if(_propertiesModel.getPartitionPortNumber() != null) {
 				_tdsPartition.addAttribute("tdsPortNumber", _propertiesModel.getPartitionPortNumber());
 	        }
 	        if(_propertiesModel.getPartitionSearchBase() != null) {
 				_tdsPartition.addAttribute("tdsPrimarySearchBaseSuffix", _propertiesModel.getPartitionSearchBase());
 	        }
 	        if(_propertiesModel.getPartitionLogonAttribute() != null) {
 				_tdsPartition.addAttribute("tdsPartitionLogonAttribute", _propertiesModel.getPartitionLogonAttribute());
 	        }
 			// SSL and blank-password settings are read straight from the checkboxes, so they are
 			// written even when the user did not change them.
 			_tdsPartition.setSSLEnabled(_sslEnabledButton.getSelection());
 	        _tdsPartition.setBlankPasswordAllowed(_allowBlankPasswordButton.getSelection());
	
 			if(!TDAUtil.getServerVersion().equals("4.3.0.0")){
				_tdsPartition.setISDomainController(_configuredPartitionIsButton.getSelection());
			}
	
 	 		if(isServer51OrAbove) {
 	 			// The type is stored as a string; for example, type 2 becomes "2". Each case
 	 			// writes only the attributes that type uses and leaves the others as they were
 	 			// stored.
 	 			_tdsPartition.addAttribute("rdsPartitionSearchBaseType",Integer.toString(_partitionSearchBaseType));
 	 			switch(_partitionSearchBaseType) {
 				case 1:
 				{
 					_tdsPartition.addAttribute("rdsPeopleSearchBaseSuffix",_userSearchBaseText.getText().trim());
 					_tdsPartition.addAttribute("rdsGroupSearchBaseSuffix",_groupSearchBaseText.getText().trim());
 				}
 				break;

 				case 2:
 				{
 					_tdsPartition.addAttribute("rdsPeopleSearchBaseSuffix",_userSearchBaseText.getText().trim());
 					_tdsPartition.addAttribute("rdsGroupSearchBaseSuffix",_groupSearchBaseText.getText().trim());
 					_tdsPartition.addAttribute("rdsDoorsGroupForUsers",_userMetaGroupDNText.getText().trim());
 					_tdsPartition.addAttribute("rdsDoorsGroupForGroups",_groupMetaGroupDNText.getText().trim());
 				}
 				break;

 				default:
 				{
 					_tdsPartition.addAttribute("tdsPrimarySearchBaseSuffix",_singleSearchBaseText.getText().trim());
 				}
 				break;
 			}

 			// The flag is forced to "0" or "1" here, replacing the entry count that
 			// refreshMDataTable put into the same attribute. When the box is unticked, the
 			// container entry is deleted again and any failure is ignored.
 			if(!_configureMetaschemaButton.getSelection()) {
 				_tdsPartition.addAttribute("rdsPartitionIsMetaSchemaConfigured","0");
 				 //if user unchecks the metaschema configuration, delete it.
 				 try {
 	 				String partitionMDataContainerDN = new StringBuffer("ou=").append(_partitionName).append(",").append("ou=RDSMetaSchemaInformation,dc=torlavex,dc=com").toString();
 	 				TDAUtil.getInstance().removeRAWLDAPObject(partitionMDataContainerDN);
 				 }catch(Exception e) { }
 			}
 			else {
 				_tdsPartition.addAttribute("rdsPartitionIsMetaSchemaConfigured","1");
 			}
 	 		}
 	 		else {
 	 			// Older servers support only the primary search base, so only that attribute is
 	 			// written.
 	 			_tdsPartition.addAttribute("tdsPrimarySearchBaseSuffix",_singleSearchBaseText.getText().trim());
 	 		}
	
 	        // The admin DN is written only when the user edited it, but the password is taken
 	        // straight from the text field whenever the box is ticked.
 	        if(_changeAccountCheckBox.getSelection()) {
 	            if (_propertiesModel.getPartitionAdminDN() != null) {
 	            	_tdsPartition.addAttribute("tdsPartitionAdminDN",_propertiesModel.getPartitionAdminDN());	               
 	            }
 	           _tdsPartition.addAttribute("tdsPartitionAdminPassword",_passwordText.getText());
 	        }
	
 	        // The entry is rewritten in the directory before the connection check. If the check
 	        // fails, the dialog stays open, and a later cancel or close rebinds the clone.
 	        LDAPConnection.getInstance().getTDSContext().rebind(_tdsPartition.getDN(),_tdsPartition);
 			// A null context means the partition server could not be reached with the new host and
 			// port, so a CommunicationException is thrown and reported by the first catch.
 			if(TDSManager.getInstance().generateMasterTier1Context(LDAPConnection.getInstance().getTDSContext(),_tdsPartition) == null)
 				throw new CommunicationException("Connection Refused. Invalid partition hostname or port number..!");
 			partitionUpdated = true;
 		}catch(CommunicationException cce) {
 			_tdsatLog.info("CommunicationException: "+cce.getMessage());
 			TDAUtil.getInstance().showErrorDialog(cce,"Invalid partition credentials - "+cce.getMessage());
 		} catch(NamingException ne) {
 			_tdsatLog.info("NamingException: "+ne.getMessage());
 			Exception ex = ne;
 			if(ex.getClass().equals(CommunicationException.class)){
 	            TDAUtil.getInstance().showErrorDialog(ne,"Invalid partition credentials - "+ex.getMessage());
 		    } else {
 		        TDAUtil.getInstance().showErrorDialog(ne,"Invalid Admin dn or password.");
 		    }
 	    } catch(Exception ex){
 	    	_tdsatLog.info("Exception: "+ex.getMessage());
 	        TDAUtil.getInstance().showErrorDialog(ex);
 	    }
 	    return partitionUpdated;       
 	}
 	
 	
 	/**
 	 * Opens a connection to the partition server using the attributes currently in _tdsPartition,
 	 * then checks the search base DNs for the current type. Returns false after showing an error
 	 * dialog on any failure.
 	 */
 	private boolean validateDNexistance()
 	{
  	    try {  		    
  		    LdapContext cntx = TDSManager.getInstance().generateMasterTier1Context(LDAPConnection.getInstance().getTDSContext(),_tdsPartition);

			// A null context is turned into a CommunicationException, so it is reported with the
			// credentials message.
			if(cntx == null)
  		        throw new CommunicationException("Connection Refused. Invalid partition credentials...!");

			// Here the comparison is >= 0, so a version string of exactly "5.1" also takes the
			// per-type branch.
			if(TDAUtil.getServerVersion().compareToIgnoreCase("5.1") >= 0) {
				// Only thrown exceptions can fail the check, because the return values of the
				// doesDNExistInServer helpers are not used. For type 2, the two meta group DNs are
				// checked with the group variant.
				switch(_partitionSearchBaseType) {
					case 0 :
					{
						TDAUtil.doesDNExistInServer(cntx, _singleSearchBaseText.getText().trim());
					}
					break;
					
					case 1 :
					{
						TDAUtil.doesDNExistInServer(cntx, _userSearchBaseText.getText().trim());
						TDAUtil.doesDNExistInServer(cntx, _groupSearchBaseText.getText().trim());
					}
					break;
					
					case 2:
					{	
						TDAUtil.doesDNExistInServer(cntx, _userSearchBaseText.getText().trim());
						TDAUtil.doesDNExistInServer(cntx, _groupSearchBaseText.getText().trim());
						TDAUtil.doesGroupDNExistInServer(cntx, _userMetaGroupDNText.getText().trim());
						TDAUtil.doesGroupDNExistInServer(cntx, _groupMetaGroupDNText.getText().trim());
					}
					break;
					default:
					{
					}
				}
			} else {
				TDAUtil.doesDNExistInServer(cntx, _singleSearchBaseText.getText().trim());
			}
			return true;
  		    
 		} catch(TDSException te){
		 	TDAUtil.getInstance().showErrorDialog(te);
		 	return false;
		} catch(CommunicationException ce){
		    TDAUtil.getInstance().showErrorDialog(ce,"Invalid partition credentials - "+ce.getMessage());
 		    return false;
	    } catch(NamingException ne) {
	        Exception ex = ne;
	        if(ex.getClass().equals(CommunicationException.class)){
	            TDAUtil.getInstance().showErrorDialog(ne,"Invalid partition credentials - "+ex.getMessage());
		    } else {
		        TDAUtil.getInstance().showErrorDialog(ne,"Invalid Admin dn or password.");
		    }
	        return false;
	    }catch(Exception e) {
	        TDAUtil.getInstance().showErrorDialog(e);
	        return false;
	    }
 	}  
 	/**
 	 * Applies the UI host name, port number, SSL setting and, when the account change is
 	 * ticked, admin DN and password to the partition object
 	 * and validates the configured search base DNs.
 	 * @return <code>true</code> if the DNs were validated
 	 * <code>false</code> otherwise
 	 */
 	private boolean validateDNexistance(String portno, boolean isSSLEnabled)
 	{
     	 // Stays false unless the inner validation returns true, so a NamingException from
     	 // attribute access yields false.
     	 boolean isValid = false;
        	 boolean isSSLChecked = false;
    	 String sslCheckboxValue=null;
    
  		 try{
		 		// The port is written only when it differs from the stored one; a missing stored
		 		// value compares unequal, so the port is written.
		 		if(!portno.equals(_tdsPartition.getAttrIdVal("tdsPortNumber"))) {
		 		 	_tdsPartition.addAttribute("tdsPortNumber", portno);
		 		 	 _tdsatLog.info("tdspartition obj port setting to UI value  ");
		 		 	 _tdsatLog.info("tdspartition obj port : "+_tdsPartition.getAttrIdVal("tdsPortNumber"));
		 		}
		 		// The host name is always taken from the text field so that the connection probe
		 		// uses what the user typed.
		 		_tdsPartition.addAttribute("tdsHostName", _hostNameText.getText());
		 		// The account values go into the partition only when the box is ticked, so the
		 		// probe logs in with either the new or the stored admin account.
		 		if(_changeAccountCheckBox.getSelection()) {
		 			_tdsPartition.addAttribute("tdsPartitionAdminDN", _adminUserText.getText());
		 			_tdsPartition.addAttribute("tdsPartitionAdminPassword", _passwordText.getText());
		 		}
		 		/* Following code checks for the SSL check box
		 		   value, and updates the TDSPartition object*/
		 		
		 		isSSLChecked = Boolean.parseBoolean((_tdsPartition.getAttrIdVal("tdsSSLEnabled"))); 
		 		// parseBoolean treats only "true", in any case, as true; for example, null or
		 		// "yes" give false. The attribute is rewritten as "true" or "false" only when it
		 		// differs from the checkbox.
		 		if(isSSLEnabled != isSSLChecked){
		 			_tdsPartition.addAttribute("tdsSSLEnabled",String.valueOf(isSSLEnabled));
		 			_tdsatLog.info("tdspartition obj sslChecked setting to UI value  ");
		 			_tdsatLog.info("tdspartition obj sslButton value : "+_tdsPartition.getAttrIdVal("tdsSSLEnabled"));
		 		}
		 		// Delegates to the no-argument check, which connects using the values just
		 		// written.
		 		isValid = validateDNexistance();
		 		
			 	}catch(NamingException ne) {
					ne.printStackTrace();
				}
	     
		 return isValid;
 	 }
 	
 	/**
 	 * Runs its checks in a fixed order: required host and port, a numeric port, the search base
 	 * type and its fields, then the account fields, and last the live server probe. The first
 	 * failure shows an error and returns false, so the probe runs only on locally valid input.
 	 */
 	private boolean validatePropertyDialog()
 	{
		// Host and port are compared without trimming, so a value of only spaces passes here.
		if((_hostNameText.getText().equals("")) || (_portNumberText.getText().equals("")))
		{
			TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Invalid attribute value.Attributes marked as * cannot be empty.");
			return false;
		}
		else
		{
			try{
				// The port must parse as an int: "389" passes, while "38a" or "99999999999", which
				// overflows an int, are rejected.
				Integer.parseInt(_portNumberText.getText());
			}
			catch(NumberFormatException e){
				TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Port number attribute value should be a number.");
				return false;
			}

			// Derives the type from the radio buttons; for example, Multiple Search Bases with the
			// meta group box ticked gives 2. If neither radio is selected, the type keeps its
			// earlier value.
			if(isServer51OrAbove) {
				if(_singleSearchBaseButton.getSelection()) {
					_partitionSearchBaseType = 0;
				}
				else if(_multipleSearchBasesButton.getSelection()) {
					_partitionSearchBaseType = 1;
					if(_configureMetaGroupsButton.getSelection()) {
						_partitionSearchBaseType = 2;
				}
				}

				switch(_partitionSearchBaseType) {
					case 1 :
					{
						if(_userSearchBaseText.getText().trim().equals("") || _groupSearchBaseText.getText().trim().equals(""))
						{
							TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Invalid attribute value.Attributes marked as * cannot be empty.");
							return false;
						}
		 				// "\\d*" matches strings made only of digits, so "12345" is rejected while
		 				// "ou=people" passes on to the LDAP name check.
		 				if(_userSearchBaseText.getText().trim().matches("\\d*") || _groupSearchBaseText.getText().trim().matches("\\d*"))
		 				{
		 					TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Search base attributes should be non-numeric");
		 					return false;
		 				}
						if(!(TDAUtil.isValidLdapName(_userSearchBaseText.getText().trim()) && TDAUtil.isValidLdapName(_groupSearchBaseText.getText().trim())))
						{
							TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Search base attributes should be valid LDAP Name");
							return false;
						}
					}
					break;

					case 2:
					{
						if(_userSearchBaseText.getText().trim().equals("") || _groupSearchBaseText.getText().trim().equals("") ||
							_userMetaGroupDNText.getText().trim().equals("")|| _groupMetaGroupDNText.getText().trim().equals(""))
						{
							TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Invalid attribute value.Attributes marked as * cannot be empty.");
							return false;
						}
		 				if(	_userSearchBaseText.getText().trim().matches("\\d*") || _groupSearchBaseText.getText().trim().matches("\\d*") || 
		 					_userMetaGroupDNText.getText().trim().matches("\\d*") || _groupMetaGroupDNText.getText().trim().matches("\\d*")
		 					)
		 				{
		 					TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Search base attributes should be non-numeric");
		 					return false;
		 				}
						// All four DNs must be valid LDAP names; one invalid value in either pair
						// fails the check.
						if(!(TDAUtil.isValidLdapName(_userSearchBaseText.getText().trim()) && TDAUtil.isValidLdapName(_groupSearchBaseText.getText().trim())) ||
							!(TDAUtil.isValidLdapName(_userMetaGroupDNText.getText().trim()) && TDAUtil.isValidLdapName(_groupMetaGroupDNText.getText().trim())))
						{
							TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Search base attributes should be valid LDAP Name");
							return false;
						}
					}
					break;
					default:
					{
						if(_singleSearchBaseText.getText().trim().equals(""))  {
							TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Invalid attribute value.Attributes marked as * cannot be empty.");
							return false;
						}
		 				// This check runs on the untrimmed text, unlike the emptiness and LDAP
		 				// name checks around it.
		 				if(_singleSearchBaseText.getText().matches("\\d*")) {
		 					TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Primary search base attribute should be non-numeric");
		 					return false;
		 				}
						if(!(TDAUtil.isValidLdapName(_singleSearchBaseText.getText().trim())))
						{
							TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Primary search base attribute should be valid LDAP Name");
							return false;
						}
					}
					break;
				}
			}else {
				// Older servers support only the primary search base, so only that field goes
				// through the same three checks.
				if(_singleSearchBaseText.getText().trim().equals("")) {
					TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Invalid attribute value.Attributes marked as * cannot be empty.");
					return false;
				}
 				if(_singleSearchBaseText.getText().matches("\\d*")) {
 					TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Primary search base attribute should be non-numeric");
 					return false;
 				}
				if(!(TDAUtil.isValidLdapName(_singleSearchBaseText.getText().trim())))
				{
					TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Primary search base attribute should be valid LDAP Name");
					return false;
				}
			}

			// Account fields are checked only when the box is ticked: all three must be non-empty
			// and the two passwords must match.
			if(_changeAccountCheckBox.getSelection())
			{
				if((_adminUserText.getText().equals("")) || (_passwordText.getText().equals("")) ||
				        (_confirmPasswordText.getText().equals("")))
				{
					TDAMessageDialog.openError(getShell(), "Invalid attribute value", "Invalid attribute value.Attributes marked as * cannot be empty.");
					return false;
				}
				if((!(_passwordText.getText().equals(_confirmPasswordText.getText()))))
				{
					// The mismatch message title and text come from locale resources rather than
					// literal strings.
					TDAMessageDialog.openError(getShell(), CurrentLocaleProperties.getString("TLS0070"), CurrentLocaleProperties.getString("TLS0069"));
					return false;
				}
			}

			// The server probe runs last, with the typed port and SSL state, and it also writes
			// those values into _tdsPartition.
			if(!(validateDNexistance(_portNumberText.getText(), _sslEnabledButton.getSelection())))
				return false;
		}
		return true;
 	}
 	
 	/**
 	 * Restores original partition object.
 	 */	
 	public void restorePartition()
 	{
 		if(_clonedPartition != null)
 		{
 			_tdsatLog.info("WE RESTORE PArtiton");
			 try {
				 LDAPConnection.getInstance().getTDSContext().rebind(_clonedPartition.getDN(),_clonedPartition);
			 }catch(NamingException ne){
					_tdsatLog.info("Naming Exception :"+ne.getMessage());
					_tdsatLog.log(Level.SEVERE,"Naming Exception :"+ne.getMessage());
			 }catch(Exception e) {
					_tdsatLog.info("Exception :"+e.getMessage());
					_tdsatLog.log(Level.SEVERE,"Exception :"+e.getMessage());
			 }
 		}
 	}

 	// ****************************************************************** 
	// RDS meta schema configuration
 	// ****************************************************************
 	
	private void createMDataViewers(Composite parent) {
	
		// Single selection limits the Delete button to one entry at a time.
		_mDataViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		_mDataViewer.setLabelProvider( new RDSMetaDataTableLabelProvider() );
		_mDataViewer.setContentProvider( new RDSMetaDataTableContentProvider() );

		// Titles and widths pair by index, giving three columns 145, 125 and 125 pixels wide,
		// which match columns 0 to 2 of the label provider.
		final String titles [] = { "Metatype", "Objectclass", "AttributeName" };
		final int bounds [] = { 145, 125, 125 };

		_mDataTable = _mDataViewer.getTable();
		GridData gd__mDataTable = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd__mDataTable.verticalIndent = 5;
		gd__mDataTable.heightHint = 100;
		_mDataTable.setLayoutData(gd__mDataTable);
		_mDataTable.setHeaderVisible(true);

		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(_mDataTable, SWT.LEFT, i);
			column.setText(titles[i]);
			column.setWidth(bounds[i]);
			column.setResizable(true);
			column.setMoveable(true);
		}      

		_mDataViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if(!selection.isEmpty()){
				}       
			}
		});

		_mDataViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
			}
		});

		// A null input makes the content provider return an empty array, so the table stays empty
		// until refreshMDataTable sets a Vector.
		Vector<TDSMetaDataInformation> mDataInfoVector = null;
		_mDataViewer.setInput(mDataInfoVector);
	}
	
	
	/**
	 * @see org.eclipse.jface.viewers.LabelProvider
	 */
	class RDSMetaDataTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Maps column 0 to the search type meta data, column 1 to the object class and column
			// 2 to the search filter attribute. Elements that are not meta data entries, and
			// attributes that fail to read, give "".
			String result = "";
			if(element != null && element instanceof TDSMetaDataInformation) {
				TDSMetaDataInformation mData = (TDSMetaDataInformation) element;
				try {
					switch(columnIndex) {
					case 0:
						result = mData.getAttrIdVal("rdsSearchTypeMetaData");
						break;
					case 1:
						result = mData.getAttrIdVal("rdsObjectClassMetaData");
						break;
					case 2:
						result = mData.getAttrIdVal("rdsSearchFilterMetaData");
						break;
					case 3: 
						result = "";
						break;
					default:
						break;
					}
				}catch(NamingException e){
				}
			}
			return result;
		}

		/**
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
  
	/**
	 * This class is responsible for returning the array of objects that is the model for the
	 * meta data table.
	 */
	class RDSMetaDataTableContentProvider implements IStructuredContentProvider 
	{
		/**
		 * @param inputElement
		 * @return object
		 * @see org.eclipse.jface.viewers.IContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object inputElement) 
		{
			// Only a Vector input produces rows; null or any other input yields an empty table.
			if(inputElement != null && inputElement instanceof Vector) 
			{
				Vector< ? extends Object> mDataVector = (Vector<?>)inputElement;
				return mDataVector.toArray();
			}
			return new Object[]{};
		}

		/**
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() 
		{
		}

		/**
		 * @param viewer
		 * @param oldInput
		 * @param newInput
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
		}
	}

	// for refreshing the model again
	public void refreshMDataTable()
	{
		// Loads the partition's meta data entries and shows them. When there are none, it shows a
		// single default entry from createUserGroupsMetaSchemaEntry instead, so a successful load
		// leaves at least one row for Edit. A NamingException is ignored and leaves the table as
		// it was.
		Vector<TDSMetaDataInformation> mDataVector = null;
		String partitionName = _partitionName;
		TDSMetaDataInformation mDataInfo = null;

		try { 
			mDataVector = TDAUtil.getInstance().getPerformanceMetadataEntries(partitionName);

			// for the first time creation
			if(mDataVector == null || mDataVector.size() == 0) {
				mDataVector = new Vector<TDSMetaDataInformation>();
				mDataInfo = TDAUtil.getInstance().createUserGroupsMetaSchemaEntry(partitionName);
				mDataVector.add(mDataInfo);
			}

			_mDataViewer.setInput(mDataVector);
			// Stores the row count as a string on the in-memory partition; for example, three
			// entries give "3". fillDialogData treats any value above zero as configured, and
			// updatePartitionObject later replaces the value with "0" or "1".
			_tdsPartition.addAttribute("rdsPartitionIsMetaSchemaConfigured",new Integer(mDataVector.size()).toString());
		}catch(NamingException e){
		}
	}

}
