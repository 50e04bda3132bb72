package com.torlavex.festival.generalservices.transaction;

import com.torlavex.festival.generalservices.transaction.GenericServiceTransactionManager.GenericServiceTransactionContext;

/**
 * Callbacks run in the order writeChanges from beforeCommit, then commitChanges, or discardChanges
 * on rollback; any Throwable is wrapped in TransactionSystemException.
 */
public interface TransactionResourceManager {
    /**
     * notification to the resource manager that something wants to commit
     * <p/>
     * the tx framework is ensuring that this method will only be called as part an outer transaction.
     *
     * @param transactionContext
     * @throws Throwable
     */
    public abstract void writeChanges( GenericServiceTransactionContext transactionContext ) throws Throwable;

    /**
     * commit - this is a notification that the outer most part of the transaction is finishing and should be committed.
     *
     * @param transactionContext
     * @throws Throwable
     */
    public abstract void commitChanges( GenericServiceTransactionContext transactionContext ) throws Throwable;

    /**
     * rollback - this is a notification that the outer most part of the transaction is rolling back.
     *
     * @param transactionContext
     * @throws Throwable
     */
    public abstract void discardChanges( GenericServiceTransactionContext transactionContext ) throws Throwable;

}
