/*
 * Read-only view of one baseline's metadata: its index, name, description, and who created or
 * deleted it and when. The interface also holds label strings for the name, description and
 * creation fields.
 */
package com.torlavex.festival.generalservices.baseline;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;

public interface BaselineMetadata {
    /**
     * These constants hold display labels rather than field values, and callers refer to them by
     * these exact constant names.
     */
    public static final String BASLEINE_NAME = "Name";
    public static final String BASLEINE_DESCRIPTION = "Description";
    public static final String CREATED_BY = "Created By";
    public static final String CREATED_ON = "Created On";

    public BaselineIndexType getIndex();
    public String getName();
    public DrmlValue getDescription();
    public String getCreatedBy();
    /**
     * Creation and deletion times come back as strings, not as parsed date types.
     */
    public String getCreatedOn();
    public boolean isDeleted();
    public String getDeletedBy();
    public String getDeletedOn();
}
