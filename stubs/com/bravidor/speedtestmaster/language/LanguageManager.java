package com.bravidor.speedtestmaster.language;

import android.content.Context;

/**
 * TEMPORARY stand-in (engine branch only) for src/main/java/.../language/LanguageManager.java, left
 * out of this branch's build until the app-shell branch brings it in (it needs MainActivity). No
 * language was chosen here, so contexts keep the system locale. Delete when the real class builds.
 */
public class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public Context wrapContext(Context context) {
        return context;
    }
}
