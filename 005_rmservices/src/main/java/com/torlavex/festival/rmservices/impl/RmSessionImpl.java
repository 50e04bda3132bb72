package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datalayer.DataModelFinder;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.licensing.LicenceManager;
import com.torlavex.festival.generalservices.licensing.PackageManager;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.user.UserSessionContext;
import com.torlavex.festival.rmservices.RmSession;

import org.springframework.security.context.SecurityContextHolder;

/**
 * Implementation of the {@link RmSession} interface.
 * 
 */
public class RmSessionImpl implements RmSession
	{
	private LicenceManager _licenceManager;
	
	/**
	 * DataModelFinder
	 */
	private DataModelFinder _dmFinder;
	
	public void initialiseSession()
		{
		// Does nothing at present.
		}
	
	public void addCredentials(String universalSessionId, String userId, String password, String roleUrn)
		{
		// The universalSessionId argument is not used here; the credentials go to the context
		// bound to the calling thread, whatever session was named.
		Credentials	credentials = new Credentials(userId, password, new TorlavexUrn(roleUrn));
		UserSessionContext userSessionContext = UserSession.getUserSessionContext();
		// Credentials are appended, so calling this twice with the same values leaves two entries
		// in the context.
		userSessionContext.getCredentials().add(credentials);
		}
	
	/**
	 * Unlike the no-argument form, this leaves the calling thread's security context in place,
	 * since the named session need not belong to this thread.
	 */
	public void closeSession(String universalSessionId)
		{
		LogSystem.debug( RmSessionImpl.class, "closeSession invoked externally on {0}",universalSessionId );
		// The licence is released before the locks and caches, so a failure here leaves the locks
		// and data model caches of the session in place.
		_licenceManager.releaseLicence(universalSessionId);
		LogSystem.debug( RmSessionImpl.class, "license release" );

		// Remove all constraint checking locks that may still be set for the specified session.
		UserSession.removeSessionLock(universalSessionId);
		LogSystem.debug( RmSessionImpl.class, "session lock removed" );

		// Stops resources being locked up for a session that have not been unlocked properly.
		_dmFinder.discardDataModelCachesForSession(universalSessionId);
		}

	public void closeSession()
		{
		// The session id comes from the context of the calling thread, so this must run on a
		// thread that still carries that session.
		String universalSessionId = UserSession.getUserSessionContext().getUniversalSessionIdentifier();
		LogSystem.debug( RmSessionImpl.class, "closeSession invoked internally on {0}",universalSessionId );
		_licenceManager.releaseLicence(universalSessionId);
		LogSystem.debug( RmSessionImpl.class, "license release" );
		// Remove all constraint checking locks that may still be set for the specified session.
		UserSession.removeSessionLock(universalSessionId);
		LogSystem.debug( RmSessionImpl.class, "session lock removed" );
		// Remove the security context for the current thread
		SecurityContextHolder.clearContext();
		LogSystem.debug( RmSessionImpl.class, "cleared security context" );
		// Cached data models are discarded last, after the lock and security context are gone.
		_dmFinder.discardDataModelCachesForSession(universalSessionId);
		}

	/**
	 * The package is stored only after ensureLicensed returns, so a refused licence leaves the
	 * previous package current.
	 */
	public void setUserPackage(PackageManager.UserPackage pack)
		{
		UserSessionContext usc = UserSession.getUserSessionContext();
		
		// Throws an exception if not licensed.
		_licenceManager.ensureLicensed(usc.getLicensedUsername(), usc.getUniversalSessionIdentifier(), pack);

		// Store this package against the user session context.
		usc.setCurrentPackage(pack);
		}

	public PackageManager.UserPackage getUserPackage()
		{
		UserSessionContext usc = UserSession.getUserSessionContext();
		// Returns whatever setUserPackage last stored for this thread's session context, which may
		// be null if none was set.
		return usc.getCurrentPackage();
		}
	
	/**
	 * @return the licenceManager
	 */
	public LicenceManager getLicenceManager()
		{
		return _licenceManager;
		}
	
	/**
	 * @param licenceManager the licenceManager to set
	 */
	public void setLicenceManager(LicenceManager licenceManager)
		{
		_licenceManager = licenceManager;
		}
	
	/**
	 * @return the _dmFinder
	 */
	public DataModelFinder getDmFinder()
		{
		return _dmFinder;
		}

	
	/**
	 * @param finder the _dmFinder to set
	 */
	public void setDmFinder(DataModelFinder finder)
		{
		_dmFinder = finder;
		}
	
	}
