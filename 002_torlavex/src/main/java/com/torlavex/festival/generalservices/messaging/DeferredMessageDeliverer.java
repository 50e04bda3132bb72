/*
 * Sends queued, already-built JMS messages later from a background thread started on context
 * refresh. Each pass takes one entry, sends it through the unproxied ManagedMessagingImpl, then
 * sleeps for the polling interval. A failed send puts the entry back at the tail. The initial
 * configuration event sets the interval and the messaging reference. A context-close event or
 * shutdown clears the polling flag, so the loop ends and logs how many messages remain.
 */
package com.torlavex.festival.generalservices.messaging;

import com.torlavex.festival.generalservices.configuration.BrokerName;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.util.DWAShutdownAware;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.aop.framework.Advised;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class DeferredMessageDeliverer implements ApplicationListener, ApplicationContextAware, Runnable, DWAShutdownAware
{
    /**
     * A concurrent queue, because submitters and the worker thread use it without a shared lock.
     */
    private final Queue<DeferredMessage> deferredMessages = new ConcurrentLinkedQueue<DeferredMessage>();
    private int pollingIntervalSeconds = 5;
    /**
     * Volatile so the worker sees stopPolling from another thread. Nothing sets it back to true,
     * so once stopped this instance does not poll again.
     */
    private volatile boolean polling = true;
    private ApplicationContext applicationContext;

    public void onApplicationEvent(ApplicationEvent applicationEvent)
    {
        // Each ContextRefreshedEvent received starts one new worker thread.
        if (applicationEvent instanceof ContextRefreshedEvent)
            new Thread(this, "Deferred Message Deliverer Thread").start();
        if (applicationEvent instanceof InitialConfigurationEvent)
        {
            // Whole seconds; the sleep multiplies by 1000, so 5 gives a 5000 ms pause.
            pollingIntervalSeconds=ConfigurationImpl.getInstance().getIntegerProperty(ConfigurationDefinition.IntegerProperty.DEFERRED_MESSAGE_DELIVERY_INTERVAL_SECONDS);

            try
            {
                //The "managedMessaging" bean is a Spring AOP proxy, so the ManagedMessagingImpl
                //is taken from its target source
                ManagedMessaging springManagedMessagingImpl =
                        ((ManagedMessaging) applicationContext.getBean("managedMessaging"));
                managedMessagingImpl = (ManagedMessagingImpl)((Advised)springManagedMessagingImpl).getTargetSource().getTarget();
            }
            catch (Exception e)
            {
                throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION,e);
            }
        }
        if (applicationEvent instanceof ContextClosedEvent)
        {
            shutdown();
        }
    }

    ManagedMessagingImpl managedMessagingImpl;

    public synchronized void shutdown()
    {
        stopPolling();
    }

    public void run()
    {
        while (polling)
        {
            try
            {
                // Only one message per pass: with a 5-second interval, the tenth of ten queued
                // messages goes out about 45 seconds after the first.
                DeferredMessage deferredMessage = deferredMessages.poll();
                if (null != deferredMessage)
                {
                    try
                    {
                         LogSystem.debug(this.getClass(),"Deferred message sending {0}",deferredMessage.message.getStringProperty(ManagedMessaging.DWA_CORRELATION_ID_PROPERTY_NAME));
                        managedMessagingImpl.internalSendToDestination(deferredMessage.brokerName.name(), new AbstractMessageSend(deferredMessage.destinationName, deferredMessage.destinationType)
                        {
                            // Returns the stored message as it is, so any reply-to and correlation
                            // ID already on it are kept.
                            public Message constructMessage(Session session) throws JMSException
                            {
                                return (deferredMessage.message);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        LogSystem.error(this.getClass(),"error sending message deferred message: {0} ",e.getMessage());
                        // Requeued at the tail, so a message that keeps failing is retried each
                        // time the queue comes round to it, with no limit on attempts.
                        deferredMessages.add(deferredMessage);
                    }
                }
            }
            finally
            {
                try
                {
                    // Runs in finally, so every pass sleeps, even an empty or failed one, and a
                    // stop request is seen only after the current sleep ends.
                    Thread.sleep(pollingIntervalSeconds * 1000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the worker with an exception rather than a normal stop, so
                    // the leftover-message warning below is skipped.
                    throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
                }
            }
        }
        if (deferredMessages != null && deferredMessages.size() > 0)
        {
            LogSystem.warn(this.getClass(), "Deferred message delivery system halted with {0} undelivered messages", deferredMessages.size());
        }
    }

    /**
     * Callable from any thread because the queue is concurrent. Messages go out in submission
     * order, apart from requeued failures.
     */
    public void submitDeferredMessageForDelivery(DeferredMessage deferredMessage)
    {
        deferredMessages.add(deferredMessage);
    }

    public void setPollingIntervalSeconds(int pollingIntervalSeconds)
    {
        this.pollingIntervalSeconds = pollingIntervalSeconds;
    }

    public void stopPolling()
    {
        this.polling = false;
    }

    public boolean isPolling()
    {
        return polling;
    }

    public void setApplicationContext(ApplicationContext applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    /**
     * Fixed record of a built message and where to send it; the messaging layer receives the
     * broker enum's name.
     */
    static class DeferredMessage
    {
        final BrokerName brokerName;
        final Message message;
        final String destinationName;
        final AbstractMessageSend.DestinationType destinationType;


        public DeferredMessage(BrokerName brokerName, Message message, String destinationName, AbstractMessageSend.DestinationType destinationType)
        {
            this.brokerName = brokerName;
            this.message = message;
            this.destinationName = destinationName;
            this.destinationType = destinationType;
        }
    }
}
