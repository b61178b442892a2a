/*
 * attachBaseContext swaps in LanguageManager's wrapped context before any resources are used, so
 * strings follow the app's language. onBind returns null, so clients cannot bind to these
 * services.
 */
package com.bravidor.speedtestmaster.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bravidor.speedtestmaster.language.LanguageManager;

/**
 * A started service whose strings follow the language chosen in the app, as the job services'
 * do.
 */
public abstract class BaseService extends Service {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(context));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
