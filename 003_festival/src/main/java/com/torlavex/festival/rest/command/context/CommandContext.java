package com.torlavex.festival.rest.command.context;

/**
 * A generic way for communicating context from higher level objects to lower level ones
 * without modifying the signature/interface of the objects.
 */
public interface CommandContext {

}
