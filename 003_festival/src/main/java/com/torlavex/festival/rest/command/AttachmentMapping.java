/*
 * Marker contract: an ActionCommand type that declares no methods of its own.
 */
package com.torlavex.festival.rest.command;

import com.torlavex.festival.rest.ActionCommand;

public interface AttachmentMapping extends ActionCommand {

}
