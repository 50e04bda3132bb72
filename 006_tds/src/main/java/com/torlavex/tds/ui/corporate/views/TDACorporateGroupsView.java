/*
 * Shows corporate directory groups as a two-column table of name and description, sortable by
 * clicking a header. The content provider fetches groups over the shared LDAP context only when
 * the viewer input is a GroupNode, and it reports connection failures on the status line. The
 * label provider turns each TDSGroup into cell text and an icon, and the column sorters compare
 * that same text. Selection changes and focus both refresh an object count on the status line, and
 * the table is registered as the site's selection provider so the properties action in the context
 * menu can act on the selected rows.
 */
package com.torlavex.tds.ui.corporate.views;

import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.GroupNode;
import com.torlavex.tds.node.model.OperationNode;
import com.torlavex.tds.ui.actions.TDAObjectPropertiesAction;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.util.TableColumnSorter;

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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * View listing the corporate directory groups in a sortable table
 * with name and description columns.
 */

public class TDACorporateGroupsView extends ViewPart
{

	private TableViewer			_tableViewer;
	private Table						_table;
	/**
	 * Used by the label provider and the selection listener.
	 */
	private Logger					_tdsatLog	= TDSLogger.getInstance().getTDSATLogger();

	/*
	 * The content provider lists all groups of a group node input and reports connection errors on the status line.
	 */

	class GroupTableContentProvider implements IStructuredContentProvider
	{
		/**
		 * Gets the elements
		 * 
		 * @return the elements.
		 */
		public Object[] getElements(Object inputElement)
		{
			Object[] elements = null;
			// Both tests must pass; GroupNode is checked inside OperationNode, and every other
			// input falls through to an empty array.
			if (inputElement instanceof OperationNode)
				if (inputElement instanceof GroupNode)
				{
					GroupNode groupNode = (GroupNode) inputElement;
					TDAUtil.getInstance().printViewName("Corporate Groups View"); //$NON-NLS-1$
					try
					{
						// A NamingException here leaves elements null.
						elements = groupNode.listAllGroups(LDAPConnection.getInstance().getTDSContext());
					}
					catch (NamingException ne)
					{
						// A status error appears only for a CommunicationException or a message
						// containing the read-timeout text. Any other NamingException, like the
						// exceptions caught below, leaves the table empty and the status line
						// unchanged.
						if (ne instanceof CommunicationException || (ne.getMessage() != null && ne.getMessage().contains("LDAP response read timed out")))
						{
							IStatusLineManager statusline = getViewSite().getActionBars().getStatusLineManager();
							statusline.setErrorMessage("Corporate Server Connection Error");
						}
					}
					catch (Exception e)
					{
					}
					// A successful fetch clears any earlier connection error.
					if (elements != null)
					{
						IStatusLineManager statusline = getViewSite().getActionBars().getStatusLineManager();
						statusline.setErrorMessage("");
					}
					// Never returns null, because the viewer expects an array.
					return elements == null ? new Object[0] : elements;
				}
			return new Object[0];
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}

	/*
	 * The label provider class is responsible for translating objects into strings and images suitable for displaying in a widget.
	 */

	class GroupTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * Gets the column text
		 * 
		 * @return the column text
		 */
		public String getColumnText(Object element, int columnIndex)
		{
			// Unknown column indexes, non-group elements and failed lookups all leave this value.
			// A lookup that returns null passes null through, which the sorters handle.
			String result = ""; //$NON-NLS-1$
			if (element instanceof TDSGroup)
			{
				TDSGroup tdsGroup = (TDSGroup) element;
				try
				{
					switch (columnIndex)
					{
						case 0:
							result = tdsGroup.getAttrIdVal("cn");
							break;
						case 1:
							result = tdsGroup.getAttrIdVal("description");
							break;
					}
				}
				catch (NamingException ne)
				{
				}
			}
			return result;
		}

		public Image getColumnImage(Object element, int columnIndex)
		{

			// Only the Name column gets an icon; every other cell returns null.
			if (columnIndex == 0)
			{
				if (element instanceof TDSGroup)
				{
					try
					{
						return TDAUtil.getInstance().getImageRegistry().get("enabledCorpGroups"); //$NON-NLS-1$
					}
					catch (Exception ne)
					{
						_tdsatLog.info(new StringBuilder("EXCEPTION :").append(ne.getMessage()).toString());
					}
				}
			}

			return null;
		}
	}

	/**
	 * The constructor.
	 */
	public TDACorporateGroupsView()
	{
		// The title icon uses the same registry key as the row icon.
		this.setTitleImage(TDAUtil.getInstance().getImageRegistry().get("enabledCorpGroups")); //$NON-NLS-1$
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent)
	{
		_tableViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		
		_tableViewer.setContentProvider(new GroupTableContentProvider());
		// A plain Object is not a GroupNode, so the table starts with no rows.
		_tableViewer.setInput(new Object());
		_tableViewer.setLabelProvider(new GroupTableLabelProvider());
		_table = _tableViewer.getTable();
		_table.setHeaderVisible(true);

		String[] columnNames = new String[]
		{ "Name", "Description" };

		int colNum = 0;
		// Sorting
		for (String name : columnNames)
		{
			// The loop counter changes, so the anonymous sorter captures a final copy of its
			// column index.
			final int colIdx = colNum;

			final TableColumn column = new TableColumn(_table, SWT.NONE);
			column.setText(name);
			column.setMoveable(true);
			TableColumnSorter cSorter = new TableColumnSorter(_tableViewer, column)
			{
				protected int doCompare(Viewer v, Object e1, Object e2)
				{
					ITableLabelProvider lp = ((ITableLabelProvider) _tableViewer.getLabelProvider());
					String t1 = lp.getColumnText(e1, colIdx);
					String t2 = lp.getColumnText(e2, colIdx);
					// Null text is treated as empty, so compareTo never sees null.
					t1 = (t1 == null ? "" : t1); //$NON-NLS-1$
					t2 = (t2 == null ? "" : t2); //$NON-NLS-1$
					// The comparison is case-sensitive by code point. For example, "Zeta" sorts
					// before "alpha" because 'Z' (90) is less than 'a' (97).
					return t1.compareTo(t2);
				}
			};
			switch (colIdx)
			{
				case 0:
					column.setWidth(300);
					// Only the Name column gets an initial sorter; Description sorts only when its
					// header is clicked.
					cSorter.setSorter(cSorter, 1);
					break;
				case 1:
					column.setWidth(700);
					break;
			}
			colNum++;
		}
		// Swaps in fresh provider instances now that the columns exist. Because an input is
		// already set, JFace refreshes the table against the new providers.
		_tableViewer.setContentProvider(new GroupTableContentProvider());
		_tableViewer.setLabelProvider(new GroupTableLabelProvider());

		createContextMenu();
		_tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent selEvent)
			{
				TDACorporateGroupsView.this._tdsatLog.info("Construct a pop-up menu...");
				 // The count comes from the table's rows, so it shows all listed groups, not how
				 // many are selected.
				 TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: " + _table.getItemCount());
			}
		});
		// make selection available to JFace actions
		getSite().setSelectionProvider(_tableViewer);
	}

	private void createContextMenu()
	{

		MenuManager popupManager = new MenuManager();
		// The menu is attached to the table and holds only the properties action.
		_table.setMenu(popupManager.createContextMenu(_table));
		popupManager.add(new TDAObjectPropertiesAction(getViewSite().getWorkbenchWindow()));
	}

	/**
	 * Shows the number of listed objects on the status line.
	 */
	public void setFocus()
	{
		// Refreshes the same object count entry the selection listener writes, so it is current
		// whenever the view gains focus.
		TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: " + _table.getItemCount());
	}

	public TableViewer getViewer()
	{
		return _tableViewer;
	}

}
