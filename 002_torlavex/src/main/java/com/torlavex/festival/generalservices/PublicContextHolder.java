package com.torlavex.festival.generalservices;

import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.transaction.GenericServiceTransactionManager;

import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Holds information for the current logical operation.
 *
 */
public abstract class PublicContextHolder {

    /**
     * The LogContext object is thread-safe, therefore, it is safe to use a thread-safe instance of ThreadLocal to model
     * the Registry pattern.
     */
    private static ThreadLocal<LogContext> logContext = new ThreadLocal<LogContext>();


    /**
     * The context is bound to the calling thread only. Other threads, pool threads included, see
     * it only if they set it themselves.
     */
    public static void setLogContext(LogContext logContext) {
        PublicContextHolder.logContext.set(logContext);
    }

    public static LogContext getLogContext() {
        return logContext.get();
    }


    /**
     * Retrieves the current transaction, encapsulating operations and state for the current transaction.
     * @return the current transaction, or {@code null} if not in a transaction.
     */
    public static GenericServiceTransactionManager.GenericServiceTransactionContext getCurrentTransactionContext() {

        // Returns null when nothing is bound under the key. If something of another type is bound
        // there, the cast throws ClassCastException.
        GenericServiceTransactionManager.GenericServiceTransactionContext resourceHolder =
                (GenericServiceTransactionManager.GenericServiceTransactionContext)TransactionSynchronizationManager.getResource(GenericServiceTransactionManager.getSynchronizationKey());
        return resourceHolder;
    }

    /**
     * Unsets any objects stored.
     */
    public static void clear() {
        // After this, get() returns null, which is what assertLogContextUnset checks for.
        logContext.set(null);
    }

    public static boolean assertLogContextSet() {
        // instanceof is false for null, so this is true only when a context is present.
        if (logContext.get() instanceof LogContext) {
            return true;
        }
        return false;
    }

    public static boolean assertLogContextUnset() {
        if (null == logContext.get()) {
            return true;
        }
        return false;
    }
}
