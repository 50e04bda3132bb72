package com.torlavex.festival.generalservices.configuration;

/**
 * Writer side of the configuration; calls may throw the unchecked ConfigurationException.
 */
public interface ConfigurationWriter {

    /**
     * Method setSelectedRepository.
     * @param selectedRepository String
     */
    void setSelectedRepository( String selectedRepository );

    /**
     * Sets the value for a non-persistent boolean property.  Implementers may choose to store the value in Memory
     * 
     * Throws ConfigurationException if:
     *        the property is not a non-persistent boolean
     *        if the value has changed and the process is configured for singleton configuration.
     *
     * @see ConfigurationDefinition.BooleanProperty
     * @param property BooleanProperty
     * @param value boolean
     * @see {@link Configuration#isSingleton()}
     */
    void setNonPersistentProperty( ConfigurationDefinition.BooleanProperty property, boolean value );

}
