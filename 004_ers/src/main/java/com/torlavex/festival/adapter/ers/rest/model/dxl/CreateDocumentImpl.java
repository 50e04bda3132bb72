/*
 * Creates a module. build emits a createModule call with the escaped name, the container id of the
 * parent location and the escaped description. buildResult reads the returned document's guid and
 * doorsUrl into the DOCUMENT_BASIC context as a URL and as a URN in the parent's repository.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.adapter.ers.identity.IdentityConverter;
import com.torlavex.festival.adapter.ers.rest.model.dxl.util.DocumentHelper;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rest.command.CreateDocument;
import com.torlavex.festival.rest.command.context.BasicCommandContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;

import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * DXL script based REST command for creating document.
 * 
 */
public class CreateDocumentImpl extends BaseCommand implements CreateDocument {

	private String documentName;
	private Urn parentLocation;
	private String description;

	public CreateDocumentImpl(Urn parentLocation, String documentName) {
		this.parentLocation = parentLocation;
		this.documentName = documentName;
	}

	/**
	 * Writes result = result createModule("name","parentId","description"); a null description
	 * becomes an empty string literal.
	 */
	@Override
	public void buildInternal(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		String parentId = DocumentHelper.getContainerId(parentLocation);

		stringWriter.append(DXLConstants.RESULT_PARAM);
		stringWriter.append(" ");
		stringWriter.append("=");
		stringWriter.append(" ");
		stringWriter.append(DXLConstants.RESULT_PARAM);
		stringWriter.append(" ");
		stringWriter.append(DXLConstants.CREATE_DOCUMENT_DXL_SCRIPT);
		stringWriter.append("(");
		stringWriter.append("\"");
		stringWriter.append(DocumentHelper.escapeAsDxlParameter(documentName));
		stringWriter.append("\"");
		stringWriter.append(",");
		stringWriter.append("\"");
		stringWriter.append(parentId);
		stringWriter.append("\"");
		stringWriter.append(",");
		stringWriter.append("\"");
		stringWriter.append((description == null) ? "" : DocumentHelper.escapeAsDxlParameter(description));
		stringWriter.append("\"");
		stringWriter.append(")");
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Reached only when BaseCommand.buildResult found no DxlErrors first child; that first child
	 * must carry guid and doorsUrl attributes, and the context must hold a BasicCommandContext
	 * under DOCUMENT_BASIC.
	 */
	@Override
	public void buildResultInternal(Document postCommandResult, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		Node documentNode = postCommandResult.getFirstChild();
		String guidString = documentNode.getAttributes().getNamedItem(DXLConstants.DXL_XML_MODULE_GUID_ATTRNAME).getNodeValue();
		String url = documentNode.getAttributes().getNamedItem(DXLConstants.DXL_XML_MODULE_URL_ATTRNAME).getNodeValue();
		BasicCommandContext basicDocumentContext = (BasicCommandContext) context.get(CommandContextMap.CommandKey.DOCUMENT_BASIC);

		ErsGuid guid = new ErsGuid(guidString);
		basicDocumentContext.setDoorsUrl(url);
		IdentityConverter converter = IdentityConverter.getInstance();
		// The URN combines the returned guid with the repository id of the parent location, so the
		// new module is identified in the same repository as its parent.
		basicDocumentContext.setDocumentUrn(converter.toUrn(guid, parentLocation.getRepositoryId()));
	}

	/**
	 * Overrides the null default so composer/common.inc is listed as an include for this build.
	 */
	@Override
	public String[] getBuildIncludeScripts() {
		return new String[] {"composer/common.inc"};
	}
}
