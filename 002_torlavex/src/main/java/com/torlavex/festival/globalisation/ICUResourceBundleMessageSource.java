/*
 * A code is resolved by trying each configured base name, first through a loader over the external
 * locations and then through this class's own loader. The first bundle that contains the key
 * supplies the pattern. Spring's AbstractMessageSource formats that pattern with
 * java.text.MessageFormat via resolveCode. getGlobalisedMessage formats it with ICU instead and
 * throws when no bundle has the code.
 */
package com.torlavex.festival.globalisation;

import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.AbstractMessageSource;

/**
 * MessageSource over resource bundles, formatted with ICU's MessageFormat. Bundles are looked up
 * first in the external locations (directories), then on the class path.
 */
public class ICUResourceBundleMessageSource extends AbstractMessageSource implements ICUMessageSource {

    /**
     * Base names in search order: within one loader, an earlier name wins when two bundles share a
     * key.
     */
    private final String[] resourceBundleLocations;

    /**
     * Null until the first lookup, then built once under the object's lock and reused.
     */
    private ClassLoader externalLoader;

    public ICUResourceBundleMessageSource(String[] resourceBundleLocations) {
        this.resourceBundleLocations = resourceBundleLocations;
    }

    /**
     * Directories holding bundles that take precedence over those on the class path; none here.
     */
    public URI[] getExternalResourceBundleLocations() throws Exception {
        // With no locations, the external loader has no URLs and finds no application bundles, so
        // lookups fall through to the class path.
        return new URI[0];
    }

    protected String getGlobalisedMessage(String code, Object[] args, Locale locale) {
        String pattern = resolvePattern(code, locale);
        if (pattern == null) {
            throw new NoSuchMessageException(code, locale);
        }
        // Null arguments become an empty array, so patterns without placeholders still format.
        return new com.ibm.icu.text.MessageFormat(pattern, locale).format(args == null ? new Object[0] : args);
    }

    @Override
    protected MessageFormat resolveCode(String code, Locale locale) {
        String pattern = resolvePattern(code, locale);
        // Returning null lets AbstractMessageSource use its own fallbacks, such as a parent source
        // or the default message.
        return pattern == null ? null : createMessageFormat(pattern, locale);
    }

    private synchronized ClassLoader getExternalLoader() {
        if (externalLoader == null) {
            try {
                URI[] locations = getExternalResourceBundleLocations();
                URL[] urls = new URL[locations.length];
                for (int i = 0; i < locations.length; i++) {
                    urls[i] = locations[i].toURL();
                }
                // A null parent stops this loader from delegating to the application class path,
                // so the first pass sees only the external directories and bootstrap classes.
                externalLoader = new URLClassLoader(urls, null);
            } catch (Exception e) {
                // A location that cannot become a URL is rethrown unchecked on every lookup,
                // because the field stays null.
                throw new IllegalStateException(e);
            }
        }
        return externalLoader;
    }

    private String resolvePattern(String code, Locale locale) {
        // The loaders are the outer loop, so any external bundle overrides any class-path bundle
        // for the same key.
        ClassLoader[] loaders = {getExternalLoader(), getClass().getClassLoader()};
        for (ClassLoader loader : loaders) {
            for (String baseName : resourceBundleLocations) {
                try {
                    ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale, loader);
                    // containsKey also searches parent bundles, so a key defined only in the base
                    // bundle is found for a more specific locale.
                    if (bundle.containsKey(code)) {
                        return bundle.getString(code);
                    }
                } catch (MissingResourceException e) {
                    // no such bundle in this place
                }
            }
        }
        return null;
    }
}
