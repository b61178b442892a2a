/*
 * Maps display names to locales and applies the saved choice to resources and contexts. The saved
 * name comes from preferences and counts only if it is a key of languageMap; otherwise nothing is
 * applied. Without a saved name, the selection is guessed from the device locale by language code,
 * and getLanguageCode turns the selection into a short code.
 */
package com.bravidor.speedtestmaster.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageManager {
    private static final String TAG = "d";


    public static LanguageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns null for an empty saved name or one not in languageMap, which callers take as
     * keeping the current locale.
     */
    private Locale getSavedLocale() {
        String languageName = BaseSharedPreferencesUtil.getLocaleLanguage();
        if (!TextUtils.isEmpty(languageName)) {
            Locale locale = languageMap.get(languageName);
            if (locale != null) {
                return locale;
            }
        }
        return null;
    }


    /**
     * Applies the language chosen in the app to the application's resources at start.
     */
    public void init(Application application) {
        applyLocale(application);
    }

    public Context wrapContext(Context context) {
        return createLocalizedContext(context);
    }

    /**
     * Only Chinese keeps the country: 简体中文 gives "zh-CN", 繁體中文 "zh-TW", Deutsch just "de"; no
     * selection or an unknown name gives "en".
     */
    public String getLanguageCode() {
        String name = getSelectedLanguageName();
        Locale locale = languageMap.get(name);

        if (locale != null) {
            String code = locale.getLanguage();

            if (code.equals("zh")) {
                return code + "-" + locale.getCountry();
            } else {
                return code;
            }
        }

        return "en";
    }

    /**
     * Without a saved name, takes the device's first preferred locale and returns the first map
     * key with the same language, ignoring case and country; e.g. a zh-TW device matches 简体中文,
     * which comes first. With no match the empty saved value is returned.
     */
    public String getSelectedLanguageName() {
        String name = BaseSharedPreferencesUtil.getLocaleLanguage();

        if (TextUtils.isEmpty(name)) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }

            for (String key : languageMap.keySet()) {
                Locale value = languageMap.get(key);
                if (locale != null && value != null
                        && locale.getLanguage().equalsIgnoreCase(value.getLanguage())) {
                    name = key;
                    break;
                }
            }
        }

        return name;
    }


    /**
     * NEW_TASK with CLEAR_TASK finishes the activities already in the task, leaving only the new
     * MainActivity in the back stack.
     */
    public void openMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }


    /**
     * Does nothing without a valid saved locale; otherwise sets the locale and its layout
     * direction, right-to-left for Arabic and Persian, on the resources' configuration.
     */
    public void applyLocale(Context context) {

        Locale locale = getSavedLocale();
        if (locale != null) {

            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Context createLocalizedContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();

        Locale locale = getSavedLocale();
        if (locale != null) {

            Locale.setDefault(locale);
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
        }

        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }


    /**
     * Insertion order sets the adapter's row order and which key wins when matching the device
     * language; each key is the language's own name.
     */
    public Map<String, Locale> languageMap = new LinkedHashMap<String, Locale>() {{
        put("English", Locale.ENGLISH);
        put("简体中文", Locale.CHINA);
        put("繁體中文", Locale.TAIWAN);


        put("العربية", new Locale("ar"));

        put("Deutsch", Locale.GERMANY);

        put("Español", new Locale("es"));
        put("Indonesia", new Locale("in"));

        put("日本語", Locale.JAPAN);
        put("Português", new Locale("pt"));
        put("русский", new Locale("ru"));
        put("ไทย", new Locale("th"));
        put("Italiano", new Locale("it"));
        put("한국어", new Locale("ko"));
        put("Français", new Locale("fr"));
        put("Tiếng Việt", new Locale("vi"));
        put("Türk", new Locale("tr"));
        put("فارسی", new Locale("fa"));
        put("Український", new Locale("uk"));
    }};

    private static class SingletonHolder {
        private static final LanguageManager INSTANCE = new LanguageManager();
    }
}
