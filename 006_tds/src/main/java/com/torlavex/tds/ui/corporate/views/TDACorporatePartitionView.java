/*
 * Shows the directory's corporate partition entry as a table in an Eclipse view and lets the user
 * delete it, edit it or change its account from a context menu. createPartitionObject looks up the
 * partition over the shared LDAP connection and wraps it in a Vector holding one element, or none
 * if no partition exists or the lookup fails. The table viewer takes that Vector as input; the
 * content provider turns it into rows and the label provider fills three columns from the cn,
 * tdsHostName and description attributes. _tdsPartition is shared state: the selection listener,
 * every call to createPartitionObject and both dialog actions read or overwrite it. Each dialog
 * action reloads the input after its dialog returns.
 */
package com.torlavex.tds.ui.corporate.views;

import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.actions.TDADeleteAction;
import com.torlavex.tds.ui.corporate.dialogs.TDACorporatePartitionPropertiesDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

public class TDACorporatePartitionView extends ViewPart {

	
	TableViewer _partitionTableViewer = null;

	Table _partitionTable = null;

	/**
	 * Holds the partition that the edit and change-account dialogs receive; it is set by the
	 * selection listener and also overwritten by every createPartitionObject call, even with null.
	 */
	TDSPartition _tdsPartition = null;

	/**
	 * Stays null until createContextMenu runs, and the selection listener dereferences it without
	 * a check.
	 */
	IAction _editAction = null;

	IAction _changeAccountAction = null;

	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	public TDACorporatePartitionView() {
		setTitleImage(TDAUtil.getInstance().getImageRegistry().get(
				"createPartition"));
		// The returned Vector is discarded here; the call only sets _tdsPartition and may show an
		// error dialog. createPartControl queries the directory again, so opening the view does
		// the lookup twice.
		createPartitionObject();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		TDAUtil.getInstance().printViewName("Corporate Partition View");

		// SWT.MULTI allows several rows to be selected, but the listener below enables the edit
		// actions only for a single selected row.
		_partitionTableViewer = new TableViewer(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		_partitionTableViewer.setLabelProvider(new PasswordPolicyTableLabelProvider());
		_partitionTableViewer.setContentProvider(new PasswordPolicyTableContentProvider());
		// Hash lookup maps elements to table items through the elements' equals and hashCode.
		_partitionTableViewer.setUseHashlookup(true);
		_partitionTableViewer.setInput(createPartitionObject());
		_partitionTable = _partitionTableViewer.getTable();
		_partitionTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		_partitionTable.setHeaderVisible(true);

		TableColumn pwdPolicyNameCol = new TableColumn(_partitionTable, SWT.NONE);
		pwdPolicyNameCol.setWidth(150);
		pwdPolicyNameCol.setText("Name");

		TableColumn hostNameCol = new TableColumn(_partitionTable, SWT.NONE);
		hostNameCol.setWidth(150);
		hostNameCol.setText("Host Name");
		
		TableColumn descriptionCol = new TableColumn(_partitionTable, SWT.NONE);
		descriptionCol.setWidth(350);
		descriptionCol.setText("Description");

		// This plain menu is replaced when createContextMenu installs the MenuManager's menu on
		// the same table.
		Menu pwdPolicyViewMenu = new Menu(_partitionTable);
		_partitionTable.setMenu(pwdPolicyViewMenu);

		_partitionTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (!selection.isEmpty()) {
					// With several rows selected, the first one is still stored, but both actions
					// are disabled below, so it is not passed to a dialog.
					_tdsPartition = (TDSPartition) selection.getFirstElement();
					if (_partitionTable.getSelectionCount() == 1) {
						_editAction.setEnabled(true);						
						_changeAccountAction.setEnabled(true);
					} else {
						_editAction.setEnabled(false);						
						_changeAccountAction.setEnabled(false);
					}
				} else {
					_editAction.setEnabled(false);					
					_changeAccountAction.setEnabled(false);
				}
			}
		});

		// This call must stay inside createPartControl, because it creates the action fields that
		// the selection listener above dereferences.
		createContextMenu();

		// Registers the viewer with the site, so the workbench selection service reports the
		// table's selection to other parts and actions.
		getSite().setSelectionProvider(_partitionTableViewer);

	}

	private void createContextMenu() {
		IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
		MenuManager menuMgr = new MenuManager();
		// Replaces the menu set in createPartControl with the menu that the MenuManager builds and
		// fills from the actions added below.
		_partitionTable.setMenu(menuMgr.createContextMenu(_partitionTable));

		_editAction = new TDAEditPartitionObjectAction();
		_changeAccountAction = new TDAChangePartitionAccountAction();
		// Both actions start disabled until exactly one row is selected.
		_editAction.setEnabled(false);		
		_changeAccountAction.setEnabled(false);

		menuMgr.add(new TDADeleteAction(window));
		menuMgr.add(new Separator());
		menuMgr.add(_editAction);
		menuMgr.add(_changeAccountAction);

	}

	class TDAEditPartitionObjectAction extends Action {

		IViewPart _viewPart = null;

		public TDAEditPartitionObjectAction() {
			setText("Edit Partition...");
			setId("com.torlavex.tds.ui.action.TDAEditPartitionObjectAction");
		}

		public void run() {
			// The properties dialog is opened with false for the edit action; the change-account
			// action passes true.
			TDACorporatePartitionPropertiesDialog propDialog = new TDACorporatePartitionPropertiesDialog(_partitionTable.getShell(),
					false, _tdsPartition);
			propDialog.open();
			// Reloading also resets _tdsPartition to the freshly fetched entry, so later dialog
			// calls see any changes made in the dialog.
			_partitionTableViewer.setInput(createPartitionObject());
		}
	}

	class TDAChangePartitionAccountAction extends Action {

		IViewPart _viewPart = null;

		public TDAChangePartitionAccountAction() {
			setText("Change Account...");
			setId("com.torlavex.tds.ui.action.TDAChangePartitionAccountAction");
		}

		public void run() {
			TDACorporatePartitionPropertiesDialog propDialog = new TDACorporatePartitionPropertiesDialog(_partitionTable.getShell(),
					true, _tdsPartition);
			propDialog.open();
			_partitionTableViewer.setInput(createPartitionObject());
		}
	}

	class PasswordPolicyTableContentProvider implements IStructuredContentProvider {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		 public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		 public Object[] getElements(Object inputElement) {
			// A null input or one that is not a Vector yields no rows.
			if (inputElement != null) {
				if (inputElement instanceof Vector) {
					// The cast is unchecked; the elements are only cast to TDSPartition when
					// labels are requested.
					Vector<TDSPartition> partitionVector = ((Vector<TDSPartition>) inputElement);
					return partitionVector.toArray();
				}
			}
			return new Object[0];
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		 public void dispose() {

		}
	}

	class PasswordPolicyTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		public PasswordPolicyTableLabelProvider() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		 public String getColumnText(Object element, int column) {
			// Non-partition elements, column indexes other than 0–2 and a NamingException all
			// leave the cell showing this empty string.
			String result = "";
			if (element instanceof TDSPartition) {
				TDSPartition partition = (TDSPartition) element;
				switch (column) {
					case 0:
						try {
							// Unlike the other two columns, the name is read without passing a
							// default value.
							result = partition.getAttrIdVal("cn");
						} catch (NamingException e) {							
						}
						break;

					case 1:
						try {
							result = partition.getAttrIdVal("tdsHostName", "");
						} catch (NamingException e) {
						}
						break;
					
					case 2:
						try {
							result = partition.getAttrIdVal("description", "");
						} catch (NamingException e) {
						}
						break;
				}
			}
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
		 *      int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// No column shows an image.
			return null;
		}

	}

	/**
	 * Shows the number of listed objects in the status line.
	 */
	 @Override
	public void setFocus() {		
		// The count comes from the table rows, so it is 1 when a partition was found and 0 when it
		// was not.
		TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(),"objectcount","No of Objects: "+_partitionTable.getItemCount());
	}
	
	public Vector<TDSPartition> createPartitionObject() {
		// get the tds partition entry
		Vector<TDSPartition> partitionVector = new Vector<TDSPartition>();
		try {
			// partitionExists returns the entry or null; _tdsPartition is replaced either way.
			_tdsPartition = TDSManagerHelper.partitionExists(LDAPConnection.getInstance().getTDSContext());
			if(_tdsPartition != null) {
				partitionVector.add(_tdsPartition);
			}
		}catch (Exception ne) {			
			// Every failure is logged at info level and shown to the user, and the empty Vector is
			// still returned, so the table then shows no rows.
			_tdsatLog.info("Exception :"+ne.getMessage());
			TDAUtil.getInstance().showErrorDialog(ne);
		}
		return partitionVector;
	}
	
	/**
	 * Returns the table viewer of this view.
	 * 
	 * @return the table viewer.
	 */
	public TableViewer getViewer() {
		// This is null until createPartControl has run.
		return _partitionTableViewer;
	}

}
