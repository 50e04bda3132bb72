/*
 * Groups object edit commands into one document session that runs in two stages. The pre stage
 * sends a single buildDocumentStructure call whose Objects XML is assembled from each command's
 * own pre-build output. Its ObjectMapping reply yields the module title and URL, plus
 * composer-to-DOORS id and attachment maps that are stored as an ObjectGroupContext. The build
 * stage then concatenates each command's DXL inside one open-and-save. Both stages read the
 * BasicCommandContext under DOCUMENT_BASIC, and every contained command must be a BaseCommand.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.rest.model.dxl.util.DocumentHelper;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.command.context.BasicCommandContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.command.context.ObjectGroupContext;
import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ObjectGroupEditImpl extends DocumentGroupImpl {

	public ObjectGroupEditImpl() {
		// Turns on the pre-stage flag inherited from DocumentGroupImpl, which TypeSystemGroup sets
		// to false.
		setPreStage(true);
	}

	/**
	 * For each contained command, generates the appropriate DXL for inclusion in the overall script, wrapped in a
	 * document open and save
	 */
	@Override
	protected void buildInternal(StringWriter stringWriter,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		// All commands share one writer, so the document is opened and saved once for the whole
		// group rather than once per command.
		StringWriter wrappedWriter = new StringWriter();

		// Construct each of the commands
		for (ActionCommand command : commands) {
			// The cast throws ClassCastException for any command that is not a BaseCommand.
			BaseCommand cmdInstance = (BaseCommand) command;
			cmdInstance.buildInternal(wrappedWriter, context);
			// A newline separates consecutive command statements.
			wrappedWriter.append("\n");
		}
		BasicCommandContext basicDocumentContext = (BasicCommandContext) context
				.get(CommandContextMap.CommandKey.DOCUMENT_BASIC);

		// Save the document
		DocumentHelper.wrapDocumentOpenAndSave(stringWriter, wrappedWriter, basicDocumentContext.getDocumentUrn(),
				basicDocumentContext.getSessionId(), false);
	}

	/**
	 * Marshal the <code>Objects</code> structure to Composer using <code>buildDocumentStructure</code>. Each of the
	 * contained command instances writes its part through its own pre-build step
	 */
	@Override
	protected void preBuildInternal(StringWriter stringWriter,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		// Supplies both the XML document URL embedded in the call and the URN and session used to
		// open the document.
		BasicCommandContext basicDocumentContext = (BasicCommandContext) context
				.get(CommandContextMap.CommandKey.DOCUMENT_BASIC);

		StringWriter wrappedWriter = new StringWriter();

		wrappedWriter.append("result");
		wrappedWriter.append(" ");
		wrappedWriter.append("=");
		wrappedWriter.append(" ");
		wrappedWriter.append("result");
		wrappedWriter.append(" ");
		wrappedWriter.append("buildDocumentStructure");
		wrappedWriter.append("(");
		wrappedWriter.append("module");
		wrappedWriter.append(",");
		wrappedWriter.append("\"");
		// The URL is appended without escaping, so it must not contain a double quote.
		wrappedWriter.append(basicDocumentContext.getXmlDocumentUrl());
		wrappedWriter.append("\"");
		wrappedWriter.append(",");

		wrappedWriter.append("\"");

		StringWriter part = new StringWriter();
		try {
			// Use a stream writer
			XMLStreamWriter writer = outputFactory.createXMLStreamWriter(part);

			// Write our element of interest using stream writer
			writer.writeStartElement("Objects");
			// The size attribute is the number of contained commands, written before any child;
			// for example, three commands give size="3".
			writer.writeAttribute("size", Integer.toString(commands.size()));

			// Each command writes its own content into the shared Objects element through the
			// XMLStreamWriter overload of preBuildInternal, in collection order.
			for (ActionCommand command : commands) {
				((BaseCommand) command).preBuildInternal(writer, context);
			}

			writer.writeEndElement(); // Objects

			// Flushing before part is read ensures that all buffered XML is in the string that
			// gets escaped.
			writer.flush();
		} catch (XMLStreamException xse) {
			throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, xse);
		}

		// Escape as dxl parameter
		wrappedWriter.append(DocumentHelper.escapeAsDxlParameter(part.toString()));

		// Closes the third argument and the call, and the newline ends the statement.
		wrappedWriter.append("\"");
		wrappedWriter.append(")");
		wrappedWriter.append("\n");

		// Save the document
		DocumentHelper.wrapDocumentOpenAndSave(stringWriter, wrappedWriter, basicDocumentContext.getDocumentUrn(),
				basicDocumentContext.getSessionId(), false);
	}

	@Override
	protected void preBuildResultInternal(Document preCommandResult,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		Map<String, String> attachmentsMap = new HashMap<String, String>();
		Map<String, String> idMap = new HashMap<String, String>();

		// Only the first child of the reply document is inspected.
		Node typeNode = preCommandResult.getFirstChild();

		if (typeNode.getNodeName().equals("ObjectMapping")) {
			// Module details are updated whenever the root is ObjectMapping, even if it has no
			// mappings.
			updateModuleDetails(typeNode, context);

			if (typeNode.hasChildNodes()) {
				NodeList mappings = typeNode.getChildNodes();
				for (int i = 0; i < mappings.getLength(); i++) {
					Node childNode = mappings.item(i);
					if (!(childNode instanceof Text)) {
						String composerId = childNode.getAttributes().getNamedItem("composerId").getNodeValue();
						String doorsId = childNode.getAttributes().getNamedItem("doorsId").getNodeValue();
						// A repeated composerId overwrites the earlier doorsId. For example,
						// <Mapping composerId="c1" doorsId="7"><Entry composerId="a1"
						// doorsURN="u1"/></Mapping> adds c1 to 7 in idMap and a1 to u1 in
						// attachmentsMap.
						idMap.put(composerId, doorsId);

						populateAttachmentMap(attachmentsMap, childNode);
					}
				}

				// The context is stored only when the root has at least one child node, so a
				// childless ObjectMapping leaves GROUP_OBJECT_EDIT unset.
				context.put(CommandContextMap.CommandKey.GROUP_OBJECT_EDIT, new ObjectGroupContext(attachmentsMap, idMap));
			}
		}
	}

	private void updateModuleDetails(Node typeNode,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		// Both attributes are read before the context check, so the root must carry moduleName and
		// doorsUrl even when no BasicCommandContext is present; without one, the values are
		// dropped.
		String moduleName = typeNode.getAttributes().getNamedItem("moduleName").getNodeValue();
		String moduleUrl = typeNode.getAttributes().getNamedItem("doorsUrl").getNodeValue();
		BasicCommandContext basicDocumentContext = (BasicCommandContext) context
				.get(CommandContextMap.CommandKey.DOCUMENT_BASIC);
		if (null != basicDocumentContext) {
			basicDocumentContext.setDocumentTitle(moduleName);
			basicDocumentContext.setDoorsUrl(moduleUrl);
		}
	}

	private void populateAttachmentMap(Map<String, String> attachmentsMap, Node childNode) {
		// Attachment entries are read only from children named Mapping, while other element names
		// still add to idMap in the caller. All objects share one attachments map, so a composerId
		// seen twice keeps the last doorsURN.
		if (childNode.hasChildNodes() && childNode.getNodeName().equals("Mapping")) {
			NodeList attachmentMappings = childNode.getChildNodes();

			for (int i = 0; i < attachmentMappings.getLength(); i++) {
				Node attachmentMapping = attachmentMappings.item(i);
				if (attachmentMapping instanceof Text) {
					continue;
				}

				String composerId = attachmentMapping.getAttributes().getNamedItem("composerId").getNodeValue();

				String doorsURN = attachmentMapping.getAttributes().getNamedItem("doorsURN").getNodeValue();

				attachmentsMap.put(composerId, doorsURN);
			}
		}
	}

	@Override
	public String[] getPreBuildIncludeScripts() {
		// The pre stage and the build stage load different include sets and share only common.inc.
		return new String[] { "composer/common.inc", "composer/structure.inc" };
	}

	@Override
	public String[] getBuildIncludeScripts() {
		return new String[] { "composer/common.inc", "composer/content.inc" };
	}
}
