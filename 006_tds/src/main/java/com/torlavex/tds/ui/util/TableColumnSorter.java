package com.torlavex.tds.ui.util;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts a table viewer by one column. Clicking the column header sorts by it ascending, clicking
 * it again descending, a third time unsorted. Subclasses compare two rows in doCompare.
 */
public abstract class TableColumnSorter extends ViewerComparator {

	/**
	 * compare multiplies doCompare's result by the direction: 1 keeps the order and -1 reverses
	 * it.
	 */
	private static final int ASC = 1;
	private static final int NONE = 0;
	private static final int DESC = -1;

	private int _direction = NONE;
	private final TableColumn _column;
	private final TableViewer _viewer;

	public TableColumnSorter(TableViewer viewer, TableColumn column) {
		_column = column;
		_viewer = viewer;
		_column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A click steps the direction on only when this sorter is the active one;
				// otherwise sorting starts at ascending.
				if (_viewer.getComparator() != null && _viewer.getComparator() == TableColumnSorter.this) {
					if (_direction == ASC)
						setSorter(TableColumnSorter.this, DESC);
					else if (_direction == DESC)
						setSorter(TableColumnSorter.this, NONE);
				} else {
					setSorter(TableColumnSorter.this, ASC);
				}
			}
		});
	}

	/**
	 * Makes sorter the viewer's comparator in the given direction (ASC 1, DESC -1, NONE 0) and
	 * shows it on the column header.
	 */
	public void setSorter(TableColumnSorter sorter, int direction) {
		if (direction == NONE) {
			_column.getParent().setSortColumn(null);
			_column.getParent().setSortDirection(SWT.NONE);
			_viewer.setComparator(null);
		} else {
			_column.getParent().setSortColumn(_column);
			// The direction is set on sorter, but the header always shows this sorter's column.
			sorter._direction = direction;
			_column.getParent().setSortDirection(direction == ASC ? SWT.DOWN : SWT.UP);
			// An active sorter only needs a refresh to apply its new direction; any other sorter
			// is installed through setComparator.
			if (_viewer.getComparator() == sorter)
				_viewer.refresh();
			else
				_viewer.setComparator(sorter);
		}
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		return _direction * doCompare(viewer, e1, e2);
	}

	protected abstract int doCompare(Viewer viewer, Object e1, Object e2);
}
