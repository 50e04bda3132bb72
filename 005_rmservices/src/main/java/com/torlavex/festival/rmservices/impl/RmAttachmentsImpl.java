/*
 * Streams attachment content for an object by finding the repository that owns the object's GUID
 * and passing the request to a ServerAttachments instance for that repository, which is created on
 * first use and cached.
 */
package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.attachments.ServerAttachments;
import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.generalservices.drml.AttachmentVariant;
import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.io.TypedOutputStream;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.rmservices.RmAttachments;

import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public class RmAttachmentsImpl implements RmAttachments {
   /**
    * Static, so the cache is shared by all instances of this class; it is keyed by repository id
    * and never cleared.
    */
   private static final ConcurrentHashMap<String, ServerAttachments> attachmentsInterfaces =
      new ConcurrentHashMap<String, ServerAttachments>();

   public void readAttachment(TypedOutputStream outStream, Guid objectId, String sourceUrn, String stateVerifier, AttachmentVariant variant) {
      ServerAttachments attachmentsInterface = getAttachmentsInterface( objectId );
      try {
         attachmentsInterface.readAttachment( outStream, objectId, sourceUrn, stateVerifier, variant );
      } catch( ServerException se ) {
         // Every server failure reaches callers as ATTACHMENT_NOT_FOUND carrying the server
         // message, whatever the underlying cause.
         throw new InvalidMethodException( InvalidMethodException.Reason.ATTACHMENT_NOT_FOUND, new Object[]{ se.getMessage() } );
      }
   }

   private ServerAttachments getAttachmentsInterface( Guid objectId ){
      String repositoryId = UrnUtils.getRepositoryIdFromGuid( objectId );
      ServerAttachments saImplementation = attachmentsInterfaces.get( repositoryId );
      if( null == saImplementation ){
         // The factory is given the repository id string. If another thread stored an instance
         // first, putIfAbsent returns it and that shared instance is used instead of the new one.
         saImplementation = ServerInterfaceFactory.getFactory( repositoryId ).makeAttachmentsInterface( repositoryId );
         Object outcome = attachmentsInterfaces.putIfAbsent( repositoryId, saImplementation );
         if( outcome != null ){ // another thread got there first, use its instance
            saImplementation = (ServerAttachments)outcome;
         }
      }
      return saImplementation;
   }

}
