/*
 * Wraps another TDS enumeration and passes on only users that have a tdsSYNERGYUserName attribute,
 * using a one-element lookahead. The constructor and hasMore advance the wrapped enumeration to
 * the next matching user and buffer it. next hands out that buffered user and clears it.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;

public class SynergyNamingEnumeration extends TDSNamingEnumeration {
	
	private TDSNamingEnumeration _tdsNamingEnum = null;
	private TDSUser _currentIndexObject = null;
	private boolean _currentHasMorestatus = false;

	
	public SynergyNamingEnumeration(TDSNamingEnumeration tdsNEnum) {
		super(null);
		_tdsNamingEnum = tdsNEnum;

		try {
			// Each element is cast to TDSUser. A NamingException stops the scan with nothing
			// buffered and is only printed.
			while (_tdsNamingEnum.hasMore()) {
				TDSUser tuser = (TDSUser) _tdsNamingEnum.next();
				if (tuser.getAttrIdVal("tdsSYNERGYUserName") != null) {
					_currentIndexObject = tuser;
					_currentHasMorestatus = true;
					break;
				}
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not advance by itself: unless hasMore is called after the previous next, this returns
	 * null.
	 */
	public TDSObject next() throws NamingException {
		if (_currentHasMorestatus) {
			_currentHasMorestatus = false;
			return _currentIndexObject;
		} else {
			return null;
		}
	}

	public boolean hasMore() throws NamingException {
		try {
			if (_currentHasMorestatus) {
				return true;
			}
			while (_tdsNamingEnum.hasMore()) {
				TDSUser tuser = (TDSUser) _tdsNamingEnum.next();
				if (tuser.getAttrIdVal("tdsSYNERGYUserName") != null) {
					_currentIndexObject = tuser;
					_currentHasMorestatus = true;
					break;
				}
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return _currentHasMorestatus;
	}

	public void close() throws NamingException {
		_tdsNamingEnum.close();
	}

	public boolean hasMoreElements() {
		try {
			return hasMore();
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return false;
	}

	public TDSObject nextElement() {
		try {
			return next();
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appended entries go to the wrapped enumeration, so they pass through the same filter.
	 */
	public void appendTDSNamingEnumeration(TDSNamingEnumeration tdsNamingEnum) throws NamingException {
        _tdsNamingEnum.appendTDSNamingEnumeration(tdsNamingEnum);
    }


}
