/*
 * Immutable column type that pairs a ValueType with a main-column flag and an object-number flag.
 * The constructor's argument order (isMainColumn, valueType, hasObjectNumber) differs from the
 * field order.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.rmservices.vo.core.ValueType;
import com.torlavex.festival.rmservices.vo.view.ColumnType;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Implementation of the ColumnType Interface
 */
@Immutable
@ThreadSafe
public class ColumnTypeImpl implements ColumnType
{
    private final ValueType type;
    private final boolean isMainColumn;
    private final boolean hasObjectNumber;
    
    public ColumnTypeImpl (boolean isMainColumn, ValueType valueType, boolean hasObjectNumber)
    {
        this.isMainColumn = isMainColumn;
        this.type = valueType;
        this.hasObjectNumber = hasObjectNumber;
    }

    public ValueType getType()
    {
        return type;
    }

    public boolean isMainColumn()
    {
        return isMainColumn;
    }

    public boolean hasObjectNumber()
    {
        return hasObjectNumber;
    }
}
