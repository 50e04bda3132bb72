/*
 * Enforces package rules before guarded operations. Both handlers read the current thread's
 * UserSessionContext, take its universal session identifier, licensed username and current
 * package, and then either throw DWALicensingException with ILLEGAL_PACKAGE_ACCESS or return so
 * the call goes ahead. handleApplicationLicensing refuses the INTEGRATION package and passes every
 * other package to the LicenceManager set through setLicenceManager, so that setter must run
 * before any application check. handleIntegrationLicensing is the mirror image: it accepts only
 * INTEGRATION and never consults the manager.
 */
package com.torlavex.festival.generalservices.licensing;

import com.torlavex.festival.generalservices.exception.DWALicensingException;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.user.UserSessionContext;

import org.aspectj.lang.annotation.Aspect;

/**
 * This aspect ensures that any user accessing client-entry methods holds
 * a valid license for the current package, obtained through the configured
 * <code>LicenceManager</code>, and that integration services are only accessed
 * with the integration package.
 */
@Aspect
public class LicensingAspect {

	private LicenceManager manager;
	
	public void setLicenceManager(LicenceManager mgr) {
		this.manager = mgr;
		LogSystem.debug(LicensingAspect.class, "License Manager Set", mgr);
	}

	/**
	 * Handle licensing for editor and review operations. 
	 */
	public void handleApplicationLicensing() throws Throwable {

		// The assert only fires when assertions are enabled; without them, a missing manager
		// surfaces as a NullPointerException at the ensureLicensed call.
		assert this.manager != null : "License check invoked but no license manager configured";
		
		UserSessionContext usc  = UserSession.getUserSessionContext();		
		String sessionId = usc.getUniversalSessionIdentifier();
		String licensedUsername = usc.getLicensedUsername();
		assert sessionId != null : "Null sessionID encountered in license check";
		assert licensedUsername != null : "Null licensedUsername encountered in license check";
		
		LogSystem.debug(LicensingAspect.class, "License check invoked for user {0}, " +
				"session {1} (Security ctx {2})", licensedUsername,  sessionId, usc);
		PackageManager.UserPackage pack = usc.getCurrentPackage();
		// This check comes before delegation, so an integration session never reaches the manager;
		// LicenceManagerImpl.ensureLicensed repeats the same refusal.
		if (PackageManager.UserPackage.INTEGRATION == pack) {
			throw new DWALicensingException(DWALicensingException.Reason.ILLEGAL_PACKAGE_ACCESS);
		}
		this.manager.ensureLicensed(licensedUsername, sessionId, pack);
				
	}
	
	
	
	/**
	 * Handle integration services access checks.
	 */
	public void handleIntegrationLicensing() throws Throwable {
		
		UserSessionContext usc  = UserSession.getUserSessionContext();		
		String sessionId = usc.getUniversalSessionIdentifier();
		String licensedUsername = usc.getLicensedUsername();
		assert sessionId != null : "Null sessionID encountered in license check";
		assert licensedUsername != null : "Null licensedUsername encountered in license check";
		
		LogSystem.debug(LicensingAspect.class, "Integration Access check invoked for user {0}, " +
				"session {1} (Security ctx {2})", licensedUsername,  sessionId, usc);
		PackageManager.UserPackage pack = usc.getCurrentPackage();
		// No licence is checked out here, so integration access depends only on the session's
		// current package.
		if (PackageManager.UserPackage.INTEGRATION != pack) {
			throw new DWALicensingException(DWALicensingException.Reason.ILLEGAL_PACKAGE_ACCESS);
		}
	}
	
}
