/*
 * Holds one baseline's metadata in final fields, set once by the constructor and returned
 * unchanged by the BaselineMetadata getters. No field is ever reassigned, so an instance can be
 * shared between threads once it is constructed.
 */
package com.torlavex.festival.generalservices.baseline.impl;

import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.drml.DrmlValue;

import net.jcip.annotations.Immutable;

/**
 * The jcip annotation only records that the class is immutable for readers and tools. Nothing
 * enforces it at runtime.
 */
@Immutable
public class BaselineMetadataImpl implements BaselineMetadata {

    private final BaselineIndexType index;
    private final DrmlValue description;
    private final String name;
    private final String createdBy;
    private final String createdOn;
    private final boolean deleted;
    private final String deletedBy;
    private final String deletedOn;

    /**
     * Every argument is stored without checks, so any of them may be null. deletedBy and deletedOn
     * are kept as given, even when deleted is false.
     */
    public BaselineMetadataImpl(BaselineIndexType index, DrmlValue description, String name, String createdBy,
                               String createdOn, boolean deleted, String deletedBy, String deletedOn) {
        this.index = index;
        this.description = description;
        this.name = name;
        this.createdBy = createdBy;
        this.createdOn = createdOn;
        this.deleted = deleted;
        this.deletedBy = deletedBy;
        this.deletedOn = deletedOn;
    }


    public DrmlValue getDescription() {
        return description;
    }

    public BaselineIndexType getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * This flag is set separately from deletedBy and deletedOn. No code here ties the three
     * together, so callers should not infer one from the others.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public String getDeletedOn() {
        return deletedOn;
    }

    /**
     * Returns the stored value as is, which may be null for a baseline that was never deleted.
     */
    public String getDeletedBy() {
        return deletedBy;
    }


}
