/*
 * Builds one request that carries several commands, each tagged with a numeric correlation id. The
 * default constructor opens the COMMAND_SEQUENCE root. Each openSubCommand opens a COMMAND element
 * and must be matched by a closeSubCommand before the next one is opened.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.identity.Guid;

public class ErsCompoundCommandStream extends ErsStream {

    /**
     * Per-instance counter, so ids restart at 0 for each new stream.
     */
    private int correlationIdCount = 0;
    
    /**
     * Opens the root command sequence element
     */
    public ErsCompoundCommandStream() {
        openElement(ErsConstants.Element.COMMAND_SEQUENCE);
    }
    
    public int openSubCommand(ErsConstants.Transaction tx) {
        // Post-increment returns the current count; the first call gives 0 and the second gives 1.
        int thisCorrelationId = correlationIdCount++;
        openElement(ErsConstants.Element.COMMAND);
        writeAttribute(ErsConstants.Attribute.NAME, tx.getXmlTag());
        writeAttribute(ErsConstants.Attribute.ID, thisCorrelationId);
        return thisCorrelationId;
    }
    
    public int openSubCommand(ErsConstants.Transaction tx, Guid clientReference) {
        int thisCorrelationId = correlationIdCount++;
        openElement(ErsConstants.Element.COMMAND);
        writeAttribute(ErsConstants.Attribute.NAME, tx.getXmlTag());
        writeAttribute(ErsConstants.Attribute.ID, thisCorrelationId);
        writeAttribute(ErsConstants.Attribute.CLIENT_REFERENCE, clientReference);
        return thisCorrelationId;
    }
    
    public void closeSubCommand() {
        closeElement();
    }
    

    /**
     * Uses the given element as the root element
     */
    public ErsCompoundCommandStream(ErsConstants.Element root) {
        // No COMMAND_SEQUENCE is opened here; the caller's element becomes the root instead.
        super(root);
    }
}
