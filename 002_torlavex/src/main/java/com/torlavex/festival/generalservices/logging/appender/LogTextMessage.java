package com.torlavex.festival.generalservices.logging.appender;

/**
 * Plain holder for one log record's fields; it does no checks, so any field may be null or zero
 * unless the caller sets it.
 */
class LogTextMessage
{
	//The logger name.
	private String logName;
	//The log level name.
	private String logLevel;
	//the time at which the log message was generated.
	private long time;
	//The logging ID of the client request.
	private String clientLoggingId;
	/**
	 * Numeric logging ID for the servlet; it reads 0 until set.
	 */
	private long servletLoggingId;
	/**
	 * Numeric logging ID for the RM layer; it reads 0 until set.
	 */
	private long rmLoggingId;
	//the session ID.
	private String sessionId;
	//the name/id of the DWA sub system producing this trace...
	private String subSystemId;
	//The real message.
	private String message;
	
	public void setLogName(String logName) {
		this.logName = logName;
	}
	public String getLogName() {
		return logName;
	}
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	public String getLogLevel() {
		return logLevel;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getTime() {
		return time;
	}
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
	public void setSessionId(String	sessionId) {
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
	
}
