package com.bravidor.speedtestmaster.premium;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Minimal copy (tools branch) of the general paywall: only start(), which the Wi-Fi detector's
 * premium banner calls. The app-shell branch holds the full screen.
 */
public class PremiumActivity extends AppCompatActivity {

    public static void start(Context context, String entrance) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("source", entrance);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
