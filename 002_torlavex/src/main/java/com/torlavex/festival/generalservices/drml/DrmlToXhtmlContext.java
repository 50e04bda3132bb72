package com.torlavex.festival.generalservices.drml;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Locale;

import net.jcip.annotations.NotThreadSafe;

/**
 * A class to encapsulate a variety of properties used when
 * transforming a DRML object into an XHTML document.
 */
@NotThreadSafe
public class DrmlToXhtmlContext {
	public enum ElementControl { SUPPRESS_ALL_ELEMENTS, SUPPRESS_ATTACHMENTS, OUTPUT_ALL_ELEMENTS };
	
	/** the unique identifier of the object being transformed, if any */
	private Guid currentObject = null;
	/** true if no attachments are to be output in this transformation */
	private final boolean suppressAttachments;
	/** true if no markup is to be output in this transformation */
	private final boolean suppressAllMarkup;
	/** the application context path used to access attachments from the document being transformed (may be <code>null</code>) */
	private final String attachmentApplicationContextPath;
	/** the path used to access attachments from the document being transformed (may be <code>null</code>) */
	private final String attachmentPath;
	/** the default attachment variant used for attachments in the document being transformed (may be <code>null</code>) */
	private final AttachmentVariant attachmentVariant;
	private final Locale locale;

	/**
	 * Create an object that encapsulates the properties used when 
	 * transforming DRML to XHTML. 
	 * @param elemControl whether to output XHTML within the transformation, or just the text content
	 * @param attachmentApplicationContextPath the application context used to access attachments, may be <code>null</code>
	 * @param attachmentPath the path used to access attachments, may be <code>null</code>
	 * @param attachmentVariant the default attachment variant, may be <code>null</code>
	 * @param locale the locale used for formatting, may not be <code>null</code>
	 * @exception InternalException OUTPUT_ALL_ELEMENTS was requested with a <code>null</code> path or variant
	 */
	public DrmlToXhtmlContext(ElementControl elemControl,
			String attachmentApplicationContextPath,
			String attachmentPath,
			AttachmentVariant attachmentVariant,
			Locale locale)
	{
		this.attachmentApplicationContextPath = attachmentApplicationContextPath;
		this.attachmentPath = attachmentPath;
		this.attachmentVariant = attachmentVariant;
		this.locale = locale;
		
		// The check runs only when assertions are enabled; otherwise a null locale is stored and
		// only fails wherever it is later used.
		assert (null != locale) : "illegal locale (null)";

		// set the element control switches
		switch (elemControl) {
			// Full output is the only mode that emits attachments, so it is the only mode that
			// requires the context path, attachment path and variant.
			case OUTPUT_ALL_ELEMENTS: 
				suppressAllMarkup = false;
				suppressAttachments = false;
				// check attachment paths are all set for this control
				if (null == attachmentApplicationContextPath ||
					null == attachmentPath ||
					null == attachmentVariant) 
				{
					// The fields have already been assigned, but the thrown exception means no
					// instance escapes with a missing attachment setting.
					throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
							"paths or variant null - invalid for OUTPUT_ALL_ELEMENTS");
				}
				break;
			// Suppressing all markup also suppresses attachments, so a caller checking only
			// isSuppressAttachments still behaves correctly.
			case SUPPRESS_ALL_ELEMENTS: 
				suppressAllMarkup = true; 
				suppressAttachments = true;
				break;
			case SUPPRESS_ATTACHMENTS:
			// Any unlisted control value falls back to the attachment-suppressing behaviour rather
			// than failing.
			default:
				suppressAllMarkup = false;
				suppressAttachments = true;
				break;
		}
	}

	/**
	 * Create an object that encapsulates the properties used when 
	 * transforming DRML to XHTML, without any attachment context.
	 * @param elemControl whether to output XHTML within the transformation, or just the text content
	 * @param locale the locale used for formatting, may not be <code>null</code>
	 * @exception InternalException OUTPUT_ALL_ELEMENTS was requested, which needs the attachment context
	 */
	public DrmlToXhtmlContext(ElementControl elemControl, Locale locale) {
		// With OUTPUT_ALL_ELEMENTS this always throws, because every attachment setting is null
		// here.
		this (elemControl, null, null, null, locale);
	}

	/**
	 * @return the currentObject
	 */
	public Guid getCurrentObject() {
		return currentObject;
	}

	/**
	 * @param currentObject the currentObject to set
	 */
	public void setCurrentObject(Guid currentObject) {
		// This is the only mutable field, which makes the context unsuitable for sharing across
		// concurrent transformations.
		this.currentObject = currentObject;
	}

	/** return the application path to the attachments in the document being transformed. */
	public String getAttachmentApplicationContextPath() {
		return attachmentApplicationContextPath;
	}

	/** return the path to the attachments in the document being transformed. */
	public String getAttachmentPath() {
		return attachmentPath;
	}

	/** return the default variant of the attachments in the document being transformed. */
	public AttachmentVariant getAttachmentVariant() {
		return attachmentVariant;
	}

	/** true if the overall transformation does not want any markup output */
	public boolean isSuppressAllMarkup() {
		return suppressAllMarkup;
	}

	/** true if the overall transformation does not want any attachments output */
	public boolean isSuppressAttachments() {
		return suppressAttachments;
	}

	/** return the locale, used for formatting */
	public Locale getLocale() {
		return locale;
	}
}
