/*
 * Keeps the app's chosen language and the recorded system language in the "locale"
 * SharedPreferences, and applies a language-country pair to a Context's resources. Pairs are
 * stored joined by a hyphen and read back with underscores turned into hyphens. switchLanguage and
 * applySavedLocale pick a pair from the LanguageConfig mode, the follow-system flag and the stored
 * default. applyLocale then saves that pair and updates the configuration: through
 * createConfigurationContext on API 24 and later, and through Resources.updateConfiguration before
 * that. Most methods after the marker comment only forward to these helpers under other names.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {
    public static final String CURRENT_SYS_LANGUAGE_KEY = "current_sys_language";
    public static final String DEFAULT_LANGUAGE_KEY = "defaultLanguage";
    public static final String DEFAULT_VALUE = "Default";
    /**
     * An absent key reads as true in isFollowSysLanguage, so following the system language is the
     * default.
     */
    public static final String FOLLOW_SYS_LANGUAGE_KEY = "followSysLanguage";
    public static final String LANGUAGE_CHANGED_KEY = "LANGUAGE_CHANGED";
    public static final String LOCALE_PREFS = "locale";
    public static final String SEPARATOR = "-";

    /**
     * Underscores become hyphens, so "en_US" gives ["en", "US"]. Empty parts are kept, so "en-"
     * gives ["en", ""]; a tag without "-" still gives one element.
     */
    public static String[] splitLocaleTag(String tag) {
        return normalizeLocale(tag).split("-", -1);
    }

    /**
     * Applies the given pair in ENGLISH_ONLY mode or when following the system; otherwise it
     * re-applies the stored default.
     */
    public static Context switchLanguage(Context context, String language, String country) {
        // With empty fallback parts, nothing stored reads as "Default-Default", so both indices 0
        // and 1 exist; values written by joinLocale always contain a hyphen.
        String[] splitLocaleTag = splitLocaleTag(getStoredDefaultLanguage(context, "", ""));
        if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.ENGLISH_ONLY) {
            return applyLocale(context, language, country);
        }
        if (isFollowSysLanguage(context)) {
            // The flag becomes true only when a real default is stored and differs from the given
            // pair: stored "zh-CN" with ("en", "US") sets true, stored "en-US" sets false. Because
            // applyLocale then stores the given pair, a repeat call with the same pair sets it
            // back to false.
            if (!"Default".equals(splitLocaleTag[0]) && !"Default".equals(splitLocaleTag[1])) {
                if (splitLocaleTag[0].equals(language) && splitLocaleTag[1].equals(country)) {
                    setLanguageChanged(context, false);
                } else {
                    setLanguageChanged(context, true);
                }
            } else {
                setLanguageChanged(context, false);
            }
            return applyLocale(context, language, country);
        }
        // Not following the system: the stored pair is re-applied, or "Default" parts when none is
        // stored.
        return applyLocale(context, splitLocaleTag[0], splitLocaleTag[1]);
    }

    /**
     * ENGLISH_ONLY gives the stored default, falling back to "en-US"; following the system gives
     * the recorded system tag, or "" if none; otherwise the stored default or "Default-Default".
     */
    public static String getCurrentLocaleTag(Context context) {
        if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.ENGLISH_ONLY) {
            return getStoredDefaultLanguage(context, "en", "US");
        }
        if (isFollowSysLanguage(context)) {
            return getSysLanguage(context);
        }
        return getStoredDefaultLanguage(context, "", "");
    }

    public static void saveCurrentSysLanguage(Context context, String language, String country) {
        SharedPreferences.Editor edit = getLocalePrefs(context).edit();
        edit.putString(CURRENT_SYS_LANGUAGE_KEY, joinLocale(language, country));
        edit.apply();
    }

    public static Context applyLocale(Context context, String language, String country) {
        // Both parts must be non-null because equals is called on them; a "Default" part is never
        // saved as the default.
        if (!language.equals("Default") && !country.equals("Default")) {
            saveDefaultLanguage(context, language, country);
        }
        // createConfigurationContext-based updating needs API 24; older devices change the shared
        // Resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateConfigurationLocale(context, language, country);
        }
        return updateResourcesLocale(context, language, country);
    }

    public static Context applySavedLocale(Context context) {
        // With nothing stored, this applies "Default" parts, which applyLocale does not save;
        // before API 24, updateResourcesLocale then changes nothing.
        String[] splitLocaleTag = splitLocaleTag(getStoredDefaultLanguage(context, "Default", "Default"));
        return applyLocale(context, splitLocaleTag[0], splitLocaleTag[1]);
    }

    public static Context updateResourcesLocale(Context context, String language, String country) {
        if (!language.equals("Default") && !country.equals("Default")) {
            Locale locale = new Locale(language, country);
            // Also replaces the JVM default Locale, so later Locale.getDefault() calls see the new
            // pair.
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // setLocale and setLayoutDirection exist from API 17; older devices assign the public
            // locale field and keep their layout direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLayoutDirection(locale);
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // The same context is returned, because the change was made on its Resources.
        return context;
    }

    public static String getSysLanguage(Context context) {
        // Returns "" when no system language was recorded; a stored "zh_CN" comes back as "zh-CN".
        return normalizeLocale(getLocalePrefs(context).getString(CURRENT_SYS_LANGUAGE_KEY, ""));
    }

    public static String getStoredDefaultLanguage(Context context, String language, String country) {
        SharedPreferences localePrefs = getLocalePrefs(context);
        // The parts only build the fallback, and a stored value always wins: with both parts
        // non-empty, ("en", "US") falls back to "en-US"; if either is empty, the fallback is
        // "Default-Default".
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            return normalizeLocale(localePrefs.getString(DEFAULT_LANGUAGE_KEY, joinLocale(language, country)));
        }
        return normalizeLocale(localePrefs.getString(DEFAULT_LANGUAGE_KEY, joinLocale("Default", "Default")));
    }

    @TargetApi(24)
    public static Context updateConfigurationLocale(Context context, String language, String country) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.getDefault();
        // Compares against the JVM default locale rather than the configuration; when they already
        // match, the passed context comes back untouched.
        if (!language.equals(locale.getLanguage()) || !country.equals(locale.getCountry())) {
            Locale locale2 = new Locale(language, country);
            Locale.setDefault(locale2);
            configuration.setLocale(locale2);
            configuration.setLayoutDirection(locale2);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            // The returned context carries the new configuration, so callers should use it instead
            // of the one they passed in.
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    public static SharedPreferences getLocalePrefs(Context context) {
        // Uses the literal "locale", which has the same value as LOCALE_PREFS.
        return context.getSharedPreferences("locale", Context.MODE_PRIVATE);
    }

    public static void saveDefaultLanguage(Context context, String language, String country) {
        SharedPreferences.Editor edit = getLocalePrefs(context).edit();
        edit.putString(DEFAULT_LANGUAGE_KEY, joinLocale(language, country));
        edit.apply();
    }

    public static boolean isLanguageChanged(Context context) {
        return getLocalePrefs(context).getBoolean(LANGUAGE_CHANGED_KEY, false);
    }

    public static void setFollowSysLanguage(Context context, boolean follow) {
        SharedPreferences.Editor edit = getLocalePrefs(context).edit();
        edit.putBoolean(FOLLOW_SYS_LANGUAGE_KEY, follow);
        edit.apply();
    }

    public static String[] splitRawLocale(String tag) {
        // Unlike splitLocaleTag, underscores stay as they are and trailing empty parts are
        // dropped, so "en-" gives ["en"].
        return StringUtils2.nullToEmpty(tag).split("-");
    }

    public static String joinLocale(String language, String country) {
        // Always inserts the hyphen, so ("zh", "CN") gives "zh-CN".
        return StringUtils2.nullToEmpty(language) + "-" + StringUtils2.nullToEmpty(country);
    }

    public static boolean isFollowSysLanguage(Context context) {
        return getLocalePrefs(context).getBoolean(FOLLOW_SYS_LANGUAGE_KEY, true);
    }

    public static void setLanguageChanged(Context context, boolean changed) {
        SharedPreferences.Editor edit = getLocalePrefs(context).edit();
        edit.putBoolean(LANGUAGE_CHANGED_KEY, changed);
        edit.apply();
    }

    public static String normalizeLocale(String tag) {
        // Only underscores change: "zh_Hans_CN" becomes "zh-Hans-CN", which splitLocaleTag splits
        // into three parts.
        return StringUtils2.nullToEmpty(tag).replace("_", "-");
    }

    // ---- Names the callers use for the helpers above ----

    /** The locale tag in use ("zh-CN"), or "" when none was saved. */
    public static String getSavedLanguage(Context context) {
        return getCurrentLocaleTag(context);
    }

    public static String getSavedLocale(Context context) {
        return getCurrentLocaleTag(context);
    }

    public static String getLocaleString(Context context) {
        return getCurrentLocaleTag(context);
    }

    public static boolean hasSavedLanguage(Context context) {
        // Empty only when following the system with no system language recorded, since the other
        // branches fall back to "en-US" or "Default-Default".
        return !TextUtils.isEmpty(getCurrentLocaleTag(context));
    }

    public static boolean isLocaleSet(Context context) {
        return hasSavedLanguage(context);
    }

    public static String[] splitLanguage(String tag) {
        return splitLocaleTag(tag);
    }

    public static String[] splitLanguageTag(String tag) {
        return splitLocaleTag(tag);
    }

    public static String[] splitLocale(String tag) {
        return splitLocaleTag(tag);
    }

    public static String[] parseLocale(String tag) {
        return splitLocaleTag(tag);
    }

    public static Context createLocaleContext(Context context, String language, String country) {
        // Unlike applyLanguage, this goes through switchLanguage, so the mode and the
        // follow-system flag decide which pair is applied.
        return switchLanguage(context, language, country);
    }

    public static Context applyLanguage(Context context, String language, String country) {
        return applyLocale(context, language, country);
    }

    public static Context createDefaultLocaleContext(Context context) {
        return applySavedLocale(context);
    }

    public static Context applyDefaultLocale(Context context) {
        return applySavedLocale(context);
    }

    public static Context updateResources(Context context) {
        return applySavedLocale(context);
    }

    /** Records the system's language and country. */
    public static void saveLanguage(Context context, String language, String country) {
        saveCurrentSysLanguage(context, language, country);
    }

    public static void saveLocale(Context context, String language, String country) {
        saveCurrentSysLanguage(context, language, country);
    }

    public static boolean isFollowSystem(Context context) {
        return isFollowSysLanguage(context);
    }

    public static void setFollowSystem(Context context, boolean follow) {
        setFollowSysLanguage(context, follow);
    }

    public static String toLanguageTag(String language, String country) {
        return joinLocale(language, country);
    }

    public static String toLocaleTag(String language, String country) {
        return joinLocale(language, country);
    }

    /** First locale of the configuration as language_COUNTRY, e.g. "zh_CN". */
    @TargetApi(24)
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Joined with an underscore, unlike the hyphenated tags stored above; normalizeLocale
        // converts the underscore.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @TargetApi(24)
    public static LocaleList getLocaleList(Context context) {
        return context.getResources().getConfiguration().getLocales();
    }

    @TargetApi(24)
    public static String[] toLanguageTags(LocaleList locales) {
        String[] tags = new String[locales.size()];
        for (int i = 0; i < tags.length; i++) {
            // Each entry is the BCP 47 form from Locale.toLanguageTag, kept in LocaleList order.
            tags[i] = locales.get(i).toLanguageTag();
        }
        return tags;
    }
}
