package com.ibm.lex.lap.lapimport;

import java.util.Locale;

/**
 * The licence locales: the one shown (the user's locale, or English where the licence is not
 * translated) and the other one the user can toggle to, English.
 */
public class LocaleManager
{
	public static final Locale CZECH = new Locale("cs");
	public static final Locale ENGLISH = Locale.ENGLISH;
	public static final Locale GERMAN = Locale.GERMAN;
	public static final Locale ITALIAN = Locale.ITALIAN;
	public static final Locale JAPANESE = Locale.JAPANESE;
	public static final Locale KOREAN = Locale.KOREAN;
	public static final Locale FRENCH = Locale.FRENCH;
	public static final Locale POLISH = new Locale("pl");
	public static final Locale PORTUGUESE = new Locale("pt");
	public static final Locale SPANISH = new Locale("es");
	public static final Locale SIMPLIFIED_CHINESE = new Locale("zh");
	public static final Locale TRADITIONAL_CHINESE = new Locale("zh", "TW");
	public static final Locale TURKISH = new Locale("tr");

	/**
	 * Searched in this order. SIMPLIFIED_CHINESE must stay before TRADITIONAL_CHINESE so that
	 * zh_CN, which matches neither exactly, gets simplified Chinese.
	 */
	private static final Locale[] LOCALES = { CZECH, ENGLISH, GERMAN, ITALIAN, JAPANESE, KOREAN, FRENCH,
		POLISH, PORTUGUESE, SPANISH, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, TURKISH };

	/**
	 * Taken from the JVM default locale when the class loads; setCurrentLocale replaces it.
	 */
	private static Locale currentLocale = supported(Locale.getDefault());
	private static Locale otherLocale = LAPConstants.DEFAULT_LOCALE;

	/** The licence locale for a locale: the same one, else one of its language, else English. */
	private static Locale supported(Locale locale)
	{
		// Exact match first, so zh_TW gets TRADITIONAL_CHINESE; then by language alone, so de_DE
		// gets GERMAN.
		for (int i = 0; i < LOCALES.length; i++)
			if (LOCALES[i].equals(locale))
				return LOCALES[i];
		for (int i = 0; i < LOCALES.length; i++)
			if (LOCALES[i].getLanguage().equals(locale.getLanguage()))
				return LOCALES[i];
		return LAPConstants.DEFAULT_LOCALE;
	}

	public static void setCurrentLocale(Locale locale)
	{
		currentLocale = supported(locale);
		// Drops any earlier swap, so English is the other locale again.
		otherLocale = LAPConstants.DEFAULT_LOCALE;
	}

	public static Locale getCurrentLocale()
	{
		return currentLocale;
	}

	/** True when the licence is offered in a second locale besides English. */
	public static boolean isMultiLocale()
	{
		// False for an English user locale and for an unsupported one, since both end up English.
		return !currentLocale.equals(otherLocale);
	}

	public static void doSwapLocales()
	{
		Locale shown = currentLocale;
		currentLocale = otherLocale;
		// The two stay distinct, so isMultiLocale keeps its answer; a second swap restores the
		// first order.
		otherLocale = shown;
	}

	public static Locale[] getSupportedLocales()
	{
		return isMultiLocale() ? new Locale[] { currentLocale, otherLocale } : new Locale[] { currentLocale };
	}
}
