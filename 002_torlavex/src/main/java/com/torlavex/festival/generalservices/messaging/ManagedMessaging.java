/*
 * Contract for the managed messaging service. It covers sends with direct or future-based replies,
 * replies written to a stream, queue consumers, topic subscriptions, and per-service reply-to and
 * lost-message queue names. The constants name JMS string properties; AbstractMessageSend fills in
 * the correlation ID one when a message lacks it.
 */
package com.torlavex.festival.generalservices.messaging;

import com.torlavex.festival.generalservices.io.TypedOutputStream;

import java.util.concurrent.Future;

import javax.jms.Message;
import javax.jms.MessageListener;

public interface ManagedMessaging
{
    public static final String DWA_CORRELATION_ID_PROPERTY_NAME = "dwaCorrelationID";

    public static final String INTEROP_START_PROCESSING_TIME_PROPERTY_NAME = "interopProcessStartTime";

    public static final String INTEROP_END_PROCESSING_TIME_PROPERTY_NAME = "interopProcessEndTime";

    String getReplyToQueueNameFor(String serviceName);

    String getLostMessageQueueNameFor(String serviceName);

    void addOnMessageCallback(String serviceName, String destinationQueue, MessageListener messageListener);

    /**
     * Each of sendAndReceive and sendAndWriteToStream has two overloads: one takes a
     * ManagedMessageSend, whose destination is set after construction, the other an
     * AbstractMessageSend.
     */
    Future<Message> sendAndReceive(String serviceName, ManagedMessageSend messageSend);

    Future<Message> sendAndReceive(String brokerName, AbstractMessageSend abstractMessageSend);

    Future<Message> sendAndWriteToStream(String brokerName, TypedOutputStream typedOutputStream, ManagedMessageSend messageSend);

    Future<Message> sendAndWriteToStream(String brokerName, TypedOutputStream typedOutputStream, AbstractMessageSend abstractMessageSend);

    void addQueueConsumer(String repositoryId, String queueName, MessageListener messageListener, int numberOfConsumers);

    void addSubscription(String repositoryId, String topicName, MessageListener messageListener);

    Message sendToDestination(String brokerName, AbstractMessageSend abstractMessageSend);
}
