package com.torlavex.festival.generalservices.integration;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.exception.ApplicationRegistrationException;
import com.torlavex.festival.generalservices.integration.impl.TdsApplicationRegistration;
import com.torlavex.festival.generalservices.util.DWAShutdownAware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.ThreadSafe;

/**
 * The <code>ApplicationRegistrationManager</code> provides access to registration information from the Torlavex Directory Service, or TDS.
 * Registrations are created and cached per repository on first access. Registration is enabled by the
 * USE_TDS_FOR_APPLICATION_REGISTRATION configuration property.
 * 
 */
@ThreadSafe
@ImmutableByConvention
@SuppressWarnings("serial")
public class ApplicationRegistrationManager implements DWAShutdownAware {

    /**
     * Must be set before any public method runs; otherwise isTDSRegistrationEnabled throws
     * NullPointerException.
     */
    private Configuration configuration;
    private final Map<String, ApplicationRegistration> applicationRegistrations = new ConcurrentHashMap<String, ApplicationRegistration>();
    
    public ApplicationRegistrationManager() {
    }

    /**
     * Sets the configuration.
     *
     * @param configuration  the configuration
     */
    @SuppressWarnings("unused")
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Get-then-put is not atomic: two threads missing the same id may each create a registration,
     * and the later put replaces the earlier one, which is then never stopped or closed.
     */
    private ApplicationRegistration getApplicationRegistration(String repositoryId) {
        ApplicationRegistration registration = applicationRegistrations.get(repositoryId);
        if (null == registration) {
            registration = new TdsApplicationRegistration(repositoryId, configuration);
            applicationRegistrations.put(repositoryId, registration);
        }
        return registration;
    }

    /**
     * Checked on every call, so changes to the configuration apply without restarting.
     */
    private boolean isTDSRegistrationEnabled() {
        return this.configuration.getBooleanProperty(ConfigurationDefinition.BooleanProperty.USE_TDS_FOR_APPLICATION_REGISTRATION);
    }

    /**
     * Set the current web facility's binding and set its status to online.
     * This asserts that the URL registered in TDS is correct and sets the status to online, which means the
     * service can be accessed.
     * 
     * @param repositoryId The repository ID which publishes the web facility
     */
    public void publishWebFacility(String repositoryId) {
        // When disabled this is a silent no-op, unlike getRepositoryInfo and
        // setWebClientFacilityOffAndClose, which throw.
        if (isTDSRegistrationEnabled()) {
            ApplicationRegistration appRegistration = this.getApplicationRegistration(repositoryId);
            appRegistration.publishWebFacility();
        }
    }

    /**
     * Sets the web client facility status, stops the heartbeat, and closes the TDS session.
     * Note: The DWA will call this method.
     */
    public void shutdown() {
        // Order per registration: stop the heartbeat, mark the facility offline, then close the
        // session; an exception from one registration ends the loop and leaves the map uncleared.
        for (ApplicationRegistration registration : this.applicationRegistrations.values()) {
            registration.stop();
            registration.setWebClientFacilityStatusOff();
            registration.close();
        }
        this.applicationRegistrations.clear();
    }

    /**
     * Access to registration information for this repository retrieved from TDS.
     * @param repositoryId The repository ID to get registration information for
     * @return immutable registration information object
     * @throws ApplicationRegistrationException if registration is not enabled
     */
    public RepositoryInfo getRepositoryInfo(String repositoryId) {
        if (!isTDSRegistrationEnabled()) {
            throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.NOT_ENABLED);
        }
        ApplicationRegistration registration = getApplicationRegistration(repositoryId);
        RepositoryInfo repInfo = registration.getRepositoryInfo();
        return repInfo;
    }

    /**
     * Sets the the web clients facility status in TDS to off, stops the facility heartbeat, and closes the TDS session.
     * 
     * @param repositoryId The repository ID to set the web facility off and close
     */
    public void setWebClientFacilityOffAndClose(String repositoryId) {
        if (!isTDSRegistrationEnabled()) {
            throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.NOT_ENABLED);
        }
        // If no registration is cached, one is created here only to be stopped and closed.
        try {
            ApplicationRegistration registration = getApplicationRegistration(repositoryId);
            registration.stop();
            registration.setWebClientFacilityStatusOff();
            registration.close();
        }
        finally {
            // Removal happens even when stop, status update or close throws, so a later call
            // starts with a fresh registration.
            applicationRegistrations.remove(repositoryId);
        }
    }
    
    
    /**
     * Confirms that the provider application has been registered to provide the specified repo Id. 
     * An exception is thrown if the registration fails, otherwise execution continues.
     * 
     * @param repositoryId
     * @throws ApplicationRegistrationException if provider application is not registered to provide the repoID
     */
    public void assertApplicationRegistered(String repositoryId) {
        ApplicationRegistration registration = null;
        try {
            
            //A fresh TdsApplicationRegistration is used instead of the cached one from getApplicationRegistration
            //so that the TDS lookup is always done
            registration =  new TdsApplicationRegistration(repositoryId, configuration);
            // Used only for its side effect of failing when the repository is not registered.
            registration.getRepositoryInfo();
        }
        catch (ApplicationRegistrationException are) {
            // Rethrown unchanged so callers see the original reason rather than
            // UNEXPECTED_EXCEPTION.
            throw are;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new ApplicationRegistrationException(ApplicationRegistrationException.Reason.UNEXPECTED_EXCEPTION, e);
        }
        finally {
            // Null when the constructor itself threw; the temporary registration is never cached,
            // so it is always released here.
            if (null != registration) {
                registration.stop();
                registration.close();
            }
        }
    }
}
