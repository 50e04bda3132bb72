/*
 * Finds the FestivalMessageSource behind a Spring MessageSource, either the source itself or the
 * parent of a DelegatingMessageSource.
 */
package com.torlavex.festival.globalisation;

import org.springframework.context.MessageSource;
import org.springframework.context.support.DelegatingMessageSource;

public class GlobalisationUtils {

    /**
     * Utility method for finding the FestivalMessageSource
     */
    public static FestivalMessageSource findFestivalMessageSource(MessageSource messageSource) {
        FestivalMessageSource festivalMessageSource = null;

        if (messageSource instanceof FestivalMessageSource) {
            festivalMessageSource = (FestivalMessageSource)messageSource;
        } else if (messageSource instanceof DelegatingMessageSource) {
            // The parent is cast unchecked: a parent of another type throws ClassCastException,
            // and no parent yields null.
            festivalMessageSource = (FestivalMessageSource)((DelegatingMessageSource)messageSource).getParentMessageSource();
        }

        // Null also for null input or any other MessageSource type.
        return festivalMessageSource;
    }
}
