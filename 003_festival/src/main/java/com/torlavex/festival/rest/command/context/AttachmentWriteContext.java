/*
 * Carries a module Urn and a session id as a CommandContext. Both are fixed in the constructor and
 * exposed only through getters.
 */
package com.torlavex.festival.rest.command.context;

import com.torlavex.festival.generalservices.identity.Urn;

public class AttachmentWriteContext implements CommandContext {

	private Urn moduleUrn;
	
	private String sessionId;
	
	public AttachmentWriteContext(Urn urn, String sessionId) {
		moduleUrn = urn;
		this.sessionId = sessionId;
	}
	
	public Urn getModuleUrn() {
		return moduleUrn;
	}
	
	public String getSessionId() {
		return sessionId;
	}
}
