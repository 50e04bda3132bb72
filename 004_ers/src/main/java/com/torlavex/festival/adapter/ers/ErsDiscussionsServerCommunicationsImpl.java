/*
 * Sends Discussions requests to an ERS server as UTF-8 byte messages over the managed messaging
 * request/response channel, addressed by the trimmed repository id. send builds a "tx:data"
 * string, wraps the reply in an ErsServerResult, and throws a ServerException when the server
 * reports failure. executeDiscussionsCommand wraps a command object in a COMMAND element that
 * carries security information and one string parameter. It prefixes the result with
 * "ExecuteCommand:" and returns the raw reply text. Both paths end in getResponse, which blocks
 * until the reply arrives.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.discussions.DiscussionsException;
import com.torlavex.festival.datamodel.impl.base.ServerStatus;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.messaging.ManagedMessageSend;
import com.torlavex.festival.generalservices.messaging.ManagedMessagingImpl;
import com.torlavex.festival.generalservices.messaging.MessagingException;
import com.torlavex.festival.generalservices.messaging.MessagingUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Future;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

public class ErsDiscussionsServerCommunicationsImpl implements ErsDiscussionsServerCommunications {

	@Override
	public ErsServerResult send(String tx, String data, final String repositoryId) {

	    ErsServerResult result = null;

        // Build the command stream to send
        final StringBuffer requestCommand = new StringBuffer();
        // The request is always the transaction name, a colon, then the data. With null data it is
        // just the name and the colon; for example, tx "Open" gives "Open:".
        requestCommand.append(tx);
        requestCommand.append(":");
        
        if (null != data) {
            requestCommand.append(data);
        }
        
        // send the request across the communications
        String response = getResponse(requestCommand, repositoryId.trim());
        LogSystem.debug(ErsDiscussionsServerCommunicationsImpl.class, "Server response: {0}",
                new Object[]{response});

        // process the response from the server
        result = new ErsServerResult(response);

        if (result.isFailure()) {

            final ServerStatus serverStatus;
            serverStatus = result.getServerStatus();
            // The status is read before the result is closed because it is still needed to build
            // the exception.
            result.close();

            throw new ServerException(serverStatus);
        }

        return result;
	}

	@Override
	public String executeDiscussionsCommand(String commandObject,final String repositoryId) {
		
		ErsStream writer = new ErsStream(ErsConstants.Element.COMMAND);

		// Add security information
		ErsCommsUtils.addSecurityInformation(writer,repositoryId );

		// The command object travels as a single PARAM named commandObject of type string. The
		// second closeElement ends the outer COMMAND element, and flush runs before toString reads
		// back the written text.
		writer.openElement(ErsConstants.Element.PARAM);
		writer.writeAttribute(ErsConstants.Attribute.NAME, "commandObject");
		writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
		writer.writeAttribute(ErsConstants.Attribute.VALUE, commandObject);
		writer.closeElement();

		writer.closeElement();

		writer.flush();
		
		LogSystem.debug(ErsDiscussionsServerCommunicationsImpl.class, "discussions xml payload: \n {0} ",
                new Object[]{commandObject});
		
		final String data = writer.toString();
		
		// If the stream yields no text, a DiscussionsException with NO_OPERATION_XML is thrown and
		// nothing is sent.
		if (null != data) {
			
			final String response = getResponse("ExecuteCommand:" + data, repositoryId.trim());
			
			LogSystem.debug(ErsDiscussionsServerCommunicationsImpl.class, "discussions xml response: \n {0} ",
	                new Object[]{response});
			
			return response;
		}
		else{
			throw new DiscussionsException(DiscussionsException.Reason.NO_OPERATION_XML);
		}

	}
	
	   protected String getResponse(final StringBuffer requestCommand, final String repositoryId) {

	        return getResponse(requestCommand.toString(), repositoryId);
	    }

	    protected String getResponse (final String requestCommand,final String repositoryId) {

	        // Only the request length is logged, not its content.
	        LogSystem.debug(ErsDiscussionsServerCommunicationsImpl.class, "Request sent: {0} characters", new Object[]{requestCommand.length()});
	        // Send a request / response roundtrip
	        
	        final Future<Message> responseMessage = ManagedMessagingImpl.getInstance().sendAndReceive(
	                repositoryId, new ManagedMessageSend() {
	                   

	                    @Override
	                    public Message constructMessage(final Session session) throws JMSException {

	                        try {
	                            // Each request goes out as a BytesMessage holding the UTF-8 bytes,
	                            // tagged with a Weight property of LIGHT_WEIGHT. UTF-8 is a
	                            // standard Java charset, so the IllegalStateException branch
	                            // exists only to satisfy the checked exception.
	                            BytesMessage message = session.createBytesMessage();
	                            
	                            message.writeBytes(requestCommand.getBytes("UTF-8"));
	                            
	                            // Set weight to light
	                            message.setStringProperty("Weight",
	                                    ErsConstants.ComputationalWeightEstimate.LIGHT_WEIGHT.toString());
	                            
	                            return message;
	                        }
	                        catch (final UnsupportedEncodingException e) {
	                            throw new IllegalStateException(e);
	                        }
	                    }
	                });

	        try {
	            // Blocks until the reply arrives. Any failure while waiting or decoding is
	            // rethrown as a DiscussionsException with UNEXPECTED_EXCEPTION, including the
	            // MessagingException raised for a reply that is not a BytesMessage.
	            final Message message = responseMessage.get();
	            if (message instanceof BytesMessage) {
	                final String response = MessagingUtils
	                        .getStringFromMessage((BytesMessage) message);
	                return response;
	            }
	            throw new MessagingException(MessagingException.Reason.INVALID_MESSAGE_RECEIVED);
	        }
	        catch (final Exception e) {
	            throw new DiscussionsException(DiscussionsException.Reason.UNEXPECTED_EXCEPTION,e, new Object[0]);
	        }
	    }

}
