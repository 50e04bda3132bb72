/*
 * Builds a Composer call that writes a document summary. buildInternal first renders the summary
 * as DRML markup in buildDrmlSummary and escapes it. It then appends a
 * findAndWriteSummaryObject(module, "COMPOSER_SUMMARY_ID", summary, attributes) statement to the
 * output. The three setters supply the state that building reads: the current user and the base
 * hyperlinks go into the summary, and the attribute values go into the last argument.
 * setBaseHyperLinks must run before building, because the hyperlink loop dereferences that map.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.rest.model.dxl.util.AttributeValueHelper;
import com.torlavex.festival.adapter.ers.rest.model.dxl.util.DocumentHelper;
import com.torlavex.festival.generalservices.drml.DrmlConstants;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.xmlutil.PlatformXmlFactories;
import com.torlavex.festival.rest.command.DocumentSummary;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Build document summary object
 * 
 */
public class DocumentSummaryImpl extends BaseCommand implements DocumentSummary {

	/**
	 * Read-only view over the map given to setAttributeValues, passed unchanged to
	 * AttributeValueHelper when the call is built.
	 */
	private Map<String, String> attributeValues;

	/**
	 * Maps each link target (written as href) to its visible text, and is iterated in the map's
	 * own order to fill the second bullet list.
	 */
	private Map<String, String> baseHyperLinks;

	/**
	 * Appended directly after the {1} marker, so a null user shows up as the text "null" through
	 * string concatenation.
	 */
	private String currentUser;

	public void setBaseHyperLinks(Map<String, String> hyperlinks) {
		// unmodifiableMap wraps rather than copies, so later changes to the caller's map still
		// show through, and a null argument throws NullPointerException here.
		this.baseHyperLinks = Collections.unmodifiableMap(hyperlinks);

	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;

	}

	public void setAttributeValues(Map<String, String> attributeValues) {
		this.attributeValues = Collections.unmodifiableMap(attributeValues);
	}

	@Override
	protected void buildInternal(StringWriter stringWriter,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		// The summary is built before anything is appended, so a failure there leaves stringWriter
		// untouched by this command.
		String summaryObject = buildDrmlSummary(context);

		// Build the composer integration call
		stringWriter.append("result").append(" ")
				.append("=").append(" ")
				.append("result").append(" ")
				.append("findAndWriteSummaryObject").append("(")
				.append("module").append(",").append("\"")
				.append("COMPOSER_SUMMARY_ID").append("\"")
				.append(",").append("\"").append(summaryObject)
				.append("\"").append(",").append("\"");
		try {
			// Uses the output factory inherited from BaseCommand, unlike buildDrmlSummary, which
			// creates its own; stream errors become a ComposerIntegrationException with code CDI0.
			stringWriter.append(AttributeValueHelper.buildAttributeValues(outputFactory, context, attributeValues));
		} catch (XMLStreamException xse) {
			throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, xse);
		}

		// Closes the quoted fourth argument and the call; no newline is added here.
		stringWriter.append("\"").append(")");
	}

	/**
	 * Build summary object parameter.
	 */
	private String buildDrmlSummary(CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		String summary = null;
		try {
			StringWriter summaryText = new StringWriter();
			// A fresh factory and writer per call keep the summary XML in its own buffer, separate
			// from the attribute values.
			XMLOutputFactory outputFactory = PlatformXmlFactories.newXmlOutputFactory();
			XMLStreamWriter cellWriter = outputFactory.createXMLStreamWriter(summaryText);

			// Start of the summary
			cellWriter.writeStartElement(DrmlConstants.DrmlElement.INTERNAL_DRML_WRAPPER.toString());
			// Wrapper, paragraph and emphasis stay open around everything that follows and are
			// closed last, in reverse order, at the end of the method.
			cellWriter.writeStartElement(DrmlConstants.DrmlElement.PARAGRAPH.toString());
			cellWriter.writeStartElement(DrmlConstants.DrmlElement.EMPHASIS.toString());
			// The numbered markers are written as literal text, and nothing in this class replaces
			// them.
			cellWriter.writeCharacters("{0}");
			cellWriter.writeEmptyElement(DrmlConstants.DrmlElement.LINEBREAK.toString());

			cellWriter.writeStartElement(DrmlConstants.DrmlElement.UNORDEREDLIST.toString());

			// User
			cellWriter.writeStartElement(DrmlConstants.DrmlElement.LISTENTRY.toString());
			cellWriter.writeCharacters("{1}" + currentUser);
			cellWriter.writeEndElement();

			// Date
			cellWriter.writeStartElement(DrmlConstants.DrmlElement.LISTENTRY.toString());
			cellWriter.writeCharacters("{2}" + utcDateNow());
			cellWriter.writeEndElement();
			// Closes the first unordered list, which holds exactly two entries: user and date.
			cellWriter.writeEndElement();

			cellWriter.writeEmptyElement(DrmlConstants.DrmlElement.LINEBREAK.toString());
			// Markers 4 and 5 come before marker 3, so the output order does not follow the
			// numbering.
			cellWriter.writeCharacters("{4}{5}");

			cellWriter.writeEmptyElement(DrmlConstants.DrmlElement.LINEBREAK.toString());
			cellWriter.writeCharacters("{3}");

			cellWriter.writeEmptyElement(DrmlConstants.DrmlElement.LINEBREAK.toString());

			cellWriter.writeStartElement(DrmlConstants.DrmlElement.UNORDEREDLIST.toString());

			// Each map entry becomes one list entry that holds one hyperlink, so an empty map
			// still yields an empty second list element.
			for (Map.Entry<String, String> baseLink : baseHyperLinks.entrySet()) {
				cellWriter.writeStartElement(DrmlConstants.DrmlElement.LISTENTRY.toString());

				cellWriter.writeStartElement(DrmlConstants.DrmlElement.HYPERLINK.toString());
				cellWriter.writeAttribute(DrmlConstants.DrmlAttribute.HREF.toString(), baseLink.getKey());

				cellWriter.writeCharacters(baseLink.getValue());

				cellWriter.writeEndElement();// end hyperlink
				cellWriter.writeEndElement();// end list entry
			}

			cellWriter.writeEndElement();// end unorderedlist
			cellWriter.writeEndElement();// end emphasis
			cellWriter.writeEndElement();// end paragraph

			cellWriter.writeEndElement();// end DRMLWrapper
			cellWriter.flush();

			// Escape as dxl parameter
			summary = DocumentHelper.escapeAsDxlParameter(summaryText.toString());

		} catch (XMLStreamException xse) {
			// Any stream failure while building the summary surfaces as an InternalException, not
			// the ComposerIntegrationException used in buildInternal.
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
					new Object[] { "Failure making summary." });
		}

		return summary;
	}

	private String utcDateNow() {
		final Calendar utcCalendar = Calendar.getInstance();
		// The pattern gives day/month/four-digit year, 24-hour time and a literal UTC suffix; a
		// new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss 'UTC'");
		// Set the timezone to GMT (UTC)
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Formatting in GMT keeps the text free of daylight-saving shifts, whatever the server's
		// default zone is.
		return sdf.format(utcCalendar.getTime());
	}

}
