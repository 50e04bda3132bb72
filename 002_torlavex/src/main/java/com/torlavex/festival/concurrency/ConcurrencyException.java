/*
 * Unchecked exception whose cause is one of two fixed Reason values, each carrying a readable
 * message; every constructor funnels into the superclass with a reason, an optional cause and
 * context objects.
 */
package com.torlavex.festival.concurrency;

import com.torlavex.festival.generalservices.exception.UncheckedException;

public class ConcurrencyException extends UncheckedException {

	final static long serialVersionUID = 1L;
    
    public static enum Reason implements ReasonInt {

        UNEXPECTED_EXCEPTION("Unexpected exception"),
		ATTEMPTED_TO_OBTAIN_WRITE_LOCK_UNDER_READ_LOCK("A thread has attempted to obtain a write lock under a read lock")
		;

        private final String message;

        Reason(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }
    }

    public ConcurrencyException(Reason reason) {
        super(reason);
    }

    public ConcurrencyException(Throwable unexpectedThrowable) {
    	// Keeps the throwable as cause and its toString as the only context item; a null argument
    	// fails here with NullPointerException.
    	this(Reason.UNEXPECTED_EXCEPTION, unexpectedThrowable, unexpectedThrowable.toString());
    }

	public ConcurrencyException(Reason reason, Object ... context) {
		this(reason, null, context);
	}
	
	public ConcurrencyException(Reason reason, Throwable throwable, Object ... context) {
		super(reason, throwable, context);
	}

	@Override
	public Reason getReason() {
		return (Reason)reason;
	}

}
