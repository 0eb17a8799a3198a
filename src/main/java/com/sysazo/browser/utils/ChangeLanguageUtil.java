/*
 * Maps between the app's fixed list of supported languages and Java Locale objects, and applies
 * the chosen locale to Android resources. getLocale reads the saved language name from
 * AppSettings. It keeps the device default when that name equals the "device language" string
 * resource; otherwise it looks the name up through getLocalByLanguage, falling back to English.
 * wrapContext returns a new context configured with that locale, while updateLanguage changes the
 * given context's resources in place. getDefaultLanguageName works the other way, from a Locale to
 * a display name.
 */
package com.sysazo.browser.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.remoteconfig.AppSettings;
import app.util.ResourceUtil;

import com.sysazo.browser.bean.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tik.tiktok.video.downloader.no.watermark.R;

public class ChangeLanguageUtil {
    /**
     * Determines the supported language name for the given locale,
     * preferring an entry whose country also matches
     *
     * @param language the locale to match
     * @return the matching language name, "English" if none matches
     */
    public static String getDefaultLanguageName(Locale language) {
        // Stays "English" when no entry's language code matches, or when an exception is caught.
        String defaultLanguageName = "English";
        try {

            // Get region information
            String mcountry = language.getCountry();
            // Get language information
            String mlanguage = language.getLanguage();
            List<LanguageItem> list = getSupportLanguages();
            for (int i = 0; i < list.size(); i++) {
                LanguageItem item = list.get(i);
                String iLang = item.lang;
                String icountry = item.country;
                String iname = item.name;
                // A language-only match keeps scanning, so the last such entry wins unless an
                // exact country match appears. Example: for Locale pt_AO, the "pt"/"PT" entry sets
                // its name and then the later "pt"/"BR" entry overwrites it. For pt_PT, the first
                // entry matches both codes and breaks the loop.
                if (iLang.equals(mlanguage)) {
                    defaultLanguageName = iname;
                    // Entries without a country can never end the loop early; only a matching
                    // language plus country stops the search.
                    if (!TextUtils.isEmpty(icountry) && icountry.equals(mcountry)) {
                        defaultLanguageName = iname;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultLanguageName;
    }

    /**
     * Finds the locale of a supported language by its display name
     */
    public static Locale getLocalByLanguage(String language) {
        try {
            List<LanguageItem> list = getSupportLanguages();
            for (LanguageItem item : list) {
                // The match is exact and case-sensitive, and the first entry with that name wins.
                // With no match, null is returned, and any exception is caught with the same
                // result; getLocale turns either into English.
                if (item.name.equals(language)) {
                    Locale locale = new Locale(item.lang, item.country);
                    return locale;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Locale getLocale() {
        String languageName = AppSettings.getLanguageName();
        Locale local = Locale.getDefault();
        // TextUtils.equals accepts null, so a missing saved name skips this branch and goes to the
        // lookup. That lookup finds nothing and returns null.
        if (TextUtils.equals(languageName, ResourceUtil.getString(R.string.settings_language_device_language))) {
            //Default language
        } else {
            //Language switching
            local = getLocalByLanguage(languageName);
        }
        // local is null only when the lookup failed, because Locale.getDefault does not return
        // null.
        if (local != null) {
            return local;
        }
        return Locale.ENGLISH;
    }

    /**
     * A new list is built on every call, so callers can modify it freely. Order matters:
     * getLocalByLanguage takes the first name match, and getDefaultLanguageName takes the last
     * language-only match. Entries given a country code yield a locale with that region; the
     * three-argument entries pass no country code here.
     */
    public static List<LanguageItem> getSupportLanguages() {
        List<LanguageItem> list = new ArrayList<>();
        list.add(new LanguageItem("en", "English", "\u82f1\u8bed"));
        list.add(new LanguageItem("fr", "fran\u00e7ais", "\u6cd5\u8bed"));
        list.add(new LanguageItem("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "\u963f\u62c9\u4f2f\u8bed"));
        list.add(new LanguageItem("am", "ET", "\u12a0\u121b\u122d\u129b", "\u963f\u59c6\u54c8\u62c9\u8bed"));
        list.add(new LanguageItem("gu", "IN", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "\u53e4\u5409\u62c9\u7279\u8bed"));
        list.add(new LanguageItem("km", "KH", "\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a", "\u9ad8\u68c9\u8bed"));
        list.add(new LanguageItem("iw", "\u05e2\u05d1\u05e8\u05d9\u05ea", "\u5e0c\u4f2f\u6765\u8bed"));
        list.add(new LanguageItem("es", "US", "Espa\u00f1ol", "\u897f\u73ed\u7259\u8bed"));
        list.add(new LanguageItem("ur", "PK", "\u0627\u0631\u062f\u0648", "\u4e4c\u5c14\u90fd\u8bed"));
        list.add(new LanguageItem("in", "Bahasa Indonesia", "\u5370\u5c3c\u8bed"));
        list.add(new LanguageItem("it", "Italiano", "\u610f\u5927\u5229\u8bed"));
        list.add(new LanguageItem("de", "Deutsch", "\u5fb7\u8bed"));
        list.add(new LanguageItem("ru", "\u0440\u0443\u0441\u0441\u043a\u0438\u0439", "\u4fc4\u8bed"));
        list.add(new LanguageItem("pt", "PT", "Portugu\u00eas", "\u8461\u8404\u7259\u8bed"));
        list.add(new LanguageItem("mr", "IN", "\u092e\u0930\u093e\u0920\u0940", "\u9a6c\u62c9\u5730\u8bed"));
        list.add(new LanguageItem("tr", "T\u00fcrk\u00e7e", "\u571f\u8033\u5176\u8bed"));
        list.add(new LanguageItem("lo", "LA", "\u0e9e\u0eb2\u0eaa\u0eb2\u0ea5\u0eb2\u0ea7", "\u8001\u631d\u8bed"));
        list.add(new LanguageItem("tl", "Wikang Tagalog", "\u83f2\u5f8b\u5bbe\u4ed6\u52a0\u7984\u8bed"));
        list.add(new LanguageItem("vi", "Ti\u1ebfng Vi\u1ec7t", "\u8d8a\u5357\u8bed"));
        list.add(new LanguageItem("my", "ZG", "\u1017\u1019\u102c\u1005\u102c", "\u7f05\u7538\u8bed"));
        list.add(new LanguageItem("ta", "IN", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "\u6cf0\u7c73\u5c14\u8bed"));
        list.add(new LanguageItem("si", "LK", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "\u50e7\u4f3d\u7f57\u8bed"));
        list.add(new LanguageItem("bn", "BD", "\u09ac\u09be\u0982\u09b2\u09be", "\u5b5f\u52a0\u62c9\u8bed"));
        list.add(new LanguageItem("fa", "\u0641\u0627\u0631\u0633\u06cc", "\u6ce2\u65af\u8bed"));
        list.add(new LanguageItem("hi", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u5370\u5730\u8bed"));
        list.add(new LanguageItem("ms", "MY", "Melayu", "\u9a6c\u6765\u8bed"));
        list.add(new LanguageItem("uk", "UA", "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "\u4e4c\u514b\u5170\u6587"));
        list.add(new LanguageItem("pt", "BR", "Portugu\u00eas (Brasil)", "\u62c9\u4e01\u8461\u8bed"));
        list.add(new LanguageItem("ti", "ET", "\u1275\u130d\u122d\u129b", "\u63d0\u683c\u96f7\u8bed"));
        list.add(new LanguageItem("th", "TH", "\u0e44\u0e17\u0e22", "\u6cf0\u8bed"));
        list.add(new LanguageItem("sw", "Kiswahili", "\u65af\u74e6\u897f\u91cc\u8bed"));
        list.add(new LanguageItem("te", "IN", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u6cf0\u5362\u56fa\u8bed"));
        list.add(new LanguageItem("kn", "IN", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1", "\u5361\u7eb3\u8fbe\u8bed"));
        list.add(new LanguageItem("pa", "IN", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40", "\u65c1\u906e\u666e\u8bed"));
        list.add(new LanguageItem("om", "ET", "Afaan Oromoo", "\u5965\u7f57\u83ab\u8bed"));
        list.add(new LanguageItem("ne", "NP", "\u0928\u0947\u092a\u093e\u0932\u0940", "\u5c3c\u6cca\u5c14\u8bed"));
        list.add(new LanguageItem("ja", "\u65e5\u672c\u8a9e", "\u65e5\u8bed"));
        list.add(new LanguageItem("zh", "TW", "\u7e41\u9ad4\u4e2d\u6587", ""));
        list.add(new LanguageItem("zh", "CN", "\u7b80\u4f53\u4e2d\u6587", ""));
        return list;
    }

    /**
     * LocaleList exists only from API 24, so this method must run only on such devices; the
     * annotation silences lint but does not enforce the version.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context wrapContext(Context context) {
        Resources resources = context.getResources();
        Locale locale = getLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        // Besides configuring this context, this changes the process-wide default locale list.
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        // The passed context is not switched to the new locale; only the returned context uses it.
        return context.createConfigurationContext(configuration);
    }

    public static void updateLanguage(Context context) {
        Resources resources = context.getResources();
        Locale locale = getLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        // Sets the JVM default locale as well, so later Locale.getDefault calls return the chosen
        // locale and no longer the device one.
        Locale.setDefault(locale);

        DisplayMetrics dm = resources.getDisplayMetrics();
        // Applies the locale to this Resources object in place instead of creating a new context.
        resources.updateConfiguration(configuration, dm);
    }
}
