package com.torlavex.festival.generalservices.authentication;

import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.FactoryHelper;

/**
 * This is the abstract Factory that produces objects of type Session.
 * A connection to a repository for a user will be contained in an object that implements the Session interface.
 */
public abstract class SessionFactory {
	/*
	 * State variable to hold factory singleton
	 */
	private static SessionFactory theFactory = null;

	/**
	 * @return An instance of the SessionFactory (singleton behaviour, but of an instantiated class determined at runtime.
	 */
	public static SessionFactory getFactory() {
		// Lazy and unsynchronized: concurrent first calls may each create an instance, and the
		// last one written wins. The class name comes from the SESSION_FACTORY_CLASS setting.
		if (theFactory == null) {//factory class is taken from the configuration
			theFactory=(SessionFactory)FactoryHelper
				.createInstance(ConfigurationImpl.getInstance()
						.getStringProperty(ConfigurationDefinition.StringProperty.SESSION_FACTORY_CLASS));
		}
		return theFactory;
	}
	/**
	 * A SessionParameter is a set of flags for various behaviors of the session
	 */
	public enum SessionParameter {
		/**
		 * Indicates that the types loaded by this session should be writable.
		 */
		WRITABLE_TYPE_SYSTEM;
		/**
		 * @param parameterString - a String containing 'parameter names' separated by ',' for instance: WRITABLE_TYPE_SYSTEM
		 * @return an array containing the recognized SessionParameters, empty if there are none
		 */
		public static SessionParameter[] getParameters(String parameterString){
			// A null string yields an empty array instead of failing.
			if (parameterString == null)
				return new SessionParameter[0];
			String[] parameterlist = parameterString.split(",");
			SessionParameter[] returnlist = new SessionParameter[parameterlist.length];
			int nextIndex = 0;
			for(int i = 0; i < parameterlist.length; i++) {
				for(SessionParameter sp : values()){
					// Each entry is trimmed, so "WRITABLE_TYPE_SYSTEM , x" still matches; names
					// are case-sensitive and unknown ones are dropped.
					parameterlist[i] = parameterlist[i].trim();
					if (sp.name().equals(parameterlist[i])) {
						// Duplicates are kept, e.g. "WRITABLE_TYPE_SYSTEM,WRITABLE_TYPE_SYSTEM"
						// yields two entries.
						returnlist[nextIndex++] = sp;
						break;
					}
				}
			}
			// If every entry matched, the array is already full. Otherwise the filled prefix is
			// copied: "WRITABLE_TYPE_SYSTEM,foo" gives 1 of 2 slots, so the result has length 1.
			if (nextIndex == parameterlist.length)
				return returnlist;
			SessionParameter[] shorterlist = new SessionParameter[nextIndex];
			for(int i = 0; i < shorterlist.length; i++)
				shorterlist[i] = returnlist[i];
			return shorterlist;
		}
	}
	/**
	 * Opens a session to a repository and returns an object implementing the Session interface that represents this session.
	 * @param irp The repository to make the connection to
	 * @param username The username to authenticate with
	 * @param password The password to authenticate with
	 * @param flags Used to indicate optional session behaviors
	 * @return An implementation of the Session interface
	 */
	public abstract Session openSession(Urn irp, String username, String password, SessionParameter... flags);
	/**
	 * Opens a session and returns a Session object
	 * @param credentials Credentials object
	 * @param flags Session Parameters
	 * @return An interface to the session
	 */
	public Session openSession(Credentials credentials, SessionParameter... flags) {
		// A null or invalid credential is rejected before it reaches the implementation.
		if ((null == credentials) || (!credentials.isValid()))
			throw new InvalidMethodException(InvalidMethodException.Reason.INVALID_CREDENTIALS);
		// Only the username and password are passed on, so an SSO-only credential passes isValid
		// but arrives here with a null username and password.
		return openSession(credentials.getRepositoryUrn(), credentials.getUsername(), credentials.getPassword(), flags);
	}
	/**
	 * Resumes a session previously suspended with a call to Session.suspend()
	 * @param sessionContext An object implementing the SessionContext object that was returned by Session.suspend()
	 * @return A Session object
	 */
	public abstract Session resumeSession(SessionContext sessionContext);
}
