/*
 * Links the traffic permission dialog to the fragment: allow starts the usage-access request
 * through the fragment's AppOpsService, bound to its lifecycle; deny or cancel unchecks the
 * traffic switch.
 */
package com.bravidor.speedtestmaster.fragment;

class TrafficPermissionHandler implements SettingsFragment.PermissionDialogCallback {
    final SettingsFragment fragment;

    TrafficPermissionHandler(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmed() {
        fragment.appOpsService
            .start(fragment.requireContext(), fragment.getLifecycle(), new TrafficPermissionResultListener(this));
    }

    @Override
    public void onCanceled() {
        fragment.trafficMonitorSwitch.setChecked(false);
    }
}
