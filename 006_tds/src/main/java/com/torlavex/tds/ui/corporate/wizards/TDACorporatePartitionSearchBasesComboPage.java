/*
 * Builds a wizard page where the user picks a primary or a multiple search-base setup for a
 * corporate partition and types the search bases that setup needs. A read-only combo drives a
 * StackLayout, so only the group for the chosen mode is visible; a third group holds metadata
 * search bases and a metadata table. Every combo selection and every text edit reaches
 * handleEvent, which reruns validation through canFlipToNextPage and, once the current mode's
 * fields are filled, copies them into the wizard's shared model. createControl must run before any
 * handler, since it builds every widget and registers the listeners last.
 */
package com.torlavex.tds.ui.corporate.wizards;

import com.torlavex.tds.engine.ldap.jndi.TDSMetaDataInformation;
import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;

import java.util.Vector;

import javax.naming.NamingException;

import org.eclipse.jface.resource.ImageDescriptor;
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
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class TDACorporatePartitionSearchBasesComboPage extends WizardPage implements Listener
{
	/**
	 * Property Declaration Section
	 */
	
	Combo 				_searchBasesCombo 					= null;
	/**
	 * Viewer over a Vector of TDSMetaDataInformation records; in mode 2, saveDataToModel passes
	 * its current input to the model.
	 */
	TableViewer 		_mDataViewer	 					= null;
	TableViewer 		_mDataTypeViewer 					= null;
	TableColumn 		_mDataTypeCol	 					= null;
	Table	 			_mDataTable	 						= null;
	
	/**
	 * Its topControl decides which of the three groups is shown; after a change, the parent
	 * composite must be laid out again before the switch becomes visible.
	 */
	StackLayout			_stackLayout						= null;
	Composite			_sBaseStackedComposite				= null;		
	
	Group				_singleSearchBaseGroup				= null;
	Group				_multipleSearchBaseGroup			= null;
	Group				_metadataConfigurationGroup			= null;	
	
	/**
	 * The only input read in mode 0 (combo index 0, or no selection).
	 */
	Text				_singleSearchBaseText				= null;
	/**
	 * Read in mode 1 for the user and group search bases.
	 */
	Text				_userSBaseText						= null;
	Text				_groupSBaseText						= null;
	
	/**
	 * Read in mode 2 in place of the mode 1 fields.
	 */
	Text				_mDataGroupPrimarySBaseText			= null;
	Text				_mDataUserPrimarySBaseText			= null;
	
	boolean                 _isMetaSchemaConfigured             = false;

	/**
	 * Constructors for the Wizard Page 
	 */
	
	public TDACorporatePartitionSearchBasesComboPage(String pageName) 
	{
		super(pageName);
		_isMetaSchemaConfigured = false;
	}

    public TDACorporatePartitionSearchBasesComboPage(
            String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		_isMetaSchemaConfigured = false;
	}

    @SuppressWarnings("unused")
	public void createControl(Composite parent) 
	{
		final Composite container = new Composite(parent, SWT.NULL);
		final GridLayout pageLayout = new GridLayout();
		pageLayout.marginRight = 10;
		pageLayout.marginLeft = 10;
		pageLayout.marginTop = 10;
		pageLayout.marginBottom = 15;
		container.setLayout(pageLayout);
	    // Registers the container as the page control, so the wizard can show and size it; all
	    // later widgets hang below it.
	    setControl(container);
	    
	    /*
		 * Main Search Base Composite
		 */
		
	    Composite searchBaseGroup = new Composite(container, SWT.NONE);
	    final GridLayout searchBaseLayout = new GridLayout();
	    searchBaseLayout.marginRight = 10;
	    searchBaseLayout.numColumns = 2;
	    searchBaseLayout.marginTop = 3;
	    searchBaseLayout.marginBottom = 5;
	    searchBaseLayout.marginLeft = 10;
	    searchBaseGroup.setLayout(searchBaseLayout);
	    searchBaseGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	    
	    /*
	     * Combo Composite
	     */
	    
	    final Label selectTheSearchLabel = new Label(searchBaseGroup, SWT.NONE);
	    selectTheSearchLabel.setLayoutData(new GridData());
	    selectTheSearchLabel.setText("Select the search base configuration: ");
	
	    // Read-only, so only the listed entries can be chosen; their indices 0 and 1 are the mode
	    // numbers that handleEvent, canFlipToNextPage and saveDataToModel switch on, and select(0)
	    // keeps the first mode in step with the initial topControl.
	    _searchBasesCombo = new Combo(searchBaseGroup, SWT.READ_ONLY);
	    final GridData gd__searchBaseCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    _searchBasesCombo.setLayoutData(gd__searchBaseCombo);
	    _searchBasesCombo.add("Primary Search Base Configuration", 0);
	    _searchBasesCombo.add("Multiple Search Base Configuration", 1);
	    _searchBasesCombo.select(0);
	
	    /*
	     * Search Base Priority Composite
	     */
	    
	    _sBaseStackedComposite = new Composite(searchBaseGroup, SWT.V_SCROLL);
	    _stackLayout = new StackLayout();
	    _sBaseStackedComposite.setLayout(_stackLayout);
	    // Spans both columns of the parent grid, so it sits under the label and combo row.
	    final GridData gd_sBaseStackedComposite = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
	    gd_sBaseStackedComposite.verticalIndent = 10;
	    _sBaseStackedComposite.setLayoutData(gd_sBaseStackedComposite);
	    
	    /*
	     * Layout Composite to create the Single Search Base Group
	     */
	    
	    _singleSearchBaseGroup = new Group(_sBaseStackedComposite, SWT.NONE);
	    _singleSearchBaseGroup.setText("Primary Search Base Configuration");
	    final GridLayout singleSearchBaseLayout = new GridLayout();
	    singleSearchBaseLayout.marginRight = 5;
	    singleSearchBaseLayout.marginTop = 20;
	    singleSearchBaseLayout.marginBottom = 5;
	    singleSearchBaseLayout.marginLeft = 5;
	    singleSearchBaseLayout.numColumns = 2;
	    _singleSearchBaseGroup.setLayout(singleSearchBaseLayout);
	
	    final Label singlePrimaryLabel = new Label(_singleSearchBaseGroup, SWT.NONE);
	    singlePrimaryLabel.setText("* Primary Search Base: ");
	
	    _singleSearchBaseText = new Text(_singleSearchBaseGroup, SWT.BORDER);
	    final GridData gd__singleSearchBaseText = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    _singleSearchBaseText.setLayoutData(gd__singleSearchBaseText);
	
	    /*
	     * Layout Composite to create the Multiple Search Base Group
	     */
	    
	    _multipleSearchBaseGroup = new Group(_sBaseStackedComposite, SWT.NONE);
	    final GridLayout multipleSearchBaseLayout = new GridLayout();
	    multipleSearchBaseLayout.numColumns = 2;
	    multipleSearchBaseLayout.marginLeft = 5;
	    multipleSearchBaseLayout.marginBottom = 10;
	    multipleSearchBaseLayout.marginTop = 20;
	    _multipleSearchBaseGroup.setLayout(multipleSearchBaseLayout);
	    _multipleSearchBaseGroup.setText("Multiple Search Base Configuration");
	
	    final Label userPrimaryLabel = new Label(_multipleSearchBaseGroup, SWT.NONE);
	    userPrimaryLabel.setText("* User Primary Search Base: ");
	
	    _userSBaseText = new Text(_multipleSearchBaseGroup, SWT.BORDER);
	    final GridData gd__userSBaseText = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    _userSBaseText.setLayoutData(gd__userSBaseText);
	
	    final Label groupPrimaryLabel = new Label(_multipleSearchBaseGroup, SWT.NONE);
	    final GridData gd_groupPrimaryLabel = new GridData();
	    gd_groupPrimaryLabel.verticalIndent = 10;
	    groupPrimaryLabel.setLayoutData(gd_groupPrimaryLabel);
	    groupPrimaryLabel.setText("* Group Primary Search Base: ");
	
	    _groupSBaseText = new Text(_multipleSearchBaseGroup, SWT.BORDER);
	    final GridData gd__groupSBaseText = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    gd__groupSBaseText.verticalIndent = 10;
	    _groupSBaseText.setLayoutData(gd__groupSBaseText);
	    
	    /*
	     * Layout Composite to create the MetaData Configuration Group
	     */
	
	    _metadataConfigurationGroup = new Group(_sBaseStackedComposite, SWT.V_SCROLL);
	    _metadataConfigurationGroup.setText("Metadata Configuration");
	    final GridLayout metadataConfigurationLayout = new GridLayout();
	    metadataConfigurationLayout.numColumns = 2;
	    metadataConfigurationLayout.marginLeft = 5;
	    metadataConfigurationLayout.marginTop = 10;
	    metadataConfigurationLayout.marginBottom = 10;
	    _metadataConfigurationGroup.setLayout(metadataConfigurationLayout);
	
	    final Label mDataUserPrimarySBaseLabel = new Label(_metadataConfigurationGroup, SWT.NONE);
	    mDataUserPrimarySBaseLabel.setText("* User Primary Search Base: ");
	
	    _mDataUserPrimarySBaseText = new Text(_metadataConfigurationGroup, SWT.BORDER);
	    final GridData gd__mDataUserPrimarySBaseText = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    _mDataUserPrimarySBaseText.setLayoutData(gd__mDataUserPrimarySBaseText);
	
	    final Label mDataGroupPrimarySBaseLabel = new Label(_metadataConfigurationGroup, SWT.NONE);
	    final GridData gd_mDataGroupPrimarySBaseLabel = new GridData();
	    gd_mDataGroupPrimarySBaseLabel.verticalIndent = 5;
	    mDataGroupPrimarySBaseLabel.setLayoutData(gd_mDataGroupPrimarySBaseLabel);
	    mDataGroupPrimarySBaseLabel.setText("* Group Primary Search Base: ");
	
	    _mDataGroupPrimarySBaseText = new Text(_metadataConfigurationGroup, SWT.BORDER);
	    final GridData gd__mDataGroupPrimarySBaseText = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    gd__mDataGroupPrimarySBaseText.verticalIndent = 5;
	    _mDataGroupPrimarySBaseText.setLayoutData(gd__mDataGroupPrimarySBaseText);
	    
	    /*
	     * Layout Composite to create the Configure Metadata Group 
	     */
	    
	    final Group configureMetadataGroup = new Group(_metadataConfigurationGroup, SWT.NONE);
	    final GridData gd_configureMetadataGroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
	    gd_configureMetadataGroup.verticalIndent = 10;
	    configureMetadataGroup.setLayoutData(gd_configureMetadataGroup);
	    configureMetadataGroup.setText("Configure MetaSchema");
	
	    final GridLayout configureMetadataLayout = new GridLayout();
	    configureMetadataLayout.numColumns = 2;
	    configureMetadataLayout.marginTop = 5;
	    configureMetadataLayout.marginLeft = 5;
	    configureMetadataLayout.marginBottom = 5;
	    configureMetadataGroup.setLayout(configureMetadataLayout);
	    
	    
	    /*
	     * Create the Viewer and Buttons for Configuring Metadata
	     */
	    createMDataViewers(configureMetadataGroup);
	    
	    final Composite mDataButtonComposite = new Composite(configureMetadataGroup, SWT.NONE);
	    // Vertical FillLayout stacks the four buttons in one column with equal sizes and a 5 pixel
	    // gap.
	    final FillLayout mDataButtonFillLayout = new FillLayout(SWT.VERTICAL);
	    mDataButtonFillLayout.spacing = 5;
	    mDataButtonComposite.setLayout(mDataButtonFillLayout);
	
	    final Button _addMDataButton = new Button(mDataButtonComposite, SWT.NONE);
	    _addMDataButton.setText("Add...");
	
	    final Button _editMDataButton = new Button(mDataButtonComposite, SWT.NONE);
	    _editMDataButton.setText("Edit...");
	
	    final Button _saveMDataButton = new Button(mDataButtonComposite, SWT.NONE);
	    _saveMDataButton.setText("Save");
	
	    final Button _deleteMDataButton = new Button(mDataButtonComposite, SWT.NONE);
	    _deleteMDataButton.setText("Delete");
	    
	
	    /*
	     * Layout Composite to create the Configure Metaschema Button
	     */
	
	    final Button _configureMetaschemaButton = new Button(_multipleSearchBaseGroup, SWT.CHECK);
	    final GridData gd__configureMetaschemaButton = new GridData();
	    gd__configureMetaschemaButton.horizontalIndent = 10;
	    gd__configureMetaschemaButton.verticalIndent = 15;
	    _configureMetaschemaButton.setLayoutData(gd__configureMetaschemaButton);
	    _configureMetaschemaButton.setText("Configure Metaschema");
	    new Label(_multipleSearchBaseGroup, SWT.NONE);
	    
	    /*
	     * The Primary Search Base Composite is shown on top initially
	     */
	    _stackLayout.topControl = _singleSearchBaseGroup;
	
	    // Matches the combo's initial index 0, so the primary group is what first appears.
	    _stackLayout.topControl = _singleSearchBaseGroup;
	    
	    /*
	     * Add the various Event Listeners to the UI components
	     */
	    
	    addEventListeners();

	}

    /**
     * Method: createMDataViewers
     */
    private void createMDataViewers(Composite parent) 
    { 		
        // Label and content providers are set before setInput, since the viewer uses them to turn
        // the input into rows.
        _mDataViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		_mDataViewer.setLabelProvider(new RDSMetaDataTableLabelProvider());
		_mDataViewer.setContentProvider(new RDSMetaDataTableContentProvider());
	    
	    // these are the column definitions
        // names of the columns
        String[] titles = { "SearchType", "Objectclass", "SearchFilter", "Prime Group" };

        // bounds of the columns
        int[] bounds = { 100, 100, 100, 100 };
        
        // The parallel arrays titles and bounds are read at the same index i, so every column gets
        // its header and a width of 100.
        _mDataTable = _mDataViewer.getTable();
        final GridData gd__mDataTable = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Fixes the table at about 100 pixels high instead of letting it grow with its rows.
        gd__mDataTable.heightHint = 100;
        _mDataTable.setLayoutData(gd__mDataTable);
	    _mDataTable.setHeaderVisible(true);
	    
	    // create the columns
	    for (int i = 0; i < titles.length; i++) {
            // Inserts each column at position i, so the header order follows the titles array;
            // columns can be resized and dragged.
            TableColumn column = new TableColumn(_mDataTable, SWT.LEFT, i);
            column.setText(titles[i]);
            column.setWidth(bounds[i]);
            column.setResizable(true);
            column.setMoveable(true);
        }
	    
	    _mDataViewer.addSelectionChangedListener( new ISelectionChangedListener() {
	        public void selectionChanged(SelectionChangedEvent event)
	        {
	        	IStructuredSelection selection = (IStructuredSelection)event.getSelection();
	        }
	    });
	    
	    _mDataViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event)
            {
                IStructuredSelection selection = (IStructuredSelection)event.getSelection();
            }
        });
        
	    
	    
	    // no metadata information is loaded yet
	    Vector<TDSMetaDataInformation> mDataInfoVector = null;
		
        // The content provider turns a null input into an empty array, so the table starts with no
        // rows.
        _mDataViewer.setInput(mDataInfoVector);
	}

    /**
     * Method: addEventListeners
     */
    public void addEventListeners()
	{
		// The page itself is the listener for every widget, so all combo selections and text
		// Modify events go through handleEvent.
		_searchBasesCombo.addListener(SWT.Selection, this);
		_singleSearchBaseText.addListener(SWT.Modify, this);
		_userSBaseText.addListener(SWT.Modify, this);
		_groupSBaseText.addListener(SWT.Modify, this);
		_mDataUserPrimarySBaseText.addListener(SWT.Modify, this);
		_mDataGroupPrimarySBaseText.addListener(SWT.Modify, this);
	}

    public void handleEvent(Event event)
	{
		// Only a combo event switches the stack; a text Modify event skips straight to validation.
		Widget widget = event.widget;
		
		if (widget == _searchBasesCombo)
		{
			int selectionIndex = _searchBasesCombo.getSelectionIndex();
			
			// For example, choosing "Multiple Search Base Configuration" gives index 1 and shows
			// the multiple group; index 0 or -1 (nothing selected) falls to default and shows the
			// primary group.
			switch(selectionIndex)
			{
				case 1:
				{
					_stackLayout.topControl = _multipleSearchBaseGroup;
					break;
				}
				case 2:
				{
					_stackLayout.topControl = _metadataConfigurationGroup; 
					break;
				}
				default:
				{
					_stackLayout.topControl = _singleSearchBaseGroup;
					break;
				}
			}
		
			// Without this layout call, the StackLayout would keep showing the old group until
			// some other resize.
			_sBaseStackedComposite.layout();
		}
		
	    // Cleared first because canFlipToNextPage returns false while any error message is set;
	    // without this, one error would block the page for good, even after the fields were
	    // filled.
	    this.setErrorMessage(null);
	    if(this.canFlipToNextPage())
		{
			// The model is written only when the current mode is valid, so incomplete input leaves
			// whatever values the model held before.
			saveDataToModel();
		}
		
	}	



  /**
   * Check to see if the current page is "complete" and the user can go on
   * to the next page
   */
  @Override
  public boolean canFlipToNextPage()
  {
	  // Also has a side effect: when a required field is blank it sets the page error message,
	  // which the page shows and which makes later calls return false until handleEvent clears it.
	  if (this.getErrorMessage() != null)
	  {
		  //We have an error message on the page
		  return false;
	  }
	  
	  int selectionIndex = _searchBasesCombo.getSelectionIndex();
			
	  // Fields are trimmed first, so a value of only spaces counts as blank. For example, in mode
	  // 1 with user base "ou=People" and group base "   ", the group base trims to "", so the
	  // error is set and false is returned.
	  switch(selectionIndex)
	  {
	  	case 1:
	  	{
	  		if(_userSBaseText.getText().trim().equals("") || _groupSBaseText.getText().trim().equals(""))
	  		{
	  			this.setErrorMessage("Fill all the mandatory attribute fields marked as *");
	  	  		return false;
	  		}
	  		break;
	  	}
	  	case 2:
	  	{
	  		if(_mDataUserPrimarySBaseText.getText().trim().equals("") || _mDataGroupPrimarySBaseText.getText().trim().equals(""))
	  		{
	  			this.setErrorMessage("Fill all the mandatory attribute fields marked as *");
	  	  		return false;
	  		}
	  		break;
	  	}
	  	default:
	  	{
		  	if(_singleSearchBaseText.getText().trim().equals(""))
		  	{
		  		this.setErrorMessage("Fill all the mandatory attribute fields marked as *");
		  		return false;
		  	}
		  	break;
	  	}
	  }
	  return true;
  }

  /**
     * Method: saveDataToModel
     */
    private void saveDataToModel()
  {
	  // Precondition: the page must belong to a TDACorporatePartitionCreationWizard, or this cast
	  // throws ClassCastException.
	  TDACorporatePartitionWizardModel model = ((TDACorporatePartitionCreationWizard) this.getWizard()).getWizardModel();
	  
	  int selectionIndex = _searchBasesCombo.getSelectionIndex();
	  
	  // The combo index itself is stored as the search-base type, so changing the order of the
	  // combo entries changes the stored value.
	  model.setPartitionSearchBaseType(selectionIndex);
	  
	  switch(selectionIndex)
		{
			case 1:
			{
				// Mode 1 sets only the user and group bases; the single search base already in the
				// model is left as it was.
				model.setPartitionUserSearchBase(_userSBaseText.getText().trim());
				model.setPartitionGroupSearchBase(_groupSBaseText.getText().trim());
				break;
			}
			case 2:
			{
				model.setPartitionUserSearchBase(_mDataUserPrimarySBaseText.getText().trim());
				model.setPartitionGroupSearchBase(_mDataGroupPrimarySBaseText.getText().trim());
				// Passes the viewer input through a raw Vector cast; the value is whatever was
				// last given to setInput, null included.
				model.setPartitionMDataInfoVector((Vector)_mDataViewer.getInput());
				
				break;
			}
			default:
			{
				// Mode 0 and any other index store only the single primary search base.
				model.setPartitionSearchBase(_singleSearchBaseText.getText().trim());
				break;
			}
		}

  }

    /**
     * Turns one TDSMetaDataInformation into the cell text for each of the four table columns by
     * reading its attributes by id.
     */
    class RDSMetaDataTableLabelProvider extends LabelProvider implements ITableLabelProvider 
    {
		public String getColumnText(Object element, int columnIndex)
		{
			// Starts as empty, so a null or foreign element, column 3, an unknown column index, or
			// a NamingException from an attribute lookup all give an empty cell.
			String result = "";
			if (element != null)
			{
				if (element instanceof TDSMetaDataInformation){
				
					TDSMetaDataInformation mData = (TDSMetaDataInformation)element;
					
					try
					{
						switch(columnIndex)
						{
							case 0:
							{
								// Column 0, titled SearchType, shows the search-type metadata
								// attribute.
								result = mData.getAttrIdVal("rdsSearchTypeMetaData");
								break;
							}			
							case 1:
							{
								// Column 1 shows the value stored under the search-base metadata
								// attribute id.
								result = mData.getAttrIdVal("rdsSearchBaseMetaData");
								break;
							}								
							case 2:
							{
								// Column 2 shows the search-filter metadata attribute.
								result = mData.getAttrIdVal("rdsSearchFilterMetaData");
								break;
							}								
							case 3:
							{
								// The Prime Group column is always left blank here.
								result = "";
								break;
							}							
						}
					} catch (NamingException e)
					{
					}	
				}
			}					
			return result;

		}
		
		public Image getColumnImage(Object element, int columnIndex)
	    {
	        // Cells have text only, so every cell gets a null image.
	        return null; // no images or icons
	    }
    }

    /**
     * Supplies the viewer's rows from its input: a Vector gives one row per element, anything else
     * gives none.
     */
    class RDSMetaDataTableContentProvider implements IStructuredContentProvider 
    {
		
		/*
		 * @see IStructuredContentProvider#getElements(Object)
			 */
	    public Object[] getElements(Object inputElement)
	    {
		    if (inputElement != null)
		    {
			    // Only a Vector is accepted; its toArray result gives the elements in order, one
			    // table row each.
			    if (inputElement instanceof Vector)
				{
				    Vector<TDSMetaDataInformation> mDataVector = (Vector)inputElement;
				    return mDataVector.toArray();
				}
		    }
		
	    	// Null or non-Vector input gives an empty array, which yields an empty table instead
	    	// of an error.
	    	return new Object[0];
		}

		/**
		 * Holds no resources, so there is nothing to free.
		 */
		public void dispose()
		{
		}
	
		/**
		 * Keeps no state of its own; getElements reads the new input directly each time the viewer
		 * refreshes.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

	}
}
