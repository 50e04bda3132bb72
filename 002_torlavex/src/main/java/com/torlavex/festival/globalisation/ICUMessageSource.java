package com.torlavex.festival.globalisation;

import org.springframework.context.MessageSource;

/**
 * A Spring MessageSource whose messages are formatted with ICU.
 */
public interface ICUMessageSource extends MessageSource {
}
