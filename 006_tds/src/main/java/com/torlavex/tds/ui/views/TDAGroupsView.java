/*
 * Shows a two-column table of groups (name and description) read over LDAP, with sortable, movable
 * columns and a right-click menu for delete, rename and properties. createPartControl builds the
 * table and attaches the content and label providers. It then sets the group node from
 * TDAOperationView as input, which makes the viewer call GroupTableContentProvider.getElements to
 * fetch the groups through the shared LDAP connection. The label provider turns each TDSGroup into
 * its "cn" and "description" values, and the column sorters compare that same label text.
 * Selection changes and focus both write the current row count into the status line.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.GroupNode;
import com.torlavex.tds.node.model.OperationNode;
import com.torlavex.tds.ui.actions.TDADeleteAction;
import com.torlavex.tds.ui.actions.TDAObjectPropertiesAction;
import com.torlavex.tds.ui.actions.TDARenameAction;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.util.TableColumnSorter;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.NamingException;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

public class TDAGroupsView extends ViewPart 
{
	private Table _table;
	private TableViewer _tableViewer;
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Supplies the table rows. Only an input that is both an OperationNode and a GroupNode is
	 * listed; any other input yields an empty array, so the table stays blank.
	 */
	class GroupTableContentProvider implements IStructuredContentProvider
	{
		public void dispose() 
		{
			// no op
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
			// no op
		}

		public Object[] getElements(Object inputElement) 
		{
			Object[] elements = null;
			
			if (inputElement instanceof OperationNode && inputElement instanceof GroupNode)
			{ 
				TDAUtil.getInstance().printViewName("RDS/Local Groups View");
				TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.FINE, "********************** Group  View Listing Started **********************");
				GroupNode groupNode = (GroupNode) inputElement;

				// A CommunicationException puts a connection error in the status line. Any other
				// failure is dropped without a message and leaves elements null, which is returned
				// as an empty array below.
				try 
				{
				    elements = groupNode.listAllGroups(LDAPConnection.getInstance().getTDSContext());
				} 
				catch (NamingException e) 
				{
					if (e instanceof CommunicationException)
					{
						IStatusLineManager statusline = TDAGroupsView.this.getViewSite().getActionBars().getStatusLineManager();
						statusline.setErrorMessage("RDS Server Connection Error");
					}
				} 
				catch(Exception e){}

				// The ready message is set only when listing produced a non-null result.
				if(elements != null)
				{
					IStatusLineManager statusline =  TDAGroupsView.this.getViewSite().getActionBars().getStatusLineManager();
					statusline.setMessage("Status Line is Ready");
				}
				TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.FINE, "********************** Group  View Listing Completed **********************");
				return ((elements == null)? new Object[0] : elements);
			}	
			
			return new Object[] {};
		}
	}

	class GroupTableLabelProvider extends LabelProvider implements ITableLabelProvider 
	{
		/**
		 * Column 0 shows the group's cn and column 1 its description. Other indexes, non-group
		 * elements and a NamingException while reading the attribute all give "".
		 */
		public String getColumnText(Object element, int columnIndex) 
		{
			String result = "";
			if(element instanceof TDSGroup)
			{
				TDSGroup tdsGroup = (TDSGroup) element;
				try 
				{
					switch(columnIndex)
					{
					case 0:
						result = tdsGroup.getAttrIdVal("cn");
						break;
					case 1:
						result = tdsGroup.getAttrIdVal("description");
						break;
					default:	
					}
				}
				catch (NamingException e){}
			}
			return result;
		}

		/**
		 * Only the Name column carries the group icon; a failing registry lookup is logged and
		 * yields no image.
		 */
		public Image getColumnImage(Object element, int columnIndex) 
		{
			if(columnIndex == 0 && element instanceof TDSGroup)
			{
				try
				{
					return TDAUtil.getInstance().getImageRegistry().get("enabledGroups");
				}
				catch (final Exception ne)
				{
					_tdsatLog.info("EXCEPTION :" + ne.getMessage());
				}
			}
			return null;
		}
	}

	public TDAGroupsView()
	{
	    setTitleImage(TDAUtil.getInstance().getImageRegistry().get("enabledGroups"));
	}

	public void createPartControl(final Composite parent) 
	{
		_tableViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		_tableViewer.setUseHashlookup(true);
		_table = _tableViewer.getTable();
		_table.setHeaderVisible(true);
		
		//Table Columns
		String[] colNames = {"Name", "Description"};
		int colNumber = 0;
		for(String name : colNames)
		{
			// Copied to a final local so the anonymous sorter below keeps this column's index
			// after colNumber moves on.
			final int colIdx = colNumber;
			TableColumn column = new TableColumn(_table, SWT.NONE);
			column.setText(name);
			column.setMoveable(true);
			
			TableColumnSorter cSorter = new TableColumnSorter(_tableViewer, column)
			{
				// Orders rows by the text the label provider shows in this column, with null
				// treated as "". String.compareTo is case-sensitive, so "Backup" sorts before
				// "admins" because 'B' (66) is below 'a' (97).
				protected int doCompare(Viewer v, Object e1, Object e2) 
				{
					ITableLabelProvider lp = (ITableLabelProvider)_tableViewer.getLabelProvider();
					String t1 = lp.getColumnText(e1, colIdx);
					String t2 = lp.getColumnText(e2, colIdx);
					t1 = ((t1 == null)? "": t1);
					t2 = ((t2 == null)? "": t2);
					return t1.compareTo(t2);
				}
			};							
		
			switch (colNumber)
			{
			case 0:
				column.setWidth(300);
				// Only the Name column calls setSorter at creation; the Description sorter is
				// built but not activated here.
				cSorter.setSorter(cSorter, 1);
				break;
			case 1:
				column.setWidth(700);
				break;
			default:
			}
			colNumber++;
		}
		
		_tableViewer.setContentProvider(new GroupTableContentProvider());
		_tableViewer.setLabelProvider(new GroupTableLabelProvider());
		// The providers must already be set, since setInput makes the viewer call getElements at
		// once, which reaches the server and the view site's status line.
		_tableViewer.setInput(TDAOperationView.getGroupNode());
		// On each selection change, the row count is written to the status line's "objectcount"
		// entry; the pop-up menu itself is built once by createViewContextMenu.
		_tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent selEvent)
			{
				_tdsatLog.info("Construct a pop-up menu...");
				TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(),"objectcount","No of Objects: " + _table.getItemCount());
			}
		});
		// Makes this table's selection the site's selection, so workbench parts that follow
		// selection see the chosen groups.
		getSite().setSelectionProvider(_tableViewer);
		createViewContextMenu();
	}
	
	/**
	 * Must run after _table is set, since the menu is created on and attached to it. The three
	 * actions appear in the order added, and each gets the workbench window.
	 */
	private void createViewContextMenu()
	{
		_tdsatLog.info("GROUPS POP-UP Menu");
		IWorkbenchWindow window = this.getViewSite().getWorkbenchWindow();
		
		MenuManager popUpManager = new MenuManager();
		Menu tableContextMenu = popUpManager.createContextMenu(_table);
		_table.setMenu(tableContextMenu);
		
		popUpManager.add(new TDADeleteAction(window));
		popUpManager.add(new TDARenameAction(window));
		popUpManager.add(new TDAObjectPropertiesAction(window));
	}
	/**
	 * Shows the number of listed groups in the status line.
	 */
	public void setFocus() 
	{
		TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(),"objectcount","No of Objects: " + _table.getItemCount());
	}
	
	/**
	 * Returns null until createPartControl has run.
	 */
	public TableViewer getViewer()
	{
		return _tableViewer;
	}
}
