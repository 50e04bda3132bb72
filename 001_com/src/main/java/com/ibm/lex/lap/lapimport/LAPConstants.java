package com.ibm.lex.lap.lapimport;

import java.util.Locale;

/**
 * The locale every licence falls back to, and the one offered besides the user's own.
 */
public class LAPConstants
{
	/** The licence is always offered in English as well; only the English prompt names the other language. */
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
}
