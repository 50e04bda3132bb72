package com.torlavex.festival.generalservices.authentication;

/**
 * A Session represents a connection to a repository.
 */
public interface Session {
	/**
	 * Sends a trivial message to the repository to keep the Session from timing out.
	 */
	void keepAlive();
	/**
	 * Suspends a session and returns a SessionContext that can be used to resume it at a later time using SessionFactory.resumeSession(SessionContext)
	 * @return A SessionContext object that is serializable
	 */
	SessionContext suspend();
	/**
	 * Gracefully closes a session, freeing any resources in the client and the server.
	 */
	void close();
}
