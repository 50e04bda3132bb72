/*
 * Unchecked exception for JMX management failures. It carries a Reason, whose message holds a %1s
 * placeholder, together with optional context values. Every constructor ends in the
 * reason/throwable/context one, which hands all three to UncheckedException.
 */
package com.torlavex.festival.generalservices.management;

import com.torlavex.festival.generalservices.exception.UncheckedException;

@SuppressWarnings({"JavaDoc"})
public class ManagementException extends UncheckedException
{
    static final long serialVersionUID = 1L;

    public static enum Reason implements ReasonInt
    {
        MANAGEMENT_REGISTRATION_ERROR("Failed to register management object <%1s>"),
        NO_BEANS_DEFINED_FOR_CLASS("No implementation of a @ManagedResource class found <%1s>"),
        MULTIPLE_BEANS_DEFINED_FOR_CLASS("Multiple implementation of a @ManagedResource class found <%1s>"),
        UNEXPECTED_EXCEPTION("Unexpected exception");


        private final String message;

        Reason(String message)
        {
            this.message = message;
        }

        public String getMessage()
        {
            return message;
        }
    }

    public ManagementException(Reason reason)
    {
        super(reason);
    }

    // Wraps any throwable as UNEXPECTED_EXCEPTION and passes its toString as the single context
    // value.
    public ManagementException(Throwable unexpectedThrowable)
    {
        this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, unexpectedThrowable.toString());
    }

    public ManagementException(Reason reason, Object... context)
    {
        // Delegates with no cause and passes the context values on unchanged.
        this(reason, (Throwable)null, context);
    }


    public ManagementException(Reason reason, Throwable throwable, Object... context)
    {
        super(reason, throwable, context);
    }

    @SuppressWarnings({"RefusedBequest"})
    public Reason getReason()
    {
        // Narrows the inherited reason field back to this class's Reason type.
        return ((Reason) reason);
    }


}
