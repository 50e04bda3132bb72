package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.rmservices.impl.vo.core.ValueTypeImpl;

/**
 * This class represents the value type of a RM attribute.
 */
public interface ValueType {
    /**
     * The fundamental types on which attribute value types are based.
     */
    public static enum FundamentalType {
        /**
         * The base types on which attribute value types are built; OTHER covers any type not
         * listed.
         */
        OTHER, ENUMERATION, DATETIME, DATE, INTEGER, DECIMAL, STRING, TEXT, BOOLEAN, USERNAME
    }

    /**
     * The constraint structure is used to define constraints on the attribute values which may be checked by clients.
     * These constraints are often derived from system defined attributes, such as maximum text size, maximum string
     * length etc.
     */
    // constraints of different value types are not modelled by this interface. For
    // now you'll have to cast them to the actual Constraint<T> ...
    public ValueTypeImpl.Constraint<?>[] getConstraints();

    /**
     * @return the compact fundamental value type.
     */
    public FundamentalType getFundamentalType();

    /**
     * @return <code>true</code> if this value type is system defined.
     */
    public boolean isSystemDefined();

    /**
     * @return <code>true</code> if this value type is system maintained. System maintained can not be created or
     *         updated by the user.
     */
    public boolean isSystemMaintained();

    /**
     * @return <code>true</code> if this value type is private. Private is private to the RM tool and can not be used to
     *         create public attributes.
     */
    public boolean isPrivate();
}
