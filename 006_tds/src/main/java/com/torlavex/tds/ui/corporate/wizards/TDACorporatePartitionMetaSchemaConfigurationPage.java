/*
 * Wizard page where the user turns on meta schema configuration for a corporate partition and
 * manages its metadata entries in a three-column table. Ticking the check box asks TDAUtil to
 * create a user-groups metaschema entry for the wizard model's partition name. The table is then
 * reloaded from TDAUtil's performance metadata entries for that partition. Add and Edit open a
 * properties dialog, and Delete removes the selected entry's LDAP object by DN. Each button event
 * recomputes the error message and, when canFlipToNextPages passes, copies the check box state
 * into the wizard model; the page offers no next page.
 */
package com.torlavex.tds.ui.corporate.wizards;

import com.torlavex.tds.engine.ldap.jndi.TDSMetaDataInformation;
import com.torlavex.tds.ui.corporate.dialogs.TDACorporatePartitionMetaSchemaPropertiesDialog;
import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Iterator;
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
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;

/**
 * One Listener serves all four buttons: handleEvent tells them apart by event.widget. Several
 * methods cast getWizard() to TDACorporatePartitionCreationWizard, so the page must be added to
 * that wizard.
 */
public class TDACorporatePartitionMetaSchemaConfigurationPage
	extends WizardPage
	implements Listener
{
    public TDACorporatePartitionMetaSchemaConfigurationPage(String pageName)
    {
        super(pageName);
    }

    public TDACorporatePartitionMetaSchemaConfigurationPage(String pageName, String title, ImageDescriptor titleImage)
    {
        super(pageName, title, titleImage);
    }

    TableViewer 	_mDataViewer;
	Table			_mDataTable;
	Button			_addMDataButton;
	Button 			_editMDataButton;
	Button 			_deleteMDataButton;
	/**
	 * Starts empty so size checks made before the first load see zero; refreshMDataTable replaces
	 * the whole vector rather than filling it, and the same object becomes the viewer's input.
	 */
	Vector<TDSMetaDataInformation> mDataVector = new Vector<TDSMetaDataInformation>();
	Button 			_configureMetaschemaButton;
	Group			_metaSchemaCompositeGroup;


	TDSMetaDataInformation initialMSchemaEntry;

	/**
     * {@inheritDoc}
     */
    public void createControl(Composite parent)
    {

        Composite composite = new Composite(parent,SWT.NONE);
        GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginRight = 5;
		gridLayout.marginTop = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginBottom = 5;
		composite.setLayout(gridLayout);
		{//_configureMetaschemaButton
			_configureMetaschemaButton = new Button(composite, SWT.CHECK);
			GridData gd__configureMetaschemaButton = new GridData();
			gd__configureMetaschemaButton.verticalIndent = 3;
			_configureMetaschemaButton.setLayoutData(gd__configureMetaschemaButton);
			_configureMetaschemaButton.setText("Configure MetaSchema");
		}

		{//_metaSchemaComposite
			_metaSchemaCompositeGroup = new Group(composite, SWT.NONE);
			_metaSchemaCompositeGroup.setText("Configure MetaSchema Information");
			GridData gd__metaSchemaComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gd__metaSchemaComposite.verticalIndent = 10;
			_metaSchemaCompositeGroup.setLayoutData(gd__metaSchemaComposite);
			GridLayout metaSchemaGridLayout = new GridLayout();
			metaSchemaGridLayout.horizontalSpacing = 10;
			metaSchemaGridLayout.marginTop = 5;
			metaSchemaGridLayout.marginBottom = 5;
			metaSchemaGridLayout.verticalSpacing = 2;
			metaSchemaGridLayout.marginHeight = 0;
			metaSchemaGridLayout.marginWidth = 0;
			// Two columns: the table from createMDataViewers takes the left cell and the button
			// column the right.
			metaSchemaGridLayout.numColumns = 2;
			metaSchemaGridLayout.marginRight = 5;
			metaSchemaGridLayout.marginLeft = 5;
			_metaSchemaCompositeGroup.setLayout(metaSchemaGridLayout);

			// Must run before the button composite is created so the table lands in the first grid
			// cell.
			createMDataViewers(_metaSchemaCompositeGroup);

			Composite mDataButtonComposite = new Composite(_metaSchemaCompositeGroup, SWT.NONE);
			GridData gd_mDataButtonComposite = new GridData();
			gd_mDataButtonComposite.verticalIndent = 15;
			mDataButtonComposite.setLayoutData(gd_mDataButtonComposite);
			FillLayout mDataButtonFillLayout = new FillLayout(SWT.VERTICAL);
			mDataButtonFillLayout.spacing = 3;
			mDataButtonComposite.setLayout(mDataButtonFillLayout);

			_addMDataButton = new Button(mDataButtonComposite, SWT.NONE);
			_addMDataButton.setText("Add...");

			_editMDataButton = new Button(mDataButtonComposite, SWT.NONE);
			_editMDataButton.setText("Edit...");

			_deleteMDataButton = new Button(mDataButtonComposite, SWT.NONE);
			_deleteMDataButton.setText("Delete");
		}

		// These enabled states are set once here; handleEvent only toggles the surrounding group.
		_configureMetaschemaButton.setEnabled(true);
		_addMDataButton.setEnabled(false);
		_editMDataButton.setEnabled(true);
		_deleteMDataButton.setEnabled(false);


		// A disabled group stops its children from taking input, so the table and buttons stay
		// inert until the check box is ticked.
		_metaSchemaCompositeGroup.setEnabled(false);
		addEventListeners();

		// setControl comes before the first refresh, which needs getWizard() and the viewer built
		// above.
		setControl(composite);

		// Shows entries that already exist for the partition as soon as the page is built.
		refreshMDataTable();


    }

    private void addEventListeners()
	{
		_configureMetaschemaButton.addListener(SWT.Selection, this);
		_addMDataButton.addListener(SWT.Selection, this);
		_editMDataButton.addListener(SWT.Selection, this);
		_deleteMDataButton.addListener(SWT.Selection, this);

	}

    public void handleEvent(Event event)
	{
    	Widget widget = event.widget;
		// Runs only when the box becomes checked; unchecking creates and removes nothing.
		if (widget == _configureMetaschemaButton && _configureMetaschemaButton.getSelection())
    	{
    		// create the metaschema entries for the partition
    		TDAUtil.getInstance().createUserGroupsMetaSchemaEntry(((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel().getPartitionName());
    		refreshMDataTable();
    	}
		_metaSchemaCompositeGroup.setEnabled(_configureMetaschemaButton.getSelection());
		// Evaluated on every event before the button-specific action, so it reflects the vector as
		// loaded by the last refresh. For example, ticking the box, creating one entry and
		// refreshing gives size 1, which clears the message.
		if (_configureMetaschemaButton.getSelection() && mDataVector.size() == 0)
        {
            setErrorMessage("Please configure meta schema before clicking Finish");
        }
        else
        {
            setErrorMessage(null);
        }

        if (widget == _addMDataButton)
		{
			// The second argument is the current row count plus two, e.g. 3 for a one-row table;
			// the null last argument is where Edit passes an existing entry. The table is reloaded
			// once the dialog call returns.
			TDACorporatePartitionMetaSchemaPropertiesDialog dialog = new TDACorporatePartitionMetaSchemaPropertiesDialog(getShell(), _mDataTable.getItemCount() + 2, ((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel().getPartitionName(), null);
			dialog.open();
			refreshMDataTable();
        }
        else if (widget == _editMDataButton)
		{
			// edits the first metadata entry
			refreshMDataTable();
			// Edit ignores the table selection and always opens the first entry of the freshly
			// reloaded vector; with no entries it only refreshes.
			if (!mDataVector.isEmpty())
			{
				TDSMetaDataInformation mDataInfo = mDataVector.firstElement();
				TDACorporatePartitionMetaSchemaPropertiesDialog dialog = new TDACorporatePartitionMetaSchemaPropertiesDialog(getShell(),_mDataTable.getItemCount(), ((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel().getPartitionName(), mDataInfo);
				dialog.open();
			}
			refreshMDataTable();

        }
        else if (widget == _deleteMDataButton)
		{
        	// The viewer uses SWT.SINGLE, so the selection holds at most one entry.
        	IStructuredSelection selection = (IStructuredSelection) _mDataViewer.getSelection();
        	TDSMetaDataInformation mData;
        	if (!selection.isEmpty())
        	{
            	Iterator iter;
        		iter = selection.iterator();
        		while (iter.hasNext())
        		{
        			mData = (TDSMetaDataInformation)iter.next();
        			// The row leaves the viewer before the directory delete. If that delete
        			// throws, an error dialog is shown and the method returns, skipping the model
        			// save below.
        			_mDataViewer.remove(mData);
        			try {
						TDAUtil.getInstance().removeRAWLDAPObject(mData.getDN());
					} catch (NamingException ne) { TDAUtil.getInstance().showErrorDialog(ne); return;}
					_mDataViewer.refresh();
				}
			}
        }
        // canFlipToNextPages may set or clear the error message itself; the model is written only
        // when it returns true.
        if (canFlipToNextPages())
        {
            saveDataToModel();
        }
    }

    private void createMDataViewers(Composite parent)
	{
		// Single full-row selection with both scroll bars; label and content providers are the
		// inner classes below.
		_mDataViewer = new TableViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION);
		_mDataViewer.setLabelProvider(new RDSMetaDataTableLabelProvider());
		_mDataViewer.setContentProvider(new RDSMetaDataTableContentProvider());

		String[] titles = { "Metatype", "Objectclass", "AttributeName" };	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Pixel widths, matched to titles by index.
		int[] bounds = { 145, 125, 125 };

		_mDataTable = _mDataViewer.getTable();
		GridData gd__mDataTable = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__mDataTable.verticalIndent = 5;
		gd__mDataTable.heightHint = 100;
		_mDataTable.setLayoutData(gd__mDataTable);
		_mDataTable.setHeaderVisible(true);

		for (int i = 0; i < titles.length; i++)
		{
			// Passing i as the index keeps the columns in the order of titles.
			TableColumn column = new TableColumn(_mDataTable, SWT.LEFT, i);
			column.setText(titles[i]);
			column.setWidth(bounds[i]);
			column.setResizable(true);
			column.setMoveable(true);
		}

		_mDataViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{

				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				selection.isEmpty();
			}
		});

		_mDataViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			}
		});

	}


    /**
     * Maps column 0 to rdsSearchTypeMetaData, 1 to rdsObjectClassMetaData and 2 to
     * rdsSearchFilterMetaData. Any other element type, or a NamingException from the lookup,
     * leaves the cell as the empty string.
     */
    class RDSMetaDataTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(Object, int)
		 */
		public String getColumnText(Object element, int columnIndex)
		{
			String result = "";

			if (element != null && element instanceof TDSMetaDataInformation)
			{
				TDSMetaDataInformation mData = (TDSMetaDataInformation)element;
				try
				{
					switch (columnIndex)
					{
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
					}
				} catch(NamingException ne) {}
			}
			return result;
		}

		/**
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}
	}

    /**
     * Accepts only a Vector as input; anything else, including null, yields no rows.
     */
    class RDSMetaDataTableContentProvider implements IStructuredContentProvider
	{

		/**
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose()
		{
		}

		/**
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}

		/**
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object inputElement)
		{
			if (inputElement != null && inputElement instanceof Vector)
			{
				@SuppressWarnings(value = {"unchecked"})
				Vector<TDSMetaDataInformation> mDataVector = (Vector<TDSMetaDataInformation>)inputElement;
				// The viewer gets an array copy, so later changes to the vector show only after
				// setInput or refresh.
				return mDataVector.toArray();
			}
			else
			{
				return new Object[0];
			}

		}
	}

    /**
     * Reloads entries from the directory by partition name and makes the new vector the viewer
     * input. On NamingException both the vector and the viewer input keep their previous values.
     */
    public void refreshMDataTable()
	{
    	String pName = ((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel().getPartitionName();
		try
		{
			mDataVector = TDAUtil.getInstance().getPerformanceMetadataEntries(pName);
			_mDataViewer.setInput(mDataVector);
		}
		catch (NamingException e) {}

	}

	/**
	 * Any existing error message blocks, without being cleared. Otherwise a ticked box with no
	 * entries sets the error and fails, and every other case clears it and passes; e.g. an
	 * unticked box always passes.
	 */
	public boolean canFlipToNextPages()
    {
		if (getErrorMessage() != null)
		{
			return false;
		}
		else if ((mDataVector == null || mDataVector.size() == 0) && _configureMetaschemaButton.getSelection())
		{
        	setErrorMessage("Please configure meta schema before clicking Finish");
			return false;
        }
		else
		{
            setErrorMessage(null);
            return true;
        }
    }

    /**
     * Called by the wizard when it updates its buttons: reloads the table as a side effect and
     * always returns false, so Next stays disabled.
     */
    @Override
    public boolean canFlipToNextPage()
    {
        refreshMDataTable();
        return false;
    }

    /**
     * Only the check box state reaches the model; the entries themselves live in the directory.
     */
    private void saveDataToModel()
    {
        TDACorporatePartitionWizardModel model = ((TDACorporatePartitionCreationWizard)getWizard()).getWizardModel();
        model.setMetaSchemaConfigured(_configureMetaschemaButton.getSelection());
    }

    /**
     * Null marks this as the wizard's last page.
     */
    @Override
    public IWizardPage getNextPage()
    {
        return null;
    }
}
