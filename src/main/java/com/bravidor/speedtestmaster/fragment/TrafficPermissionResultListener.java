/*
 * Receives the usage-access result: success enables the traffic monitor on the fragment reached
 * through the handler, and failure unchecks the traffic switch, which runs its off branch.
 */
package com.bravidor.speedtestmaster.fragment;

import com.bravidor.speedtestmaster.http.AccessCheckCallback;

class TrafficPermissionResultListener implements AccessCheckCallback {
    final TrafficPermissionHandler handler;

    TrafficPermissionResultListener(TrafficPermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        handler.fragment.enableTrafficMonitor();
    }

    @Override
    public void onFailed() {
        handler.fragment.trafficMonitorSwitch.setChecked(false);
    }
}
