/*
 * Owns one JMS connection to a broker and everything created on it: a shared session used only to
 * create destinations, pooled producer session/producer pairs per destination, and consumer
 * session/consumer sets per destination, with JMX operations to inspect and start or stop it.
 * initialiseBrokerConnection runs establishBrokerConnection, which retries initialiseBroker, which
 * calls initialise to open the connection, install an exception listener, start delivery and
 * replay recorded consumers. When the listener sees a connection failure, destroyBrokerConnection
 * tears everything down, moving consumers into messageConsumersToRecreate so the next initialise
 * can rebuild them, and a BrokerConnectionLostEvent is published. setConnectionFactory must be
 * called before initialisation, and destination, session, producer and consumer creation need an
 * initialised connection.
 */
package com.torlavex.festival.generalservices.messaging;

import com.torlavex.festival.concurrency.FestivalExecutors;
import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;
import net.jcip.annotations.ThreadSafe;

import org.apache.activemq.ConnectionFailedException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * This class encapsulates a single <code>Connection</code> to a given broker, retains general information about its
 * activities and exposes a monitoring interface to query it.
 * Sets-up a jmx bean in the spring application context.<br>
 * NOTE: Instances of <code>ManagedBrokerConnection</code> associate a dedicated thread-pool with each <code>Queue</code> 
 * that's created on them (for creating <code>QueueReceiver</code> (<code>MessageConsumer</code>)s. 
 */

@ThreadSafe
@ManagedResource(objectName = "Festival:type=ManagedBrokerConnection", description = "Encapsulates a single Connection to a given broker, " +
        "retains general information about its activities and exposes a monitoring interface to query it")
public class ManagedBrokerConnection implements ApplicationContextAware {
    /**
     * Lock held for the whole of initialiseBrokerConnection and for the teardown in
     * destroyBrokerConnection, so a connection is never torn down while another thread is building
     * one.
     */
    private final Object busyInitialising = new Object();
    /**
     * Claimed with getAndSet so that only one thread runs a teardown at a time; released in a
     * finally block once the teardown ends.
     */
    private final AtomicBoolean busyDestroying = new AtomicBoolean(false);
    /**
     * Appended to the instance id to form the JMS client id, and carried in log messages,
     * exceptions and the BrokerConnectionLostEvent.
     */
    private final String connectionName;
    /**
     * Replaced by each initialise; closed when initialisation fails and on destroy.
     */
    private Connection connection;
    /**
     * Injected through setConnectionFactory and read only by initialise.
     */
    private ConnectionFactory connectionFactory;
    /**
     * Shared session created by initialise and used only to create Queue and Topic objects;
     * producers and consumers each get a session of their own.
     */
    private Session session;
    /**
     * Upper bound on exceptionHistory: once it holds 20 entries, the exception listener drops the
     * oldest before adding a new one.
     */
    private static final int EXCEPTION_HISTORY_MAX_COUNT = 20;
    /**
     * Human readable connection state exposed through the management interface.
     */
    public static enum ConnectionStatus {
        STARTED, STOPPED
    }

    /**
     * Messages from the exception listener, newest at index 0; cleared by destroyBrokerConnection
     * and read by viewExceptionHistory.
     */
    private Vector<String> exceptionHistory = new Vector<String>(EXCEPTION_HISTORY_MAX_COUNT);
    /**
     * Caches Queue objects by name, so each name is created once through the shared session;
     * nothing in this class removes entries, including on destroy.
     */
    private Map<String, Queue> queueMap = new ConcurrentHashMap<String, Queue>();
    private Map<String, Topic> topicMap = new ConcurrentHashMap<String, Topic>();
    /**
     * flag indicating whether this connection has been initialised
     */
    private final AtomicBoolean initialised = new AtomicBoolean(false);
    /**
     * flag indicating whether this connection has been started.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private ApplicationContext applicationContext;

    private String fullManagementName;

    /**
     * Acknowledge mode used for the shared session, every consumer session and every producer
     * session created here.
     */
    private static final int DEFAULT_JMS_ACKNOWLEDGE_MODE = Session.AUTO_ACKNOWLEDGE;
    private static final int DEFAULT_JMS_PRODUCER_ACKNOWLEDGE_MODE = Session.AUTO_ACKNOWLEDGE;
    private static final int DEFAULT_JMS_CONSUMER_ACKNOWLEDGE_MODE = Session.AUTO_ACKNOWLEDGE;
    private static final boolean DEFAULT_JMS_TRANSACTIONAL = false;
    /**
     * Producer sessions are created non-transacted, so each send takes effect at once rather than
     * waiting for a commit.
     */
    private static final boolean DEFAULT_JMS_PRODUCER_TRANSACTIONAL = false;
    private static final boolean DEFAULT_JMS_CONSUMER_TRANSACTIONAL = false;
    /**
     * Applied to each newly created producer; with NON_PERSISTENT the broker does not keep
     * messages on stable storage.
     */
    private static final int DEFAULT_JMS_PRODUCER_DELIVERY_MODE = DeliveryMode.NON_PERSISTENT;

    /**
     * A {@link Map} of <code>ExecutorService</code>s associated with the consumption of messages
     * from a {@link ManagedBrokerConnection#createQueue createQueue}-ed <code>Queue</code> passed in
     * via the call to {@link ManagedBrokerConnection#createQueueReceiver createQueueReceiver} keyed
     * off the {@link ManagedBrokerConnection#createQueue createQueue}-ed <code>Queue</code>'s name
     */
    private final Map<String, ExecutorService> messageConsumerExecutors =
            new HashMap<String, ExecutorService>();
    /**
     * Message consuming artifact sets keyed by destination name.
     */
    private final Map<String, ConcurrentLinkedQueue<MessageConsumingJmsArtifacts>> destinationConsumerMap =
            new ConcurrentHashMap<String, ConcurrentLinkedQueue<MessageConsumingJmsArtifacts>>();
    /**
     * Idle producer artifact sets per destination name. A key exists once createProducerQueue or
     * createProducerTopic has registered the name; leasing polls the queue and returning adds to
     * it; clearConnectionBoundJmsArtifacts removes every key.
     */
    private final Map<String, ConcurrentLinkedQueue<MessageProducingJmsArtifacts>> destinationProducerPoolMap =
            new ConcurrentHashMap<String, ConcurrentLinkedQueue<MessageProducingJmsArtifacts>>();
    /**
     * Consumers recorded during teardown so that resetMessageConsumers can rebuild them on the
     * next initialise. The list is copy-on-write, so iteration works on a snapshot, and entries
     * are not removed after replay; duplicates are kept out by the contains check, which uses
     * equals.
     */
    private final List<MessageConsumingJmsArtifacts> messageConsumersToRecreate =
             new CopyOnWriteArrayList<MessageConsumingJmsArtifacts>();

    /**
     * This class retains the artifacts shared by message producers and consumers:
     * the name of a {@link Queue} or {@link Topic} and a {@link javax.jms.Session}.
     * <p/>
     * Note: this class is immutable after construction.
     */
    abstract static class JmsArtifactSet{
        protected final String destinationName; // name of the queue/topic
        /**
         * Each artifact set owns this session, and destroy closes it together with the producer or
         * consumer.
         */
        protected final Session session;

        public JmsArtifactSet(String destinationName, Session session) {
            this.destinationName = destinationName;
            this.session = session;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public Session getSession() {
            return session;
        }

        /**
         * Implementations close their producer or consumer and then their session; JMS failures
         * surface only as assertion errors when assertions are enabled.
         */
        public abstract void destroy();
    }


    /**
     * Installed on the calling thread while the exception listener logs, then replaced by the
     * caller's own context.
     */
    private static final LogContext MANAGED_BROKER_CONNECTION_LOG_CONTEXT =
            new LogContext("MANAGED_BROKER_CONNECTION_LOG_CONTEXT", "MANAGED_BROKER_CONNECTION_LOG_CONTEXT");

    /**
     * This class retains artifacts needed to get hold of a {@link MessageConsumer} by way of
     * a {@link Queue} or {@link Topic}, a {@link javax.jms.Session} and any associated options.
     * <p/>
     * Instances of this class are stored in queues keyed by destination name in the {@link ManagedBrokerConnection}
     * <p/>
     * Note: this class provides no synchronisation guarantees in operation concerning the provided <code>MessageListener</code>
     * that the creator needs to be aware of.
     */
    @NotThreadSafe
    @Immutable
    public static class MessageConsumingJmsArtifacts extends JmsArtifactSet {
        private final MessageConsumer messageConsumer;
        private final MessageListener messageListener;
        /**
         * For durable subscribers, holds "durable" set to true and the "subscriptionName"; other
         * consumers get an empty map. Both resetMessageConsumers and the subscription lookups read
         * it.
         */
        private final Map<String, Object> artifactOptions;

        /**
         * Binds the listener to the consumer at construction, so messages flow as soon as the
         * connection is started; a JMSException here becomes a MessagingException with reason
         * UNEXPECTED_EXCEPTION.
         */
        public MessageConsumingJmsArtifacts(String destinationName, Session session, MessageListener messageListener, MessageConsumer messageConsumer, Map<String, Object> artifactOptions) {
            super(destinationName, session);

            this.messageConsumer = messageConsumer;
            this.messageListener = messageListener;
            this.artifactOptions = artifactOptions;
            try {
                messageConsumer.setMessageListener(messageListener);
            } catch (JMSException e) {
                throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
            }
        }

        public MessageConsumer getMessageConsumer() {
            return messageConsumer;
        }

        public MessageListener getMessageListener() {
            return messageListener;
        }


        /**
         * Identity is the destination name plus the listener, not the consumer or session. For
         * example, three receivers that createQueueReceiver builds on one queue with one listener
         * are all equal, so teardown records just one of them in messageConsumersToRecreate.
         */
        public boolean equals(Object object) {
            if (object != null && object instanceof MessageConsumingJmsArtifacts) {
                MessageConsumingJmsArtifacts messageConsumingJmsArtifacts = (MessageConsumingJmsArtifacts) object;
                return messageConsumingJmsArtifacts.destinationName.equals(this.destinationName) &&
                        messageConsumingJmsArtifacts.messageListener.equals(this.messageListener);
            }
            return false;
        }

        /**
         * Sums the hashes of the two fields compared in equals, so equal sets hash alike in lists
         * and maps.
         */
        public int hashCode() {
            return destinationName.hashCode() + messageListener.hashCode();
        }

        /**
         * Closes the consumer before its session; if either close fails, the failure is ignored
         * unless assertions are enabled.
         */
        public void destroy() {
            try {
                getMessageConsumer().close();
            } catch (JMSException e) {
                assert false : new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
            }
            try {
                session.close();
            } catch (JMSException e) {
                assert false : new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
            }
        }
    }


    /**
     * This class retains artifacts needed to get hold of a {@link MessageProducer} by way of
     * a {@link Queue} or {@link Topic} and a {@link javax.jms.Session}.
     * <p/>
     * Instances of this class are pooled per destination name by the {@link ManagedBrokerConnection}
     * <p/>
     * Note: Instances of this class are used restricted to thread confinement and only leased out to requesting threads
     * from the pool.
     */
    @NotThreadSafe
    @Immutable
    public static class MessageProducingJmsArtifacts extends JmsArtifactSet {
        private final MessageProducer messageProducer;

        public MessageProducingJmsArtifacts(String destinationName, Session session, MessageProducer messageProducer) {
            super(destinationName, session);

            // The producer must have been created on the session passed alongside it, because
            // destroy closes both and the pair is leased as one unit.
            this.messageProducer = messageProducer;
        }


        public MessageProducer getMessageProducer() {
            return messageProducer;
        }

        /**
         * Closes the producer and then its session; failures are ignored unless assertions are
         * enabled.
         */
        public void destroy() {
            try {getMessageProducer().close();} catch (JMSException e)
            {assert false : new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);}
            try {session.close();} catch (JMSException e)
            {assert false : new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);}
        }
    }

    /**
     * Creates an instance with a given name. The connection is established by {@link #initialiseBrokerConnection()}.
     *
     * @param connectionName The name for the remote (or local) broker connection and its composing elements.
     */
    public ManagedBrokerConnection(String connectionName) {

        // Only stores the name; no broker work happens until initialiseBrokerConnection.
        this.connectionName = connectionName;
    }

    /**
     * (Re)Initialises the broker connection.
     * Immediately return in case of being already initialised.
     * <p/>
     * Any specific broker configuration settings are derived here from the global settings and supplied to the invocation of
     * #initialise.
     *
     * @throws MessagingException
     */
    public void initialiseBrokerConnection() {
        // Held across the whole check-and-create, so two callers cannot both see "not initialised"
        // and each open a connection.
        synchronized (busyInitialising) {
            // When already initialised, the call only logs; it does not reconnect or check the
            // connection's health.
            if (isInitialised()) {
                LogSystem.info(ManagedMessagingImpl.class,
                        "Broker connection already initialised {0}", connectionName);
            }
            else {
                // May block for a long time, because retries continue for as long as the retry
                // setting is on and the broker cannot be reached.
                establishBrokerConnection();
                LogSystem.debug(ManagedMessagingImpl.class,
                        "Re-initialised broker connection {0}", connectionName);
            }
        }
    }

    /**
     * Invokes initialiseBroker and optionally retries indefinitely until successful.
     */
    private void establishBrokerConnection() {
        // Loops until initialiseBroker succeeds, sleeping between attempts; any exception that is
        // not retried ends the loop by propagating.
        boolean established = false;
        while (!established) {
            try {
                initialiseBroker();
                established = true;
            } catch (MessagingException me) {
                // Only ERROR_INITIALISING_BROKER is retried, and initialiseBroker raises it only
                // when the underlying cause is a JMSException; every other reason is rethrown at
                // once.
                if (!MessagingException.Reason.ERROR_INITIALISING_BROKER.equals(me.getReason())) {
                    throw me;
                } else {
                    // When BROKER_CONNECTION_RETRY is off, the first broker failure goes to the
                    // caller.
                    if (!ConfigurationImpl.getInstance().getBooleanProperty(ConfigurationDefinition.BooleanProperty.BROKER_CONNECTION_RETRY)) {
                        throw me;
                    }
                }
            }
            if (!established) {
                try {
                    // The interval setting is in seconds and is converted to milliseconds; a value
                    // of 5 gives a sleep of 5000 ms. An interrupt ends the retries with an
                    // UNEXPECTED_EXCEPTION.
                    Thread.sleep(1000 * ConfigurationImpl.getInstance().getIntegerProperty(ConfigurationDefinition.IntegerProperty.BROKER_CONNECTION_RETRY_INTERVAL_SECONDS));
                } catch (InterruptedException e) {
                    throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
                }
            }
        }
    }

    /**
     * Invokes initialise and observes its outcome.
     */
    private void initialiseBroker() {
        // Non-null only on failure; the finally block uses it to decide whether to clean up.
        Exception exception = null;
        try {
            // The client id is the instance id with connectionName appended, so instance "a1" and
            // name "events" give "a1events".
            initialise(ConfigurationImpl.getInstance().getInstanceIdentifier().getInstanceId() + connectionName);
        } catch (MessagingException e) {
            exception = e;
            // Covers JMS failures from connection creation, from startConnection and from consumer
            // replay, since each of these carries a JMSException as its cause; re-raised with the
            // retryable reason.
            if (e.getCause() instanceof JMSException) {
                throw new MessagingException(MessagingException.Reason.ERROR_INITIALISING_BROKER, e.getCause(), connectionName);
            } else {
                // Other MessagingExceptions, such as an ExecutionException-caused failure from
                // createQueueReceiver, keep their reason and are not retried.
                throw e;
            }
        } catch (Exception e) {
            // Non-messaging failures are reported as CONFIGURATION_ERROR and are not retried.
            // These include the IllegalStateException from initialise when it is already
            // initialised, or a failure when no connection factory has been set.
            exception = e;
            throw new MessagingException(MessagingException.Reason.CONFIGURATION_ERROR, e);
        } finally {
            // Closes any half-built connection so the next attempt starts fresh, and clears
            // initialised, because initialise sets it before consumer replay, which can still
            // fail.
            if (null != exception) {
                // Logs the cause's message when there is one, since the outer exception usually
                // only wraps it.
                LogSystem.info(getClass(), "Cannot connect to broker: {0}", exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage());

                if (null != connection) {
                    try {
                        connection.close();
                    } catch (JMSException je) {
                        LogSystem.error(getClass(), "Error shutting down connection after error during initialisation.: {0}", je.getMessage());
                    }
                }
                initialised.set(false);
            }
        }
        // Reached only when initialise returned normally.
        LogSystem.debug(getClass(), "Messaging subsystem successfully initialised.");
    }

    /**
     * Shuts down the broker connection gracefully.
     * Returns immediately in case the broker connection is not initialised or another thread is already destroying it.
     *
     * @throws MessagingException
     */
    public void destroyBrokerConnection() {
        // A quick pre-check; the getAndSet below is what decides which thread performs the
        // teardown.
        if (isInitialised() && !isBusyDestroying()) {
            // getAndSet returns the previous value, so only the thread that flips false to true
            // continues; a thread that loses the race returns.
            boolean amDestroying = busyDestroying.getAndSet(true);
            if (amDestroying) {
                return;
            }
            // other threads rightly fail from here because a different thread is destroying
            try {
                // Waits for any running initialisation to finish. This method is also called from
                // the connection's exception listener thread.
                synchronized (busyInitialising) {
                    try {
                        // Producers and consumers, with their sessions, are closed while the
                        // connection is still open. Failures are only logged, so the session and
                        // connection below are still closed.
                        clearConnectionBoundJmsArtifacts();
                    } catch (RuntimeException e) {
                        LogSystem.warn(ManagedBrokerConnection.class,"Unexpected exception occurred shutting down JMS objects: {0}", e.getMessage());
                    }

                    try {
                        if (null != connection) {
                            try {
                                started.set(false);
                                exceptionHistory.clear();
                                LogSystem.debug(getClass(), "Connection {0} and associated state destroyed.", null, connection);
                                // The shared session is closed before the connection; each close
                                // failure is logged at debug level and does not stop the next
                                // step.
                                if (session != null) try {session.close();} catch (Exception e) {LogSystem.debug(ManagedBrokerConnection.class, "Failed to shutdown session {0}", e.getMessage());}
                                if (connection != null) try {connection.close();} catch (Exception e) {LogSystem.debug(ManagedBrokerConnection.class, "Failed to shutdown connection {0}", e.getMessage());}

                            } catch (Exception e) {
                                LogSystem.warn(getClass(), "Error shutting down {0} ", e);
                            }
                        }
                    } finally {
                        // reset the initialised state even in case of exceptions
                        initialised.set(false);
                    }
                }
            } finally {
                // Releases the claim, so a later teardown after re-initialisation can run.
                busyDestroying.set(false);
            }
        }
    }

    /**
     * Iterates over all consumer and producer artifact sets destroying them.
     */
    private synchronized void clearConnectionBoundJmsArtifacts() {
        try{
            // Each pool is removed from the map before its members are destroyed. Sets leased out
            // at this moment are not in the pool; when they are returned,
            // returnMessageProducerArtifactSet finds no pool and destroys them.
            for (String destinationName : destinationProducerPoolMap.keySet()) {
                ConcurrentLinkedQueue<MessageProducingJmsArtifacts> messageProducerArtifactSetPool = destinationProducerPoolMap.remove(destinationName);
                try {
                    for (MessageProducingJmsArtifacts messageProducerArtifactSet : messageProducerArtifactSetPool) {
                        messageProducerArtifactSet.destroy();
                    }
                } finally {
                    messageProducerArtifactSetPool.clear();
                }
            }
        }catch (RuntimeException e) {
            // A failure while clearing producers is ignored unless assertions are enabled, and the
            // consumer pools below are still cleared.
            assert false : new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
        }

        // Each consumer is recorded for recreation before it is destroyed, because destroy leaves
        // it unusable while its destination name, listener and options stay readable for
        // resetMessageConsumers.
        for (String destinationName : destinationConsumerMap.keySet()) {
            if(null != destinationConsumerMap.get(destinationName)) {
                ConcurrentLinkedQueue<MessageConsumingJmsArtifacts> messageConsumerArtifactSetPool = destinationConsumerMap.remove(destinationName);
                try {
                    for (MessageConsumingJmsArtifacts consumer : messageConsumerArtifactSetPool) {
                        try {
                            // contains relies on equals, so repeated teardowns, or several
                            // receivers that share a queue and listener, add a single entry.
                            if (!messageConsumersToRecreate.contains(consumer))
                                messageConsumersToRecreate.add(consumer);
                            consumer.destroy();
                        } catch (RuntimeException e) {
                            assert false : new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
                        }
                        // A QueueReceiver's queue has its own consumer executor, which is shut
                        // down here with a limit of 10 in whatever unit FestivalExecutors uses.
                        // The executor stays in messageConsumerExecutors so that
                        // resetMessageConsumers can read its pool size.
                        if(consumer.messageConsumer instanceof QueueReceiver){
                            try {
                                ExecutorService executorService = messageConsumerExecutors.get(consumer.destinationName);
                                FestivalExecutors.shutdownExecutorService(executorService, 10);
                            } catch (RuntimeException e) {
                                assert false : new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
                            }
                        }
                    }
                }finally {
                    messageConsumerArtifactSetPool.clear();
                }
            }
        }
    }

    /**
     * Iterates over known subscribers and recreates the message consumers (TopicSubscriber/QueueReceiver))
     * using the artifacts and options present.
     * @throws JMSException - if any step in the create message consumer chain goes wrong.
     */
    private synchronized void resetMessageConsumers() throws JMSException{
        // Runs on every initialise. On the first initialise the list is empty, so this does
        // nothing.
        if (null != messageConsumersToRecreate) {
            for (MessageConsumingJmsArtifacts consumer : messageConsumersToRecreate) {
                // Topic subscribers are rebuilt as durable, with their stored subscription name,
                // when their options mark them durable; otherwise they come back as plain
                // subscribers. Either way they are registered again in destinationConsumerMap.
                if (consumer.getMessageConsumer() instanceof TopicSubscriber) {
                    Map<String, Object> subscriberOptions = consumer.artifactOptions;
                    if (subscriberOptions != null && null != subscriberOptions.get("durable") && (Boolean) subscriberOptions.get("durable")) {
                        createDurableSubscriber(consumer.getDestinationName(), consumer.getMessageListener(),
                                (String) subscriberOptions.get("subscriptionName"));
                    } else
                        createSubscriber(consumer.getDestinationName(), consumer.getMessageListener());
                } else if (consumer.getMessageConsumer() instanceof QueueReceiver) {
                    // The queue is registered again because teardown removed its consumer pool,
                    // and the old executor is removed so createQueueReceiver builds a new one. The
                    // receiver count is taken from the old executor's core pool size.
                    createConsumerQueue(consumer.destinationName);
                    ExecutorService executorService = messageConsumerExecutors.remove(consumer.destinationName);
                    createQueueReceiver(consumer.getDestinationName(), consumer.getMessageListener(), ((ThreadPoolExecutor) executorService).getCorePoolSize());
                }
            }
        }
    }

    /**
     * Creates an empty pool if none exists. Its callers are synchronized methods, so this
     * get-then-put runs under the instance lock.
     */
    private void createMessageProducerPoolForDestination(String destinationName) {
        ConcurrentLinkedQueue<MessageProducingJmsArtifacts> threadConfinedMessageSendingArtifactsPool = destinationProducerPoolMap.get(destinationName);
        if (null == threadConfinedMessageSendingArtifactsPool) {
            threadConfinedMessageSendingArtifactsPool = new ConcurrentLinkedQueue<MessageProducingJmsArtifacts>();
            destinationProducerPoolMap.put(destinationName, threadConfinedMessageSendingArtifactsPool);
        }
    }

    /**
     * The consumer counterpart of createMessageProducerPoolForDestination; it is also reached only
     * from synchronized callers.
     */
    private void registerDestinationAsConsumable(String destinationName) {
        ConcurrentLinkedQueue<MessageConsumingJmsArtifacts> messageConsumingArtifacts = destinationConsumerMap.get(destinationName);
        if (null == messageConsumingArtifacts) {
            messageConsumingArtifacts = new ConcurrentLinkedQueue<MessageConsumingJmsArtifacts>();
            destinationConsumerMap.put(destinationName, messageConsumingArtifacts);
        }
    }

    /**
     * Tell if there is a subscriber marked as durable on this topic
     * @param topicName - the name of the topic to check
     * @see #doesDurableSubscriptionExist(String)
     * @return true if a subscriber with durable options exists for that topic else false
     */
    public boolean doesSubscriptionExist(String topicName){
         // Scans every destination's consumers for a TopicSubscriber on topicName whose options
         // carry durable set to true; subscribers created by createSubscriber have empty options
         // and never match.
         for (String destinationName : destinationConsumerMap.keySet()) {
            for (MessageConsumingJmsArtifacts consumer : destinationConsumerMap.get(destinationName)) {
                if (consumer.getMessageConsumer() instanceof TopicSubscriber) {
                    Map<String, Object> subscriberOptions = consumer.artifactOptions;
                    if (topicName.equals(consumer.getDestinationName())) {
                        if (subscriberOptions != null) {
                            if ( null != subscriberOptions.get("durable") && (Boolean) subscriberOptions.get("durable")){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tell if there is a subscriber without any options on this topic
     * @param topicName - the name of the topic to check
     * @see #doesSubscriptionExist(String)
     * @return true if a subscriber without options exists for that topic else false
     */
    public boolean doesDurableSubscriptionExist(String topicName){
         // Returns true only for a TopicSubscriber on this topic whose options map is null or empty,
         // as createSubscriber leaves it.
         for (String destinationName : destinationConsumerMap.keySet()) {
            for (MessageConsumingJmsArtifacts consumer : destinationConsumerMap.get(destinationName)) {
                if (consumer.getMessageConsumer() instanceof TopicSubscriber) {
                    Map<String, Object> subscriberOptions = consumer.artifactOptions;
                    if (topicName.equals(consumer.getDestinationName())) {
                        if (subscriberOptions == null || subscriberOptions.isEmpty())
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans every registered consumer for a QueueReceiver on queueName; createQueueReceiver uses
     * this to refuse a second set of receivers on the same queue.
     */
    public boolean doesQueueReceiverExist(String queueName) {
        for (String destinationName : destinationConsumerMap.keySet()) {
            for (MessageConsumingJmsArtifacts consumer : destinationConsumerMap.get(destinationName)) {
                if (consumer.getMessageConsumer() instanceof QueueReceiver) {
                    if(queueName.equals(consumer.getDestinationName())){
                        // we found what we are looking for
                        return true;
                    }
                }
            }
        }
        // consumer not found
        return false;
    }

    /**
     * Initialises the connection to the broker.
     *
     * @param clientId the client'c unique ClientId.
     */
    private void initialise(String clientId) {
        assert clientId != null : "ClientId is null";

        // initialiseBroker reports this IllegalStateException as a non-retryable
        // CONFIGURATION_ERROR.
        if (isInitialised()) {
            throw new IllegalStateException("this connection has already been initialised.");
        }
        try {
            // initialise connection
            connection = connectionFactory.createConnection();
            // JMS requires the client id to be set right after the connection is created, before
            // any other use of it, and durable subscriptions depend on it.
            connection.setClientID(clientId);
            // The provider calls this listener on its own thread whenever it reports a
            // JMSException on the connection.
            connection.setExceptionListener(new ExceptionListener() {
                public void onException(JMSException jmsException) {
                    // log under the broker connection's own log context, restoring the caller's afterwards
                    LogContext currentLogContext = PublicContextHolder.getLogContext();
                    try {
                        PublicContextHolder.setLogContext(MANAGED_BROKER_CONNECTION_LOG_CONTEXT);
                        LogSystem.info(ManagedBrokerConnection.class,
                                "jms exception: " + jmsException.getErrorCode());
                        synchronized (exceptionHistory) {
                            // Keeps at most 20 entries: when full, the last (oldest) entry is
                            // removed before the new message is inserted at index 0.
                            if (exceptionHistory.size() == EXCEPTION_HISTORY_MAX_COUNT) {
                                exceptionHistory.remove(exceptionHistory.size() - 1);
                            }
                            exceptionHistory.add(0, jmsException.getMessage());
                        }
                        // Only failures that isConnectionError recognises trigger teardown; other
                        // exceptions are just recorded.
                        if (isConnectionError(jmsException)) {
                            destroyBrokerConnection();
                            // Published after destroyBrokerConnection returns, so a handler that
                            // calls initialiseBrokerConnection finds the connection uninitialised
                            // and builds a new one.
                            applicationContext.publishEvent(new BrokerConnectionLostEvent(connectionName));
                        }
                    } finally {
                        PublicContextHolder.setLogContext(currentLogContext);
                    }
                }
            });
            // Shared session for creating destinations; it must exist before
            // resetMessageConsumers, whose create calls go through createQueue and createTopic.
            session = createSession(false, DEFAULT_JMS_ACKNOWLEDGE_MODE);
        } catch (JMSException e) {
            throw new MessagingException(MessagingException.Reason.CONNECTION_INITIALISATION_ERROR, e, connectionName);
        }
        // temporarily false to allow starting the connection.
        started.set(false);
        // startConnection rejects a second start, so the flag is cleared first in case it was left
        // true.
        startConnection();
        // set to initialised
        initialised.getAndSet(true);
        // Consumers are replayed only after the connection has started; a failure here propagates
        // to initialiseBroker, whose finally block clears initialised again.
        LogSystem.debug(ManagedBrokerConnection.class, "Initialised broker connection: connection is: " + connection);
        try {
            resetMessageConsumers();
        } catch (JMSException e) {
            throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
        }

    }

    /**
     * Tests if a given exception indicates that the connection to the broker has been lost.
     * @param jmsException the exception reported on the connection
     * @return true if the exception is a connection failure
     */
    public boolean isConnectionError(JMSException jmsException) {
        // Returns true if any of three tests matches. For example, a JMSException caused by a
        // SocketException (an IOException) is a connection error, while a JMSException with no
        // cause is not.
        boolean connectionFailed = false;

        if (jmsException.getCause() instanceof EOFException) {
            connectionFailed = true;
        }
        if (jmsException instanceof ConnectionFailedException) {
            connectionFailed = true;
        }
        if (jmsException.getCause() instanceof IOException) {
            connectionFailed = true;
        }
        return connectionFailed;
    }

    /**
     * Registers the topic as consumable first, so that its consumer pool exists, then creates a
     * subscriber on a session of its own. The cast requires the connection's sessions to implement
     * TopicSession, and the empty options map marks the subscriber as non-durable for
     * reconnection.
     */
    synchronized TopicSubscriber createSubscriber(String topicName, MessageListener messageListener) {
        // create subscriber as specified
        try {
            Topic topic = createConsumerTopic(topicName);
            Session session = createSession(false, DEFAULT_JMS_ACKNOWLEDGE_MODE);
            TopicSubscriber topicSubscriber = ((TopicSession) session).createSubscriber(topic);
            assert destinationConsumerMap.get(topicName) != null :
                    "The given topic " + topicName + " has not been properly integrated into ManagedBrokerConnection";
                // store MessageConsumingArtifacts for future reConnection
                destinationConsumerMap.get(topicName).add(new MessageConsumingJmsArtifacts(topicName, session, messageListener, topicSubscriber, new HashMap<String, Object>()));

            LogSystem.debug(ManagedBrokerConnection.class, "Created subscription to for: {0}", topicName);
            return topicSubscriber;
        } catch (JMSException e) {
            throw new MessagingException(MessagingException.Reason.ERROR_CREATING_SUBSCRIBER, e, topicName);
        }
    }

    /**
     * Works like createSubscriber, but builds a durable subscription under subscriptionName and
     * stores "durable" and "subscriptionName" as options so resetMessageConsumers can rebuild it
     * under the same name.
     */
    synchronized TopicSubscriber createDurableSubscriber(String topicName, MessageListener messageListener, String subscriptionName) {
        // create subscriber as specified
        try {
            Topic topic = createConsumerTopic(topicName);
            Session session = createSession(false, DEFAULT_JMS_ACKNOWLEDGE_MODE);
            TopicSubscriber topicSubscriber = session.createDurableSubscriber(topic, subscriptionName);
            topicSubscriber.setMessageListener(messageListener);
            assert destinationConsumerMap.get(topicName) != null :
                    "The given topic " + topicName + " has not been properly integrated into ManagedBrokerConnection";
                Map<String, Object> durableSubscriberOptions = new HashMap<String, Object>();
                durableSubscriberOptions.put("durable", true);
                durableSubscriberOptions.put("subscriptionName", subscriptionName);
                // store MessageConsumingArtifacts for future reConnection
                destinationConsumerMap.get(topicName).add(new MessageConsumingJmsArtifacts(topicName, session, messageListener, topicSubscriber, durableSubscriberOptions));

            LogSystem.debug(ManagedBrokerConnection.class, "Created durable subscription to for: {0}", topicName);
            return topicSubscriber;
        } catch (JMSException e) {
            throw new MessagingException(MessagingException.Reason.ERROR_CREATING_SUBSCRIBER, e, topicName);
        }
    }

    /**
     * Creates numberOfConsumers receivers, each on its own QueueSession, and registers them under
     * queueName. Each one is built inside a task on the queue's consumer executor, and the next
     * task is submitted only after the current one's get() returns. A count of 0 returns an empty
     * list but still creates the executor and registers the queue. If a task fails partway, the
     * receivers already created stay registered.
     */
    synchronized List<QueueReceiver> createQueueReceiver(final String queueName, final MessageListener messageListener, final int numberOfConsumers) {
        assert queueName != null : "Cannot create a Consumer for a null queueName";
        // Only one set of receivers per queue name is allowed; a second call for the same queue
        // throws CONSUMER_ALREADY_EXISTS.
        if (doesQueueReceiverExist(queueName)) {
            throw new MessagingException(MessagingException.Reason.CONSUMER_ALREADY_EXISTS, (Throwable)null, queueName);
        }

        // ExecutorsService from the messageConsumerExecutors Map
        ExecutorService competingConsumersExecutorService = messageConsumerExecutors.get(queueName);
        // An existing executor is reused; after a reconnection, resetMessageConsumers removes the
        // old one first, so a new pool is built here.
        if (null == competingConsumersExecutorService) {
            competingConsumersExecutorService = FestivalExecutors.newMessageConsumersThreadPool(numberOfConsumers, "MessagingConsumers " + queueName);
            messageConsumerExecutors.put(queueName, competingConsumersExecutorService);
        }

        // ask the consumerMap of this ManagedBrokerConnection to make room for a new slot for a consumer for a queue of this name
        final Queue queue = createConsumerQueue(queueName);
        assert destinationConsumerMap.get(queueName) != null : "The given queue " + queueName + " has not been properly integrated into ManagedBrokerConnection";

        List<QueueReceiver> queueReceivers = new ArrayList<QueueReceiver>();

        // do this numberOfConsumers times to populate all the messageConsumers collections
        for (int i = 0; i < numberOfConsumers; i++) {
            // The task runs on a pool thread while this thread holds the instance lock and waits
            // in get(). It therefore calls only createSession and the concurrent map, neither of
            // which needs that lock; calling a synchronized method of this class from the task
            // would block on the waiting caller.
            Future<QueueReceiver> queueReceiver = competingConsumersExecutorService.submit(new Callable<QueueReceiver>() {
                public QueueReceiver call() {
                    try {
                        QueueSession session = (QueueSession) createSession(false, DEFAULT_JMS_ACKNOWLEDGE_MODE);
                        QueueReceiver queueReceiver = session.createReceiver(queue);
                        destinationConsumerMap.get(queueName).add(new MessageConsumingJmsArtifacts(queueName, session, messageListener, queueReceiver, new HashMap<String, Object>()));

                        LogSystem.debug(ManagedBrokerConnection.class, "Created message consumer for: {0}", queueName + '@' + connectionName);
                        return queueReceiver;
                    } catch (JMSException e) {
                        throw new MessagingException(MessagingException.Reason.ERROR_CREATING_CONSUMER, e, queueName);
                    }
                }
            });
            try {
                // Blocks until this receiver exists; a task failure arrives as an
                // ExecutionException.
                queueReceivers.add(queueReceiver.get());
            } catch (InterruptedException e) {
                throw new MessagingException(MessagingException.Reason.ERROR_CREATING_CONSUMER, e, queueName);
            } catch (ExecutionException e) {
                throw new MessagingException(MessagingException.Reason.ERROR_CREATING_CONSUMER, e, queueName);
            }
        }

        return queueReceivers;
    }

    /**
     * Producer and consumer variants share the cached destination; they differ only in which map
     * registers the name, the producer pool map or the consumer map.
     */
    synchronized Queue createProducerQueue(String queueName) {
        Queue queue = createQueue(queueName);
        createMessageProducerPoolForDestination(queueName);
        return queue;
    }

    synchronized Queue createConsumerQueue(String queueName) {
        Queue queue = createQueue(queueName);
        registerDestinationAsConsumable(queueName);
        return queue;
    }

    synchronized Topic createProducerTopic(String topicName) {
        Topic topic = createTopic(topicName);
        createMessageProducerPoolForDestination(topicName);
        return topic;
    }

    synchronized Topic createConsumerTopic(String topicName) {
        Topic topic = createTopic(topicName);
        registerDestinationAsConsumable(topicName);
        return topic;
    }

    /**
     * Checks the cache first, and only on a miss creates the queue through the shared session, so
     * it needs a completed initialise. Every caller already holds the instance lock.
     */
    private Queue createQueue(String queueName) {
        assert queueName != null : "Cannot create a Queue with a null queueName";

        Queue queue = queueMap.get(queueName);
        if (null == queue) {
            synchronized (this) {
                try {
                    queue = session.createQueue(queueName);
                    queueMap.put(queueName, queue);
                    LogSystem.debug(ManagedBrokerConnection.class, "Created queue: {0}", queueName);
                } catch (JMSException e) {
                    throw new MessagingException(MessagingException.Reason.ERROR_OBTAINING_DESTINATION, e, queueName, "QUEUE");
                }
            }
        }
        return queue;
    }

    /**
     * Topic counterpart of createQueue, with the same cache-then-create steps and the same need
     * for the shared session.
     */
    private Topic createTopic(String topicName) {
        assert topicName != null : "Cannot create a Topic with a null topicName";

        Topic topic = topicMap.get(topicName);
        if (null == topic) {
            synchronized (this)
            {
                try {
                    topic = session.createTopic(topicName);
                    topicMap.put(topicName, topic);
                    LogSystem.debug(ManagedBrokerConnection.class, "Created topic: {0}", topicName);
                } catch (JMSException e) {
                    throw new MessagingException(MessagingException.Reason.ERROR_OBTAINING_DESTINATION, e, topicName, "TOPIC");
                }
            }
        }
        return topic;
    }

    /**
     * Creates a new session on whatever connection the field holds, so it works only after
     * initialise has set that field.
     */
    public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
        Session session =
                connection.createSession(transacted, acknowledgeMode);

        return session;
    }

    Connection getConnection() {
        return connection;
    }

    /**
     * Must be called before initialiseBrokerConnection, since initialise creates the connection
     * from this factory.
     */
    void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    void setFullManagementName(String fullManagementName) {
        this.fullManagementName = fullManagementName;
    }

    @ManagedOperation(description = "Show the managed connection's status: Started/Stopped")
    public synchronized ConnectionStatus showConnectionStatus() {
        return (started.get() ? ConnectionStatus.STARTED : ConnectionStatus.STOPPED);
    }

    @ManagedOperation(description = "Show queues created on this connection.")
    public synchronized Set<String> showQueueNames() {
        // Collections.unmodifiableSet returns a read-only view of the live key set, so names
        // created later also appear in it.
        return Collections.unmodifiableSet(this.queueMap.keySet());
    }

    @ManagedOperation(description = "Show topics created on this connection.")
    public synchronized Set<String> showTopicNames() {
        return Collections.unmodifiableSet(this.topicMap.keySet());
    }

    @ManagedOperation(description = "View recent log of exceptions on this connection.")
    public synchronized String viewExceptionHistory() {
        // Joins the messages newest first, with no separator between them.
        StringBuffer stringBuffer = new StringBuffer();
        for (String line : this.exceptionHistory) {
            stringBuffer.append(line);
        }
        return stringBuffer.toString();
    }

    @ManagedOperation(description = "Stops the delivery of messsages to consumers created on this connection.")
    public synchronized void stopConnection() {
        try {
            connection.stop();
            started.set(false);
        } catch (JMSException e) {
            throw new MessagingException(MessagingException.Reason.UNEXPECTED_MESSAGING_EXCEPTION, e);
        }
    }

    @ManagedOperation(description = "Starts the delivery of messsages to consumers created on this connection.")
    public synchronized void startConnection() {
        // A second start is refused; initialise clears the flag before starting so that
        // re-initialisation can start again.
        if (started.get()) {
            throw new IllegalStateException("connection has already been started");
        }
        try {
            connection.start();
            started.set(true);
        } catch (JMSException e) {
            throw new MessagingException(MessagingException.Reason.UNEXPECTED_MESSAGING_EXCEPTION, e);
        }

    }

    /**
     * Stores used {@link JmsArtifactSet}s for re-use at a later point.
     *
     * @param messageProducerArtifactSet the producer artifacts to return
     */
    public void returnMessageProducerArtifactSet(MessageProducingJmsArtifacts messageProducerArtifactSet) {
        // If no pool exists for the destination, because teardown removed it or the name was never
        // registered, get returns null. The resulting exception is caught and the set is destroyed
        // instead of being pooled.
        try {
            // in a pool
            destinationProducerPoolMap.get(messageProducerArtifactSet.getDestinationName()).add(messageProducerArtifactSet);
        } catch (Exception e) {
            messageProducerArtifactSet.destroy();
        }
    }

    public MessageProducingJmsArtifacts getQueueSenderArtifactSet(String queueName) {
        // Registers the queue's producer pool before leasing, so the poll in
        // getMessageProducerArtifactSet always finds a pool.
        Destination destination = createProducerQueue(queueName);
        return getMessageProducerArtifactSet(queueName, destination);
    }

    public MessageProducingJmsArtifacts getTopicPublisherArtifactSet(String topicName) {
        Destination destination = createProducerTopic(topicName);
        return getMessageProducerArtifactSet(topicName, destination);
    }

    /**
     * Takes an idle set from the destination's pool, or builds a new session and producer when the
     * pool is empty, so the pool grows to the peak number of concurrent leases. The caller owns
     * the set until it returns it through returnMessageProducerArtifactSet.
     */
    private MessageProducingJmsArtifacts getMessageProducerArtifactSet(String destinationName, Destination destination) {
        MessageProducingJmsArtifacts sessionProducerPair = destinationProducerPoolMap.get(destinationName).poll();
        if (null == sessionProducerPair) {
            try {
                Session _session = createSession(DEFAULT_JMS_PRODUCER_TRANSACTIONAL, DEFAULT_JMS_ACKNOWLEDGE_MODE);
                MessageProducer messageProducer = _session.createProducer(destination);
                messageProducer.setDeliveryMode(DEFAULT_JMS_PRODUCER_DELIVERY_MODE);
                sessionProducerPair = new MessageProducingJmsArtifacts(destinationName, _session, messageProducer);
            } catch (JMSException e) {
                // Wraps any failure to build the session or producer, so callers of the lease
                // methods see a MessagingException rather than a checked JMSException.
                throw new MessagingException(e);
            }
        }
        return sessionProducerPair;
    }

    private boolean isBusyDestroying() {
        return busyDestroying.get();
    }

    private boolean isInitialised() {
        return initialised.get();
    }
    
}
