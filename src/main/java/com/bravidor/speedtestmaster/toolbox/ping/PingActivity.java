/*
 * Hosts the ping screen: it takes an optional `PingItemVO` from the launching intent, titles the
 * custom action bar with it, and forwards it as an argument to a `PingFragment`. Back presses
 * first unwind that fragment's child back stack and only then leave the activity.
 */
package com.bravidor.speedtestmaster.toolbox.ping;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.vo.PingItemVO;

public class PingActivity extends BaseActivity {
    public static final String PING_ITEM_ARGS = "ping_item_args";
    private PingItemVO pingItem;
    private Fragment pingFragment;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hd)));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.X1);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        findViewById(com.internet.speedtest.check.wifi.meter.R.id.back).setOnClickListener(v -> onBackClick(v));
        TextView title = findViewById(R.id.qf);
        // A null item, the customized entry or a blank name all fall back to the default title
        // string.
        if (pingItem == null || pingItem.isCustomizedItem() || TextUtils.isEmpty(pingItem.getName())) {
            title.setText(R.string.s8);
        } else {
            title.setText(pingItem.getName());
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Nested child fragments are popped one at a time, with the keyboard hidden first. The
        // activity closes, with its exit animation, only when that child back stack is empty.
        if (pingFragment == null || pingFragment.getChildFragmentManager().getBackStackEntryCount() <= 0) {
            super.onBackPressed();
            overridePendingTransition(R.anim.m, R.anim.p);
        } else {
            // 隐藏软键盘
            AppUtil.hideSoftInputKeyboard(this);
            pingFragment.getChildFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F);

        Bundle args = new Bundle();
        // The item must be read before `setupActionBar`, because the title depends on it.
        if (getIntent() != null && getIntent().hasExtra(PING_ITEM_ARGS)) {
            pingItem = getIntent().getParcelableExtra(PING_ITEM_ARGS);
            args.putParcelable(PING_ITEM_ARGS, pingItem);
        }
        setupActionBar();

        // Reuses a fragment restored after recreation instead of adding a second copy.
        pingFragment = getSupportFragmentManager().findFragmentById(R.id.D2);
        if (pingFragment == null) {
            pingFragment = new PingFragment();
            pingFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.D2, pingFragment)
                    .commitAllowingStateLoss();
        }
    }
}
