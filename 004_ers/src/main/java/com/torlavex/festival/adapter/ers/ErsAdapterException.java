package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.exception.UncheckedException;

/**
 * Runtime exception that captures error details during a requirements management transaction. 
 */
public class ErsAdapterException extends UncheckedException
{
    
    /**
     * Describes the various reason codes for ERS adapter errors.
     */
    public enum Reason implements ReasonInt
    {
        /** An error occurred connecting to the server */
        CONNECTION_ERROR("error connecting to server"),
        
        /** A timeout occurred connecting to the server */
        CONNECTION_TIMEOUT("timeout on server connection"),  
        
        /** An error occurred accessing a DXL include */
        ERROR_ACCESSING_DXL_INCLUDE("error accessing dxl include at '%1s'"),
        
        /** The specified location of a DXL include was invalid */
        INVALID_DXL_INCLUDE_LOCATION("the specified location of a DXL include is invalid: '%1s'"),
        
        /** An invalid message was received from the server */
        INVALID_MESSAGE_RECEIVED("invalid message received from server: %1s");
        
        /** Message associated with this reason */
        private final String message;
        
        /**
         * Constructor.
         * 
         * @param message
         */
        Reason( String message )
        {
            // Each message has at most one %1s placeholder, which is filled from the context
            // arguments supplied to the exception.
            this.message = message;
        }

        /**
         * {@inheritDoc}
         */
        public String getMessage()
        {
            return message;
        }
        
    }
    
    /** 
     * Version id for serialization. 
     */
    public static final long serialVersionUID = 1;
    
    /**
     * Constructor. 
     * 
     * @param reason Reason code for the exception 
     */
    public ErsAdapterException( Reason reason )
    {
        // The cast to Throwable selects the (Reason, Throwable) constructor. Without it, null
        // would be ambiguous with the varargs constructor.
        this( reason, (Throwable)null );
    }

    /**
     * Constructor. 
     * 
     * @param reason Reason code for the exception 
     * @param cause underlying exception
     */
    public ErsAdapterException( Reason reason, Throwable cause )
    {
        // An empty context array is passed, so messages with a placeholder have nothing to fill it
        // with.
        super( reason, cause, new Object[0] );
    }

    // Covariant override
    @Override
    public Reason getReason()
    {
        // The cast holds because every constructor here only accepts a Reason.
        return (Reason)super.reason;
    }
    
    /**
     * Constructor
     * 
     * @param reason Reason code for the exception 
     * @param context context data for the exception
     */
    public ErsAdapterException( Reason reason, Object... context )
    {
        // Any context values, including a Throwable passed in this position, become message
        // arguments and are not treated as the cause.
        this( reason, (Throwable)null, context );
    }
    
    /**
     * Constructor
     * 
     * @param reason Reason code for the exception 
     * @param cause underlying exception
     * @param context context data for the exception
     */
    public ErsAdapterException( Reason reason, Throwable cause, Object... context )
    {
        super( reason, cause, context );
    }
    
}
