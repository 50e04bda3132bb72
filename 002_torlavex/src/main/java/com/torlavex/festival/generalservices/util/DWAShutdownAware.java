package com.torlavex.festival.generalservices.util;

/**
 * Interface that should be implemented by any class that needs to be aware of the
 * shutdown of the application.
 */
public interface DWAShutdownAware {

	/**
	 * Called when the application context the class is registered with is closed.
	 */
	public void shutdown();

}
