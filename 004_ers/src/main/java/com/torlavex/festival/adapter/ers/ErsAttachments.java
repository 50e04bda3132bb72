/*
 * Fetches attachment content from the ERS server for a single artifact. The constructor
 * initialises the connection for the given database. readAttachment then encodes the GUID, src,
 * variant and sv as string PARAM elements inside a COMMAND element and sends them with the
 * GET_ATTACHMENT transaction. Content is written into the caller's stream, and any reply that
 * parses as a failure is raised as a ServerException.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.attachments.ServerAttachments;
import com.torlavex.festival.datamodel.impl.base.ServerStatus;
import com.torlavex.festival.generalservices.drml.AttachmentVariant;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.io.TypedOutputStream;

/**
 * Handles attachments for DOORS ER Server
 */
public class ErsAttachments implements ServerAttachments {
	
	/**
	 * One connection per instance, bound to a database in the constructor and used by every
	 * readAttachment call.
	 */
	private final ErsConnection connection = new ErsConnection();

	public ErsAttachments(String databaseId) {
		connection.init(databaseId);
	}

	public void readAttachment( TypedOutputStream outStream, Guid artifactId, String src, String sv, AttachmentVariant variant ) {
		
	    ErsStream writer = new ErsStream(ErsConstants.Element.COMMAND);
	    
        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "guid");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        // The GUID object is passed straight to writeAttribute rather than converted to a string
        // first.
        writer.writeAttribute(ErsConstants.Attribute.VALUE, artifactId);
        writer.closeElement();

        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "src");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, src);
        writer.closeElement();

        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "variant");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, variant.toString());
        writer.closeElement();

        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "sv");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, sv);
        writer.closeElement(); 
        
        // Closes the outer COMMAND element after its four PARAM children.
        writer.closeElement();

        // Flushed before toString so that the whole command text is in the returned string.
        writer.flush();
        String parameters = writer.toString();

        // The artifact must be an ErsGuid; any other Guid type fails this cast with
        // ClassCastException.
        ErsGuid objectId = (ErsGuid)artifactId;
        // The module index goes to the connection along with the request.
        String moduleId = objectId.getModuleIndex();
        
		// The transaction name and parameters are joined with a colon; the content goes to
		// outStream, and the returned string is non-null only when there is a message to check.
		String error = connection.sendAndReceive(ErsConstants.Transaction.GET_ATTACHMENT + ":" + parameters, outStream, moduleId, ErsConstants.ComputationalWeightEstimate.HEAVY_WEIGHT);
		
	    if (null != error) {
	        ErsServerResult result = new ErsServerResult(error);
	        // Only a reply that parses as a failure throws; any other non-null reply is ignored.
	        if (result.isFailure()) {
	            ServerStatus serverStatus = result.getServerStatus();
	            // The status is read before the result is closed, because it is needed for the
	            // exception.
	            result.close();
	            throw new ServerException(serverStatus);
	        }
	    }
	}
	
	public void close() {
		// No connections to close.
	}

}
