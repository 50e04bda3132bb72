package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.drml.AttachmentVariant;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.io.TypedOutputStream;

/** This interface provides methods for handling or locating data in non-text attributes and bodies */
public interface RmAttachments
{


  /**
   * This method returns to an {@link TypedOutputStream} the content of the requested attachment. If the guid or
   * attribute provided reference something that cannot be read then an empty content will be returned.
   *
   * @param outputStream       {@link com.torlavex.festival.generalservices.io.TypedOutputStream} that the content is to be written.
   * @param documentObjectGuid the {@link Guid} for the object that contains the content being requested.
   * @param headingGuid        the {@link Guid} for the heading that contains the content being requested. For the case of a native store
   *                           object this can be passed with an empty GUID as it is the same as the object for Native
   *                           objects.
   * @param attributeGuid      the {@link Guid} for the attribute that contains the content being requested. If this is
   *                           passed as an empty GUID then the object/heading body storage attribute will be accessed.
   *                           Otherwise the content in the attribute specified will be returned.
   * @param attachmentVariant  indicates the variant of the attachment entity being requested
   */
  void readAttachment(TypedOutputStream outputStream, Guid documentObjectGuid, String headingGuid, String attributeGuid, AttachmentVariant attachmentVariant);

}
