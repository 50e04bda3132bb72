package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.rmservices.vo.core.TreeViewDefinition;

/**Default value object implementation of the TreeViewDefinition interface
 */
public class DefaultTreeViewDefinitionImpl implements TreeViewDefinition {

    /**Get the maximum result size for this tree view
     */
	public int getMaxResultSize() {
		// -1 is returned here as the maximum result size, the same for every instance.
		return -1;
	}

    /**Get the sort order of the results
     */
	public SortOrder getSortOrder() {
		return SortOrder.SORT_ASC;
	}

}
