package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.licensing.PackageManager;

/** Interface defining the methods that the RM Services uses to define session level functionality. */
public interface RmSession
{

  /**
   * This method should be called immediately after a session is opened in order to initialise the session data. It is
   * invoked immediately after authentication of a user's credentials.
   */
  void initialiseSession();

  /**
   * This method should be provided by the application developer to allow a user's credentials (user name, password etc)
   * held by the client application to be copied into a newly created session.
   *
   * @param username          The user's username.
   * @param password          The users password (unencrypted).
   * @param ntlmUsername      A user's username for use of ntlm authentication.
   * @param ntlmPassword      The users ntlm password (unencrypted).
   */
  void addCredentials(String username, String password, String ntlmUsername, String ntlmPassword);

  /**
   * This method should be called immediately before a session is closed in order to close the session data. It is
   * invoked as a user logs out of the application.
   */
  void closeSession(String sessionId);

  /**
   * This method should be called to set an object representing the entitlements of the user. It should be set immediately after log in but before the session is stored in a<sessionDescriptor/>
   *
   * @param userPackage  the package that defines the user's entitlements
   */
  void setUserPackage(PackageManager.UserPackage userPackage);

  /**
   * This method can be called to get the {@link PackageManager.UserPackage} valid for the user logged in to the current session.
   *
   * @return package  the package that defines the user's entitlements. If no user is logged in this maybe null
   */
  PackageManager.UserPackage getUserPackage();
 
 
}
