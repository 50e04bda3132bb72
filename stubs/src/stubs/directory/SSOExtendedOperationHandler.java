/*
 * Stand-in for the product's single sign-on plug-in of the vendor directory server ("tdssso":
 * extended operations 1.3.6.1.4.1.15265.0.2000.1 get navigation token and .2 validate token,
 * "... 100 300000" in TDSChangeOperationMode: tokens live 300000 ms). Get: the request value is a
 * user's DN; an authenticated session gets a fresh token for an existing entry. Validate: the
 * request value is a token; the answer's value is the DN it was issued for, or the operation
 * fails with "3001" (unknown token) or "3000" (timed out), as TDSSSOManager reads them.
 */
package stubs.directory;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SSOExtendedOperationHandler extends InMemoryExtendedOperationHandler
{
	public static final String GET_TOKEN_OID = "1.3.6.1.4.1.15265.0.2000.1";
	public static final String VALIDATE_TOKEN_OID = "1.3.6.1.4.1.15265.0.2000.2";
	public static final long TOKEN_LIFETIME_MILLIS = 300000;

	/** token -> { DN, issue time }; shared by all connections. */
	private final Map<String, Object[]> _tokens = new ConcurrentHashMap<String, Object[]>();

	@Override
	public String getExtendedOperationHandlerName()
	{
		return "SSO navigation token";
	}

	@Override
	public List<String> getSupportedExtendedRequestOIDs()
	{
		return Arrays.asList(GET_TOKEN_OID, VALIDATE_TOKEN_OID);
	}

	@Override
	public ExtendedResult processExtendedOperation(InMemoryRequestHandler handler, int messageID,
			ExtendedRequest request)
	{
		String value = request.getValue() == null ? "" : request.getValue().stringValue();
		if (GET_TOKEN_OID.equals(request.getOID()))
		{
			try
			{
				if (handler.getAuthenticatedDN() == null || handler.getAuthenticatedDN().isNullDN())
					return failure(messageID, ResultCode.INSUFFICIENT_ACCESS_RIGHTS, "not authenticated");
				if (!handler.entryExists(value))
					return failure(messageID, ResultCode.NO_SUCH_OBJECT, "no such user");
			}
			catch (LDAPException e)
			{
				return failure(messageID, ResultCode.INVALID_DN_SYNTAX, e.getMessage());
			}
			String token = UUID.randomUUID().toString();
			_tokens.put(token, new Object[] { value, System.currentTimeMillis() });
			return success(messageID, request.getOID(), token);
		}
		Object[] issued = _tokens.get(value);
		if (issued == null)
			return failure(messageID, ResultCode.OTHER, "3001 invalid token");
		if (System.currentTimeMillis() - (Long) issued[1] > TOKEN_LIFETIME_MILLIS)
		{
			_tokens.remove(value);
			return failure(messageID, ResultCode.OTHER, "3000 token timed out");
		}
		return success(messageID, request.getOID(), (String) issued[0]);
	}

	private static ExtendedResult success(int messageID, String oid, String value)
	{
		return new ExtendedResult(messageID, ResultCode.SUCCESS, null, null, null, oid,
				new ASN1OctetString(value), null);
	}

	private static ExtendedResult failure(int messageID, ResultCode code, String message)
	{
		return new ExtendedResult(messageID, code, message, null, null, null, null, null);
	}
}
