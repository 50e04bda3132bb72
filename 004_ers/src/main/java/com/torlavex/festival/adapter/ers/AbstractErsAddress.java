package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.addressing.Address;

import net.jcip.annotations.Immutable;

/**
 * An abstract implementation of the {@link Address} interface for ERS-based adapter addresses.
 */
@Immutable
public abstract class AbstractErsAddress implements Address
{

    /**
     * Type of destination. 
     */
    private final DestinationType destinationType;
    
    /**
     * Constructor. 
     * 
     * @param destinationType the destination type for the address
     */
    public AbstractErsAddress( DestinationType destinationType )
    {
        // The value is stored as given and never checked, so a null destination type is returned
        // unchanged by getDestinationType.
        this.destinationType = destinationType;
    }
    
    /**
     * {@inheritDoc}
     */
    public DestinationType getDestinationType()
    {
        return this.destinationType;
    }
    
}
