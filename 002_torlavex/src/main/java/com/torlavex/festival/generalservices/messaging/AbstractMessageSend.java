/*
 * Template for a single JMS send. A subclass builds the message in constructMessage.
 * executeOperation adds a reply-to destination and a correlation ID property when the message
 * lacks them, sends it through the given producer, then calls postSend on the same session. Each
 * instance fixes its correlation ID at construction and carries destination and reply-to names and
 * types for the caller to resolve.
 */
package com.torlavex.festival.generalservices.messaging;

import java.util.Map;
import java.util.UUID;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public abstract class AbstractMessageSend
{
    public static enum DestinationType
    {
        QUEUE,
        TOPIC
    }

    private String replyToDestinationName; //NotThreadSafe
    private DestinationType replyToDestinationType; //NotThreadSafe
    private String destinationName;
    private DestinationType destinationType;
    private final String dwaCorrelationID;

    public AbstractMessageSend(String destinationName, DestinationType destinationType)
    {
        this.destinationName = destinationName;
        this.destinationType = destinationType;
        // Generated once per instance, so every message this object sends without its own ID
        // shares one value. This overridable call runs during construction, before subclass field
        // initialisers.
        this.dwaCorrelationID = generateDwaCorrelationID();
    }

    final  Message executeOperation(Map<Session,MessageProducer> threadSafeSessionProducerPair, Destination destination) throws Exception
    {
        //Only the first entry in the map is used
        Session session = threadSafeSessionProducerPair.keySet().iterator().next();
        return executeOperation(session,threadSafeSessionProducerPair.get(session), destination);
    }

    /**
     * Build, then fill defaults, then send, then postSend, so postSend sees the message exactly as
     * it was sent, including the reply-to in use.
     */
    final  Message executeOperation(Session session, MessageProducer messageProducer, Destination destination) throws Exception
    {
        Message message = constructMessage(session);
        // Headers set by constructMessage take priority. The passed destination and this object's
        // ID only fill gaps, and a null destination leaves reply-to unset.
        if (null == message.getJMSReplyTo() && null != destination)
        {
            message.setJMSReplyTo(destination);
        }
        if (null == message.getStringProperty(ManagedMessaging.DWA_CORRELATION_ID_PROPERTY_NAME))
        {
            message.setStringProperty(ManagedMessaging.DWA_CORRELATION_ID_PROPERTY_NAME, getDwaCorrelationID());
        }
        doSendMessage(messageProducer, message);
        postSend(session, message);
        return message;
    }

    public abstract Message constructMessage(Session session) throws JMSException;

    private final void doSendMessage(MessageProducer producer, Message message) throws Exception
    {
        producer.send(message);
    }

    /**
     * Hook that does nothing by default. It runs after send returns and on the same session, so
     * overrides can, for example, read a reply.
     */
    public void postSend(Session session, Message message)
    {
    }

    public String generateDwaCorrelationID()
    {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public final void setReplyToDestinationInfo(String replyToDestinationName, DestinationType replyToDestinationType)
    {
        this.replyToDestinationName = replyToDestinationName;
        this.replyToDestinationType = replyToDestinationType;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public DestinationType getDestinationType() {
        return destinationType;
    }

    public final String getReplyToDestinationName() {
        return replyToDestinationName;
    }

    public DestinationType getReplyToDestinationType() {
        return replyToDestinationType;
    }

    void _setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    void _setDestinationType(DestinationType destinationType) {
        this.destinationType = destinationType;
    }

    public String getDwaCorrelationID() {
        return dwaCorrelationID;
    }
}
