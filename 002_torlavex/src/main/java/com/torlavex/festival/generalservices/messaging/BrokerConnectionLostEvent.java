/*
 * Spring application event with no data beyond its source object, so listeners recognise it only
 * by its type.
 */
package com.torlavex.festival.generalservices.messaging;

import org.springframework.context.ApplicationEvent;

@SuppressWarnings({"JavaDoc"})
public class BrokerConnectionLostEvent extends ApplicationEvent
{
    public static final long serialVersionUID = 1L;

    public BrokerConnectionLostEvent(Object source)
    {
        super(source);
    }
}
