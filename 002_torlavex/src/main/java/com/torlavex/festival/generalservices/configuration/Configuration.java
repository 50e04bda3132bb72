/*
 * Read access to the running instance's configuration. Typed property lookups are keyed by
 * descriptors from ConfigurationDefinition. The interface also gives lists of property entries,
 * endpoint and repository detail maps, the visible repository URNs, the instance identity, a Log4J
 * setup and each repository's type.
 */
package com.torlavex.festival.generalservices.configuration;

import com.torlavex.festival.generalservices.identity.InstanceIdentifier;
import com.torlavex.festival.generalservices.identity.Urn;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public interface Configuration {

	// Accessor for the identity resource
    InstanceIdentifier getInstanceIdentifier();
    
    /**
     * Each property type has its own getter, so the descriptor type chooses the getter and its
     * return type.
     */
    String getStringProperty(ConfigurationDefinition.StringProperty name);
    
    boolean getBooleanProperty(ConfigurationDefinition.BooleanProperty booleanPropertyDescriptor);
    
    int getIntegerProperty(ConfigurationDefinition.IntegerProperty booleanPropertyDescriptor);
    
    long getLongProperty(ConfigurationDefinition.LongProperty booleanPropertyDescriptor);
    
    /**
     * Returns the property entries that can be overridden, while viewAllProperties returns every
     * entry.
     */
    List<ConfigurationDefinition.ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> viewOverridableProperties();
 
    List<ConfigurationDefinition.ConfigurationProperty<? extends ConfigurationPropertyDescriptor<?>>> viewAllProperties();
      
    /**
     * Endpoint details can be looked up either by a BrokerName or by a plain name string, and each
     * lookup returns a key-value map.
     */
    Map<String, String> getEndpointDetails(BrokerName name);
    
    Map<String, String> getEndpointDetails(String name);

    Map<String, String> getRepositoryUrnDetails(Urn repoUrn);

    List<Urn> visibleRepositoryUrns();

	/**
	 * Returns the Log4J setup as a parsed XML DOM Document rather than as a file path or a raw
	 * string.
	 */
	Document getLog4JConfiguration();
	
	/**
	 * Returns all non-static well known broker names.
	 */
	public List<String> getAllBrokerNames();
	
	/**
	 * Returns the repository details defined for the given endpoint name.
	 */
	public List<Map<String, String>> getRepositoryDetailsForEndpointName(String repositoryName);

	/**
	 * The set of values that getRepositoryType can return.
	 */
	public enum RepositoryType {
		UNKNOWN,
		DOORS_ERS
	}

	/**
	 * Determines the repository type for the given repository name.
	 */
	public RepositoryType getRepositoryType(String repositoryName);
}
