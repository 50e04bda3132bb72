/*
 * Assembles DXL script text around a command body and escapes strings so they can sit inside a DXL
 * double-quoted literal. wrapDocumentOpenAndSave writes an openModule call assigned to the
 * variable module, then the wrapped command text, then saveAndDowngradeModule(module), so the
 * command body can refer to module. getContainerId supplies the first openModule argument.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl.util;

import com.torlavex.festival.adapter.ers.identity.ErsUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.user.UserSessionContext;

import java.io.StringWriter;

public final class DocumentHelper
{
	public static final void wrapDocumentOpenAndSave(StringWriter resultWriter, StringWriter wrappedWriter, Urn documentUrn, String sessionId, boolean firstTime)
	{
		// Open the module
		resultWriter.append("Module");
		resultWriter.append(" ");
		resultWriter.append("module");
		resultWriter.append(" ");
		resultWriter.append(" ");
		resultWriter.append("=");
		resultWriter.append(" ");
		resultWriter.append("openModule");
		resultWriter.append("(");
		resultWriter.append("\"");
		resultWriter.append(getContainerId(documentUrn));
		resultWriter.append("\"");
		resultWriter.append(",");
		resultWriter.append("\"");
		resultWriter.append(sessionId);
		resultWriter.append("\"");
		resultWriter.append(",");
		resultWriter.append("\"");
		// The third argument is the licensed user name of the current session; a null sessionId or
		// name would be appended by StringWriter as the text null.
		UserSessionContext session = UserSession.getUserSessionContext();
		resultWriter.append(session.getLicensedUsername());
		resultWriter.append("\"");
		resultWriter.append(",");
		resultWriter.append(String.valueOf(firstTime));
		resultWriter.append(")");
		resultWriter.append("\n");
		
		// Command XML
		resultWriter.append( wrappedWriter.toString() );
		resultWriter.append("\n");
		
		// Save and close module
		resultWriter.append("saveAndDowngradeModule");
		resultWriter.append("(");
		resultWriter.append("module");
		resultWriter.append(")");
		resultWriter.append("\n");
	}
	
	public static String escapeAsDxlParameter(String stringParameter)
	{
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: a"b\c becomes a\"b\\c.
		return(
				    stringParameter.replaceAll("\\\\", "\\\\\\\\")
				    		       .replaceAll("\"", "\\\\\""));
	}
	
	public static String getContainerId(Urn urn)
	{
		ErsUrn ersUrn = new ErsUrn(urn.toUrnString());
		return ersUrn.getContainerId();
	}
}
