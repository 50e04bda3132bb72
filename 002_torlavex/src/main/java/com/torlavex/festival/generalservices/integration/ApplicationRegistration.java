package com.torlavex.festival.generalservices.integration;

/**
 * interface for a repository registration.
 * This manages the transient data of a registered repository.
 * 
 */
public interface ApplicationRegistration {

    /**
     * Publish the current URL for this repository's web service in TDS.
     */
    void publishWebFacility(); 
    
    /**
     * Register this repository's web service in TDS with a status of online.
     */
    void setWebClientFacilityStatusOn(); 
    
    /**
     * Register this repository's web service in TDS with a status of offline.
     */
    void setWebClientFacilityStatusOff(); 

    /**
     * Stops the heartbeat
     */
    void stop(); 

    /**
     * Closes the TDS session.
     */
    void close(); 

    /**
     * Access to registration information for this repository retrieved from TDS.
     * @return immutable registration information object
     */
    RepositoryInfo getRepositoryInfo(); 
}
