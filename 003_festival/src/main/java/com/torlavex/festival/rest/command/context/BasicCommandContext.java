/*
 * Mutable holder of per-document values passed around as a CommandContext. The constructor sets
 * the document Urn, the XML document URL, the title and the session id. doorsUrl and
 * recentLinkString start as null and are filled later through their setters. Every field has a
 * plain getter and setter with no checks.
 */
package com.torlavex.festival.rest.command.context;

import com.torlavex.festival.generalservices.identity.Urn;

public class BasicCommandContext implements CommandContext {

	private Urn documentUrn;
	private String xmlDocumentUrl;
	/**
	 * The constructor does not set this, so it stays null until setDoorsUrl is called.
	 */
	private String doorsUrl;
	private String sessionId;
	private String documentTitle;
	private String recentLinkString;
	
	public BasicCommandContext(Urn urn, String documentUrl, String title, String sessionId) {
		documentUrn = urn;
		xmlDocumentUrl = documentUrl;
		this.documentTitle = title;
		// Goes through the public setter rather than the field, so a subclass override of
		// setSessionId also runs during construction.
		setSessionId(sessionId);
	}

	public void setDocumentUrn(Urn documentUrn) {
		this.documentUrn = documentUrn;
	}

	public Urn getDocumentUrn() {
		return documentUrn;
	}

	public void setXmlDocumentUrl(String xmlDocumentUrl) {
		this.xmlDocumentUrl = xmlDocumentUrl;
	}

	public String getXmlDocumentUrl() {
		return xmlDocumentUrl;
	}

	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}

	public String getDocumentTitle() {
		return documentTitle;
	}

	public void setDoorsUrl(String doorsUrl) {
		this.doorsUrl = doorsUrl;
	}

	public String getDoorsUrl() {
		return doorsUrl;
	}

	public void setRecentLinkString(String recentLinkString) {
		this.recentLinkString = recentLinkString;
	}

	public String getRecentLinkString() {
		return recentLinkString;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

}
