/*
 * Hosts one toolbox tool at a time in a single fragment container, choosing the tool from an
 * ordinal carried in the launching intent or in saved state. The static start method sends the
 * Wi-Fi detector ordinal to its own activity and passes every other ordinal here as an extra.
 * onCreate turns that ordinal into a ToolType, sets the toolbar title and adds the matching
 * fragment, unless the fragment manager has already restored one. The toolType field drives the
 * title, the disappear logging and the saved state, and currentFragment receives back presses and
 * activity results.
 */
package com.bravidor.speedtestmaster.toolbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.fragment.WifiChannelFragment;
import com.bravidor.speedtestmaster.toolbox.ping.DefaultToolFragment;
import com.bravidor.speedtestmaster.toolbox.ping.PingFragment;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorFragment;
import com.bravidor.speedtestmaster.toolbox.wifisignal.WifiSignalFragment;
import com.bravidor.speedtestmaster.wifidetect.WifiDetectActivity;

import androidx.annotation.NonNull;

public class ToolBoxActivity extends BaseActivity {

    /**
     * Extra and saved-state key holding the ToolType ordinal; start and onSaveInstanceState write
     * it and onCreate reads it.
     */
    public static final String SOURCE_ORDINAL = "source_ordinal";
    /**
     * Replaced in onCreate before any other use, so the PING default lasts only until then.
     */
    private ToolType toolType = ToolType.PING;
    /**
     * Fragment currently in the container, either created by showToolFragment or found after the
     * fragment manager restores it.
     */
    private Fragment currentFragment;

    /**
     * Records an analytics event named by the optional log_event extra; a missing extra or an
     * empty string logs nothing. Called from onCreate and onNewIntent so both a fresh launch and a
     * redelivered intent are counted.
     */
    private void logEventFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("log_event")) {
            String event = intent.getStringExtra("log_event");
            if (!TextUtils.isEmpty(event)) {
                AppUtil.logEvent(event);
            }
        }
    }

    /**
     * Replaces the action bar content with a custom layout, then wires the back view and sets a
     * first title; these lookups run on the activity's window, so onCreate calls this only after
     * setContentView.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hd)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.X1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        findViewById(com.internet.speedtest.check.wifi.meter.R.id.back).setOnClickListener(this::onBackClick);
        // Same string resource as PING's title; onCreate or showToolFragment then overwrites it
        // with the title of the tool actually shown.
        setToolbarTitle(R.string.s8);
    }

    /**
     * Routes the custom back view through onBackPressed so nested fragment pages are popped before
     * the activity closes.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Logs the tool's page-disappear event; it is called only when the activity itself is about to
     * close, not when a nested page is popped.
     */
    private void logDisappearEvent() {
        if (toolType != null) {
            AppUtil.logEvent(toolType.getDisappearEvent());
        }
    }

    private void setToolbarTitle(int textRes) {
        TextView titleText = findViewById(R.id.qf);
        titleText.setText(textRes);
    }

    /**
     * Start the tool page for the given tool ordinal; the Wi-Fi detector opens its own activity.
     * @param context
     * @param ordinal
     */
    public static void start(Context context, int ordinal) {
        // A null context starts nothing. Ordinal 0 (WIFI_DETECTOR) opens WifiDetectActivity
        // without any extra; any other ordinal, for example 2, launches this activity with
        // source_ordinal = 2, which onCreate maps to WIFI_SIGNAL.
        if (context == null) {
            return;
        }
        if (ordinal == ToolType.WIFI_DETECTOR.ordinal()) {
            context.startActivity(new Intent(context, WifiDetectActivity.class));
        } else {
            Intent intent = new Intent(context, ToolBoxActivity.class);
            intent.putExtra(SOURCE_ORDINAL, ordinal);
            context.startActivity(intent);
        }
    }

    /**
     * Create fragments based on tool ordinal.
     */
    private void showToolFragment() {
        Fragment fragment;
        // Each call builds a new fragment. WIFI_DETECTOR and AD have no case here and get
        // DefaultToolFragment, as happens when onCreate falls back to ordinal 0.
        switch (toolType) {
            case PING:
                fragment = new PingFragment();
                break;
            case WIFI_SIGNAL:
                fragment = new WifiSignalFragment();
                break;
            case WIFI_CHANNEL:
                fragment = new WifiChannelFragment();
                break;
            case TRAFFIC_MONITOR:
                fragment = new TrafficMonitorFragment();
                break;
            default:
                fragment = new DefaultToolFragment();
                break;
        }
        setToolbarTitle(toolType.getTitleRes());
        // The previous fragment is hidden rather than removed, so its instance and views stay in
        // the fragment manager.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.D2, fragment);
        } else {
            transaction.show(fragment);
        }
        // Set before the commit so that later back presses and activity results reach the new
        // tool.
        currentFragment = fragment;
        // Commits even if state has already been saved; the change may then be lost on recreation,
        // in which case onCreate finds no fragment and calls this again with the saved ordinal.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to the current tool fragment as well; nothing is forwarded while
        // no fragment has been set.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A tool that has pushed pages onto its child fragment manager gets one page popped per
        // back press, with the keyboard hidden first. Only when that stack is empty does the
        // activity log, finish through super, notify AdManager and play its exit animation.
        if (currentFragment != null && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            AppUtil.hideSoftInputKeyboard(this);
            currentFragment.getChildFragmentManager().popBackStack();
        } else {
            logDisappearEvent();
            super.onBackPressed();
            AdManager.INSTANCE.onToolPageClosed();
            // Follows super.onBackPressed so the animation applies to the finishing transition.
            overridePendingTransition(R.anim.m, R.anim.p);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F);
        initActionBar();
        enableConnectionStateMonitor();
        // Stays 0 when there is no intent or extra, and fromOrdinal maps 0 to WIFI_DETECTOR.
        int ordinal = 0;
        // After recreation the saved state takes priority over the intent, so the tool restored is
        // the one written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                ordinal = getIntent().getIntExtra(SOURCE_ORDINAL, 0);
            }
        } else {
            ordinal = savedInstanceState.getInt(SOURCE_ORDINAL);
        }
        toolType = ToolType.fromOrdinal(ordinal);
        // After recreation the fragment manager has already re-added the saved fragment to the
        // container, so only the title is restored instead of a second fragment being added.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.D2);
        if (currentFragment == null) {
            showToolFragment();
        } else {
            setToolbarTitle(toolType.getTitleRes());
        }
        logEventFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs the new intent's event; the shown tool and getIntent() stay unchanged.
        super.onNewIntent(intent);
        logEventFromIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tool so onCreate can restore it after recreation.
        outState.putInt(ToolBoxActivity.SOURCE_ORDINAL, toolType.ordinal());
    }

}
