/*
 * Lists the languages the SDK accepts, each with the code used in names and preference keys and
 * the Locale applied to resources; getByName turns a code string into a constant.
 */
package io.fennemex.oversea.customer;

import android.text.TextUtils;

import java.util.Locale;

public enum SupportedLanguage {
    zh("zh", Locale.SIMPLIFIED_CHINESE),
    tw("tw", Locale.TRADITIONAL_CHINESE),
    en("en", Locale.ENGLISH),
    de("de", Locale.GERMANY),
    fr("fr", Locale.FRANCE),
    ja("ja", Locale.JAPAN),
    ko("ko", Locale.KOREA),
    /**
     * These locales carry only a language code, no country.
     */
    es("es", new Locale("es")),
    it("it", Locale.ITALY),
    ru("ru", new Locale("ru")),
    pt("pt", new Locale("pt")),
    tr("tr", new Locale("tr")),
    ms("ms", new Locale("ms")),
    nl("nl", new Locale("nl")),
    vi("vi", new Locale("vi")),
    hi("hi", new Locale("hi")),
    ar("ar", new Locale("ar")),
    th("th", new Locale("th"));

    private final String name;

    private final Locale locale;

    SupportedLanguage(String name, Locale locale) {
        this.name = name;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Matching ignores case, so "TW" gives tw. Null, "" or an unknown code such as "xx" gives en.
     */
    public static SupportedLanguage getByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return en;
        }
        for (SupportedLanguage language : SupportedLanguage.values()) {
            if (name.equalsIgnoreCase(language.name)) {
                return language;
            }
        }
        return en;
    }
}
