/*
 * Around-advice body that runs the intercepted call while the target object's own lock manager
 * holds a read lock.
 */
package com.torlavex.festival.concurrency.aspect;

import com.torlavex.festival.concurrency.ReadWriteLockManager;

import org.aspectj.lang.ProceedingJoinPoint;

// SUPPRESS CHECKSTYLE Imports
public class ConcurrencyAspect {
	
	
	public Object doOperationUnderReadLock(final ProceedingJoinPoint preceedingJoinPoint) throws Throwable {
		
		// A target that does not implement ReadWriteLockManageable makes this cast throw
		// ClassCastException.
		ReadWriteLockManager.ReadWriteLockManageable readWriteLockManageable = (ReadWriteLockManager.ReadWriteLockManageable) preceedingJoinPoint.getTarget();
		
		class ReadLockOperationCommand implements ReadWriteLockManager.ReadLockOperation<Object> {
			public Object doOperation() throws Throwable {
				return preceedingJoinPoint.proceed();
			}
		}
		
		// The result or exception from proceed passes straight back to the caller.
		return readWriteLockManageable.getReadWriteLockManager().doOperationUnderReadLock(new ReadLockOperationCommand());
		
	}

}
