package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.rmservices.vo.core.ValueType;

/**
 * Represents the column type as used in the DXL view definition.
 */
public interface ColumnType {
    /**
     * @return true if this is main column
     */
    public boolean isMainColumn();

    /**
     * @return the type of this column.
     */
    public ValueType getType();

    /**
     * @return <code>true</code> if this column has "objectnumber" enabled in DXL, else <code>false</code>.
     */
    public boolean hasObjectNumber();
}
