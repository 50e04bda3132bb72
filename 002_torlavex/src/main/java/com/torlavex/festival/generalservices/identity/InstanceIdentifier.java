package com.torlavex.festival.generalservices.identity;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * This class contains the InstanceID that is used to uniquely identify an instance.
 */
@Immutable
@ThreadSafe
public class InstanceIdentifier {

    private final String instanceId;

    /**
     * Create a new Instance identifier
     * @param instanceId the instance ID
     */
    public InstanceIdentifier(String instanceId) {

        // Stored as given, so null is allowed; there is no equals or hashCode, so two instances
        // with the same id are not equal.
        this.instanceId = instanceId;
    }

    /**
     * Return the instance ID
     * @return The instance ID
     */
    public String getInstanceId() {
        return instanceId;
    }



    ///////////////////////////////////////////////////////
    //  Standard methods
    //////////////////////

    @Override
    public String toString() {

        // Prints as "[instanceId=abc]" for an id "abc".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[instanceId=");
        stringBuffer.append(instanceId);
        stringBuffer.append("]");
        return stringBuffer.toString();
    }
}
