/*
 * Declares lookups of globalised text by a GlobalisationKey, with or without arguments, or by a
 * raw string code.
 */
package com.torlavex.festival.globalisation;

public interface FestivalMessageSource extends ICUMessageSource {

    String getMessage(GlobalisationKey key, Object[] args);

    String getMessage(GlobalisationKey key);

    String getMessage(String code);
}
