package com.torlavex.festival.rmservices.vo.core;

/**
 * Represents the permissions that the user has on the attribute.
 */
public interface AttributeValuePermissions {
    /**
     * @return whether this attribute is readable.
     */
    public boolean isReadable();
    
    /**
     * @return whether this attribute is modifiable.
     */
    public boolean isModifiable();
}
