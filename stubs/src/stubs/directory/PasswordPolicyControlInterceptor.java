/*
 * Stand-in for the vendor directory server's support of the password policy request control
 * (1.3.6.1.4.1.42.2.27.8.5.1), which the engine sends, critical, on the user's bind
 * (TDSPasswordPolicyControl) and on password changes. The vendor server answers with policy
 * warnings and errors; this stand-in enforces no password policy, so it accepts the control and
 * answers without one (no expiry, grace or lockout to report).
 */
package stubs.directory;

import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Control;

import java.util.ArrayList;
import java.util.List;

public class PasswordPolicyControlInterceptor extends InMemoryOperationInterceptor
{
	public static final String OID = "1.3.6.1.4.1.42.2.27.8.5.1";

	@Override
	public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request)
	{
		// Stripped so the in-memory server accepts this critical control, which it does not
		// support itself.
		request.setRequest(request.getRequest().duplicate(withoutPolicyControl(request.getRequest().getControls())));
	}

	@Override
	public void processModifyRequest(InMemoryInterceptedModifyRequest request)
	{
		request.setRequest(request.getRequest().duplicate(withoutPolicyControl(request.getRequest().getControls())));
	}

	private static Control[] withoutPolicyControl(Control[] controls)
	{
		List<Control> kept = new ArrayList<Control>();
		for (Control control : controls)
			if (!OID.equals(control.getOID()))
				kept.add(control);
		return kept.toArray(new Control[kept.size()]);
	}
}
