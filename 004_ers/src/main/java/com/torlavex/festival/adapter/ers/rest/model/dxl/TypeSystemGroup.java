/*
 * Sends the whole type system in one buildTypeSystem(module, "<TypeSystem XML>") call. Each
 * contained command adds its part to a shared TypeSystem element through its XMLStreamWriter build
 * overload. The result is escaped as a DXL string argument and wrapped in a document
 * open-and-save, using the BasicCommandContext under DOCUMENT_BASIC. The pre-stage flag is
 * cleared, so only this build step writes output.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.rest.model.dxl.util.DocumentHelper;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.command.GroupEdit;
import com.torlavex.festival.rest.command.context.BasicCommandContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;

import java.io.StringWriter;
import java.util.Collection;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * 
 * Command wrapper used to form the type system mapping
 * 
 */
public class TypeSystemGroup extends DocumentGroupImpl implements GroupEdit {

	public TypeSystemGroup(Collection<? extends ActionCommand> commands) {
		// Clears the inherited pre-stage flag, then adds the given commands to the inherited
		// collection.
		setPreStage(false);
		this.commands.addAll(commands);
	}

	/**
	 * Marshal the <code>TypeSystem</code> structure to Composer using <code>buildTypeSystem</code>. Each of the
	 * contained command instances writes its part of the structure
	 */
	@Override
	protected void buildInternal(StringWriter stringWriter,
			CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		BasicCommandContext basicDocumentContext = (BasicCommandContext) context
				.get(CommandContextMap.CommandKey.DOCUMENT_BASIC);

		StringWriter wrappedWriter = new StringWriter();

		wrappedWriter.append("result");
		wrappedWriter.append(" ");
		wrappedWriter.append("=");
		wrappedWriter.append(" ");
		wrappedWriter.append("result");
		wrappedWriter.append(" ");
		wrappedWriter.append("buildTypeSystem");
		wrappedWriter.append("(");
		wrappedWriter.append("module");
		wrappedWriter.append(",");
		wrappedWriter.append("\"");

		StringWriter part = new StringWriter();
		try {
			// Marshall document using xml stream writer
			XMLStreamWriter writer = outputFactory.createXMLStreamWriter(part);

			// Write our element of interest using stream writer
			writer.writeStartElement("TypeSystem");

			// Unlike the Objects element of the object-group edit, TypeSystem gets no size
			// attribute, and its children appear in command order; each command must be a
			// BaseCommand for the cast.
			for (ActionCommand command : commands) {
				((BaseCommand) command).buildInternal(writer, context);
			}

			writer.writeEndElement();

			// Flushing first puts all buffered XML into part before it is escaped.
			writer.flush();
		} catch (XMLStreamException xse) {
			throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, xse);
		}

		// Escape as dxl parameter
		wrappedWriter.append(DocumentHelper.escapeAsDxlParameter(part.toString()));

		// Closes the second argument and the call, and the newline ends the statement; the wrapper
		// below then receives true as its last argument, where the other commands here pass false.
		wrappedWriter.append("\"");
		wrappedWriter.append(")");
		wrappedWriter.append("\n");

		// Save the document
		DocumentHelper.wrapDocumentOpenAndSave(stringWriter, wrappedWriter, basicDocumentContext.getDocumentUrn(),
				basicDocumentContext.getSessionId(), true);
	}

	@Override
	public String[] getBuildIncludeScripts() {
		return new String[] { "composer/common.inc", "composer/typeSystem.inc" };
	}
}
