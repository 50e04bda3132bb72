package com.torlavex.festival.generalservices.licensing.common.impl;

import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.exception.DWALicensingException;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.licensing.LicenceManager;
import com.torlavex.festival.generalservices.licensing.PackageManager;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.licensing.License;
import com.torlavex.licensing.LicenseBadServerVersionException;
import com.torlavex.licensing.LicenseControl;
import com.torlavex.licensing.LicenseControlFactory;
import com.torlavex.licensing.LicenseHeartbeatListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.jcip.annotations.ThreadSafe;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 *  Implementation of <code>LicenceManager</code> for the Flex LM Server.
 *  
 *  <p>The license server location, heartbeat period and checkout duration threshold are
 *  read from the configuration once the initial configuration event is received.
 *  Licenses are kept alive by a heartbeat timer, which also recovers lost licenses.
 *  
 *@see ConfigurationDefinition
 */
@ThreadSafe
public class LicenceManagerImpl implements LicenceManager, ApplicationListener, LicenseHeartbeatListener {

	/**
	 * The first time a license is obtained, a check of the
	 * license server 'protocol version' is made. This is the only time that this
	 * check is made. If this throws an exception it is not regarded as fatal and
	 * the users licensing is allowed to continue.
	 */
	private static AtomicBoolean firstEverLicence = new AtomicBoolean(true);
	
	
	/**
	 * Starting capacity shared by the lost-license set and both maps of the collection.
	 */
	private static final int INITIAL_MAP_SIZE = 113;
	private static CountingLicenseCollection countedLicenceRecords = new CountingLicenseCollection();
	/**
	 * While this set is not empty, ensureLicensed hands out no new licenses.
	 */
	private static Set<License> lostLicenses = Collections.synchronizedSet(new HashSet<License>(INITIAL_MAP_SIZE));
	private static String licenceLocation = null;
	private static LicenseControl licCtl = null;
	private static final int licenceCount = 1;
	private static final int lingerTime = 0;
	
	/**
	 * Threshold in millis beyond which an acceptable license checkout duration would be exceeded
	 * (application configuration controlled; defaults to 20 millis).
	 */
	private volatile long licenseCheckOutDurationThreshold = 20;
	
	
	private final static int[] releaseDate= new int[]{2009,6,2};
	
	
	private Timer masterBeater;

	/**
	 * Invoked by Spring for application events.
	 *
	 */
	public void onApplicationEvent(ApplicationEvent applicationEvent) {
		
		// license control and heartbeat are set up only once, on the initial configuration event
		if (applicationEvent instanceof InitialConfigurationEvent) {
			// Runs once per initial configuration event, and the null check means a repeated event
			// does not create a second control or timer.
			synchronized(this) {
				if (null == licCtl) {
					try {
						licenceLocation = ConfigurationImpl.getInstance().getStringProperty(ConfigurationDefinition.StringProperty.LICENCE_SERVER_LOCATION);
						LogSystem.debug(LicenceManagerImpl.class, "Configured license server location: {0}", licenceLocation);
						licCtl = LicenseControlFactory.getLicenseControl(licenceLocation, releaseDate);
						// Heartbeats are driven by the timer below rather than by the license
						// library.
						licCtl.useManualHeartbeats();
						licCtl.setHeartbeatListener(this);
						
						long heartbeatPeriod = ConfigurationImpl.getInstance().getLongProperty(ConfigurationDefinition.LongProperty.LICENSE_HEARTBEAT_PERIOD); 
						long initialPause = 1000;	// 1 sec before heartbeat mechanism kicks off
						// A daemon timer, so it does not keep the JVM alive when the context is
						// not closed.
						this.masterBeater = new Timer("LicenceHeartBeat", true);
						this.masterBeater.schedule(new MasterBeater(), initialPause, heartbeatPeriod);
						LogSystem.debug(LicenceManagerImpl.class, "Heartbeat Timer started: i={0} p={1}", initialPause, heartbeatPeriod);
					} catch (Exception e) {
						// On failure licCtl may stay null, so a later initial configuration event
						// retries setup.
						LogSystem.error(LicenceManagerImpl.class, "Failure initialising license manager {0}", e);
					}
				}
				
				/*
				 * The checkout duration threshold has no side-effects, so it is set on every
				 * initial configuration event.
				 */
				this.licenseCheckOutDurationThreshold = ConfigurationImpl.getInstance().getLongProperty(ConfigurationDefinition.LongProperty.LICENSE_CHECKOUT_DURATION_THRESHOLD_MILLIS);
				LogSystem.debug(LicenceManagerImpl.class, "License checkout duration threshold set to {0} millis", this.licenceCheckOutDurationThresholdValue());
			}
		}
		
		/*
		 * Stop the heartbeat once the context is closed.
		 */
		if (applicationEvent instanceof ContextClosedEvent) {
			
			synchronized(this) {
				if (this.masterBeater != null) {
					try {	
						// After cancel the timer cannot be rescheduled; a later initial
						// configuration event will not restart it, because licCtl is already set.
						this.masterBeater.cancel();
					} catch (Exception e) {
						LogSystem.warn(LicenceManagerImpl.class, "Failure stopping licence heart beat", e);
					}
				}
			}
		}
	}

	private long licenceCheckOutDurationThresholdValue() {
		return this.licenseCheckOutDurationThreshold;
	}

	
	/**
	 * Ensures that the session holds a license whose feature covers the given package,
	 * acquiring or upgrading one if needed.
	 */
	public void ensureLicensed(String username, String session, PackageManager.UserPackage pack) {
		
		LogSystem.debug(LicenceManagerImpl.class, "Checking license for user {0}, session {1}, for package {2}", username, session, pack);

		assert (username != null && username.length() > 0 ) : "Null or invalid session supplied to Licence manager";
		assert (session != null && session.length() > 0 ) : "Null or invalid session supplied to Licence manager";
		
		// integration access is never licensed here
		if (PackageManager.UserPackage.INTEGRATION == pack) {
			LogSystem.debug(LicenceManagerImpl.class, "Licence Check for Integration code - refusing");
			throw new DWALicensingException(DWALicensingException.Reason.ILLEGAL_PACKAGE_ACCESS);
		}
		
		
		// get is not synchronized, so two concurrent calls for the same session can both miss and
		// both check out a license.
		LicenceRecord licRec = countedLicenceRecords.get(session);
		boolean isGoodEnough = false;
		if (licRec != null) {
			isGoodEnough = FeatureManager.isFeatureEnough(licRec.getFeature(), pack);
		} 
		
		LogSystem.debug(LicenceManagerImpl.class, "Licence check for {2} found: Licence {0}, goodEnough: {1}", licRec, isGoodEnough, session);
		if (isGoodEnough) {
			LogSystem.debug(LicenceManagerImpl.class, "Licence accepted for {0}", session);
			return;
		}

		// no new licenses are handed out while lost licenses are awaiting recovery
		if (!lostLicenses.isEmpty()) {
			LogSystem.warn(this.getClass(), "Cannot acquire license for session {0} until license recovery completes", session);
			throw new DWALicensingException(DWALicensingException.Reason.LICENCE_UNAVAILABLE);
		}
		
		
		/*
		 * Invariant: if we get here, then the operation requires a license,
		 * but this session doesn't have it.
		 */
		LicenceRecord newLicRec = getNewLicence(username, session, pack);
		if (newLicRec == null) {
			LogSystem.debug(LicenceManagerImpl.class, "Failed to acquire suitable Licence for session {0}", session);
			throw new DWALicensingException(DWALicensingException.Reason.LICENCE_UNAVAILABLE);
		}
		
		// The new record is stored before the old license is returned, so the session is never
		// without a record during an upgrade.
		countedLicenceRecords.put(session, newLicRec);
		
		if (licRec == null) {
			LogSystem.debug(LicenceManagerImpl.class, "Successfully acquired new Licence for session {0}", session);
			return;
		}
		
		try {
			// An upgrade replaces the record in place, so the user's session count stays the same
			// and only the old license is returned.
			licRec.getLicense().In();
		} catch (Exception e) {
			LogSystem.warn(LicenceManagerImpl.class, "Error returning previous Licence to Licence server {0}. Attempting to continue", e);
		}

		LogSystem.debug(LicenceManagerImpl.class, "Successfully upgraded Licence for session {0}", session);
	}

	
	private LicenceRecord getNewLicence(String username, String session, PackageManager.UserPackage pack) {
		
		LogSystem.debug(LicenceManagerImpl.class, "Acquiring new Licence for session {0}", session);
		
		License lic = null;
		FeatureManager.Feature requiredFeature = FeatureManager.getMinimumCompatibleFeature(pack);
		LogSystem.debug(LicenceManagerImpl.class, "Minimum acceptable feature for package {1} is {0}", requiredFeature, pack);
		
		boolean gotNewLicence = false;
		// Tries the minimum feature first and then each higher one, so a reviewer may be given an
		// editor license when no review license is free.
		while (!gotNewLicence && requiredFeature != null) {
			LogSystem.debug(LicenceManagerImpl.class, "Attempting to get Licence {0} for session {1}", requiredFeature, session);
			try {
				int[] expiryDays = new int[1]; // output parameter, not read here
				// Builds a license object only; nothing is checked out until Out is called.
				lic = LicenseControlFactory.newLicense(
						requiredFeature.getBytes(),
						username, 
						2, 
						licenceCount, lingerTime, 
						expiryDays);
				
				// getAndSet lets only the first checkout across all instances run the server
				// version check.
				if (firstEverLicence.getAndSet(false)) {
					try {
						licCtl.checkServerVersion(lic);
					} catch (LicenseBadServerVersionException lbsve){
						LogSystem.warn(LicenceManagerImpl.class, "A version mismatch was detected between this server and the FLEX Licence " +
								"server being used.Attempting to continue.  Error is: " + lbsve.getLicenseError());
					}
				}
				
				long startTime = System.currentTimeMillis();
				lic.Out();
				// Measures only the Out call; for example a checkout taking 35 ms against the
				// default of 20 ms is logged as a warning.
				long licenseCheckOutDuration = System.currentTimeMillis() - startTime; // millis
				// Highlight checkout op duration concerns
				if (licenseCheckOutDuration > licenseCheckOutDurationThreshold) {
					LogSystem.warn(LicenceManagerImpl.class, 
							"License checkout operation duration, {0} ms, exceeded the threshold, {1} ms", 
							licenseCheckOutDuration, 
							licenseCheckOutDurationThreshold);
				}
				gotNewLicence = true;

				LogSystem.debug(LicenceManagerImpl.class, "Successfully acquired a Licence for {0} using {1}", session, requiredFeature);
			} catch (Exception e) {
				// Any exception moves on to the next higher feature; once the chain ends the loop
				// stops and null is returned.
				requiredFeature = requiredFeature.getNextHigher();
				if (requiredFeature == null) {
					LogSystem.warn(LicenceManagerImpl.class, "Failed to acquire Licence for session {0}. Final error was {1}", session, e);
				}
			} 
		}
		
		LicenceRecord licRec = null;
		if (gotNewLicence) {
			// Records the feature actually obtained, which may be higher than the one the package
			// needs.
			licRec = new LicenceRecord(
					System.currentTimeMillis(), 
					session, 
					lic, 
					requiredFeature, 
					pack,
					username);
		}
		
		return licRec;
	}
	
	
	
	public void releaseLicence(String session) {
		
		try {
			// Returns a record only when this was the user's last session; otherwise the license
			// stays checked out for the remaining sessions.
			LicenceRecord licRec = countedLicenceRecords.remove(session);
			
			if (licRec == null) {
				LogSystem.debug(LicenceManagerImpl.class, "License not released - in use by another session, or already released.");
			} else {
				License licence = licRec.getLicense();
				String username = licRec.getUsername();
				
				LogSystem.debug(LicenceManagerImpl.class, "Calling IN for {0}, {1}", username, session);
				// Failures here are logged only; the record has already been removed.
				licence.In();
			}
		} catch (Exception e) {
			LogSystem.error(LicenceManagerImpl.class, "Failed to release Licence ", e);
		}
	}
	
	/**
	 * Does nothing.
	 */
	public void gotLicense(License license, int number) {}


	/* 
	 * Records a license reported lost by the heartbeat; it is recovered on the next successful heartbeat.
	 */
	public void lostLicense(License license, int number) {
		LogSystem.error(LicenceManagerImpl.class, "A license has been lost - server not responding", license);

		// a license already recorded as lost is only reported at debug level
		if (!lostLicenses.add(license)) {
			LogSystem.debug(LicenceManagerImpl.class, "Tried to add lost license to list but it was already there - this is OK.", license);
		}
	}
	
	

	
	/**
	 * Maps sessions to their license records and counts, per user, the sessions holding a record.
	 * Mutating methods are synchronized on the collection instance. {@link #remove(String)} only
	 * returns the removed record when no other session of the same user holds a record.
	 */
	public static class CountingLicenseCollection {
	
		/**
		 * Concurrent maps let get run without the collection's lock.
		 */
		private Map<String, LicenceRecord> licenceRecords = new ConcurrentHashMap<String, LicenceRecord>(INITIAL_MAP_SIZE);
		private Map<String, AtomicInteger> licenceConcurrency=  new ConcurrentHashMap<String, AtomicInteger>(INITIAL_MAP_SIZE);
		
		public LicenceRecord get(String sessionID) {
			return this.licenceRecords.get(sessionID);
		}
		
		/**
		 * A new session raises the user's count; replacing a record keeps the count but requires
		 * the same user.
		 */
		public synchronized LicenceRecord put(String sessionId, LicenceRecord licenceRecord) {
			LicenceRecord prevRecord = this.licenceRecords.put(sessionId, licenceRecord);
			if (null == prevRecord) {
				String username = licenceRecord.getUsername();
				incrementCount(username);
			} else {
				if (!prevRecord.getUsername().equals(licenceRecord.getUsername())) {
					throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "session licensed for a different user");
				}
			}
			
			return prevRecord;
		}
		
		
		public synchronized LicenceRecord remove(String sessionId) {
			LicenceRecord removedRecord = this.licenceRecords.remove(sessionId);
			if (null == removedRecord) return null;
			
			String username = removedRecord.getUsername();
			int afterCount= decrementCount(username);
			
			// For example, two sessions of one user: removing the first leaves a count of 1 and
			// returns null, removing the second returns the record.
			if (0 == afterCount) {
				return removedRecord;
			}
			
			return null;
		}
	
		
		public int getConcurrencyCount(String username) {
			AtomicInteger ai = this.licenceConcurrency.get(username);
			if (null == ai) return 0;
			return ai.intValue();
		}
		
		
		/**
		 * Only called under the collection's lock, so the get-then-put here cannot race.
		 */
		private void incrementCount(String username) {
			AtomicInteger ai = this.licenceConcurrency.get(username);
			if (null == ai) {
				ai = new AtomicInteger(1);
				this.licenceConcurrency.put(username, ai);
			} else {
				ai.incrementAndGet();
			}
		}
		
		private int decrementCount(String username) {
			AtomicInteger ai = this.licenceConcurrency.get(username);
			if (null == ai) {
				throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "session licensed for a different user");
			}
			
			int afterCount = ai.decrementAndGet();
			// The entry is removed at zero so that getConcurrencyCount then returns 0.
			if (afterCount <= 0) {
				this.licenceConcurrency.remove(username);
			}
			
			return afterCount;
		}

		/**
		 * A live view of the map; iterating it while other threads change records does not throw.
		 */
		public Set<String> keySet() {
			return this.licenceRecords.keySet();
		}
	}
	

	
	class MasterBeater extends TimerTask {
		
		/**
		 * Timer tasks run on one thread, so the log context is only set once, on that thread.
		 */
		private boolean firstRun = true;
		
		private void setLogContext() {
			LogContext lc = new LogContext("LicenceHeartbeatThread", "SystemSession_HeartBeats");
			PublicContextHolder.setLogContext(lc);
		}
		
		
		public void run() {
			if (this.firstRun) { 
				setLogContext();
				firstRun = false;
			}
			
			try {
				
				int result = licCtl.doHeartbeat();
				LogSystem.debug(LicenceManagerImpl.class, "Heartbeat performed <result> {0}", result);
				
				// 0 signals a successful heartbeat
				if (result == 0) {
					recoverLostLicenses();
				}
			} catch (Exception e) {
				LogSystem.error(LicenceManagerImpl.class, "Failure performing heartbeat {0}", e);
			}
			
			if (LogSystem.isDebugEnabled(LicenceManagerImpl.class)) {
				LogSystem.debug(LicenceManagerImpl.class, "Licence Record Report Begins");
				
				/*
				 * Reporting uses the same monitor as the mutating methods of the collection.
				 */
				synchronized(countedLicenceRecords) {
					Iterator<String> iter = countedLicenceRecords.keySet().iterator();
					while (iter.hasNext()) {
						LicenceRecord licRec = countedLicenceRecords.get(iter.next());
						LogSystem.debug(LicenceManagerImpl.class, licRec.toString());
					}
				}
				
				LogSystem.debug(LicenceManagerImpl.class, "Licence Record Report Ends");
				
			}
		}
		
		private void recoverLostLicenses() {
			if (lostLicenses.isEmpty()) return;

			int initialCount = LicenceManagerImpl.lostLicenses.size();
			
			LogSystem.info(LicenceManagerImpl.class, "Starting recovery of {0} license(s)", initialCount);
			int unrecoveredLicenseCount = 0;

			// Copied so that the put and remove calls below do not change the set being iterated.
			Set<String> licenseRecordKeySetCopy = new HashSet<String>(countedLicenceRecords.keySet());
			for (String sessionId : licenseRecordKeySetCopy) {
				LicenceRecord licRec = countedLicenceRecords.get(sessionId);
				
				// records may have been removed by other threads since the key set was copied
				if (null == licRec) continue;
				
				boolean isLost = lostLicenses.contains(licRec.getLicense());
				
				if (isLost) {
					LicenceRecord newLicRec = null;
					// The replacement license is checked out for the same user, session and
					// package as the lost one.
					newLicRec = getNewLicence(licRec.getUsername(), licRec.getSession(), licRec.getPackage());
					
					if (newLicRec != null ) {
						lostLicenses.remove(licRec.getLicense());
						// Same session and user, so the user's session count is unchanged.
						countedLicenceRecords.put(licRec.getSession(), newLicRec);
						continue;
					}
					
					// recovery failed: drop the lost license and its record
					lostLicenses.remove(licRec.getLicense());
					// If other sessions of the user remain, this returns null and the lost license
					// is not returned.
					countedLicenceRecords.remove(licRec.getSession());
					unrecoveredLicenseCount++;
				}
			}
			
			// lost licenses without a matching record are discarded
			if (!lostLicenses.isEmpty()) {
				LogSystem.error(LicenceManagerImpl.class, "Found {0} lost licenses without matching license records.", lostLicenses.size());  
				// Cleared so that ensureLicensed can hand out licenses again.
				lostLicenses.clear();
			}
			
			// Counts discarded licenses without a record as recovered; for example 3 lost, 1
			// failed and 1 without a record gives 2.
			int recoveredLicenses = initialCount - unrecoveredLicenseCount;
			LogSystem.info(LicenceManagerImpl.class, "Recovered {0} licenses", recoveredLicenses);  
			
			if (unrecoveredLicenseCount != 0) {
				LogSystem.warn(LicenceManagerImpl.class, "Failed to recover {0} licenses", unrecoveredLicenseCount);
			}
		}
	}
}
