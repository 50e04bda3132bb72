/*
 * Spring application event that carries only its source object and is told apart from other events
 * solely by its class.
 */
package com.torlavex.festival.generalservices.messaging;

import org.springframework.context.ApplicationEvent;

public class BrokerConnectionStartedEvent extends ApplicationEvent
{
    private static final long serialVersionUID = 0L;

    public BrokerConnectionStartedEvent(Object source)
    {
        super(source);
    }
}
