/*
 * Base activity that turns connection-state events from the shared UIRepository into three
 * overridable hooks for mobile, WiFi and no network. The hooks do nothing by default, and other
 * states are ignored. The observer is attached on the first resume and is tied to this activity's
 * lifecycle.
 */
package com.bravidor.speedtestmaster.wifidetect;

import androidx.lifecycle.Observer;

import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;

public abstract class NetworkAwareActivity extends BaseActivity {

    /**
     * Set on the first onResume so that later resumes don't add a second observer, which would run
     * each hook twice per event.
     */
    private boolean connectionStateObserved;

    private void observeConnectionState() {
        UIRepository.INSTANCE.getConnectionState().observe(this, new Observer<ConnectionStateEvent>() {
            @Override
            public void onChanged(ConnectionStateEvent event) {
                NetworkState state = event.getState();
                if (state == NetworkState.NETWORK_MOBILE) {
                    onMobileNetwork();
                } else if (state == NetworkState.NETWORK_WIFI) {
                    onWifiNetwork();
                } else if (state == NetworkState.NETWORK_NONE) {
                    onNoNetwork();
                }
            }
        });
    }

    protected void onNoNetwork() {
    }

    protected void onMobileNetwork() {
    }

    protected void onWifiNetwork() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!connectionStateObserved) {
            connectionStateObserved = true;
            observeConnectionState();
        }
    }
}
