/*
 * Walks the language setting from the settings tab, through LanguageActivity, to a screen opened
 * later. SettingsFragment is hosted in a bare FragmentActivity, and its language row's click
 * yields an intent that is replayed into a LanguageActivity. Tapping the Deutsch row must store
 * the name, switch the application locale to de and restart MainActivity in a cleared task. Native
 * graphics mode and a fixed 360 by 640 dp xhdpi screen give the list a set size, which rowOf
 * depends on.
 */
package com.bravidor.speedtestmaster.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.activity.AboutActivity;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.fragment.SettingsFragment;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The language row of the settings tab opens the language list; the language chosen there is
 * stored, applied, and used by the screens opened afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LanguageActivityTest {

    @Test
    public void languageChosenAppliesAndPersists() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the fragment is added, so its views inflate under AppTheme.
        host.setTheme(R.style.AppTheme);
        SettingsFragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        settings.requireView().findViewById(R.id.rl_language).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), open.getComponent().getClassName());

        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the content frame is taken to be the language RecyclerView; otherwise
        // the cast passed to rowOf fails.
        View list = ((android.view.ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
        Screens.save("settings/language", languages.getWindow().getDecorView());
        rowOf((RecyclerView) list, "Deutsch").performClick();

        assertEquals("Deutsch", BaseSharedPreferencesUtil.getLocaleLanguage());
        assertEquals("de", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent main = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must equal exactly these two, so any extra flag fails; clearing the task
        // removes the screens created under the old locale.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());

        // A screen opened later takes the stored language.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("de", about.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Deutsch", LanguageManager.getInstance().getSelectedLanguageName());
    }

    /**
     * Searches only the rows currently attached to the RecyclerView, so a name laid out off screen
     * is not found and fails with an AssertionError that names it.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.ei)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
