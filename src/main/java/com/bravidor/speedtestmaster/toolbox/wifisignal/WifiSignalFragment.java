/*
 * Builds the WiFi signal page in code and drives it from network callbacks and button clicks.
 * onViewInflated stacks a value view, a dial, a control panel and a record list into the content
 * layout. The base class's network callbacks then switch between the full-page no-WiFi view, an
 * in-page no-network state and the ready state. Starting a test subscribes to a one-second RSSI
 * poll; each reading goes to the value and dial views and into the rssi field, which the record
 * button copies into the record list. The poll subscription is held both in rssiTimer and in the
 * inherited disposables, and stopping removes it from there before the views return to idle.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.toolbox.base.BaseToolFragment;
import com.bravidor.speedtestmaster.toolbox.base.NoWiFiEmptyView;
import com.bravidor.speedtestmaster.toolbox.wifisignal.view.SignalDialView;
import com.bravidor.speedtestmaster.toolbox.wifisignal.view.SignalRecordView;
import com.bravidor.speedtestmaster.toolbox.wifisignal.view.SignalValueView;
import com.bravidor.speedtestmaster.toolbox.wifisignal.view.TestControlView;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

/**
 * Wifi signal strength detection tool.
 */

public class WifiSignalFragment extends BaseToolFragment {

    private static final String TAG = WifiSignalFragment.class.getSimpleName();

    /**
     * Full-page view shown instead of contentLayout when the page opens without WiFi; it is given
     * an event name for its turn-on-WiFi click.
     */
    private NoWiFiEmptyView noWiFiView;
    private LinearLayout contentLayout;

    private SignalValueView valueView;
    private SignalDialView dialView;
    private TestControlView controlView;
    private SignalRecordView recordView;

    /**
     * Subscription of the running RSSI poll; each start replaces it and also adds it to
     * disposables, from which stopTest and the in-page no-network state remove it.
     */
    private Disposable rssiTimer;

    /**
     * Latest polled reading, which the record button stores; it holds the int default 0 until the
     * first poll result arrives and keeps the last value after polling stops.
     */
    private int rssi;

    /**
     * Built on the first tips click and reused afterwards; it is null until then, which
     * dismissDialog checks.
     */
    private AlertDialog tipsDialog;

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.Q0;
    }

    /**
     * Finds the two top-level containers and adds the four section views to contentLayout; the
     * order of the addView calls fixes their order inside it.
     */
    @Override
    protected void onViewInflated(View view) {
        noWiFiView = view.findViewById(R.id.Oa);
        noWiFiView.setTurnOnWifiClickEvent("Page_WifiSignal_NoNetwork_Click");
        contentLayout = view.findViewById(R.id.W8);

        valueView = new SignalValueView(getContext());
        contentLayout.addView(valueView);
        dialView = new SignalDialView(getContext());
        contentLayout.addView(dialView);
        controlView = new TestControlView(getContext());
        contentLayout.addView(controlView);
        recordView = new SignalRecordView(getContext());
        contentLayout.addView(recordView);
    }

    @Override
    protected void onNoNetwork() {
        // Acts only when WiFi is really absent, and then shows the in-page no-network state rather
        // than the full-page view, so polling is removed and the views reset while the dial and
        // records stay on screen.
        if (!SpeedTestUtils.isWifiConnected(getContext())) {
            showNoNetwork(false);
        }
    }

    @Override
    protected void onMobileNetwork() {
        // Mobile data counts as no WiFi here, so it goes through the same check.
        onNoNetwork();
    }

    @Override
    protected void dismissDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    @Override
    protected void onWifiNetwork() {
        // Restores the content once WiFi returns: it refreshes the network name and puts the
        // control panel into its ready state, with the toggle enabled and recording disabled.
        noWiFiView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        dialView.updateWifiName();
        controlView.showResult();
    }

    @Override
    public void onDestroy() {
        // Closes an open tips dialog once the fragment is destroyed, after the base class has run
        // its own teardown.
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The connection check is posted to the view's message queue, so it runs after this
        // callback returns; when WiFi is missing at entry, the full-page no-WiFi view replaces the
        // content.
        if (getView() != null) {
            getView().post(this::checkWifiConnection);
        }

        // test tips
        if (getActivity() != null) {
            // The tips button lives in the host activity's layout, not in this fragment's view, so
            // it is looked up through the activity.
            View tipsButton = getActivity().findViewById(com.internet.speedtest.check.wifi.meter.R.id.iv_right);
            tipsButton.setOnClickListener(this::onTipsClick);
        }

        /**
         * {@link TestControlView}
         * Toggle test status, start / stop test
         */
        controlView.setOnTestClickEventListener(this::onTestToggle);

        /**
         * {@link TestControlView}
         * Record current RSSI
         */
        controlView.setOnRecordClickListener(this::onRecordClick);
    }

    /**
     * Check current wifi connection status.
     */
    private void checkWifiConnection() {
        if (!SpeedTestUtils.isWifiConnected(getContext())) {
            showNoNetwork(true);
        }
    }

    /**
     * Show test tips with message dialog.
     *
     * @param view the tips button
     */
    private void onTipsClick(View view) {
        AppUtil.logEvent("Page_WifiSignal_Click_Tips");
        showTipsDialog();
    }

    /**
     * Toggle start/stop test.
     *
     * @param running Status
     */
    private void onTestToggle(boolean running) {
        // running is the panel's state before the click, so true means a test is in progress and
        // must stop; the panel's flag itself changes only through showRunning and showIdle, called
        // from resetForStart and resetForStop.
        if (running) {
            // start -> stop
            AppUtil.logEvent("Page_WifiSignal_Click_Stop");
            stopTest();
        } else {
            // stop -> start
            AppUtil.logEvent("Page_WifiSignal_Click_Start");
            startRssiPolling();
        }
    }

    // start up

    /**
     * Start polling WiFi RSSI value after user clicked start button.
     */
    private void startRssiPolling() {
        // The views switch to the running state first. The interval then emits at once and every
        // second after, so the first reading appears immediately. observeOn comes before map, so
        // readRssi also runs on the main thread. An error ends the subscription and resets the
        // views, and the user must start again.
        resetForStart();

        // poll once per second
        rssiTimer = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::readRssi)
                .subscribe(this::onRssiReceived, this::onRssiError);

        // track the task in disposables
        disposables.add(rssiTimer);
    }

    /**
     * Read current wifi rssi.
     */
    private Integer readRssi(Long aLong) throws Exception {
        // The tick number is ignored; each tick reads the current RSSI again.
        return AppUtil.getRssi(getContext());
    }

    /**
     * Keep and show detected rssi.
     */
    private void onRssiReceived(Integer rssi) throws Exception {
        // Stored first, so a record click between ticks copies the value now on screen.
        this.rssi = rssi;
        showRssi(rssi);
    }

    /**
     * Reset views on error.
     */
    private void onRssiError(Throwable throwable) throws Exception {
        // After an error the interval no longer emits, so returning the views to idle lets the
        // user start a new test.
        resetForStop();
    }

    private void checkNoNetworkOnResume() {
    }

    // reset & show

    /**
     * Reset controlView & diffuseView for start.
     */
    private void resetForStart() {
        // Starts the ripple animation and sets the panel's running flag, which the next toggle
        // click reports as true.
        dialView.startDiffuse();
        controlView.showRunning();
    }

    /**
     * Reset all views to idle state.
     */
    private void resetForStop() {
        // The record list is left untouched, so recorded values survive a stop.
        valueView.showEmpty();
        controlView.showIdle();
        dialView.resetDial();
    }

    /**
     * Show rssi, include degree and dbm text.
     */
    private void showRssi(int rssi) {
        // getWifiLevelByRssi returns a string resource id, so the value view shows a level word
        // while the dial receives the raw dBm number.
        int levelText = AppUtil.getWifiLevelByRssi(rssi);
        valueView.setValue(getString(levelText));
        dialView.showRssi(rssi);
    }

    /**
     * Show the no-network state.
     *
     * @param isPage whether show full-screen EmptyView(true) or partial view(controlView etc).
     */
    private void showNoNetwork(boolean isPage) {
        // The full-page branch only swaps visibility. The in-page branch also removes the poll
        // from disposables and resets the value, dial and panel, leaving contentLayout visible
        // with the open-WiFi button.
        if (isPage) {
            // Enter page、no network
            AppUtil.logEvent("Page_WifiSignal_NoNetwork_Show");
            noWiFiView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            // Inner page、no network
            AppUtil.logEvent("Page_WifiSignal_NoNetwork01_Show");
            // The null checks cover a no-network callback that arrives before any test has been
            // started.
            if (disposables != null && rssiTimer != null) {
                disposables.delete(rssiTimer);
            }
            valueView.showEmpty();
            dialView.resetDial();
            controlView.showNoNetwork();
        }
    }

    /**
     * Show the tips dialog, created on first use.
     */
    private void showTipsDialog() {
        // Without a context no dialog can be built, for example once the fragment is detached.
        if (getContext() == null) {
            return;
        }

        // A later click reuses the existing dialog and shows it again only when it is not already
        // on screen.
        if (tipsDialog != null) {
            if (!tipsDialog.isShowing()) {
                tipsDialog.show();
            }
        } else {
            // Inflated with a null parent because the dialog, not this fragment, becomes the
            // view's container.
            View tipsView = getLayoutInflater().inflate(R.layout.j2, null);
            tipsDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.Za)
                    .setView(tipsView)
                    .show();
        }
    }

    private void onRecordClick() {
        AppUtil.logEvent("Page_WifiSignal_Click_Record");
        // Adds the last polled value; SignalRecordView drops it with a toast once 100 records
        // exist.
        recordView.addRecord(rssi);
    }

    private void stopTest() {
        // Same removal as in the in-page no-network state, followed by the full idle reset of the
        // value, panel and dial.
        if (disposables != null && rssiTimer != null) {
            disposables.delete(rssiTimer);
        }
        resetForStop();
    }
}
