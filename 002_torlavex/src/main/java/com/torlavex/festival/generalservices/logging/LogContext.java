package com.torlavex.festival.generalservices.logging;

import com.torlavex.festival.generalservices.exception.InvalidMethodException;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * A log context is an object that is tightly associated to a particular thread.
 * It contains request specific information that should be logged with every log message, such
 * as servletLoggingId, rmLoggingId, clientLoggingId, etc.
 *
 */
public class LogContext {

	public final static String CLIENT_LOG_ID = "CLIENT_LOG_ID";

	private static Random random = new Random();

	public static enum Level {
		TRACE, DEBUG, INFO, WARN, ERROR, FATAL
	};

	private final String clientLoggingId;

	/**
	 * The rm id and sequence are plain mutable fields with no synchronisation, so a context should
	 * be used by one thread at a time.
	 */
	private long rmLoggingId = 0;

	private long rmLoggingSequence = 0;

	private final long servletLoggingId;

	private final Level requestScopedLevel;

	private final String sessionId;

	/*
	 * This is used to ensure that the clientLoggingId can only contain normal
	 * everyday alphanumeric characters i.e. no whitespace, punctuation, control
	 * characters, 'special' braces (<[{), etc.
	 */
	private final static String patternString = "^[0-9a-zA-Z/_]*$";

	/**
	 * Built once at class load and shared; it has a random servlet id and no scoped level.
	 */
	static public final LogContext UNKNOWN_LOG_CONTEXT = new LogContext(
			"NOT_INITIALISED", "NOT_INITIALISED");

	/**
	 * Constructor for instantiating a log context with a request scoped level.
	 * @param clientLoggingId client logging id to be recorded
	 * @param sessionId id of the session. Used in logging for associating messages with a session.
	 * @param requestScopedLevel the Level of the log for this context
	 */
	public LogContext(String clientLoggingId, String sessionId,
			Level requestScopedLevel) {
		// A null session is rejected, while a null client id is allowed and skips the pattern
		// check below.
		if (null == sessionId) {
			throw new InvalidMethodException(
					InvalidMethodException.Reason.INVALID_SESSION_LOGGING_ID,
					"(null)");
		}

		if (null != clientLoggingId) {
			// The pattern accepts the empty string, since the character class is starred.
			boolean matches = Pattern.matches(
					patternString, clientLoggingId);
			if (!matches) {
				throw new InvalidMethodException(
						InvalidMethodException.Reason.INVALID_CLIENT_LOGGING_ID,
						clientLoggingId,
						patternString);
			}
		}
		this.requestScopedLevel = requestScopedLevel;
		this.clientLoggingId = clientLoggingId;
		this.sessionId = sessionId;
		// Math.abs leaves Long.MIN_VALUE negative, so a negative id is still possible, though
		// rare.
		servletLoggingId = Math.abs(random.nextLong());
	}

	/**
	 * Constructor for instantiating a log context.
	 * @param clientLoggingId client logging id to be recorded
	 * @param sessionId id of the session. Used in logging for associating messages with a session.
	 */
	public LogContext(String clientLoggingId, String sessionId) {
		this(clientLoggingId, sessionId, null);
	}

	/**
	 * Return the servlet logging id e.g. '431614501'.
	 * @return The servlet logging id.
	 */
	public long getServletLoggingId() {
		return servletLoggingId;
	}

	/**
	 * Return the request scoped level of the log e.g. 'INFO'.
	 * @return The request scoped level.
	 */
	public Level getRequestScopedLevel() { return requestScopedLevel; }

	public String getClientLoggingId() {
		return clientLoggingId;
	}

	/**
	 * The sequence only grows for the lifetime of this context; clearRmLoggingId resets the
	 * current id to 0 but not the sequence, so the next call continues from the last number.
	 */
	public void setRmLoggingId() {
		rmLoggingSequence++;
		rmLoggingId = rmLoggingSequence;
	}

	public void clearRmLoggingId() {
		rmLoggingId = 0;
	}

	public long getRmLoggingId() {
		return rmLoggingId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
