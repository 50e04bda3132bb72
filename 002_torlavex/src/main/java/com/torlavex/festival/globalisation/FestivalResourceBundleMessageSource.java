/*
 * Resolves globalised messages in the current user session's locale, building on the ICU resource
 * bundle source given the bundle locations. Each getMessage variant turns its key into a string
 * code and passes it to getGlobalisedMessage with the session locale. GlobalisationKey lookups use
 * the key's name(), and string lookups use the code as given. Only the GlobalisationKey variant
 * with an args array passes arguments; the other two pass null. It also reports one external
 * bundle location.
 */
package com.torlavex.festival.globalisation;

import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.user.UserSession;

import java.net.URI;

/**
 * Extension of ICUResourceBundleMessageSource that supports externally specified resource bundles.
 */

public class FestivalResourceBundleMessageSource extends ICUResourceBundleMessageSource implements FestivalMessageSource {

    public FestivalResourceBundleMessageSource(String[] resourceBundleLocations) {
        super(resourceBundleLocations);
    }

    public URI[] getExternalResourceBundleLocations() throws Exception {
        // The directory from configuration becomes the scheme-specific part of a file URI. A value
        // that is not legal there throws URISyntaxException.
        return new URI[] {new URI("file", ConfigurationDefinition.EXTERNAL_LANGUAGE_RESOURCES_DIRECTORY, null)};
    }

    @Override
    public String getMessage(GlobalisationKey globalisationKey, Object[] args) {
        // The locale is read from the session context on each call, so results follow whichever
        // user session is current.
        return getGlobalisedMessage(globalisationKey.name(), args, UserSession.getUserSessionContext().getLocale());
    }

    @Override
    public String getMessage(GlobalisationKey globalisationKey) {
        return getGlobalisedMessage(globalisationKey.name(), null, UserSession.getUserSessionContext().getLocale());
    }

    @Override
    public String getMessage(String resourceKey) {
        return getGlobalisedMessage(resourceKey, null, UserSession.getUserSessionContext().getLocale());
    }
}
