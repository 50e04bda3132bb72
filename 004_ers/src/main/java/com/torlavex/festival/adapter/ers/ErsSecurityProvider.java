/*
 * Authenticates users and changes passwords by writing credentials into a command element, sending
 * it over one ErsConnection, and turning the reply into a CredentialVerifier.Result. verify and
 * changePassword each build a COMMAND element of named string PARAM children, put the transaction
 * name and a colon in front of it, and send it as a light-weight request. Both pass the reply to
 * handleVerificationResponse. On a server failure it maps the reason to a status through
 * translateReason; on a dataset reply it reads the user details. The connection is set up once in
 * the constructor and reused by each call.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.impl.base.ServerStatus;
import com.torlavex.festival.datamodel.security.SecurityProvider;
import com.torlavex.festival.generalservices.authentication.CredentialVerifier;
import com.torlavex.festival.generalservices.authentication.CredentialVerifierResult;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

/**
 * A SecurityProvider that delegates to ERS ITM for authentication.
 */
public class ErsSecurityProvider implements SecurityProvider
{
    /**
     * One connection serves every request from this provider; it is initialised with the
     * repository id in the constructor, before any method can send.
     */
    private final ErsConnection connection = new ErsConnection();

    /**
     * The repository is fixed here; the Urn parameters of the interface methods are never read
     * when a request is built or sent.
     */
    public ErsSecurityProvider(String repositoryId)
    {
        connection.init(repositoryId);
    }

    /**
     * Sends the user name, the current password and the new password as PARAM elements named name,
     * oldPassword and newPassword, then reads the reply exactly as verify does, so a rejected
     * change yields the status mapped from the server's reason, such as FAILED_PASSWORD_POLICY.
     */
    @Override
    public CredentialVerifier.Result changePassword(Urn repositoryID, Credentials existingCredentials, String newPassword)
    {
        // The COMMAND root stays open until the second-to-last closeElement; each PARAM below is
        // closed before the next one opens.
        ErsStream writer = new ErsStream(ErsConstants.Element.COMMAND);
        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "name");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, existingCredentials.getUsername());
        writer.closeElement();
        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "oldPassword");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, existingCredentials.getPassword());
        writer.closeElement();
        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "newPassword");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, newPassword);
        writer.closeElement();
        // Closes the COMMAND root; it must follow the last PARAM and come before flush and
        // toString.
        writer.closeElement();
        writer.flush();
        String requestParameters = writer.toString();

        // The payload is the transaction name, a colon, then the serialised command; the second
        // argument is passed as null and the request is marked light weight.
        String response = connection.sendAndReceive(ErsConstants.Transaction.CHANGE_PASSWORD+":"+requestParameters,
                                                    (String) null,
                                                    ErsConstants.ComputationalWeightEstimate.LIGHT_WEIGHT);

        return handleVerificationResponse(response);
    }

    /**
     * Determines whether a password is required for login.
     * Currently always returns 'false'.
     *
     * @param repositoryID the id of the repository in question.
     *
     * @return 'false'
     */
    @Override
    public boolean getPasswordRequired(Urn repositoryID)
    {
        return false;
    }

    /**
     * Sends name and password params, plus a token param only when the credentials carry an SSO
     * token, and maps the reply through handleVerificationResponse.
     */
    @Override
    public CredentialVerifier.Result verify(Urn repositoryID, Credentials credentials)
    {
        ErsStream writer = new ErsStream(ErsConstants.Element.COMMAND);
        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "name");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, credentials.getUsername());
        writer.closeElement();
        writer.openElement(ErsConstants.Element.PARAM);
        writer.writeAttribute(ErsConstants.Attribute.NAME, "password");
        writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
        writer.writeAttribute(ErsConstants.Attribute.VALUE, credentials.getPassword());
        writer.closeElement();
        // With no token the PARAM is left out entirely, so the command holds two params rather
        // than an empty third.
        if (credentials.getSsoToken() != null)
        {
            writer.openElement(ErsConstants.Element.PARAM);
            writer.writeAttribute(ErsConstants.Attribute.NAME, "token");
            writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
            writer.writeAttribute(ErsConstants.Attribute.VALUE, credentials.getSsoToken());
            writer.closeElement();
        }
        // Closes the root after the optional token block so the token, when present, sits inside
        // the command.
        writer.closeElement();
        writer.flush();
        String requestParameters = writer.toString();

        // Same framing as changePassword, but under the VERIFY_USER transaction.
        String response = connection.sendAndReceive(ErsConstants.Transaction.VERIFY_USER+":"+requestParameters,
                                                    (String) null,
                                                    ErsConstants.ComputationalWeightEstimate.LIGHT_WEIGHT);

        return handleVerificationResponse(response);
    }

    /**
     * Maps the response contained in the given String to the appropriate
     * CredentialVerifier.Result, taking into account any exceptions that
     * are found in the response.
     *
     * @param verificationResponse the text of a command response from the
     *                             ERS ITM.
     * @return a CredentialVerifier.Result as described above.
     */
    private CredentialVerifier.Result handleVerificationResponse(String verificationResponse)
    {
        // A null reply is logged and reported as FAILED_UNEXPECTED_EXCEPTION instead of being
        // parsed.
        if (null == verificationResponse)
        {
            LogSystem.error(getClass(), "Verification failure:  unexpected (null) response from server", new Object[0]);
            return new CredentialVerifierResult(CredentialVerifier.Result.Status.FAILED_UNEXPECTED_EXCEPTION);
        }
        ErsServerResult serverResult = new ErsServerResult(verificationResponse);
        // Server failures are checked first: the status id becomes a ServerException.Reason and
        // then a credential status, e.g. FAILED_LOGIN becomes FAILED_BAD_CREDENTIALS.
        if (serverResult.isFailure())
        {
            ServerStatus serverStatus = serverResult.getServerStatus();
            // The status was fetched before close because it is still used after the result is
            // closed.
            serverResult.close();
            ServerException.Reason reason = ServerException.Reason.getReason(serverStatus.getStatId());
            CredentialVerifier.Result.Status status = translateReason(reason);
            return new CredentialVerifierResult(status);
        }
        // A reply that is not a failure must be a DATASET to carry user data; any other status is
        // logged and treated as an unexpected exception.
        if (serverResult.getStatus() != ErsServerResult.Status.DATASET)
        {
            LogSystem.error(getClass(), "Verification failure:  unexpected response from server: {0}", new Object[]{serverResult.getStatus()});
            serverResult.close();
            return new CredentialVerifierResult(CredentialVerifier.Result.Status.FAILED_UNEXPECTED_EXCEPTION);
        }
        // Each value stays null unless a USER_INFORMATION element supplies it; if several appear,
        // later elements overwrite earlier values.
        String userId = null;
        String realName = null;
        String forename = null;
        String surname = null;
        String userFullname = null;
        String userName = null;
        XmlResultIterator iterator = serverResult.getChildIterator();
        while (iterator.hasElement())
        {
            // Elements other than USER_INFORMATION are logged as warnings and skipped rather than
            // failing the verification.
            ErsConstants.Element theElement = ErsConstants.Element.getElement(iterator.getElementName());
            if (theElement != ErsConstants.Element.USER_INFORMATION)
            {
                LogSystem.warn(getClass(), "Unexpected element in authentication verify response: {0}", new Object[]{theElement.getXmlTag()});
            }
            else
            {
                userId = iterator.getAttribute(ErsConstants.Attribute.USER_ID);
                realName = iterator.getAttribute(ErsConstants.Attribute.REAL_NAME);
                forename = iterator.getAttribute(ErsConstants.Attribute.TD_FORENAME);
                surname = iterator.getAttribute(ErsConstants.Attribute.TD_SURNAME);
                userFullname = iterator.getAttribute(ErsConstants.Attribute.USER_FULL_NAME);
                userName = iterator.getAttribute(ErsConstants.Attribute.USERNAME);
            }
            // Advances for every element, skipped ones included, so the loop ends once hasElement
            // reports none left.
            iterator.getNext();
        }
        // Closed only after all attributes have been copied into locals.
        serverResult.close();
        String fullName;
        // The name is picked in order: forename plus surname when both are non-empty, then
        // realName, then userFullname, then forename alone, then surname alone, else null. With
        // forename "F", surname "S" and any realName the result is "F S"; with forename "F", an
        // empty surname and realName "R" it is "R".
        if (forename != null && forename.length() > 0 && surname != null && surname.length() > 0)
        {
            fullName = forename + " " + surname;
        }
        else if (realName != null && realName.length() > 0)
        {
            fullName = realName;
        }
        else if (userFullname != null && userFullname.length() > 0)
        {
            fullName = userFullname;
        }
        else if (forename != null && forename.length() > 0)
        {
            fullName = forename;
        }
        else if (surname != null && surname.length() > 0)
        {
            fullName = surname;
        }
        else
        {
            fullName = null;
        }
        // Evaluated only when assertions are enabled; otherwise the result is built with whatever
        // userId was read.
        assert (userId != null && userId.length() > 0) : "No userId supplied in verification result";
        // userName comes from the server's USERNAME attribute, not from the credentials that were
        // sent.
        return new CredentialVerifierResult(CredentialVerifier.Result.Status.SUCCESS, userId, fullName, userName);
    }

    @Override
    public void close()
    {
        // nothing
    }

    /**
     * Maps the given exception Reason (thrown by the server) to a
     * CredentialVerifier.Result.Status.
     */
    private CredentialVerifier.Result.Status translateReason(ServerException.Reason reason)
    {
        CredentialVerifier.Result.Status status;
        // NO_ID, DUPLICATE_NAME, FAILED_LOGIN, NO_SUCH_AGENT, NO_ACCOUNT_WITH_MATCHING_LOGIN,
        // LOGIN_FAILED and LOGIN_INFO_REQUIRED all map to FAILED_BAD_CREDENTIALS, so callers see
        // one status for any of these seven reasons.
        switch (reason)
        {
            case NO_ID:
                status = CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS;
                break;
            case DUPLICATE_NAME:
                status = CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS;
                break;
            case FAILED_LOGIN:
                status = CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS;
                break;
            case PASSWORD_EXPIRED_NO_CHANGE:
                status = CredentialVerifier.Result.Status.FAILED_PASSWORD_EXPIRED_NO_CHANGE;
                break;
            case NEED_PASSWORD:
                status = CredentialVerifier.Result.Status.FAILED_PASSWORD_REQUIRED;
                break;
            case NO_SUCH_AGENT:
                status = CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS;
                break;
            case BAD_NAME:
                status = CredentialVerifier.Result.Status.FAILED_BAD_USERNAME;
                break;
            case DISABLED:
                status = CredentialVerifier.Result.Status.FAILED_LOGIN_DISABLED;
                break;
            case NO_ACCOUNT_WITH_MATCHING_LOGIN:
                status = CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS;
                break;
            case NONMANAGER_LOGINS_DISABLED:
                status = CredentialVerifier.Result.Status.FAILED_LOGIN_DISABLED;
                break;
            // Both password-quality reasons, too short and no good, collapse into
            // FAILED_PASSWORD_POLICY.
            case PASSWORD_TOO_SHORT:
                status = CredentialVerifier.Result.Status.FAILED_PASSWORD_POLICY;
                break;
            case PASSWORD_NO_GOOD:
                status = CredentialVerifier.Result.Status.FAILED_PASSWORD_POLICY;
                break;
            // The only reason mapped to a success status, so a failure reply can still give a
            // successful verification; that result carries no userId or name because the failure
            // branch uses the status-only constructor.
            case PASSWORD_OK_NEEDS_CHANGED:
                status = CredentialVerifier.Result.Status.SUCCESS_PASSWORD_CHANGE_REQUIRED;
                break;
            case TDS_UNAVAILABLE:
                status = CredentialVerifier.Result.Status.FAILED_PROVIDER_UNAVAILABLE;
                break;
            case ACCOUNT_LOCKED_OUT:
                status = CredentialVerifier.Result.Status.FAILED_ACCOUNT_LOCKED;
                break;
            case LOGIN_FAILED:
                status = CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS;
                break;
            case LOGIN_INFO_REQUIRED:
                status = CredentialVerifier.Result.Status.FAILED_BAD_CREDENTIALS;
                break;
            // Any reason not listed falls back to FAILED_UNEXPECTED_EXCEPTION; the assertion only
            // stops execution when assertions are enabled, otherwise this status is returned.
            default:
                status = CredentialVerifier.Result.Status.FAILED_UNEXPECTED_EXCEPTION;
                assert false : "unknown exception received from server:" + reason;
                break;
        }
        return status;
    }
}
