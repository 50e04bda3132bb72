/*
 * Stand-in for the vendor directory server's "re-read configuration" extended operation (sent by
 * com.ibm.ldap.bp.ext.RereadConfigurationRequest after the admin group changes: TDSDirectoryAdminRole,
 * TDAResetUserPasswordDialog). The server reloads the named configuration entry. Here there is no
 * configuration to reload: the entry is checked instead. It succeeds when the entry exists and
 * each ibm-slapdAdminGroupMember below it names an existing user (ibm-slapdAdminDN) and has an
 * ibm-slapdAdminPW; otherwise noSuchObject or unwillingToPerform.
 * The request value is the entry's DN, as UTF-8 text or as the first octet string of a BER sequence.
 */
package stubs.directory;

import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.ReadOnlyEntry;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.Collections;
import java.util.List;

public class RereadConfigurationHandler extends InMemoryExtendedOperationHandler
{
	public static final String OID = "1.3.18.0.2.12.28";

	@Override
	public String getExtendedOperationHandlerName()
	{
		return "Re-read configuration";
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
		ResultCode code = ResultCode.SUCCESS;
		try
		{
			String dn = dn(request.getValue());
			if (!handler.entryExists(dn))
				code = ResultCode.NO_SUCH_OBJECT;
			else
				for (ReadOnlyEntry member : handler.search(dn, SearchScope.SUB,
						Filter.createEqualityFilter("objectClass", "ibm-slapdAdminGroupMember")))
					if (!member.hasAttribute("ibm-slapdAdminPW")
							|| !handler.entryExists(member.getAttributeValue("ibm-slapdAdminDN")))
						code = ResultCode.UNWILLING_TO_PERFORM;
		}
		catch (Exception e)
		{
			code = ResultCode.PROTOCOL_ERROR;
		}
		return new ExtendedResult(messageID, code, code == ResultCode.SUCCESS ? null : "configuration not reloaded",
				null, null, OID, null, null);
	}

	private static String dn(ASN1OctetString value) throws Exception
	{
		byte[] bytes = value.getValue();
		if (bytes.length > 0 && bytes[0] == 0x30)
		{
			ASN1Element first = ASN1Sequence.decodeAsSequence(bytes).elements()[0];
			return ASN1OctetString.decodeAsOctetString(first).stringValue();
		}
		return value.stringValue();
	}
}
