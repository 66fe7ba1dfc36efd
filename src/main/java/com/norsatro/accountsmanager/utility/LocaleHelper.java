/*
 * Saves the chosen language code and builds contexts whose resources use that language. setLocale
 * saves the code and applies it, while onAttach only applies a code the caller already has.
 */
package com.norsatro.accountsmanager.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Stores the chosen language and wraps each screen's context in it.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * The saved language code, or the device's language before one is chosen.
     */
    public static String getLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String language) {
        return updateResources(context, language);
    }

    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        // The current configuration is copied so that only its locale changes, and the context
        // passed in keeps its own resources.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        // The returned context carries the language; "fr", for example, loads French strings where
        // they exist. Callers must use it in place of the context they passed in.
        return context.createConfigurationContext(configuration);
    }
}
