/*
 * Mutable holder for one log entry: the formatted message text plus the client, servlet, rm,
 * session and subsystem identifiers that tie it to a request. Fields are filled one by one through
 * setters, in any order, and toString renders them as bracketed label:value pairs.
 */
package com.torlavex.festival.generalservices.logging;

public class LogMessage {
    private String clientLoggingId;

    /**
     * Numeric ids stay 0 until their setter is called, and toString prints 0 for them.
     */
    private long servletLoggingId;

    private long rmLoggingId;

    private String sessionId;

    private String subSystemId;

    private String message;

    public void setClientLoggingId(String clientLoggingId) {
        this.clientLoggingId = clientLoggingId;
    }

    public String getClientLoggingId() {
        return clientLoggingId;
    }

    public void setServletLoggingId(long servletLoggingId) {
        this.servletLoggingId = servletLoggingId;
    }

    public long getServletLoggingId() {
        return servletLoggingId;
    }

    public void setRmLoggingId(long rmLoggingId) {
        this.rmLoggingId = rmLoggingId;
    }

    public long getRmLoggingId() {
        return rmLoggingId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSubSystemId(String subSystemId) {
        this.subSystemId = subSystemId;
    }

    public String getSubSystemId() {
        return subSystemId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Fields appear in a fixed order whatever order they were set in, and a string left unset
     * prints as null. A message with only the text hi set gives
     * [Message:hi][ClientLoggingId:null][ServletLoggingId:0][rmLoggingId:0][SessionId:null][subSystemId:null].
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("[");
        buffer.append("Message:");
        buffer.append(message);
        buffer.append("]");

        buffer.append("[");
        buffer.append("ClientLoggingId:");
        buffer.append(clientLoggingId);
        buffer.append("]");

        buffer.append("[");
        buffer.append("ServletLoggingId:");
        buffer.append(servletLoggingId);
        buffer.append("]");

        buffer.append("[");
        buffer.append("rmLoggingId:");
        buffer.append(rmLoggingId);
        buffer.append("]");

        buffer.append("[");
        buffer.append("SessionId:");
        buffer.append(sessionId);
        buffer.append("]");

        buffer.append("[");
        buffer.append("subSystemId:");
        buffer.append(subSystemId);
        buffer.append("]");

        return buffer.toString();
    }

}
