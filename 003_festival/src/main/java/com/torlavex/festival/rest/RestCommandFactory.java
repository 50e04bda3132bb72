package com.torlavex.festival.rest;

import com.torlavex.festival.generalservices.identity.Urn;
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

/**
 * This factory is used to create the command objects used by the REST
 * processor. An instance is returned from
 * ServerGenericOperations.getCommandFactory.
 */
public interface RestCommandFactory
{

	/**
	 * This method constructs a REST command to create an object of document
	 * type with specified name in the container identified by the URN.
	 * 
	 * @param rUrn The URN of the container in which the document will be
	 *           created.
	 * @param browseName The name given to the newly created document.
	 * @return CreateDocument object created
	 */
	public CreateDocument makeCreateDocumentCommand(final Urn rUrn, final String browseName);

	/**
	 * This method constructs a REST command to amend an object.
	 * 
	 * @return AmendObject object created
	 */
	public AmendObject makeAmendObjectCommand();

	/**
	 * This method constructs a REST command to make a table.
	 * 
	 * @return TableCommand object created
	 */
	public TableCommand makeTableCommand();

	/**
	 * This method constructs a REST command to build a group table.
	 * 
	 * @return GroupEdit object created
	 */
	public GroupEdit makeObjectGroupEditCommand();

	/**
	 * This method constructs a REST command to build a Type System group.
	 * 
	 * @param fillInAttributesCmds This list of action command to be appended.
	 * @return GroupEdit object created
	 */
	public GroupEdit makeTypeSystemGroupCommand(final Collection<? extends ActionCommand> fillInAttributesCmds);

	/**
	 * This method constructs a REST command to fill in an attribute command.
	 * 
	 * @return Attribute object created
	 */
	public Attribute makeAttributeCommand();

	/**
	 * This method constructs a REST command to fill in a document summary.
	 * 
	 * @return DocumentSummary object created
	 */
	public DocumentSummary makeDocumentSummaryCommand();

	/**
	 * This method constructs a REST command to fill in an attachment mapping
	 * command.
	 * 
	 * @return AttachmentMapping object created
	 */
	public AttachmentMapping makeAttachmentMappingCommand();

	/**
	 * This method constructs a REST command to fill in an attachment write
	 * command.
	 * 
	 * @param urn Attachment #URN
	 * @param stream InputStream source
	 * @return AttachmentWrite object created
	 */
	public AttachmentWrite makeAttachmentWriteCommand(final Urn urn, InputStream stream);

}
