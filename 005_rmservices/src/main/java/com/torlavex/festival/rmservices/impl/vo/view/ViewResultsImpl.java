/*
 * Immutable result of a view query: the base-class counts and identifiers plus the list of view
 * parts, the tables, the column types, a start index and a target object index. The longer
 * constructor sets every value; the shorter one delegates to it with the start index in both index
 * slots.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.vo.view.ColumnType;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.Table;
import com.torlavex.festival.rmservices.vo.view.ViewPart;
import com.torlavex.festival.rmservices.vo.view.ViewResults;

import java.util.Collections;
import java.util.List;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@Immutable
@ThreadSafe
public class ViewResultsImpl extends ViewInformationImpl implements ViewResults {

	
	private final int startIndex;
	private final long targetObjectIndex;
	/**
	 * Both lists are wrapped read-only in the constructor, so callers cannot add or remove through
	 * the getters, though changes to the caller's original lists still show through; a null list
	 * fails in the constructor with a NullPointerException.
	 */
	private final List<ViewPart> viewPart;
	private final List<Table> tableList;
	/**
	 * Public and stored as passed, unlike the two wrapped lists, so it can be changed through the
	 * returned reference.
	 */
	public final List<ColumnType> columnTypes;

	public ViewResultsImpl(final List<ViewPart> childParts, final List<Table> tableList, int tables_, 
			int tableRows_, int tableCells_, int requirementObjects_, int targetObjectIndex_, int startIndex_, List<ColumnType> columnTypes,
			Guid contentGuid_, Urn contentUrn_, DocumentViewDefinition docViewDefinition) {
		super(tables_, tableRows_, tableCells_, requirementObjects_, contentGuid_, contentUrn_, docViewDefinition);
		viewPart =   Collections.unmodifiableList(childParts);
		this.tableList = Collections.unmodifiableList(tableList);
		startIndex = startIndex_;
		this.columnTypes = columnTypes;
		targetObjectIndex = targetObjectIndex_;
	
	}

	// the start index doubles as the target object index
	public ViewResultsImpl(final List<ViewPart> childParts, final List<Table> tableList, int tables_, 
			int tableRows_, int tableCells_, int requirementObjects_, int startIndex_, List<ColumnType> columnTypes,
			Guid contentGuid_, Urn contentUrn_, DocumentViewDefinition docViewDefinition) {
		// With a start index of 40, both getStartIndex and getTargetObjectIndex return 40.
		this(childParts, tableList, tables_,  tableRows_ , tableCells_, requirementObjects_ , startIndex_ , startIndex_ ,  columnTypes, contentGuid_, contentUrn_, docViewDefinition);
	}

	
	@Override
	public List<ViewPart> getViewPartList() {
		return viewPart;
	}

	@Override
	public List<Table> getTableList() {
		return tableList;
	}

	@Override
	public long getTargetObjectIndex() {
		return targetObjectIndex;
	}

	@Override
	public int getStartIndex() {
		return startIndex;
	}

	

	@Override
	public List<ColumnType> getColumnTypes() {
		return columnTypes;
	}

}
