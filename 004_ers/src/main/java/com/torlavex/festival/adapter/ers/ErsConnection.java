/*
 * Sends request text to a server repository over JMS and returns the reply text. One of the init
 * methods must be called first to set the repository id that both send methods use. Each send
 * builds a BytesMessage holding the UTF-8 bytes of the request, adds DocIndex and Weight
 * properties, and blocks until the reply future completes. Failures during the wait or the
 * conversion are rethrown as MessagingException.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.io.TypedOutputStream;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.messaging.ManagedMessageSend;
import com.torlavex.festival.generalservices.messaging.ManagedMessagingImpl;
import com.torlavex.festival.generalservices.messaging.MessagingException;
import com.torlavex.festival.generalservices.messaging.MessagingUtils;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Future;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import net.jcip.annotations.ThreadSafe;

/**
 * Provides basic interaction with a server via JMS
 * This class is thread-safe, and may be used from multiple threads through the same instance.
 */
@ThreadSafe
public class ErsConnection {
    /**
     * Stays null until an init method sets it.
     */
    private String initalisationRepositoryId = null;
    public ErsConnection() {
        
    }
    
    public void init(final String repositoryId) {
        initalisationRepositoryId = repositoryId;
    }
    
    /**
     * Derives the repository id from the URL.
     */
    public void init(final String url, final String user, final String password) {
        initalisationRepositoryId = UrnUtils.getRepositoryFromUrl(url);
    }

    public String sendAndReceive(final String messageContent, final String docDataIdentifier, final ErsConstants.ComputationalWeightEstimate weight) {
    	
    	// The repository id is read once here, so a concurrent init call does not change the
    	// target of a send already in progress.
    	String repositoryId = initalisationRepositoryId;

        LogSystem.debug(ErsDiscussionsServerCommunicationsImpl.class, "Request sent: {0} characters", messageContent.length());
        
        // The callback builds the message when the messaging layer supplies a JMS session; get()
        // below blocks until the reply arrives.
        Future<Message> futureResponseMessage = ManagedMessagingImpl.getInstance().sendAndReceive(repositoryId, new ManagedMessageSend() {
            @Override
            public Message constructMessage(Session session) throws JMSException {
                try {
                    BytesMessage message = session.createBytesMessage();
                    message.writeBytes(messageContent.getBytes("UTF-8"));
                    // DocIndex is only set for a non-null, non-empty identifier, while Weight is
                    // always set from the enum's toString.
                    if (docDataIdentifier != null && docDataIdentifier.length() > 0) {
                        message.setStringProperty("DocIndex", docDataIdentifier);
                    }
                    message.setStringProperty("Weight", weight.toString());
                    return message;
                }catch (UnsupportedEncodingException e){
                    throw new IllegalStateException(e);
                }
            }});

        try {
            // Waits without a timeout, so the calling thread blocks until the messaging layer
            // completes or fails the future.
            Message responseMessage = futureResponseMessage.get();
            if (!(responseMessage instanceof BytesMessage)) {
                throw new MessagingException(MessagingException.Reason.INVALID_MESSAGE_RECEIVED);
            }
            return MessagingUtils.getStringFromMessage((BytesMessage) responseMessage);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
        } 
    }
    
    
    /**
     * The reply is written into outStream by the messaging layer. A string is returned only for a
     * single BytesMessage reply; otherwise the result is null.
     */
    public String sendAndReceive(final String messageContent, TypedOutputStream outStream, final String docIndex, final ErsConstants.ComputationalWeightEstimate weight) {
    	String repositoryId = initalisationRepositoryId;

        LogSystem.debug(ErsDiscussionsServerCommunicationsImpl.class, "Request sent: {0} characters", messageContent.length());
        Future<Message> responseMessageFuture = ManagedMessagingImpl.getInstance().sendAndWriteToStream(repositoryId, outStream, new ManagedMessageSend() {
            @Override
            public Message constructMessage(Session session) throws JMSException {
                try {
                    BytesMessage message = session.createBytesMessage();
                    message.writeBytes(messageContent.getBytes("UTF-8"));
                    if (docIndex != null && docIndex.length() > 0) {
                        message.setStringProperty("DocIndex", docIndex);
                    }
                    message.setStringProperty("Weight", weight.toString());
                    return message;
                }catch (UnsupportedEncodingException e){
                    throw new IllegalStateException(e);
                }
            }});

        try {
        	Message responseMessage = responseMessageFuture.get();
        	boolean singleMessage = false;
        	if(!(responseMessage instanceof BytesMessage))
        	{
        		return null;
        	}
        	try {
	        	// A reply carrying the totalMessages property counts as multi-part.
	        	singleMessage = !responseMessage.propertyExists("totalMessages"); //$NON-NLS-1$
        	}catch (JMSException e) {
        		throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
        	}
        	// Multi-part replies return null, so the caller must read the data from outStream
        	// instead.
        	if(!singleMessage)
        	{
        		return null;
        	}
            return MessagingUtils.getStringFromMessage((BytesMessage) responseMessage);
        } catch(Exception e) {
            throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
        }
    }
}
