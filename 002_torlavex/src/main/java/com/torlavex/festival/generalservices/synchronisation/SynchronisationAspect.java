package com.torlavex.festival.generalservices.synchronisation;

import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Handles synchronisation of thread requests so that only one thread can execute within the system for a given userSession.
 * <p/>
 * This is important so that the transactional nature of the system is not impacted by multiple threads being associated with a
 * given session.
 * <p/>
 * <p/>
 */
public class SynchronisationAspect {
	private static final String CLOSE_SESSION_METHOD = "closeSession";

	/**
	 * handles synchronisation for active user sessions. Thus allowing only one thread per session to access the system at any one
	 * time.
	 * <p/>
	 * There is a static class contained in the UserSession that handles the thread access to a given session.
	 *
	 * @param proceedingJoinPoint the intercepted invocation
	 * @return the result of the invocation, or null if a security exception occurred
	 * @throws Throwable
	 */
	public Object handleSynchronisation(final ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
		LogSystem.debug(SynchronisationAspect.class, "Synchronisation invoked for session");
		LogSystem.debug(SynchronisationAspect.class, proceedingJoinPoint.getSignature().getName());

		// Stays null when a SecurityException is caught, so callers see null rather than an
		// exception.
		Object retVal = null;
		try {
			// acquiring the session lock, if there is no session this will throw a security exception.
			UserSession.acquireSessionLock();

			// now that the lock has been acquired we can go ahead.
			retVal = proceedingJoinPoint.proceed();
		} catch (final SecurityException se) {
			LogSystem.debug(SynchronisationAspect.class, "Security Exception during synchronised execution {0}", se);
		} finally {
			// release the lock - if the request is the closeSession request DO NOT release the lock.
			if (!CLOSE_SESSION_METHOD.equals(proceedingJoinPoint.getSignature().getName())) {
				UserSession.releaseSessionLock();
			}
		}
		return retVal;
	}
}
