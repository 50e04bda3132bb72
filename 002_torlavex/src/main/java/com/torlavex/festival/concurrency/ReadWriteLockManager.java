package com.torlavex.festival.concurrency;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ReadWriteLockManager { // SUPPRESS CHECKSTYLE Design

	/**
	 * With ReentrantReadWriteLock, a thread holding the write lock may also take the read lock,
	 * but not the reverse.
	 */
	private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

	private final Lock readLock = readWriteLock.readLock();
	
	private final Lock writeLock = readWriteLock.writeLock();
	
	
	public interface ReadWriteLockManageable {
		public ReadWriteLockManager getReadWriteLockManager();
	}
	
	/**
	 * Operation object that runs under a lock. Can return values,
	 * and also throw any exception.
	 * 
	 *
	 * @param <T> the return type of the operation.
	 */
	public interface LockOperation<T> {
		// SUPPRESS CHECKSTYLE IllegalThrows
		public T doOperation() throws Throwable;
	}
	
	public interface WriteLockOperation<T> extends LockOperation<T> {
	}
	
	public interface ReadLockOperation<T> extends LockOperation<T> {
	}
	
	/**
	 * Checks whether the calling thread already holds a read lock by trying
	 * to release one. If the release succeeds, this is an attempted read lock
	 * upgrade and a ConcurrencyException is thrown after the released read lock
	 * is re-acquired. Otherwise the release fails
	 * with an IllegalMonitorStateException and the operation runs under the
	 * write lock.
	 * 
	 * @param lockedOperation - the operation to run.
	 * @return the return value of the operation.
	 * @throws Throwable declared exception in the operation.
	 */
	public <T> T doOperationUnderWriteLock(final WriteLockOperation<T> lockedOperation) throws Throwable { 
		try {
			// Only succeeds if this thread holds a read lock.
			readLock.unlock();
			readLock.lock(); // SUPRESS CHECKSTYLE SimpleConcurrent
			throw new ConcurrencyException(ConcurrencyException.Reason.ATTEMPTED_TO_OBTAIN_WRITE_LOCK_UNDER_READ_LOCK);
			}
		catch (java.lang.IllegalMonitorStateException e) {
			// This is not a read lock upgrade
			return doOperationUnderLock(lockedOperation, writeLock);
		}
	}
	
	public <T> T doOperationUnderReadLock(final ReadLockOperation<T> lockedOperation) throws Throwable  { 
		return doOperationUnderLock(lockedOperation, readLock);
	}
	
	/**
	 * Only ConcurrencyException is caught here. Any other Throwable from the operation passes
	 * straight through, with the lock released in finally.
	 */
	private <T> T doOperationUnderLock(final LockOperation<T> lockedOperation, final Lock lock) throws Throwable { 
		try {
			lock.lock(); // SUPRESS CHECKSTYLE SimpleConcurrent
			return lockedOperation.doOperation();
		}
		catch (ConcurrencyException e) {
			// doOperationUnderWriteLock has already restored the read hold it released as a probe.
			// The unlock in finally then leaves this thread's read hold count as it was on entry.
			throw e;
		}
		finally {
			lock.unlock();
		}
	}
}
