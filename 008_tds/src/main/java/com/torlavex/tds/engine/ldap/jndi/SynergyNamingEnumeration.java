/*
 * Filters a wrapped TDSNamingEnumeration so that only entries with a non-null tdsSYNERGYUserName
 * value come through. The constructor and hasMore read one matching entry ahead into a single
 * slot, and next hands that entry out and empties the slot. After the first entry, next returns
 * null unless hasMore was called before it.
 */
package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;

/**
 * <code>SynergyNamingEnumeration</code> provides access to a sequence of results
 * returned by a directory search.
 *
 */
public class SynergyNamingEnumeration extends TDSNamingEnumeration {

	private TDSNamingEnumeration _tdsNamingEnum = null;
	/**
	 * Read-ahead slot; it holds a usable entry only while _currentHasMorestatus is true.
	 */
	private TDSUser _currentIndexObject = null;
	private boolean _currentHasMorestatus = false;

	public SynergyNamingEnumeration(TDSNamingEnumeration tdsNamingEnum) {
		super(null);
		this._tdsNamingEnum = tdsNamingEnum;
		try {
			while (_tdsNamingEnum.hasMore()) {
				TDSUser nextObj = (TDSUser)_tdsNamingEnum.next();
				// Each wrapped entry is cast to TDSUser, so any other type throws
				// ClassCastException.
				if (nextObj.getAttrIdVal("tdsSYNERGYUserName") != null) {
					_currentIndexObject = nextObj;
					_currentHasMorestatus = true;
					break;
				}
			}
		} catch (NamingException e) {
			// If a search error happens here, the flag stays false and the enumeration starts out
			// empty.
			e.printStackTrace();
		}

	}

	public TDSObject next() throws NamingException {
		TDSObject obj = null;
		if (_currentHasMorestatus) {
			obj = _currentIndexObject;
			_currentHasMorestatus = false;
		}
		return obj;
	}

	public boolean hasMore() throws NamingException {
		// Scans only when the slot is empty, so repeated hasMore calls never skip entries.
		if (!_currentHasMorestatus) {
			try {
				while (_tdsNamingEnum.hasMore()) {
					TDSUser nextObj = (TDSUser)_tdsNamingEnum.next();
					if (nextObj.getAttrIdVal("tdsSYNERGYUserName") != null) {
						_currentIndexObject = nextObj;
						_currentHasMorestatus = true;
						break;
					}
				}
			} catch (NamingException e) {
				e.printStackTrace();
			}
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
			return false;
		}
	}

	public TDSObject nextElement() {
		TDSObject nextTDSObj = null;
	    try {
			nextTDSObj = next();
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return nextTDSObj;
	}

	public void appendTDSNamingEnumeration(TDSNamingEnumeration namingEnum) throws NamingException {
		// Appended results join the wrapped source, so they are filtered as later hasMore calls
		// reach them.
		_tdsNamingEnum.appendTDSNamingEnumeration(namingEnum);

	}

}
