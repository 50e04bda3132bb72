package com.torlavex.festival.generalservices.configuration;

import org.springframework.context.ApplicationEvent;

/**
 * Event fired when the configuration is ready to be used.
 */
public class InitialConfigurationEvent extends ApplicationEvent {

	static final long serialVersionUID = 1;

	/**
	 * The source is the object that publishes the event; Spring's ApplicationEvent rejects a null
	 * source.
	 */
	public InitialConfigurationEvent(Object source) {
		super(source);
	}
}
