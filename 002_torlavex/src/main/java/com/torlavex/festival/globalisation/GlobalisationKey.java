package com.torlavex.festival.globalisation;

/**
 * Used for getting access to globalised messages. All enumerated types representing keys to messages in the globalisation resource bundle must
 * implement this interface. As the message source is provided with an enum type, the message keys will always be
 * compile time checked rather than run time checked if string keys were used.
 */

public interface GlobalisationKey {
    /**
     * Matches Enum.name(), so any enum implementing this satisfies it without extra code.
     */
    String name();
}
