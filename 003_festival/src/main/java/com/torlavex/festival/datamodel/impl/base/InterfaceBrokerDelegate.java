package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.InternalAttributeDefinition;

/**
 * Interface for the delegate provider of the InterfaceBroker static
 * services
 */
public interface InterfaceBrokerDelegate {
    /**
     * Get the internal RemoteObject.
     *
     * @param h the hierarchy object
     * @return the internal RemoteObject
     */
    RemoteObject getRemoteObject(HierarchyObject h);

    /**
     * @param ad the attribute definition
     * @return the internal attribute definition
     */
    InternalAttributeDefinition getInternalAttributeDefinition(AttributeDefinition ad);
}
