package com.bravidor.speedtestmaster.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The general paywall (product grid and subscribe button of the advanced-ping paywall, with the
 * general title). The entrance it was opened from travels as EXTRA_SOURCE.
 */
public class PremiumActivity extends AdvancedPingPremiumActivity {

    public static void start(Context context, String entrance) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra(EXTRA_SOURCE, entrance);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(com.bravidor.speedtestmaster.R.id.tv_title))
                .setText(com.bravidor.speedtestmaster.R.string.label_go_premium);
    }
}
