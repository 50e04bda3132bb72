/*
 * Holds a row's position number and its cell list, which getRow returns for callers to fill in
 * place.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.rmservices.vo.view.TableCellContent;
import com.torlavex.festival.rmservices.vo.view.TableRow;

import java.util.ArrayList;
import java.util.List;

public class TableRowImpl implements TableRow {

	private List<TableCellContent> row;
	private int index;

	public TableRowImpl(int index_, int columns) {
		index = index_;
		// The column count only presizes the backing array; the list itself starts empty.
		row = new ArrayList<TableCellContent>(columns);
	}
	
	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public List<TableCellContent> getRow() {
		return row;
	}


}
