package com.torlavex.festival.generalservices.user;

import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.dc.BaseDataChange;
import com.torlavex.festival.generalservices.dc.CacheHandler;
import com.torlavex.festival.generalservices.dc.DataChangeHandler;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;

@ThreadSafe
@Immutable
public abstract class UserSession {


	//Stores session locks by session id
	private static final ConcurrentHashMap<String, ReentrantLock> sessionLockMap = new ConcurrentHashMap<String, ReentrantLock>();
	//Stores a set of sessions to be invalidated
	private static final ConcurrentHashMap<String, Boolean> invalidateSessionMap = new ConcurrentHashMap<String, Boolean>();
	//Stores data changes ready to be applied in the session cache
	//Invalidates should remove all data change mappings
	private static final ConcurrentHashMap<String, Queue<List<BaseDataChange>>> dcQueueMap = new ConcurrentHashMap<String, Queue<List<BaseDataChange>>>();



	/** Get the UserDetails object from the current SecurityContextHolder
	 * @return the principal as a UserSessionContext
	 */
	public static UserSessionContext getUserSessionContext(){

		// A null authentication is the only case reported as a SecurityException with an
		// IllegalStateException cause; a principal of another type fails the cast with
		// ClassCastException instead.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication==null) {
			//User has not authenticated successfully and has no SecurityContext, so we need to forbid access
			throw new SecurityException(new IllegalStateException("SecurityContextHolder does not contain an authenticated principal"));
		}
		else {
			//User has authenticated successfully and has a SecurityContext of its own, so we return its principal
			UserSessionContext userSessionContext = (UserSessionContext) authentication.getPrincipal();
			return userSessionContext;
		}

	}

	/**
	 * Get the user name associated to a URN. From the user session get the credentials that correspond to the URN.
	 * Returns the user name as provided for the URN location.
	 *
	 * @param repositoryUrn
	 * @return String
	 */
	public static String getUserNameForUrn(Urn repositoryUrn)
	{
		// Get the user session and iterate until the URN is found.
		UserSessionContext userSessionContext = getUserSessionContext();
		// Only the first credential whose repository URN equals the argument is used; a null
		// argument throws NullPointerException on the first entry, and an empty list falls through
		// to the exception.
		Iterator<Credentials> iterator = userSessionContext.getCredentials().iterator();
		Credentials cred = null;

		while(iterator.hasNext())
		{
			cred = iterator.next();
			if(repositoryUrn.equals(cred.getRepositoryUrn()))
			{
				return cred.getUsername();
			}
		}
		// Having no credential for the URN is an error, not a null result, so callers need not
		// check for null.
		throw new IllegalStateException("A URN cannot be used without an associated username.");
	}

	/**
	 * Get the full name associated to a URN. From the user session get the credentials that correspond to the URN.
	 * Returns the full name as provided for the URN location.
	 *
	 * @param repositoryUrn
	 * @return String
	 */
	public static String getFullNameForUrn(Urn repositoryUrn)
	{
		// Get the user session and iterate until the URN is found.
		UserSessionContext userSessionContext = getUserSessionContext();
		Iterator<Credentials> iterator = userSessionContext.getCredentials().iterator();
		Credentials cred = null;

		while(iterator.hasNext())
		{
			cred = iterator.next();
			if(repositoryUrn.equals(cred.getRepositoryUrn()))
			{
				return cred.getFullName();
			}
		}
		throw new IllegalStateException("A URN cannot be used without an associated username.");
	}

	/**
	 * Get the userId associated with a URN. From the user session get the credentials that correspond to the URN.
	 * Returns the userId as provided for the URN location.
	 *
	 * @param repositoryUrn
	 * @return String
	 */
	public static String getUserIdForUrn(Urn repositoryUrn)
	{
		// Get the user session and iterate until the URN is found.
		UserSessionContext userSessionContext = getUserSessionContext();
		Iterator<Credentials> iterator = userSessionContext.getCredentials().iterator();
		Credentials cred = null;

		while(iterator.hasNext())
		{
			cred = iterator.next();
			if(repositoryUrn.equals(cred.getRepositoryUrn()))
			{
				return cred.getUserId();
			}
		}
		throw new IllegalStateException("A URN cannot be used without an associated username.");
	}

	/**
	 * Get the password associated to a URN. From the user session get the credentials that correspond to the URN.
	 * Returns the password as provided for the URN location.
	 *
	 * @param repositoryUrn
	 * @return String
	 */
	public static String getPasswordForUrn(Urn repositoryUrn)
	{
		// Get the user session and iterate until the URN is found.
		UserSessionContext userSessionContext = getUserSessionContext();
		Iterator<Credentials> iterator = userSessionContext.getCredentials().iterator();
		Credentials cred = null;

		while(iterator.hasNext())
		{
			cred = iterator.next();
			if(repositoryUrn.equals(cred.getRepositoryUrn()))
			{
				return cred.getPassword();
			}
		}
		throw new IllegalStateException("A URN cannot be used without an associated password.");
	}

	/**
	 * Get the credentials associated to a URN. From the user session get the credentials that correspond to the URN.
	 *
	 * @param repositoryUrn
	 * @return Credentials
	 */
	public static Credentials getCredentialsForUrn(Urn repositoryUrn)
	{
		// Get the user session and iterate until the URN is found.
		UserSessionContext userSessionContext = getUserSessionContext();
		Iterator<Credentials> iterator = userSessionContext.getCredentials().iterator();
		Credentials cred = null;

		while(iterator.hasNext())
		{
			cred = iterator.next();
			if(repositoryUrn.equals(cred.getRepositoryUrn()))
			{
				return cred;
			}
		}
		throw new IllegalStateException("A URN cannot be used without associated credentials.");
	}

	/** Assert that the values are available statically
	 * @return true if the values exist, false if they are not set
	 */
	public static boolean assertSecurityContextSet(){

		// Only SecurityException counts as unset; any other failure, such as a principal of the
		// wrong type, propagates.
		try {
			getUserSessionContext();
			return true;
		}
		catch (SecurityException exception) {
			return false;
		}

	}

	public static boolean assertSecurityContextUnset(){

		try {
			getUserSessionContext();
			return false;
		}
		catch (SecurityException exception) {
			// True only for the missing-authentication case thrown by getUserSessionContext, whose
			// cause is always IllegalStateException.
			if ( exception.getCause() instanceof IllegalStateException )
				return true;
			else
				return false;
		}

	}



	/** Acquire a lock for a user session by session ID
	 * @param universalSessionId
	 */
	public static void acquireSessionLock(String universalSessionId){
		ReentrantLock l = getLockForSession(universalSessionId);
		// Pending invalidations and queued changes are applied only after the lock is held, so
		// they never run concurrently with other work on the same session.
		l.lock();
		checkInvalidationState(universalSessionId);
	}

	/** Acquire a lock for current user session
	 */
	public static void acquireSessionLock(){
		UserSession.acquireSessionLock(getUserSessionContext().getUniversalSessionIdentifier());
	}

	/** Release a lock for a user session by session ID
	 * @param universalSessionId
	 */
	public static void releaseSessionLock(String universalSessionId){
		ReentrantLock l = getLockForSession(universalSessionId);
		// Pending work is flushed before unlocking so changes queued while the lock was held are
		// applied by the holder; the finally block releases the lock even if that flush throws.
		try{
			checkInvalidationState(universalSessionId);
		}
		finally{
			l.unlock();
		}
	}
	
	public static void addChangesToSession(List<BaseDataChange> changes, String sessionId){
		// putIfAbsent resolves the race between two first writers for one session, so both lists
		// land in the same queue and neither is lost.
		Queue<List<BaseDataChange>> changeQueue = dcQueueMap.get(sessionId);
		if ( changeQueue==null ){
			changeQueue = new ConcurrentLinkedQueue<List<BaseDataChange>>();
			Queue<List<BaseDataChange>> existingQueue = dcQueueMap.putIfAbsent(sessionId, changeQueue);
			if ( existingQueue!=null)
				changeQueue = existingQueue;
		}
		changeQueue.add(changes);
	}


	/**
	 * Runs with the session lock held. An invalidation takes precedence: queued changes are
	 * discarded because the invalidated cache would make them meaningless.
	 */
	private static void checkInvalidationState(String universalSessionId){
		try{
			// remove, not get, so each invalidation request is applied once.
			Boolean invalidate = invalidateSessionMap.remove(universalSessionId);
			if ( invalidate != null ){
				//Invalidation is present, don't apply changes
				dcQueueMap.remove(universalSessionId);
				applyInvalidateSession(universalSessionId);
			}
			else{
				//Fetch and apply changes
				Queue<List<BaseDataChange>> changeQueue = dcQueueMap.get(universalSessionId);
				if ( changeQueue != null ){
					List<BaseDataChange> changes = changeQueue.poll();
					// Drains lists added concurrently too, in insertion order, until the queue is
					// empty.
					while(changes != null ){
						applyChangesToSession(changes, universalSessionId);
						changes = changeQueue.poll();
					}
				}
			}
		}
		catch (Throwable t){
			// All failures are logged and swallowed so lock acquire and release never fail because
			// of a cache handler.
			LogSystem.error(UserSession.class, "Unexpected Error When applying invalidations Thowable: {0}", t);
		}		
	}


	/** Release a lock for current user session
	 */
	public static void releaseSessionLock(){
		UserSession.releaseSessionLock(getUserSessionContext().getUniversalSessionIdentifier());
	}

	/** Acquire a lock for a user session by session ID
	 * @param universalSessionId
	 * @param time
	 * @param unit
	 * @return true if lock obtained, false otherwise
	 */
	public static boolean acquireSessionLock(String universalSessionId, int time, TimeUnit unit){
		ReentrantLock l = getLockForSession(universalSessionId);
		boolean obtained = false;
		try {
			// Pending work is applied only when the lock was actually obtained; on timeout or
			// interrupt nothing is touched and false is returned.
			obtained = l.tryLock(time, unit);
			if ( obtained )
				checkInvalidationState(universalSessionId);
		} catch (InterruptedException ie) {
			//If our thread is interrupted, the lock is not obtained
			LogSystem.error(UserSession.class, "AcquireSessionLock method interrupted by {0}", ie);
		}
		return obtained;
	}
	
	/** Acquire a lock for current user session
	 * @param time
	 * @param unit
	 * @return true if lock obtained, false otherwise
	 */
	public static boolean acquireSessionLock(int time, TimeUnit unit){
		return UserSession.acquireSessionLock(getUserSessionContext().getUniversalSessionIdentifier(), time, unit);
	}

	//Returns the lock for the session, creating one if none exists yet
	private static ReentrantLock getLockForSession(String universalSessionId){
		ReentrantLock l = sessionLockMap.get(universalSessionId);
		if ( l == null ){
			// putIfAbsent then get makes concurrent callers share one lock instance; a lock
			// removed meanwhile by removeSessionLock could still yield null here.
			sessionLockMap.putIfAbsent(universalSessionId, new ReentrantLock());
			l = sessionLockMap.get(universalSessionId);
		}
		return l;
	}

	//Call when a user session is actually being removed from the application
	public static void removeSessionLock(String universalSessionId){
		// Removing the lock while a thread holds or waits on it lets a later caller create a
		// second lock for the same session.
		sessionLockMap.remove(universalSessionId);
	}

	private static void applyChangesToSession(List<BaseDataChange> changes, String sessionId){
		List<CacheHandler> cacheHandlers = DataChangeHandler.getCacheHandlers();

		for (Iterator<CacheHandler> iterator = cacheHandlers.iterator(); iterator.hasNext();) {
			CacheHandler cacheHandler = iterator.next();
			// Only session-based handlers receive per-session changes.
			if ( cacheHandler.isSessionBased() ){
				cacheHandler.applyChangesToSession(changes, sessionId);
			}
		}

	}

	private static void applyInvalidateSession(String sessionId){
		List<CacheHandler> cacheHandlers = DataChangeHandler.getCacheHandlers();

		for (Iterator<CacheHandler> iterator = cacheHandlers.iterator(); iterator.hasNext();) {
			CacheHandler cacheHandler = iterator.next();
			if ( cacheHandler.isSessionBased() ){
				cacheHandler.invalidateSession(sessionId);
			}
		}
	}

	public static void invalidateSession(String universalSessionId) {
		// Only marks the session; the cache invalidation happens on the next acquire or release of
		// its lock.
		UserSession.invalidateSessionMap.put(universalSessionId, Boolean.TRUE);
	}


	/**
	 * Marks every session that has a session lock for invalidation,
	 * so its session data is cleaned up on the next lock acquire or release
	 */
	public static void invalidateAllSessions(){
		// Sessions that have never taken a lock have no entry here and are not marked.
		for (Iterator<String> iterator = sessionLockMap.keySet().iterator(); iterator
				.hasNext();) {
			String sessionKey = iterator.next();
			UserSession.invalidateSession(sessionKey);
		}
	}


	/**
	 * For debugging purposes. Asserts that the calling thread is holding a session lock.
	 * Has no effect if not running in assert mode
	 *
	 */
	public static void assertSessionLockOwned(){
		assert isSessionLockOwned(): "Thread does not hold necessary Session Lock. Session ID:" + UserSession.getUserSessionContext().getUniversalSessionIdentifier();
	}

	/**
	 * For debugging purposes. Returns whether the calling thread holds the lock of the current session.
	 *
	 */
	private static boolean isSessionLockOwned(){
		String universalSessionId = UserSession.getUserSessionContext().getUniversalSessionIdentifier();
		// A null session id or a session that never took a lock both count as not owned.
		ReentrantLock sessionLock = (universalSessionId == null) ? null : sessionLockMap.get(universalSessionId);
		return (universalSessionId != null) && (sessionLock != null) && (sessionLock.isHeldByCurrentThread());
	}



}
