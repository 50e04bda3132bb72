package com.torlavex.festival.generalservices.messaging;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * This exception is used by the messaging layers to report errors back
 * to the caller.  It is based on the UncheckedException, so should
 * be self-describing when written to external log (so that the user
 * has a better idea of the reason for the error.
 * <p/>
 * Callers of the messaging layers generally cannot do anything if
 * an exception occurs, so this exception exists solely as a signalling
 * mechanism.
 * <p/>
 *
 */
public class MessagingException extends UncheckedException {

   private static final long serialVersionUID = 0;

   /**
    * Reason codes for the UncheckedException
    */
   public static enum Reason implements ReasonInt {

      /** generic errors (usually wrapping Exception) */
      UNEXPECTED_EXCEPTION("Unexpected exception"),
      /**
       * Reason templates use positional format arguments; the count of context values passed
       * should match the placeholders used.
       */
      UNEXPECTED_MESSAGING_EXCEPTION("Unexpected messaging-related exception"),
      /** configuration related */
      CONFIGURATION_ERROR("Error with configuration"),
      /**
       * Broker and connection reasons take the broker or destination name as their single
       * argument.
       */
      CONNECTION_FAILED("Connection to <%1s> failed"),
      CONNECTION_INITIALISATION_ERROR("Error initialising connection to <%1s>"),
      BROKER_NOT_INITIALISED("Broker <%1s> has not yet been initialised."),
      ERROR_INITIALISING_BROKER("Error initialising broker <%1s>"),
      ERROR_CREATING_CONSUMER("Error creating a consumer for <%1s>"),
      ERROR_CREATING_SUBSCRIBER("Error creating a subscriber for <%1s>"),
      SUBSCRIBER_ALREADY_EXISTS("Subscriber already exists for <%1s>"),
      DURABLE_SUBSCRIBER_ALREADY_EXISTS("Durable subscriber already exists for <%1s>"),
      CONSUMER_ALREADY_EXISTS("Consumer already exists for <%1s>"),
      ERROR_CONSUMING_MESSAGE("Error consuming message from <%1s>"),
      ERROR_OBTAINING_DESTINATION("Error obtaining managed destination (<%1s>) <%2s> "),
      ERROR_CREATING_SESSION("Error creating session on connection to broker <%1s>"),
      /**
       * Takes three arguments in order: resource, location and user.
       */
      AUTHENTICATION_REQUIRED("Credentials required to access (resource) <%1s> in  <%2s>, as(user) <%3s>"),
      ILLEGAL_ACCESS_EXCEPTION("A Spring Application is not available,  ApplicationContext is <%1s>"),
      TIMEOUT_WAITING_FOR_RESPONSE("Timeout occurred whilst waiting for response after <%1s> (s)."),
      /**
       * Takes four arguments: the timeout in seconds, messages received, messages expected and the
       * retry counters.
       */
      TIMEOUT_WAITING_FOR_MULTIPLE_MESSAGE("Timeout occurred whilst waiting for response after <%1s> (s). <%2s> of <%3s> message received.  Retry counters: <%4s>"),
      MESSAGE_TIMEOUT_AWAITING_CONSUMPTION("Timeout occurred whilst waiting for the message to be consumed after <%1s> (s). Message (<%2s>) successfully retrieved from queue."),
      NO_CONSUMER_FOR_DESTINATION("No consumer exists for destination <%1s> when doing request/response"),
      INVALID_MESSAGE_RECEIVED("invalid message received from server: %1s");

      private final String message;

      private Reason(String message) {
         this.message = message;
      }

      public String getMessage() {
         return message;
      }
   }

   /**
    * Construct a messaging exception with no additional context information and no associated cause.
    *
    * @param reason reason for the exception (not null)
    */
   public MessagingException(final Reason reason) {
      super(reason);
   }
   /**
    * Construct a messaging exception using a cause. The context information will contain a single entry containing
    * the result of unexpectedThrowable.toString().
    *
    * @param unexpectedThrowable cause for this exception (not null)
    */
   public MessagingException(final Throwable unexpectedThrowable) {
      // The cause's toString becomes the single context entry; a null cause fails here with a
      // NullPointerException.
      this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, unexpectedThrowable.toString());
   }
   /**
    * Construct a messaging exception without an associated cause
    * that can be analysed even when the source code and resources
    * are not otherwise accessible.
    *
    * @param reason reason for the exception (not null)
    * @param context additional information relating to the exception (null)
    */
   public MessagingException(final Reason reason, final Object... context) {
      // Passing null as the cause keeps this exception without a cause while still carrying the
      // context values.
      this(reason, null, context);
   }

   /**
    * Construct a messaging exception with an associated cause.
    *
    * @param reason reason for the exception (not null)
    * @param throwable cause of this exception, if any (null)
    * @param context additional information relating to the exception (null)
    */
   public MessagingException(final Reason reason, final Throwable throwable, final Object... context) {
      super(reason, throwable, context);
   }

   public Reason getReason() {
      // The cast holds because every constructor only accepts a Reason from this enum.
      return (Reason) reason;
   }

}
