/*
 * Holds one configuration property's fixed name, description, overridable flag and default value,
 * plus three mutable layers: an override, a provisional value and a non-persistent value. The
 * mutable accessors are synchronized on the instance, so a read of the effective value sees a
 * consistent set of layers. getPropertyValue resolves the layers by precedence, while the
 * provisional value is only stored and returned by its own getter. Setting an override or calling
 * reset clears any provisional value.
 */
package com.torlavex.festival.generalservices.configuration;

import com.torlavex.concurrency.ImmutableByConvention;

import java.io.Serializable;

import net.jcip.annotations.ThreadSafe;

@ImmutableByConvention
@ThreadSafe
/** Carrier of data describing the state of a ConfigurationDefinition configuration property. */
public class ConfigurationPropertyDescriptor<T> implements Serializable {
    public static final long serialVersionUID = 1;

    private final T defaultValue;
    private T overrideValue;
    private T provisionalValue;
    private final String name;
    private final String description;
    private final boolean overridable;
    private T nonPersistentValue;

    public ConfigurationPropertyDescriptor(String name, boolean overridable, String description, T defaultValue) {
        this.name = name;
        this.overridable = overridable;
        this.description = description;
        this.defaultValue = defaultValue;

    }

    /**
     * Precedence is non-persistent, then override, then default, with null meaning unset. For
     * example, with default true, override false and non-persistent null, the result is false.
     * Setting non-persistent to true then returns true whatever the override is.
     */
    final synchronized T getPropertyValue() {
        if (nonPersistentValue != null) {
            return nonPersistentValue;
        }
        return overrideValue == null ? defaultValue : overrideValue;
    }

    public final T getDefaultValue() {
        return defaultValue;
    }

    /**
     * The provisional value is cleared before the override is stored, so a pending provisional
     * value does not outlive the override that replaces it.
     */
    final synchronized void setOverrideValue(T overrideValue) {
        this.setProvisionalValue(null);
        this.overrideValue = overrideValue;
    }

    final synchronized T getOverrideValue() {
        return overrideValue;
    }

    final synchronized void setProvisionalValue(T provisionalValue) {
        this.provisionalValue = provisionalValue;
    }

    final synchronized T getProvisionalValue() {
        return provisionalValue;
    }

    /**
     * Only the provisional and override layers are cleared. A non-persistent value survives reset,
     * so getPropertyValue keeps returning it rather than the default.
     */
    final synchronized void reset() {
        setProvisionalValue(null);
        setOverrideValue(null);
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean isOverridable() {
        return overridable;
    }

    final synchronized void setNonPersistentValue(T nonPersistentValue) {
        this.nonPersistentValue = nonPersistentValue;

    }

    final synchronized T getNonPersistentValue() {
        return nonPersistentValue;
    }
}
