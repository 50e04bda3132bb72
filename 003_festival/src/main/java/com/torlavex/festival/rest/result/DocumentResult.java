package com.torlavex.festival.rest.result;

import com.torlavex.festival.generalservices.identity.Urn;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Contains the result of a document operation.
 */
@Immutable
@ThreadSafe
public final class DocumentResult {

	/**
	 * The URL on which the document can be found.
	 */
	private final String docUrl;
	/**
	 * The Urn of the document.
	 */
	private final Urn docUrn;
	/**
	 * The title of the document.
	 */
	private final String title;

	/**
	 * Creates a new instance of the class.
	 * @param docUrn a Urn identifier
	 * @param docUrl a URL on which the document can be found
	 * @param title a title of the document
	 */
	public DocumentResult(final Urn docUrn, final String docUrl, final String title) {
		// Arguments are stored as given, without checks, so each getter may return null. The URL
		// must come before the title: both are Strings, so swapping them still compiles.
		this.docUrl = docUrl;
		this.docUrn = docUrn;
		this.title = title;
	}

	/**
	 * The docUrl attribute contains the URL on which the document can be found.
	 * @return The attribute docUrl
	 */
	public String getDocUrl() {
		return docUrl;
	}

	/**
	 * The docUrn attribute contains the Urn identifier of the document.
	 * @return The attribute docUrn
	 */
	public Urn getDocUrn() {
		// Returns the same Urn instance given at construction.
		return docUrn;
	}

	/**
	 * The title attribute contains the title of the document.
	 * @return The attribute title
	 */
	public String getTitle() {
		return title;
	}
}
