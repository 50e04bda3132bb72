/*
 * Issues a getAttachmentMap(module) call inside a document open-and-save wrapper. It then reads
 * the AttachmentMap reply and records each composerId to doorsURN pair in the
 * AttachmentMapContext. Both phases look up that context under ATTACH_MAPPING, so the context map
 * must hold one before building.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.rest.model.dxl.util.DocumentHelper;
import com.torlavex.festival.rest.command.AttachmentMapping;
import com.torlavex.festival.rest.command.context.AttachmentMapContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;

import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 
 * Command wrapper for the <code>getAttachmentMap</code> DXL call
 * 
 */
public class MappingCommandImpl extends BaseCommand implements AttachmentMapping {

	/**
	 * Builds command contents - the call to <code>getAttachmentMap</code>
	 */
	@Override
	protected void buildInternal(StringWriter stringWriter,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		// The call is built in its own writer so that DocumentHelper can place it between the open
		// and save steps it writes to stringWriter.
		StringWriter wrappedWriter = new StringWriter();
		wrappedWriter.append("result").append(" ")
				.append("=").append(" ")
				.append("result").append(" ")
				.append("getAttachmentMap").append("(")
				.append("module").append(")");

		// Save the document
		AttachmentMapContext ctx = (AttachmentMapContext) context.get(CommandContextMap.CommandKey.ATTACH_MAPPING);

		// Opens the module by its URN and session; the last argument is false here, as in the
		// object-group edit, while the type-system group passes true.
		DocumentHelper.wrapDocumentOpenAndSave(stringWriter, wrappedWriter, ctx.getModuleUrn(), ctx.getSessionId(),
				false);
	}

	/**
	 * Populates the {@link AttachmentMapContext} with the composer id to DOORS URN mapping
	 */
	@Override
	protected void buildResultInternal(Document postCommandResult,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		AttachmentMapContext ctx = (AttachmentMapContext) context.get(CommandContextMap.CommandKey.ATTACH_MAPPING);

		Node mapNode = postCommandResult.getFirstChild();
		// Entries are read only when the reply's first child is named AttachmentMap and has
		// children; any other reply leaves the context unchanged.
		if (mapNode.hasChildNodes() && mapNode.getNodeName().equals("AttachmentMap")) {
			NodeList mappings = mapNode.getChildNodes();
			for (int i = 0; i < mappings.getLength(); i++) {
				Node childNode = mappings.item(i);
				// Text nodes, such as whitespace between entries, are skipped, and every other
				// child must carry both composerId and doorsURN attributes.
				if (!(childNode instanceof Text)) {
					String composerId = childNode.getAttributes().getNamedItem("composerId").getNodeValue();
					String doorsUrn = childNode.getAttributes().getNamedItem("doorsURN").getNodeValue();
					ctx.addAttachmentMapEntry(composerId, doorsUrn);
				}
			}
		}
	}

	@Override
	public String[] getBuildIncludeScripts() {
		return new String[] { "composer/common.inc" };
	}
}
