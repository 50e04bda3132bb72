/*
 * Asks an admin command queue for the message matching a correlation ID. When the initial
 * configuration event arrives, it reads the queue name and unwraps the managedMessaging proxy.
 * retrieveInteropBoundMessage then sends a text command over the general-services broker with a
 * temporary reply queue. It drains replies until a receive times out and returns the last reply,
 * or null. The event must come first, because both fields it sets start null.
 */
package com.torlavex.festival.generalservices.messaging;

import com.torlavex.festival.generalservices.configuration.BrokerName;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.io.UnsupportedEncodingException;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import net.jcip.annotations.ThreadSafe;

import org.springframework.aop.framework.Advised;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

@ThreadSafe
public class AdminChannelManager implements ApplicationListener, ApplicationContextAware
{
    private volatile String adminChannelQueueName;
    private ApplicationContext applicationContext;
    /**
     * Milliseconds each receive waits. The drain loop ends only after one full wait with no reply,
     * so a retrieval takes at least 20 seconds by default.
     */
    private int messageRetrievalTimeout = 20000;

    /**
     * Other events are ignored. If the bean is not an Advised proxy, the cast fails and is
     * rethrown as a MessagingException.
     */
    public void onApplicationEvent(ApplicationEvent applicationEvent)
    {
        if (applicationEvent instanceof InitialConfigurationEvent)
        {
            adminChannelQueueName = ConfigurationImpl.getInstance().getStringProperty(ConfigurationDefinition.StringProperty.ADMIN_CHANNEL_QUEUE_NAME);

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
    }

    ManagedMessagingImpl managedMessagingImpl;

    public Message retrieveInteropBoundMessage(final String dwaCorrelationID)
    {
        // A local holder lets postSend, which returns nothing, pass the reply out, because a
        // captured local variable cannot be reassigned.
        class MessageHolder
        {
            Message message = null;

            void setMessage(Message message)
            {
                this.message = message;
            }
        }
        final MessageHolder messageHolder = new MessageHolder();
        // The holder is read right after this call, so a reply is returned only if postSend has
        // run by the time internalSendToDestination returns.
        managedMessagingImpl.internalSendToDestination(BrokerName.GENERALSERVICES.name(), new AbstractMessageSend(adminChannelQueueName, AbstractMessageSend.DestinationType.QUEUE)
        {

            public Message constructMessage(Session session) throws JMSException
            {
                try
                {
                    // The body is newline-separated key=value lines encoded as UTF-8. For ID abc
                    // the lines are command=retrievemessage, dwaCorrelationID=abc and
                    // destination=interop.
                    BytesMessage bytesMessage = session.createBytesMessage();
                    StringBuffer commandBuffer = new StringBuffer();
                    commandBuffer.append("command=retrievemessage\n");
                    commandBuffer.append(ManagedMessaging.DWA_CORRELATION_ID_PROPERTY_NAME);
                    commandBuffer.append("=");
                    commandBuffer.append(dwaCorrelationID);
                    commandBuffer.append("\n");
                    commandBuffer.append("destination=interop\n");
                    bytesMessage.writeBytes(commandBuffer.toString().
                            getBytes("UTF-8"));
                    // Setting the temporary queue as reply-to here stops executeOperation from
                    // replacing it, since that method only fills a missing reply-to.
                    Destination replyToQueue = session.createTemporaryQueue();
                    bytesMessage.setJMSReplyTo(replyToQueue);
                    return (bytesMessage);
                }
                catch (UnsupportedEncodingException e)
                {
                    // Every JVM must support UTF-8, so this branch is not expected to run.
                    throw new IllegalStateException(e);
                }
            }

            public void postSend(final Session session, Message message)
            {
                Destination replyToDestination = null;
                MessageConsumer messageConsumer = null;
                try
                {

                    replyToDestination = message.getJMSReplyTo();
                    messageConsumer = session.createConsumer(replyToDestination);
                    Message responseMessage = null;
                    // Receives until a receive times out, so when several replies arrive only the
                    // last one is kept.
                    while ((responseMessage = messageConsumer.receive(messageRetrievalTimeout)) != null)
                    {
                        messageHolder.setMessage(responseMessage);
                    }

                }

                catch (JMSException e)
                {
                    throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
                }
                finally
                {
                    if (null != messageConsumer)
                    {
                        try
                        {
                            messageConsumer.close();
                        }
                        catch (JMSException e)
                        {
                            LogSystem.warn(AdminChannelManager.class, "Error closing consumer: {0}", e.getMessage());
                        }
                    }
                    // The temporary queue is deleted only after its consumer is closed, because
                    // JMS refuses to delete a temporary queue that still has a receiver.
                    if (replyToDestination instanceof TemporaryQueue)
                    {
                        try
                        {
                            ((TemporaryQueue) replyToDestination).delete();
                        }
                        catch (JMSException e)
                        {
                            LogSystem.warn(AdminChannelManager.class, "Error deleting temporary queue: {0}", e.getMessage());
                        }
                    }
                }
            }
        });
        // Null when no reply arrived within the timeout.
        return (messageHolder.message);
    }

    public void setApplicationContext(ApplicationContext applicationContext)
    {
        this.applicationContext = applicationContext;
    }
}
