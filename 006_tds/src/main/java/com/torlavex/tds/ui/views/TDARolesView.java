/*
 * Shows roles read over LDAP in a two-column table of name and description, with sortable, movable
 * columns and a context menu for delete and properties. createPartControl builds the columns,
 * sorters, selection listener and providers but sets no input. Rows appear once the viewer is
 * given a node that is both an OperationNode and a RoleNode; RolesTableContentProvider then
 * fetches the roles through the shared LDAP connection. The label provider reads each TDSRole's
 * "cn" and "description", and the sorters compare that label text. Selection changes and focus
 * write the row count to the status line.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.OperationNode;
import com.torlavex.tds.node.model.RoleNode;
import com.torlavex.tds.ui.actions.TDADeleteAction;
import com.torlavex.tds.ui.actions.TDAObjectPropertiesAction;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.util.TableColumnSorter;

import java.util.logging.Logger;

import javax.naming.NamingException;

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

public class TDARolesView extends ViewPart 
{
	private Table _rolesTable;
	/**
	 * Null until createPartControl runs; getViewer hands it out.
	 */
	TableViewer _rolesTableViewer = null;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	public TDARolesView()
	{
		setTitleImage(TDAUtil.getInstance().getImageRegistry().get("roles"));
	}

	public void createPartControl(final Composite parent) 
	{
		_rolesTableViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		_rolesTableViewer.setUseHashlookup(true);
		_rolesTable = _rolesTableViewer.getTable();
		_rolesTable.setHeaderVisible(true);
		
		//Table Columns
		String[] colNames = {"Name", "Description"};
		int colNumber = 0;
		for(String name : colNames)
		{
			// A final copy of the column index for the anonymous sorter, which keeps it after
			// colNumber is incremented.
			final int colIdx = colNumber;
			TableColumn column = new TableColumn(_rolesTable, SWT.NONE);
		    column.setText(name);
		    column.setMoveable(true);
          
		    TableColumnSorter cSorter = new TableColumnSorter(_rolesTableViewer, column)
		    {
		    	// Compares this column's label text case-sensitively, counting null as "". For
		    	// example, "Viewer" sorts before "auditor" because 'V' (86) is below 'a' (97).
		    	protected int doCompare(Viewer v, Object e1, Object e2) 
		        {
				    ITableLabelProvider lp = (ITableLabelProvider)_rolesTableViewer.getLabelProvider();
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
				// Only the Name column calls setSorter at creation.
				cSorter.setSorter(cSorter, 1);
				break;
			case 1:
				column.setWidth(700);
				break;
			default:
			}
			colNumber++;
		}
		
		// selection listener
        _rolesTableViewer.addSelectionChangedListener(
        	    new ISelectionChangedListener() 
        	    {
        	        // Updates the "objectcount" status entry with the current row count; it builds
        	        // no menu.
        	        public void selectionChanged(SelectionChangedEvent selEvent) 
        	        {
        	        	_tdsatLog.info("Construct a pop-up menu...");
        	        	TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(),"objectcount", "No of Objects: "+ _rolesTable.getItemCount());
        	        }	
        	    }	    
        );
        
        // The providers are set here without an input, so the table starts empty.
        _rolesTableViewer.setLabelProvider(new RolesTableLabelProvider());
		_rolesTableViewer.setContentProvider(new RolesTableContentProvider());
	    getSite().setSelectionProvider(_rolesTableViewer);
		createViewContextMenu();
	}
	
	/**
	 * Needs _rolesTable already set, since the menu is attached to it. The actions appear in the
	 * order added, and each is given the workbench window.
	 */
	private void createViewContextMenu()
	{
		IWorkbenchWindow window = this.getViewSite().getWorkbenchWindow();
		MenuManager popupManager = new MenuManager();
		Menu rolesTreeContextMenu = popupManager.createContextMenu(_rolesTable);
		_rolesTable.setMenu(rolesTreeContextMenu);
		popupManager.add(new TDADeleteAction(window));
		popupManager.add(new TDAObjectPropertiesAction(window));
	}
	
	/**
	 * Shows the number of listed roles in the status line.
	 */
	public void setFocus() 
	{
		int objectCount = _rolesTableViewer.getTable().getItemCount();
		TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(),"objectcount","No of Objects: "+ objectCount);
		
	}
	
	class RolesTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * Reads the attribute with a "" default. A NamingException, a non-role element or another
		 * column index leaves "".
		 */
		public String getColumnText(Object element, int columnIndex) 
		{
			String result = "";
			if(element instanceof TDSRole)
			{
				TDSRole tdsRole = (TDSRole) element;
				switch(columnIndex)
				{
				case 0:
					try 
					{
						result = tdsRole.getAttrIdVal("cn", "");
					} 
					catch (NamingException e){}
					
					break;
				case 1:
					try 
					{
						result = tdsRole.getAttrIdVal("description", "");
					} 
					catch (NamingException e){}
					
					break;
				default:	
				}
			}
			return result;
		}

		public Image getColumnImage(Object element, int columnIndex) 
		{
			if(columnIndex == 0 && (element instanceof TDSRole))
			{
				return TDAUtil.getInstance().getImageRegistry().get("roles");
			}
			return null;
		}
	}
	
	class RolesTableContentProvider implements IStructuredContentProvider
	{
		public void dispose() 
		{
			//no op
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
			//no op 
		}

		/**
		 * Any input that is not both an OperationNode and a RoleNode gives no rows, and a null
		 * list from the server becomes an empty array. Exceptions from listAllRoles are not caught
		 * here.
		 */
		public Object[] getElements(Object element) 
		{
			Object[] elements = null;
			
			if (element instanceof OperationNode && element instanceof RoleNode)
			{ 
			    TDAUtil.getInstance().printViewName("Roles View");
			    RoleNode roleNode = (RoleNode) element;
			    elements = roleNode.listAllRoles(LDAPConnection.getInstance().getTDSContext());
				return (elements == null)? new Object[0] : elements;
			}
		    
			return new Object[] {};
		}
	}
	
	/**
	 * Returns null before createPartControl has run.
	 */
	public TableViewer getViewer()
	{
		return _rolesTableViewer;
	}

}
