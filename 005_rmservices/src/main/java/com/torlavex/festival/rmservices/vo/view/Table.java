package com.torlavex.festival.rmservices.vo.view;

import java.util.List;

/**
 * Interface which represents a framed table within a document view.
 */
public interface Table {
    /** @return the rows of the table */
    public List<TableRow> getRows();
    
    /** @return the index of the table within the document */
    public int getIndex();
}
