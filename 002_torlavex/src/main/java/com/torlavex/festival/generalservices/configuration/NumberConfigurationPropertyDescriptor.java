/*
 * Holds a lowest and a highest value for a number property next to the base descriptor's name,
 * override flag, description and default. The bound fields are final and set only in the
 * constructor.
 */
package com.torlavex.festival.generalservices.configuration;

import com.torlavex.concurrency.ImmutableByConvention;

import net.jcip.annotations.ThreadSafe;

/** A ConfigurationPropertyDescriptor for a number property, with its inclusive bounds. */
@ImmutableByConvention
@ThreadSafe
public class NumberConfigurationPropertyDescriptor<T> extends ConfigurationPropertyDescriptor<T> {
    public static final long serialVersionUID = 1;

    /**
     * T is unbounded, so the bounds need not be numbers, and null is passed through unchanged.
     */
    private final T minValue;
    private final T maxValue;

    public NumberConfigurationPropertyDescriptor(String name, boolean overridable, String description, T defaultValue,
            T minValue, T maxValue) {
        super(name, overridable, description, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public final T getMinValue() {
        return minValue;
    }

    public final T getMaxValue() {
        return maxValue;
    }
}
