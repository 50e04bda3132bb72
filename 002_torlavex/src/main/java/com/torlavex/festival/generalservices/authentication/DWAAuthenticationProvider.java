/*
 * Checks a Spring Security login against the pluggable credential verifier once the DAO provider
 * has loaded the user's details. A DWAAuthenticationToken is turned into SSO or username/password
 * Credentials for the token's repository. A non-null new password sends them to changePassword,
 * otherwise to verify. On success the credentials and session id are stored in the
 * UserSessionContext and a licence is checked. Verifier failures become LoginFailedException or
 * PasswordChangeFailedException, and licensing failures become FAILED_NO_LICENCE. Both setters
 * must be called before authenticating.
 */
package com.torlavex.festival.generalservices.authentication;

import com.torlavex.festival.generalservices.exception.DWALicensingException;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.licensing.LicenceManager;
import com.torlavex.festival.generalservices.licensing.PackageManager;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSessionContext;

import org.springframework.security.AuthenticationException;
import org.springframework.security.AuthenticationServiceException;
import org.springframework.security.providers.ProviderNotFoundException;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.providers.dao.DaoAuthenticationProvider;
import org.springframework.security.userdetails.UserDetails;

/**
 * Dispatches the authentication to the CredentialVerifier
 */
public class DWAAuthenticationProvider extends DaoAuthenticationProvider {

	/**
	 * If this is never set, the verify or changePassword call throws a NullPointerException, which
	 * the generic catch turns into an AuthenticationServiceException.
	 */
	private CredentialVerifier credentialVerifier = null;

	/**
	 * @param credentialVerifier the credentialVerifier to set
	 */
	public void setCredentialVerifier(CredentialVerifier credentialVerifier) {
		this.credentialVerifier = credentialVerifier;
	}

	private LicenceManager licenceManager;

	/**
	 * @param licenceManager the licenceManager to set
	 */
	public void setLicenceManager(LicenceManager licenceManager) {
		this.licenceManager = licenceManager;
	}

	/**
	 * Called (by <code>DaoAuthenticationProvider</code>) to perform additional checks of the details in a <code>DWAAuthenticationToken</code>
	 * The details are verified against the CredentialVerifier for the repository in the DWAAuthenticationToken
	 *
	 * @param userDetails the UserDetails object we are dealing with (NOTE: must be an UserSessionContext)
	 * @param authentication the authentication token provided in the authenticate method of the caller that we want to verify
	 *
	 * @throws AuthenticationException Details of the authentication problem
	 */
	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication)
	throws AuthenticationException {
		// Records whether the stored user name must come from the verifier's result rather than
		// from the token's name.
		boolean doingSsoAuthentication = false;
		try {
			// we only do DWAAuthenticationToken's, if this is something else pass it back
			if ( ! (authentication instanceof DWAAuthenticationToken) )
				return;
			DWAAuthenticationToken cast = (DWAAuthenticationToken)authentication;
			assert cast.getSsoToken() != null || cast.getCredentials() != null : "no credentials in DWAAuthenticationToken";
			if (!(userDetails instanceof UserSessionContext)) {
				LogSystem.error(this.getClass(), "Contract violation: UserDetails object is not UserSessionContext");
				throw new ProviderNotFoundException("Contract violation: UserDetails object is not UserSessionContext");
			}
			// The token's repository string becomes the URN that is passed as the identity
			// provider and placed inside every Credentials built here.
			Urn irp = new TorlavexUrn(cast.getRepository());
			String pwdString = null;
			Credentials credentials = null;
			// An SSO token takes precedence, so any password carried in the token is ignored.
			if (cast.getSsoToken() != null) {
				credentials = new Credentials(cast.getSsoToken(), irp);
				doingSsoAuthentication = true;
			} else {
				if (cast.getCredentials() == null) {
					LogSystem.error(this.getClass(), "Contract violation: no credentials provided");
					throw new ProviderNotFoundException("Contract violation: no credentials provided");
				}
				// The typed password is kept so that it can be stored in the session's credentials
				// on success.
				pwdString = cast.getCredentials().toString();
				credentials = new Credentials(cast.getName(), pwdString, irp);
			}
			UserSessionContext userSessionContext = (UserSessionContext)userDetails;
			CredentialVerifier.Result result;
			// A non-null new password switches the call into password-change mode, and any failure
			// is then raised as a PasswordChangeFailedException.
			String oldText=cast.getNewPassword();
			if (null != oldText) {
				result = credentialVerifier.changePassword(irp, credentials, cast.getNewPassword());
				// After a change request, the stored credential carries the new password instead
				// of the one that was typed.
				pwdString = cast.getNewPassword();
			} else {
				result = credentialVerifier.verify(irp, credentials);
			}
			CredentialVerifier.Result.Status reason = result.getStatus();
			switch (reason) {
				// The verifier accepted the credentials but requires a change: the credentials and
				// session id are stored and the licence is checked, yet the call still throws a
				// PasswordChangeFailedException with this status.
				case SUCCESS_PASSWORD_CHANGE_REQUIRED:
					String user = doingSsoAuthentication ? result.getUserName() : authentication.getName();
					Credentials fullCredentials = new Credentials(user, pwdString, cast.getSsoToken(), irp, result.getUserId(), result.getFullName());
					userSessionContext.addOrUpdateCredential(fullCredentials);
					String sessionIdentifier = cast.getSessionId();
					userSessionContext.setUniversalSessionIdentifier(sessionIdentifier);
					//we verify license before any password change
					licenceManager.ensureLicensed(userSessionContext.getLicensedUsername(),sessionIdentifier,PackageManager.UserPackage.REVIEWER);
					throw new PasswordChangeFailedException(reason);
				// Only this branch returns normally. An INTEGRATION package skips the licence
				// check, while any other package, or none, requires the REVIEWER licence.
				case SUCCESS:
					user = doingSsoAuthentication ? result.getUserName() : authentication.getName();
					Credentials c = new Credentials(user, pwdString, cast.getSsoToken(), irp, result.getUserId(), result.getFullName());
					userSessionContext.addOrUpdateCredential(c);
					String sesid = cast.getSessionId();
					userSessionContext.setUniversalSessionIdentifier(sesid);
					// if this is an integration session do not verify the default reviewer licence
					if ((null != cast.getSelectedPackage()) && cast.getSelectedPackage() == PackageManager.UserPackage.INTEGRATION){
						return;
					}
					licenceManager.ensureLicensed(userSessionContext.getLicensedUsername(),sesid,PackageManager.UserPackage.REVIEWER);

					return;
				// These statuses fall out to the log and throw below.
				// FAILED_NEW_PASSWORD_REQUIRED, FAILED_NEW_PASSWORD_MISMATCH and FAILED_NO_LICENCE
				// go to the default branch, and with assertions disabled they reach the same
				// throw.
				case FAILED_PASSWORD_REQUIRED:
				case FAILED_BAD_CREDENTIALS:
				case FAILED_BAD_USERNAME:
				case FAILED_ACCOUNT_LOCKED:
				case FAILED_LOGIN_DISABLED:
				case FAILED_INVALID_IDENTITY_PROVIDER:
				case FAILED_PASSWORD_EXPIRED_NO_CHANGE:
				case FAILED_PASSWORD_POLICY:
				case FAILED_PROVIDER_ERROR:
				case FAILED_PROVIDER_UNAVAILABLE:
				case FAILED_UNEXPECTED_EXCEPTION:
					break;
				default:
					assert false : "unimplemented case in switch: " + reason;
			}
			LogSystem.info(this.getClass(), "Credential verification failed for " + cast.getName() + " : " + reason);
			if (null != oldText) {
				throw new PasswordChangeFailedException(reason);
			}
			throw new LoginFailedException(reason);
		} catch (DWALicensingException dle) {
			// A licence failure from either ensureLicensed call is reported as a login failure,
			// even in password-change mode.
			throw new LoginFailedException(CredentialVerifier.Result.Status.FAILED_NO_LICENCE);
		} catch (AuthenticationException ae) {
			// The Login and PasswordChange exceptions thrown above are rethrown unchanged so that
			// the generic catch does not wrap them.
			throw ae;
		} catch (Exception e) {
			// this is unexpected
			LogSystem.error(DWAAuthenticationProvider.class, "Failure during authentication: {0}", e);
			// Any other exception is logged and wrapped, so callers see only
			// AuthenticationException subtypes.
			throw new AuthenticationServiceException("An error occurred in the authentication system", e);
		}
	}

}
