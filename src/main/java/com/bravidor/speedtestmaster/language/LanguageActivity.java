/*
 * Builds its list in code, without a layout. A selection saves the language name in preferences
 * and applies it to the application context. It then starts the main screen anew and closes the
 * list.
 */
package com.bravidor.speedtestmaster.language;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

/**
 * The language list: choosing one stores it and restarts the main screen in that language.
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        LanguageAdapter adapter = new LanguageAdapter(this);
        adapter.setOnItemClickListener(this::onLanguageSelected);
        list.setAdapter(adapter);
        setContentView(list);
    }

    private void onLanguageSelected(String languageName) {
        // The name supplied by the adapter is stored under LOCALE_LANGUAGE before the locale is
        // applied.
        BaseSharedPreferencesUtil.putString(BaseSharedPreferencesUtil.LOCALE_LANGUAGE, languageName);
        LanguageManager.getInstance().applyLocale(getApplicationContext());
        LanguageManager.getInstance().openMainActivity(this);
        // Finishing leaves the list out of the back stack of the new main screen.
        finish();
    }
}
