/*
 * Applies the app's chosen language to a Context. The choice is a language name stored in the
 * default shared preferences, mapped to a Locale through a table built from SupportedLanguage.
 * attachBaseContext reads it and returns a context configured for that Locale. Unknown names fall
 * back to the system locale when its language is supported, and to English otherwise.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.fennemex.oversea.customer.SupportedLanguage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class LanguageUtil {

    private final static String app_language_pref_key = "dgcs_app_language_pref_key";

    /**
     * Keyed by each SupportedLanguage's name; stored preference values and getSupportLanguage's
     * input must match these keys to be recognised.
     */
    private static HashMap<String, Locale> mAllLanguages = new HashMap<String, Locale>(7) {
        {
            SupportedLanguage[] values = SupportedLanguage.values();
            for (SupportedLanguage value : values) {
                put(value.getName(), value.getLocale());
            }
        }
    };

    public static Context attachBaseContext(Context context) {
        return updateResource(context, getPrefLocale(context));
    }

    public static Locale getPrefLocale(Context context) {
        return getLocaleByLanguage(getPrefLanguage(context));
    }

    public static String getPrefLanguage(Context context) {
        // Returns "en" when nothing is stored; the stored value is not checked against the table
        // here.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(app_language_pref_key, "en");
    }

    public static Context updateResource(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // On API 17 and up a new configured context is returned; below that, the original context
        // comes back with only its resources updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            }
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
        }
        // Runs on every API level, so the passed context's own resources also switch to the
        // locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public static Locale getLocaleByLanguage(String language) {
        if (isSupportLanguage(language))
            return mAllLanguages.get(language);
        else {
            // 不支持的语言，
            // 如果系统默认Locale的语言在支持列表中，则返回默认Locale
            // 否则返回en locale
            Locale defaultLocale = Locale.getDefault();
            Set<String> names = mAllLanguages.keySet();
            for (String name : names) {
                Locale supportLocale = mAllLanguages.get(name);
                // Only the language part is compared, so a default such as fr_CA is returned whole
                // when some supported locale has the language fr.
                if (TextUtils.equals(supportLocale.getLanguage(), defaultLocale.getLanguage()))
                    return defaultLocale;
            }

            return Locale.ENGLISH;
        }
    }

    private static boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    /**
     * Maps a name to itself when it is in the table, and to "en" otherwise.
     */
    public static String getSupportLanguage(String language) {
        if (isSupportLanguage(language))
            return language;
        else
            return "en";
    }

}
