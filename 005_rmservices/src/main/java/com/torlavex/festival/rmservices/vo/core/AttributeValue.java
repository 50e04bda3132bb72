package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * An AttributeValue represent the value that can be contained in a RM attribute on an object.
 */
public interface AttributeValue {
    /**
     * @return the value of this attribute, can be null.
     */
    public DrmlValue getValue();
    
    /**
     * @return the display name string for this attribute, as should be shown to the user.
     */
    public String getDisplayName();
    
    /**
     * @return the guid by which this attribute can be identified.
     */
    public Guid getAttributeDefinition();

    /**
     * @return the value type of this attribute.
     */
    public ValueType getType();

    /**
     * @return the permissions that the requesting user has on this value.
     */
    public AttributeValuePermissions getUserPermissions();
}
