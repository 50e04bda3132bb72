package com.torlavex.festival.generalservices.logging;

/**
 * Log context that can be used outside of a request's scope.
 */
public class NoRequestLogContext extends LogContext {
    private static final String NO_REQUEST_SCOPE = "NO_REQUEST_SCOPE";

    private static final String NO_SESSION = "NO_SESSION";

    public NoRequestLogContext() {
        // Fixed ids pass the client id pattern; a null level means log4j settings alone decide
        // what is logged.
        super(NO_REQUEST_SCOPE, NO_SESSION, null);
    }
}
