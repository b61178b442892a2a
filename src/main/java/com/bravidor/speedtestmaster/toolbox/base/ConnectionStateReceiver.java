/*
 * Turns connectivity broadcasts into NetworkState values and publishes them only when the state or
 * the VPN use differs from the previous publish. Each publish first reloads remote config and then
 * posts a ConnectionStateEvent to both UIRepository's LiveData and RxBus.
 */
package com.bravidor.speedtestmaster.toolbox.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.bus.RxBus;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

/**
 * Receiver indicating the net connection status changes.
 */
public class ConnectionStateReceiver extends BroadcastReceiver {


    /**
     * Static, so the last posted state is shared by every receiver instance in the process.
     * onReceive never produces UNKNOWN, so the first broadcast always posts.
     */
    private static NetworkState lastState = NetworkState.UNKNOWN;

    /**
     * VPN flag of the last posted broadcast, compared together with lastState.
     */
    private static boolean lastUsingVpn = false;

    private void postState(NetworkState state) {
        ConnectionStateEvent event = new ConnectionStateEvent();
        event.setState(state);
        // BaseToolFragment observes this value to switch its network callbacks; the older services
        // hear the event on RxBus.
        UIRepository.INSTANCE.getConnectionState().postValue(event);
        RxBus.getInstance().post(event);
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isVpn = SpeedTestUtils.isUsingVpn(manager);
        NetworkState state;
        // A connected network of any other type, such as Ethernet, is reported as NETWORK_NONE,
        // the same as no connection.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                state = NetworkState.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = NetworkState.NETWORK_MOBILE;
            } else {
                state = NetworkState.NETWORK_NONE;
            }
        } else {
            state = NetworkState.NETWORK_NONE;
        }
        LogUtil.d("==========>onReceive:", lastState.ordinal() + " Now:" +  state.ordinal());
        // Example: Wi-Fi with VPN off, then Wi-Fi with VPN on. The state is unchanged but the VPN
        // flag differs, so config is reloaded and NETWORK_WIFI is posted again. Repeated identical
        // broadcasts post nothing.
        if (lastState != state || lastUsingVpn != isVpn) {
            LogUtil.d("==========>onReceive:", "update test resource for network changed.");
            SpeedTestApplication.getInstance2().loadRemoteConfig();
            postState(state);
            // Updated only after posting, so the next broadcast is compared against what observers
            // last received.
            lastState = state;
            lastUsingVpn = isVpn;
        }
    }
}
