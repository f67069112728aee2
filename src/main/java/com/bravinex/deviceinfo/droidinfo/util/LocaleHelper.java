/*
 * Builds a context whose resources use a given language, leaving the configuration of the passed
 * context untouched.
 */
package com.bravinex.deviceinfo.droidinfo.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Returns a context whose configuration uses the given language.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default Locale, which affects formatting throughout the
        // app, not only through the returned context.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
