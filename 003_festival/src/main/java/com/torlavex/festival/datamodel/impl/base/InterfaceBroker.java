package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.InternalAttributeDefinition;

import net.jcip.annotations.ThreadSafe;

/**
 * The InterfaceBroker is used to encapsulate some low level operations
 * that cannot (for one reason or other) be provided by the basic
 * public API interfaces.  Also isolates the low-level operations in one
 * file.
 *
 */
@ThreadSafe
public class InterfaceBroker {
    /**
     * The process-wide delegate, shared by all callers of the static methods until
     * setInterfaceBrokerActor replaces it.
     */
    private static InterfaceBrokerDelegate delegateInstance = new DefaultInterfaceBroker();

    private static InterfaceBrokerDelegate getInstance() {
        return delegateInstance;
    }

    /**
     * Method to allow the singleton actor instance to be replaced.
     *
     * @param delegate the InterfaceBroker actor
     */
    public static void setInterfaceBrokerActor(InterfaceBrokerDelegate delegate) {
        // The replacement takes effect for every later call in the process.
        delegateInstance = delegate;
    }

    /**
     * Gives code that holds only the public API type access to the internal RemoteObject
     * interface.
     */
    public static RemoteObject getRemoteObject(HierarchyObject h) {
        return getInstance().getRemoteObject(h);
    }

    public static InternalAttributeDefinition getInternalAttributeDefinition(AttributeDefinition ad) {
        return getInstance().getInternalAttributeDefinition(ad);
    }

    /**
     * The default delegate only casts, so every object passed in must already implement the
     * internal interface.
     */
    @ThreadSafe
    static class DefaultInterfaceBroker implements InterfaceBrokerDelegate {
        public InternalAttributeDefinition getInternalAttributeDefinition(AttributeDefinition ad) {
            // Throws ClassCastException if ad does not implement InternalAttributeDefinition.
            return (InternalAttributeDefinition)ad;
        }

        public RemoteObject getRemoteObject(HierarchyObject h) {
            // Checked only when assertions are enabled; otherwise a null passes straight through
            // the cast.
            assert (h != null):"Cannot get RemoteObject from a null HierarchyObject";
            return (RemoteObject) h;
        }
    }
}
