/*
 * Context that holds a module Urn and a session id, both fixed at construction. It also holds a
 * growing map from composerId to doorsId, which callers fill with addAttachmentMapEntry and read
 * with getAttachmentMap.
 */
package com.torlavex.festival.rest.command.context;

import com.torlavex.festival.generalservices.identity.Urn;

import java.util.HashMap;
import java.util.Map;

/**
 * This carries an intermediate mapping of composerIds to Doors urn ids.
 *
 */
public class AttachmentMapContext implements CommandContext {

	private Urn moduleUrn;
	
	private Map<String, String> attachmentMap;
	
	private String sessionId;
	
	public AttachmentMapContext(Urn urn, String sessionId) {
		moduleUrn = urn;
		this.sessionId = sessionId;
		attachmentMap = new HashMap<String, String>();
	}
	
	public Urn getModuleUrn() {
		return moduleUrn;
	}

	/**
	 * A repeated composerId replaces the earlier doorsId, and HashMap accepts null keys and
	 * values.
	 */
	public void addAttachmentMapEntry(String composerId, String doorsId) {
		this.attachmentMap.put(composerId, doorsId);
	}
	
	/**
	 * Returns the live HashMap rather than a copy, so a caller's changes land in this context.
	 */
	public Map<String,String> getAttachmentMap() {
		return this.attachmentMap;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
}
