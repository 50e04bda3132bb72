package com.torlavex.festival.datamodel.attachments;

import com.torlavex.festival.generalservices.drml.AttachmentVariant;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.io.TypedOutputStream;

/**
 * This interface definition is intended to implemented by classes
 * that can get binary resources from a server and stream them to
 * a caller. 
 * 
 * A return of the data is via a <code>TypedOutputStream</code>
 * and will include the MIME-type of the resource.
 *
 */
public interface ServerAttachments
{
  /**
   * Streams the attachment's binary content into out, which also carries the resource's MIME type.
   * attachmentVariant selects which form of the attachment is returned.
   */
  public void readAttachment( TypedOutputStream out, Guid attachmentGuid, String baselineName, String accessTokenData, AttachmentVariant attachmentVariant);
  
  /**
   * Releases whatever the implementation holds for its server access.
   */
  public void close();
}
