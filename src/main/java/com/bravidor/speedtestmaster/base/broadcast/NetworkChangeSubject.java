/*
 * Turns connectivity broadcasts into Observable notifications carrying the current network type,
 * dropping events within 2000 ms of the last accepted one. The last accepted time lives in shared
 * preferences under "start_time". The type is read on a ThreadPoolManager thread after a 2000 ms
 * wait, so observers are called on that thread.
 */
package com.bravidor.speedtestmaster.base.broadcast;

import android.content.Context;

import com.bravidor.speedtestmaster.core.ThreadPoolManager;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;

import java.util.Observable;

public class NetworkChangeSubject extends Observable {

    private static final String TAG = NetworkChangeSubject.class.getSimpleName();
    private final int MAX_INTERVAL = 2000;
    public NetworkChangeSubject() {

    }

    public void networkChange(Context context) {
        long currentTime = System.currentTimeMillis();
        long startTime = SharedPreferenceUtil.getLongParam(context, "start_time");
        LogUtil.d(TAG, "time interval : " + (currentTime - startTime)/1000.0 + "s");
        // Debounce example: accepted at t=0, an event at t=1500 ms is dropped, but one at t=2500
        // ms is accepted and becomes the new start time.
        if (currentTime - startTime > MAX_INTERVAL) {
            SharedPreferenceUtil.saveLongParam(context, "start_time", currentTime);

            ThreadPoolManager.getInstance().execute(() -> {
                //延迟2000毫秒后再获取网络类型
                try {
                    Thread.sleep(MAX_INTERVAL);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                int netType = new NetworkOperate(context).getNetworkType();
                // Observable.notifyObservers does nothing unless setChanged was called first; it
                // clears the flag again afterwards.
                setChanged();
                notifyObservers(netType);
            });

        }
        LogUtil.d(TAG,"countObservers:"+countObservers());
    }
}
