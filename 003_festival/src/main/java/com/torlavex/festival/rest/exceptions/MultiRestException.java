/*
 * Unchecked exception that bundles several RestException instances so they can be thrown as one.
 */
package com.torlavex.festival.rest.exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiRestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor always replaces this ArrayList. A null argument there makes unmodifiableList
	 * throw NullPointerException.
	 */
	private List<RestException> exceptions = new ArrayList<RestException>();
	
	public MultiRestException(List<RestException> enclosedExceptions) {
		exceptions = Collections.unmodifiableList(enclosedExceptions);
	}

	public List<RestException> getEnclosedExceptions() {
		return exceptions;
	}
}
