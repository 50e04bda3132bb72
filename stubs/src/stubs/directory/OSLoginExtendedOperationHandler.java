/*
 * Stand-in for the product's operating-system login plug-in of the vendor directory server
 * (extended operation 1.2.3.4, "extendedop /lib/tdsos.dll osauth_extop_init 1.2.3.4" in
 * TDSChangeOperationMode). The request value is "uid:password" (TDSOSExtendedRequest). Here the
 * operating system's accounts are the directory's users: the login succeeds when an entry under
 * dc=torlavex,dc=com has that uid and the password matches its userPassword; otherwise the
 * result is invalidCredentials.
 */
package stubs.directory;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryDirectoryServerPassword;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ReadOnlyEntry;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.Collections;
import java.util.List;

public class OSLoginExtendedOperationHandler extends InMemoryExtendedOperationHandler
{
	public static final String OID = "1.2.3.4";

	@Override
	public String getExtendedOperationHandlerName()
	{
		return "OS login";
	}

	@Override
	public List<String> getSupportedExtendedRequestOIDs()
	{
		return Collections.singletonList(OID);
	}

	@Override
	public ExtendedResult processExtendedOperation(InMemoryRequestHandler handler, int messageID,
			ExtendedRequest request)
	{
		return result(messageID, OID, findUser(handler, request, "uid") != null);
	}

	static ExtendedResult result(int messageID, String oid, boolean granted)
	{
		return new ExtendedResult(messageID, granted ? ResultCode.SUCCESS : ResultCode.INVALID_CREDENTIALS,
				granted ? null : "login refused", null, null, oid, null, null);
	}

	/**
	 * The user entry whose nameAttribute equals the name in the request value "name:password"
	 * and whose userPassword matches the password, or null.
	 */
	static ReadOnlyEntry findUser(InMemoryRequestHandler handler, ExtendedRequest request, String nameAttribute)
	{
		if (request.getValue() == null)
			return null;
		String value = request.getValue().stringValue();
		int colon = value.indexOf(':');
		if (colon < 0)
			return null;
		ASN1OctetString password = new ASN1OctetString(value.substring(colon + 1));
		try
		{
			for (ReadOnlyEntry entry : handler.search(DirectoryStandIn.SUFFIX, SearchScope.SUB,
					Filter.createEqualityFilter(nameAttribute, value.substring(0, colon))))
				for (InMemoryDirectoryServerPassword stored : handler.getPasswordsInEntry(entry, null))
					if (stored.matchesClearPassword(password))
						return entry;
		}
		catch (LDAPException e)
		{
			return null;
		}
		return null;
	}
}
