package com.torlavex.festival.adapter.baseadapter.exception;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * Runtime exception raised by a server adapter when a reply or an identifier cannot be used.
 */
public class AdapterException extends UncheckedException
{
    /**
     * Describes the reason codes for adapter errors.
     */
    public enum Reason implements ReasonInt
    {
        /** A guid has no urn form */
        CANNOT_CONVERT_GUID_TO_URN("cannot convert guid '%1s' to a urn"),

        /** The server url is malformed */
        INVALID_URL("invalid url: '%1s'"),

        /** The server reply has an unexpected shape */
        UNEXPECTED_SERVER_RESPONSE("unexpected server response"),

        /** The server sent an attribute type that is not known */
        UNKNOWN_ATTRIBUTE_TYPE_RECEIVED("unknown attribute type received: '%1s'"),

        /** The server sent a base kind that is not known */
        UNKNOWN_BASE_KIND_TYPE_RECEIVED("unknown base kind type received: '%1s'"),

        /** The server does not support the operation */
        UNSUPPORTED_SERVER_OPERATION("unsupported server operation: %1s"),

        /** The view is not available */
        VIEW_NOT_AVAILABLE("view not available");

        private final String message;

        Reason( String message )
        {
            this.message = message;
        }

        public String getMessage()
        {
            return message;
        }
    }

    public static final long serialVersionUID = 1;

    public AdapterException( Reason reason )
    {
        super( reason );
    }

    /**
     * The middle argument of the base constructor is always null here. The context values go with
     * the reason.
     */
    public AdapterException( Reason reason, Object... context )
    {
        super( reason, null, context );
    }

    @Override
    public Reason getReason()
    {
        // Both constructors take only this Reason type, so the cast holds for any reason set
        // through them.
        return (Reason)super.reason;
    }
}
