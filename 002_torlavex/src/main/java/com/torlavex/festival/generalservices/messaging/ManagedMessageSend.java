/*
 * Send template that starts with an empty destination name and a null type, leaving both to be set
 * later through public setters.
 */
package com.torlavex.festival.generalservices.messaging;

public abstract class ManagedMessageSend extends AbstractMessageSend
{
    public ManagedMessageSend()
    {
        super("", null);
    }

    public void setDestinationName(String destinationName) {
        _setDestinationName(destinationName);
    }

    public void setDestinationType(DestinationType destinationType) {
        _setDestinationType(destinationType);
    }
}
