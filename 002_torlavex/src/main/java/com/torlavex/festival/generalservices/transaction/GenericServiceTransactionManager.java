/*
 * Adapts Spring's AbstractPlatformTransactionManager so that one context object, bound to the
 * current thread under the handler as key, carries the transaction state. Spring calls
 * doGetTransaction and isExistingTransaction first, then doBegin for a new outer transaction,
 * which marks a context active and binds it. On commit, the registered synchronization calls
 * writeChanges in beforeCommit, and doCommit then calls commitChanges; rollback calls
 * discardChanges. Cleanup unbinds the context, so the next transaction on that thread starts from
 * a fresh one.
 */
package com.torlavex.festival.generalservices.transaction;

import com.torlavex.festival.generalservices.logging.LogSystem;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.core.Ordered;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;
import org.springframework.transaction.support.ResourceHolderSupport;
import org.springframework.transaction.support.SmartTransactionObject;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@ThreadSafe
@Immutable
@SuppressWarnings( { "deprecation" })
public class GenericServiceTransactionManager extends AbstractPlatformTransactionManager {
   private static final long serialVersionUID = 1L;
   // Static and replaced by each constructor call, so every instance, and the nested
   // synchronization adapter, uses the handler passed to the most recent constructor.
   private static TransactionResourceManager transactionCallbackHandler = null;

   public GenericServiceTransactionManager( final TransactionResourceManager transactionCallbackHandler ) {
      GenericServiceTransactionManager.transactionCallbackHandler = transactionCallbackHandler;
   }

   // The handler itself is the key for thread-bound resources, so every lookup, bind and unbind in
   // this class goes through this same object.
   public static Object getSynchronizationKey() {
      return transactionCallbackHandler;
   }

   // Attaches the context already bound to this thread if there is one; otherwise it attaches a
   // new, inactive context that is not bound here, because binding happens only in doBegin.
   private GenericServiceTransactionContext setCurrentTransactionContextIfRequired( final GeneralTransactionObject generalTransactionObject ) {
      GenericServiceTransactionContext transactionContext = (GenericServiceTransactionContext) TransactionSynchronizationManager.getResource( this
         .getSynchronizationKey() );
      if ( null == transactionContext ) {
         transactionContext = new GenericServiceTransactionContext();
      }
      generalTransactionObject.setResourceHolder( transactionContext );
      return transactionContext;
   }

   @Override
   protected Object doGetTransaction() throws TransactionException {
      LogSystem.trace( this.getClass(), "in doGetTransaction()" );
      final GeneralTransactionObject generalTransactionObject = new GeneralTransactionObject();
      this.setCurrentTransactionContextIfRequired( generalTransactionObject );
      return generalTransactionObject;
   }

   @Override
   protected boolean isExistingTransaction( final Object transaction ) {
      // A context created by doGetTransaction starts inactive, so this returns false until doBegin
      // has activated and bound one; Spring then chooses between joining and beginning from this
      // result.
      final GeneralTransactionObject generalTransactionObject = (GeneralTransactionObject) transaction;
      final boolean existingTransaction = generalTransactionObject.getResourceHolder() != null
         && generalTransactionObject.getResourceHolder().isTransactionActive();
      LogSystem.trace( this.getClass(), "is existing transaction: created?:  {0}", generalTransactionObject.getResourceHolder() != null );
      if ( generalTransactionObject.getResourceHolder() != null ) {
         LogSystem.trace( this.getClass(), "is existing transaction: active?: {0} ", generalTransactionObject.getResourceHolder()
            .isTransactionActive() );
      }
      return existingTransaction;
   }

   @Override
   protected void doBegin( final Object transaction, final TransactionDefinition definition ) throws TransactionException {
      LogSystem.trace( this.getClass(), "AbstractPlatformTransactionManager has decided to initiate a new transaction" );

      final GeneralTransactionObject generalTransactionObject = (GeneralTransactionObject) transaction;
      // With nothing bound yet this creates a second new context and replaces the one attached in
      // doGetTransaction, so the activated, bound context is the one the object holds from here
      // on.
      final GenericServiceTransactionContext transactionContext = this.setCurrentTransactionContextIfRequired( generalTransactionObject );

      LogSystem.trace( this.getClass(), "starting new transaction: {0}", transactionContext );
      transactionContext.setTransactionActive( true );
      LogSystem.trace( this.getClass(), "activated transaction: {0}", transactionContext );
      // Spring refuses to bind a key that already has a value, so the unbind in
      // doCleanupAfterCompletion must run before another doBegin on the same thread.
      TransactionSynchronizationManager.bindResource( this.getSynchronizationKey(), transactionContext );
   }

   @Override
   protected DefaultTransactionStatus newTransactionStatus( final TransactionDefinition definition, final Object transaction,
                                                            final boolean newTransaction, final boolean newSynchronization, final boolean debug,
                                                            final Object suspendedResources ) {
      final DefaultTransactionStatus status = super.newTransactionStatus( definition, transaction, newTransaction, newSynchronization, debug,
         suspendedResources );
      // Registered on each status so that, at commit, beforeCommit calls writeChanges on the bound
      // context before doCommit calls commitChanges.
      TransactionSynchronizationManager.registerSynchronization( new LSCTransactionSynchronizationAdapter() );
      return status;
   }

   @Override
   protected void doCommit( final DefaultTransactionStatus status ) throws TransactionException {
      final GeneralTransactionObject generalTransactionObject = (GeneralTransactionObject) status.getTransaction();
      LogSystem.trace( this.getClass(), "committing transaction: {0}", generalTransactionObject.getResourceHolder() );

      // Any failure from the handler, checked or not, reaches Spring as a
      // TransactionSystemException.
      try {
         transactionCallbackHandler.commitChanges( generalTransactionObject.getResourceHolder() );
      } catch ( final Throwable t ) {
         throw new TransactionSystemException( "Exception during commit", t );
      }

   }

   @Override
   protected void doRollback( final DefaultTransactionStatus status ) throws TransactionException {
      final GeneralTransactionObject generalTransactionObject = (GeneralTransactionObject) status.getTransaction();
      LogSystem.trace( this.getClass(), "rollingback transaction: {0}", generalTransactionObject.getResourceHolder() );

      try {
         transactionCallbackHandler.discardChanges( generalTransactionObject.getResourceHolder() );

      } catch ( final Throwable t ) {
         throw new TransactionSystemException( "Exception during rollback", t );
      }
   }

   @Override
   protected void doSetRollbackOnly( final DefaultTransactionStatus status ) {

      final GeneralTransactionObject generalTransactionObject = (GeneralTransactionObject) status.getTransaction();
      LogSystem.trace( this.getClass(), "setting rollbackonly on: {0}", generalTransactionObject.getResourceHolder() );
      // The flag is stored on the shared context rather than on this object, so a participating
      // call that marks rollback-only is seen by the outer transaction through isRollbackOnly.
      generalTransactionObject.setRollbackOnly();
   }

   @Override
   protected void doCleanupAfterCompletion( final Object transaction ) {
      final GeneralTransactionObject generalTransactionObject = (GeneralTransactionObject) transaction;
      LogSystem.trace( this.getClass(), "cleaning up after transaction: {0}", generalTransactionObject.getResourceHolder() );

      // Unbinding first means the next doGetTransaction on this thread finds no resource and
      // starts with a new inactive context, even though clear() leaves transactionActive
      // unchanged.
      TransactionSynchronizationManager.unbindResource( this.getSynchronizationKey() );

      // clear() resets only the ResourceHolderSupport state: rollback-only, synchronization flag
      // and deadline.
      generalTransactionObject.getResourceHolder().clear();
   }

   // Any propagation that needs the current transaction suspended, such as starting a new one
   // while another is active, ends in this IllegalStateException.
   @Override
   protected Object doSuspend( final Object transaction ) {
      throw new IllegalStateException( "Transaction suspension is not supported" );
   }

   @Override
   protected void doResume( final Object transaction, final Object suspendedResources ) {
      throw new IllegalStateException( "Transaction resumption is not supported" );
   }

   @ThreadSafe
   private static class GeneralTransactionObject implements SmartTransactionObject {

      private GenericServiceTransactionContext transactionContext = null;

      /**
       * Both methods assume a context is attached, which doGetTransaction always does.
       */
      public boolean isRollbackOnly() {
         return this.getResourceHolder().isRollbackOnly();
      }

      public void setRollbackOnly() {
         this.getResourceHolder().setRollbackOnly();
      }

      public void setResourceHolder( final GenericServiceTransactionContext transactionContext ) {
         this.transactionContext = transactionContext;
      }

      public GenericServiceTransactionContext getResourceHolder() {
         return this.transactionContext;
      }

   }

   @ThreadSafe
   public static class GenericServiceTransactionContext extends ResourceHolderSupport {

      private boolean transactionActive = false;
      /**
       * A random number only used by toString to tell contexts apart in the trace logs; it is not
       * an identity check.
       */
      private final double unique = Math.random();

      public void setTransactionActive( final boolean transactionActive ) {
         this.transactionActive = transactionActive;
      }

      public boolean isTransactionActive() {
         return this.transactionActive;
      }

      @Override
      public String toString() {
         return "tx-" + this.unique;
      }
   }

   @ThreadSafe
   public static class LSCTransactionSynchronizationAdapter extends TransactionSynchronizationAdapter implements Ordered {

      /**
       * Sets this adapter's position when Spring sorts the registered synchronizations, lower
       * values running earlier.
       */
      public int getOrder() {
         return 100;
      }

      @Override
      public void beforeCommit( final boolean readOnly ) {

         // Reads the context bound by doBegin; if none is bound, writeChanges receives null.
         final GenericServiceTransactionContext transactionContext = (GenericServiceTransactionContext) TransactionSynchronizationManager
            .getResource( GenericServiceTransactionManager.getSynchronizationKey() );
         try {
            transactionCallbackHandler.writeChanges( transactionContext );
         } catch ( final Throwable t ) {
            throw new TransactionSystemException( "Exception during commit", t );
         }
      }
   }
}
