/*
 * Listens for the system locale broadcast and applies the app's chosen language again to the
 * application context.
 */
package com.bravidor.speedtestmaster.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravidor.speedtestmaster.language.LanguageManager;

/**
 * When the system language changes, the language chosen in the app is applied again.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            LanguageManager.getInstance().applyLocale(context.getApplicationContext());
        }
    }
}
