package com.torlavex.festival.generalservices.messaging;

import javax.jms.BytesMessage;

import net.jcip.annotations.ThreadSafe;

/**
 * This class contains utility messaging methods
 * <p/>
 *
 */

@ThreadSafe
public class MessagingUtils {

   /**
    * Helper method to convert BytesMessage to a String
    *
    * @param bytesMessage - the message that we want to process
    * @return id the correct utf encoded String
    */
   public static String getStringFromMessage( BytesMessage bytesMessage ) {
      try {
         final byte[] bodyBytes = getBytesFromMessage( bytesMessage );
         // Body bytes are decoded strictly as UTF-8, whatever charset the sender used.
         final String response = new String( bodyBytes, "UTF-8" );
         return response;
      } catch ( final Exception e ) {
         throw new MessagingException( MessagingException.Reason.UNEXPECTED_EXCEPTION, e );
      }
   }
   
   /**
    * Helper method to read the body of a BytesMessage into a byte array
    *
    * @param bytesMessage - the message that we want to process
    * @return the body bytes of the message
    */
   public static byte[] getBytesFromMessage(final BytesMessage bytesMessage) {
      try {
         final long bodyLength = bytesMessage.getBodyLength();
         // The body length is cast to int, so bodies above Integer.MAX_VALUE bytes cannot be read
         // whole.
         byte[] bodyBytes = new byte[(int) bodyLength];
         // Reading advances the message's read position, so a second call on the same message
         // without a reset gets no data.
         bytesMessage.readBytes(bodyBytes);
         return bodyBytes;
      } catch (final Exception e) {
         throw new MessagingException(MessagingException.Reason.UNEXPECTED_EXCEPTION, e);
      }   
   }
}
