package com.torlavex.festival.rmservices.vo.view;

import java.util.List;

/** Interface which represents a row within a framed table. */
public interface TableRow {
    /** @return the contents of the row in the order representing the columns of the table. */
    public List<TableCellContent> getRow();
    
    /** @return the index of this row. */
    public int getIndex();
}
