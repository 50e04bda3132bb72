/*
 * Registers this application's web client facility in the TDS application registry over LDAP,
 * switches that facility's status and base URL, and reads registry entries to build a
 * RepositoryInfo. publishWebFacility starts a daemon worker that retries registerWebClientFacility
 * and then setWebClientFacilityStatusOn until both succeed or the worker is stopped. All LDAP work
 * shares one lazily created context and is serialised on tdsMutex, while the worker handle is
 * guarded by the instance monitor. The facility status can be set only after a successful
 * registration in the same instance; before that a NOT_INITIALISED exception is thrown.
 */
package com.torlavex.festival.generalservices.integration.impl;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition.BooleanProperty;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition.IntegerProperty;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition.StringProperty;
import com.torlavex.festival.generalservices.exception.ApplicationRegistrationException;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.integration.ApplicationRegistration;
import com.torlavex.festival.generalservices.integration.ApplicationRegistrationManager;
import com.torlavex.festival.generalservices.integration.BrokerInfo;
import com.torlavex.festival.generalservices.integration.RepositoryInfo;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSRegistrationException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.appregistry.FacilityType;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSAppRegistryManager;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationFacility;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSStatus;

import java.net.URL;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import net.jcip.annotations.NotThreadSafe;

/**
 * This class is responsible for registering the DOORS Web Access application
 * (DWA) with the TDS application registration server (TDS). Some of the
 * implementation is async in order to cater for the scenario whereby a
 * configured TDS might not be available at time of DWA start-up, or may be
 * temporarily unavailable after new configuration is set up.
 * 
 */

@ImmutableByConvention
@NotThreadSafe
public class TdsApplicationRegistration implements ApplicationRegistration {

	private final Configuration configuration;

	private final String repositoryId;

	private final TDSManager tdsManager;

	/**
	 * Created on first use by getLdapContext and then reused by every lookup; it is read and
	 * written only under tdsMutex.
	 */
	private LdapContext initialisedLdapContext;

	private final TDSAppRegistryManager tdsAppRegistryManager;

	/**
	 * Filter prefix that the repository id is appended to when searching for the application
	 * server entry and its facilities.
	 */
	private static final String TDS_APPLICATION_SERVER_QUERY_BASE = "tdsFullyQualifiedObjectId=";

	/**
	 * Serialises all use of the LDAP context and registry calls, separately from the instance
	 * monitor used by publishWebFacility and stop.
	 */
	private final Object tdsMutex = new Object();

	/**
	 * Set by registerWebClientFacility once the facility is found or added;
	 * setWebClientFacilityStatus refuses to run while it is false.
	 */
	private boolean webClientFacilityRegistered = false;

	/**
	 * The most recently started worker, kept so that a later publish or stop can end its retry
	 * loop.
	 */
	private WebClientFacilityRegistrationWorker webAppRegistrationWorker = null;

	/**
	 * Filled by the first successful getRepositoryInfo call and returned unchanged afterwards.
	 */
	RepositoryInfo cachedRepositoryInfo = null;

	public TdsApplicationRegistration(String repositoryId, Configuration configuration) {
		this.repositoryId = repositoryId;
		this.configuration = configuration;
		// No connection is made here; the LDAP context is opened lazily on first use.
		this.tdsManager = TDSManager.getInstance();
		this.tdsAppRegistryManager = tdsManager.getAppRegistryManager();
	}

	/**
	 * Private method that fetches the initialised TDS ldap context, creating and
	 * initialising it if it has not been done already.
	 */
	private LdapContext getLdapContext() {
		synchronized (tdsMutex) {
			// A failed attempt leaves the context null, so the next call tries to connect again
			// with the current configuration.
			if (null == initialisedLdapContext) {
				String tdsHostName = configuration.getStringProperty(StringProperty.TDS_SERVER_HOST);
				int tdsPort = configuration.getIntegerProperty(IntegerProperty.TDS_SERVER_PORT);
				boolean tdsSSLEnabled = configuration.getBooleanProperty(BooleanProperty.TDS_USE_SSL);

				try {
					tdsManager.initClientLib();
					initialisedLdapContext = tdsManager.getTDSContext(tdsHostName, tdsPort, tdsSSLEnabled);
					LogSystem.info(getClass(), "Connected to TDS at {0}:{1}", tdsHostName, tdsPort);
				} catch (TDSException e) {
					throw new ApplicationRegistrationException(
							ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION, e);
				} catch(CommunicationException e) {
					throw new ApplicationRegistrationException(
							ApplicationRegistrationException.Reason.CONNECTION_CONFIGURATION_EXCEPTION, e, tdsHostName, tdsPort, tdsSSLEnabled);
				}catch (NamingException e) {
					throw new ApplicationRegistrationException(
							ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION, e);
				}
			}
			return initialisedLdapContext;
		}
	}

	// ---------------------------------------------------------------------
	// Implementation of ApplicationRegistration interface
	// ---------------------------------------------------------------------

	public synchronized void publishWebFacility() {
		// The old worker ends its loop after its current sleep, so repeated publishing does not
		// leave several workers retrying indefinitely.
		if (null != webAppRegistrationWorker)
			webAppRegistrationWorker.stop();

		webAppRegistrationWorker = new WebClientFacilityRegistrationWorker();
		Thread registrationWorkerThread = new Thread(webAppRegistrationWorker,"Publish Web Facility Worker Thread");
		// Daemon thread, so a registry that never answers does not keep the JVM alive at shutdown.
		registrationWorkerThread.setDaemon(true);
		registrationWorkerThread.start();
	}

	/**
	 * A worker to register the DWA web client with TDS. Runs in a separate
	 * thread as the service might not be up when the DWA starts.
	 * 
	 */
	private class WebClientFacilityRegistrationWorker implements Runnable {

		/**
		 * Cleared by a successful registration or by stop; the loop checks it once per retry.
		 */
		private boolean needToRegister = true;

		public WebClientFacilityRegistrationWorker() {
		}

		/**
		 * Retries registering the web client facility until it succeeds or
		 * the worker is stopped.
		 */
		public void run() {
			// The log context is set on this worker thread so that its messages carry the worker
			// name and repository id.
			LogContext logContext = new LogContext(null, getClass().getSimpleName() + "/" + repositoryId);
			PublicContextHolder.setLogContext(logContext);
			// The configured retry interval is in seconds, so a setting of 30 gives a 30000 ms
			// pause between attempts.
			int sleepTimeMillis = 1000 * configuration.getIntegerProperty(IntegerProperty.APPLICATION_REGISTRATION_RETRY_SECONDS);
			while (needToRegister) {
				LogSystem.info(ApplicationRegistrationManager.class,"Attempting application registration");
				try {
					// Registration must come first, because setting the status throws
					// NOT_INITIALISED until registration has succeeded.
					registerWebClientFacility();
					setWebClientFacilityStatusOn();
					needToRegister = false;
				} catch (ApplicationRegistrationException e) {
					// suppress the exception messages for not initialised
					if (!ApplicationRegistrationException.Reason.NOT_INITIALISED.equals(e.getReason())) {
						LogSystem.error(ApplicationRegistrationManager.class,"Failed to initialise application registration: {0} {1}",
										e.getReason().toString(), e.getMessage());
					}
				}
				// The sleep also runs once after a successful attempt before the loop sees the
				// cleared flag; an interrupt is only logged and the loop continues.
				try {
					Thread.sleep(sleepTimeMillis);
				} catch (InterruptedException e) {
					LogSystem.error(ApplicationRegistrationManager.class,"Interruption while registering with TDS");
				}
			}
		}

		/**
		 * Used by owner to stop the ongoing registration retries.
		 */
		public void stop() {
			needToRegister = false;
		}
	}

	/**
	 * Register the DWA as a web client with TDS. Will only be done if not
	 * already registered.
	 */
	public void registerWebClientFacility() {
		synchronized (tdsMutex) {
			// The URL is built before the lookup so that a newly added facility is published with
			// the current configuration.
			String baseUrl = getLocalServerBaseUrl();
			boolean webClientFacilityFound = false;
			// See if it already exists
			try {
				TDSApplicationFacility tdsApplicationFacility = findClientFacility(FacilityType.FACILITY_WEB_CLIENT);
				if (null != tdsApplicationFacility) {
					webClientFacilityFound = true;
				}
			} catch (ApplicationRegistrationException e) {
			}
			if (!webClientFacilityFound) {
				try {
					// Throws if the application server entry does not exist, so a facility is
					// never added without a parent server.
					TDSApplicationServer tdsApplicationServer = findApplicationServer();
					// Add the appropriate facility
					TDSApplicationFacility tdsApplicationFacility = tdsAppRegistryManager.addApplicationFacility(
							getLdapContext(), tdsApplicationServer, baseUrl, TDSStatus.ON,
							FacilityType.FACILITY_WEB_CLIENT);
					// A null result from the registry is turned into an exception, so the worker
					// keeps retrying.
					if (null == tdsApplicationFacility) {
						throw new ApplicationRegistrationException(
								ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION,
								"Failed to add web client facility.");
					}
					LogSystem.info(TdsApplicationRegistration.class,
							"Successfully register DWA as a web client for: {0}", repositoryId);
				} catch (TDSRegistrationException e) {
					throw new ApplicationRegistrationException(
							ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION);
				} catch (NamingException e) {
					throw new ApplicationRegistrationException(
							ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION);
				}
			}
			// Reached both when the facility already existed and when it was just added.
			webClientFacilityRegistered = true;
		}
	}

	/**
	 * @return the base URL of this server
	 */
	private String getLocalServerBaseUrl() {
		// Get some basic environment parameters to start building the url
		String dwaServerHost = configuration.getStringProperty(StringProperty.DWA_SERVER_HOST);
		int dwaServerPort = configuration.getIntegerProperty(IntegerProperty.DWA_SERVER_PORT);
		boolean dwaExternalLinksUseSsl = configuration.getBooleanProperty(BooleanProperty.EXTERNAL_LINKS_USE_SSL);
		String dwaExternalLinksBaseUrlPath = configuration.getStringProperty(StringProperty.EXTERNAL_LINKS_BASE_PATH);

		// Assemble the url
		final StringBuffer baseUrl = new StringBuffer();
		baseUrl.append(dwaExternalLinksUseSsl ? "https" : "http").append("://").append(dwaServerHost);
		if (dwaExternalLinksUseSsl) {
			baseUrl.append(dwaServerPort == 443 ? "" : ":").append(dwaServerPort == 443 ? "" : dwaServerPort);
		} else {
			baseUrl.append(dwaServerPort == 80 ? "" : ":").append(dwaServerPort == 80 ? "" : dwaServerPort);
		}
		if (!dwaExternalLinksBaseUrlPath.startsWith("/"))
			baseUrl.append('/');
		baseUrl.append(dwaExternalLinksBaseUrlPath);

		// Return the assembled string
		return baseUrl.toString();
	}

	/**
	 * Only ends the retry loop; the LDAP context stays open until close.
	 */
	public synchronized void stop() {
		if (webAppRegistrationWorker != null) {
			webAppRegistrationWorker.stop();
		}
	}

	public void close() {
		// The worker is stopped before the context is closed, which ends its retries; an attempt
		// already in progress can still finish, because it holds tdsMutex.
		stop();

		synchronized (tdsMutex) {
			try {
				if (initialisedLdapContext != null) {
					initialisedLdapContext.close();
				}
			} catch (NamingException e) {
				// A failure to close is logged at info level and not rethrown, so shutdown carries
				// on.
				LogSystem.info(TdsApplicationRegistration.class, "Shutting down TDS connection context");
			}
		}
	}

	/**
	 * Tries to find the application server in TDS representing this DWA.
	 * 
	 * @return the application server in TDS representing this DWA.
	 */
	private TDSApplicationServer findApplicationServer() {
		try {
			LogSystem.info(TdsApplicationRegistration.class, "Attempting to find application server with id: {0}",
					repositoryId);
			// Searches by "tdsFullyQualifiedObjectId=" plus the repository id and takes the first
			// match as this application's server entry.
			final TDSNamingEnumeration tdsNamingEnumeration = tdsAppRegistryManager.tdssearch(getLdapContext(),
					TDS_APPLICATION_SERVER_QUERY_BASE + repositoryId, new String[] {},
					(short) 5);
			if (tdsNamingEnumeration.hasMore()) {
				TDSObject tdsObject = (TDSObject) tdsNamingEnumeration.next();
				final TDSApplicationServer tdsApplicationServer = (TDSApplicationServer) tdsObject;
				return tdsApplicationServer;
			}
		} catch (NamingException e) {
			throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION, e);
		}
		// Reached when the search returns no entries; callers see the same UNEXPECTED_EXCEPTION
		// reason as for a naming failure.
		throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION,
				"Application server not found");
	}

	/**
	 * Tries to find the facility in TDS and throws an appropriate unchecked
	 * exception if this facility does not exist.
	 */
	private TDSApplicationFacility findClientFacility(FacilityType facilityType) {
		try {
			// Uses the same filter as findApplicationServer but a different search setting, and
			// each result is cast to a facility.
			final TDSNamingEnumeration facilities = tdsAppRegistryManager.tdssearch(getLdapContext(),TDS_APPLICATION_SERVER_QUERY_BASE + repositoryId, null,	(short) 6);
			while (true) {
				try {
					// A NullPointerException from hasMore is reported as REPOSITORY_NOT_FOUND for
					// this repository id.
					if (!facilities.hasMore()) {
						break;
					}
				} catch (NullPointerException npe) {
					throw new ApplicationRegistrationException(
							ApplicationRegistrationException.Reason.REPOSITORY_NOT_FOUND, repositoryId);
				}
				TDSObject tdsObject = (TDSObject) facilities.next();
				final TDSApplicationFacility tdsApplicationFacility = (TDSApplicationFacility) tdsObject;
				// The first facility whose type attribute equals the enum constant's name is
				// returned; later matches are ignored.
				final String curFacilityType = tdsApplicationFacility.getAttributeIdVal("tdsApplicationServerFacilityType");
				if (facilityType.name().equals(curFacilityType)) {
					return tdsApplicationFacility;
				}
			}
		} catch (NamingException e) {
			throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION, e);
		}
		// Reached when the search ended without a matching facility type.
		throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.FACILITY_NOT_FOUND,
				repositoryId, facilityType.name());
	}

	public void setWebClientFacilityStatusOn() {
		setWebClientFacilityStatus(TDSStatus.ON);
	}

	public void setWebClientFacilityStatusOff() {
		setWebClientFacilityStatus(TDSStatus.OFF);
	}

	private void setWebClientFacilityStatus(TDSStatus tdsStatus) {
		synchronized (tdsMutex) {
			// Guards against setting the status before registerWebClientFacility has succeeded on
			// this instance.
			if (!webClientFacilityRegistered) {
				throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.NOT_INITIALISED);
			}
			try {
				TDSApplicationFacility tdsApplicationFacility = findClientFacility(FacilityType.FACILITY_WEB_CLIENT);
				// Status and base URL are changed on the local copy and then written back together
				// by the rebind below.
				tdsApplicationFacility.addAttribute("tdsApplicationServerFacilityStatus", tdsStatus.name());

				// refresh the url
				String baseUrl = getLocalServerBaseUrl();
				tdsApplicationFacility.addAttribute("tdsBaseURL", baseUrl);

				// Rebinding at the facility's own DN replaces the stored entry, so a changed host,
				// port or path is published along with the status.
				getLdapContext().rebind(tdsApplicationFacility.getDN(), tdsApplicationFacility);
			} catch (NamingException e) {
				throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION, e);
			}
		}

	}

	private String getFacilityBaseUrl(FacilityType facility) {
		synchronized (tdsMutex) {
			TDSApplicationFacility tdsApplicationFacility = findClientFacility(facility);
			try {
				// A failure to read the attribute is reported as ATTRIBUTE_NOT_FOUND with the
				// facility type and attribute name.
				String baseUrl = (String) tdsApplicationFacility.getAttributeIdVal("tdsBaseURL");
				return baseUrl;
			} catch (NamingException ne) {
				throw new ApplicationRegistrationException(
						ApplicationRegistrationException.Reason.ATTRIBUTE_NOT_FOUND, repositoryId, facility,
						"tdsBaseURL");
			}
		}
	}

	/**
	 * @return the database id for this application
	 */
	public String getDatabaseId() {
		synchronized (tdsMutex) {
			TDSApplicationServer tdsApplicationServer = findApplicationServer();
			try {
				// The database id is stored in this attribute of the application server entry; a
				// read failure becomes ATTRIBUTE_NOT_FOUND with an empty facility name.
				String databaseId = (String) tdsApplicationServer.getAttributeIdVal("tdsExtendedTLSAttribute");
				return databaseId;
			} catch (NamingException ne) {
				throw new ApplicationRegistrationException(
						ApplicationRegistrationException.Reason.ATTRIBUTE_NOT_FOUND, repositoryId, "", "tdsExtendedTLSAttribute");
			}
		}
	}
	
	/**
	 * 
	 * @return the full {@link RepositoryInfo} for this application
	 */
	public RepositoryInfo getRepositoryInfo() {
		// If any lookup below throws, the cache stays null and the next call repeats all lookups.
		if (null == cachedRepositoryInfo) {
			String baseUrl = getFacilityBaseUrl(FacilityType.FACILITY_APPLICATION_INTERNAL_1);
			String databaseId = getDatabaseId();
			
			String brokerName = "endpoint-" + repositoryId;
			String brokerUrlAdditions = configuration.getStringProperty(StringProperty.TDS_BROKER_URL_SUFFIX);
			// The broker URL is the internal facility's base URL with the configured suffix
			// appended as plain text, with no separator added.
			String brokerUrl = baseUrl + brokerUrlAdditions;
			String username = "";
			String password = "";
			BrokerInfo broker = new BrokerInfo(brokerName, brokerUrl, username, password);
			
			// Falls back to a name derived from the database id if the rich client facility cannot
			// be read.
			String repositoryName = getRepositoryName(databaseId);
			
			// The URN has the form "urn:torlavex:" followed by the repository id and a trailing
			// colon.
			TorlavexUrn repositoryUrn = new TorlavexUrn("urn:torlavex:" + repositoryId +":");
			
			// Once stored, the info is not refreshed, even if the registry entries change later.
			cachedRepositoryInfo = new RepositoryInfo(repositoryName, broker, repositoryUrn, repositoryId, databaseId);
		}
		return cachedRepositoryInfo;
	}
	

	public String getRepositoryName(String databaseId) {
		String host;
		String port;

		try {
			String baseUrl = getFacilityBaseUrl(FacilityType.FACILITY_RICH_CLIENT);
			if (baseUrl.startsWith("doors:")) {
				String[] slashAtoms = baseUrl.split("/", 4);
				String[] hostPortAtoms = slashAtoms[2].split(":");
				host = hostPortAtoms[0];
				port = hostPortAtoms[1];
			} else {
				URL parsedUrl = new URL(baseUrl);
				host = parsedUrl.getHost();
				port = Integer.toString(parsedUrl.getPort());
			}
			return port + "@" + host;
		} catch (Exception e) {
			LogSystem.warn(getClass(), "Cannot read base URL for facility " + 
					FacilityType.FACILITY_RICH_CLIENT.toString() + " from Application Registration: {0}", e.getMessage());
			return "Doors Database " + databaseId;
		}
	}
	
}
