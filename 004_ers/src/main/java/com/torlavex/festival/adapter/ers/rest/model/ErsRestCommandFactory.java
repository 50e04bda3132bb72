/*
 * Implements RestCommandFactory by pairing each command interface with its DXL implementation
 * class. Each method builds a new object on every call and passes its arguments unchanged to that
 * class's constructor. No state is shared between calls, and no order of calls is required.
 */
package com.torlavex.festival.adapter.ers.rest.model;

import com.torlavex.festival.adapter.ers.rest.model.dxl.AmendObjectImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.AttachmentWriteImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.AttributeImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.CreateDocumentImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.DocumentSummaryImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.MappingCommandImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.ObjectGroupEditImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.TableCommandImpl;
import com.torlavex.festival.adapter.ers.rest.model.dxl.TypeSystemGroup;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.RestCommandFactory;
import com.torlavex.festival.rest.command.AmendObject;
import com.torlavex.festival.rest.command.AttachmentMapping;
import com.torlavex.festival.rest.command.AttachmentWrite;
import com.torlavex.festival.rest.command.Attribute;
import com.torlavex.festival.rest.command.CreateDocument;
import com.torlavex.festival.rest.command.DocumentSummary;
import com.torlavex.festival.rest.command.GroupEdit;
import com.torlavex.festival.rest.command.TableCommand;

import java.io.InputStream;
import java.util.Collection;

public class ErsRestCommandFactory implements RestCommandFactory 
{
	/**
	 * The parent location and document name go to CreateDocumentImpl unchecked, so any null
	 * arrives there as is.
	 */
	public CreateDocument makeCreateDocumentCommand(Urn parentLocation, String documentName)
	{
		return new CreateDocumentImpl(parentLocation, documentName);
	}
	
	public AmendObject makeAmendObjectCommand()
	{
		return new AmendObjectImpl();
	}
	
	public GroupEdit makeObjectGroupEditCommand()
	{
		return new ObjectGroupEditImpl();
	}
	
	public Attribute makeAttributeCommand()
	{
		return new AttributeImpl();
	}
	
	/**
	 * This returns GroupEdit like makeObjectGroupEditCommand, but it wraps the given commands in a
	 * TypeSystemGroup instead of building ObjectGroupEditImpl with no arguments.
	 */
	public GroupEdit makeTypeSystemGroupCommand(Collection<? extends ActionCommand> commands)
	{
		return new TypeSystemGroup(commands);
	}

	public DocumentSummary makeDocumentSummaryCommand() {
		return new DocumentSummaryImpl();
	}
	
	/**
	 * Backed by MappingCommandImpl, whose name differs from the AttachmentMapping interface it
	 * satisfies.
	 */
	public AttachmentMapping makeAttachmentMappingCommand() {
		return new MappingCommandImpl();
	}
	
	/**
	 * Despite its name, base64String is an InputStream, and it is handed to AttachmentWriteImpl
	 * with the attachment URN.
	 */
	public AttachmentWrite makeAttachmentWriteCommand(Urn attachUrn, InputStream base64String) {
		return new AttachmentWriteImpl(attachUrn,base64String);
	}
	
	public TableCommand makeTableCommand()
	{
		return new TableCommandImpl();
	}
}
