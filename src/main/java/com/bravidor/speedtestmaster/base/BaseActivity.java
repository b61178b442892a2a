/*
 * Every subclass gets the app language by wrapping the base context before the activity uses it. A
 * subclass can also opt in to a connectivity receiver, which stays registered until the activity
 * is destroyed.
 */
package com.bravidor.speedtestmaster.base;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bravidor.speedtestmaster.language.LanguageManager;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateReceiver;

/**
 * Base of the app's activities: the chosen language wraps the context, and a screen may listen to
 * connectivity changes, which {@link ConnectionStateReceiver} posts to
 * {@link UIRepository#getConnectionState()} while the screen lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ConnectionStateReceiver connectionStateReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so resources load in the chosen language from
        // the start.
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(newBase));
    }

    protected void enableConnectionStateMonitor() {
        // Repeated calls register the receiver only once.
        if (connectionStateReceiver != null) {
            return;
        }
        connectionStateReceiver = new ConnectionStateReceiver();
        // CONNECTIVITY_ACTION is the system's network-change broadcast, which the receiver turns
        // into connection-state updates.
        registerReceiver(connectionStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy and then nulled, so it is never
        // unregistered twice.
        if (connectionStateReceiver != null) {
            unregisterReceiver(connectionStateReceiver);
            connectionStateReceiver = null;
        }
        super.onDestroy();
    }
}
