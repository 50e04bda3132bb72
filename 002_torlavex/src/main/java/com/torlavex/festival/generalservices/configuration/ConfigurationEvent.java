package com.torlavex.festival.generalservices.configuration;

import org.springframework.context.ApplicationEvent;

/**
 * <p>Captures anything configuration-related that takes place at runtime.
 */
public class ConfigurationEvent extends ApplicationEvent {
	
	/**
	 * A fixed serial version, as ApplicationEvent is Serializable.
	 */
	static final long serialVersionUID = 1l;
	
	/**
	 * The source object is required by ApplicationEvent and must not be null.
	 */
	public ConfigurationEvent(Object source) {
		super(source);
	}
}
