/*
 * Chains several naming enumerations into one, reading them in vector order through currentIndex.
 * gaurdVector moves the index past exhausted enumerations and throws NoSuchElementException once
 * none are left. The other iteration methods catch that or the NamingExceptions raised while
 * probing, and skip the failing enumeration. When hasMore finds a partial-result or size-limit
 * error on the final enumeration, it stores it, and checkSearchSizeLimit rethrows it later, so
 * callers check it after hasMore returns false.
 */
package com.torlavex.tds.engine.ldap.jndi;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.LimitExceededException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.SearchResult;

public class TDSNamingEnumeration extends TDSObject implements NamingEnumeration {
	/* START attributes */
	private Vector<NamingEnumeration> searchEnumVector = null;
	/**
	 * Set only by hasMore, when the last enumeration fails with a partial result or an exceeded
	 * limit; rethrown by checkSearchSizeLimit.
	 */
	private NamingException _chkSxException = null;
	/**
	 * Only moves forward, except that appendTDSNamingEnumeration resets it to 0.
	 */
	private int currentIndex = 0;
	/* END attributes */


	/* START optional methods  */
	public TDSNamingEnumeration (Vector<NamingEnumeration> searchEnumVector) {
		// The vector is kept by reference, so append adds to the caller's vector as well.
		this.searchEnumVector = searchEnumVector;
	}
	/* END optional methods  */

	/* START NamingEnumeration implementation */

	/* (non-Javadoc)
	 * @see javax.naming.NamingEnumeration#close()
	 */
	@Override
	public void close() throws NamingException {
		// An exception from one close ends the loop, so later enumerations stay open.
		for (int i = 0; i < searchEnumVector.size(); i ++) {
			searchEnumVector.get(i).close();
		}
	}

	/* (non-Javadoc)
	 * @see javax.naming.NamingEnumeration#hasMore()
	 */
	@Override
	public boolean hasMore() throws NamingException {
		try {
			// A partial-result or size-limit error skips the current enumeration; it is kept only
			// if that was the last one. Otherwise the next enumeration is probed before this
			// returns.
			gaurdVector();
		}
		catch (NoSuchElementException nsee) {
			// gaurdVector found every enumeration exhausted.
			return false;
		}
		catch (PartialResultException prex) {
			currentIndex ++;
			if (currentIndex >= searchEnumVector.size()) {
				_chkSxException = new NamingException(prex.getMessage());
				return false;
			}
			// Example: with three enumerations where the second hits a partial result, the index
			// becomes 2 and this call probes the third.
			return hasMore();
		}
		catch (LimitExceededException lex) {
			currentIndex ++;
			if (currentIndex >= searchEnumVector.size()) {
				_chkSxException = new NamingException(lex.getMessage());
				return false;
			}
			return hasMore();
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.naming.NamingEnumeration#next()
	 */
	@Override
	public TDSObject next() throws NamingException {
		while (true) {
			try {
				gaurdVector();
				// Each element must be a SearchResult whose bound object is a TDSObject, or the
				// casts throw ClassCastException.
				return (TDSObject) ((SearchResult) searchEnumVector.get(currentIndex).next()).getObject();
			} catch (LimitExceededException e) {
				_log.info(e.getMessage());
				currentIndex ++;
				// If nothing is left, NoSuchElementException leaves next; any other
				// NamingException also propagates.
				gaurdVector();
			}
		}
	}
	/* END NamingEnumeration implementation */

	/* START gauard vector for index refrence */
	private void gaurdVector() throws NamingException {
		// Example: with two enumerations and currentIndex 2, this throws without probing either
		// one.
		if (currentIndex >= searchEnumVector.size()) {
			throw new NoSuchElementException("No more data available");
		}

		// Moves past every exhausted enumeration.
		while (currentIndex < searchEnumVector.size() && !searchEnumVector.get(currentIndex).hasMore()) {
			_log.info("No data available in current enumeration");
			currentIndex ++;
		}

		if (currentIndex >= searchEnumVector.size()) {
			throw new NoSuchElementException("No more data available");
		}
	}
	/* END gauard vector for index refrence */

	/* START Enumeration implementation */
	@Override
	public boolean hasMoreElements() {
		while (true) {
			try {
				gaurdVector();
				return searchEnumVector.get(currentIndex).hasMoreElements();
			}
			catch (NoSuchElementException nsee) {
				return false;
			}
			catch (LimitExceededException le) {
				_log.info(le.getMessage());
				currentIndex ++;
				try {
					gaurdVector();
				}
				catch (NoSuchElementException nsee) {
					return false;
				}
				catch (NamingException ne) {
					_log.info(ne.toString());
				}
			}
			catch (NamingException ne) {
				// Any other failure skips that enumeration, and the loop tries the next one.
				_log.info(ne.getMessage());
				currentIndex ++;
			}
		}
	}

	@Override
	public Object nextElement() {
		while (true) {
			try {
				gaurdVector();
				// Unlike next, this returns the raw element, not its bound object; when all are
				// exhausted, NoSuchElementException propagates.
				return searchEnumVector.get(currentIndex).nextElement();
			}
			catch (LimitExceededException le) {
				_log.info(le.getMessage());
				currentIndex ++;
				try {
					gaurdVector();
				}
				catch (NamingException ne) {
					_log.info(ne.toString());
				}
			}
			catch (NamingException ne) {
				_log.info(ne.getMessage());
				currentIndex ++;
			}
		}
	}
	/* END Enumeration implementation */

	/* START optional methods  */
	public void append (NamingEnumeration searchEnum) {
		searchEnumVector.add(searchEnum);
	}
	
	public void appendTDSNamingEnumeration(TDSNamingEnumeration searchEnum) throws NamingException{
		// hasMore on either enumeration may advance its index, so both are reset to 0 afterwards
		// and read from the start. If this one is empty, it takes over the other's vector; if only
		// the other is empty, nothing is added.
		int tempIdx = 0;
		searchEnum.currentIndex = tempIdx;
		if(this.hasMore()){
			if(searchEnum.hasMore()){
				searchEnumVector.addAll(searchEnum.searchEnumVector);	
			}
		}else{
			searchEnumVector = searchEnum.searchEnumVector;
		}
		//restoring index 
		currentIndex = tempIdx;
		searchEnum.currentIndex = tempIdx;
	}
	
	/**
	 * Meant to be called once hasMore has returned false.
	 */
	public void checkSearchSizeLimit() throws NamingException {
		if (null != _chkSxException) {
			throw _chkSxException;
		}
	}
	/* END optional methods  */
}
