package com.torlavex.festival.rmservices.vo.view;

import java.util.List;

/**
 * This interface represents the results returned from a View Definition "visit" operation. The View Results can be
 * either table or view part related. Table Results are more delimited because the Table Row and Table Cells are
 * represented by its own objects.
 */
public interface ViewResults extends ViewInformation {
    /**
     * @return a list of all objects belonging to the view
     */
    public List<ViewPart> getViewPartList();

    /**
     * @return this is the list of tables in this view.
     */
    public List<Table> getTableList();

    /**
     * @return this is the index of the target object in viewpart array if it is present (it may not be because of
     *         scrolling).
     */
    public long getTargetObjectIndex();

    /**
     * @return is the index of this fragment of the results in the full requirements object list.
     */
    public int getStartIndex();

    /**
     * @return this list represents the column types that make up the view definition.
     */
    public List<ColumnType> getColumnTypes();
}
