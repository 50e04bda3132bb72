/*
 * Extends a view definition with a sort direction and a cap on result size.
 */
package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.rmservices.vo.view.ViewDefinition;

/**
 * Represents a tree view definition.
 */
public interface TreeViewDefinition extends ViewDefinition {
    public static enum SortOrder {
        SORT_ASC, SORT_DESC;
    }
    
    /**
     * Returned by getMaxResultSize when results are not capped.
     */
    public static final int NO_MAX_RESULT_SIZE = -1;
    
    public SortOrder getSortOrder();
    
    public int getMaxResultSize();
}
