/*
 * Routes JMS request and reply traffic for repositories through one connection per configured
 * broker, keyed by broker name, and rebuilds those connections when Spring events arrive. On
 * InitialConfigurationEvent it registers itself as an MBean, stores the bean in the static
 * instance and calls initialise. Under the write lock, initialise destroys every connection and
 * then creates and initialises one per configured broker. For brokers not flagged static
 * well-known, the first setup also builds a destination multiplexor, maps the repository ids to
 * the broker and starts a consumer on this instance's reply queue. Sends find their broker through
 * the repository id map and are submitted as SendAndReceiveWorker tasks to a pool; each worker
 * starts a transaction on the multiplexor before sending. A JMS connection failure during a send
 * publishes BrokerConnectionLostEvent, which comes back through onApplicationEvent and
 * re-initialises that one broker.
 */
package com.torlavex.festival.generalservices.messaging;

import com.torlavex.festival.concurrency.FestivalExecutors;
import com.torlavex.festival.concurrency.ReadWriteLockManager;
import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.BrokerName;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.io.TypedOutputStream;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.management.JmxUtils;
import com.torlavex.festival.generalservices.util.DWAShutdownAware;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import net.jcip.annotations.ThreadSafe;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolder;

/**
 * Per-object state lives in ConcurrentHashMaps, but the application context and the published
 * instance are static, so they are shared by every object of this class.
 */
@ThreadSafe

/**
 * Managed JMS messaging service. Broker connections are initialised,
 * reloaded and shut down under the write lock of a read/write lock.
 * 
 * It also implements ApplicationListener for BrokerConnectionLostEvent,
 * and on receipt re-initialises the connection to that broker.
 */

@ManagedResource(objectName="Festival:name=ManagedMessaging", description="ManagedMessaging")
public class ManagedMessagingImpl implements ApplicationContextAware, ApplicationListener, ManagedMessaging,
		ReadWriteLockManager.ReadWriteLockManageable, DWAShutdownAware {


	
	/**
	 * the default send and receive queue name
	 */
	private static final String INTEROP_REQUEST_QUEUE_NAME="TLOGIC.REQUEST";

	/**
	 * {0} = the instance id 
	 * {1} = a destination name 
	 */
	private static final String nodeUniqueLostMessageQueueNameTemplate="lost-{0}@{1}";
	
	/**
	 * {0} = the instance id 
	 * {1} = a destination name 
	 */
	private static final String nodeUniqueReplyQueueNameTemplate="reply-{0}@{1}";

	/**
	 * Re-initialises one broker at a time under the write lock; both the full initialise and the
	 * BrokerConnectionLostEvent handling go through it.
	 */
	private final BrokerConnectionManager brokerConnectionManager;
	
	/**
	 * Creates the broker connections and destination multiplexors
	 */
	private ManagedMessagingResourceFactory managedMessagingResourceFactory;

	
	/**
	 * Destination multiplexor for each broker name
	 */
	private final  Map<String,DestinationMultiplexor> brokerNameMapToDestinationMultiplexor =
			new ConcurrentHashMap<String,DestinationMultiplexor>();

    /**
     * Application context set by Spring
     */
    private static ApplicationContext applicationContext;
	
	/**
	 * Broker connections keyed by broker name
	 */
	private final  Map<String,ManagedBrokerConnection> 
		managedBrokerConnections = new ConcurrentHashMap<String,ManagedBrokerConnection>();
	
	/**
	 * Runs the send and receive workers
	 */
	private ExecutorService executorPool;
	
	/**
	 * the singleton instance as its a spring bean which is a singleton
	 */
	private static ManagedMessaging instance = null;

	/**
	 * Contains the locks for accessing the receivers in the service
	 */
	private ReadWriteLockManager readWriteLockManager = new ReadWriteLockManager(); 

	/**
	 * Filled only by configureBroker; every send and consumer method resolves its broker through
	 * it, so a repository id is usable only after its broker has been configured.
	 */
	private Map<String,String> repositoryIdToBrokerNameMap = new ConcurrentHashMap<String,String>();

	/**
	 * Nothing is connected here; connections and multiplexors appear only after
	 * InitialConfigurationEvent triggers initialise.
	 */
	protected ManagedMessagingImpl(final ManagedMessagingResourceFactory managedMessagingResourceFactory){
		this.managedMessagingResourceFactory = managedMessagingResourceFactory; 
		executorPool=FestivalExecutors.newCachedContextAwareThreadPool("SendAndReceiveWorker");
		brokerConnectionManager = new BrokerConnectionManager();
	}


	
	public static ManagedMessaging getInstance(){

		// The assert runs only when assertions are enabled, and its message is an exception object
		// that is never thrown. Until InitialConfigurationEvent has arrived this returns null.
		assert applicationContext != null : new IllegalStateException(
				ConfigurationImpl.class+ " must be loaded by Spring");
		return instance;
	}
	
	@ManagedOperation(description="Reload the messaging subsystem.")
	public synchronized void reloadMessagingSubsystem() {
		// Rebuilds every broker connection from the current configuration; this method and
		// shutdown are both synchronized on this object, so they never interleave.
		initialise();
		LogSystem.debug(this.getClass(),"successfully reloaded the messaging subsystem.");
	}

	public synchronized void shutdown() {
		try {
	    	class ShutdownBrokersCommand implements ReadWriteLockManager.WriteLockOperation<Boolean>{
	
				@Override
				public Boolean doOperation() {
					
					
					// Connections are destroyed but left in the map, so a later initialise finds
					// them and destroys them again before it recreates them.
					for(final String brokerName : managedBrokerConnections.keySet()){
						ManagedBrokerConnection managedBrokerConnection = managedBrokerConnections.get(brokerName);
						managedBrokerConnection.destroyBrokerConnection();
						
					}
					// The pool is shut down only after every connection is destroyed, inside the
					// same write lock; 10 is passed to FestivalExecutors unchanged.
					FestivalExecutors.shutdownExecutorService(executorPool, 10);
					return true;
				}
				
			}

			getReadWriteLockManager().doOperationUnderWriteLock(new ShutdownBrokersCommand());
		    
		    
		} catch (MessagingException e) {
			// A MessagingException passes through unchanged; any other Throwable, including
			// Errors, is wrapped so callers see one exception type.
			throw e;			
		} catch (Throwable e) {
			throw new MessagingException(e);
		}
	}
	
	private void destroyInstance (){
		applicationContext = null;
		instance = null;
	};

	@Override
	public void onApplicationEvent(final ApplicationEvent applicationEvent) {
	
		// The two checks are independent ifs, so an event matching both types would run both
		// branches; any other event is ignored.
		if(applicationEvent instanceof BrokerConnectionLostEvent){
			// The event source must be the broker name as a String; the cast fails for any other
			// source.
			final String brokerName = (String) applicationEvent.getSource();
			brokerConnectionManager.onBrokerInitialiseMessage(brokerName);
			
		}
		
		if(applicationEvent instanceof InitialConfigurationEvent){
			
			// The object name comes from this class's own @ManagedResource annotation. The
			// instance field is then filled from JmxUtils rather than set to this.
			final ManagedResource managedResource = (ManagedResource) this.getClass().getAnnotation(ManagedResource.class);
			JmxUtils.createMBean(this,managedResource.objectName());
			instance = (ManagedMessaging) JmxUtils.getBeanForClass(ManagedMessaging.class);

			// instance is set before initialise runs, so it stays set even if initialise throws.
			initialise();
		}
	}
	
    /**
     * The whole rebuild is one write-lock operation. Every existing connection is destroyed and
     * removed, then the factory creates a connection for each configured broker name and passes it
     * to brokerConnectionManager, which takes the write lock again for that broker. The
     * multiplexor map and the repository map are not cleared here.
     */
    private void initialise() {


		try {
			class InitialiseBrokersCommand implements ReadWriteLockManager.WriteLockOperation<Boolean>{

				@Override
				public Boolean doOperation() {

					/**
					 * Destroy and drop all existing broker connections
					 */
					final Iterator<Map.Entry<String, ManagedBrokerConnection>> entries = 
							managedBrokerConnections.entrySet().iterator();
					while (entries.hasNext()) {
					    final Map.Entry<String, ManagedBrokerConnection> entry = entries.next();
				        final ManagedBrokerConnection brokerConnection = entry.getValue();
						brokerConnection.destroyBrokerConnection();
						// Removing through the iterator drops each entry during the walk, so the
						// map is empty before any new connection is created.
						entries.remove();
					}
					
					
					/**
					 * Create and initialise a connection for each configured broker
					 */
					List<String> brokerNames = ConfigurationImpl.getInstance().getAllBrokerNames();
				
					for(final String brokerName : brokerNames){

			    		ManagedBrokerConnection brokerConnection = managedBrokerConnections.get(brokerName);

			    		// Because the map was just emptied, this is null for each name except a
			    		// repeat in the broker list, which reuses the connection created for its
			    		// first occurrence.
			    		if(null==managedBrokerConnections.get(brokerName)){
				    		
			    			/**
			    			 *  create the connection if it does not already exist
			    			 */
			    			brokerConnection = managedMessagingResourceFactory.getManagedBrokerConnection(brokerName);
			    	    	managedBrokerConnections.put(brokerName, brokerConnection);
			    		}
						// Initialises the connection, configures the broker and publishes
						// BrokerConnectionStartedEvent. A failure is thrown from here as
						// MessagingException and ends the loop, so later brokers are not set up.
						brokerConnectionManager.onBrokerInitialiseMessage(brokerName);
									
					}
					return true;
				}
				
			} 	
	    	
			getReadWriteLockManager().doOperationUnderWriteLock(new InitialiseBrokersCommand());
			
		} catch (MessagingException e) {
			throw e;			
		} catch (Throwable e) {
			throw new MessagingException(e);
		}

	}

	/**
	 * On the first call for a broker, creates its multiplexor, maps every repository configured on
	 * that endpoint to the broker name and starts a pooled consumer on this instance's reply
	 * queue. Static well-known brokers get none of this. A later call for a broker that already
	 * has a multiplexor does nothing, so a reconnect keeps the earlier multiplexor and mappings.
	 */
	private void configureBroker(final String brokerNameStr) {

		final BrokerName brokerName = new BrokerName(brokerNameStr);
		
		if(!brokerName.isStaticWellKnown()){
			DestinationMultiplexor destinationMultiplexor = brokerNameMapToDestinationMultiplexor.get(brokerNameStr);

			/**
	         * only create if it does not already exist,  
	         */
			if(null==destinationMultiplexor){

				destinationMultiplexor = managedMessagingResourceFactory.getDestinationMultiplexor();
				// Stored before the repository loop because the listener below is fetched back
				// from this map.
				brokerNameMapToDestinationMultiplexor.put(brokerNameStr, destinationMultiplexor);

				final List<Map<String, String>> repositories = 
						ConfigurationImpl.getInstance().getRepositoryDetailsForEndpointName(brokerNameStr);
				
				/**
				 * register a reply queue consumer for each repository on this broker
				 */
		        Map<String, String> repositoryDetails;
				Iterator<Map<String, String>> it = repositories.iterator(); 

		        while(it.hasNext()){
					repositoryDetails = it.next();
			
					// Each repository detail map must carry a repositoryUrn entry; the repository
					// id used as the routing key is parsed from it.
					final String repositoryUrnStr = repositoryDetails.get("repositoryUrn");
					Urn urn = new TorlavexUrn(repositoryUrnStr);

					final String replyToQueueName = getReplyToQueueNameFor(INTEROP_REQUEST_QUEUE_NAME);
					final String lostMessageQueueName = getLostMessageQueueNameFor(INTEROP_REQUEST_QUEUE_NAME);
					
					final MessageListener messageListener = brokerNameMapToDestinationMultiplexor.get(brokerNameStr).
							getMessageListener(replyToQueueName, lostMessageQueueName);
					
					// The mapping must be in place before addQueueConsumer, which finds the broker
					// by repository id.
					repositoryIdToBrokerNameMap.put(urn.getRepositoryId(), brokerNameStr);
					// Repositories on the same broker share this reply queue; it is consumed once.
					if(!getManagedBrokerConnectionForBroker(brokerNameStr).doesQueueReceiverExist(replyToQueueName))
					addQueueConsumer(urn.getRepositoryId(), replyToQueueName, messageListener,
	      		                    	ConfigurationImpl.getInstance().getIntegerProperty(
	      		                    			ConfigurationDefinition.IntegerProperty.MANAGED_MESSAGING_RESPONSE_CONSUMER_POOL_SIZE));
				}
			}
		}
	}
	    
 

	/**
	 * Registers a plain topic subscription by delegating to addSubscription, with the same
	 * duplicate check.
	 */
	public void addOnMessageCallback(final String repositoryId, final String destinationName, 
			final MessageListener messageListener) {

		addSubscription(repositoryId, destinationName, messageListener);
	}

	@Override
	public void addQueueConsumer(final String repositoryId, final String queueName,
			final MessageListener messageListener,final int numberOfConsumers) {
		
		// An unmapped repository id gives a null broker name, and ConcurrentHashMap.get(null) in
		// getManagedBrokerConnectionForBroker then throws NullPointerException.
		String mappedToBrokerName = repositoryIdToBrokerNameMap.get(repositoryId);
		final ManagedBrokerConnection managedBrokerConnection = getManagedBrokerConnectionForBroker(mappedToBrokerName);

		// Each queue name may have only one set of receivers per connection; a second request
		// fails with CONSUMER_ALREADY_EXISTS instead of adding more.
		if(managedBrokerConnection.doesQueueReceiverExist(queueName)){
			throw new MessagingException(MessagingException.Reason.CONSUMER_ALREADY_EXISTS, null, new Object[]{queueName});
		}
	    
		// numberOfConsumers goes straight to the connection; configureBroker and the worker both
		// pass the configured response consumer pool size.
		managedBrokerConnection.createQueueReceiver(queueName, messageListener,numberOfConsumers);
		LogSystem.debug(this.getClass(),"Added {0} consumers for queue {1} on broker {2}",numberOfConsumers,queueName,mappedToBrokerName);

	}

	@Override
	public void addSubscription(final String repositoryId, final String topicName,
			final MessageListener messageListener) {
		
		String mappedToBrokerName = repositoryIdToBrokerNameMap.get(repositoryId);
		final ManagedBrokerConnection managedBrokerConnection = getManagedBrokerConnectionForBroker(mappedToBrokerName);

		// A topic name that already has a subscriber on this connection is rejected with
		// SUBSCRIBER_ALREADY_EXISTS.
		if(managedBrokerConnection.doesSubscriptionExist(topicName)){
			throw new MessagingException(MessagingException.Reason.SUBSCRIBER_ALREADY_EXISTS, null, new Object[]{topicName});
		}
		
		managedBrokerConnection.createSubscriber(topicName,messageListener);
		LogSystem.debug(this.getClass(),"Added durable subscription to queue {0} on broker {1}",topicName,mappedToBrokerName);
	}

	/**
	 * Called only by the worker for topic replies. It finds the broker the same way as
	 * addQueueConsumer and rejects a topic that already has a durable subscription.
	 */
	private void addDurableSubscription(final String repositoryId, final String topicName,
			final MessageListener messageListener) {
		
		String mappedToBrokerName = repositoryIdToBrokerNameMap.get(repositoryId);
		final ManagedBrokerConnection managedBrokerConnection = getManagedBrokerConnectionForBroker(mappedToBrokerName);

		if(managedBrokerConnection.doesDurableSubscriptionExist(topicName)){
			throw new MessagingException(MessagingException.Reason.DURABLE_SUBSCRIBER_ALREADY_EXISTS, null, new Object[]{topicName});
		}
		
		// The subscription name is Math.random() as a string, so each call registers under a new
		// name.
		managedBrokerConnection.createDurableSubscriber(topicName,messageListener, ""+Math.random());
		LogSystem.debug(this.getClass(),"Added durable subscription to queue {0} on broker {1}",topicName,mappedToBrokerName);

	}

	private ManagedBrokerConnection getManagedBrokerConnectionForBroker(final String brokerName) {
		
		final ManagedBrokerConnection managedBrokerConnection = managedBrokerConnections.get(brokerName);
		// With assertions enabled, an unknown broker fails here with its name. Without them null
		// is returned, and the caller fails when it first uses the connection.
		assert null != managedBrokerConnection : "Broker: "+brokerName+" not initialised"; 

		return managedBrokerConnection;
	}

	/**
	 * Builds the instance private lost message queue name
	 * @param queueName
	 * @return the lost message queue name for this instance
	 */
	public String getLostMessageQueueNameFor(final String queueName) {

		final String nodeUniqueLostMessageQueueName = MessageFormat.format(nodeUniqueLostMessageQueueNameTemplate,
				ConfigurationImpl.getInstance().getInstanceIdentifier().getInstanceId(), queueName);
		return nodeUniqueLostMessageQueueName;
	}

	/**
	 * Builds the instance private reply queue name
	 * @param queueName
	 * @return the reply queue name for this instance
	 */
	public  String getReplyToQueueNameFor(final String queueName) {

		// Same scheme with the reply- prefix. The worker passes the send's destination name, so
		// replies to TLOGIC.REQUEST go to the queue that configureBroker already consumes.
		final String nodeUniqueReplyQueueName = MessageFormat.format(nodeUniqueReplyQueueNameTemplate, 
				ConfigurationImpl.getInstance().getInstanceIdentifier().getInstanceId(), queueName);
		return nodeUniqueReplyQueueName;
	}

	/** 
	 * Sends the message to the request queue and returns the future response
	 */
	@Override
	public Future<Message> sendAndReceive(final String repositoryId, final ManagedMessageSend threadConfinedMessageSend){

		return managedSendAndReceive(repositoryId, threadConfinedMessageSend);

	}

	private Future<Message> managedSendAndReceive(final String repositoryId, final ManagedMessageSend threadConfinedMessageSend) {
	
	    // Every request made through this path goes to the TLOGIC.REQUEST queue, overwriting any
	    // destination already set on the send.
	    threadConfinedMessageSend.setDestinationName(INTEROP_REQUEST_QUEUE_NAME);
	    threadConfinedMessageSend.setDestinationType(AbstractMessageSend.DestinationType.QUEUE);
		// The cast selects the AbstractMessageSend overload; without it the call would resolve
		// back to the ManagedMessageSend overload and recurse. If the object is not an
		// AbstractMessageSend, the cast throws ClassCastException.
		return sendAndReceive(repositoryId, (AbstractMessageSend) threadConfinedMessageSend);
	}

	/**
	 * Sends the message on a worker thread and returns the future single response
	 */
    public  Future<Message> sendAndReceive(final String repositoryId, 
    							final AbstractMessageSend threadConfinedMessageSend){

    	/**
    	 * we need to capture these thread local objects in the original thread used to
    	 * get the service
    	 */
        final SecurityContext _securityContext = SecurityContextHolder.getContext();
        final LogContext _logContext = PublicContextHolder.getLogContext();
        // The broker is resolved here on the caller's thread; an id not yet mapped gives null,
        // which the worker carries as its broker name.
        String mappedToBrokerName = repositoryIdToBrokerNameMap.get(repositoryId);
    	
        /**
    	 * Anonymous class to define the send and receive operation, thats all.
    	 */
    	SendAndReceiveOperation sendAndReceiveOperation = new SendAndReceiveOperation(){


			@Override
			DestinationMultiplexor.ResponseType getResponseType() {
				return DestinationMultiplexor.ResponseType.SINGLE;
			}

			@Override
			Message doSendAndReceive(final DestinationMultiplexor multiplexor, final Message message) {
				final Message response = multiplexor.getResponse(message);
				return response;
			}
    		
    	};
   		
    	SendAndReceiveWorker sendAndReceiveWorker=
    		new SendAndReceiveWorker(_securityContext,_logContext, sendAndReceiveOperation,
    				mappedToBrokerName,repositoryId,threadConfinedMessageSend);
    	// Returns at once; the response, or the worker's exception wrapped in ExecutionException,
    	// comes through Future.get.
    	final Future<Message> message = executorPool.submit(sendAndReceiveWorker);
		return message;
	}

	/**
	 * Synchronous send that returns the message as sent, not a reply; the broker comes from the
	 * repository id.
	 */
	public Message sendToDestination(final String repositoryId, final AbstractMessageSend operation){
	
		String mappedToBrokerName = repositoryIdToBrokerNameMap.get(repositoryId);
		/**
		 * Get the bus for this transport repository id
		 */
		return internalSendToDestination(mappedToBrokerName, operation);
	}

	/**
	 * Borrows a producer set for the destination from the connection, attaches an optional
	 * reply-to destination, lets the operation build and send the message, then hands the producer
	 * set back. JMS failures that indicate a lost connection publish BrokerConnectionLostEvent,
	 * which re-initialises this broker through onApplicationEvent, and each Exception leaves as
	 * MessagingException.
	 */
	Message internalSendToDestination(final String brokerName, final AbstractMessageSend operation){

		final ManagedBrokerConnection managedBrokerConnection = getManagedBrokerConnectionForBroker(brokerName);

		try{
		
			ManagedBrokerConnection.MessageProducingJmsArtifacts messageProducerArtifactSet = null;
			switch (operation.getDestinationType())
			{
				case QUEUE:
					messageProducerArtifactSet = managedBrokerConnection.getQueueSenderArtifactSet(operation.getDestinationName());
					break;
				case TOPIC:
					messageProducerArtifactSet = managedBrokerConnection.getTopicPublisherArtifactSet(operation.getDestinationName());
					break;
				// A destination type other than QUEUE or TOPIC leaves the set null, so the
				// executeOperation call below throws NullPointerException, which the last catch
				// reports as UNEXPECTED_MESSAGING_EXCEPTION.
				default:
					break;
			}

			/**
			 * Only set a reply to destination if the operation names one
			 */
			Destination replyToDestination = null;
			// Null and empty names both mean no reply-to. The worker always sets one; direct
			// callers of sendToDestination may leave it unset.
			if(null!=operation.getReplyToDestinationName() && !"".equals(operation.getReplyToDestinationName())){
				switch (operation.getReplyToDestinationType())
				{
					case QUEUE:
						replyToDestination = managedBrokerConnection.createConsumerQueue(operation.getReplyToDestinationName());
						break;
					case TOPIC:
						replyToDestination = managedBrokerConnection.createConsumerTopic(operation.getReplyToDestinationName());
						break;
					default:
						break;
				}
			}
		
			final Message sentMessage = operation.executeOperation
					(messageProducerArtifactSet.getSession(), 
					messageProducerArtifactSet.getMessageProducer(),replyToDestination);
			
			// The producer set goes back to the connection after executeOperation returns.
			managedBrokerConnection.returnMessageProducerArtifactSet(messageProducerArtifactSet);
			return sentMessage;
		
	   } catch (javax.jms.IllegalStateException e) {
		   /**
		    * The connection is no longer usable, so request a re-initialisation of the broker
		    */
			applicationContext.publishEvent(new BrokerConnectionLostEvent(brokerName));
            // javax.jms.IllegalStateException extends JMSException, so its catch must stay ahead
            // of the general JMSException one. It always requests re-initialisation and reports
            // CONNECTION_FAILED with the broker name.
            throw new MessagingException(MessagingException.Reason.CONNECTION_FAILED, e, new Object[] {brokerName});
		   
		} catch (JMSException e) {
            /**
             * If the JMS exception is a connection error, raise an application event
             * so that the broker connection is re-initialised
             */
            if(managedBrokerConnection.isConnectionError(e)){
                // Other JMS errors request re-initialisation only when the connection classifies
                // them as connection errors, yet all of them are reported as CONNECTION_FAILED.
                applicationContext.publishEvent(new BrokerConnectionLostEvent(brokerName));
            }
            throw new MessagingException(MessagingException.Reason.CONNECTION_FAILED, e, new Object[] {brokerName});
        
		} catch (Exception e) {
			// Any other Exception, including runtime ones from the operation, becomes
			// UNEXPECTED_MESSAGING_EXCEPTION.
			throw new MessagingException(MessagingException.Reason.UNEXPECTED_MESSAGING_EXCEPTION, e, new Object[0]);
		}

	}
	
	@Override
	public void setApplicationContext(final ApplicationContext _applicationContext) {

		// The field is static, so the last context set by any object is the one every object uses
		// to publish events and for the getInstance check.
		applicationContext = _applicationContext;
	}


	@Override
	public ReadWriteLockManager getReadWriteLockManager() {

		return readWriteLockManager ;
	}

	/**
	 * Sends the message to the request queue and writes the responses to the stream
	 */
	@Override
	public Future<Message> sendAndWriteToStream(final String repositoryId, 
			final TypedOutputStream typedOutputStream, 
			ManagedMessageSend threadConfinedMessageSend) {

	    // Like managedSendAndReceive, this forces the request queue and casts to select the
	    // AbstractMessageSend overload instead of recursing.
	    threadConfinedMessageSend.setDestinationName(INTEROP_REQUEST_QUEUE_NAME);
	    threadConfinedMessageSend.setDestinationType(AbstractMessageSend.DestinationType.QUEUE);
		return sendAndWriteToStream(repositoryId, typedOutputStream, (AbstractMessageSend) threadConfinedMessageSend);

	}

	/**
	 * Sends the message on a worker thread and writes the multiple responses to the stream
	 */
	@Override
	public Future<Message> sendAndWriteToStream(final String repositoryId, 
			final TypedOutputStream typedOutputStream, 
			AbstractMessageSend threadConfinedMessageSend) {


    	/**
    	 * we need to capture these thread local objects in the original thread used to
    	 * get the service
    	 */
        final SecurityContext _securityContext = SecurityContextHolder.getContext();
        final LogContext _logContext = PublicContextHolder.getLogContext();
        // Resolved once here on the caller's thread, together with the captured contexts.
        final String mappedToBrokerName = repositoryIdToBrokerNameMap.get(repositoryId);
    	
        /**
    	 * Anonymous class to define the send and receive operation, thats all.
    	 */
    	SendAndReceiveOperation sendAndReceiveOperation = new SendAndReceiveOperation(){


			@Override
			DestinationMultiplexor.ResponseType getResponseType() {
				// MULTIPLE tells the multiplexor that one transaction may receive several
				// responses.
				return DestinationMultiplexor.ResponseType.MULTIPLE;
			}

			@Override
			void initialise(final BrokerName brokerName, final String transactionId) {
				super.initialise(brokerName, transactionId);
				// After the base class starts the transaction, the caller's stream is registered
				// under the same transaction id with the broker's multiplexor.
				brokerNameMapToDestinationMultiplexor.get(brokerName.name()).setResponseStream(transactionId, typedOutputStream);
			}

			@Override
			Message doSendAndReceive(final DestinationMultiplexor multiplexor, final Message message) {
				final Message response = multiplexor.getAndWriteResponseToStream(message, typedOutputStream);
				return response;
			}
    		
    	};

    	SendAndReceiveWorker sendAndReceiveWorker=
        		new SendAndReceiveWorker(_securityContext,_logContext, sendAndReceiveOperation,mappedToBrokerName,repositoryId,threadConfinedMessageSend);
        
    	final Future<Message> message = executorPool.submit(sendAndReceiveWorker);
		return message;
	}

    /**
     * Template for a send and receive operation
     */
    abstract class SendAndReceiveOperation{
    	
    	/**
    	 * Waits for the response to the sent message
    	 * @param multiplexor
    	 * @param message
    	 * @return the response
    	 */
    	abstract Message doSendAndReceive(final DestinationMultiplexor multiplexor, final Message message);

    	/**
    	 * @return whether a single or multiple responses are expected
    	 */
    	abstract DestinationMultiplexor.ResponseType getResponseType();
    	
    	/**
    	 * Initialise the transaction for this
    	 * @param brokerName
    	 * @param transactionId
    	 */
    	void initialise(final BrokerName brokerName, final String transactionId){
    		
    		// The lookup uses brokerName.name(), which must match the broker string that
    		// configureBroker used as the key. A static well-known broker has no multiplexor, so
    		// the lookup returns null for it.
    		final DestinationMultiplexor multiplexor = brokerNameMapToDestinationMultiplexor.get(brokerName.name());
    		// Must run before the message is sent; the worker passes the send's DwaCorrelationID
    		// as the transaction id.
    		multiplexor.startTransaction(transactionId, getResponseType());
    	}
    	
    	/**
    	 * Gets the response for the sent message from the broker's multiplexor
    	 * @param brokerName
    	 * @param message
    	 * @return the response
    	 */
    	Message execute(final BrokerName brokerName, final Message message){
    		// Runs on the worker thread after the send; the subclass decides whether the
    		// multiplexor returns one response or writes several to a stream.
    		final DestinationMultiplexor multiplexor = brokerNameMapToDestinationMultiplexor.get(brokerName.name());
    		final Message response = doSendAndReceive(multiplexor, message);
    		return response;
    	}
    }
    
    /**
     * Sends a message and collects its response on a pooled thread
     *
     */
    @ThreadSafe
    class SendAndReceiveWorker implements Callable<Message>{

    	/**
    	 * All fields are fixed at construction, but call() still modifies the send object when it
    	 * sets the reply-to information.
    	 */
    	private final SecurityContext securityContext;
        private final LogContext logContext;
        private final SendAndReceiveOperation sendAndReceiveOperation;
		private final AbstractMessageSend threadConfinedMessageSend;
		private final BrokerName brokerName;
		private final String repositoryId;
    	
		SendAndReceiveWorker(final SecurityContext securityContext,final LogContext logContext, 
        		final SendAndReceiveOperation sendAndReceiveOperation,
        		final String brokerName,
        		final String repositoryId,
				final AbstractMessageSend threadConfinedMessageSend)
    	{
	        this.securityContext = securityContext;
	        this.logContext = logContext;
	        this.sendAndReceiveOperation = sendAndReceiveOperation;
			// The broker name string resolved on the caller's thread is wrapped here; it is the
			// key for both the connection and the multiplexor lookups.
			this.brokerName = new BrokerName(brokerName);
			this.repositoryId = repositoryId;
	        this.threadConfinedMessageSend=threadConfinedMessageSend;
    	}
		
		private Message sendMessage(final String repositoryId, final AbstractMessageSend threadConfinedMessageSend) {
			
			// Resolves the broker again through the repository id map instead of using the stored
			// broker name.
			final Message message = sendToDestination
	        		(repositoryId ,threadConfinedMessageSend);
			return message;
		}

		/**
		 * Makes sure the reply-to destination has a consumer before sending: pooled receivers for
		 * a queue, a durable subscription for a topic. The check uses doesQueueReceiverExist for
		 * either type. For the request queue, the consumer configureBroker started already passes
		 * the check, so nothing is added.
		 */
		private void verifyOrCreateManagedConsumer(final String repositoryId, final AbstractMessageSend threadConfinedMessageSend) {
			
			final ManagedBrokerConnection managedBrokerConnection = getManagedBrokerConnectionForBroker(brokerName.name());
			if(!managedBrokerConnection.doesQueueReceiverExist(threadConfinedMessageSend.getReplyToDestinationName())){

				final String lostMessageQueueName = getLostMessageQueueNameFor(
						threadConfinedMessageSend.getDestinationName());
				final MessageListener messageListener = brokerNameMapToDestinationMultiplexor.get(brokerName.name()).
						getMessageListener(threadConfinedMessageSend.getReplyToDestinationName(), lostMessageQueueName);

				// call() copied the reply-to type from the destination type, so a queue send gets
				// a queue consumer and a topic send gets a durable subscription.
				switch (threadConfinedMessageSend.getReplyToDestinationType())
				{
					case QUEUE:
						addQueueConsumer(repositoryId, threadConfinedMessageSend.getReplyToDestinationName(), messageListener,
	      		                    	ConfigurationImpl.getInstance().getIntegerProperty(
	      		                    			ConfigurationDefinition.IntegerProperty.MANAGED_MESSAGING_RESPONSE_CONSUMER_POOL_SIZE));
					break;
				case TOPIC:
					addDurableSubscription(repositoryId, threadConfinedMessageSend.getReplyToDestinationName(), messageListener);
					break;
				default:
					break;
					
				}
				
			}
		}


		/**
		 * Sets the reply to destination, makes sure a consumer exists for it,
		 * starts the transaction, sends the message and waits for the response.
		 */
		@Override
	    public Message call() {
	    	
			// The caller's security and log contexts are installed on this pool thread before any
			// messaging call runs.
			SecurityContextHolder.setContext(securityContext);
			PublicContextHolder.setLogContext(logContext);
			
		    try {

			    final String replyToDestinationName = 
			    		getReplyToQueueNameFor(threadConfinedMessageSend.getDestinationName());
		    	threadConfinedMessageSend.setReplyToDestinationInfo(replyToDestinationName, 
		    			threadConfinedMessageSend.getDestinationType());
			    
		    	verifyOrCreateManagedConsumer(repositoryId, threadConfinedMessageSend);
		    	
		    	/**
		    	 * start the transaction before sending so the response can be matched
		    	 */
		    	sendAndReceiveOperation.initialise(brokerName,threadConfinedMessageSend.getDwaCorrelationID());

		    	// sendMessage returns the message as sent; execute then passes it to the
		    	// multiplexor to get the response.
		    	final Message message = sendMessage(repositoryId,threadConfinedMessageSend);
		    	final Message response = sendAndReceiveOperation.execute(brokerName,message);
				return response;
				
		    } catch (Exception e){
				// Failures are wrapped as UNEXPECTED_EXCEPTION, and the Future reports them
				// through get.
				throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e, new Object[0]);
		    	
		    }
		}
    
    }

	/**
	 * Re-initialises one named broker. Two callers use it: initialise, once for each configured
	 * broker, and onApplicationEvent, when a BrokerConnectionLostEvent arrives.
	 */
	private class BrokerConnectionManager {
		
		/**
		 * Initialises the named broker connection under the write lock
		 * @param brokerName
		 */
	    public void onBrokerInitialiseMessage(final String brokerName) {
    		
			try {
				class InitialiseBrokerCommand implements ReadWriteLockManager.WriteLockOperation<Boolean>{

					@Override
					public Boolean doOperation() {
						// The connection must already be in managedBrokerConnections; a name that
						// initialise never created gives null here, and the next line fails.
						final ManagedBrokerConnection brokerConnection = managedBrokerConnections.get(brokerName);
						brokerConnection.initialiseBrokerConnection();
						// The broker is configured after its connection starts, so the reply
						// consumer is created on the new connection. On a reconnect,
						// configureBroker finds the existing multiplexor and returns without
						// changes.
						configureBroker(brokerName);
						// BrokerConnectionStartedEvent is published while the write lock is still
						// held.
						applicationContext.publishEvent(new BrokerConnectionStartedEvent(brokerName));
						return true;
					}
					
				} ;
		    	
				getReadWriteLockManager().doOperationUnderWriteLock(new InitialiseBrokerCommand());
				
			} catch (Throwable e) {
				// Unlike initialise and shutdown, this wraps a MessagingException again instead of
				// passing it through.
				throw new MessagingException(e);
			}
		}

	};
	    
}
