package com.ibm.lex.lap.system;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/** A platform's licence locales and the file encoding of each (its table, built by the subclass). */
public abstract class LASystem
{
	Hashtable encodingTable;

	abstract Hashtable getEncodingTable();

	public Enumeration getLocaleKeys()
	{
		return getEncodingTable().keys();
	}

	/**
	 * The table's keys are Locales; null for a locale the platform's table does not list.
	 */
	public String getEncoding(Locale locale)
	{
		return (String) getEncodingTable().get(locale);
	}
}
