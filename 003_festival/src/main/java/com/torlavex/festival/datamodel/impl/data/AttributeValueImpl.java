/*
 * Holds one attribute's value in two forms: the server value as a DrmlValue with a lazily cached
 * string, and a display string typed by the user. The state field decides which form the getters
 * read. After a display edit (DISPLAY_CHANGED) they use the display string and convert it to
 * server form through the attribute definition. Otherwise they derive everything from the server
 * value. setValue loads a new server value and drops both cached strings, and display edits need
 * modifiable user permissions.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeValue;
import com.torlavex.festival.datamodel.api.InternalAttributeDefinition;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;

public class AttributeValueImpl implements AttributeValue {
    private enum State {
        EMPTY, SERVER_SET, DISPLAY_SET, DISPLAY_CHANGED, DEFERRED;
    };

    /**
     * Holds either the user's edit or a cached conversion of the server string; the state tells
     * which.
     */
    private String displayValue;
    private State state;
    private DrmlValue drmlValue;
    private boolean undefined;
    /**
     * Cache of drmlValue.toString(), filled by concreteValToString and cleared by setValue and
     * clear.
     */
    private String drmlStringValue;
    private UserPermissions userPermissions;

    public AttributeValueImpl(UserPermissions userPermissions) {
        // clear runs before the permissions are assigned, and it does not touch them.
        clear();
        this.userPermissions = userPermissions;
    }

    public void clear() {
        displayValue = null;
        state = State.EMPTY;
        undefined = false;
        drmlValue = DrmlValueImpl.EMPTY_DRML;
        drmlStringValue = null;
        // userPermissions = currently no setter to set user permissions.
    }

    @Override
    public String getDisplayValue(AttributeDefinition attributeDefinition) {
        if (isChanged())
            return displayValue;

        // If there is no server string, for example because setValue(null) was called, the display
        // value is "".
        if (concreteValToString() == null) {
            return "";
        }
        else if (displayValue == null) {
            // The converted display value is cached without regard to the definition, so a later
            // call with another definition returns the first conversion until setValue or clear
            // resets it.
            InternalAttributeDefinition iad = InterfaceBroker
                .getInternalAttributeDefinition(attributeDefinition);
            displayValue = iad.convertToDisplay(concreteValToString());
        }
        return displayValue;
    }

    @Override
    public String getServerPlainValue(AttributeDefinition attributeDefinition) {
        // An undefined value is sent as "" whatever its state or stored content.
        if (isUndefined())
            return "";

        if (!isChanged())
            return concreteValToString(); // Should
        // never
        // return
        // null,
        // but if it does, fail as designed.

        InternalAttributeDefinition iad = InterfaceBroker
            .getInternalAttributeDefinition(attributeDefinition);
        // A changed value has only its display form, so the server form is rebuilt from it on each
        // call.
        return iad.convertToServer(displayValue);
    }

    @Override
    public void setDisplayValue(AttributeDefinition attributeDefinition, String value) {
        // validate the value being set
        if (!userPermissions.isModifiable()) {
            throw new DataModelException(DataModelException.Reason.NOT_MODIFIABLE, attributeDefinition.getGuid());
        }

        // Validation runs before any field changes, so a rejected value leaves the previous value
        // and state in place.
        attributeDefinition.validateDisplay(value);

        displayValue = value;
        state = State.DISPLAY_CHANGED;
    }

    /**
     * No definition is available here, so only the permission check runs before the edit is
     * stored.
     */
    public void setDisplayValue(String value) {
        if (!userPermissions.isModifiable()) {
            throw new DataModelException(DataModelException.Reason.NOT_MODIFIABLE, "ATTRIBUTE DEFINITION NOT SPECIFIED");
        }

        displayValue = value;
        state = State.DISPLAY_CHANGED;
    }

    @Override
    public boolean isBlank() {
        // A null string counts as not blank in both branches; only an empty string does.
        if (isChanged())
            return displayValue != null && displayValue.length() == 0;

        return concreteValToString() != null && concreteValToString().length() == 0;
    }

    @Override
    public boolean isDefined() {
        return !undefined;
    }

    @Override
    public boolean isUndefined() {
        return undefined;
    }

    @Override
    public boolean isChanged() {
        return state == State.DISPLAY_CHANGED;
    }

    public String toString() {
        return concreteValToString() == null ? "" : concreteValToString();
    }

    @Override
    public void setValue(DrmlValue drmlValue) {
        // Resetting both caches ensures the next getter recomputes from the new value, and
        // SERVER_SET discards any pending display edit.
        this.drmlValue = drmlValue;
        drmlStringValue = null;
        displayValue = null;
        state = State.SERVER_SET;
    }

    @Override
    public void setUndefined(boolean undefined) {
        // Sets only the flag; the state and the stored values stay the same.
        this.undefined = undefined;
    }

    @Override
    public DrmlValue getValue() {
        return drmlValue;
    }

    private String concreteValToString() {
        if (null == drmlStringValue && null != drmlValue) {
            drmlStringValue = drmlValue.toString();
        }
        return drmlStringValue;
    }

    public UserPermissions getUserPermissions() {
        return userPermissions;
    }

    @Override
    public void setDeferred() {
        // Once deferred, isChanged is false, so the getters read the server-side branch again.
        state = State.DEFERRED;
    }

    @Override
    public boolean isDeferred() {
        return state == State.DEFERRED;
    }
}
