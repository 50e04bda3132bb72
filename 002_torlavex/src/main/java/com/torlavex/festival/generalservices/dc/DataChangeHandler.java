package com.torlavex.festival.generalservices.dc;

import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.BrokerName;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.messaging.BrokerConnectionLostEvent;
import com.torlavex.festival.generalservices.messaging.BrokerConnectionStartedEvent;
import com.torlavex.festival.generalservices.messaging.ManagedMessaging;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.util.DWAShutdownAware;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 * Listens to Data Changes received from Data Change service and translates them into data changes which
 * are fed out to the cache handler classes.  Please note this is there to protect against stale data in cache
 * as results from middleware are cached.
 *
 */
public class DataChangeHandler implements ApplicationListener, DWAShutdownAware {
	
	/**
	 * Static, so every DataChangeHandler instance shares one list, and a later constructor
	 * replaces the handlers of earlier ones.
	 */
	private final static List<CacheHandler> cacheHandlers = new ArrayList<CacheHandler>();
	
	private final ManagedMessaging managedMessaging;
	
	private final DcMessageParser parser;
	private volatile boolean instructedToStop = false;
	private volatile String repositoryId;
	
	//Logging and messaging constants
	private static final int QUEUE_CAPACITY = 500;
	private static final String TOPIC_NAME = "dcn";
	
	private final BlockingQueue<String> messages = new ArrayBlockingQueue<String>(QUEUE_CAPACITY);
	
	private static final LogContext DCN_LOG_CONTEXT = new LogContext("DCN_LOG_CONTEXT", "DCN_LOG_CONTEXT");
	
	private final static long messageWaitPause = 5;
	
	private final Runnable notificationAgent = new Runnable() {
		
		public void run() {
			PublicContextHolder.setLogContext(DCN_LOG_CONTEXT);
	    	LogSystem.info(DataChangeHandler.class, "Starting to wait on queue...");
			while (!instructedToStop) {
		    	try {
		    		// A timed poll instead of take lets the loop notice instructedToStop within
		    		// about five seconds even when no messages arrive.
		    		String message = messages.poll(messageWaitPause, TimeUnit.SECONDS);

		    		if (message != null) {
		    			LogSystem.debug(DataChangeHandler.class, "DCN Message: {0}", message);
		    			List<BaseDataChange> changes = parser.parse(message);
		    			// Every handler is passed the same parsed list through performDataChanges,
		    			// whatever isSessionBased reports; an empty list from a failed parse is
		    			// still delivered.
		    			Iterator<CacheHandler> iterator = cacheHandlers.iterator();
		    			while (iterator.hasNext()) {
		    				CacheHandler handler = iterator.next();
		    				LogSystem.debug(DataChangeHandler.class,
		    						System.identityHashCode(this) + ":Processing a set of changes with {0}",
		    						handler.getClass());
		    				handler.performDataChanges(changes);
		    			}
		    		}
				} catch (InterruptedException e) {
					LogSystem.error(DataChangeHandler.class, "Unexpected InterruptedException when listening on Queue");
				} catch (RuntimeException e) {
					LogSystem.error(DataChangeHandler.class, "Unexpected Exception when processing a DCN message: {0}", e);
				}
			}
			LogSystem.info(DataChangeHandler.class, "Ceased waiting on queue...");
		}
	};
	
	/**
	 * Receives text messages from the broker and queues them for the notification agent.
	 */
	private final MessageListener messageListener = new MessageListener() {
		
		public void onMessage(Message message) {
			try {
				PublicContextHolder.setLogContext(DCN_LOG_CONTEXT);
				LogSystem.debug(DataChangeHandler.class, "Received a message...");

				if (message instanceof TextMessage) {
					TextMessage t = (TextMessage)message;
					
					int queueSize = messages.size();
					LogSystem.debug(DataChangeHandler.class, "Adding to messages queue (size {0})", queueSize);

					// Waits up to five seconds for space; a full queue is treated as lost changes
					// rather than simply dropping this one message.
					boolean accepted = messages.offer(t.getText(), messageWaitPause, TimeUnit.SECONDS);
					
					if (!accepted) {
						int failQueueSize = messages.size();
						LogSystem.error(DataChangeHandler.class, "Unable to add to Bounded Queue. Approx size at start {0}, size at fail {1}", queueSize, failQueueSize);
						// Once a message may be lost, the queued ones no longer give a complete
						// picture, so they are discarded and every session is invalidated to force
						// fresh data.
						messages.clear();
						UserSession.invalidateAllSessions();
					}
				} else {
					LogSystem.warn(DataChangeHandler.class, "Non-Text Message found in DataChangeHandler onMessage - ignored class: {0}; message:{1}", message.getClass(), message);
				}
			} catch (Exception e) {
				LogSystem.error(DataChangeHandler.class, "Unexpected Exception when handling onMessage in DataChangeHandler: {0}", e);
			}
		} 
	};
	
	/**
	 * A ManagedMessaging event will be sent to all listeners when a new Broker connects or an existing one disconnects.
	 * This shows the event to determine which repository is subscribed to.
	 * 
	 * @param applicationEvent an event coming from the ManagedMessaging interface, it could be a connect or a disconnect
	 */
	public synchronized void onApplicationEvent(ApplicationEvent applicationEvent) {
		// Do nothing if this is an event from the DCS or General Services brokers.
		// If this is not an event from DCS Services then act on the event
		if (applicationEvent instanceof BrokerConnectionStartedEvent) {
			// Runs for every broker start, including the DCS and General Services ones, but only
			// looks up the id once.
			setRepositoryId();
			String brokerName = (String) applicationEvent.getSource();
			if (!BrokerName.DCSERVICES.name().equals(brokerName) && !BrokerName.GENERALSERVICES.name().equals(brokerName)) {
				try {
	    			// Each qualifying broker start launches another agent thread on the same
	    			// queue; daemon status keeps them from holding the JVM open.
	    			Thread t = new Thread(notificationAgent);
	    			t.setDaemon(true);
	    			t.start();
	    			LogSystem.info(DataChangeHandler.class, "Registered DataChangeHandler with ManagedMessaging");
					// The subscription is made after the agent is running, so queued messages
					// always have a consumer; a null repositoryId is passed as is when no
					// repository qualifies.
					managedMessaging.addOnMessageCallback(repositoryId, TOPIC_NAME, messageListener);
				} catch (Exception e) {
					e.printStackTrace();
					LogSystem.error(DataChangeHandler.class, "Failure initialising Data Change Handler {0}", e);
				}
			}
		} else if (applicationEvent instanceof BrokerConnectionLostEvent) {
			// Do nothing if this is a 'connection lost' announced by the DCS or General Services brokers
			String brokerName = (String) applicationEvent.getSource();
        	// Only repository brokers matter here, because the dcn topic is subscribed on them and
        	// not on the DCS or General Services brokers.
        	if (!BrokerName.DCSERVICES.name().equals(brokerName) && !BrokerName.GENERALSERVICES.name().equals(brokerName)) {
        		//Scenario to handle - We no longer know whether a message has come through whilst the broker was down
        		//hence messages will be cleared and sessions will be invalidated.
        		messages.clear();
				// Messages sent while the broker was down cannot be recovered, so cached session
				// data is treated as stale.
				UserSession.invalidateAllSessions();
			}
		}
		// Stop the notification agent when the context closes.
		else if (applicationEvent instanceof ContextClosedEvent) {
            shutdown();
        }
	}
	
	/**
	 * Sets the repository ID to the first visible repository whose id does not start with "xt-".
	 */
	private void setRepositoryId() {
		// Once set, the id never changes, even if the visible repositories change on later
		// connections.
		if (repositoryId == null) {
			List<Urn> repositoryUrns = ConfigurationImpl.getInstance().visibleRepositoryUrns();
			Iterator<Urn> repositoryUrnIterator = repositoryUrns.iterator();
			while (repositoryUrnIterator.hasNext()) {
				Urn repositoryUrn = repositoryUrnIterator.next();
				if (!repositoryUrn.getRepositoryId().startsWith("xt-")) {
					repositoryId = repositoryUrn.getRepositoryId();
					break;
				}
			}
		}
	}
	
	/**
	 * Instructs the Notification Publishing agent to close.
	 */
	public void shutdown() {
		// Only sets the flag; agents exit after their current poll, up to five seconds later.
		instructedToStop = true;
	}
	
	/**
	 * Injection constructor (cache handlers are injected in so they can be removed/added as required without
	 * the recompilation involved if they were hardcoded).
	 * @param managedMessaging Used for establishing notification subscription
	 * @param cacheHandlerList Notification handlers to be informed of changes to cache
	 * @param parser parses notification messages received from middleware
	 */
	public DataChangeHandler(ManagedMessaging managedMessaging, List<CacheHandler> cacheHandlerList, DcMessageParser parser) {
		this.managedMessaging = managedMessaging;
		// Clearing before adding makes the most recent construction win instead of accumulating
		// duplicate handlers across instances.
		cacheHandlers.clear();
		cacheHandlers.addAll(cacheHandlerList);
		this.parser = parser;
	}
	
	/**
	 * Collects listing of all registered callbacks for DataChanges.
	 * @return list of callbacks which may be modified
	 */
	public static List<CacheHandler> getCacheHandlers() {
		// A copy, so callers may modify the returned list without affecting dispatch.
		return new ArrayList<CacheHandler>(cacheHandlers);
	}
}
