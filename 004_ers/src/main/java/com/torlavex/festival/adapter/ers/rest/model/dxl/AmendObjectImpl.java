/*
 * Builds the DXL that amends one object. setContent either encodes the XHTML to DRML at once or,
 * given special tags, keeps the DOM and attachment ids and encodes later with the build context.
 * buildInternal then appends a findAndWriteObject call with the escaped id, the DRML text and the
 * attribute values. The XMLStreamWriter pre-build writes an Object element describing the id,
 * requirement flag and attachments. setContent and setId must precede both build steps.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.rest.model.RestXhtmlToDrmlEncoder;
import com.torlavex.festival.adapter.ers.rest.model.dxl.util.AttributeValueHelper;
import com.torlavex.festival.adapter.ers.rest.model.dxl.util.DocumentHelper;
import com.torlavex.festival.rest.command.AmendObject;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;

import java.io.StringWriter;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;

/**
 * DXL script based REST command for amending object/requirement.
 * 
 */
public class AmendObjectImpl extends BaseCommand implements AmendObject {

	private String id;
	private boolean isRequirement;
	/**
	 * Kept only when encoding is deferred; getContentString encodes it on the first build while
	 * drmlText is still null.
	 */
	private Document xhtmlContent;
	private String drmlText;
	private String[] attachmentIds;
	private Map<String, String> attributeValues;
	/**
	 * Matches whitespace between a closing and an opening angle bracket, so a > followed by a
	 * newline, two spaces and < becomes ><; whitespace within text is untouched.
	 */
	private static final String WHITESPACE_REGEX = ">\\s+<";
	private static final String REGEX_REPLACE_STR = "><";

	public void setContent(Document xhtmlContent, Map<AmendObject.SpecialTag, Object> specialTags, Map<String, String> attributeValues,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContext) {
		this.attributeValues = attributeValues;
		boolean parseNow = true;
		// Any non-empty special tag map defers encoding, even without an ATTACHMENT entry; a null
		// or empty map encodes now with this call's context.
		if (null != specialTags && specialTags.size() > 0) {
			this.xhtmlContent = xhtmlContent;
			if (null != specialTags && specialTags.get(AmendObject.SpecialTag.ATTACHMENT) != null) {
				this.attachmentIds = (String[]) specialTags.get(AmendObject.SpecialTag.ATTACHMENT);
			}
			parseNow = false;
		}
		if (parseNow) {
			RestXhtmlToDrmlEncoder encoder = new RestXhtmlToDrmlEncoder(commandContext);
			drmlText = encoder.transform(xhtmlContent);
			// remove all whitespace in between the tags
			this.drmlText = drmlText.replaceAll(WHITESPACE_REGEX, REGEX_REPLACE_STR);
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Encodes once and caches the unescaped DRML; only the returned copy is escaped for a DXL
	 * string literal, so repeated builds do not escape twice.
	 */
	private String getContentString(CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		if (null == drmlText) {
			RestXhtmlToDrmlEncoder encoder = new RestXhtmlToDrmlEncoder(context);
			drmlText = encoder.transform(xhtmlContent);
			// remove all whitespace in between the tags
			this.drmlText = drmlText.replaceAll(WHITESPACE_REGEX, REGEX_REPLACE_STR);
		}
		return DocumentHelper.escapeAsDxlParameter(drmlText);
	}

	/**
	 * After BaseCommand.build's string result="" line, writes result = result
	 * findAndWriteObject(module,"id","text","attrs"), with the id and text escaped and the
	 * attribute string taken from AttributeValueHelper.
	 */
	@Override
	protected void buildInternal(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {

		String textToWrite = getContentString(context);
		stringWriter.append(DXLConstants.RESULT_PARAM);
		stringWriter.append(" ");
		stringWriter.append("=");
		stringWriter.append(" ");
		stringWriter.append(DXLConstants.RESULT_PARAM);
		stringWriter.append(" ");
		stringWriter.append(DXLConstants.OBJECT_WRITE_DXL_SCRIPT);
		stringWriter.append("(");
		stringWriter.append(DXLConstants.MODULE_PARAM);
		stringWriter.append(",");
		stringWriter.append("\"");
		stringWriter.append(DocumentHelper.escapeAsDxlParameter(getId()));
		stringWriter.append("\"");
		stringWriter.append(",");
		stringWriter.append("\"");
		stringWriter.append(textToWrite);
		stringWriter.append("\"");
		stringWriter.append(",");
		stringWriter.append("\"");
		// XML errors from the helper become a ComposerIntegrationException with code CDI0.
		try {
			stringWriter.append(AttributeValueHelper.buildAttributeValues(outputFactory, context, attributeValues));
		} catch (XMLStreamException xse) {
			throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, xse);
		}
		stringWriter.append("\"");
		stringWriter.append(")");
	}

	/**
	 * Writes one Object element; two attachment ids give attachmentSize="2" and two Attachment
	 * children, while no ids give attachmentSize="0" and no children.
	 */
	@Override
	protected void preBuildInternal(XMLStreamWriter xmlWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		try {
			xmlWriter.writeStartElement(DXLConstants.DXL_XML_OBJECT_ELEMNAME);
			xmlWriter.writeAttribute(DXLConstants.DXL_XML_COMPOSERID_ATTRNAME, getId());
				xmlWriter.writeAttribute(DXLConstants.DXL_XML_ISREQUIREMENT_ATTRNAME, String.valueOf(isRequirement));
			if (null != attachmentIds) {

				xmlWriter.writeAttribute(DXLConstants.DXL_XML_ATTACH_SIZE_ATTRNAME, String.valueOf(attachmentIds.length));
				writeAttachmentIds(xmlWriter);
			} else {
				xmlWriter.writeAttribute(DXLConstants.DXL_XML_ATTACH_SIZE_ATTRNAME, String.valueOf(0));
			}
			xmlWriter.writeEndElement();
		} catch (XMLStreamException xse) {
			throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, xse);
		}
	}

	private void writeAttachmentIds(XMLStreamWriter xmlWriter) throws XMLStreamException {
		if (null != attachmentIds) {
			for (String attachId : attachmentIds) {
				xmlWriter.writeStartElement(DXLConstants.DXL_XML_ATTACHMENT_ELEMNAME);
				xmlWriter.writeAttribute(DXLConstants.DXL_XML_ATTACHID_ATTRNAME, attachId);
				xmlWriter.writeEndElement();
			}
		}
	}

	/**
	 * Read only by the pre-build, which writes it as the text true or false.
	 */
	public void setIsRequirement(boolean isRequirement) {
		this.isRequirement = isRequirement;
	}
}
