/*
 * Writes the current user's credentials for a repository into an outgoing request as an
 * AUTHENTICATION_INFORMATION element. It looks up the repository's URN and asks the user session
 * for credentials. It then writes one PARAM, named name, password or token, for each value that is
 * present.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.util.UrnUtils;

class ErsCommsUtils {

    public static void addSecurityInformation(final ErsStream writer, final String repositoryId) {
        Credentials credentials = null;
        // A SecurityException from the lookup is swallowed, so the request is still written, just
        // without authentication.
        try {
            Urn urn = UrnUtils.getUrnFromRepository(repositoryId);
            credentials = UserSession.getCredentialsForUrn(urn);
        } catch (SecurityException se) {
            // credentials stay null, so no authentication information is written
        }
        // With no credentials found, no AUTHENTICATION_INFORMATION element is written at all, not
        // even an empty one.
        if (credentials != null) {
            writer.openElement(ErsConstants.Element.AUTHENTICATION_INFORMATION);
            // Each PARAM is written only when its value is non-null, so the element may hold zero
            // to three parameters.
            if (credentials.getUsername() != null) {
                writer.openElement(ErsConstants.Element.PARAM);
                writer.writeAttribute(ErsConstants.Attribute.NAME, "name");
                writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
                writer.writeAttribute(ErsConstants.Attribute.VALUE, credentials.getUsername());
                writer.closeElement();
            }
            if (credentials.getPassword() != null) {
                writer.openElement(ErsConstants.Element.PARAM);
                writer.writeAttribute(ErsConstants.Attribute.NAME, "password");
                writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
                writer.writeAttribute(ErsConstants.Attribute.VALUE, credentials.getPassword());
                writer.closeElement();
            }
            if (credentials.getSsoToken() != null) {
                writer.openElement(ErsConstants.Element.PARAM);
                writer.writeAttribute(ErsConstants.Attribute.NAME, "token");
                writer.writeAttribute(ErsConstants.Attribute.TYPE, "string");
                writer.writeAttribute(ErsConstants.Attribute.VALUE, credentials.getSsoToken());
                writer.closeElement();
            }
            writer.closeElement();
        }
    }
}
