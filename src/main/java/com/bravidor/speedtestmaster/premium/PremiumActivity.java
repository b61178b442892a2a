/*
 * start ignores a null context and puts the entrance string under EXTRA_SOURCE. It adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, such as an application or service
 * context, because Android requires a new task when an activity is started from such a context.
 */
package com.bravidor.speedtestmaster.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The paywall that the tabs, dialogs and banners open: the product grid of
 * {@link AdvancedPingPremiumActivity}, with the entrance it was opened from as EXTRA_SOURCE.
 */
public class PremiumActivity extends AdvancedPingPremiumActivity {

    public static void start(Context context, String entrance) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra(EXTRA_SOURCE, entrance);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
