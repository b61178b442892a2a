/*
 * Screen that lets the user edit a list of check items, followed by a footer, inside a scroll
 * view. The list reports back through scrollToPosition so the page can scroll to a given spot.
 * Leaving by the back button or the up arrow first hands the list's drafts to the application
 * singleton, then finishes with a slide transition. Tapping empty space in the root layout hides
 * the keyboard and moves focus away from the inputs.
 */
package com.bravidor.speedtestmaster.localization;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.localization.listener.OnAddCheckItemListener;
import com.bravidor.speedtestmaster.localization.widget.CheckItemListView;
import com.bravidor.speedtestmaster.localization.widget.LocalizationFooterView;
import com.bravidor.speedtestmaster.swipe2finish.SwipeBackActivity;

public class LocalizationActivity extends SwipeBackActivity implements OnAddCheckItemListener {
    private ScrollView scrollView;
    private CheckItemListView checkItemListView;

    private void initViews() {
        // These lookups need the layout from setContentView, which is why onCreate calls initViews
        // after it.
        scrollView = findViewById(com.internet.speedtest.check.wifi.meter.R.id.scrollView);
        LinearLayout linearLayout = findViewById(com.internet.speedtest.check.wifi.meter.R.id.root);
        checkItemListView = new CheckItemListView(this);
        linearLayout.addView(checkItemListView);
        // After the keyboard is hidden, the root layout requests focus so the previously focused
        // input loses it.
        linearLayout.setOnClickListener(v -> {
            AppUtil.hideSoftInputKeyboard(LocalizationActivity.this);
            linearLayout.requestFocusFromTouch();
        });
        LocalizationFooterView footerView = new LocalizationFooterView(this);
        linearLayout.addView(footerView);
        // The activity is registered as the list's listener, so the list can call
        // scrollToPosition.
        checkItemListView.setOnAddCheckItemListener(this);
    }

    private void saveDrafts() {
        SpeedTestApplication.getInstance().setDrafts(checkItemListView.getDrafts());
    }

    @Override
    public void onBackPressed() {
        // Drafts are stored before super.onBackPressed finishes the activity, so an edit is not
        // lost.
        saveDrafts();
        super.onBackPressed();
        // Replaces the default exit animation with the left-in and right-out pair.
        overridePendingTransition(com.internet.speedtest.check.wifi.meter.R.anim.activity_left_in,
                com.internet.speedtest.check.wifi.meter.R.anim.activity_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(com.internet.speedtest.check.wifi.meter.R.string.help_us_localize));
        setContentView(com.internet.speedtest.check.wifi.meter.R.layout.activity_localization);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation mirrors onBackPressed: it saves the drafts, finishes, and uses the
            // same transition.
            saveDrafts();
            finish();
            overridePendingTransition(com.internet.speedtest.check.wifi.meter.R.anim.activity_left_in,
                    com.internet.speedtest.check.wifi.meter.R.anim.activity_right_out);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void scrollToPosition(final int position) {
        // position is a vertical pixel offset, not an item index. Posting the call delays the
        // scroll until queued layout work has run, so the offset is measured against the updated
        // content.
        scrollView.post(() -> scrollView.smoothScrollTo(0, position));
    }
}
