/*
 * Builds a DXL script that loads a whole attachment's text into a DXL Buffer and passes it with
 * the attachment URN to writeAttachment. DocumentHelper wraps this in open-and-save of the module
 * named in the ATTACH_WRITE context. The stream is read and escaped once in the constructor, so
 * build only reassembles strings.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.rest.model.dxl.util.DocumentHelper;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rest.command.AttachmentWrite;
import com.torlavex.festival.rest.command.context.AttachmentWriteContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

/**
 * DXL script based REST command for writing attachments.
 * 
 */
public class AttachmentWriteImpl extends BaseCommand implements AttachmentWrite {

	private Urn attachmentUrn;
	private String base64String;

	/**
	 * Consumes the stream fully here; the stream is not closed by this class.
	 */
	public AttachmentWriteImpl(Urn attachmentUrn, InputStream base64String) {
		this.attachmentUrn = attachmentUrn;
		this.base64String = streamToString(base64String);
	}

	/**
	 * Reads 4096-byte chunks, then escapes back-slashes first so the back-slashes added for quotes
	 * and newlines are not doubled. A quote becomes back-slash and quote, and a line break becomes
	 * the four characters back-slash, r, back-slash, n.
	 */
	private String streamToString(InputStream base64String) {
		try {
			StringBuffer out = new StringBuffer();
			byte[] b = new byte[4096];
			for (int n; (n = base64String.read(b)) != -1;) {
				out.append(new String(b, 0, n));
			}

			// Escape back-slashes and quotes so the content stays within one DXL string literal,
			// then replace the newline with literal \r\n
			// (back-slash is escape character)
			return out.toString().replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("\n", "\\\\\\r\\\\\\n");

		} catch (IOException ioe) {
			throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, ioe);
		}
	}

	@Override
	protected void buildInternal(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context) {
		// The buffer setup and the writeAttachment call go into a separate writer so
		// DocumentHelper can place them between module open and save.
		StringWriter wrappedWriter = new StringWriter();
		
		// create buffer
		wrappedWriter.append(DXLConstants.BUFFERTYPE);
		wrappedWriter.append(" ");
		wrappedWriter.append(DXLConstants.BUFFER_PARAM);
		wrappedWriter.append(" ");
		wrappedWriter.append("=");
		wrappedWriter.append(" ");
		wrappedWriter.append(DXLConstants.KEYWORD_CREATE);
		wrappedWriter.append("\n");
		
		wrappedWriter.append(DXLConstants.BUFFER_PARAM);
		wrappedWriter.append(" ");
		wrappedWriter.append("=");
		wrappedWriter.append(" ");
		wrappedWriter.append("\"");
		wrappedWriter.append(base64String);
		wrappedWriter.append("\"");
		wrappedWriter.append("\n");
		
		wrappedWriter.append(DXLConstants.RESULT_PARAM);
		wrappedWriter.append(" ");
		wrappedWriter.append("=");
		wrappedWriter.append(" ");
		wrappedWriter.append(DXLConstants.RESULT_PARAM);
		wrappedWriter.append(" ");
		wrappedWriter.append(DXLConstants.WRITE_ATTACHMENT_DXL_SCRIPT);
		wrappedWriter.append("(");
		wrappedWriter.append("\"");
		wrappedWriter.append(attachmentUrn.toUrnString());
		wrappedWriter.append("\"");
		wrappedWriter.append(",");
		wrappedWriter.append(DXLConstants.BUFFER_PARAM);
		wrappedWriter.append(")");

		// The context must hold an AttachmentWriteContext under ATTACH_WRITE; its module URN and
		// session id choose the module that is opened and saved.
		AttachmentWriteContext ctx = (AttachmentWriteContext) context.get(CommandContextMap.CommandKey.ATTACH_WRITE);

		DocumentHelper.wrapDocumentOpenAndSave(stringWriter, wrappedWriter, ctx.getModuleUrn(), ctx.getSessionId(), false);
		
		// explicitly delete Buffer instance
		stringWriter.append(DXLConstants.KEYWORD_DELETE);
		stringWriter.append(" ");
		stringWriter.append(DXLConstants.BUFFER_PARAM);
	}

	/**
	 * Overrides BaseCommand's null default so composer/common.inc is listed as an include for this
	 * build.
	 */
	@Override
	public String[] getBuildIncludeScripts() {
		return new String[] {"composer/common.inc"};
	}
}
