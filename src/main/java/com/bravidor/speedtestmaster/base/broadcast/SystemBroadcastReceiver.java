/*
 * Sends every broadcast this receiver gets, after the parent's handling, into one static
 * NetworkChangeSubject that callers reach through getSubject to add observers.
 */
package com.bravidor.speedtestmaster.base.broadcast;

import android.content.Context;
import android.content.Intent;

import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateReceiver;
import com.bravidor.speedtestmaster.utils.LogUtil;

/**
 * 系统广播receiver
 */

public class SystemBroadcastReceiver extends ConnectionStateReceiver {
    private static final String TAG = "SystemBroadcastReceiver";

    /**
     * Static, so observers registered here see events from every instance of this receiver.
     */
    private static NetworkChangeSubject subject = new NetworkChangeSubject();

    public static NetworkChangeSubject getSubject() {
        return subject;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LogUtil.d(TAG, "action name : " + intent.getAction());
        subject.networkChange(context);
    }
}
