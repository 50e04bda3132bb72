package com.torlavex.festival.generalservices.messaging;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.configuration.BrokerName;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.io.TypedOutputStream;
import com.torlavex.festival.generalservices.logging.LogContext;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import net.jcip.annotations.ThreadSafe;

/**
 *
 * Messages are received asynchronously and the requesting thread is blocked
 * until a reply has been received on the MessageListener thread. The requesting
 * thread is then woken and returns the response back to the user.
 *
 * This class Multiplexes the individual processing request threads onto a
 * single JMS queue.
 */
@ThreadSafe
@ImmutableByConvention
public class DestinationMultiplexor {

	private final Map<String, SynchronousQueue<MessageResponse>> messageResponses = new ConcurrentHashMap<String, SynchronousQueue<MessageResponse>>();
	private final Map<String, MessageRequest> messageRequests = new ConcurrentHashMap<String, MessageRequest>();
	private final ConcurrentLinkedQueue<SynchronousQueue<MessageResponse>> responseSynchronisorPool = new ConcurrentLinkedQueue<SynchronousQueue<MessageResponse>>();
	private final AdminChannelManager adminChannelManager;
	private final DeferredMessageDeliverer deferredMessageDeliverer;

	/**
	 * see {@link ConfigurationDefinition}
	 */
	private volatile int responseWaitTimeSeconds = -1;
	private volatile int repositoryProcessingTimeoutSeconds = -1;

	private static final String MESSAGE_PROPERTY_FORMAT = "format";
	private static final String MESSAGE_PROPERTY_MSGNUM = "messageNum";
	private static final String MESSAGE_PROPERTY_TOTALMSGS = "totalMessages";

	private static final String LOG_CONTEXT_IDENTIFIER = "MULTIPLEXOR_LOG_CONTEXT";
	private static final LogContext MULTIPLEXOR_LOG_CONTEXT = new LogContext(LOG_CONTEXT_IDENTIFIER, "[no dwaCorrelationID]");

	private static final Map<String, TypedOutputStream.ContentType> contentTypeConversionMap = new HashMap<String, TypedOutputStream.ContentType>();
	static {
		contentTypeConversionMap.put("png", TypedOutputStream.ContentType.PNG);
	}

	public enum ResponseType {

		/**
		 * There is a single bytestream response
		 */
		SINGLE,

		/**
		 * We are returned multiple messages, each representing a part of a larger bytestream
		 */
		MULTIPLE
	}

	DestinationMultiplexor(final AdminChannelManager adminChannelManager, final DeferredMessageDeliverer deferredMessageDeliverer) {
		this.deferredMessageDeliverer = deferredMessageDeliverer;
		this.adminChannelManager = adminChannelManager;
	}

	synchronized void initialise() {
		if (getResponseWaitTimeSeconds() < 0) {
			this.responseWaitTimeSeconds = ConfigurationImpl.getInstance().getIntegerProperty(ConfigurationDefinition.IntegerProperty.MULTIPLEXOR_DEFAULT_RESPONSE_WAIT_TIME_SECONDS);
			this.repositoryProcessingTimeoutSeconds = ConfigurationImpl.getInstance().getIntegerProperty(ConfigurationDefinition.IntegerProperty.REPOSITORY_PROCESSING_TIMEOUT_SECONDS);
		}
	}

	/**
	 * Start tracking a new transaction.
	 *
	 * @param dwaCorrelationId
	 * @param responseType
	 */
	public void startTransaction(final String dwaCorrelationId, final ResponseType responseType) {

		// Synchronisors are recycled via the pool; one is only returned to it after getResponse
		// has removed it from messageResponses.
		SynchronousQueue<MessageResponse> responseSynchronisor = responseSynchronisorPool.poll();
		if (responseSynchronisor == null) {
			responseSynchronisor = new SynchronousQueue<MessageResponse>();
		}

		// The synchronisor must be registered before the request is sent, or a fast reply would
		// find no waiting thread and go to the lost message queue.
		messageResponses.put(dwaCorrelationId, responseSynchronisor);

		LogSystem.debug(getClass(), "Preparing to send message: {0} Type {1}", dwaCorrelationId, responseType);

		LogSystem.debug(getClass(), "Preparing new Request:  Now have {0} threads waiting for a response", messageResponses.size());

		MessageRequest messageRequest;

		switch (responseType) {
		case MULTIPLE:
			messageRequest = new MultipleMessageRequest(responseType, new MultipleMessageResponseRetryStrategy());
			break;
		case SINGLE:
			messageRequest = new MessageRequest(responseType, new DefaultResponseRetryStrategy());
			break;
		default:
			throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, "Unknown ResponseType");
		}

		// store parameters for later
		messageRequests.put(dwaCorrelationId, messageRequest);

	}

	/**
	 * Returns the actual message listener that will process the messages. For more info see {@link DestinationMultiplexor}
	 *
	 * TODO: Refactoring: dependency on lostMessageQueueName?
	 *
	 * @param replyToDestinationName
	 * @param lostMessageQueueName
	 * @return the listener
	 */
	public synchronized MessageListener getMessageListener(final String replyToDestinationName, final String lostMessageQueueName) {
		MessageListener messageListener = new MessageListener() {

			public void onMessage(final Message message) {

				try {

					// set our logging context
					PublicContextHolder.setLogContext(MULTIPLEXOR_LOG_CONTEXT);

					processMessage(message, lostMessageQueueName);

				} catch (final JMSException e) {
					throw new MessagingException(MessagingException.Reason.ERROR_CONSUMING_MESSAGE, replyToDestinationName, e);
				} finally {
					// clear the logging context set while processing

					PublicContextHolder.clear();
				}
			}
		};

		return messageListener;

	}

	private void processMessage(final Message message, final String lostMessageQueueName) throws JMSException {

		// Replies are matched to waiting requests only through this property; a message without it
		// can never be delivered.
		final String dwaCorrelationID = message.getStringProperty("dwaCorrelationID");

		if (null == dwaCorrelationID) {
			LogSystem.warn(getClass(), "Received message with no dwaCorrelationID -  sent to lost message queue: {0}", "null correlationID");
			sendMessageToLostMessageQueue(message, lostMessageQueueName);
			return; // something is wrong
		}

		// now fix up the logging
		final LogContext currentContext = PublicContextHolder.getLogContext();

		final LogContext dwaCorrelationIdLogContext = new LogContext(currentContext.getClientLoggingId(), dwaCorrelationID,
				currentContext.getRequestScopedLevel());

		PublicContextHolder.setLogContext(dwaCorrelationIdLogContext);

		LogSystem.debug(getClass(), "In ProcessMessage with {0}", dwaCorrelationID);

		// Read before the debug block because the timing figures use its sendTime; when it is null
		// that block fails and only logs, and the lost-message check below still runs.
		final MessageRequest messageRequest = messageRequests.get(dwaCorrelationID);

		if (LogSystem.isDebugEnabled(getClass())) {

			/*
			 * Ensure that the interop delivers back accurately the required information to our messages (interop stamps incoming message with this information)
			 */
			try {
				final long arrivedAtInterop = message.getLongProperty("interopProcessStartTime");
				final long returnedByInterop = message.getLongProperty("interopProcessEndTime");

				LogSystem.debug(getClass(), "Arrive at interop: {0}, left interop: {1}", arrivedAtInterop, returnedByInterop);
				LogSystem.debug(getClass(), "Total request time: {0}", System.currentTimeMillis() - messageRequest.sendTime);

				//time taken by us to get an attachment send to the interop

				final long timeToInterop = arrivedAtInterop - messageRequest.sendTime;

				//time spent processing by the interop

				final long timeInInterop = returnedByInterop - arrivedAtInterop;

				//time spent for the final result to arrive back to us. Note that tomcat and interop may not be in sync
				final long timeToReturn = System.currentTimeMillis() - returnedByInterop;

				LogSystem.debug(getClass(), "Message Timings {0}: ToInterop {1} InInterop {2} BackFromInterop {3}",
						dwaCorrelationID, timeToInterop, timeInInterop, timeToReturn);

				if (timeToInterop <= 0 || timeToReturn <= 0) {
					LogSystem.debug(getClass(), "Negative transit time suggests clock times on interop and tomcat machines are not aligned");
				}

			} catch (Exception e) {
				LogSystem.debug(getClass(), "Failed to compute message timings: {0}", e);
			}

		}

		// A reply with no request normally means the requester has already timed out and cleaned
		// up its entries.
		if (null == messageRequest) {
			LogSystem.warn(getClass(), "No request thread found - sent to lost message queue: {0}", dwaCorrelationID);
			sendMessageToLostMessageQueue(message, lostMessageQueueName);
			return; // lost message
		}

		switch (messageRequest.responseType) {
		case MULTIPLE:
			// The cast holds because startTransaction creates a MultipleMessageRequest for every
			// MULTIPLE request.
			new MultipleMessageResponseProcessor(dwaCorrelationID, lostMessageQueueName, (MultipleMessageRequest)messageRequest).process(message);
			break;
		case SINGLE:
			new SingleMessageResponseProcessor(dwaCorrelationID, lostMessageQueueName, messageRequest).process(message);
			break;
		}

	}

	/**
	 * When a message has arrived but there is no listener (thread) to return
	 * the response message to, it is handed to the {@link DeferredMessageDeliverer}
	 * for delivery to the lost message queue.
	 *
	 * @param message
	 * @param lostMessageQueueName
	 */
	private void sendMessageToLostMessageQueue(final Message message, final String lostMessageQueueName) {
		final DeferredMessageDeliverer.DeferredMessage deferredMessage = new DeferredMessageDeliverer.DeferredMessage(BrokerName.GENERALSERVICES, message,
				lostMessageQueueName, AbstractMessageSend.DestinationType.QUEUE);
		deferredMessageDeliverer.submitDeferredMessageForDelivery(deferredMessage);
	}

	public Message getAndWriteResponseToStream(final Message message, final TypedOutputStream typedOutputStream) {

		// The listener thread writes parts into the stream as they arrive, so the stream is
		// attached before the request is sent (setResponseStream); attaching it here, after the
		// send, lost the parts of a fast reply.
		return getResponse(message);
	}

	/**
	 * Attaches the stream that the parts of a multiple-message reply (registered by
	 * {@link DestinationMultiplexor#startTransaction(String, ResponseType)}) are written to.
	 */
	void setResponseStream(final String dwaCorrelationId, final TypedOutputStream typedOutputStream) {
		((MultipleMessageRequest) messageRequests.get(dwaCorrelationId)).typedOutputStream = typedOutputStream;
	}

	/**
	 * Waits for a reply (as previously registered by
	 * {@link DestinationMultiplexor#startTransaction(String, ResponseType)}) to be received.
	 *
	 * Asserts that the {@link UserSession} security context is set.
	 *
	 * @param message
	 * @return received reply message
	 */
	public Message getResponse(final Message message) {

		// Assertions only run with -ea; otherwise a non-positive wait reaches the poll unchecked.
		assert (getResponseWaitTimeSeconds() > 0) : ("Response time is set to a non-sensical value - see ConfigurationDefinition.IntegerProperty.MULTIPLEXOR_DEFAULT_RESPONSE_WAIT_TIME_SECONDS");

		assert (UserSession.assertSecurityContextSet()) : ("Security context not set");

		String dwaCorrelationID = null;
		MessageResponse replyMessageResponse = null;

		SynchronousQueue<MessageResponse> responseSynchronisor;

		long deltaTime;

		try {

			dwaCorrelationID = message.getStringProperty("dwaCorrelationID");

			responseSynchronisor = messageResponses.get(dwaCorrelationID);

			LogSystem.debug(getClass(), "Receiving Response:  Now have {0} threads waiting for a response", messageResponses.size());

			// Set a non-sensical delta time in case there is an exception
			deltaTime = -1;

		} catch (final JMSException e) {
			throw new MessagingException(MessagingException.Reason.UNEXPECTED_MESSAGING_EXCEPTION, e);
		} catch (final Exception e) {
			throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
		}

		try {

			// block our thread

			// record the start time so that the wait can be reported
			final long startTime = System.currentTimeMillis();

			MessageRequest messageRequest = messageRequests.get(dwaCorrelationID);

			replyMessageResponse = messageRequest.retryStrategy.execute(responseSynchronisor, dwaCorrelationID, message, startTime);

			deltaTime = System.currentTimeMillis() - startTime;
			LogSystem.debug(getClass(), "unblocking thread for dwaCorrelationID {0} after {1} ms: ", dwaCorrelationID, deltaTime);

		} finally {

			assert (null != dwaCorrelationID) : "dwaCorrelationID should never be null";
			if (null != dwaCorrelationID) {

				// Cleanup runs on success, timeout and failure alike, so both maps are emptied for
				// this id and later replies are sent to the lost message queue.
				final SynchronousQueue<MessageResponse> removedSynchronisor = messageResponses.remove(dwaCorrelationID);

				LogSystem.debug(getClass(), "Processed Response:  Now have {0} threads waiting for a response", messageResponses.size());

				// reuse the synchronisors; the lock waits for any listener still offering to this one
				synchronized (removedSynchronisor) {
					responseSynchronisorPool.add(removedSynchronisor);
				}

				messageRequests.remove(dwaCorrelationID);

			}

		}

		// if we have timed out - null will be set
		if (null == replyMessageResponse) {

			throw new MessagingException(MessagingException.Reason.TIMEOUT_WAITING_FOR_RESPONSE, deltaTime);

		}

		return replyMessageResponse.message;
	}

	/**
	 * If we get a timeout, how do we handle this - do we fail immediately, or do we take some action?
	 */
	abstract class ResponseRetryStrategy {

		abstract MessageResponse executeStrategy(SynchronousQueue<MessageResponse> responseSynchronisor, String dwaCorrelationID, Message message, long startTime) throws InterruptedException;

		final MessageResponse execute(SynchronousQueue<MessageResponse> responseSynchronisor, String dwaCorrelationID, Message message, long startTime) {
			MessageResponse replyMessageResponse = null;

			final int timeout = getResponseWaitTimeSeconds();
			try {
				// First wait uses the configured response time; a null result means no reply
				// arrived in time.
				replyMessageResponse = responseSynchronisor.poll(timeout, TimeUnit.SECONDS);

				if (null == replyMessageResponse) {

					// try and cancel this message because it still might be in the queue waiting to be processed

					Message retrievedMessage = adminChannelManager.retrieveInteropBoundMessage(dwaCorrelationID);

					// A message that could still be pulled back had never been consumed, so the
					// request is failed at once instead of waiting longer.
					if (null != retrievedMessage) {
						LogSystem.warn(DestinationMultiplexor.class, "Timed-out waiting for message response (message now cancelled): {0}", dwaCorrelationID);
						throw new MessagingException(MessagingException.Reason.MESSAGE_TIMEOUT_AWAITING_CONSUMPTION, timeout, dwaCorrelationID);
					}

					LogSystem.warn(DestinationMultiplexor.class, "Timed-out waiting for message response (failed to cancel): {0}", dwaCorrelationID);

					// the message had already been taken off the queue, so it is being processed; give the strategy a chance to wait for it

					replyMessageResponse = executeStrategy(responseSynchronisor, dwaCorrelationID, message, startTime);
				}
			} catch (final MessagingException e) {
				// Rethrown unchanged so that timeout reasons raised by the strategies are not
				// wrapped as UNEXPECTED_EXCEPTION.
				throw e;
			} catch (final Exception e) {
				throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
			}

			// A response carrying an exception is one the listener thread hit while processing; it
			// becomes a failure in the requesting thread.
			if (!replyMessageResponse.isSuccess()) {

				// TODO: refactoring - change to exception strategy so that we pull out unspecified exception types

				throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, replyMessageResponse.exception);

			}

			LogSystem.debug(this.getClass(), "Execute finished successfully {0}", dwaCorrelationID);

			return replyMessageResponse;
		}
	}

	private class DefaultResponseRetryStrategy extends ResponseRetryStrategy {

		@Override
		protected MessageResponse executeStrategy(SynchronousQueue<MessageResponse> responseSynchronisor, String dwaCorrelationID, Message message, long startTime) throws InterruptedException {
			LogSystem.debug(this.getClass(), "Entered retry strategy for message {0}", dwaCorrelationID);

			final int timeout = getRepositoryProcessingTimeoutSeconds();

			MessageResponse replyMessageResponse = responseSynchronisor.poll(timeout, TimeUnit.SECONDS);

			if (null == replyMessageResponse) {
				LogSystem.debug(this.getClass(), "Retry strategy failed for {0}", dwaCorrelationID);
				// The reported figure is the total wait in whole seconds since the request thread
				// started waiting, not just this second poll.
				throw new MessagingException(MessagingException.Reason.TIMEOUT_WAITING_FOR_RESPONSE, (System.currentTimeMillis() - startTime) / 1000);
			}

			LogSystem.debug(this.getClass(), "Retry strategy did not fail for {0}", dwaCorrelationID);
			return replyMessageResponse;

		}

	}

	/**
	 * This strategy estimates a timeout from the time observed so far and the
	 * number of messages still to be received.
	 */
	private class MultipleMessageResponseRetryStrategy extends ResponseRetryStrategy {

		int totalMessages = 0; //set by a message response

		static final double TIMEOUT_CALCULATION_MULTIPLICAND = 1.25;

		static final int RETRY_COUNT_THRESHHOLD = 10;

		final Map<Integer, Integer> retryCounter;

		private MultipleMessageResponseRetryStrategy() {
			retryCounter = new HashMap<Integer, Integer>();
		}

		@Override
		protected MessageResponse executeStrategy(SynchronousQueue<MessageResponse> responseSynchronisor, String dwaCorrelationID, Message message, long startTime) throws InterruptedException {

			MessageResponse replyMessageResponse;

			LogSystem.debug(this.getClass(), "Entered multipart retry strategy for message {0}", dwaCorrelationID);

			final MultipleMessageRequest messageRequest = (MultipleMessageRequest)messageRequests.get(dwaCorrelationID);

			// by getting into this method, the message receiver should already have set totalMessages
			assert (messageRequest.expectedCurrentMessage.intValue() <= totalMessages) : "We should have received a reply by now";

			// retryCounter is a plain HashMap; it is only touched by the requesting thread that
			// runs this strategy.
			Integer currentMessageCount = retryCounter.get(messageRequest.expectedCurrentMessage.intValue());

			if (null == currentMessageCount) {
				currentMessageCount = 0;
				retryCounter.put(messageRequest.expectedCurrentMessage.intValue(), currentMessageCount);
			}

			// Each part number gets its own counter, so the limit is on waits for the same part;
			// once a wait for that part has run more than RETRY_COUNT_THRESHHOLD times, the
			// transaction fails instead of polling again.
			if (currentMessageCount > RETRY_COUNT_THRESHHOLD) {

				throw new MessagingException(
						MessagingException.Reason.TIMEOUT_WAITING_FOR_MULTIPLE_MESSAGE,
						(System.currentTimeMillis() - startTime) / 1000,
						messageRequest.expectedCurrentMessage.intValue() - 1,
						totalMessages,
						retryCounter.toString()
						);

			}

			retryCounter.put(messageRequest.expectedCurrentMessage.intValue(), currentMessageCount + 1);

			final int timeout = calculateNextTimeout(messageRequest, startTime);

			LogSystem.debug(MultipleMessageResponseRetryStrategy.class, "Waiting on multiple message response for {0} (s) Current message: {1} of {2}", timeout,
					messageRequest.expectedCurrentMessage.intValue() - 1, totalMessages);

			replyMessageResponse = responseSynchronisor.poll(timeout, TimeUnit.SECONDS);

			// keep waiting until a response arrives or the retry threshold is exceeded
			if (null == replyMessageResponse) {

				// Recursion rather than a loop: each call bumps the counter for the part still
				// awaited, so the depth is bounded by the threshold per part plus one call for
				// every part that arrives.
				replyMessageResponse = executeStrategy(responseSynchronisor, dwaCorrelationID, message, startTime);

			}

			return replyMessageResponse;

		}

		/**
		 * Estimates the next timeout in seconds from the average time per message so far.
		 *
		 * @param messageRequest
		 * @param startTime
		 * @return timeout in seconds
		 */
		private int calculateNextTimeout(final MultipleMessageRequest messageRequest, final long startTime) {

			// totalMessages is only copied in when part 1 is written, so until then there is no
			// basis for an estimate and the fixed repository timeout is used.
			if (totalMessages == 0) {
				return getRepositoryProcessingTimeoutSeconds();
			}

			final long elapsed = System.currentTimeMillis() - startTime;

			final double timePerUnit;

			if (messageRequest.expectedCurrentMessage.intValue() > 1) {

				timePerUnit = elapsed / ((double)messageRequest.expectedCurrentMessage.intValue() - 1.0);
			} else {
				// Before the first part is written nothing has been measured, so half the elapsed
				// time is taken as the per-part estimate; this also avoids dividing by zero.
				timePerUnit = elapsed / 2.0;
			}

			assert (totalMessages > 0) : "totalMessages needs to be set or must be greater than zero";

			// Parts still to be written including the one awaited: with 10 in total and
			// expectedCurrentMessage 5, this is 10 - 4 = 6.
			final int messagesToGo = totalMessages - (messageRequest.expectedCurrentMessage.intValue() - 1);

			final double estimated = messagesToGo * timePerUnit * TIMEOUT_CALCULATION_MULTIPLICAND / 1000;

			// Worked example: 10 parts, expectedCurrentMessage 5 (4 written), 20000 ms elapsed
			// gives 5000 ms per part; 7 parts remain, so 7 * 5000 * 1.25 / 1000 = 43.75, ceil 44,
			// plus 1 gives a 45 second wait.
			final int timeout = 1 + Double.valueOf(Math.ceil(estimated)).intValue();

			return timeout;

		}
	}

	private int getResponseWaitTimeSeconds() {
		return responseWaitTimeSeconds;
	}

	public void setRepositoryProcessingTimeoutSeconds(int repositoryProcessingTimeoutSeconds) {
		this.repositoryProcessingTimeoutSeconds = repositoryProcessingTimeoutSeconds;
	}

	public int getRepositoryProcessingTimeoutSeconds() {
		return repositoryProcessingTimeoutSeconds;
	}

	private abstract class AbstractResponseProcessor {

		final String dwaCorrelationID;
		final String lostMessageQueueName;

		public AbstractResponseProcessor(String dwaCorrelationID, String lostMessageQueueName) {
			this.dwaCorrelationID = dwaCorrelationID;
			this.lostMessageQueueName = lostMessageQueueName;
		}

		/**
		 * Process a single message, returning the result to the waiting requesting thread.
		 * If this is a multiple message response, we will either write out the attachment,
		 * or correctly order the response so that it can be put together correctly.
		 *
		 * IF A MULTIPLE MESSAGE, it is the responsibility of the response processor to store the message until it is ready for processing!
		 *
		 * @param message
		 */
		public abstract void process(Message message);

		protected void setContentType(BytesMessage message, TypedOutputStream outStream) throws JMSException {
			// check the format of the received message
			String format = message.getStringProperty(MESSAGE_PROPERTY_FORMAT);
			// Only "png" is mapped; any other or missing format gives UNKNOWN plus a warning
			// rather than failing the transfer.
			TypedOutputStream.ContentType contentType = contentTypeConversionMap.get(format);
			if (null == contentType) {
				// leave a warning in the log and set the content to unknown
				contentType = TypedOutputStream.ContentType.UNKNOWN;
				LogSystem.warn(this.getClass(), "Unknown attachment format received: {0}.  Assuming {1}", format, contentType);
			}
			outStream.setContentType(contentType);
		}

		/**
		 * We always read and write the same size, so that the attachment
		 * ends up looking identical on the receiving end to how it was sent.
		 *
		 * @param stream
		 *            from which we read
		 * @param typedOutputStream
		 *            to which we write
		 * @throws InternalException
		 * @throws JMSException
		 */
		protected void copyStream(final BytesMessage stream, final TypedOutputStream typedOutputStream) throws JMSException, InternalException {

			try {

				//must always be the same size for copying between several messages
				final byte[] buffer = new byte[8*1024];

				int count;

				// readBytes returns -1 at the end of the message body, so each part is copied in
				// full before the flush.
				while ((count = stream.readBytes(buffer)) > -1) {
					typedOutputStream.write(buffer, 0, count);
				}
				typedOutputStream.flush();

			} catch (IOException ioe) {
				throw new InternalException(InternalException.Reason.OUTPUT_ERROR, ioe);
			}
		}

		protected SynchronousQueue<MessageResponse> getResponseSynchronisor(Message message) {

			final SynchronousQueue<MessageResponse> responseSynchronisor = messageResponses.get(dwaCorrelationID);

			assert (responseSynchronisor != null) : ("No requesting thread found for message " + dwaCorrelationID);

			return responseSynchronisor;

		}

		/**
		 * Respond immediately with an exception
		 *
		 * @param responseSynchronisor
		 * @param message
		 * @param exception
		 */
		protected void respond(final SynchronousQueue<MessageResponse> responseSynchronisor, Message message, Exception exception) {
			final MessageResponse messageResponse = new MessageResponse(message, exception);
			respond(responseSynchronisor, messageResponse);
		}

		/**
		 * Respond immediately with the message
		 *
		 * @param responseSynchronisor
		 * @param message
		 */
		protected void respond(final SynchronousQueue<MessageResponse> responseSynchronisor, final Message message) {
			final MessageResponse messageResponse = new MessageResponse(message);
			respond(responseSynchronisor, messageResponse);
		}

		/**
		 * Write to the SynchronousQueue such that execution continues in the
		 * waiting request thread (getResponse)
		 *
		 * @param responseSynchronisor SynchronousQueue onto which to respond
		 * @param messageResponse to be put onto the synchronisor
		 */
		protected void respond(final SynchronousQueue<MessageResponse> responseSynchronisor, final MessageResponse messageResponse) {
			// The offer times out each second and is only resubmitted while the request thread is still
			// registered with this synchronisor; otherwise the message goes to the lost message queue.
			// The short wait keeps a requester that has given up from blocking on the lock for long.

			try {
				while (responseSynchronisor != null) {
					synchronized (responseSynchronisor) {
						if (messageResponses.get(dwaCorrelationID) != responseSynchronisor) {
							break;
						}
						if (responseSynchronisor.offer(messageResponse, 1, TimeUnit.SECONDS)) {
							return;
						}
					}
				}
			} catch (InterruptedException e) {
				throw new MessagingException(MessagingException.Reason.UNEXPECTED_MESSAGING_EXCEPTION, e);
			}

			LogSystem.warn(getClass(), "No request thread waiting - sent to lost message queue: {0}", dwaCorrelationID);
			sendMessageToLostMessageQueue(messageResponse.message, lostMessageQueueName);

		}

	}

	/**
	 * Single message can always be processed immediately. We have a single request message
	 *
	 */
	private class SingleMessageResponseProcessor extends AbstractResponseProcessor {

		final MessageRequest messageRequest;

		public SingleMessageResponseProcessor(String dwaCorrelationID, String lostMessageQueueName, MessageRequest messageRequest) {
			super(dwaCorrelationID, lostMessageQueueName);
			this.messageRequest = messageRequest;
		}

		public void process(final Message message) {

			final SynchronousQueue<MessageResponse> responseSynchronisor = getResponseSynchronisor(message);

			respond(responseSynchronisor, message);
		}

	}

	private class MultipleMessageResponseProcessor extends AbstractResponseProcessor {

		int totalMessages;

		final MultipleMessageRequest messageRequest;

		public MultipleMessageResponseProcessor(String dwaCorrelationID, String lostMessageQueueName, MultipleMessageRequest messageRequest) {
			super(dwaCorrelationID, lostMessageQueueName);
			this.messageRequest = messageRequest;
		}

		public void process(Message message) {

			final boolean singleMessage;

			// TODO: better way of handling this? We don't know that this is a multipart response until we actually check it
			try {
				// A MULTIPLE request can be answered by one plain message; only the totalMessages
				// property marks a multipart reply.
				singleMessage = !message.propertyExists(MESSAGE_PROPERTY_TOTALMSGS);
			} catch (JMSException e) {
				throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
			}

			if (singleMessage) {
				// a multipart request may still be answered with a single message
				SingleMessageResponseProcessor singleMessageResponseProcessor = new SingleMessageResponseProcessor(this.dwaCorrelationID, this.lostMessageQueueName,
						this.messageRequest);
				singleMessageResponseProcessor.process(message);
				return;
			}

			if (!(message instanceof BytesMessage)) {
				Exception exception;
				exception = new MessagingException(MessagingException.Reason.INVALID_MESSAGE_RECEIVED, "expected BytesMessage type - received: " + message.getClass().getCanonicalName());
				final SynchronousQueue<MessageResponse> responseSynchronisor = getResponseSynchronisor(message);
				respond(responseSynchronisor, message, exception);
				return;
			}

			int currentMessageNum;

			try {

				totalMessages = message.getIntProperty(MESSAGE_PROPERTY_TOTALMSGS);
				currentMessageNum = message.getIntProperty(MESSAGE_PROPERTY_MSGNUM);

				// The holder for out-of-order parts is made lazily on the first part to arrive
				// while part 1 is still awaited.
				if (messageRequest.expectedCurrentMessage.intValue() == 1 && null == messageRequest.receivedMessages) {
					messageRequest.initReceivedMessageHolder(totalMessages);
				}
				final SynchronousQueue<MessageResponse> responseSynchronisor = getResponseSynchronisor(message);

				// Parts ahead of the expected number are parked until their turn; writing only the
				// expected part keeps the output in order.
				if (messageRequest.expectedCurrentMessage.intValue() != currentMessageNum) {
					messageRequest.receivedMessages.put(currentMessageNum, message);
				} else {
					writeMessage(responseSynchronisor, message);
				}

			} catch (Exception e) {
				final SynchronousQueue<MessageResponse> responseSynchronisor = getResponseSynchronisor(message);
				respond(responseSynchronisor, message, e);
			}

		}

		private void writeMessage(final SynchronousQueue<MessageResponse> responseSynchronisor, Message message) throws InterruptedException, JMSException {
			final int currentMessageNum = message.getIntProperty(MESSAGE_PROPERTY_MSGNUM);

			try {
				// serialise writes to the output stream

				messageRequest.semaphore.acquire();

				if (isFirst(currentMessageNum)) {
					setContentType((BytesMessage)message, messageRequest.typedOutputStream);
					((MultipleMessageResponseRetryStrategy)messageRequest.retryStrategy).totalMessages = totalMessages;
				}

				copyStream((BytesMessage)message, messageRequest.typedOutputStream);

				messageRequest.expectedCurrentMessage.getAndIncrement();

				if (isLast(currentMessageNum)) {
					// After the increment, the expected number is greater than the total only once
					// every part has been written, so the waiting thread is released once, after
					// the last byte.
					if (totalMessages < messageRequest.expectedCurrentMessage.intValue()) {
						respond(responseSynchronisor, message);
					}
				}

			} finally {
				messageRequest.semaphore.release();
			}

			//It might well be the case that we need to write out another message from the cached
			//result.
			if (null != messageRequest.receivedMessages.get(messageRequest.expectedCurrentMessage.intValue())) {
				final Message receivedMessage = messageRequest.receivedMessages.remove(messageRequest.expectedCurrentMessage.intValue());
				//recurse
				writeMessage(responseSynchronisor, receivedMessage);
			}
		}

		private boolean isFirst(int messageNum) {
			return messageNum == 1;
		}

		private boolean isLast(int messageNum) {
			return messageNum == totalMessages;
		}
	}

	private class MessageRequest {

		// used to determine, on receive, how we should process the result

		final ResponseType responseType;
		final ResponseRetryStrategy retryStrategy;

		final long sendTime;

		MessageRequest(final ResponseType responseType, final ResponseRetryStrategy retryStrategy) {
			this.responseType = responseType;
			this.retryStrategy = retryStrategy;
			// Taken when the request is registered; the debug timings measure from here.
			this.sendTime = System.currentTimeMillis();
		}
	}

	/**
	 * Multiple message request. Contains a output stream, which is where all requests are placed, and
	 * a concurrent hashmap where we store out of order responses, until they are required.
	 *
	 */
	private class MultipleMessageRequest extends MessageRequest {

		/**
		 * The user's output stream where our multipart stream shall we written
		 */
		TypedOutputStream typedOutputStream;

		/**
		 * The message number we are currently waiting to process (written to typedOutputStream)
		 */
		final AtomicInteger expectedCurrentMessage = new AtomicInteger(1);

		/**
		 * Collection of messages received, kept so that when we can process them in order they are written out
		 * on the stream in the correct order
		 */
		Map<Integer, Message> receivedMessages;

		/**
		 * Serialises writes to typedOutputStream
		 */
		final Semaphore semaphore = new Semaphore(1);

		MultipleMessageRequest(final ResponseType responseType, final ResponseRetryStrategy retryStrategy) {
			super(responseType, retryStrategy);
		}

		/**
		 * We initialise once we know the total number of records
		 *
		 * @param totalMessages
		 */
		final void initReceivedMessageHolder(int totalMessages) {
			// The total is used only as the initial capacity; a zero or wrong total still lets the
			// map grow.
			receivedMessages = new ConcurrentHashMap<Integer, Message>(totalMessages);
		}
	}

	private static class MessageResponse {

		Message message;
		Exception exception;

		MessageResponse(final Message message, final Exception exception) {
			this.message = message;
			this.exception = exception;
		}

		MessageResponse(Message message) {
			this.message = message;
			this.exception = null;
		}

		MessageResponse() {
		}

		public boolean isSuccess() {
			// A response is treated as a success exactly when it carries no exception.
			return (null == this.exception);
		}
	}
}
