package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * An operation to represent an update to an object's attribute value.
 */

public class ModifyAttributeValueOperation extends Operation {

    private final Guid modifiedAttribute;
    private final DrmlValue newValue;
    private final Guid viewGuid;

    /**
     * Creates a new ModifyAttributeValueOperation for the given object, attribute definition and new value.
     */
    public ModifyAttributeValueOperation (HierarchyObject modifiedObj,
                                          AttributeDefinition modifiedAttribute,
                                          DrmlValue newValue, final Guid viewGuid) {
        super();
        // The no-argument constructor takes the type VALUE_CHANGE from this first reference.
        super.add(new Reference(OperationType.VALUE_CHANGE,modifiedObj));
        // always record the guid of the global attribute definition
        this.modifiedAttribute = modifiedAttribute.isGlobal() ? 
                modifiedAttribute.getGuid() : modifiedAttribute.getGlobalDefinition().getGuid();
        this.newValue = newValue;
        this.viewGuid = viewGuid;
    }

    /** @return attribute definition guid */
    public Guid getAttributeDefinitionGuid () {
        return modifiedAttribute;
    }
    
    /** @return the newly set attribute value */
    public DrmlValue getNewValue () {
        return newValue;
    }
    
    public Guid getViewGuid () {
        return viewGuid;
    }
}
