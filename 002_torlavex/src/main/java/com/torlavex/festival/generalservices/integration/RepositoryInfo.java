/*
 * Carries one repository's registration details as final fields set once in the constructor: its
 * name, broker, TorlavexUrn, repository id and database id.
 * ApplicationRegistrationManager.getRepositoryInfo returns these objects as handed out by an
 * ApplicationRegistration.
 */
package com.torlavex.festival.generalservices.integration;

import com.torlavex.festival.generalservices.identity.TorlavexUrn;

import net.jcip.annotations.Immutable;

/**
 * The immutable set of information for a repository as provided by TDS.
 * 
 */
@Immutable
public class RepositoryInfo {
    
    private final String name;
    private final BrokerInfo broker;
    private final TorlavexUrn urn;
    private final String repositoryId;
    private final String databaseId;
    
    /**
     * Every value is stored as given, so repositoryId is not checked against
     * urn.getRepositoryId().
     */
    public RepositoryInfo(String name, BrokerInfo broker, TorlavexUrn urn, String repositoryId, String databaseId) {
        this.name = name;
        this.broker = broker;
        this.urn = urn;
        this.repositoryId = repositoryId;
        this.databaseId = databaseId;
    }

    public BrokerInfo getBroker() {
        return broker;
    }

    public String getName() {
        return name;
    }

    public TorlavexUrn getUrn() {
        return urn;
    }

    public String getRepositoryId() {
        return repositoryId;
    }
    public String getDatabaseId() {
        return databaseId;
    }
}
