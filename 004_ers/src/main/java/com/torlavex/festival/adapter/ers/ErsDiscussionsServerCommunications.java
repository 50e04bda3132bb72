package com.torlavex.festival.adapter.ers;

/**
 * SRP: Interface to abstract communications of Discussions data between ERS and Festival.
 * 
 * 
 */
public abstract interface ErsDiscussionsServerCommunications {

   /**
    * Sends "tx:data" for the given repository and returns the parsed result.
    */
   public ErsServerResult send(String tx, String data, String repositoryId);

   /**
    * Wraps the command in a COMMAND element and returns the raw server response.
    */
   public String executeDiscussionsCommand(String echoDiscussionsCommand, String repositoryId);
   
}
