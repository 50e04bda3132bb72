/*
 * Stand-in for the product's RADIUS plug-in of the vendor directory server (extended operation
 * 1.3.6.1.4.1.15265.0.1000.1, "extendedop /lib/tds_radius_plugin.dll tds_radius_plugin_init" in
 * TDSChangeOperationMode), which hands a user's second-factor login to the configured RADIUS
 * server. No engine call sends it; the request value is taken as "radiusUserName:passcode", as
 * the OS login's. There is no RADIUS server here: the login succeeds when the RADIUS
 * configuration entry exists (cn=TDSRadiusConfiguration,ou=radiusconfiguration,ou=config) and a
 * user with that tdsRadiusUserName requires two-factor login (tdsRadius2FactorAuthenticationRequired
 * 1) and the passcode matches the user's userPassword; otherwise invalidCredentials.
 */
package stubs.directory;

import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ReadOnlyEntry;

import java.util.Collections;
import java.util.List;

public class RadiusExtendedOperationHandler extends InMemoryExtendedOperationHandler
{
	public static final String OID = "1.3.6.1.4.1.15265.0.1000.1";

	public static final String CONFIGURATION_DN =
			"cn=TDSRadiusConfiguration,ou=radiusconfiguration,ou=config," + DirectoryStandIn.SUFFIX;

	@Override
	public String getExtendedOperationHandlerName()
	{
		return "RADIUS login";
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
		boolean configured;
		try
		{
			configured = handler.entryExists(CONFIGURATION_DN);
		}
		catch (LDAPException e)
		{
			configured = false;
		}
		ReadOnlyEntry user = configured
				? OSLoginExtendedOperationHandler.findUser(handler, request, "tdsRadiusUserName") : null;
		return OSLoginExtendedOperationHandler.result(messageID, OID,
				user != null && "1".equals(user.getAttributeValue("tdsRadius2FactorAuthenticationRequired")));
	}
}
