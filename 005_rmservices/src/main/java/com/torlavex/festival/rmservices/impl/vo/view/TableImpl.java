/*
 * Holds one table's position number and a growable row list; getRows returns that same list, so
 * callers fill and read it in place.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.rmservices.vo.view.Table;
import com.torlavex.festival.rmservices.vo.view.TableRow;

import java.util.ArrayList;
import java.util.List;

public class TableImpl implements Table {

	private List<TableRow> rowList;
	int index;

	public TableImpl(int index_) {
		index = index_;
		rowList = new ArrayList<TableRow>();
	}
	
	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public List<TableRow> getRows() {
		return rowList;
	}

	
}
