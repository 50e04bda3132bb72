package com.torlavex.festival.generalservices.util;

import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 * This is a Spring Bean which implements the ApplicationListener in order to handle application
 * shutdown. This bean should only be instantiated as a Spring Bean and then upon the
 * shutting down of the application the shutdown() method will be called. This bean
 * calls the shutdown() method on classes which are configured to be shutdown
 * aware.
 */
public class DWAShutdownHandler implements ApplicationListener, ApplicationContextAware{

	/**
	 * The list of shutdown aware classes which will utilise a shutdown() method.
	 */
	private List<DWAShutdownAware> shutdownAwareClasses = new CopyOnWriteArrayList<DWAShutdownAware>();

	/**
	 * A lock for making sure that only 1 shutdown at a time can occur.
	 */	
	private Object synchronizeContextClose = new Object();
	
	/**
	 * The current application context which the shutdown handler is tracking
	 */
	private ApplicationContext applicationContext;
	
	/**
	 * Constructor.
	 * @param shutdownAwareClasses - The list of classes that need to be shutdown.
	 */
	public DWAShutdownHandler(List<DWAShutdownAware> shutdownAwareClasses) {
		// The given list is copied into a CopyOnWriteArrayList, so later changes to the caller's
		// list do not affect which classes are shut down.
		this.shutdownAwareClasses.addAll(shutdownAwareClasses);
	}
	
	/**
	 * Adds another class to be aware of the shutdown event. An interface must
	 * be implemented in order to be notified of shutting down.
	 */
	public void addShutdownAwareClass(DWAShutdownAware shutdownAware) { 
		this.shutdownAwareClasses.add(shutdownAware);
	}
	
	/**
	 * Removes another class from being aware of the shutdown event.
	 */
	public void removeShutdownAwareClass(DWAShutdownAware shutdownAware) { 
		this.shutdownAwareClasses.remove(shutdownAware);
	}

	@Override
	public void onApplicationEvent(ApplicationEvent obj) {

		// Every application event reaches this listener; only a context close triggers shutdown,
		// all other events are ignored.
		if (obj instanceof ContextClosedEvent) {
			ContextClosedEvent event = (ContextClosedEvent)obj;
			
			// Only shutdown if the the context closed is for the associated Context
			if (event.getApplicationContext().equals(applicationContext)) {
	
				// Two close events for the same context are serialised here; the second finds the
				// list already emptied and calls nothing.
				synchronized (synchronizeContextClose) {
					
					// We now have the lock to this point and can shutdown threads.
					Iterator<DWAShutdownAware> iterator = shutdownAwareClasses.iterator();
					
					// The iterator is a snapshot of the CopyOnWriteArrayList, so removing entries
					// inside the loop neither throws nor skips elements.
					while (iterator.hasNext()) {
						DWAShutdownAware object = iterator.next();
						try {
							object.shutdown();
						} catch (Exception e) {
							// A failing shutdown is only logged at debug level and does not stop
							// the remaining classes from being shut down; the object is still
							// removed below.
							LogSystem.debug(
									this.getClass(),
									"Failure shutting down class ["
									+ object.getClass().getName()
									+"]");
						}
						
						// The object was shutdown, we can now remove it from collection so
						// it won't be called the next time Spring "Closes" context
						removeShutdownAwareClass(object);
					}
					// Cleared once per handled close, after every registered class has had its
					// shutdown called.
					PublicContextHolder.setLogContext(null);
				}
			}
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
